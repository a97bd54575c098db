package com.lorsaren.market;

/**
 * 底部菜单的回调<br>
 * 行情主界面用各 show*Position，个股详情用 onMenuAction；两者都继承 ActivityInterface，
 * 未实现的一半由它的空方法补上
 *
 */
public interface MenuListener {
	/**
	 * 个股详情底部菜单：200 条件单、201 加/删自选、202 卖出、203 买入
	 */
	void onMenuAction(int action);

	void showSelfPosition();

	void showQuotePosition();

	void showInfoPosition();

	void showTradePosition();

	void showMorePosition();
}
