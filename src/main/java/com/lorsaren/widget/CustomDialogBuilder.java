/*
 * Builds and shows a dialog from one inflated layout. The constructor looks up the icon, title,
 * message, content area and two buttons, then hides the icon and title sections. Chained setters
 * fill in text, colors and listeners. show() picks the button bar from which click listeners are
 * set, wraps the layout in a new Dialog and keeps that Dialog in the dialog field. dismissDialog()
 * and isShowing() work only on that kept dialog, so they see just the last one shown.
 */
package com.lorsaren.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsaren.R;

public final class CustomDialogBuilder {
	protected final Context context;
	private final View rootView;
	private final ImageView iconView;
	private final TextView titleView;
	private final TextView messageView;
	private final Button positiveButton;
	private final Button negativeButton;
	private final ViewGroup contentLayout;
	private final View iconLayout;
	private final View titleLayout;
	private final View titleDivider;
	/**
	 * Null until show() succeeds; each later successful show() replaces it with a new Dialog.
	 */
	Dialog dialog = null;
	private boolean cancelable = true;
	/**
	 * show() picks the button layout from whether each listener is null, not from the button text.
	 */
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	private DialogInterface.OnCancelListener cancelListener;
	private DialogInterface.OnDismissListener dismissListener;

	public CustomDialogBuilder(Context context) {
		this.context = context;
		View dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_main, null);
		iconView=(ImageView)dialogView.findViewById(R.id.dialog_icon_id);
		titleView=(TextView)dialogView.findViewById(R.id.dialog_title_id);
		messageView=(TextView)dialogView.findViewById(R.id.dialog_content_tv_id);
		contentLayout=(ViewGroup)dialogView.findViewById(R.id.dialog_content_layout_id);
		positiveButton = (Button) dialogView.findViewById(R.id.dialog_submit_id);
		negativeButton=(Button)dialogView.findViewById(R.id.dialog_cancel_id);
		iconLayout = dialogView.findViewById(R.id.dialog_icon_layout_id);
		titleLayout = dialogView.findViewById(R.id.dialog_title_layout_id);
		titleDivider = dialogView.findViewById(R.id.dialog_title_layout_divide_id);
		// Icon, title and title divider start hidden. setTitle() makes the title and divider
		// visible again, but no method here shows the icon section.
		iconLayout.setVisibility(View.GONE);
		titleLayout.setVisibility(View.GONE);
		titleDivider.setVisibility(View.GONE);
		this.rootView=dialogView;
	}

	public CustomDialogBuilder hideNegativeButton() {
		negativeButton.setVisibility(View.GONE);
		return this;
	}
	public CustomDialogBuilder setMessage(CharSequence message) {
		// A null, empty or whitespace-only message is ignored and the view keeps its current text,
		// so "  " trims to "" and changes nothing. A message view without a parent is also
		// skipped.
		if (messageView.getParent() != null && message != null && !"".equals(message.toString().trim())) {
			messageView.setText(message);
		}
		return this;
	}
	public CustomDialogBuilder setMessage(int resId) {
		return setMessage(context.getText(resId));
	}
	public CustomDialogBuilder hideTitle() {
		titleLayout.setVisibility(View.GONE);
		titleDivider.setVisibility(View.GONE);
		return this;
	}
	public CustomDialogBuilder setExitTipsMessage() {
		if (messageView.getParent() == null) {return this;}
		messageView.setText(R.string.exit_tips);
		return this;
	}
	/**
	 * Returns false only when dismiss() throws. When no dialog exists, or it is already hidden,
	 * there is nothing to do and it still returns true.
	 */
	public boolean dismissDialog(){
		if(isShowing()){
			try {this.dialog.dismiss();}catch (Exception e){e.printStackTrace(); return false;}
			return true;
		}else{
			return true;
		}
	}
	public boolean isShowing(){
		if(this.dialog!=null && this.dialog.isShowing()){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Unlike the String overload, this sets the resource text with no blank check. The listener is
	 * stored even when null, which changes the button layout chosen in show().
	 */
	public CustomDialogBuilder setNegativeButton(final int content, DialogInterface.OnClickListener listener) {
		this.negativeListener = listener;
		negativeButton.setText(content);
		return this;
	}
	/**
	 * A null or blank label keeps the current button text, but the listener is still replaced.
	 */
	public CustomDialogBuilder setNegativeButton(final String content, DialogInterface.OnClickListener listener) {
		this.negativeListener = listener;
		if (content != null && !"".equals(content.trim())) {
			negativeButton.setText(content);
		}
		return this;
	}
	public CustomDialogBuilder setNegativeButtonColor(int colorId){
		negativeButton.setTextColor(context.getResources().getColor(colorId));
		return this;
	}
	public CustomDialogBuilder setNegativeButtonColor(ColorStateList colorStateList){
		negativeButton.setTextColor(colorStateList);
		return this;
	}
	public CustomDialogBuilder setPositiveButton(int content, DialogInterface.OnClickListener listener) {
		this.positiveListener = listener;
		positiveButton.setText(content);
		return this;
	}
	public CustomDialogBuilder setPositiveButton(final String content, DialogInterface.OnClickListener listener) {
		this.positiveListener = listener;
		if (content != null && !"".equals(content.trim())) {
			positiveButton.setText(content);
		}
		return this;
	}
	public CustomDialogBuilder setPositiveButtonColor(ColorStateList colorStateList){
		positiveButton.setTextColor(colorStateList);
		return this;
	}
	public CustomDialogBuilder alignTitleLeft(){
		titleView.setGravity(Gravity.LEFT);
		return this;
	}
	public CustomDialogBuilder setTitle(int title) {
		titleView.setText(title);
		titleLayout.setVisibility(View.VISIBLE);
		titleDivider.setVisibility(View.VISIBLE);
		return this;
	}
	public CustomDialogBuilder setTitle(CharSequence title) {
		titleView.setText(title);
		titleLayout.setVisibility(View.VISIBLE);
		titleDivider.setVisibility(View.VISIBLE);
		return this;
	}
	/**
	 * If v already has a parent, every child of that parent is removed, not only v, so that v can
	 * be added here. Any exception from that step is swallowed.
	 */
	public CustomDialogBuilder setContentView(View v) {
		if (v != null) {
			if(v.getParent() != null)
			{
				try{
					ViewGroup viewGroup= (ViewGroup) v.getParent();
					viewGroup.removeAllViews();
				}catch(Exception e){}
			}
			// Afterwards the content area holds only v. A null v leaves the current content
			// untouched.
			this.contentLayout.removeAllViews();
			this.contentLayout.addView(v);
		}
		return this;
	}
	public CustomDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
		this.cancelListener=cancelListener;
		return this;
	}
	public CustomDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
		this.dismissListener=dismissListener;
		return this;
	}
	public CustomDialogBuilder setNotCancelable() {
		this.cancelable=false;
		return this;
	}
	public void show() {
		try{
			Dialog mDialog;
			// Positive only: the bar is shown, the vertical divider between the buttons is hidden
			// and the negative button is hidden. Negative only mirrors this. Neither: the whole
			// bar and its divider are gone. Both: both buttons are shown and the vertical divider
			// keeps its current visibility.
			if(this.positiveListener!=null && this.negativeListener==null){
				this.rootView.findViewById(R.id.dialog_botton_divide_layout_id).setVisibility(View.VISIBLE);
				this.rootView.findViewById(R.id.dialog_bottom_layout_id).setVisibility(View.VISIBLE);
				this.rootView.findViewById(R.id.dialog_botton_divide_vertical_id).setVisibility(View.GONE);
				this.positiveButton.setVisibility(View.VISIBLE);
				this.negativeButton.setVisibility(View.GONE);
			}else if(this.positiveListener==null && this.negativeListener!=null){
				this.rootView.findViewById(R.id.dialog_botton_divide_layout_id).setVisibility(View.VISIBLE);
				this.rootView.findViewById(R.id.dialog_bottom_layout_id).setVisibility(View.VISIBLE);
				this.rootView.findViewById(R.id.dialog_botton_divide_vertical_id).setVisibility(View.GONE);
				this.positiveButton.setVisibility(View.GONE);
				this.negativeButton.setVisibility(View.VISIBLE);
			}else if(this.positiveListener==null && this.negativeListener==null) {
				this.rootView.findViewById(R.id.dialog_botton_divide_layout_id).setVisibility(View.GONE);
				this.rootView.findViewById(R.id.dialog_bottom_layout_id).setVisibility(View.GONE);
			}else{
				this.rootView.findViewById(R.id.dialog_botton_divide_layout_id).setVisibility(View.VISIBLE);
				this.rootView.findViewById(R.id.dialog_bottom_layout_id).setVisibility(View.VISIBLE);
				this.positiveButton.setVisibility(View.VISIBLE);
				this.negativeButton.setVisibility(View.VISIBLE);
			}
			mDialog = new Dialog(this.context, R.style.MyDialogStyle);
			// 再次显示时布局还在上一个对话框里，先取下
			if (this.rootView.getParent() != null) {
				((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
			}
			mDialog.addContentView(this.rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if(this.cancelable){
				mDialog.setCancelable(true);
			}else{
				mDialog.setCancelable(false);
			}
			// Adds 30 pixels of padding on each side of the window's decor view.
			mDialog.getWindow().getDecorView().setPadding(30, 30, 30, 30);
			mDialog.show();
			// The field is set only after show() returns, so a failure above leaves the previous
			// dialog in the field.
			this.dialog = mDialog;
			// The click listeners are rebuilt on every show with this builder and the new dialog,
			// so clicks refer to the latest dialog.
			this.positiveButton.setOnClickListener(new TouchListener(this, this.dialog));
			this.negativeButton.setOnClickListener(new PathBuilder(this, this.dialog));
			// Cancel and dismiss listeners are attached only when non-null, and only after the
			// dialog is already showing.
			if(this.cancelListener != null){
				mDialog.setOnCancelListener(this.cancelListener);
			}
			if(this.dismissListener != null){
				mDialog.setOnDismissListener(this.dismissListener);
			}
		}catch(Exception e){
			// Any failure, such as a missing view id, is only logged. The caller gets no return
			// value or exception to signal it.
			Log.e("CustomDialog", "显示自定义布局对话框异常，原因是：" + e.getMessage(), e);
		}
	}
}
