/*
 * Formats and parses dates with a new SimpleDateFormat on each call, so no formatter is shared
 * between threads.
 */
package com.zendetro.traffic.ha.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 日期与字符串按格式互转 */
public class TimeUtil {

	/** 日期转字符串，空日期返回"" */
	public static String getStringByDate(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/** 字符串转日期，空串或格式不符返回null */
	public static Date getDateByString(String str, String pattern) {
		if (str == null || "".equals(str.trim())) {
			return null;
		}
		try {
			// Surrounding spaces are trimmed before parsing, so padded input can still match the
			// pattern.
			return new SimpleDateFormat(pattern).parse(str.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
