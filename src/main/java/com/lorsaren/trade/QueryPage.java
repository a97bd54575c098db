/*
 * Query page with three views picked by a radio group: today's entrusts, today's deals and funds.
 * Changing the choice shows only the matching list and refreshes, which sends the one query for
 * the checked view. Replies come to handleEvent: 501 and 502 become rows through TradeRows, 504
 * becomes a single funds row of white cells, and 6505 repeats the refresh.
 */
package com.lorsaren.trade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brilaria.session.ResponseMessage;
import com.brilaria.session.TradeManager;
import com.lorsaren.R;
import com.lorsaren.market.TradeListAdapter;
import com.lorsaren.taxis.CellData;
import com.lorsaren.taxis.MenuVisibilityListener;
import com.lorsaren.taxis.RowData;
import com.lorsaren.taxis.TradeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询页：当日委托（501）、当日成交（502）、资金（504）
 */
public class QueryPage extends TradeInnerPage implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Cells are built one per field in this order, under the title array that setupAdapter
	 * receives for the same list.
	 */
	private static final String[] ENTRUST_FIELDS = { "stock_code", "entrust_bs", "eo_flag", "entrust_price",
			"entrust_amount", "business_amount", "entrust_status" };
	private static final String[] DEAL_FIELDS = { "stock_code", "entrust_bs", "eo_flag", "business_price",
			"business_amount", "business_time" };
	private static final String[] FUND_FIELDS = { "current_balance", "enable_balance", "margin_balance",
			"frozen_balance", "float_income", "close_income" };

	private final RadioButton entrustRadio;
	private final RadioButton dealRadio;
	private final TradeListView entrustList;
	private final TradeListView dealList;
	private final ListView fundsList;
	private final TradeListAdapter entrustAdapter;
	private final TradeListAdapter dealAdapter;
	private final FundsListAdapter fundsAdapter;
	private MenuVisibilityListener listener;

	public QueryPage(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.page_trade_query, this);
		entrustRadio = (RadioButton) view.findViewById(R.id.rb_query_entrust);
		dealRadio = (RadioButton) view.findViewById(R.id.rb_query_deal);
		entrustList = (TradeListView) view.findViewById(R.id.lv_query_entrust);
		dealList = (TradeListView) view.findViewById(R.id.lv_query_deal);
		fundsList = (ListView) view.findViewById(R.id.lv_query_funds);
		entrustAdapter = setupAdapter(context, entrustList, getResources().getStringArray(R.array.trade_entrust_titles));
		dealAdapter = setupAdapter(context, dealList, getResources().getStringArray(R.array.trade_deal_titles));
		fundsAdapter = new FundsListAdapter(this, context);
		fundsList.setAdapter(fundsAdapter);
		((RadioGroup) view.findViewById(R.id.rg_query)).setOnCheckedChangeListener(this);
		// The listener is set first, so checking the first radio runs onCheckedChanged, which sets
		// visibility and sends the first query.
		entrustRadio.setChecked(true);
	}

	public void setListener(MenuVisibilityListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Funds is the fallback view, shown whenever neither of the other two radios is checked.
		entrustList.setVisibility(entrustRadio.isChecked() ? VISIBLE : GONE);
		dealList.setVisibility(dealRadio.isChecked() ? VISIBLE : GONE);
		fundsList.setVisibility(!entrustRadio.isChecked() && !dealRadio.isChecked() ? VISIBLE : GONE);
		refresh();
	}

	@Override
	public boolean refresh() {
		TradeManager trade = TradeManager.getInstance();
		if (entrustRadio.isChecked()) {
			trade.queryEntrusts();
		} else if (dealRadio.isChecked()) {
			trade.queryTrades();
		} else {
			trade.queryFund();
		}
		return true;
	}

	@Override
	public void handleEvent(int type, Object param) {
		// Replies are matched by type only, so a reply for a hidden view still updates its
		// adapter.
		if (param instanceof ResponseMessage) {
			ResponseMessage response = (ResponseMessage) param;
			if (type == 501) {
				entrustAdapter.setItems(TradeRows.rows(response, ENTRUST_FIELDS));
			} else if (type == 502) {
				dealAdapter.setItems(TradeRows.rows(response, DEAL_FIELDS));
			} else if (type == 504 && !response.isEmpty()) {
				// 资金只有一行，各字段依次对应 trade_funds_titles
				RowData funds = new RowData("", "");
				CellData[] cells = new CellData[FUND_FIELDS.length];
				for (int i = 0; i < cells.length; i++) {
					cells[i] = new CellData();
					// Only record 0 is read, one cell per field.
					cells[i].setText(response.getValue(FUND_FIELDS[i], 0));
					cells[i].setColor(TradeRows.WHITE);
				}
				funds.setCells(cells);
				List items = new ArrayList(1);
				items.add(funds);
				fundsAdapter.setItems(items);
				fundsAdapter.notifyDataSetChanged();
			}
		} else if (type == 6505) {
			refresh();
		}
	}
}
