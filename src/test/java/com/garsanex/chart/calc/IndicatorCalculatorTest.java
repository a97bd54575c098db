/*
 * Checks each indicator routine of IndicatorCalculator against values worked out by hand from
 * short bar series. The calc helper fills a KlineData with bars and wraps it in a calculator. Each
 * test then calls one calculate method and reads the arrays that method writes back into the same
 * KlineData, indexed as [line][bar]. Bars that have too little history for a value are expected to
 * hold NONE.
 */
package com.garsanex.chart.calc;

import static org.junit.Assert.*;

import com.garsanex.chart.model.KlineBar;
import com.garsanex.chart.model.KlineData;

import org.junit.Test;

/** Indicator values checked against sums worked out by hand. */
public class IndicatorCalculatorTest {
	/**
	 * Integer.MAX_VALUE as a double, expected where a series has no value yet; it is compared with
	 * delta 0, so it must match exactly.
	 */
	static final double NONE = 2147483647.0;

	/** Bars from {high, low, close} triples; a single value is used for all three. */
	static IndicatorCalculator calc(KlineData data, double[]... hlc) {
		// Both count and bars are filled before the calculator is built, because the calculator
		// gets the data only through its constructor.
		data.count = hlc.length;
		data.bars = new KlineBar[hlc.length];
		for (int i = 0; i < hlc.length; i++) {
			KlineBar bar = data.bars[i] = new KlineBar();
			bar.high = hlc[i][0];
			// One value sets high, low and close alike; a two-value row gives close equal to low,
			// because close takes the last element.
			bar.low = hlc[i][hlc[i].length > 1 ? 1 : 0];
			bar.close = hlc[i][hlc[i].length - 1];
			// Open and volume copy close, so the volume averages in movingAverages come out equal
			// to the close averages.
			bar.open = bar.close;
			bar.volume = bar.close;
		}
		return new IndicatorCalculator(data);
	}

	@Test
	public void movingAverages() {
		KlineData data = new KlineData();
		IndicatorCalculator calc = calc(data, new double[] {1}, new double[] {2}, new double[] {3}, new double[] {4}, new double[] {5},
				new double[] {6}, new double[] {7}, new double[] {8}, new double[] {9}, new double[] {10});
		calc.calculatePriceMa();
		calc.calculateVolumeMa();
		// Closes are 1 to 10. priceMa[0] is a 5-bar mean: bar 3 has only four bars and so NONE,
		// bar 4 is 15/5 = 3, bar 9 is (6+…+10)/5 = 8. priceMa[1] at bar 9 is 55/10 = 5.5.
		assertEquals(NONE, data.priceMa[0][3], 0);
		assertEquals(3, data.priceMa[0][4], 1e-12);
		assertEquals(8, data.priceMa[0][9], 1e-12);
		assertEquals(5.5, data.priceMa[1][9], 1e-12);
		assertEquals(8, data.volumeMa[0][9], 1e-12);
	}

	@Test
	public void macd() {
		KlineData data = new KlineData();
		// Both EMAs start at the first close and then add (close − EMA)·2/(n+1), so 10 + 2/13 =
		// 132/13. DIF at bar 1 is (3564 − 3536)/351 = 28/351. DEA starts at 0 and weights each new
		// DIF by 0.2, and the histogram is 2·(DIF − DEA).
		calc(data, new double[] {10}, new double[] {11}, new double[] {12}).calculateMacd();
		// EMA12: 10, 132/13, 1764/169; EMA26: 10, 272/27, 7448/729; DEA = EMA9 of DIF
		double dif1 = 132.0 / 13 - 272.0 / 27;
		double dif2 = 1764.0 / 169 - 7448.0 / 729;
		double dea2 = 0.2 * dif2 + 0.8 * (0.2 * dif1);
		assertEquals(0, data.macd[0][0], 1e-12);
		assertEquals(28.0 / 351, data.macd[0][1], 1e-12);
		assertEquals(dif2, data.macd[0][2], 1e-12);
		assertEquals(dea2, data.macd[1][2], 1e-12);
		assertEquals(2 * (dif2 - dea2), data.macd[2][2], 1e-12);
	}

	@Test
	public void kdj() {
		KlineData data = new KlineData();
		// K and D both start at 50, so bar 1 gives K = (100 + 75)/3 = 175/3, D = (100 + 175/3)/3 =
		// 475/9, and J = 175 − 950/9 = 625/9.
		calc(data, new double[] {10, 8, 9}, new double[] {12, 9, 11}).calculateKdj();
		// RSV 50, then (11-8)/(12-8) = 75; K = (2K' + RSV)/3, D = (2D' + K)/3, J = 3K - 2D
		assertEquals(50, data.kdj[0][0], 1e-12);
		assertEquals(175.0 / 3, data.kdj[0][1], 1e-12);
		assertEquals(475.0 / 9, data.kdj[1][1], 1e-12);
		assertEquals(625.0 / 9, data.kdj[2][1], 1e-12);
	}

	@Test
	public void rsi() {
		KlineData data = new KlineData();
		// Changes are +1, −0.5, +1.5; bar 0 has no change and stays NONE. The averages start from
		// the first change, so bar 1 gives 1/1 and therefore 100.
		calc(data, new double[] {10}, new double[] {11}, new double[] {10.5}, new double[] {12}).calculateRsi();
		// RSI6 = SMA(max(change,0),6,1) / SMA(|change|,6,1): 1/1, (5/6)/(5.5/6), (34/36)/(36.5/36)
		assertEquals(NONE, data.rsi[0][0], 0);
		assertEquals(100, data.rsi[0][1], 1e-12);
		assertEquals(1000.0 / 11, data.rsi[0][2], 1e-9);
		assertEquals(3400 / 36.5, data.rsi[0][3], 1e-9);
	}

	@Test
	public void boll() {
		// Bar 18 has only 19 closes and stays NONE. The variance divides by 20, not 19, so the
		// bands are 11 ± 2·√19.
		double[][] closes = new double[20][];
		for (int i = 0; i < 20; i++) {
			closes[i] = new double[] {i < 19 ? 10 : 30};
		}
		KlineData data = new KlineData();
		calc(data, closes).calculateBoll();
		// mean 11, variance (19 * 1 + 19 * 19) / 20 = 19
		assertEquals(NONE, data.boll[0][18], 0);
		assertEquals(11, data.boll[0][19], 1e-12);
		assertEquals(11 + 2 * Math.sqrt(19), data.boll[1][19], 1e-12);
		assertEquals(11 - 2 * Math.sqrt(19), data.boll[2][19], 1e-12);
	}
}
