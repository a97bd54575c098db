/*
 * Shares a fixed web page to WeChat. The constructor creates and registers the SDK client.
 * showSharePopup inflates a full-screen popup and wires its two share areas and its cancel paths
 * to click listeners. shareWebpage builds the page message with a logo thumbnail and sends it. The
 * popup field keeps the latest popup so that dismissPopup can close it from outside.
 */
package com.lorsaren.wxapi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import base.util.log.Logger;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lorsaren.R;

import java.io.ByteArrayOutputStream;

public final class WeixinSharer {
	/**
	 * Replaced by each showSharePopup call and cleared by dismissPopup, so only the newest popup
	 * can be dismissed through it.
	 */
	PopupWindow popupWindow;
	
	private IWXAPI wxApi;
	private final Context context;

	public WeixinSharer(Context context) {
		this.context = context;
		String appId = context.getResources().getString(R.string.weixin_app_id);
		this.wxApi = WXAPIFactory.createWXAPI(context, appId);
		
		StringBuilder sb = new StringBuilder();
		sb.append("微信支持的api版本：").append(this.wxApi.getWXAppSupportAPI()).append("\n");
		sb.append("微信是否安装：").append(this.wxApi.isWXAppInstalled()).append("\n");
		sb.append("是否支持微信分享：").append(this.wxApi.isWXAppSupportAPI()).append("\r\n");
		// registerApp runs here as part of building the log text, so removing this logging would
		// also drop the registration.
		sb.append("是否注册成功：").append(this.wxApi.registerApp(appId)).append("\n");
		
		Logger.debug("WeixinSharingHandler", sb.toString());
	}

	/**
	 * shareType goes straight into req.scene, so the caller chooses the WeChat target. The page
	 * URL always comes from the resource string, never from a caller value.
	 */
	final void shareWebpage(int shareType, String title, String summary) {
		// 初始化一个WXWebpageObject对象
		Resources res = this.context.getResources();
		WXWebpageObject wxObj = new WXWebpageObject();
		wxObj.webpageUrl = res.getString(R.string.weixin_webpage_url);
		
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(wxObj);
		Bitmap thumb = BitmapFactory.decodeResource(res, R.drawable.app_logo);
		byte[] thumbData = bitmapToPngBytes(thumb);
		msg.thumbData = thumbData;
		msg.title = title;
		msg.description = summary;
		
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is "img" followed by the current time in milliseconds, so requests
		// sent in different milliseconds get distinct ids.
		req.transaction = "img" + System.currentTimeMillis();
		req.message = msg;
		req.scene = shareType;

		// 调用api接口发送数据到微信
		this.wxApi.sendReq(req);
    }

	private static byte[] bitmapToPngBytes(final Bitmap pictureBitmap) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Quality 100 has no effect for PNG, which is lossless. The bitmap is recycled right after
		// compressing, so callers must not use it afterwards; here it is a fresh decode used once.
		pictureBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		
		pictureBitmap.recycle();
		
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
    
	public final void showSharePopup(View parentView, final String title, final String summary, String shareUrl) {
	    // The URL is appended to the summary on a new line. The friends-community share also gets
	    // the bare summary, while the friends share gets only this combined text.
	    final String content = summary + "\n" + shareUrl;
		TouchListener communityShare = new TouchListener(this, title, summary, content);
		PathBuilder friendsShare = new PathBuilder(this, title, content);

		View dialog = LayoutInflater.from(this.context).inflate(
				R.layout.dialog_weixin_share, null);
		PopupWindow popupWindow = new PopupWindow(dialog,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.popupWindow = popupWindow;
		popupWindow.setFocusable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(00000000);
		popupWindow.setBackgroundDrawable(dw);
		
		// The popup is shown at the bottom-left of parentView's window with no offset, and with
		// MATCH_PARENT size it covers the whole window.
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
		LinearLayout friendsCommunityLayout = (LinearLayout) dialog
				.findViewById(R.id.weixin_friends_community_id);
		LinearLayout friendsLayout = (LinearLayout) dialog
				.findViewById(R.id.weixin_friends_id);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancel_id);
		
		friendsCommunityLayout.setOnClickListener(new FriendsCommunityClickListener(this, popupWindow, communityShare));
		friendsLayout.setOnClickListener(new FriendsClickListener(this, popupWindow, friendsShare));
		CancelClickListener cancelClickListener = new CancelClickListener(this, popupWindow);
		cancelButton.setOnClickListener(cancelClickListener);
		// One cancel listener serves both the cancel button and the popup's root view, so a tap
		// outside the share areas also goes through it.
		dialog.setOnClickListener(cancelClickListener);
		
	}

	public final boolean dismissPopup() {
		// Returns true only when a popup was showing and has now been closed. The field is then
		// cleared, so a second call returns false.
		if (this.popupWindow != null && this.popupWindow.isShowing()) {
			this.popupWindow.dismiss();
			this.popupWindow = null;
			return true;
		}else {
		    return false;
		}
	}
	
}//end of WeixinSharer class
