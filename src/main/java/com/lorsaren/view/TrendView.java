/*
 * Draws an intraday trend chart and lets the user inspect single minutes with a crosshair and an
 * info panel. The chart has price and average-price lines on a grid centred on the previous close,
 * per-minute volume bars, an optional amount line and open/close time labels. Data enters through
 * setDataSource or notifyDatasetChanged, which pull TrendData from the TrendSource and rebuild
 * both grids in updateLayout; onViewSizeChanged must have created chartRect first, or the layout
 * step throws and the exception is ignored. When data is present, each onDraw copies the start
 * index, price range, volume range and reference price out of TrendData into fields that
 * drawPriceLines, drawVolumeBars and the crosshair code then read. onTouchEvent and onLongClick
 * share selectedIndex, crosshairY, the scroll coordinates and the tap flags with a Handler that
 * runs the delayed single-tap and guard tasks.
 */
package com.lorsaren.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import common.util.Codec;
import base.util.log.Logger;

import com.brilaria.util.Bounds;
import com.brilaria.util.KlineRecord;
import com.brilaria.util.Point;
import com.brilaria.util.TextMetrics;
import com.brilaria.util.TextDrawer;
import com.garsanex.chart.AppSettings;
import com.garsanex.chart.ChartDrawer;
import com.garsanex.chart.model.ChartAxis;
import com.market.trend.TrendSource;
import com.market.trend.model.TradingDay;
import com.market.trend.model.TrendData;
import com.market.trend.model.TrendInfo;
import com.market.trend.util.DateUtil;
import com.lorsaren.R;
import com.lorsaren.app.render.RenderFlags;

/**
 * Inherited members used below include mainPaint, showingDetail, longPressed, swipeDirection,
 * pageWidth, pathBuilder, redraw and the listener fields.
 */
public class TrendView extends TechnicalLineView {
	/**
	 * Static, so every TrendView instance serialises its double-tap flag updates in onTouchEvent
	 * on this one object.
	 */
	static final Object LOCK = new Object();
	
	private boolean isMainView = true;		// 当前图形是界面上的K线图或是全屏的K线图
	
	/**
	 * Null until onViewSizeChanged runs; updateLayout, getInfoPanelRect and onDraw dereference it.
	 */
	private Bounds chartRect;					// + 客户绘图区域
	/**
	 * Holds two meanings during one onDraw: data.startIndex while the price lines are drawn, then
	 * data.volumeStartIndex for the volume bars and the crosshair price range.
	 */
	private long startIndex;				// + 可见区前数据点数
	/**
	 * Set to the full data count in onDraw and used as an exclusive end index, not as a count
	 * after startIndex.
	 */
	private int visibleCount;				// + 可见区数据点数
	/**
	 * Stays -1 until notifyDatasetChanged reads it; it selects the market kind for the info panel
	 * and whether the amount series is drawn (types 0 and 20).
	 */
	private byte chartType = -1;				// 数据更新时最近一次取得的走势类型
	/**
	 * Indexes both the TrendData arrays and priceGrid.xPositions; onDraw clamps it to
	 * 0..dataCount-1 before the crosshair is drawn.
	 */
	private int selectedIndex; // 当前选择的数据索引
	/**
	 * Set during MOVE when the finger strays more than 5 px from the press point while the
	 * crosshair shows; TapRunnable then keeps the crosshair instead of hiding it.
	 */
	boolean crosshairMoved = false; // 是否进入了十字光标移动状态
	                                    
	private float crosshairY = 0; // 十字光标Y坐标
	/**
	 * Keeps the crosshair at the same relative height across layout changes: with ratio 0.5 and a
	 * price area from 1 to 201, updateLayout puts crosshairY at 101.
	 */
	private float crosshairRatio = 1; // 十字光标Y坐标占价量分割线的比例
	/**
	 * This field and the next three are refreshed from TrendData at the start of each onDraw and
	 * keep their old values when stockData is null.
	 */
	private float prevClose;				// + 昨收/结算
	private float highPrice;				// + 最高价
	private float lowPrice;					// + 最低价
	private long volumeRange;				// + 最大成交量

	/**
	 * Updated on DOWN only while the crosshair is hidden; the swipe distance and the double-tap
	 * distance check are measured from here.
	 */
	private float downX = 0; // 按下时前X坐标
	private float downY = 0; // 按下时前Y坐标
	/**
	 * Updated on every DOWN; a long press opens the crosshair here, and crosshair drags are
	 * measured against it.
	 */
	private float pressX = 0; // 发现长按通知时X坐标
	private float pressY = 0; // 发现长按通知时Y坐标
	/**
	 * Zero means not yet seeded; the first MOVE after a reset copies the finger position in.
	 */
	float lastX = 0; // 前X坐标
	float lastY = 0; // 前Y坐标
	/**
	 * Accumulated cursor position, clamped in MOVE to the plot and to the last data point; UP
	 * seeds it when still zero so the next DOWN can measure the tap distance.
	 */
	float scrollX = 0; // 移动时前X坐标
	float scrollY = 0; // 移动时前Y坐标
	                                         
	/**
	 * Its canvas and line height are reset at the start of each onDraw.
	 */
	private TextDrawer textDrawer = new TextDrawer(null, getRowHeight());

	/**
	 * Set by drawInfoPanel to the unshrunk panel bounds; moveCrosshair ignores touches inside it,
	 * and TapRunnable only hides the crosshair once it exists.
	 */
	Bounds crossRect; // 信息面板区域
	private Bounds headerRect = new Bounds(0, 0, 0, 0); // 信息头区域
	private Bounds volumeRect = new Bounds(0, 0, 0, 0); // 底部量分割区域
	
	/**
	 * updateLayout gives this grid 4 rows and the volume grid 2 rows; drawPriceLines and
	 * drawTimeAxis index yPositions with those counts.
	 */
	private ChartAxis priceGrid = new ChartAxis(); // 价网格
	private ChartAxis volumeGrid = new ChartAxis(); // 量网格
	
	private TrendData stockData; // 走势数据
	private TrendSource dataSource = null;
	
	public TrendView(Context context) {
		super(context);
	}

	public TrendView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TrendView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 获得数据数组在指定范围内与指定标准值的最大差值
	 * 
	 * @param values 数据数组
	 * @param start 起始索引，包含
	 * @param end 终止索引，不包含
	 * @param standard 标准值
	 * @return 最大差值
	 */
	private static float maxDeviation(float[] values, long start, int end, float standard) {
		// Returns 0 for an empty range. Example: values {99, 103, 100} with standard 100 give 3.
		float max = 0;
		for (int i = (int)start; i < end; ++i) {
			if (Math.abs(values[i] - standard) > max) {
				max = Math.abs(values[i] - standard);
			}
		}
		
		return max;
	}
	
	private static int colorFor(float value, float standard) {
		// Returns the first colour below standard, the second above it and -7 on equality;
		// drawPriceLines and drawVolumeBars use the same three values for the same cases.
		return value < standard ? -16732087 : (value > standard ? -246740 : -7);
	}

