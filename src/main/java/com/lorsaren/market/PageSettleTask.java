/*
 * Timer task that, when it fires, passes its stored index to the static
 * `SymbolDetailActivity.runDeferredAction`.
 */
package com.lorsaren.market;

import java.util.TimerTask;

final class PageSettleTask extends TimerTask {
	final SymbolDetailActivity activity;
	final int index;

	PageSettleTask(SymbolDetailActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void run() {
		SymbolDetailActivity.runDeferredAction(index);
	}
}
