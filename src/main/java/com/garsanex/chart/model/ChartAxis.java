/*
 * Plain holder with no behavior: the three rectangles start empty at zero and the coordinate
 * arrays start null until assigned, each paired with an int count or capacity field.
 */
package com.garsanex.chart.model;

import com.brilaria.util.Bounds;

/**
 * 一个分区的坐标：区域、绘图区、刻度区，以及各K线的横坐标和分隔线的纵坐标
 */
public class ChartAxis {
	public Bounds plotRect = new Bounds(0, 0, 0, 0);
	public Bounds regionRect = new Bounds(0, 0, 0, 0);
	public Bounds labelRect = new Bounds(0, 0, 0, 0);
	/** 纵向分段数 */
	public int divisions;
	public int divisionHeight;
	public int barCount;
	/** 横坐标，数组只增不减 */
	public float[] xPositions;
	public int xCapacity;
	/** 纵坐标，[0]为底部 */
	public float[] yPositions;
	public int yCapacity;
	/** 列标签横坐标 */
	public float[] labelX;
	public int labelCount;
	public int labelCapacity;
}
