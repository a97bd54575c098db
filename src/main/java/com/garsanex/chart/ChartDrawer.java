/*
 * Static drawing helpers that turn K-line bars and indicator series into Android canvas strokes
 * inside a ChartAxis plot rectangle. Each routine walks a range of data indexes and maps index i
 * to the horizontal slot axis.xPositions[i - startIndex]; the plain line routine uses
 * xPositions[i]. Values map to y through a linear scale from a min/max range onto plotRect, so
 * larger values sit higher, and most results are pulled just inside the top and bottom edges.
 * valueToY and valueToYLong hold that scale for the bar routines, and the series routines repeat
 * it inline. The caller's Paint is recoloured, and where a routine switches it to STROKE it sets
 * FILL again before moving on.
 */
package com.garsanex.chart;

import base.util.log.Logger;
import com.garsanex.chart.model.ChartAxis;
import com.garsanex.chart.model.KlineData;
import com.brilaria.util.Bounds;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

/**
 * 绘制图表的工具类
 * 
 */
public final class ChartDrawer
{
	/**
	 * Used by drawMacdBars and the offset drawLineSeries: once installed on a canvas it adds the
	 * anti-alias and bitmap-filter flags to every later draw on that canvas, and nothing here
	 * removes it.
	 */
	static PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	/** 数值到纵坐标的映射 */
	private static float valueToY(ChartAxis axis, float value, float minValue, float maxValue)
	{
		float v;
		// A flat range has no scale, so every value lands one pixel above the bottom edge instead
		// of being divided by zero.
		if (maxValue == minValue)
		{
			v = axis.plotRect.bottom - 1;
		}
		else
		{
			// Linear scale measured up from the bottom: with plot top 0, bottom 100, range 10..20
			// and value 15 this gives 100*5/10 = 50, so y = 100 - 50 = 50.
			v = axis.plotRect.height() * (value - minValue) / (maxValue - minValue);
			v = axis.plotRect.bottom - v;

			// Values at or past the range ends stay one pixel inside the plot: value 20 in the
			// example above gives y 0, which becomes top + 1 = 1.
			if (v <= axis.plotRect.top)
			{
				v = axis.plotRect.top + 1;
			}
			else if (v >= axis.plotRect.bottom)
			{
				v = axis.plotRect.bottom - 1;
			}
		}

		return v;
	}

	/** 数值到纵坐标的映射，用于成交量的映射 */
	private static float valueToYLong(ChartAxis axis, long value, long minValue, long maxValue)
	{
		// Same mapping as valueToY for volumes, with the value differences taken in long; for
		// example bottom 100, height 100, range 0..1000 and volume 250 give y = 100 - 25 = 75.
		if (maxValue == minValue)
		{
			return axis.plotRect.bottom - 1;
		}

		float v = (axis.plotRect.height() * (value - minValue)) / (maxValue - minValue);
		v = axis.plotRect.bottom - v;

		if (v <= axis.plotRect.top)
		{
			v = axis.plotRect.top + 1;
		}
		else if (v >= axis.plotRect.bottom)
		{
			v = axis.plotRect.bottom - 1;
		}

		return v;
	}

	/**
	 * 在分段数组中查找value所在的位置.<br>
	 * 分段数组的值从小到大.<br>
	 * 
	 * @param value 值
	 * @param array 纵坐标分段数组
	 * @return 返回满足 array[index-1] <= value < array[index] 的索引号. 例如value=10, array=2,5,9,9,13,16，返回4.<br>
	 *         value不小于最后一个值时返回最后一个索引, 小于第一个非零值或找不到时返回-1.
	 */
	public static int findSegment(float value, float[] array)
	{
		if (array != null)
		{
			final int len = array.length;
			// min becomes the first non-zero entry among all but the last element, or stays 0 if
			// those are all zero; any value below it returns -1 at once.
			float min = 0;
			for (int i = 1; i < len; i++)
			{
				if (array[i - 1] != 0)
				{
					min = array[i - 1];
					break;
				}
			}

			for (int i = 1; i < len; i++)
			{
				if (value < min)
				{
					return -1;
				}
				// Half-open test, so duplicates resolve to the index after the last copy: value 9
				// in 2,5,9,9,13,16 fails at i=3 (9 < 9 is false) and returns 4.
				if (array[i - 1] <= value && value < array[i])
				{
					return i;
				}
			}

			// When no interval matched, a value at or past the last entry (16 or 20 in that array)
			// returns the last index, 5.
			if (len > 0 && value >= array[len - 1])
			{
				return len - 1;
			}
		}
		return -1;
	}

