/*
 * Keeps one chart's bars, quote and visible window, and derives the value ranges used for drawing.
 * setData loads bars, computes the price and volume averages, shows the newest bars and prepares
 * the current indicator. insertOlder prepends history and keeps the same right-hand bar in view.
 * Layout code sets capacity and maxCount, then applyLayout re-anchors the window when
 * restoreDefault is set. recalculate stores the price and indicator min/max for the window into
 * the data object, and indicator columns are computed lazily by columns() and dropped whenever the
 * bars shift.
 */
package com.garsanex.chart;

import java.util.Arrays;

import com.core.quote.AppConfig;
import com.garsanex.chart.calc.IndicatorCalculator;
import com.garsanex.chart.model.KlineBar;
import com.garsanex.chart.model.KlineData;
import com.garsanex.chart.model.KlineSeries;
import com.garsanex.chart.model.QuoteInfo;
import com.garsanex.chart.model.StockRepository;

/**
 * K线图的状态：数据、可见窗口、显示数量与缩放
 */
public class ChartState {
	/**
	 * Marks "no value" in average and indicator columns; it must equal the marker the calculator
	 * writes.
	 */
	private static final double NONE = 2147483647.0;
	/** 缺省显示的K线数 */
	private static final int DEFAULT_COUNT = 60;
	/** 可见窗口首、尾K线的索引（含） */
	public int startIndex = 0;
	/**
	 * startIndex 0 with endIndex -1 is an empty window, so loops from start to end run zero times.
	 */
	public int endIndex = -1;
	/** 为真时布局回到缺省显示数量，并显示最新的K线 */
	public boolean restoreDefault = true;
	/** 当前指标在启用指标中的位置 */
	public int indicatorIndex = 0;
	private KlineData data;
	private QuoteInfo quote;
	private int visibleCount;
	private float zoom;
	private int capacity;
	/**
	 * Stays 0 until setMaxCount is called, which makes getDefaultCount return 0.
	 */
	private int maxCount;

	/**
	 * 装入新的K线数据及其市场信息：计算均线，回到缺省显示
	 */
	public void setData(KlineData data, QuoteInfo quote) {
		this.data = data;
		this.quote = quote;
		// Dereferences data.series.info.stock, so data must not be null here.
		StockRepository.getInstance().put(data.series.info.stock.code, quote);
		IndicatorCalculator calculator = new IndicatorCalculator(data);
		calculator.calculatePriceMa();
		calculator.calculateVolumeMa();
		restoreDefault = true;
		zoom = 0;
		// Must run after data is assigned, because getDefaultCount reads the new bar count; with
		// 100 bars and maxCount 80 this shows bars 40 to 99 and sets visibleCount to 60.
		showLast(getDefaultCount(), true);
		setIndicator(AppConfig.indicatorType);
	}

	/**
	 * 在前面补入更早的K线（从旧到新）：重算均线与指标，可见窗口的右端仍是原来那根K线，左端尽量补满显示数量
	 */
	public void insertOlder(KlineBar[] older) {
		if (data == null || older.length == 0) {
			return;
		}
		int n = older.length;
		KlineBar[] bars = new KlineBar[n + data.count];
		System.arraycopy(older, 0, bars, 0, n);
		System.arraycopy(data.bars, 0, bars, n, data.count);
		data.bars = bars;
		data.count += n;
		// Indicator columns are indexed by bar, so every value now sits n places too early;
		// clearing them makes columns() recompute on next use.
		clearIndicators();
		// Built after count is updated so its snapshot covers the old and inserted bars together.
		IndicatorCalculator calculator = new IndicatorCalculator(data);
		calculator.calculatePriceMa();
		calculator.calculateVolumeMa();
		// The bar that was last in view moves from endIndex to endIndex + n; e.g. 100 bars showing
		// 40..99 plus 20 older bars gives endIndex 119.
		endIndex = Math.min(endIndex + n, data.count - 1);
		// Continuing the example with visibleCount 60, startIndex becomes 60; a visibleCount of 0
		// still shows one bar.
		startIndex = Math.max(0, endIndex - Math.max(visibleCount, 1) + 1);
		setIndicator(AppConfig.indicatorType);
	}

