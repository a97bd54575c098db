/*
 * Fragment that shows a title and text with a confirm checkbox and two buttons. The constructor's
 * values go into the fragment arguments, so they survive recreation. The buttons get
 * RiskTipCheckListener and RiskTipCancelListener, each given this fragment. The callback starts as
 * a TradePositionCallback until setCallback replaces it.
 */
package com.lorsaren.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorsaren.R;
import com.lorsaren.fragment.BaseFragment;

/**
 * 风险揭示书、结算单：显示内容，勾选确认后“确认”交给 callback.onConfirm(1)，未勾选为 onConfirm(0)；
 * “取消”交给 callback.onCancel()。没有另设 callback 时（主界面的交易页）为 TradePositionCallback
 */
public class RiskTipFragment extends BaseFragment {

	/**
	 * 确认与取消的回调
	 */
	public interface RiskTipCallback {
		void onCancel();

		void onConfirm(int checked);
	}

	/**
	 * Built again with each new instance, so a recreated fragment returns to this default until
	 * setCallback runs.
	 */
	RiskTipCallback callback = new TradePositionCallback(this);

	/**
	 * Assigned in onCreateView; null before the view exists.
	 */
	CheckBox confirmCheckBox;

	/**
	 * 界面重建时由 FragmentManager 调用，标题、内容与类型取自保存的参数
	 */
	public RiskTipFragment() {
	}

	/**
	 * type：0 为风险揭示书，201 为结算单
	 */
	public RiskTipFragment(String title, String content, int type) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("context", content);
		args.putInt("iType", type);
		setArguments(args);
	}

	public void setCallback(RiskTipCallback callback) {
		this.callback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String title = getArguments().getString("title");
		String content = getArguments().getString("context");
		int type = getArguments().getInt("iType");
		View v = inflater.inflate(R.layout.fragment_risk_tip, null);
		TextView titleView = (TextView) v.findViewById(R.id.tv_risk_title);
		// A null or empty title falls back by type: 201 gives 结算单, any other type gives 风险揭示书.
		if (title != null && !title.equals("")) {
			titleView.setText(title);
		} else if (type == 201) {
			titleView.setText("结算单");
		} else {
			titleView.setText("风险揭示书");
		}
		((TextView) v.findViewById(R.id.tv_risk_content)).setText(content);
		confirmCheckBox = (CheckBox) v.findViewById(R.id.cb_risk_confirm);
		v.findViewById(R.id.btn_risk_confirm).setOnClickListener(new RiskTipCheckListener(this));
		v.findViewById(R.id.btn_risk_cancel).setOnClickListener(new RiskTipCancelListener(this));
		return v;
	}

	@Override
	public int getPageType() {
		return 0;
	}
}
