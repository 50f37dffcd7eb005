/*
 * Stand-in for the maker's in-house framework (not served by any registry), written from its callers.
 */
package com.framework.utils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {
	/** Today as yyyy-MM-dd. */
	public static String currentDay() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** A time as yyyy-MM-dd HH:mm:ss. */
	public static String timestamp2Str(Timestamp timestamp) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timestamp);
	}
}
