package com.lorsaren.market;

/**
 * 标题栏的回调<br>
 * 个股详情用 onTitleAction，行情主界面用各 on*Clicked；两者都继承 ActivityInterface，
 * 未实现的一半由它的空方法补上
 *
 */
public interface TitleListener {
	/**
	 * 个股详情标题栏：100 返回、101 交易、103 上一只、105 下一只，弹出菜单 106～111
	 */
	void onTitleAction(int action);

	void onBackClicked();

	void onEditClicked();

	void onRefreshClicked();

	void onRightClicked();

	void onTitleClicked();
}
