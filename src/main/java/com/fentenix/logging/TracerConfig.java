/*
 * Settings for file logging: an 8 KB buffer, a background-priority flush thread with the given
 * name, a 10-second flush delay, and a log file in dir named by the date plus suffix. The file is
 * chosen lazily and kept until reset(), so moving to a new day's file needs a reset call.
 */
package com.fentenix.logging;

import android.os.Process;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件日志的设置：目录、刷盘线程、缓冲大小和刷盘间隔；日志文件按天命名
 */
public class TracerConfig {

	private final File dir;
	private final String threadName;
	private final String suffix;
	private File file;

	public TracerConfig(File dir, String threadName, String suffix) {
		this.dir = dir;
		this.threadName = threadName;
		this.suffix = suffix;
	}

	public int getBufferSize() {
		// 8 * 1024 = 8192.
		return 8 * 1024;
	}

	public String getThreadName() {
		return threadName;
	}

	public int getThreadPriority() {
		return Process.THREAD_PRIORITY_BACKGROUND;
	}

	public long getFlushDelay() {
		// In milliseconds: 10 * 1000 = 10 seconds.
		return 10 * 1000;
	}

	public synchronized File getFile() {
		// A null dir leaves file null, and callers get null back.
		if (file == null && dir != null) {
			dir.mkdirs();
			// The name is the current local date as yyyy-MM-dd followed directly by suffix.
			file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + suffix);
		}
		return file;
	}

	/**
	 * 下次取文件时重新按日期定
	 */
	public synchronized void reset() {
		file = null;
	}
}