	/**
	 * 绘制蜡烛图
	 *@param canvas
	 * @param paint 画笔
	 * @param startIndex 显示的开始坐标索引，从0开始
	 * @param stopIndex K线图数据的结束索引
	 * @param series 要绘制的K线图数据
	 * @param spacing 柱子宽度
	 * @param leftWidth 柱子宽度大于1时, 柱子中心到左边的宽度
	 * @param rightWidth 柱子宽度大于1时, 柱子中心到右边的宽度
	 * @param axis 坐标轴
	 */
	public static void drawCandles(Canvas canvas, Paint paint, int startIndex, int stopIndex, KlineData series,
			float spacing, float leftWidth, float rightWidth, ChartAxis axis)
	{
		// An empty range or a negative start draws nothing.
		if (startIndex >= stopIndex || startIndex < 0)
		{
			return;
		}

		// The y scale comes from the series' priceMin and priceMax fields, not from the bars
		// visited in this loop.
		final float minYValue = (float) series.priceMin;
		final float maxYValue = (float) series.priceMax;

		// One Bounds instance is reused for every bar, and each iteration overwrites all four of
		// its edges.
		Bounds rect = new Bounds(0, 0, 0, 0);
		// 涨的颜色
		paint.setColor(-246740);
		for (int i = startIndex; i < stopIndex; i++)
		{
			// Stops once the visible slots run out, so stopIndex may exceed the number of x
			// positions.
			if (i - startIndex >= axis.xPositions.length)
			{
				break;
			}
			// Wider slots use the caller's half-widths around the centre; at one pixel or less the
			// body is centred with width spacing, e.g. centre 40 and spacing 1 give 39.5 to 40.5.
			if (spacing > 1)
			{
				rect.left = axis.xPositions[i - startIndex] - leftWidth;
				rect.right = axis.xPositions[i - startIndex] + rightWidth;
			}
			else
			{
				rect.left = axis.xPositions[i - startIndex] - spacing / 2;
				rect.right = rect.left + spacing;
			}
			// Indexes past series.count still take a slot but draw nothing, and the loop keeps
			// going.
			if (i < series.count)
			{
				float top = valueToY(axis, (float) series.bars[i].high, minYValue, maxYValue);
				// The +1 lets the wick reach one pixel below the low's y.
				float bottom = valueToY(axis, (float) series.bars[i].low, minYValue, maxYValue) + 1;
				rect.top = valueToY(axis, (float) series.bars[i].open, minYValue, maxYValue);
				rect.bottom = valueToY(axis, (float) series.bars[i].close, minYValue, maxYValue);
				// Open and close can map in either order, so the body goes through normalize()
				// before the flat check; a flat body has its bottom moved up one pixel so the two
				// edges differ.
				rect.normalize();
				if (rect.bottom == rect.top)
					rect.bottom -= 1;

				// 涨、平、跌的颜色
				int color = series.bars[i].open < series.bars[i].close ? -246740
						: series.bars[i].open == series.bars[i].close ? -7 : -16711681;
				// The wick takes the bar's own colour, set before any body is drawn.
				paint.setColor(color);
				// 绘制蜡烛上影线.下影线
				canvas.drawLine(axis.xPositions[i - startIndex], top, axis.xPositions[i - startIndex], bottom, paint);

				// 方柱子宽度小于2像素时直接画线
				if (rect.right - rect.left <= 2)
				{
					paint.setColor(color);
					// 绘制蜡烛柱
					canvas.drawLine(axis.xPositions[i - startIndex], rect.top, axis.xPositions[i - startIndex],
							rect.bottom, paint);
				}
				else
				{
					// Rising bodies are drawn hollow: they are filled black, then outlined in the
					// rising colour with STROKE, and the paint goes back to FILL for the next
					// bars.
					if (color == -246740)
					{
						paint.setColor(Color.BLACK);
						canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
						paint.setColor(-246740);
						paint.setStyle(Paint.Style.STROKE);
						canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
						paint.setStyle(Paint.Style.FILL);
					}
					else
					{
						paint.setColor(color);
						// 绘制蜡烛柱
						canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
					}
				}
			}
		}
	}