	public KlineData getData() {
		return data;
	}

	public KlineSeries getSeries() {
		return data == null ? null : data.series;
	}

	public QuoteInfo getQuote() {
		return quote;
	}

	public int getDataCount() {
		return data == null ? 0 : data.count;
	}

	/**
	 * 缺省显示的K线数，不超过最大显示数；没有数据时为0
	 */
	public int getDefaultCount() {
		// E.g. 45 bars with maxCount 80 gives min(45, min(60, 80)) = 45.
		return Math.min(getDataCount(), Math.min(DEFAULT_COUNT, maxCount));
	}

	public int getVisibleCount() {
		return visibleCount;
	}

	public void setVisibleCount(int count) {
		visibleCount = count;
	}

	/**
	 * 缩放时的显示数量（浮点），0 为未设
	 */
	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	/**
	 * 横坐标位置数
	 */
	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public void setMaxCount(int count) {
		maxCount = count;
	}

	/**
	 * 最后一根K线右侧可留的空位数
	 */
	public int getPaddingCount() {
		return 0;
	}

	/**
	 * 布局之后调整可见窗口
	 */
	public void applyLayout() {
		if (restoreDefault) {
			// Keeps the current visibleCount and only moves the window to the newest bars.
			showLast(visibleCount, false);
			recalculate();
		}
	}

	/**
	 * 没有数据（正在载入）
	 */
	public boolean isBusy() {
		return data == null;
	}

	/**
	 * 显示最新的count根K线；resize 为真时显示数量也改为count
	 */
	public void showLast(int count, boolean resize) {
		if (resize) {
			visibleCount = count;
		}
		endIndex = getDataCount() - 1;
		// Fewer bars than count clamps the start to 0; with no data endIndex is -1 and the window
		// is empty.
		startIndex = Math.max(0, endIndex - count + 1);
	}

	/**
	 * 回到最新的K线
	 */
	public void moveToNewest() {
		showLast(getVisibleCount(), true);
	}

	/**
	 * 丢弃已计算的指标
	 */
	public void clearIndicators() {
		if (data == null) {
			return;
		}
		// Any indicator array left out of this list would keep values aligned to the old bar
		// positions.
		double[][][] all = {data.macd, data.kdj, data.dma, data.rsi, data.asi, data.bias, data.boll, data.brar, data.cci, data.cr,
				data.dmi, data.emv, data.mtm, data.obv, data.psy, data.roc, data.sar, data.trix, data.vr, data.wr};
		for (double[][] columns : all) {
			// Nulls each column, so the [0] == null check in columns() triggers a recompute.
			Arrays.fill(columns, null);
		}
	}

	/**
	 * 切换指标：计算该指标并重算最高、最低值
	 */
	public void setIndicator(int type) {
		if (data != null) {
			// Called for its side effect of computing the columns of the requested type.
			columns(type);
		}
		recalculate();
	}

