/*
 * Turns wifi off through WifiSwitch when restore is called.
 */
package com.lorsaren.wifi;

import android.content.Context;

/**
 * 取得wifi的mac地址之后，恢复启动时的wifi状态：<br>
 * 保存的状态为0时wifi原本是关闭的，是为读取地址才打开的，读到后再关闭
 *
 */
public final class DataInitializer {

	public void restore(Context context) {
		WifiSwitch.setEnabled(context, false);
	}
}