	/**
	 * 绘制美国线
	 *@param canvas
	 * @param paint 画笔
	 * @param axis ChartAxis 对象
	 * @param startIndex 显示的开始坐标索引，从0开始
	 * @param stopIndex K线图数据的结束索引
	 * @param maxYValue Y点的最大值
	 * @param minYValue Y点的最小值
	 * @param spacing 柱子宽度
	 * @param leftWidth 柱子宽度大于1时, 柱子中心到左边的宽度
	 * @param rightWidth 柱子宽度大于1时, 柱子中心到右边的宽度
	 * @param series KlineData
	 */
	public static void drawOhlcBars(Canvas canvas, Paint paint, ChartAxis axis, int startIndex, int stopIndex,
			double maxYValue, double minYValue, float spacing, float leftWidth, float rightWidth, KlineData series)
	{
		if (startIndex >= stopIndex || startIndex < 0)
		{
			return;
		}

		// Unlike drawCandles, this routine takes its y range from the caller's arguments, narrowed
		// to float.
		float min = (float) minYValue;
		float max = (float) maxYValue;

		Bounds rect = new Bounds(0, 0, 0, 0);
		paint.setColor(-246740);
		for (int i = startIndex; i < stopIndex; i++)
		{
			if (i - startIndex >= axis.xPositions.length)
			{
				break;
			}
			if (spacing > 1)
			{
				rect.left = axis.xPositions[i - startIndex] - leftWidth;
				rect.right = axis.xPositions[i - startIndex] + rightWidth;
			}
			else
			{
				rect.left = axis.xPositions[i - startIndex] - spacing / 2;
				rect.right = rect.left + spacing;
			}
			if (i < series.count)
			{
				float top = valueToY(axis, (float) series.bars[i].high, min, max);
				float bottom = valueToY(axis, (float) series.bars[i].low, min, max) + 1;
				// bodyT and bodyB keep the open and close y even after rect is normalized, so the
				// open tick sits at the open price and the close tick at the close price.
				float bodyT = valueToY(axis, (float) series.bars[i].open, min, max);
				rect.top = bodyT;
				float bodyB = valueToY(axis, (float) series.bars[i].close, min, max);
				rect.bottom = bodyB;
				rect.normalize();
				if (rect.bottom == rect.top)
					rect.bottom -= 1;

				int color = series.bars[i].open < series.bars[i].close ? -246740
						: series.bars[i].open == series.bars[i].close ? -7 : -16711681;
				paint.setColor(color);
				// 方柱子宽度小于2像素时直接画线
				if (rect.right - rect.left <= 2)
				{
					// With a slot of two pixels or less, only the high-low line is drawn, with no
					// open or close ticks.
					paint.setColor(color);
					// 绘制上下影线
					canvas.drawLine(axis.xPositions[i - startIndex], top, axis.xPositions[i - startIndex], bottom, paint);
				}
				else
				{
					// The open tick runs from the left edge to the centre and the close tick from
					// the centre to the right edge, then the wick joins high and low.
					float xPos = axis.xPositions[i - startIndex];
					// 绘制开盘线
					canvas.drawLine(rect.left, bodyT, xPos, bodyT, paint);
					// 绘制收盘线
					canvas.drawLine(xPos, bodyB, rect.right, bodyB, paint);
					// 绘制上下影线
					canvas.drawLine(axis.xPositions[i - startIndex], top, axis.xPositions[i - startIndex], bottom, paint);
				}
			}
		}
	}

