/*
 * Formats one log line as date and time with milliseconds, thread name in brackets, tag, colon and
 * message, ending in a newline; DEFAULT is a shared instance.
 */
package com.fentenix.logging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 一条日志落盘时的格式：时间 [线程] tag: 内容
 */
public class Source {

	public static final Source DEFAULT = new Source();

	public String format(Thread thread, long ms, String tag, String msg) {
		// A new SimpleDateFormat per call, because that class is not thread-safe; the time is in
		// the default time zone.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(ms));
		return time + " [" + thread.getName() + "] " + tag + ": " + msg + "\n";
	}
}
