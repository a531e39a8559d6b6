/*
 * Runnable posted by FileTracer that calls reset() on the tracer's configuration when run.
 */
package com.fentenix.logging;

final class FlushTask implements Runnable {
	final FileTracer tracer;

	FlushTask(FileTracer tracer) {

		this.tracer = tracer;
	}

	@Override
	public final void run() {

		this.tracer.getConfig().reset();
	}
}
