/*
 * Builds a read-only list from the app data's notice list, copied in reverse so the last stored
 * notice appears first. An empty-list message appears only when there are no notices. Back
 * finishes the screen.
 */
package com.lorsaren.market;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garsanex.chart.model.NoticeInfo;
import com.lorsaren.ActivityInterface;
import com.lorsaren.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：登录行情服务器时收到的公告，新的在前
 *
 */
public class PushedMessageActivity extends ActivityInterface implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QuoteRows.setListScreen(this, getText(R.string.pushed_message_title), this);
		List notices = getAppData().getNoticeData().getNoticeList();
		List<String> texts = new ArrayList<String>();
		// Walking from the end reverses the order; for example, stored [A, B, C] shows C, B, A.
		for (int i = notices.size() - 1; i >= 0; i--) {
			texts.add(((NoticeInfo) notices.get(i)).text);
		}
		((ListView) findViewById(R.id.listview_id)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts));
		TextView empty = (TextView) findViewById(R.id.list_empty_id);
		empty.setText(R.string.pushed_message_nothing);
		// Visibility is set once here; the list is not refreshed while the screen is open.
		empty.setVisibility(texts.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