	/**
	 * 按可见窗口重算价格区和指标区（当前指标）的最高、最低值
	 */
	public void recalculate() {
		if (data == null) {
			return;
		}
		// Clamping keeps the loops inside the bars even if the window indexes run past the ends.
		int first = Math.max(startIndex, 0);
		int last = Math.min(endIndex, data.count - 1);
		double max = 0;
		// With an empty window the price range is left as max 0 and min NONE.
		double min = NONE;
		for (int i = first; i <= last; i++) {
			// The first bar's high seeds max, so the starting 0 never survives for a non-empty
			// window.
			max = i == first ? data.bars[i].high : Math.max(max, data.bars[i].high);
			min = Math.min(min, data.bars[i].low);
			// 价格均线与K线同用价格区：画出的均线都在区内
			for (int k = 0; k < data.priceMaCount; k++) {
				// Averages are NONE until their period is filled, and those entries are skipped so
				// they never widen the range.
				if (data.priceMa[k] != null && data.priceMa[k][i] != NONE) {
					max = Math.max(max, data.priceMa[k][i]);
					min = Math.min(min, data.priceMa[k][i]);
				}
			}
		}
		data.priceMax = max;
		data.priceMin = min;

		// Type 440 scales the indicator area by bar volume from 0 instead of using indicator
		// columns.
		if (AppConfig.indicatorType == 440) {
			// 成交量从0起
			max = 0;
			for (int i = first; i <= last; i++) {
				max = Math.max(max, data.bars[i].volume);
			}
			data.indicatorMax = max;
			data.indicatorMin = 0;
			return;
		}
		max = NONE;
		min = NONE;
		// The type comes from AppConfig.indicatorType, not from the argument given to
		// setIndicator.
		double[][] columns = columns(AppConfig.indicatorType);
		// A null result (an unknown type) leaves both bounds at NONE, as does a window where every
		// value is NONE.
		for (int k = 0; columns != null && k < columns.length; k++) {
			for (int i = first; columns[k] != null && i <= last; i++) {
				double v = columns[k][i];
				if (v != NONE) {
					// The first real value seeds each bound, so NONE never competes in Math.max or
					// Math.min.
					max = max == NONE ? v : Math.max(max, v);
					min = min == NONE ? v : Math.min(min, v);
				}
			}
		}
		data.indicatorMax = max;
		data.indicatorMin = min;
	}

	private IndicatorCalculator calculator() {
		return new IndicatorCalculator(data);
	}

	/**
	 * 指标的各列，未计算时先计算
	 */
	private double[][] columns(int type) {
		// Each of 441 to 460 selects one column set and computes it only when its first column is
		// still null.
		switch (type) {
			case 441:
				if (data.macd[0] == null) calculator().calculateMacd();
				return data.macd;
			case 442:
				if (data.kdj[0] == null) calculator().calculateKdj();
				return data.kdj;
			case 443:
				if (data.dma[0] == null) calculator().calculateDma();
				return data.dma;
			case 444:
				if (data.rsi[0] == null) calculator().calculateRsi();
				return data.rsi;
			case 445:
				if (data.asi[0] == null) calculator().calculateAsi();
				return data.asi;
			case 446:
				if (data.bias[0] == null) calculator().calculateBias();
				return data.bias;
			case 447:
				if (data.boll[0] == null) calculator().calculateBoll();
				return data.boll;
			case 448:
				if (data.brar[0] == null) calculator().calculateBrar();
				return data.brar;
			case 449:
				if (data.cci[0] == null) calculator().calculateCci();
				return data.cci;
			case 450:
				if (data.cr[0] == null) calculator().calculateCr();
				return data.cr;
			case 451:
				if (data.dmi[0] == null) calculator().calculateDmi();
				return data.dmi;
			case 452:
				if (data.emv[0] == null) calculator().calculateEmv();
				return data.emv;
			case 453:
				if (data.mtm[0] == null) calculator().calculateMtm();
				return data.mtm;
			case 454:
				if (data.obv[0] == null) calculator().calculateObv();
				return data.obv;
			case 455:
				if (data.psy[0] == null) calculator().calculatePsy();
				return data.psy;
			case 456:
				if (data.roc[0] == null) calculator().calculateRoc();
				return data.roc;
			case 457:
				if (data.sar[0] == null) calculator().calculateSar();
				return data.sar;
			case 458:
				if (data.trix[0] == null) calculator().calculateTrix();
				return data.trix;
			case 459:
				if (data.vr[0] == null) calculator().calculateVr();
				return data.vr;
			case 460:
				if (data.wr[0] == null) calculator().calculateWr();
				return data.wr;
			default:
				return null;
		}
	}
}
