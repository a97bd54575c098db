/*
 * Handles the custom-period choice with a dialog holding a numeric input. Each button gets a
 * CycleChosen bound to one period code: 9 for minutes, 12 for days. On click, a positive length is
 * stored with its code in AppConfig, the fragment's cycle layout highlights custom, and the data
 * reloads.
 */
package com.lorsaren.fragment.impl;

import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.core.quote.AppConfig;
import com.garsanex.chart.AppSettings;
import com.lorsaren.widget.CustomDialogBuilder;

import common.util.Codec;

/**
 * 点了“自定义”：输入周期长度，选分钟或日线，按新周期重新载入
 *
 */
final class IndexCycleSelectCallback implements IndexCycleLayout.SelectCallback {
	private final KLineFragment fragment;

	IndexCycleSelectCallback(KLineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSelectClicked() {
		final EditText input = new EditText(fragment.getActivity());
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setHint("周期长度");
		final CustomDialogBuilder dialog = new CustomDialogBuilder(fragment.getActivity());
		dialog.setTitle("自定义周期").setContentView(input);
		// The positive button means minutes and the negative one means days; both read the same
		// input field.
		dialog.setPositiveButton("分钟", new CycleChosen(input, 9)).setNegativeButton("日线", new CycleChosen(input, 12));
		dialog.show();
	}

	private final class CycleChosen implements DialogInterface.OnClickListener {
		private final EditText input;
		private final int periodType;

		CycleChosen(EditText input, int periodType) {
			this.input = input;
			this.periodType = periodType;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The trimmed text is parsed by Codec.toInt; for example, "15" with the minutes button
			// sets period 9 and length 15.
			int length = Codec.toInt(input.getText().toString().trim());
			// A length of zero or less changes no setting and requests no reload.
			if (length <= 0) {
				return;
			}
			// Both statics are set before reloadData is requested.
			AppConfig.periodType = periodType;
			AppConfig.customPeriod = length;
			fragment.indexCycleLayout.updateCycle(periodType);
			AppSettings.getInstance().reloadData();
		}
	}
}