	/**
	 * Scans the trading dates for the entry whose day number equals day and returns the seconds of
	 * the entry before it plus 86400. Returns 0 when no entry matches or the match is the first
	 * entry.
	 */
	private long timeAt(int day) {
		TrendInfo stockTrend = dataSource.getTrendInfo();
		int count = stockTrend.dates.length;
		TradingDay[] days = new TradingDay[count];
		KlineRecord dateTime = new KlineRecord();
		for (int i = 0; i < count; ++i) {
			days[i] = new TradingDay();
			dateTime.set(stockTrend.dates[i]);
			days[i].day = DateUtil.toDayNumber(dateTime);
			if (days[i].day == day && i > 0) {
				dateTime.set(stockTrend.dates[i - 1]);
				
				return DateUtil.toSeconds(dateTime) + 24 * 60 * 60;
			}
		}
		
		return 0;
	}
	
	private static String formatMinutes(long minutes) {
		// Shifts a minute offset by 8 hours and wraps it into a 24-hour clock. Example: 90 gives
		// hour 1, min 30 and h = 33 % 24 = 9, so "09:30". For -30, Java truncation gives hour 0
		// and min -30, so the hour is lowered to -1, h = 31 % 24 = 7 and m = 30, so "07:30". The
		// added 24 keeps h non-negative before the modulo.
		long hour = minutes / 60;
		long min = minutes % 60;
		long h = (min < 0 && min != 0 ? hour - 1 : hour) + 8 + 24;
		h %= 24;
		long m = (min + 60) % 60;
		return new StringBuilder(String.valueOf(Codec.twoDigits(h))).append(":")
				.append(Codec.twoDigits(m)).toString();
	}
	
	private void drawPriceLines(Canvas canvas, Paint paint) {
		// Draws the price-scale labels, then the average-price and price lines, on a scale
		// symmetric about prevClose. Example: prevClose 100, high 104 and low 97 give max = max(4,
		// 3) = 4 and, with 4 rows, step 2, so the band runs from 96 to 104.
		if (stockData == null || dataSource == null) {
			return;
		}
		
		TrendData data = this.stockData;
		float referencePrice = this.prevClose;
		byte decimals = getDecimals();
		paint.setColor(-8618884);

		float[] priceLine = data.prices;
		float[] averageLine = data.averagePrices;
		
		float min = Math.min(Math.min(this.highPrice, this.lowPrice), referencePrice);
		float max = Math.max(Math.max(this.highPrice, this.lowPrice), referencePrice);
		// When high equals low (flat or not yet set), the half-range comes from the largest
		// deviation of either series from prevClose over startIndex..visibleCount.
		if (this.highPrice == this.lowPrice) {
			max = Math.max(maxDeviation(priceLine, startIndex, visibleCount, this.prevClose), maxDeviation(averageLine, startIndex, visibleCount, this.prevClose));
		} else {
			max = Math.max(this.highPrice - referencePrice, referencePrice - min);
		}
		
		float dcLower = referencePrice;
		int r = priceGrid.divisions / 2;
		// Keeps step positive so upper and lower differ: with every price at 100, max becomes 1,
		// step 0.5 and the band 99 to 101.
		if (max <= 0) {
			max = 1f;
		}
		
		float step = max / r;
		
		int beginIndex = 0;
		if (startIndex != 0) {
			beginIndex = (int)startIndex;
		}
		
		ChartAxis chart = priceGrid;
		float a = 0;
		float c = 0;
		Bounds textRect = new Bounds(a, 0, c, 0);
		int padding = 1;
		int rightPad = 1;
		// Row index of the prevClose label, 2 for a 4-row grid. Rows below it keep the colour set
		// next, this row gets -7 and the rows above get -246740, matching colorFor's below, equal
		// and above colours.
		int area = (chart.divisions + 1) / 2;
		paint.setColor(-16732087);
		float advancedSize = paint.getTextSize();
		float textSize = advancedSize * 0.8f;
		paint.setTextSize(textSize);
		// With no positive reference price the labels are skipped, but the lines are still drawn.
		if (referencePrice > 0) {
			// Labels run from the bottom row (yPositions[0]) upward. The factor 2 equals divisions/2 for
			// the 4-row grid that updateLayout sets. With prevClose 100 and step 2, the labels are
			// 96, 98, 100, 102 and 104.
			float priceValue = dcLower - 2f * step;
			for (int i = 0; i < chart.divisions + 1; ++i) {
				if (i == area) {
					paint.setColor(-7);
				} else if (i == area + 1) {
					paint.setColor(-246740);
				}
				
				float y = chart.yPositions[i];
				textRect.left = chartRect.left + padding;
				textRect.right = chart.plotRect.left - rightPad;
				int offset = getRowHeight() / 2;
				textRect.bottom = (float) (offset + y);
				textRect.top = (float) (y - offset);

				
				String priceText = Codec.formatPrice(priceValue, decimals);
				// The bottom label is drawn above its grid line and the top label (row 4) below
				// its line, so neither leaves the plot; the middle labels are centred on their
				// lines.
				if (i == 0) {
					textRect.bottom = (float) y;
					textRect.top = (float) (y - getRowHeight() - 1);
					
					textDrawer.drawAligned(priceText, textRect, 33, paint);
				} else if (i == 4) {
					textRect.bottom = (float) (getRowHeight() + y + 1);
					textRect.top = y;
					
					textDrawer.drawAligned(priceText, textRect, 9, paint);
				} else {
					textDrawer.drawAligned(priceText, textRect, 17, paint);
				}
				
				priceValue += step;
			}
		}
		
		// Restores the size that was cut to 80% for the labels, because the same Paint draws
		// everything after this.
		paint.setTextSize(advancedSize);
		// upper and lower are the values that ChartDrawer maps to the top and bottom of priceGrid.
		float upper = referencePrice + (priceGrid.divisions / 2) * step;
		float lower = referencePrice - (priceGrid.divisions / 2) * step;
		if (visibleCount == 0) {
			return;
		}
		
		if (decimals == 0) {
			decimals = 1;
		}
		
		int lineColor = -256;
		// The series are copied to double[] for drawLineSeries; the average line is drawn first so
		// the price line lies over it.
		double[] rawLineData = new double[averageLine.length];
		for (int i = 0; i < averageLine.length; i++)
			rawLineData[i] = averageLine[i];
		
		ChartDrawer.drawLineSeries(canvas, paint, priceGrid, lineColor, rawLineData, upper, lower, 0, visibleCount, 0, decimals);
		lineColor = -7;
		rawLineData = new double[priceLine.length];
		for (int i = 0; i < priceLine.length; i++)
			rawLineData[i] = priceLine[i];
		
		ChartDrawer.drawLineSeries(canvas, paint, priceGrid, lineColor, rawLineData, upper, lower, 0, visibleCount, 0, decimals);
		rawLineData = null;
	}
	
