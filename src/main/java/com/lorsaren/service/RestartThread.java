/*
 * On behalf of a SuspendHandler, runs its cleanup, cancels the service notifications, shows a
 * toast saying an error occurred and the app will restart, then kills its own process.
 */
package com.lorsaren.service;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.lorsaren.JMain;
import com.lorsaren.R;
import com.brilaria.util.TradeConfig;

import common.core.data.SessionStore;
import common.util.ProcessHelper;

final class RestartThread extends Thread {
	final SuspendHandler owner;

	RestartThread(SuspendHandler handler) {
		this.owner = handler;
	}

	@Override
	public final void run() {
		SuspendHandler.cleanup(this.owner);
		// Toast.makeText needs a Looper on the calling thread, so one is prepared here.
		Looper.prepare();
		if (SuspendService.notifier != null) {
			SuspendService.notifier.cancel(R.string.local_service_started);
		}

		Toast.makeText(this.owner.context, "很抱歉，程序出错！程序将重新启动！", Toast.LENGTH_LONG).show();
		System.out.println("=========程序重启2==============");
		if (SuspendService.notifier != null) {
			SuspendService.notifier.cancelAll();
		}

		// Exit work runs first because nothing here executes once killProcess ends the process.
		ProcessHelper.beforeExit(this.owner.context);
		Process.killProcess(Process.myPid());
		System.exit(0);
		// Not reached in practice: the process has already been terminated above.
		if (JMain.current == null) {
			TradeConfig.getSharedHelper().connection.retry = 1;
			TradeConfig.getSharedHelper().connection.connect();
		}

		SessionStore.clear(this.owner.context);
		this.owner.context.stopService(new Intent(this.owner.context, SuspendService.class));
		Looper.loop();
	}
}
