/*
 * Builds one row per entry of `ScreenParams.maOffsets`, labelled with the matching `maPeriods`
 * value and prefilled with the current offset. Submit writes the parsed values back into that
 * shared static array, saves them and returns `RESULT_OK`. The back button returns
 * `RESULT_CANCELED` and leaves the array untouched.
 */
package com.lorsaren.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsaren.ActivityInterface;
import com.lorsaren.R;

import lib.app.prefs.ScreenParams;

/**
 * 均线位置调整：设置五条均线各自右移的K线根数，保存后返回 RESULT_OK，K线页重画
 *
 */
public class KlineAveragePriceOffsetSettingActivity extends ActivityInterface implements View.OnClickListener {
	private EditText[] offsetEdits;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_kline_ma_offset);
		// Loads the stored settings first so the rows show current values. `maPeriods` is read at
		// the same index, so it needs at least as many entries as `maOffsets`.
		ScreenParams.load(this);
		ViewGroup list = (ViewGroup) findViewById(R.id.offset_list_id);
		LayoutInflater inflater = LayoutInflater.from(this);
		offsetEdits = new EditText[ScreenParams.maOffsets.length];
		for (int i = 0; i < offsetEdits.length; i++) {
			View row = inflater.inflate(R.layout.item_kline_ma_offset, list, false);
			((TextView) row.findViewById(R.id.offset_name_id)).setText("MA" + ScreenParams.maPeriods[i]);
			offsetEdits[i] = (EditText) row.findViewById(R.id.offset_edit_id);
			offsetEdits[i].setText(String.valueOf(ScreenParams.maOffsets[i]));
			list.addView(row);
		}
		findViewById(R.id.back_id).setOnClickListener(this);
		findViewById(R.id.submit_id).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit_id) {
			for (int i = 0; i < offsetEdits.length; i++) {
				String text = offsetEdits[i].getText().toString().trim();
				try {
					// For example, "3" stores 3, an empty field stores 0, and "abc" keeps the
					// previous value through the catch below. Negative integers are accepted as
					// typed.
					ScreenParams.maOffsets[i] = text.length() == 0 ? 0 : Integer.parseInt(text);
				} catch (NumberFormatException e) {
					// 不是整数时保留原值
				}
			}
			// The array is already updated in memory before saving, so other readers of
			// `ScreenParams` see the new offsets right away.
			ScreenParams.saveOffsets(this);
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
