package com.lorsaren.taxis;

/**
 * 列表的一格：文字与颜色（ARGB）
 *
 */
public class CellData {
	private String text = "";

	private int color = 0xFFFFFFFF;

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	/**
	 * 复制文字与颜色
	 */
	public void update(CellData from) {
		text = from.text;
		color = from.color;
	}
}
