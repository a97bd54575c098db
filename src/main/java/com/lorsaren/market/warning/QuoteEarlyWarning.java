/*
 * Lets the user add upper or lower price warnings for the security currently open in
 * SymbolNavigator, and shows the warnings already stored for it. onCreate fills the header from
 * that security. onClick checks both inputs and calls add once for each filled box. showWarnings
 * then rebuilds the list text from the shared AppSettings warning list.
 */
package com.lorsaren.market.warning;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.core.quote.model.PriceWarning;
import com.garsanex.chart.AppSettings;
import com.garsanex.chart.model.KlineSeries;
import com.lorsaren.ActivityInterface;
import com.lorsaren.R;
import com.lorsaren.app.ActionTracker;

import common.util.Codec;
import lib.app.navigation.SymbolNavigator;

import java.util.List;

/**
 * 价格预警：为当前证券设置价格上限、下限（iType 5500 来自个股详情），并列出该证券已设置的预警
 *
 */
public class QuoteEarlyWarning extends ActivityInterface implements View.OnClickListener {
	/**
	 * Read once in onCreate; add and showWarnings both match warnings against this security's
	 * market and code.
	 */
	private KlineSeries symbol;
	private EditText upperEdit;
	private EditText lowerEdit;
	private TextView warningsText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quote_early_warning);
		// A current security must be set before this screen opens; if it is null, the next line
		// throws.
		symbol = SymbolNavigator.getInstance().getCurrent();
		((TextView) findViewById(R.id.title_id)).setText(Codec.decode(symbol.info.name).trim());
		((TextView) findViewById(R.id.warning_price_id)).setText("最新价：" + Codec.formatPrice((double) symbol.lastPrice, symbol.info.decimals));
		upperEdit = (EditText) findViewById(R.id.warning_upper_id);
		lowerEdit = (EditText) findViewById(R.id.warning_lower_id);
		warningsText = (TextView) findViewById(R.id.warning_list_id);
		findViewById(R.id.back_id).setOnClickListener(this);
		findViewById(R.id.submit_id).setOnClickListener(this);
		showWarnings();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_id) {
			finish();
			return;
		}
		String upper = upperEdit.getText().toString().trim();
		String lower = lowerEdit.getText().toString().trim();
		// Rejected when both boxes are empty, or when any filled box fails checkPrice. One bad box
		// blocks both, so nothing is added halfway. Example: upper "12.5" with lower "" passes and
		// adds only an upper warning.
		if ((upper.length() == 0 && lower.length() == 0) || (upper.length() > 0 && !Codec.checkPrice(upper))
				|| (lower.length() > 0 && !Codec.checkPrice(lower))) {
			ActionTracker.showToast("价格输入错误，无法添加预警消息！");
			return;
		}
		if (upper.length() > 0) {
			add(1, Float.parseFloat(upper));
		}
		if (lower.length() > 0) {
			add(2, Float.parseFloat(lower));
		}
		// The boxes are cleared only after a successful add, so a rejected entry stays on screen
		// for editing.
		upperEdit.setText("");
		lowerEdit.setText("");
		showWarnings();
		ActionTracker.showToast("预警已设置");
	}

	/**
	 * warnType 1 stores the price as the upper bound and any other value stores it as the lower
	 * bound; the other bound keeps its default.
	 */
	private void add(int warnType, float price) {
		PriceWarning warning = new PriceWarning();
		warning.market = symbol.info.stock.market;
		// The code is stored as the bytes of its string form in Codec.CHARSET; showWarnings
		// decodes it back to compare.
		warning.code = Codec.codeToString(symbol.info.stock.code).getBytes(Codec.CHARSET);
		warning.warnType = warnType;
		if (warnType == 1) {
			warning.priceUpper = price;
		} else {
			warning.priceLower = price;
		}
		warning.advance = 15;
		AppSettings.getInstance().addWarning(warning);
	}

	/**
	 * 该证券已设置的预警
	 */
	private void showWarnings() {
		StringBuilder text = new StringBuilder();
		String code = Codec.codeToString(symbol.info.stock.code);
		List warnings = AppSettings.getInstance().warnings;
		// Holds the shared list's lock for the whole loop, so size() and get(i) are read under the
		// same lock.
		synchronized (warnings) {
			for (int i = 0; i < warnings.size(); i++) {
				PriceWarning w = (PriceWarning) warnings.get(i);
				// A warning is listed only when both its market and its decoded code match this
				// security.
				if (w.market == symbol.info.stock.market && code.equals(Codec.decode(w.code))) {
					text.append(w.warnType == 1 ? "价格高于 " + w.priceUpper : "价格低于 " + w.priceLower).append('\n');
				}
			}
		}
		// trim drops the newline after the last entry; an empty result shows the no-warning text
		// instead.
		warningsText.setText(text.length() == 0 ? "暂无预警" : text.toString().trim());
	}
}