	/**
	 * 绘制量
	 * 
	 * @param canvas 绘图面
	 * @param paint 绘图风格
	 * @param volumeGrid 量衬网格
	 * @param volumes 量数组
	 * @param prices 价格数组
	 * @param volumeRange 最大量
	 * @param startIndex 起始索引
	 * @param visibleCount 可见数据点数
	 * @param yesterday 昨日收盘/结算
	 */
	private static void drawVolumeBars(Canvas canvas, Paint paint, ChartAxis volumeGrid, long[] volumes, float[] prices, long volumeRange, long startIndex, int visibleCount, float yesterday) {
		// Draws one vertical bar per minute from startIndex up to the exclusive end visibleCount,
		// bounded by both array lengths. A rise against the previous price, or against yesterday
		// for index 0, uses one colour and a fall the other; an unchanged price keeps the previous
		// bar's colour.
		int currentColor = -246740;
		paint.setColor(currentColor);
		
		for (int i = (int)startIndex; i < visibleCount && i <= volumes.length - 1 && i <= prices.length - 1; ++i) {
			// Zero-volume minutes draw nothing and leave the carried colour unchanged.
			if (volumes[i] - 0 == 0) {
				continue;
			}
			
			float prevPrice = yesterday;
			if (i > 0) {
				prevPrice = prices[i - 1];
			}
			
			float curPrice = prices[i];
			if (curPrice > prevPrice) { // 涨了
				currentColor = -246740;
			} else if (curPrice < prevPrice) { // 跌了
				currentColor = -16732087;
			}
			
			paint.setColor(currentColor);
			currentColor = paint.getColor();
			
			float volumeY = volumeGrid.plotRect.bottom;
			// The bar height is proportional to volume over the range: plot height 100, range 5000
			// and volume 1250 put the top 25 px above the bottom.
			if (volumeRange != 0) {
				volumeY = volumeGrid.plotRect.bottom - (volumes[i] - 0) * volumeGrid.plotRect.height()
						/ (volumeRange - 0);
			}
			
			// Clamped 1 px inside the plot at the top and at least 1 px above the bottom, so every
			// non-zero bar stays visible.
			if (volumeY <= volumeGrid.plotRect.top) {
				volumeY = volumeGrid.plotRect.top + 1;
			} 
			if (volumeY > volumeGrid.plotRect.bottom - 1) {
				volumeY = volumeGrid.plotRect.bottom - 1;
			}
			
			canvas.drawLine(volumeGrid.xPositions[i], volumeGrid.plotRect.bottom,
					volumeGrid.xPositions[i], (int)volumeY - 1, paint);
		}
	}
	
	/**
	 * 绘制信息面板
	 * 
	 * @param paint 绘图风格
	 */
	private void drawInfoPanel(Paint paint) {
		// Fills seven rows for selectedIndex: time, price, average, change, change percent,
		// volume, and amount or open interest. The caller ensures stockData is non-null and
		// selectedIndex is in range.
		Bounds panelRect = getInfoPanelRect();
		crossRect = new Bounds(panelRect.left, panelRect.top, 
				panelRect.left + panelRect.width(), panelRect.top + panelRect.height());
		panelRect.left += 1;
		panelRect.right -= 1;
		panelRect.bottom -= 1;
		
		int itemCount = 7;
		String[] itemValues = new String[itemCount];
		int[] itemColors = new int[itemCount];

		TrendData data = this.stockData;
		float referencePrice = data.preClose;
		byte decimals = getDecimals();
		float[] priceLine = data.prices;
		float[] averageLine = data.averagePrices;
		long[] volumes = data.volumes;
		double[] amount = data.amounts;
		boolean richInfo = isExpanded();		// 展开模式
		
		int index = 0;
		// In compact mode the formatted date is written before the hour and minute; in expanded
		// mode only the time is shown.
		int delta = richInfo ? 0 : 1;
		String dateInfo = "";
		if (dataSource != null) {
			// A negative minute offset belongs to the previous trading day's session, so the base
			// time comes from timeAt instead of today's midnight.
			int d = dataSource.minuteOffsetAt(selectedIndex);
			StringBuffer timeString = new StringBuffer();
			TradingDay day = dataSource.getTradingDay();
			
			long now = day.time;
			now -= (now % 86400);
			long time = 0;
			if (d < 0) { // 属于前一交易日的时段
				time = timeAt(day.day);
			}else {
				time = now;
			}

			// Example: offset 90 adds 90 * 60 + 28800 = 34200 seconds, 9.5 hours after the day
			// base.
			time += d * 60 + 28800L; // 加上东八区时差
			
			KlineRecord dateTime = new KlineRecord();
			DateUtil.toDateTime(time, dateTime);
			if (delta != 0) {
				timeString.append(dateTime.format(false));
			}
			
			timeString.append(" ").append(Codec.twoDigits(dateTime.hour)).append(":")
					.append(Codec.twoDigits(dateTime.minute));
			dateInfo = timeString.toString();
		} else {
			dateInfo = "";
		}
		
		itemValues[index++] = dateInfo;
		
		// 画字符串
		itemValues[index++] = Codec.formatPrice(priceLine[selectedIndex], decimals);
		itemValues[index++] = Codec.formatPrice(averageLine[selectedIndex], decimals);
		itemValues[index++] = Codec.formatPrice(priceLine[selectedIndex]
				- referencePrice, decimals);
		// Example: price 102 against 100 gives 2 with two decimals, then "%" is appended; a zero
		// reference shows "-" instead.
		itemValues[index++] = Codec.formatPrice((priceLine[selectedIndex] - referencePrice)*100 / referencePrice, 2);
		String v = itemValues[index - 1];
		itemValues[index - 1] = referencePrice == 0 ? "-" : new StringBuilder(
				String.valueOf(v)).append("%").toString();
		
		// Market kind 1 shows the raw volume and the amount truncated to a whole number, labelled
		// as open interest; other kinds use formatted amounts, with the source's volume unit for
		// the volume.
		int x = AppSettings.getMarketKind(chartType);
		if(x == 1){
			itemValues[index++] = String.valueOf(volumes[selectedIndex]);
			itemValues[index++] = String.valueOf((long)amount[selectedIndex]);
		}else{
			itemValues[index++] = Codec.formatAmount(volumes[selectedIndex], 0, true, dataSource.getTrendInfo().volumeUnit);
			itemValues[index++] = Codec.formatAmount(amount[selectedIndex], decimals, true, 1);
		}
		
		// The colours follow the same item order as the values.
		index = 0;
		itemColors[index++] = -3872769;
		itemColors[index++] = colorFor(priceLine[selectedIndex], referencePrice);
		itemColors[index++] = colorFor(averageLine[selectedIndex], referencePrice);
		itemColors[index++] = colorFor(priceLine[selectedIndex], referencePrice);
		itemColors[index++] = colorFor(priceLine[selectedIndex], referencePrice);
		itemColors[index++] = Color.YELLOW;
		
		itemColors[index++] = x == 1 ? Color.YELLOW : -16588044;
		
		int headerHeight = getRowHeight();
		
		String[] dataTypes = {"时间","价格","均价","涨跌","涨幅", "分量", AppSettings.getMarketKind(chartType) == 1 ? "持仓" : "金额"};
		// Each item after the time gets a label. In expanded mode the label takes its own row
		// above the value (1 + 6 * 2 = 13 rows, the expanded panel height); in compact mode the
		// label and the value share one row with different alignments.
		for (int i = 0; i < itemCount; ++i) {
			if (i != 0) {
				panelRect.bottom = panelRect.top + headerHeight;
				paint.setColor(-7);
				textDrawer.drawLabel(dataTypes[i], panelRect, 17, paint);
				
				if (isExpanded()) {
					panelRect.top += headerHeight;
				}
			}
			
			panelRect.bottom = panelRect.top + headerHeight;
			paint.setColor(itemColors[i]);
			textDrawer.drawAligned(itemValues[i], panelRect, 20, paint);
			panelRect.top += headerHeight;
		}
	}

