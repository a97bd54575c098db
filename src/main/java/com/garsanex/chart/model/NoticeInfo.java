/*
 * Plain holder for one login notice: a numeric id and its text, which is empty by default.
 */
package com.garsanex.chart.model;

/**
 * 登录时服务器下发的公告
 *
 */
public final class NoticeInfo {
	public int id;

	public String text = "";
}
