/*
 * Chooses a log directory when the class loads, builds two TracerConfig objects for it, and routes
 * each log call to a file tracer and to logcat. The directory goes on external storage if that has
 * more than maxTotalSize free, otherwise on internal storage if that does. If neither reports
 * storage info, internal storage is used. When info exists but neither has enough space, dirFile
 * stays null. Each instance then has three switches that decide whether a call is written
 * anywhere, to the file, and to logcat.
 */
package com.fentenix.logging;

import android.os.Environment;

import com.fentenix.common.AppEnvironment;
import com.fentenix.logging.support.StorageInfo;
import com.fentenix.logging.support.StorageUtil;

import java.io.File;

public class Logger { 
	
	private static Logger instance = null;

	public static void setInstance(Logger instance) {
		Logger.instance = instance;
	}

	/**
	 * logDir and maxTotalSize are read by the static block during class initialisation, so
	 * assigning them later moves neither the directory nor the space threshold.
	 */
	public static String logDir = "fentenix" + File.separator + "logs";
	public static boolean useExternal = false;
	public static int maxFileSize = 1024 * 1024 * 8;
	/**
	 * 1024 * 1024 * 16 is 16,777,216 bytes, the free-space threshold used below.
	 */
	public static long maxTotalSize = 1024 * 1024 * 16;

	protected final static TracerConfig uiTracer;
	protected final static TracerConfig fileTracer;

	static {
		String dir = logDir + File.separator + AppEnvironment.getAppDirName();
		StorageInfo externalStorageInfo = StorageUtil.getExternalStorageInfo();
		StorageInfo internalStorageInfo = StorageUtil.getInternalStorageInfo();

		// no log directory when storage info exists but none has enough space
		File dirFile = null;
		// For example, 20 MiB free on external storage exceeds 16 MiB, so external is chosen and
		// useExternal becomes true.
		if (externalStorageInfo != null && externalStorageInfo.getAvailableSize() > maxTotalSize) {
			useExternal = true;
			dirFile = new File(Environment.getExternalStorageDirectory(), dir);
		} else if (internalStorageInfo != null && internalStorageInfo.getAvailableSize() > maxTotalSize) {
			useExternal = false;
			dirFile = new File(AppEnvironment.getInternalDir(), dir);
		} else if (externalStorageInfo == null && internalStorageInfo == null) {
			dirFile = new File(AppEnvironment.getInternalDir(), dir);
		}

		// Both configs share the same directory and differ only in thread name and file suffix.
		uiTracer = new TracerConfig(dirFile, "IAPP.ui.File.Tracer", ".ui.iapplog");
		fileTracer = new TracerConfig(dirFile, "IAPP.File.Tracer", ".iapplog");
	}

	/**
	 * Every Logger instance builds its own FileTracer, and so its own flush thread and file
	 * stream.
	 */
	protected FileTracer tracer = new FileTracer(fileTracer);

	public final void log(String tag, String msg) {

		// This is the master switch; when it is false, neither the file nor logcat receives the
		// line.
		if (enabled) {
			if (this.fileEnabled && tracer != null) {
				tracer.dispatch(Thread.currentThread(), System.currentTimeMillis(), tag, msg);
			}
			if (logcatEnabled) {
				LogcatTracer.INSTANCE.dispatch(Thread.currentThread(), System.currentTimeMillis(), tag, msg);
			}
		}

	}

	/**
	 * volatile so that a switch flipped on one thread is seen by log() on other threads.
	 */
	private volatile boolean enabled = true;
	private volatile boolean fileEnabled = true;
	private volatile boolean logcatEnabled = true;
}
