/*
 * Computes moving averages and technical indicators from a snapshot of the bars taken at
 * construction, so a calculator must be built after the bar array and count are final. Each public
 * method writes fresh arrays into the matching KlineData slots, indexed [column][bar], and never
 * reads other slots. The shared helpers blank, ma, ema, ref and ratio carry the NONE marker
 * through: blank starts every entry as NONE, ma restarts after a NONE, and ratio yields NONE when
 * either side is missing, so leading bars without enough history stay NONE through chained steps.
 */
package com.garsanex.chart.calc;

import com.garsanex.chart.model.KlineData;

import lib.app.prefs.ScreenParams;

/**
 * 技术指标计算。结果按[列][K线]写入 KlineData 的指标数组，无值处为 2147483647.0
 */
public class IndicatorCalculator {
	private static final double NONE = 2147483647.0;
	private final KlineData data;
	private final int count;
	private final double[] open;
	private final double[] high;
	private final double[] low;
	private final double[] close;
	private final double[] volume;

	public IndicatorCalculator(KlineData data) {
		this.data = data;
		this.count = data.count;
		open = new double[count];
		high = new double[count];
		low = new double[count];
		close = new double[count];
		volume = new double[count];
		// Copies values out of the bars; later changes to data.bars are not seen by this instance.
		for (int i = 0; i < count; i++) {
			open[i] = data.bars[i].open;
			high[i] = data.bars[i].high;
			low[i] = data.bars[i].low;
			close[i] = data.bars[i].close;
			volume[i] = data.bars[i].volume;
		}
	}

	/**
	 * 价格均线，周期取 ScreenParams.maPeriods
	 */
	public void calculatePriceMa() {
		for (int i = 0; i < data.priceMa.length; i++) {
			// One average per priceMa slot, so ScreenParams.maPeriods needs at least as many
			// entries as priceMa.
			data.priceMa[i] = ma(close, ScreenParams.maPeriods[i]);
		}
		// Counts slots, not slots with values; recalculate skips the NONE entries itself.
		data.priceMaCount = data.priceMa.length;
	}

	/**
	 * 成交量均线（周期取前两条价格均线的周期），以及每根K线的持仓量
	 */
	public void calculateVolumeMa() {
		for (int i = 0; i < data.volumeMa.length; i++) {
			// Uses the same maPeriods indices as the price averages.
			data.volumeMa[i] = ma(volume, ScreenParams.maPeriods[i]);
		}
		data.volumeMaCount = data.volumeMa.length;
		double[] interest = new double[count];
		for (int i = 0; i < count; i++) {
			// Column 0 of openInterest takes each bar's amount field.
			interest[i] = data.bars[i].amount;
		}
		data.openInterest[0] = interest;
	}

	/**
	 * MACD(12,26,9)：DIF、DEA、MACD柱
	 */
	public void calculateMacd() {
		double[] ema12 = ema(close, 12);
		double[] ema26 = ema(close, 26);
		double[] dif = blank();
		for (int i = 0; i < count; i++) {
			// ema seeds from the first close, so dif, dea and the bar column have values from bar
			// 0 onward.
			dif[i] = ema12[i] - ema26[i];
		}
		double[] dea = ema(dif, 9);
		double[] bar = blank();
		for (int i = 0; i < count; i++) {
			bar[i] = 2 * (dif[i] - dea[i]);
		}
		data.macd[0] = dif;
		data.macd[1] = dea;
		data.macd[2] = bar;
	}

	/**
	 * KDJ(9,3,3)，K、D初值50
	 */
	public void calculateKdj() {
		double[] k = blank();
		double[] d = blank();
		double[] j = blank();
		double pk = 50;
		double pd = 50;
		for (int i = 0; i < count; i++) {
			double h = hhv(high, i, 9);
			double l = llv(low, i, 9);
			// A flat range would divide by zero, so RSV is 50 there; e.g. high 12, low 10, close
			// 11 also gives 50, and with K at 50 the new K stays (2*50+50)/3 = 50.
			double rsv = h == l ? 50 : (close[i] - l) / (h - l) * 100;
			pk = (2 * pk + rsv) / 3;
			pd = (2 * pd + pk) / 3;
			k[i] = pk;
			d[i] = pd;
			j[i] = 3 * pk - 2 * pd;
		}
		data.kdj[0] = k;
		data.kdj[1] = d;
		data.kdj[2] = j;
	}