	/**
	 * 绘制底部量坐标轴
	 * 
	 * @param paint 绘图风格
	 * @param volumeGrid 量衬网格
	 * @param volumeRange 成交量范围
	 */
	private void drawTimeAxis(Paint paint, ChartAxis volumeGrid, long volumeRange) {
		// Writes the volume scale labels at grid rows 1 and 2 as one and two units. Example: range
		// 10000 over 2 rows gives 5000 in the middle and 10000 at the top; a range below the row
		// count uses unit 1, and a zero range writes "0" on both rows.
		if (dataSource != null) {
			long unit = volumeRange / this.volumeGrid.divisions; // 每个刻度代表的值
			if (volumeRange < this.volumeGrid.divisions) {
				unit = 1;
			}
			if (volumeGrid.divisions > 0) {
				float advancedSize = paint.getTextSize();
				float textSize = advancedSize * 0.8f;
				paint.setTextSize(textSize);
				if (volumeRange > 0) { // 分量有数据时
					long labelValue = unit;
					for (int i = 1; i < 3; ++i) {
						String valueText = Codec.formatAmount(labelValue, 0, true, dataSource.getTrendInfo().volumeUnit);
						int fontHeight = getRowHeight();

						if (labelValue >= 0) {
							Bounds valueRect = new Bounds(0, 0, 0, 0);
							valueRect.left = chartRect.left + 1;
							valueRect.right = volumeGrid.plotRect.left - 1;
							valueRect.bottom = volumeGrid.yPositions[i] - 1 * (fontHeight / 2);
							valueRect.top = valueRect.bottom + fontHeight;
							paint.setColor(Color.YELLOW);
							// The top label sits below the grid line so that it stays inside the
							// volume area.
							if (i == 2) {
								valueRect.top = volumeGrid.yPositions[i];
								valueRect.bottom = valueRect.top + fontHeight;
								
								textDrawer.drawAligned(valueText, valueRect, 9, paint);
							} else {
								textDrawer.drawAligned(valueText, valueRect, 17, paint);
							}
						}
						
						labelValue += unit;
					}
				} else { // 分量数据为零时，只画零
					for (int i = 1; i < 3; ++i) {
						int fontHeight = getRowHeight();
						if (0 >= 0) {
							Bounds valueRect = new Bounds(0, 0, 0, 0);
							valueRect.left = chartRect.left + 1;
							valueRect.right = volumeGrid.plotRect.left - 1;
							valueRect.bottom = volumeGrid.yPositions[i] - 1 * (fontHeight / 2);
							valueRect.top = valueRect.bottom + fontHeight;
							paint.setColor(Color.YELLOW);

							if (i == 2) { // 最后一个
								valueRect.top = volumeGrid.yPositions[i];
								valueRect.bottom = valueRect.top + fontHeight;
								textDrawer.drawAligned("0", valueRect, 9, paint);
							} else {
								textDrawer.drawAligned("0", valueRect, 17, paint);
							}
						}
					}
				}
				
				paint.setTextSize(advancedSize);
			}
		}
	}
	
	/**
	 * 改变网格数量与尺寸。计算列坐标数组、留出指定数量空间的列标签数组、行坐标数组
	 * 
	 * @param grid 网格
	 * @param rowCount 行数
	 */
	private void resizeGrid(ChartAxis grid, int rowCount) {
		// Fills grid.xPositions with one x per minute column, labelX with the left edge, middle
		// column and right edge, and yPositions with evenly spaced rows from bottom to top.
		// Non-positive row counts leave the grid unchanged.
		if (grid == null || rowCount <= 0) {
			return;
		}
		
		grid.divisions = rowCount;
		
		// 计算列坐标
		int columnCount = 0;
		if (dataSource != null) {
			columnCount = dataSource.getMinuteCount();
		} else {
			// Without a data source a fixed column count is used.
			columnCount = 0x5a0;
		}
		
		// The arrays only grow and are reused otherwise, so xPositions.length can exceed columnCount.
		if (columnCount > grid.xCapacity) {
			grid.xPositions = new float[columnCount];
			grid.xCapacity = columnCount;
		}
		// The first column sits at left + 1 and each next column one span further right: a plot
		// 241 wide with 241 columns gives a span of 1.
		float columnSpan = (grid.plotRect.width() - 1) / (columnCount - 1);
		grid.xPositions[0] = grid.plotRect.left + 1;
		for (int i = 1; i < columnCount; ++i) {
			grid.xPositions[i] = grid.xPositions[i - 1] + columnSpan;
		}
		
		// 计算列标签
		grid.labelCount = 2; // 初始为2段
		if (grid.labelCount + 1 > grid.labelCapacity) {
			grid.labelX = new float[grid.labelCount + 1];
			grid.labelCapacity = grid.labelCount + 1;
		}
		
		grid.labelX[0] = grid.plotRect.left;
		int columnGap = columnCount / grid.labelCount;
		for (int i = 1; i < grid.labelCount; ++i) {
			grid.labelX[i] = grid.xPositions[i * columnGap];
		}
		grid.labelX[grid.labelCount] = grid.plotRect.right;
		
		// 计算行坐标
		grid.divisionHeight = (int)(grid.plotRect.height() / grid.divisions);
		if (grid.divisions + 1 > grid.yCapacity) {
			grid.yPositions = new float[grid.divisions + 1];
			grid.yCapacity = grid.divisions + 1;
		}
		float yGap = grid.plotRect.height() / grid.divisions;
		grid.yPositions[0] = grid.plotRect.bottom;
		for (int i = 1; i < grid.divisions; ++i) {
			grid.yPositions[i] = grid.yPositions[i - 1] - yGap;
		}
		grid.yPositions[grid.divisions] = grid.plotRect.top; 
	}
	
