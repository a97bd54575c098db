/*
 * Shows contract details for one security. `onCreate` reads name, market and code from the
 * launching intent into a `StockCode`. `onResume` sends a contract request tagged 1511, and
 * `handleUiMessage` renders the reply carrying that tag as text lines. The lot size comes from the
 * `StockRepository` quote cache, not from the reply.
 */
package com.lorsaren.market;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garsanex.chart.AppSettings;
import com.garsanex.chart.model.KlineSeries;
import com.garsanex.chart.model.QuoteInfo;
import com.garsanex.chart.model.StockCode;
import com.garsanex.chart.model.StockRepository;
import com.lorsaren.ActivityInterface;
import com.lorsaren.R;

import common.util.Codec;

/**
 * F10资料：合约的基本信息（市场、代码、名称、交易单位、最小变动价位等），
 * 由个股详情传入 market、code、name，向行情服务器请求合约资料（事件 1511）
 *
 */
public class F10ContractActivity extends ActivityInterface implements View.OnClickListener {
	/**
	 * Filled once in `onCreate` and reused by every request made in `onResume`.
	 */
	private final StockCode stock = new StockCode();
	private TextView infoText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_f10_contract);
		String name = getIntent().getStringExtra("name");
		((TextView) findViewById(R.id.title_id)).setText((name == null ? "" : name) + " F10资料");
		findViewById(R.id.back_id).setOnClickListener(this);
		infoText = (TextView) findViewById(R.id.info_id);
		stock.market = (short) Codec.toInt(getIntent().getStringExtra("market"));
		stock.code = Codec.parseCode(getIntent().getStringExtra("code"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent on each resume, so returning to this screen fetches the figures again.
		AppSettings.getInstance().requestContract(stock, 1511);
	}

	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		// Other message types and empty replies go only to the superclass.
		if (msg.arg1 == 1511 && msg.obj != null) {
			showContract((KlineSeries) msg.obj);
		}
	}

	private void showContract(KlineSeries s) {
		QuoteInfo info = StockRepository.getInstance().findQuote(s.info.stock.code);
		// Falls back to 1 when the cache has no quote or holds a lot size of zero or less, so the
		// unit line never shows 0 or a negative number.
		int lotSize = info == null || info.lotSize <= 0 ? 1 : info.lotSize;
		byte decimals = s.info.decimals;
		StringBuilder text = new StringBuilder();
		text.append("合约名称：").append(Codec.decode(s.info.name).trim()).append('\n');
		text.append("合约代码：").append(Codec.codeToString(s.info.stock.code)).append('\n');
		text.append("市场：").append(s.info.stock.market).append('\n');
		text.append("交易单位：").append(lotSize).append("/手").append('\n');
		// The tick is 10 to the power of minus `decimals`, formatted with the same precision. For
		// example, `decimals` 2 gives 0.01 and `decimals` 0 gives 1.
		text.append("最小变动价位：").append(Codec.formatPrice(Math.pow(10, -decimals), decimals)).append('\n');
		// `basisType` 1 measures change from the open; any other value measures it from the
		// previous close.
		text.append(s.basisType == 1 ? "涨跌基准：开盘价" : "涨跌基准：昨收价").append('\n');
		text.append("昨收：").append(Codec.formatPrice((double) s.prevClose, decimals)).append('\n');
		text.append("开盘：").append(Codec.formatPrice((double) s.openPrice, decimals));
		infoText.setText(text.toString());
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