	/**
	 * DMA(10,50)：DIF=MA10-MA50，AMA=DIF的10日均线
	 */
	public void calculateDma() {
		double[] ma10 = ma(close, 10);
		double[] ma50 = ma(close, 50);
		double[] dif = blank();
		for (int i = 0; i < count; i++) {
			// ma50 first has a value at bar 49, so dif starts there and its 10-bar average at bar
			// 58.
			if (ma50[i] != NONE) {
				dif[i] = ma10[i] - ma50[i];
			}
		}
		data.dma[0] = dif;
		data.dma[1] = ma(dif, 10);
	}

	/**
	 * RSI(6,12)
	 */
	public void calculateRsi() {
		data.rsi[0] = rsi(6);
		data.rsi[1] = rsi(12);
	}

	/**
	 * ASI振动升降指标（累计），及其6日均线
	 */
	public void calculateAsi() {
		double[] asi = blank();
		double sum = 0;
		// Starts at bar 1 because each step needs the previous bar; asi[0] stays NONE.
		for (int i = 1; i < count; i++) {
			double lc = close[i - 1];
			double aa = Math.abs(high[i] - lc);
			double bb = Math.abs(low[i] - lc);
			double cc = Math.abs(high[i] - low[i - 1]);
			double dd = Math.abs(lc - open[i - 1]);
			double r;
			// Picks the largest of aa, bb and cc; ties that leave no strict winner fall to the cc
			// branch.
			if (aa > bb && aa > cc) {
				r = aa + bb / 2 + dd / 4;
			} else if (bb > cc && bb > aa) {
				r = bb + aa / 2 + dd / 4;
			} else {
				r = cc + dd / 4;
			}
			double x = close[i] - lc + (close[i] - open[i]) / 2 + lc - open[i - 1];
			// A zero r adds nothing, but the running sum is still stored for this bar.
			if (r != 0) {
				sum += 16 * x / r * Math.max(aa, bb);
			}
			asi[i] = sum;
		}
		data.asi[0] = asi;
		data.asi[1] = ma(asi, 6);
	}

	/**
	 * BIAS(6,12,24)乖离率
	 */
	public void calculateBias() {
		int[] periods = {6, 12, 24};
		for (int k = 0; k < periods.length; k++) {
			double[] m = ma(close, periods[k]);
			double[] bias = blank();
			for (int i = 0; i < count; i++) {
				// Skips bars with no average and a zero average to avoid dividing by zero.
				if (m[i] != NONE && m[i] != 0) {
					bias[i] = (close[i] - m[i]) / m[i] * 100;
				}
			}
			data.bias[k] = bias;
		}
	}

	/**
	 * BOLL(20)：中轨、上轨、下轨（两倍标准差）
	 */
	public void calculateBoll() {
		int n = 20;
		double[] mid = ma(close, n);
		double[] upper = blank();
		double[] lower = blank();
		for (int i = n - 1; i < count; i++) {
			double s = 0;
			for (int k = i - n + 1; k <= i; k++) {
				s += (close[k] - mid[i]) * (close[k] - mid[i]);
			}
			// Divides by n, the population deviation; the first band value is at bar 19.
			double sd = Math.sqrt(s / n);
			upper[i] = mid[i] + 2 * sd;
			lower[i] = mid[i] - 2 * sd;
		}
		data.boll[0] = mid;
		data.boll[1] = upper;
		data.boll[2] = lower;
	}

	/**
	 * BRAR(26)：BR、AR
	 */
	public void calculateBrar() {
		double[] hc = blank();
		double[] cl = blank();
		double[] ho = blank();
		double[] ol = blank();
		for (int i = 0; i < count; i++) {
			ho[i] = high[i] - open[i];
			ol[i] = open[i] - low[i];
			// hc and cl stay NONE at bar 0, so BR first has a value at bar 26, one bar later than
			// AR, whose inputs start at bar 0.
			if (i > 0) {
				hc[i] = Math.max(0, high[i] - close[i - 1]);
				cl[i] = Math.max(0, close[i - 1] - low[i]);
			}
		}
		data.brar[0] = ratio(ma(hc, 26), ma(cl, 26));
		data.brar[1] = ratio(ma(ho, 26), ma(ol, 26));
	}

	/**
	 * CCI(14)顺势指标
	 */
	public void calculateCci() {
		int n = 14;
		double[] typ = new double[count];
		for (int i = 0; i < count; i++) {
			typ[i] = (high[i] + low[i] + close[i]) / 3;
		}
		double[] m = ma(typ, n);
		double[] cci = blank();
		for (int i = n - 1; i < count; i++) {
			double dev = 0;
			for (int k = i - n + 1; k <= i; k++) {
				dev += Math.abs(typ[k] - m[i]);
			}
			dev /= n;
			cci[i] = dev == 0 ? 0 : (typ[i] - m[i]) / (0.015 * dev);
		}
		data.cci[0] = cci;
	}

