/*
 * Runnable that re-enables the login inputs and focuses the account box if it is empty, or the
 * password box otherwise. On a fast-trade login it also shows the soft keyboard.
 */
package com.lorsaren.trade;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 登录界面显示后恢复输入：焦点放在第一个空的输入框，快速交易登录时弹出键盘
 */
final class DelayedInputTask implements Runnable {
	final TradeLoginFragment fragment;

	private final boolean fastTrade;

	DelayedInputTask(TradeLoginFragment fragment, boolean fastTrade) {
		this.fragment = fragment;
		this.fastTrade = fastTrade;
	}

	@Override
	public final void run() {
		// Runs later than it is posted, so it stops if the fragment has lost its activity or its
		// account view.
		if (fragment.getActivity() == null || fragment.accountInput == null) {
			return;
		}
		fragment.enableInputs();
		EditText input = fragment.accountInput.getText().length() == 0 ? fragment.accountInput : fragment.passwordInput;
		input.requestFocus();
		if (fastTrade) {
			InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
