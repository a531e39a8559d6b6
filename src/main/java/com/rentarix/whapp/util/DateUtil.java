/*
 * Formats and compares dates for requests, medication reminders and message lists, creating a
 * fresh SimpleDateFormat on each call and using the default time zone except for the GMT header
 * format. Reminder dates travel as unpadded "year-month-day" text: toDateString writes it and
 * getInterval reads it back through startOfDay.
 */
package com.rentarix.whapp.util;

import android.text.TextUtils;

import com.rentarix.whapp.sqlite.MedicationsPlanInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间的格式化与计算
 */
public class DateUtil {

	/** 请求时间戳格式 */
	public static final String sequenceFormat = "yyyyMMddHHmmss";

	private static final long DAY = 24L * 60 * 60 * 1000;

	public static String getDateFormat(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	public static String getDefaultFormat() {
		return getDateFormat(sequenceFormat);
	}

	/**
	 * 当前时间(秒)
	 */
	public static long getCurrentTime() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * HTTP头中使用的GMT时间，如 "Mon, 14 Dec 2026 06:00:00 GMT"
	 */
	public static String toGMTString(long millis) {
		// Locale.US keeps the day and month names in English whatever the device language.
		SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date(millis));
	}

	/**
	 * 用药提醒的日期文字 "年-月-日"，月和日不补零
	 */
	public static String toDateString(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		// Calendar months start at 0, hence the +1; startOfDay subtracts it again when parsing.
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
	}

	/**
	 * 两个 "年-月-日" 日期相差的天数，结束早于开始时为负数
	 */
	public static int getInterval(String start, String end) {
		// Rounding absorbs days that are an hour shorter or longer at daylight-saving changes;
		// e.g. day 1 to day 3 of the same month gives 2, and the reverse order gives -2.
		return (int) Math.round((startOfDay(end) - startOfDay(start)) / (double) DAY);
	}

	private static long startOfDay(String date) {
		String[] d = date.trim().split("-");
		Calendar c = Calendar.getInstance();
		// clear() zeroes hour, minute, second and millisecond, so both ends of the interval are
		// midnight of their day.
		c.clear();
		c.set(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
		return c.getTimeInMillis();
	}

	/**
	 * 用药计划第一次提醒的时间，取自 "提醒毫秒数,闹铃id,剩余天数" 的第一项
	 */
	public static Calendar getCalendar(MedicationsPlanInfo plan) {
		Calendar c = Calendar.getInstance();
		// Only the first comma-separated field is parsed; a non-numeric field throws
		// NumberFormatException.
		c.setTimeInMillis(Long.parseLong(plan.getTimeInMillis().split(",")[0]));
		return c;
	}

	/**
	 * 药名用"#"连接，不能含有","(用药计划的药名字段以","分隔药名和选中行)
	 */
	public static String getStringFromList(List<String> list) {
		return TextUtils.join("#", list);
	}

	/**
	 * 选中的行号用"#"连接
	 */
	public static String medicationFormat(List<Integer> list) {
		return TextUtils.join("#", list);
	}

	/**
	 * 提醒框的内容：每种药一行，列表为空时返回""
	 */
	public static String listToString(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			// Every "#" inside an entry also becomes a line break, so a "#"-joined list of drug
			// names shows one name per line.
			sb.append(s.replace("#", "\n"));
		}
		return sb.toString();
	}

	/**
	 * 当前时间是否在 开始时:分 到 结束时:分 之内；结束早于开始时表示跨过零点
	 */
	public static boolean getActiveTimeFlag(int beginHour, int beginMin, int endHour, int endMin) {
		Calendar c = Calendar.getInstance();
		int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		int begin = beginHour * 60 + beginMin;
		int end = endHour * 60 + endMin;
		// Both ends are inclusive; when begin is after end the window crosses midnight, e.g. 22:00
		// to 06:00 with now at 23:30 gives 1410 >= 1320, so true.
		if (begin <= end) {
			return now >= begin && now <= end;
		}
		return now >= begin || now <= end;
	}

	/**
	 * 消息的创建时间("yyyy-MM-dd HH:mm:ss"或毫秒数)转为毫秒，无法解析时为当前时间
	 */
	public static long getTimeMills(String date) {
		if (TextUtils.isEmpty(date)) {
			return System.currentTimeMillis();
		}
		try {
			// An all-digit string is taken as epoch milliseconds rather than parsed as a date.
			if (TextUtils.isDigitsOnly(date)) {
				return Long.parseLong(date);
			}
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime();
		} catch (Exception e) {
			return System.currentTimeMillis();
		}
	}

	/**
	 * 列表中显示的时间：当天只显示时分，当年显示月日，否则显示年月日；
	 * type为1时月日之后也带上时分
	 */
	public static String getDateString(long millis, int type) {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		String pattern;
		// The year is compared first, so the same day of year in another year never falls into the
		// time-only branch.
		if (now.get(Calendar.YEAR) != c.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd";
		} else if (now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
			pattern = "HH:mm";
		} else {
			pattern = type == 1 ? "MM-dd HH:mm" : "MM-dd";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime());
	}
}
