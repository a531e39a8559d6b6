/*
 * Parses the text strictly with the given SimpleDateFormat pattern and reports success as true and
 * a ParseException as false.
 */
package com.rentarix.whapp.pluge.wheel;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Tells whether a text is a date in a given format.
 */
public class JudgeDate {

	public static boolean isDate(String text, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		// Strict parsing makes out-of-range fields such as month 13 fail instead of rolling over
		// into the next year.
		dateFormat.setLenient(false);
		try {
			dateFormat.parse(text);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
