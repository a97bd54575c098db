/*
 * Holds the text and colour of one list cell; update copies both values from another cell in
 * place.
 */
package com.lorsaren.taxis;

/**
 * 列表中的一格：文字与颜色
 *
 */
public class CellData {
	/**
	 * Starts as "" rather than null, so getText returns "" before setText is called.
	 */
	private String text = "";
	private int color = -1;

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
	 * 取 from 的文字与颜色
	 */
	public void update(CellData from) {
		this.text = from.text;
		this.color = from.color;
	}
}
