/*
 * Holds the notices received at login and shows them all in one dialog, newest first. It remembers
 * which notice was seen by storing the latest notice's id in NoticeState. The list is taken to be
 * oldest-first, because latest() reads its last element. setNotices must be called before
 * hasNotice, hasNewNotice, show or saveState, since each of them reads the list.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

import base.data.prefs.NoticeState;

import com.garsanex.chart.model.NoticeInfo;
import com.lorsaren.R;
import com.lorsaren.widget.CustomDialogBuilder;

import java.util.List;

/**
 * 主界面打开时的公告框：显示登录时收到的公告（新的在前），看过的最新公告号存入 NoticeState
 *
 */
final class ResumeRunnable {
	private final QuoteActivity activity;
	private final NoticeState state;
	private List notices;

	ResumeRunnable(QuoteActivity activity) {
		this.activity = activity;
		// NoticeState is loaded once here, so hasNewNotice compares against the id that was stored
		// when the object was created.
		this.state = new NoticeState(activity);
	}

	void setNotices(List notices) {
		this.notices = notices;
	}

	boolean hasNotice() {
		return !notices.isEmpty();
	}

	/**
	 * 最新公告不是上次看过的那条
	 */
	boolean hasNewNotice() {
		// The comparison uses only the last element's id. For example, if ids 7 and 9 were
		// received and 9 was stored, the result is false even though 7 was never stored.
		return hasNotice() && latest().id != state.noticeId;
	}

	private NoticeInfo latest() {
		return (NoticeInfo) notices.get(notices.size() - 1);
	}

	void show() {
		if (!hasNotice()) {
			return;
		}
		StringBuilder text = new StringBuilder();
		// Walks backwards so the newest notice comes first. Only the last appended notice, at
		// index 0, gets no blank-line separator after it.
		for (int i = notices.size() - 1; i >= 0; i--) {
			text.append(((NoticeInfo) notices.get(i)).text).append(i > 0 ? "\n\n" : "");
		}
		CustomDialogBuilder builder = new CustomDialogBuilder(activity);
		builder.setTitle(R.string.pushed_message_title);
		builder.setMessage(text.toString());
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.hideNegativeButton();
		builder.show();
	}

	/**
	 * Does nothing when the list is empty, so an earlier stored id is kept.
	 */
	void saveState() {
		if (hasNotice()) {
			state.noticeId = latest().id;
			state.save();
		}
	}
}