	/** 画折线 */
	public static void drawLineSeries(Canvas canvas, Paint paint, ChartAxis axis, double[] series, double maxYValue,
			double minYValue, int stopIndex)
	{
		try
		{
			// The line uses only the upper half of the plot: the copy's bottom becomes top plus
			// half the height truncated to int, e.g. top 0 and bottom 101 give bottom 50.
			Bounds barRect = new Bounds(axis.plotRect);
			barRect.bottom = barRect.top + ((int) (barRect.bottom - barRect.top) >> 1);

			double newMaxValue = maxYValue;
			// 当最大值等于最小值时，最大值等于最小值+1
			if (maxYValue == minYValue)
			{
				newMaxValue = minYValue + 1;
			}

			paint.setColor(-7);
			// tempTopPos holds the previous point's y, or -1 when there is none and the next point
			// starts a new run.
			float tempTopPos = -1;
			// i and j advance together from 0, and x positions are indexed by i directly, so this
			// routine has no start offset.
			for (int i = 0, j = 0; i < stopIndex; i++, j++)
			{
				// 下限
				if (j < 0)
				{
					continue;
				}

				// 超出数据长度时
				if (j >= series.length)
				{
					break;
				}

				// 若是空就断开
				if (series[j] == 2.147483647E9)
				{
					// 说明前一个为空，那这一个就是新的折线的开始点了
					tempTopPos = -1;
					continue;
				}
				// 求得第j个数据"盒顶"到坐标底线的象素距离
				double nTmp = (barRect.height() * Math.abs(series[j] - minYValue)) / Math.abs(newMaxValue - minYValue);
				// 求得第j个数据"盒顶"顶点的Y坐标
				float rect_top = (float) (barRect.bottom - (int) nTmp);
				// Points above the range are clamped just under the top, while points past bottom
				// + 1 are skipped without resetting tempTopPos, so the next segment starts from
				// the last stored y.
				if (rect_top <= barRect.top)
				{
					rect_top = barRect.top + 1;
				}
				// 如果Y值超过了范围则不画点
				if (rect_top >= barRect.bottom + 1)
				{
					continue;
				}
				if (i > 0)
				{
					if (series[j - 1] != 2.147483647E9)
					{// 如果前一个数值为空，就不画线了
						// When no y is stored, the previous value is mapped again and clamped one
						// pixel inside the half rect.
						if (tempTopPos < 0)
						{
							nTmp = (long) barRect.height() * (series[j - 1] - minYValue) / (newMaxValue - minYValue);
							tempTopPos = barRect.bottom - (int) nTmp;
							if (tempTopPos <= barRect.top)
							{
								tempTopPos = barRect.top + 1;
							}
							if (tempTopPos >= barRect.bottom)
							{
								tempTopPos = barRect.bottom - 1;
							}
						}
						// The segment runs from the previous slot to this one, with the current y
						// truncated to int.
						canvas.drawLine(axis.xPositions[i - 1], tempTopPos, axis.xPositions[i], (int) rect_top, paint);
					}
				}
				// Stored truncated so it becomes the start of the next segment.
				tempTopPos = (int) rect_top;
			}
		}
		catch (ArithmeticException e)
		{
			// An ArithmeticException ends the whole series at that point and is only printed.
			e.printStackTrace();
		}
	}