	/**
	 * CR(26)能量指标，及10、20、40、62日均线（各前移 N/2.5+1 日）
	 */
	public void calculateCr() {
		double[] up = blank();
		double[] down = blank();
		// Compares each bar with the previous bar's midpoint, so up and down start at bar 1 and CR
		// at bar 26.
		for (int i = 1; i < count; i++) {
			double mid = (high[i - 1] + low[i - 1]) / 2;
			up[i] = Math.max(0, high[i] - mid);
			down[i] = Math.max(0, mid - low[i]);
		}
		double[] cr = ratio(ma(up, 26), ma(down, 26));
		data.cr[0] = cr;
		int[] periods = {10, 20, 40, 62};
		for (int k = 0; k < periods.length; k++) {
			// The shift is 10/2.5+1 = 5 for the 10-bar average; the 20, 40 and 62 periods give 9,
			// 17 and 25, the last truncated from 25.8.
			data.cr[k + 1] = ref(ma(cr, periods[k]), (int) (periods[k] / 2.5 + 1));
		}
	}

	/**
	 * DMI(14,6)：+DI、-DI、ADX、ADXR
	 */
	public void calculateDmi() {
		double[] tr = blank();
		double[] dmp = blank();
		double[] dmm = blank();
		for (int i = 1; i < count; i++) {
			tr[i] = Math.max(Math.max(high[i] - low[i], Math.abs(high[i] - close[i - 1])), Math.abs(low[i] - close[i - 1]));
			double hd = high[i] - high[i - 1];
			double ld = low[i - 1] - low[i];
			// Only the larger of the two moves counts, and only when positive; equal moves give 0
			// to both.
			dmp[i] = hd > 0 && hd > ld ? hd : 0;
			dmm[i] = ld > 0 && ld > hd ? ld : 0;
		}
		double[] atr = ma(tr, 14);
		double[] pdi = ratio(ma(dmp, 14), atr);
		double[] mdi = ratio(ma(dmm, 14), atr);
		double[] dx = blank();
		for (int i = 0; i < count; i++) {
			// pdi and mdi share atr and inputs starting at bar 1, so they have values at the same
			// bars and checking pdi covers both.
			if (pdi[i] != NONE) {
				double s = pdi[i] + mdi[i];
				dx[i] = s == 0 ? 0 : Math.abs(mdi[i] - pdi[i]) / s * 100;
			}
		}
		double[] adx = ma(dx, 6);
		double[] adxr = blank();
		for (int i = 6; i < count; i++) {
			// ADXR averages ADX with its value 6 bars earlier, so it starts 6 bars after ADX.
			if (adx[i - 6] != NONE) {
				adxr[i] = (adx[i] + adx[i - 6]) / 2;
			}
		}
		data.dmi[0] = pdi;
		data.dmi[1] = mdi;
		data.dmi[2] = adx;
		data.dmi[3] = adxr;
	}

	/**
	 * EMV(14,9)简易波动指标
	 */
	public void calculateEmv() {
		int n = 14;
		double[] range = new double[count];
		for (int i = 0; i < count; i++) {
			range[i] = high[i] - low[i];
		}
		double[] maRange = ma(range, n);
		double[] maVolume = ma(volume, n);
		double[] x = blank();
		for (int i = 1; i < count; i++) {
			double hl = high[i] + low[i];
			// A skipped bar leaves x as NONE, which restarts the 14-bar average run, so one bad
			// bar delays EMV by 14 bars.
			if (maVolume[i] == NONE || volume[i] == 0 || hl == 0 || maRange[i] == 0) {
				continue;
			}
			double mid = 100 * (hl - high[i - 1] - low[i - 1]) / hl;
			x[i] = mid * maVolume[i] / volume[i] * range[i] / maRange[i];
		}
		double[] emv = ma(x, n);
		data.emv[0] = emv;
		data.emv[1] = ma(emv, 9);
	}

	/**
	 * MTM(12,6)动量
	 */
	public void calculateMtm() {
		double[] mtm = blank();
		// The first 12 bars stay NONE because each needs the close 12 bars back.
		for (int i = 12; i < count; i++) {
			mtm[i] = close[i] - close[i - 12];
		}
		data.mtm[0] = mtm;
		data.mtm[1] = ma(mtm, 6);
	}

