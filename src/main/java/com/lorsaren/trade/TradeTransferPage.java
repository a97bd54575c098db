/*
 * Builds the bank-futures transfer page from page_trade_transfer and drives it through events.
 * refresh() asks TradeManager for bank accounts. An event of type 603 then fills the bank button
 * and the history list. Event 8024 sets the chosen bank index, and 6505 starts a new refresh.
 * onClick either opens the bank chooser or checks the inputs and sends the transfer with the
 * chosen direction, bank index, both passwords and the amount.
 */
package com.lorsaren.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.brilaria.session.ResponseMessage;
import com.brilaria.session.TradeManager;
import com.lorsaren.R;
import com.lorsaren.app.ActionTracker;
import com.lorsaren.fragment.AbstractInnerPage;
import com.lorsaren.market.TradeListAdapter;
import com.lorsaren.taxis.MenuVisibilityListener;
import com.lorsaren.taxis.TradeListView;

import common.util.Codec;

/**
 * 银期转账：银行账号（602）、转账（601）、转账流水（603）；银行在 TradeChooseBankActivity 中选择（8024）
 */
public class TradeTransferPage extends AbstractInnerPage implements View.OnClickListener {
	/**
	 * Response fields read into each history row, in this column order.
	 */
	private static final String[] HISTORY_FIELDS = { "occur_time", "opt", "occur_balance", "bank_name" };

	private final Button bankButton;
	private final RadioButton bankToFuturesRadio;
	private final EditText amountEdit;
	private final EditText bankPasswordEdit;
	private final EditText fundPasswordEdit;
	private final TradeListAdapter historyAdapter;
	/**
	 * Index into TradeManager's bankAccounts. It stays 0 until event 8024 supplies another index.
	 */
	private int bankIndex = 0;
	private MenuVisibilityListener listener;

	public TradeTransferPage(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.page_trade_transfer, this);
		bankButton = (Button) view.findViewById(R.id.btn_transfer_bank);
		bankToFuturesRadio = (RadioButton) view.findViewById(R.id.rb_bank_to_futures);
		amountEdit = (EditText) view.findViewById(R.id.et_transfer_amount);
		bankPasswordEdit = (EditText) view.findViewById(R.id.et_bank_password);
		fundPasswordEdit = (EditText) view.findViewById(R.id.et_fund_password);
		historyAdapter = TradeInnerPage.setupAdapter(context, (TradeListView) view.findViewById(R.id.lv_transfer_history),
				getResources().getStringArray(R.array.trade_transfer_titles));
		bankButton.setOnClickListener(this);
		view.findViewById(R.id.btn_transfer_submit).setOnClickListener(this);
		bankToFuturesRadio.setChecked(true);
	}

	public void setListener(MenuVisibilityListener listener) {
		this.listener = listener;
	}

	/** 查银行账号，有账号时接着查转账流水 */
	@Override
	public boolean refresh() {
		// Resets bankQueryMode to 0 before each account query.
		TradeManager.getInstance().bankQueryMode = 0;
		TradeManager.getInstance().queryBankAccounts();
		return true;
	}

	private void showBank() {
		String[][] banks = TradeManager.getInstance().bankAccounts;
		// A null account list or an index past its end shows the "choose bank" text instead of a
		// stale bank.
		if (banks != null && bankIndex < banks.length) {
			String account = banks[bankIndex][3];
			// Uses column 2 as the name and the last four characters of column 3 as the account.
			// For example, an account of "6222001234" shows as "(1234)". An account shorter than
			// four characters is shown whole because of Math.max.
			bankButton.setText(banks[bankIndex][2] + "(" + account.substring(Math.max(0, account.length() - 4)) + ")");
		} else {
			bankButton.setText(R.string.title_choose_bank);
		}
	}

	@Override
	public void handleEvent(int type, Object param) {
		if (type == 603 && param instanceof ResponseMessage) {
			showBank();
			// The bank label is refreshed together with the history, so the button picks up
			// accounts loaded by the same refresh.
			historyAdapter.setItems(TradeRows.rows((ResponseMessage) param, HISTORY_FIELDS));
		} else if (type == 8024 && param instanceof Integer) {
			bankIndex = (Integer) param;
			showBank();
		} else if (type == 6505) {
			refresh();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_transfer_bank) {
			Intent intent = new Intent(getContext(), TradeChooseBankActivity.class);
			intent.putExtra("selectIndex", bankIndex);
			((Activity) getContext()).startActivityForResult(intent, 8024);
			return;
		}
		// Only two views register this listener, so any click other than the bank button is a
		// submit.
		String amount = amountEdit.getText().toString();
		boolean bankToFutures = bankToFuturesRadio.isChecked();
		// The direction picks which password must be non-empty: the bank password for
		// bank-to-futures, the fund password otherwise.
		String password = (bankToFutures ? bankPasswordEdit : fundPasswordEdit).getText().toString();
		if (TradeManager.getInstance().bankAccounts == null) {
			ActionTracker.showToast(getResources().getString(R.string.hint_transfer_no_bank));
		} else if (!Codec.isNumber(amount, true) || Codec.toDouble(amount, 2) <= 0) {
			ActionTracker.showToast(getResources().getString(R.string.hint_transfer_amount));
		} else if (password.equals("")) {
			ActionTracker.showToast(getResources().getString(R.string.hint_transfer_password));
		} else {
			ActionTracker.track(86);
			// Direction code "1" means bank-to-futures and "2" the reverse. Both password fields
			// are sent, whichever one was checked.
			TradeManager.getInstance().transferFunds(bankToFutures ? "1" : "2", bankIndex,
					bankPasswordEdit.getText().toString(), fundPasswordEdit.getText().toString(), amount);
		}
	}
}