	/**
	 * 绘制macd柱
	 */
	public static void drawMacdBars(Canvas canvas, Paint paint, ChartAxis axis, int colorItem,// 用于画线的笔的颜色ARGB
			double[] series,// 绘图的数据
			double maxYValue, // Y坐标最大值
			double minYValue, // Y坐标最小值
			int startIndex, // 开始画的索引号
			int stopIndex)// 停止画的索引号
	{
		// A zero range returns before any drawing and leaves the paint colour unchanged.
		if (maxYValue - minYValue == 0)
			return;
		paint.setColor(colorItem);

		// 用来记录前那个点的top值
		double tempTopPos = -1;
		for (int i = startIndex; i < stopIndex && i <= series.length - 1; i++)
		{
			// 若是空就断开
			if (series[i] == 2.147483647E9)
			{
				// 说明前一个为空，那这一个就是新的折线的开始点了
				tempTopPos = -1;
				continue;
			}

			// 求得第i个数据顶点的Y坐标
			double nTmp;
			// For ranges above 10,000,000, numerator and denominator are both divided by 1000; in
			// exact arithmetic the ratio, and so the pixel, stays the same.
			int macd_divisor = 1;

			if ((maxYValue - minYValue) > 10000000)
			{
				macd_divisor = 1000;
			}

			nTmp = axis.plotRect.bottom -
					axis.plotRect.height() *
					((series[i] - minYValue) / macd_divisor)
					/ ((maxYValue - minYValue) / macd_divisor);
			// 0轴的Y坐标
			double macd_zero;
			// macd_zero is the y of value 0; e.g. plot top 0, bottom 100 and range -5..5 give 100
			// - 100*5/10 = 50.
			if (maxYValue < 0)
			{
				macd_zero =axis.plotRect.bottom -
						axis.plotRect.height() *
						((0 - minYValue) / macd_divisor)
						/ (Math.abs(maxYValue - minYValue) / macd_divisor);
			}
			else
			{
				macd_zero = axis.plotRect.bottom -
						axis.plotRect.height() *
						((0 - minYValue) / macd_divisor) / ((maxYValue - minYValue) / macd_divisor);
			}
			// The zero line and the bar end are both kept one pixel inside the plot, so a zero
			// outside the range pins the bars to an edge.
			if (macd_zero <= axis.plotRect.top)
			{
				macd_zero = axis.plotRect.top + 1;
			}
			if (macd_zero >= axis.plotRect.bottom)
			{
				macd_zero = axis.plotRect.bottom - 1;
			}

			if (nTmp <= axis.plotRect.top)
			{
				nTmp = axis.plotRect.top + 1;
			}
			if (nTmp >= axis.plotRect.bottom)
			{
				nTmp = axis.plotRect.bottom - 1;
			}
			// A bar is drawn only after the first index in range and only when the previous value
			// is present, so the first bar after a gap is skipped.
			if (i > startIndex)
			{
				// 如果前一个数值为空，就不画线了
				if (series[i - 1] != 2.147483647E9)
				{
					if (tempTopPos < 0)
					{
						tempTopPos = (axis.plotRect.bottom -
						axis.plotRect.height()
								*
								((series[i - 1] - minYValue) / macd_divisor)
								/ ((maxYValue - minYValue) / macd_divisor));

						if (tempTopPos <= axis.plotRect.top)
						{
							tempTopPos = axis.plotRect.top + 1;
						}
						if (tempTopPos >= axis.plotRect.bottom)
						{
							tempTopPos = axis.plotRect.bottom - 1;
						}

					}
					// Positive bars take the rising colour and negative ones the falling colour; a
					// value of exactly 0 keeps whatever colour was set last.
					if (series[i] > 0)
					{
						// 只画MACD零线上--红的
						paint.setColor(-246740);
					}
					else if (series[i] < 0)
					{
						// 只画MACD零线下--绿的
						paint.setColor(-16711681);
					}
					canvas.setDrawFilter(drawFilter);
					try
					{
						// Bars past the available slots are skipped, and any drawing exception is
						// logged while the loop continues.
						if (i - startIndex < axis.xPositions.length)
							canvas.drawLine(axis.xPositions[i - startIndex], (float) macd_zero, axis.xPositions[i
									- startIndex], (float) nTmp, paint);
					}
					catch (Exception e)
					{
						Logger.log("JQuoteDraw", "绘制MACD线异常，原因是：" + e.getMessage());
					}
				}
			}
			tempTopPos = nTmp;
		}
	}