	/**
	 * Maps a touch inside the price plot to a column with ChartDrawer.findSegment and shows the
	 * crosshair there. Touches outside the plot or at or below volumeRect.bottom hide the
	 * crosshair. While the crosshair already shows, a touch on the info panel keeps the current
	 * index.
	 */
	final void moveCrosshair(float x, float y) {
		if (dataSource == null) {
			return;
		}
		
		boolean inChart = x > this.priceGrid.plotRect.left && x < this.priceGrid.plotRect.right
				&& y > this.priceGrid.plotRect.top && y < this.priceGrid.plotRect.bottom;
		if (inChart) {
			if (showingDetail) {
				boolean inCursor = false;
				Bounds cursorRect = crossRect;
				if (cursorRect != null) {
					Bounds rect1 = cursorRect;
					Point point = new Point(x, y);
					float minX = Math.min(rect1.left, rect1.right);
					float maxX = Math.max(rect1.left, rect1.right);
					
					if (!(point.x < minX) 
							&& !(point.x > maxX)) {
						// 检测Y
						float minY = Math.min(rect1.top, rect1.bottom);
						float maxY = Math.max(rect1.top, rect1.bottom);
						if (!(point.y < minY) 
								&& !(point.y > maxY)) {
							inCursor = true;
						}
					}
					
					if (!inCursor) { // 不在信息面板上时才移动光标
						selectedIndex = ChartDrawer.findSegment(x, priceGrid.xPositions);
					}
				}
			} else {
				selectedIndex = ChartDrawer.findSegment(x, priceGrid.xPositions);
			}
			
			// An index equal to the count still passes here; onDraw clamps it to the last point
			// before use.
			if (selectedIndex < 0 || selectedIndex > getDataCount()) {
				return;
			}
			
			crosshairY = y;
			if (y >= volumeRect.bottom) {
				resetCrosshair();
			} else {
				showingDetail = true;
				redraw();
			}
		} else {
			resetCrosshair();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
	}

	/**
	 * 重新计算图形元素布局
	 */
	private void updateLayout() {
		// Splits chartRect into a zero-height header, a price area taking 2/3 of the height left
		// after one row, a volume area below it and a bottom row for the time labels. Example:
		// height 310 and row height 10 give a price area from 1 to 200, volume from 200 to 300 and
		// labels from 300 to 310. Throws while chartRect is null.
		float chartLeft = chartRect.left;
		float chartMaxX = chartRect.right;
		float chartTop = chartRect.top + 0;
		float chartBottom = chartRect.bottom - 0;
		float chartHeight = chartRect.height() - 0 - 0;
		
		// 划分信息头
		headerRect.set(chartLeft, chartTop, chartMaxX, chartTop);
		float headerHeight = getRowHeight();

		// 划分价及量
		String volumeLabel = "8888";
		if (stockData != null) {
			TrendData data = stockData;
			volumeLabel = Codec.formatPrice((double) data.highPrice, data.decimals); // 最高价格
		}
		// The left label column is as wide as the formatted highest price, or "8888" before data
		// arrives.
		int gridLeft = measureWidth(volumeLabel);
		
		// 划分底部量标签
		volumeRect.set(gridLeft + 1, chartBottom, chartMaxX, chartBottom);
		
		// 计算价主图网格
		float priceTop = chartTop + 1;
		float priceBottom = (float)(chartTop + (chartHeight - headerHeight) * 2/3);
		priceGrid.regionRect.set(chartLeft, priceTop, chartMaxX, priceBottom);
		priceGrid.plotRect.set(gridLeft, priceTop, chartMaxX, priceBottom);
		priceGrid.labelRect.set(chartLeft, priceTop, gridLeft, priceBottom);
		
		resizeGrid(priceGrid, 4);
		crosshairY = priceTop + crosshairRatio * (priceBottom - priceTop); // 设置十字光标Y坐标
		
		// 计算量子图网格
		float volumeBottom = chartBottom - headerHeight;
		volumeGrid.regionRect.set(chartLeft, priceBottom, chartMaxX, volumeBottom);
		volumeGrid.plotRect.set(gridLeft + 1, priceBottom, chartMaxX, volumeBottom);
		volumeGrid.labelRect.set(chartLeft, priceBottom, gridLeft, volumeBottom);
		resizeGrid(volumeGrid, 2);
	}
	
	private boolean isExpanded() {
		return isMainView ? false : isFullScreen();
	}

	private boolean isCursorOnRight() {
		// Compares the cursor's x with half the chart width; getInfoPanelRect places the panel on
		// the opposite side so it does not cover the cursor.
		return getCursorX() > chartRect.width() / 2f;
	}
	
	private float getCursorX() {
		return priceGrid.xPositions[selectedIndex];
	}
	
	/**
	 * Any failure while reading the quote, including a null source or quote, gives 0 decimals.
	 */
	private byte getDecimals() {
		byte decimals = 0;
		
		try {
			decimals = dataSource.getQuote().info.decimals;
		} catch (Exception ex) {
			decimals = 0;
		}
		
		return decimals;
	}
	
	/**
	 * Compact mode: a panel getAxisWidth() wide and 7 rows tall at the side away from the cursor.
	 * Expanded mode: the left label column, 13 rows tall, so each label can have its own row.
	 */
	private Bounds getInfoPanelRect() {
		Bounds rect = null;
		if (isExpanded()) { // 展开模式
			rect = new Bounds(0, 0, 0, 0);
			rect.left = 1;
			rect.right = priceGrid.plotRect.left - 1;
			
			rect.top = headerRect.top + 1;
			rect.bottom = rect.top + getRowHeight() * (7 + 6);
		} else { // 普通模式
			rect = new Bounds(0, 0, 0, 0);
			
			if (isCursorOnRight()) { // 光标在右侧时靠左放置信息面板
				rect.left = 1;
				rect.right = getAxisWidth();
			} else { // 靠右放置信息面板
				rect.right = chartRect.right - 1;
				rect.left = rect.right - getAxisWidth();
			}
			
			rect.top = headerRect.top + 1;
			rect.bottom = rect.top + getRowHeight() * 7;
		}
		
		return rect;
	}
	
	private int getAxisWidth() {
		// Wide enough for a two-character label and an eight-digit value on one row, plus 4 px.
		return textWidth("价格", this.mainPaint) + textWidth("99999999", this.mainPaint) + 4;
	}
	
	/**
	 * Clears the scroll and last coordinates so the next MOVE seeds them from the finger again,
	 * and hides the crosshair; callers redraw themselves.
	 */
	final void resetCrosshair() {
		// 清空单击记录
		scrollX = scrollY = 0;
		lastX = lastY = 0;
		
		// 取消十字光标标志
		showingDetail = false;
	}
	
	private int getDataCount() {
		return dataSource != null ? dataSource.getDataCount() : 0;
	}
	
	/**
	 * Layout errors are swallowed, for example before onViewSizeChanged has created chartRect.
	 */
	public final void refresh() {
		try {
			updateLayout();
		} catch (Exception ex) {
		}
	}

	@Override
	protected final void onViewSizeChanged(int w, int h) {
		if (chartRect == null) {
			chartRect = new Bounds(0, 0, w, h);
		} else {
			chartRect.set(0, 0, w, h);
		}
		
		updateLayout();
	}
	
	public final void setDataSource(TrendSource dataSource) {
		this.dataSource = dataSource;
		notifyDatasetChanged();
	}

	@Override
	public final void notifyDatasetChanged() {
		try {
			try {
				stockData = dataSource.getTrendData();
				this.chartType = dataSource.getTrendInfo().type;
			} catch (Exception ex) {
				return;
			}
			
			try {
				updateLayout();
			} catch (Exception ex) {
			}
		} finally {
			redraw();
		}
	}
	
	/**
	 * The no-argument constructor binds to the looper of the thread that creates the view;
	 * tapRunnable and TapGuardReleaser are posted here.
	 */
	Handler handler = new Handler();
	
	// 为真时抬起手指不再发送单击任务
	boolean pendingSingleTap = false;
	// 是否进行了双击判断
	boolean waitingDoubleTap = false;
	// 两次点击位置偏差过大，不计为双击
	boolean doubleTapCancelled = false;
	/**
	 * Set in MOVE once a swipe is recognised or the finger moves more than 30 px; until the next
	 * DOWN it blocks long press and double-tap detection.
	 */
	private boolean gestureLocked = false; // 判断是否有有效走势的时候，是否加锁
	
	final TapRunnable tapRunnable = new TapRunnable();
	
	private class TapRunnable implements Runnable {
		/**
		 * Runs 200 ms after a first tap if no second tap removed it: an undragged tap hides the
		 * crosshair once the panel exists; otherwise only the drag state and last coordinates are
		 * cleared.
		 */
		public void run() {
			if (crossRect != null && !crosshairMoved) {
				resetCrosshair();
				redraw();
				waitingDoubleTap = false;
				doubleTapCancelled = false;
			} else {
				crosshairMoved = false;
				lastX = 0;
				lastY = 0;
			}
		}
	}
	
	/**
	 * Hides the crosshair, drops any pending single-tap task and blocks new ones for 200 ms.
	 */
	public final void scheduleSingleTap() {
		Logger.debug("TrendView", "trend--->disallowInterceptSingleTapUp()");
		
		resetCrosshair();
		redraw();
		handler.removeCallbacks(tapRunnable);
		pendingSingleTap = true;
		handler.postDelayed(new TapGuardReleaser(), 200L);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint paint = mainPaint;
		try {
			textDrawer.setCanvas(canvas);
			textDrawer.lineHeight = getRowHeight();
			paint.setColor(Color.BLACK);
			// The black fill runs 8 px past the bottom of the volume row.
			canvas.drawRect(0, 0, volumeRect.right, 8 + volumeRect.bottom, paint);
			int kLineColor = getResources().getColor(R.color.trend_kline_line_color);
			paint.setColor(kLineColor);
			canvas.drawLine(priceGrid.plotRect.left - 1, priceGrid.regionRect.top,
					priceGrid.plotRect.left - 1, volumeGrid.plotRect.bottom, paint);
			
			canvas.drawLine(chartRect.left - 2,
					priceGrid.regionRect.bottom, 2 + chartRect.right,
					priceGrid.regionRect.bottom, paint);
			canvas.drawLine(chartRect.left - 2,
					volumeGrid.regionRect.bottom, 2 + volumeGrid.plotRect.right,
					volumeGrid.regionRect.bottom, paint);

			float priceHeight = priceGrid.regionRect.height();
			PathBuilder pathBuilder = this.pathBuilder;
			Paint.Style posStyle = paint.getStyle();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(kLineColor);
		
			// Dashed lines at a quarter, a half and three quarters of the price area, a vertical
			// midline through both areas, and a half line in the volume area.
			canvas.drawPath(pathBuilder.createPath(priceGrid.plotRect.left,
					priceGrid.regionRect.top + priceHeight / 4, chartRect.right,
					priceGrid.regionRect.top + priceHeight / 4), paint);
			canvas.drawPath(pathBuilder.createPath(priceGrid.plotRect.left,
					priceGrid.regionRect.top + priceHeight / 2, chartRect.right,
					priceGrid.regionRect.top + priceHeight / 2), paint);
			canvas.drawPath(pathBuilder.createPath(priceGrid.plotRect.left,
					priceGrid.regionRect.top + 3 * priceHeight / 4, chartRect.right,
					priceHeight * 3 / 4 + priceGrid.regionRect.top), paint);
			canvas.drawPath(pathBuilder.createPath(new RectF(priceGrid.plotRect.left
					+ priceGrid.plotRect.width() / 2, priceGrid.regionRect.top,
					priceGrid.plotRect.width() / 2 + priceGrid.plotRect.left,
					volumeGrid.regionRect.bottom)), paint);
			float volumeHeight = volumeGrid.regionRect.height();
			canvas.drawPath(pathBuilder.createPath(volumeGrid.plotRect.left,
					volumeGrid.regionRect.top + volumeHeight / 2, chartRect.right,
					volumeHeight / 2 + volumeGrid.regionRect.top), paint);
		
			paint.setStyle(posStyle);

			// If stockData is null, the exception is thrown after dataCount has been set and is
			// ignored, so the range fields keep their previous values.
			int dataCount = 1440; 
			try {
				TrendData data = this.stockData;
				int adjustedCount = getDataCount();
				dataCount = adjustedCount;
				
				startIndex = data.startIndex;
				visibleCount = dataCount;
				prevClose = data.basePrice;
				highPrice = data.highPrice;
				lowPrice = data.lowPrice;
				volumeRange = data.maxVolume;
			} catch (Exception ex) {
			}
			
			// 画价格线及价格刻度
			drawPriceLines(canvas, paint);
			// 画当日成交量
			try {
				
				TrendData data = this.stockData;
				
				startIndex = data.volumeStartIndex;
				
				long[] volumes = data.volumes;
				float[] prices = data.prices;
				
				// Volume scale labels are drawn only when the volume data starts at index 0.
				if (startIndex == 0) {
					// 画量刻度
					drawTimeAxis(paint, volumeGrid, volumeRange);
				}
				
				//画开盘时间 和收盘时间
				long startH = dataSource.getOpenMinute();
				long closeH = dataSource.getCloseMinute();
				int fontHeight = getRowHeight();

				Bounds vmAxisRect = new Bounds(volumeRect);
				vmAxisRect.top = volumeRect.bottom - fontHeight;
				String[] timeLableTag = new String[] {formatMinutes(startH),
						formatMinutes(closeH) };
				float advancedSize = paint.getTextSize();
				float textSize = advancedSize * 0.8f;
				paint.setTextSize(textSize);
				
				paint.setColor(-8355712);
				textDrawer.drawAligned(timeLableTag[0], vmAxisRect, 17, paint);
				textDrawer.drawAligned(timeLableTag[1], vmAxisRect, 20, paint);
				
				vmAxisRect.left = headerRect.left + 2;
				textDrawer.drawAligned("VOL", vmAxisRect, 17, paint);
				
				paint.setTextSize(advancedSize);
				if (visibleCount != 0) {
					// 画成交量
					drawVolumeBars(canvas, paint, volumeGrid, volumes,
							prices, volumeRange, startIndex, visibleCount, data.preClose);
					
					// Only these two chart types also draw the amount series, scaled between
					// amountHigh and amountLow, inside the volume grid.
					if (chartType == 0 || chartType == 20) {
						// 画持仓量
						ChartDrawer.drawLineSeries(canvas, paint, volumeGrid,
								data.amounts, data.amountHigh,
								data.amountLow, visibleCount);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			// selectedIndex is clamped to the data range so that getCursorX and drawInfoPanel can
			// index it.
			if (showingDetail && dataCount > 0) {
				if (selectedIndex < 0) {
					selectedIndex = 0;
				}
				
				if (selectedIndex >= dataCount) {
					selectedIndex = dataCount - 1;
				}

				if (stockData != null && selectedIndex >= 0 && selectedIndex < getDataCount()) {
					// 十字光标引导线
					float cursorX = getCursorX();
					
					paint.setColor(-7);
					canvas.drawLine(cursorX, priceGrid.plotRect.top, cursorX, priceGrid.plotRect.bottom, paint);
					canvas.drawLine(cursorX, volumeGrid.plotRect.top, cursorX, volumeGrid.plotRect.bottom, paint);
					
					// 十字光标Y坐标限制在价格区内
					if (crosshairY < priceGrid.plotRect.top) {
						crosshairY = priceGrid.plotRect.top;
					}
					
					if (crosshairY > priceGrid.plotRect.bottom) {
						crosshairY = priceGrid.plotRect.bottom;
					}
					
					// 更新十字光标占价图区的比例
					crosshairRatio = (crosshairY - priceGrid.plotRect.top) / priceGrid.plotRect.height();
					
					// 十字光标Y轴引导线
					canvas.drawLine(priceGrid.plotRect.left - 1, crosshairY, priceGrid.plotRect.right, crosshairY, paint);
					
					byte decimals = getDecimals();
					
					TrendData data = this.stockData;
					
					// 取出画行情数据需要的参数
					float[] priceLine = data.prices;
					float[] averageLine = data.averagePrices;
					
					// Recomputes drawPriceLines' half-range so that the crosshair price matches
					// the scale labels.
					float min = Math.min(Math.min(this.highPrice, this.lowPrice), this.prevClose);
					float max = 1;
					if (this.highPrice == this.lowPrice) {
						max = Math.max(maxDeviation(priceLine, startIndex, visibleCount,
								this.prevClose), maxDeviation(averageLine, startIndex, visibleCount,
								this.prevClose));
					} else {
						max = Math.max(this.highPrice - this.prevClose, this.prevClose - min);
					}
					
					if (max <= 0) {
						max = 1f;
					}
					
					float step = max / (priceGrid.divisions / 2);
					
					// 十字光标文字信息
					float priceValue = prevClose + (priceGrid.divisions / 2) * step - step * priceGrid.divisions / priceGrid.plotRect.height() * (crosshairY - priceGrid.plotRect.top);
					
					String priceText = Codec.formatPrice(priceValue, decimals);
					float textY = crosshairY;
					
					// 价格标签是否靠左放置
					boolean alignLeft = false;
					if (isExpanded()) {
						alignLeft = false;
					} else {
						// 根据光标位置调整标签的定位
						alignLeft = !isCursorOnRight();
					}
					
					try {
						synchronized(this) {
							int newTextSize = (int) (paint.getTextSize() * 0.8f);
							Paint p = new Paint();
							p.setAntiAlias(true);
							p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)); 
							p.setTextSize(newTextSize);
							
							TextMetrics sz = new TextMetrics(p.getTypeface(), newTextSize);
							TextMetrics.apply(sz, p);
							
							textDrawer.lineHeight = sz.getHeight();
							// The label box is sized from a fixed sample string and placed at the
							// right edge, or at the plot's left edge when the cursor is in the
							// left half.
							int x = TextMetrics.measure("1.23456");
							float left = chartRect.width() - x - 2;
							float top = textY;
							float right = chartRect.width();
							float bottom = top + sz.getHeight() + 1;
							
							if (alignLeft) {
								left = priceGrid.plotRect.left - 1;
								right = left + x;
							}
							
							Bounds rect = new Bounds(0, 0, 0, 0);
							
							// If the box would extend below the plot, it is moved above the
							// crosshair line.
							if (textY + 1 + sz.getHeight() > priceGrid.plotRect.bottom) {
								top = textY - sz.getHeight() - 2;
								bottom = top + sz.getHeight() + 1;
							}
							
							// The background image is decoded and scaled to the label box on every
							// draw, and both bitmaps are recycled once drawn.
							Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rightbox);
							Bitmap bitmapRight = Bitmap.createScaledBitmap(bitmap, TextMetrics.measure("1.23456") + 2, sz.getHeight() + 2, false);
							canvas.drawBitmap(bitmapRight, left, top, paint);				
							
							if (!bitmap.isRecycled()) {  
								bitmap.recycle();  
						    }  
							if (!bitmapRight.isRecycled()) {  
								bitmapRight.recycle();  
						    }  
							rect.set(left, top, right, bottom);
							
							p.setColor(-7);
							textDrawer.drawAligned(priceText, rect, 18, p);
							
							textDrawer.lineHeight = getRowHeight();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
					//画十字光标信息面版
					paint.setColor(-7);
					paint.setStyle(Paint.Style.STROKE);
					// Draws the panel outline, fills it inset by 1 px, then writes the items over
					// the fill.
					Bounds panelRect = getInfoPanelRect();
					canvas.drawRect(panelRect.left, panelRect.top, panelRect.right,
							panelRect.bottom, paint);
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(-12501184);
					canvas.drawRect(1 + panelRect.left, 1 + panelRect.top, panelRect.right,
							panelRect.bottom, paint);
					
					drawInfoPanel(paint);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		RenderFlags.drawing = false;
	}
	
	private class TapGuardReleaser implements Runnable {
		/**
		 * Posted by scheduleSingleTap 200 ms ahead; reopens single-tap posting in onTouchEvent.
		 */
		public void run() {
			pendingSingleTap = false;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Refused while the crosshair is active or after a swipe is recognised. longPressed
		// makes MOVE and UP ignore the rest of the gesture.
		synchronized (TrendView.class) {
			// Locks on the class object, not on LOCK, so it does not contend with the double-tap
			// block in onTouchEvent.
			if (showingDetail || gestureLocked) {
				return false;
			}
			longPressed = true;
			// 长按时在按下位置显示十字光标
			moveCrosshair(pressX, pressY);
			// Returns true only when a listener exists and consumes the click.
			return longClickListener != null && longClickListener.onLongClick(v);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			float x = event.getX();
			float y = event.getY();
			
			// 处理触动事件
			switch (event.getAction()) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					if (longPressed) {
						break;
					}
					
					// Seeds the scroll position from the release point when it is still zero, so
					// that the next DOWN can compare against where this tap ended.
					if (scrollX <= 0.0f) {
						scrollX = x;
					}
					
					if (scrollY <= 0.0f) {
						scrollY = y;
					}
					
					if (!showingDetail) {
						switch (swipeDirection) {
							case 256:
								if (this.touchListener != null) {
									TouchListener listener = this.touchListener;
									float gestureX = downX;
									float gestureY = downY;
								}
								break;
							
							case 4096:
								if (this.touchListener != null) {
									TouchListener listener = this.touchListener;
									float gestureX = downX;
									float gestureY = downY;
								}
								break;
						}
					}
	
					// A tap counts only without a recognised swipe or lock. A second tap while
					// waiting, and not cancelled by distance, removes the pending single-tap task
					// and fires the double click; otherwise the single-tap task is posted for 200
					// ms unless the guard blocks it.
					if (swipeDirection == 0) {// 手势进入的时候不去判断双击
						if (!gestureLocked) { // 即没有发现有效的滑动才判断双击
							synchronized (LOCK) {
								if (waitingDoubleTap && !doubleTapCancelled) {// 第二次点击
									// 如果存在之前未执行的tapRunnable的话，将其移除
									handler.removeCallbacks(tapRunnable);
									waitingDoubleTap = false;
									// 进行双击事件
									if (doubleClickListener != null) {
										doubleClickListener.onDoubleClick();
									}
									Log.d("TrendView", "onDoubleClick()");
								} else { // 第一次点击
									waitingDoubleTap = true;
									doubleTapCancelled = false;
									if (!pendingSingleTap) {
										handler.postDelayed(tapRunnable, 200L);
									}
								}
							}
						}
					}
					
					break;
				}
				
				case MotionEvent.ACTION_DOWN: {
					if (!showingDetail) {
						downX = x;
						downY = y;
					} else {
						// With the crosshair showing, downX and downY are kept and the parent may
						// not intercept, so drags go to the crosshair.
						getParent().requestDisallowInterceptTouchEvent(true);
					}
					
					pressX = x;
					pressY = y;
					swipeDirection = 0;// 复位
					longPressed = false;
					gestureLocked = false;
					
					// Example: a first tap seeded the scroll position at (100, 100); a second
					// press at (140, 100) gives an offset of 40 > 30, so no double tap is counted.
					float moveX = downX - scrollX;
					float moveY = downY - scrollY;
					Logger.debug("TrendView", "offset(X:" + moveX + ", Y:" + moveY + ")");
					if (Math.abs(moveX) > 30 || Math.abs(moveY) > 30) {
						//两次点击位置差别太大，不认为是双击动作
						Logger.debug("TrendView", "&&&&两次点击位置偏差太大，不计入双击事件&&&&&");
						doubleTapCancelled = true;
					}
					break;
				}
				
				case MotionEvent.ACTION_MOVE: {
					if (longPressed) {
						break;
					}
					
					if (lastX == 0) {
						lastX = x;
					}
					
					if (lastY == 0) {
						lastY = y;
					}
					
					// 初始值为按下时X坐标
					if (scrollX == 0) {
						scrollX = x;
					}
					
					// 初始值为按下时Y坐标
					if (scrollY == 0) {
						scrollY = y;
					}
					
					// 跟上静止手指
					float moveX = x - lastX;
					float moveY = y - lastY;
					scrollX += moveX;
					scrollY += moveY;
					
					lastX = x;
					lastY = y;
					
					//----- 取价格图绘图区域 -----
					Bounds rect = priceGrid.plotRect;

					float[] vbarXLine = priceGrid.xPositions;
					if (vbarXLine != null && vbarXLine.length > 0) {
						float minPos = 0;
						
						// 确保光标不跨过最后一个数据点
						if (getDataCount() > 0) {
							// The cursor may not pass the x of the last data point; with no data
							// the limit is 0, and the left-edge clamp below then raises it to the
							// plot's left edge.
							minPos = vbarXLine[getDataCount() - 1];
						}
						
						if (scrollX > minPos) {
							scrollX = minPos;
						}

						// 确保十字光标不跨出右边际 -----
						if (scrollX > rect.right) {
							// While the crosshair shows, the clamp stays 1 px inside the plot
							// edges.
							scrollX = showingDetail ? rect.right - 1 : rect.right;
						} else if (scrollX < rect.left) {// 确保十字光标不跨出左边际 -----
							scrollX = showingDetail ? rect.left + 1 : rect.left;
						}
						
						// 确保十字光标不跨出上下边际 -----
						if (scrollY > rect.bottom) {
							scrollY = showingDetail ? rect.bottom - 1 : rect.bottom;
						} else if (scrollY < rect.top) {
							scrollY = showingDetail ? rect.top + 1 : rect.top;
						}
					}
					// 不在光标模式时，直接移动判断
					if (!showingDetail) {
						moveX = x - pressX;
						moveY = y - pressY;
						
						bool:
						do {
							// 判断是否属于向左或向右移动
							if (3 * Math.abs(moveX) / 2 > Math.abs(moveY)) { // 水平位移明显大于竖直位移时视为水平滑动
								// 判断按下时位置与当前位置
								moveX = x - downX;
								if (moveX < -pageWidth / 4) {
									swipeDirection = 4096;
									gestureLocked = true;
								} else if (moveX > pageWidth / 4) {
									swipeDirection = 256;
									gestureLocked = true;
								} else {
									swipeDirection = 0;
								}
								
								break bool;
							}
							
							// 判断是否向下移动
							if (moveY > 20) {
								swipeDirection = 1;
								gestureLocked = true;
								break;
							}
							
							// 判断是否向上移动
							if (moveY < -20) {
								swipeDirection = 16;
								gestureLocked = true;
								break;
							}
							
							swipeDirection = 0;
						} while (false);
						
						// 防止滑动时产生错误判断
						if (swipeDirection == 0) {
							// A move too small for a swipe, but over 30 px, still locks the
							// gesture so it cannot become a tap or a long press.
							if (Math.abs(moveX) > 30 || Math.abs(moveY) > 30) {
								gestureLocked = true;
							}
						}
					} else {
						// 移动超过阈值时才移动十字光标
						float xoffset = Math.abs(x - pressX);
						float yoffset = Math.abs(y - pressY);
						// The crosshair follows the clamped scroll position only after the finger
						// leaves a 5 px square around the press point.
						crosshairMoved = !(xoffset <= 5 && yoffset <= 5);
						if (crosshairMoved) {
							moveCrosshair(scrollX, scrollY);
						}

						getParent()
								.requestDisallowInterceptTouchEvent(true);
					}
					
					break;
				}
				
				default:
					break;
			}
			
			redraw();
		} catch (Exception ex) {
			Logger.error("TrendView", "走势组件触摸事件出现异常，原因是：" + ex.getMessage(), ex);
		}
			
		return super.onTouchEvent(event);
	}

}