	/**
	 * OBV能量潮（累计），及其30日均线
	 */
	public void calculateObv() {
		double[] obv = blank();
		double sum = 0;
		for (int i = 1; i < count; i++) {
			if (close[i] > close[i - 1]) {
				// Equal closes leave the running sum unchanged; obv[0] stays NONE.
				sum += volume[i];
			} else if (close[i] < close[i - 1]) {
				sum -= volume[i];
			}
			obv[i] = sum;
		}
		data.obv[0] = obv;
		data.obv[1] = ma(obv, 30);
	}

	/**
	 * PSY(12,6)心理线
	 */
	public void calculatePsy() {
		double[] rise = blank();
		for (int i = 1; i < count; i++) {
			// Each up bar counts as 100, so the 12-bar average is the percentage of up bars; e.g.
			// 3 of 12 gives 25.
			rise[i] = close[i] > close[i - 1] ? 100 : 0;
		}
		double[] psy = ma(rise, 12);
		data.psy[0] = psy;
		data.psy[1] = ma(psy, 6);
	}

	/**
	 * ROC(12,6)变动率
	 */
	public void calculateRoc() {
		double[] roc = blank();
		for (int i = 12; i < count; i++) {
			if (close[i - 12] != 0) {
				roc[i] = 100 * (close[i] - close[i - 12]) / close[i - 12];
			}
		}
		data.roc[0] = roc;
		data.roc[1] = ma(roc, 6);
	}

	/**
	 * SAR(10,4,20)抛物线转向：第10根K线起步，加速因子每次加4%，最大20%。
	 * 列0为上升时的SAR，列1为下降时的SAR，列2为SAR值
	 */
	public void calculateSar() {
		int n = 10;
		double step = 0.04;
		double max = 0.2;
		double[] rising = blank();
		double[] falling = blank();
		double[] sar = blank();
		// Fewer than 10 bars leave all three columns NONE.
		if (count >= n) {
			// The opening trend compares bar 9's close with bar 0's; the first SAR is the 10-bar
			// low in an uptrend, with the 10-bar high as the extreme point.
			boolean up = close[n - 1] >= close[0];
			double s = up ? llv(low, n - 1, n) : hhv(high, n - 1, n);
			double ep = up ? hhv(high, n - 1, n) : llv(low, n - 1, n);
			double af = step;
			for (int i = n - 1; i < count; i++) {
				if (i > n - 1) {
					// SAR moves af of the way toward the extreme point before the bar is tested.
					s += af * (ep - s);
					if (up ? low[i] < s : high[i] > s) {
						// 反转：SAR取前一趋势的极值
						up = !up;
						s = ep;
						ep = up ? high[i] : low[i];
						af = step;
					} else if (up ? high[i] > ep : low[i] < ep) {
						ep = up ? high[i] : low[i];
						// af grows by 0.04 per new extreme and caps at 0.2, reached after four
						// increases from 0.04.
						af = Math.min(af + step, max);
					}
				}
				sar[i] = s;
				// The rising and falling columns hold the SAR only on bars of that trend, NONE
				// elsewhere, so the two trends can be drawn apart.
				if (up) {
					rising[i] = s;
				} else {
					falling[i] = s;
				}
			}
		}
		data.sar[0] = rising;
		data.sar[1] = falling;
		data.sar[2] = sar;
	}

	/**
	 * TRIX(12,9)三重指数平滑
	 */
	public void calculateTrix() {
		double[] tr = ema(ema(ema(close, 12), 12), 12);
		double[] trix = blank();
		for (int i = 1; i < count; i++) {
			// Compares each smoothed value with the previous one as a percentage; trix[0] stays
			// NONE.
			if (tr[i - 1] != 0) {
				trix[i] = (tr[i] - tr[i - 1]) / tr[i - 1] * 100;
			}
		}
		data.trix[0] = trix;
		data.trix[1] = ma(trix, 9);
	}

	/**
	 * VR(26,6)成交量变异率
	 */
	public void calculateVr() {
		double[] up = blank();
		double[] down = blank();
		double[] flat = blank();
		for (int i = 1; i < count; i++) {
			up[i] = close[i] > close[i - 1] ? volume[i] : 0;
			down[i] = close[i] < close[i - 1] ? volume[i] : 0;
			flat[i] = close[i] == close[i - 1] ? volume[i] : 0;
		}
		double[] a = ma(up, 26);
		double[] b = ma(down, 26);
		double[] q = ma(flat, 26);
		double[] vr = blank();
		for (int i = 0; i < count; i++) {
			// a, b and q share one validity, since all three are 26-bar averages of columns filled
			// from bar 1.
			if (a[i] != NONE && 2 * b[i] + q[i] != 0) {
				vr[i] = 100 * (2 * a[i] + q[i]) / (2 * b[i] + q[i]);
			}
		}
		data.vr[0] = vr;
		data.vr[1] = ma(vr, 6);
	}