	/** 画点 */
	public static void drawDots(Canvas canvas, Paint paint, ChartAxis axis, int colorItem, double[] series,
			double maxYValue, double minYValue, int startIndex, int stopIndex, float spacing)
	{
		try
		{
			Bounds barRect = new Bounds(axis.plotRect);
			// A zero range returns before drawing.
			if (maxYValue - minYValue == 0)
				return;

			paint.setColor(colorItem);

			// A negative start is raised to 0 so the slot index i - startIndex is never negative.
			if (startIndex < 0)
			{
				startIndex = 0;
			}

			float pointSize = 1.0f;
			// Slots wider than 6 px get dots of radius 2.5, and the rect shrinks by 1.25 px at top
			// and bottom so those dots sit a little further inside.
			if (spacing > 6)
			{

				pointSize = 2.5f;
				barRect.top += 5 / 4f;
				barRect.bottom -= 5 / 4f;

			}

			// j always equals i here, so the series index and the slot index stay in step.
			for (int i = startIndex, j = startIndex; i < stopIndex; i++, j++)
			{
				// 下限
				if (j < 0)
				{
					continue;
				}
				// 到了最后
				if (j >= series.length)
				{
					break;
				}

				// 空数值
				if (series[j] == 2.147483647E9)
					continue;

				// 求得第j个数据到坐标底线的象素距离
				double nTmp;

				// Same scale as the line routines but over the full rect: height 100, range 0..50
				// and value 20 give 40, so y = bottom - 40.
				nTmp = barRect.height() * (Math.abs(series[j] - minYValue)) / Math.abs(maxYValue - minYValue);
				double bar_top = barRect.bottom - nTmp;

				if (bar_top <= barRect.top)
				{
					bar_top = barRect.top + 1;
				}

				// Points past bottom + 1 are skipped rather than clamped.
				if (bar_top >= barRect.bottom + 1)
				{
					continue;
				}

				if (series[j] != 2.147483647E9)
				{
					canvas.drawCircle(axis.xPositions[i - startIndex], (float) bar_top, pointSize, paint);
				}
			}
		}
		catch (Exception e)
		{
			// Any exception, such as a slot index past axis.xPositions, stops the remaining dots
			// and is only printed.
			e.printStackTrace();
		}
	}

