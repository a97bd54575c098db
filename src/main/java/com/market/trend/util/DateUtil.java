/*
 * Converts KlineRecord dates to UTC epoch seconds or day numbers and back, building a fresh UTC
 * Calendar on each call.
 */
package com.market.trend.util;

import java.util.Calendar;
import java.util.TimeZone;

import com.brilaria.util.KlineRecord;

/**
 * 日期换算，均按UTC
 */
public final class DateUtil {
	private DateUtil() {
	}

	/**
	 * 自1970-01-01起的天数
	 */
	public static int toDayNumber(KlineRecord date) {
		// Example: a date one day after the epoch gives 86400 seconds, which is day number 1.
		return (int) (toSeconds(date) / 86400L);
	}

	/**
	 * 该日零点的秒数
	 */
	public static long toSeconds(KlineRecord date) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Without clear, the current time of day would leak into the result.
		c.clear();
		c.set(date.year, date.month - 1, date.day);
		return c.getTimeInMillis() / 1000L;
	}

	public static void toDateTime(long seconds, KlineRecord out) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTimeInMillis(seconds * 1000L);
		out.year = c.get(Calendar.YEAR);
		out.month = c.get(Calendar.MONTH) + 1;
		out.day = c.get(Calendar.DAY_OF_MONTH);
		out.hour = c.get(Calendar.HOUR_OF_DAY);
		out.minute = c.get(Calendar.MINUTE);
	}
}