	/**
	 * WR(10,6)威廉指标
	 */
	public void calculateWr() {
		data.wr[0] = wr(10);
		data.wr[1] = wr(6);
	}

	private double[] rsi(int n) {
		double[] rsi = blank();
		double up = 0;
		double all = 0;
		for (int i = 1; i < count; i++) {
			double diff = close[i] - close[i - 1];
			// The first difference seeds both running averages; later bars smooth with weight 1/n.
			if (i == 1) {
				up = Math.max(diff, 0);
				all = Math.abs(diff);
			} else {
				up = (Math.max(diff, 0) + (n - 1) * up) / n;
				all = (Math.abs(diff) + (n - 1) * all) / n;
			}
			// No price movement at all leaves the bar NONE rather than dividing by zero.
			if (all != 0) {
				rsi[i] = up / all * 100;
			}
		}
		return rsi;
	}

	private double[] wr(int n) {
		double[] wr = blank();
		for (int i = 0; i < count; i++) {
			double h = hhv(high, i, n);
			double l = llv(low, i, n);
			// A flat high-low range gives 0 instead of dividing by zero.
			wr[i] = h == l ? 0 : 100 * (h - close[i]) / (h - l);
		}
		return wr;
	}

	private double[] blank() {
		double[] values = new double[count];
		java.util.Arrays.fill(values, NONE);
		return values;
	}

	/**
	 * N日简单移动平均，连续有效值不足N个时无值
	 */
	private double[] ma(double[] x, int n) {
		double[] r = blank();
		double sum = 0;
		int valid = 0;
		for (int i = 0; i < count; i++) {
			// A NONE breaks the run, so the average needs n fresh consecutive values; e.g. [1, 2,
			// NONE, 3, 4, 5] with n 2 gives NONE, 1.5, NONE, NONE, 3.5, 4.5.
			if (x[i] == NONE) {
				sum = 0;
				valid = 0;
				continue;
			}
			sum += x[i];
			if (++valid > n) {
				// Safe index because valid exceeds n only after n+1 consecutive real values, so
				// x[i-n] belongs to the run.
				sum -= x[i - n];
				valid = n;
			}
			if (valid == n) {
				r[i] = sum / n;
			}
		}
		return r;
	}

	/**
	 * 指数平滑移动平均，以第一个有效值为初值
	 */
	private double[] ema(double[] x, int n) {
		double[] r = blank();
		for (int i = 0; i < count; i++) {
			if (x[i] != NONE) {
				// Weights the new value 2/(n+1); a NONE in x stays NONE and the next value starts
				// a new seed.
				r[i] = i > 0 && r[i - 1] != NONE ? (2 * x[i] + (n - 1) * r[i - 1]) / (n + 1) : x[i];
			}
		}
		return r;
	}

	/**
	 * 向后平移k根K线
	 */
	private double[] ref(double[] x, int k) {
		double[] r = blank();
		// The first k entries stay NONE.
		for (int i = k; i < count; i++) {
			r[i] = x[i - k];
		}
		return r;
	}

	/**
	 * a/b*100，任一无值或除数为零时无值
	 */
	private double[] ratio(double[] a, double[] b) {
		double[] r = blank();
		for (int i = 0; i < count; i++) {
			if (a[i] != NONE && b[i] != NONE && b[i] != 0) {
				r[i] = a[i] / b[i] * 100;
			}
		}
		return r;
	}

	/**
	 * 截至i的n日最高值（不足n日时取已有的）
	 */
	private static double hhv(double[] x, int i, int n) {
		double m = x[i];
		// The window is clipped at bar 0, e.g. i 3 with n 9 scans bars 0 to 3.
		for (int k = Math.max(0, i - n + 1); k < i; k++) {
			m = Math.max(m, x[k]);
		}
		return m;
	}

	private static double llv(double[] x, int i, int n) {
		double m = x[i];
		for (int k = Math.max(0, i - n + 1); k < i; k++) {
			m = Math.min(m, x[k]);
		}
		return m;
	}
}
