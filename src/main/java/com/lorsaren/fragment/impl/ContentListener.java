/*
 * Single-method callback through which a page hands its HeadTaxisController to the host.
 */
package com.lorsaren.fragment.impl;

import com.lorsaren.market.update.HeadTaxisController;

/**
 * 页面被选中时把它的行情表头交给宿主界面
 *
 */
public interface ContentListener {
	void attachChecker(HeadTaxisController checker);
}
