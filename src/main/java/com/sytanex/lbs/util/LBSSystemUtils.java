/*
 * Converts between epoch milliseconds and date text with SimpleDateFormat in the default time
 * zone, and compares yyyy-MM-dd days with today.
 */
package com.sytanex.lbs.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LBSSystemUtils {
	private static final String DAY = "yyyy-MM-dd";

	/** The time millis as text in pattern. */
	public static String getCurrentTime(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/** The text, read in pattern, as millis. */
	public static long getTimeMillis(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text).getTime();
		} catch (ParseException e) {
			// Text that cannot be parsed becomes an unchecked exception that carries the text.
			throw new IllegalArgumentException(text, e);
		}
	}

	/** The day after day, both yyyy-MM-dd. */
	public static String getSpecifiedDayAfter(String day) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(getTimeMillis(day, DAY));
		// Calendar rolls the month over, so the last day of a month gives the first day of the
		// next month.
		c.add(Calendar.DAY_OF_MONTH, 1);
		return getCurrentTime(c.getTimeInMillis(), DAY);
	}

	/** Whether day (yyyy-MM-dd) is today. */
	public static boolean getSpecifiedDayEqual(String day) {
		return getTimeMillis(day, DAY) == today();
	}

	/** Whether day (yyyy-MM-dd) is before today. */
	public static boolean isDateBeforeToday(String day) {
		return getTimeMillis(day, DAY) < today();
	}

	private static long today() {
		// Formatting now as a day and parsing it back gives today's local midnight, so a parsed
		// day equals it exactly when that day is today.
		return getTimeMillis(getCurrentTime(System.currentTimeMillis(), DAY), DAY);
	}
}
