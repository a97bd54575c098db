/*
 * Lets the user pick one of the trade session's bank accounts from a list and hands the chosen
 * position back to the caller. onCreate reads the preselected position from "selectIndex", fills
 * bankNames through loadBankNames, and only then builds the adapter and attaches the item and back
 * click listeners. finishWithSelection returns selectedIndex to the caller under
 * "selecteBankIndex" with RESULT_OK.
 */
package com.lorsaren.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.brilaria.session.TradeManager;
import com.lorsaren.R;
import com.lorsaren.market.FinishAnimationActivity;

import java.util.ArrayList;

public class TradeChooseBankActivity extends FinishAnimationActivity {

	ArrayList bankNames;
	int selectedIndex = 0;
	BankListAdapter adapter;

	private ListView bankListView;

	/** @return 字符串的末尾4位字符，为空或不足4位时返回空串 */
	private static String lastFourDigits(String text) {
		String digits = "";
		if (text == null || text.equals("")) {
			return digits;
		}

		try {
			digits = text.substring(text.length() - 4);
		} catch (Exception ignore) {
			digits = "";
		}

		return digits;
	}

	private void loadBankNames() {
		String bankName;
		String cardNumber;
		String s[] = null;
		int count;
		// With no accounts loaded the list stays empty. Each row joins column 2 with the last four
		// characters of column 3, so "X" and "6222021234" give "X(1234)".
		if (TradeManager.getInstance().bankAccounts != null) {

			count = TradeManager.getInstance().bankAccounts.length;
			s = new String[count];
			for (int i = 0; i < count; i++) {
				bankName = TradeManager.getInstance().bankAccounts[i][2];
				cardNumber = TradeManager.getInstance().bankAccounts[i][3];
				s[i] = bankName + "(" + lastFourDigits(cardNumber) + ")";

				bankNames.add(s[i]);
			}
		}
	}

	@Override
	protected final void finishWithSelection() {
		Intent intent = new Intent();
		intent.putExtra("selecteBankIndex", selectedIndex);
		setResult(RESULT_OK, intent);
		super.finishWithSelection();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_trade_choose_bank);

		Intent intent = getIntent();
		if (intent != null) {
			selectedIndex = intent.getIntExtra("selectIndex", 0);
		}

		bankListView = (ListView) findViewById(R.id.lv_transfer_bank);
		TextView backText = (TextView) findViewById(R.id.back_text_id);
		TextView titleText = (TextView) findViewById(R.id.title_id);
		backText.setVisibility(View.GONE);
		titleText.setText(R.string.title_choose_bank);

		bankNames = new ArrayList();
		loadBankNames();
		adapter = new BankListAdapter(this);
		bankListView.setAdapter(adapter);
		bankListView.setOnItemClickListener(new BankItemClickListener(this));

		findViewById(R.id.back_id).setOnClickListener(new BankBackClickListener(this));
	}

}
