/*
 * Splits a seconds timestamp into calendar fields in a fixed UTC+8 zone, whatever the device zone,
 * and turns them back into a sortable number or a dash-separated date text.
 */
package com.brilaria.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * K线时间。压缩格式为自1970年起的秒数，按东八区解析
 */
public class KlineRecord {
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;

	public void set(int time) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		// Widening to long before multiplying keeps seconds times 1000 from overflowing int.
		c.setTimeInMillis(time * 1000L);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
	}

	/**
	 * yyyyMMddHHmm
	 */
	public long getDateTime() {
		return (((year * 100L + month) * 100L + day) * 100L + hour) * 100L + minute;
	}

	/**
	 * withYear 为真时 yyyy-MM-dd，否则 MM-dd
	 */
	public String format(boolean withYear) {
		return (withYear ? pad(year, 4) + "-" : "") + pad(month, 2) + "-" + pad(day, 2);
	}

	/**
	 * 前补0到width位
	 */
	public static String pad(int value, int width) {
		// Wider values are left as they are: pad(7, 2) gives "07", pad(123, 2) stays "123".
		StringBuilder sb = new StringBuilder(String.valueOf(value));
		while (sb.length() < width) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}
}
