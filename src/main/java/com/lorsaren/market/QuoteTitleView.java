/*
 * Title bar that inflates its layout into itself and routes clicks on the edit, refresh, right and
 * title views to one `TitleListener` by view id. `setTitleMode` changes button visibility, and
 * `setRightAction` stores an action code and relabels the right button. Clicks before a listener
 * is set are ignored.
 */
package com.lorsaren.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lorsaren.R;

/**
 * 行情主界面的标题栏<br>
 * 模式 24：标题、刷新和右侧按钮；26：自选，另有编辑按钮；32：只有标题<br>
 * 右侧按钮的动作 1200 为搜索，1201 为交易设置
 *
 */
public class QuoteTitleView extends FrameLayout implements View.OnClickListener {
	private TitleListener listener;
	private final Button editButton;
	private final Button refreshButton;
	private final Button rightButton;
	/**
	 * Defaults to search until `setRightAction` changes it. `onClick` does not pass it along, so
	 * listeners read it through `getRightAction`.
	 */
	private int rightAction = 1200;

	public QuoteTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(R.layout.activity_quote_title, this);
		editButton = (Button) view.findViewById(R.id.edit_id);
		refreshButton = (Button) view.findViewById(R.id.refresh_id);
		rightButton = (Button) view.findViewById(R.id.right_id);
		editButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		view.findViewById(R.id.title_id).setOnClickListener(this);
		// Starts in mode 24, with refresh and right visible and edit invisible.
		setTitleMode(24);
	}

	public final void setClickListener(TitleListener listener) {
		this.listener = listener;
	}

	public final void showTitle() {
		setVisibility(View.VISIBLE);
	}

	public final void hideTitle() {
		setVisibility(View.GONE);
	}

	public final void setTitleMode(int mode) {
		// Edit uses `INVISIBLE` rather than `GONE`, so it keeps its space. Mode 26 shows all three
		// buttons, mode 32 removes refresh and right, and any other value behaves like 24.
		editButton.setVisibility(mode == 26 ? View.VISIBLE : View.INVISIBLE);
		refreshButton.setVisibility(mode == 32 ? View.GONE : View.VISIBLE);
		rightButton.setVisibility(mode == 32 ? View.GONE : View.VISIBLE);
	}

	public final void setRightAction(int action) {
		this.rightAction = action;
		// Any action other than 1201 gets the search label, while the code is stored exactly as
		// given.
		rightButton.setText(action == 1201 ? R.string.title_setting : R.string.title_search);
	}

	public final int getRightAction() {
		return rightAction;
	}

	@Override
	public void onClick(View v) {
		if (listener == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.edit_id:
			listener.onEditClicked();
			break;
		case R.id.refresh_id:
			listener.onRefreshClicked();
			break;
		case R.id.right_id:
			listener.onRightClicked();
			break;
		case R.id.title_id:
			listener.onTitleClicked();
			break;
		default:
			break;
		}
	}
}