	/** 画带偏移的折线 */
	public static void drawLineSeries(Canvas canvas, Paint paint, ChartAxis axis, int colorItem, double[] series,
			double maxYValue, double minYValue, int startIndex, int stopIndex, int offset, int step)
	{
		try
		{
			Bounds barRect = new Bounds(axis.plotRect);

			// A zero range draws nothing.
			if (maxYValue == minYValue)
			{
				return;
			}

			paint.setColor(colorItem);

			if (startIndex < 0)
			{
				startIndex = 0;
			}

			// 用来记录前那个点的top值
			double tempTopPos = -1;

			for (int i = startIndex; i < stopIndex; i++)
			{
				// offset shifts the series right by that many slots: with offset 2, slot i draws
				// series[i - 2], and the first two indexes are skipped.
				int j = i - offset;
				if (j < 0)
				{
					continue;
				}
				if (j >= series.length)
				{
					break;
				}
				// 若是空就断开
				if (series[j] == 2.147483647E9)
				{
					// A gap clears the stored y so the next present value starts a new run.
					tempTopPos = -1;
					continue;
				}

				double nTmp;

				nTmp = barRect.height() * (Math.abs(series[j] - minYValue)) / Math.abs(maxYValue - minYValue);
				double bar_top = barRect.bottom - nTmp;

				if (bar_top <= barRect.top)
				{
					bar_top = barRect.top + 1;
				}

				if (bar_top >= barRect.bottom + 1)
				{
					continue;
				}

				// A segment needs a previous slot in this call and a present previous value; the
				// first index only records its y.
				if (i > startIndex)
				{
					if (j > 0 && series[j - 1] != 2.147483647E9)
					{
						if (tempTopPos < 0)
						{
							// When no start y is stored it is recomputed, with the mapped height
							// divided by step before subtracting; step 1 gives the plain mapping.
							nTmp = barRect.bottom - barRect.height() * (series[j - 1] - minYValue)
									/ (maxYValue - minYValue) / step;
							tempTopPos = nTmp;
							if (tempTopPos <= barRect.top)
							{
								tempTopPos = barRect.top + 1;
							}
							if (tempTopPos >= barRect.bottom)
							{
								tempTopPos = barRect.bottom - 1;
							}
						}

						// The canvas keeps this filter after the call returns.
						canvas.setDrawFilter(drawFilter);
						// The segment starts at slot i - startIndex - 1, and segments whose slot
						// is past the x positions are skipped.
						if (i - startIndex < axis.xPositions.length)
							canvas.drawLine(axis.xPositions[i - startIndex - 1], (float) tempTopPos,
									axis.xPositions[i - startIndex], (float) bar_top, paint);
					}
				}
				tempTopPos = bar_top;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** 画成交量 */
	public static void drawVolumeBars(Canvas canvas, Paint paint, int startIndex, int stopIndex,
			KlineData series, float spacing, float leftWidth, float rightWidth, ChartAxis axis)
	{
		Bounds rect = new Bounds(0, 0, 0, 0);
		boolean isRising = true;// 是不是涨的颜色
		// min and max come from the series' indicator range and are truncated to long before
		// mapping.
		double min = series.indicatorMin;
		double max = series.indicatorMax;
		paint.setColor(-246740);
		for (int i = startIndex; i < stopIndex; i++)
		{
			// Drawing ends at series.count or when the slots run out, and a null bar ends the
			// whole method.
			if (i >= series.count || i - startIndex >= axis.xPositions.length)
				break;
			if (series.bars[i] == null)
			{
				return;
			}
			if (spacing > 1)
			{
				rect.left = axis.xPositions[i - startIndex] - leftWidth;
				rect.right = axis.xPositions[i - startIndex] + rightWidth;
			}
			else
			{
				rect.left = axis.xPositions[i - startIndex] - spacing / 2;
				rect.right = rect.left + spacing;
			}
			// The top maps the volume on a 0..max scale (bottom 100, height 100, max 1000 and
			// volume 250 give 75); the bottom maps 0 on the min..max scale plus one pixel.
			float bodyT = valueToYLong(axis, (long) series.bars[i].volume, 0, (long) max);
			rect.top = bodyT;
			float bodyB = valueToYLong(axis, 0, (long) min, (long) max) + 1;
			rect.bottom = bodyB;

			// Here open equal to close counts as rising, unlike drawCandles, which gives flat bars
			// a colour of their own.
			if (series.bars[i].open <= series.bars[i].close)
			{
				if (!isRising)
				{
					// 切换到红色
					paint.setColor(-246740);
					isRising = true;
				}
			}
			else
			{
				if (isRising)
				{
					// 切换到绿色
					paint.setColor(-16711681);
					isRising = false;
				}
			}

			// 方柱子宽度小于2像素时直接画线
			if (rect.right - rect.left <= 2)
			{
				// 绘制蜡烛柱
				if (isRising)
				{
					paint.setColor(-246740);
				}
				else
				{
					paint.setColor(-16711681);
				}
				// Narrow bars are a single line on the slot's right edge.
				canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, paint);
			}
			else
			{
				// 绘制蜡烛柱
				if (isRising)
				{
					// Rising bars are outlined only, one pixel shorter at the bottom, and the
					// style goes back to FILL; falling bars are filled.
					paint.setColor(-246740);
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom - 1, paint);
					paint.setStyle(Paint.Style.FILL);
				}
				else
				{
					paint.setColor(-16711681);
					canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
				}
			}
		}
	}
}
