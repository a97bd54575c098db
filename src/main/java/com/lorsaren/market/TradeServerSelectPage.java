/*
 * Lists the trade servers in AppSettings.serverList by name, with the server whose name matches
 * the stored tradeServer already checked. Picking one copies its name, address and port into
 * TradeConfig's shared tradeServer and finishes with RESULT_OK. Back finishes with RESULT_CANCELED
 * and changes nothing. The list names are built in serverList order, so a list position indexes
 * serverList directly.
 */
package com.lorsaren.market;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brilaria.util.TradeConfig;
import com.garsanex.chart.AppSettings;
import com.garsanex.chart.TradeConnectionStore;
import com.lorsaren.ActivityInterface;
import com.lorsaren.R;
import com.util.ServerInfo;

import java.util.List;

/**
 * 选择交易服务器：列出认证应答带回的交易服务器（AppSettings.serverList），
 * 选中后记入 TradeConfig 的 tradeServer（登录成功时才保存）并返回 RESULT_OK
 *
 */
public class TradeServerSelectPage extends ActivityInterface implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Kept so that onItemClick can map a position back to its ServerInfo.
	 */
	private List serverList;

	/**
	 * 记下所选的交易服务器，不保存
	 */
	public static void selectServer(ServerInfo info) {
		// Writes into the shared tradeServer object in place, so any code that reads it sees the
		// new server before anything is saved.
		TradeConnectionStore store = TradeConfig.getSharedHelper().tradeServer;
		store.conTradeName = info.name;
		store.address = info.address;
		store.port = info.port;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_trade_server_select);
		serverList = AppSettings.getInstance().serverList;
		String[] names = new String[serverList.size()];
		// Read before the list is built and used only to pre-check a row.
		String current = TradeConfig.getSharedHelper().tradeServer.conTradeName;
		for (int i = 0; i < names.length; i++) {
			names[i] = ((ServerInfo) serverList.get(i)).name;
		}
		ListView listView = (ListView) findViewById(R.id.lv_trade_server);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		// Every matching name is checked. In single-choice mode, a later duplicate takes the check
		// from an earlier one, so only the last match stays checked.
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(current)) {
				listView.setItemChecked(i, true);
			}
		}
		listView.setOnItemClickListener(this);
		findViewById(R.id.back_id).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on names and serverList having the same order, which the loop in onCreate
		// guarantees.
		selectServer((ServerInfo) serverList.get(position));
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation is set after super.finish, so it applies to this closing transition.
		overridePendingTransition(R.anim.push_none, R.anim.push_bottom_out);
	}
}
