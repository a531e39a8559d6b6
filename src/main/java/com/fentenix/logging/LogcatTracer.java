/*
 * Tracer that sends every dispatched line to the Android log at error level, ignoring the thread
 * and timestamp; all callers share one instance.
 */
package com.fentenix.logging;

import android.util.Log;

public final class LogcatTracer extends Tracer {
	public final static LogcatTracer INSTANCE = new LogcatTracer();

	@Override
	protected final void write(Thread thread, long ms, String tag, String msg) {
		Log.e(tag, msg, null);
	}
}
