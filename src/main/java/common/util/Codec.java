/*
 * Static helpers for UTF-8 byte fields, price, percent and amount text with half-up rounding,
 * yyyyMMddHHmm display strings, and numeric input checks. Every formatter ends in
 * formatPrice(double, int); the converters return 0 instead of throwing.
 */
package common.util;

import java.math.BigDecimal;
import java.nio.charset.Charset;

/**
 * 文字编码与数值格式化<br>
 * 文字一律按 UTF-8 编解码
 *
 */
public final class Codec {
	public static final Charset CHARSET = Charset.forName("UTF-8");

	private Codec() {
	}

	/**
	 * 字节转文字，去掉末尾的 0
	 */
	public static String decode(byte[] data) {
		if (data == null) {
			return "";
		}
		int length = data.length;
		// Only trailing zero padding is cut; zeros inside the bytes stay.
		while (length > 0 && data[length - 1] == 0) {
			length--;
		}
		return new String(data, 0, length, CHARSET);
	}

	/**
	 * 代码字节转文字，去掉补位的 0
	 */
	public static String codeToString(byte[] code) {
		return decode(code).trim();
	}

	/**
	 * 文字转代码字节，codeToString 的逆运算
	 */
	public static byte[] parseCode(String code) {
		return code == null ? new byte[0] : code.trim().getBytes(CHARSET);
	}

	/**
	 * 价格，首字符为相对 base 的涨跌标记：'+'、'-' 或空格
	 */
	public static String formatPrice(float last, float base, byte decimals) {
		// Example: last 10.5, base 10 and decimals 2 give "+10.50"; a last equal to base gives a
		// leading space.
		char mark = last > base ? '+' : (last < base ? '-' : ' ');
		return mark + formatPrice(last, decimals);
	}

	/**
	 * 保留 decimals 位小数
	 */
	public static String formatPrice(double value, int decimals) {
		// BigDecimal.valueOf cannot represent NaN or infinity and would throw, so these show as
		// "-".
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return "-";
		}
		// valueOf goes through Double.toString, so 2.675 with 2 decimals gives 2.68; negative
		// decimals act as 0.
		return BigDecimal.valueOf(value).setScale(Math.max(decimals, 0), BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 百分数，带负号，保留 decimals 位小数
	 */
	public static String formatPercent(float value, int decimals) {
		// No scaling: value is expected in percent already, and only negatives carry a sign.
		return formatPrice(value, decimals);
	}

	/**
	 * 涨跌值的绝对值，符号由调用者加上
	 */
	public static String formatDelta(float value, byte decimals) {
		return formatPrice(Math.abs(value), decimals);
	}

	/**
	 * 数量、金额；scaled 时先除以 unit（不大于 0 时为 1），再以“万”、“亿”缩写
	 */
	public static String formatAmount(double value, int decimals, boolean scaled, int unit) {
		// Example: 123456789 gives "1.23亿", 56789 gives "5.68万", and values under 10000 keep
		// decimals places.
		if (scaled && unit > 1) {
			value = value / unit;
		}
		double abs = Math.abs(value);
		if (abs >= 100000000.0) {
			return formatPrice(value / 100000000.0, 2) + "亿";
		} else if (abs >= 10000.0) {
			return formatPrice(value / 10000.0, 2) + "万";
		}
		return formatPrice(value, decimals);
	}

	/**
	 * 日期时间 yyyyMMddHHmm（KlineRecord.getDateTime()）转为 "yyyy-MM-dd HH:mm"
	 */
	public static String toDateString(long dateTime) {
		// Integer division splits off the last four digits as HHmm and the rest as yyyyMMdd.
		long date = dateTime / 10000L;
		long time = dateTime % 10000L;
		return date / 10000L + "-" + twoDigits(date / 100L % 100L) + "-" + twoDigits(date % 100L) + " "
				+ twoDigits(time / 100L) + ":" + twoDigits(time % 100L);
	}

	/**
	 * "yyyy-MM-dd HH:mm" 转为 "yy-MM-dd HH:mm"
	 */
	public static String formatDateTime(String dateTime) {
		return dateTime.length() > 2 ? dateTime.substring(2) : dateTime;
	}

	public static String datePart(String dateTime) {
		int space = dateTime.indexOf(' ');
		return space < 0 ? dateTime : dateTime.substring(0, space);
	}

	public static String timePart(String dateTime) {
		int space = dateTime.indexOf(' ');
		return space < 0 ? "" : dateTime.substring(space + 1);
	}

	public static String twoDigits(long value) {
		// Only 0 to 9 get a leading zero; negatives are left as they are.
		return value < 10L && value >= 0L ? "0" + value : String.valueOf(value);
	}

	/**
	 * 是否为数字；allowDecimal 为 false 时只认整数
	 */
	public static boolean isNumber(String text, boolean allowDecimal) {
		if (text == null) {
			return false;
		}
		// Accepts forms such as "12", "12." and ".5" after trimming; signs and exponents fail.
		return text.trim().matches(allowDecimal ? "\\d+(\\.\\d*)?|\\.\\d+" : "\\d+");
	}

	/**
	 * 转为整数，失败时为 0
	 */
	public static int toInt(String text) {
		try {
			// null, blank, non-digit and out-of-range text all end in the catch and give 0.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 非 0 的整数
	 */
	public static boolean isNonZeroInt(String text) {
		// "0" and "000" are numbers but fail the non-zero test.
		return isNumber(text, false) && toInt(text) != 0;
	}

	/**
	 * 大于 0 的价格
	 */
	public static boolean checkPrice(String text) {
		// Rounding to 4 places makes "0.00001" zero, so it fails.
		return isNumber(text, true) && toDouble(text, 4) > 0.0;
	}

	/**
	 * 转为保留 scale 位小数的数值，失败时为 0
	 */
	public static double toDouble(String text, int scale) {
		try {
			return new BigDecimal(text.trim()).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (Exception e) {
			return 0.0;
		}
	}

	/**
	 * 显示宽度，汉字等宽字符计 2
	 */
	public static int displayLength(String text) {
		int length = 0;
		for (int i = 0; text != null && i < text.length(); i++) {
			// Example: "AB" followed by one Chinese character measures 4.
			length += text.charAt(i) > 0xFF ? 2 : 1;
		}
		return length;
	}

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
