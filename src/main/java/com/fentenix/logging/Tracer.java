/*
 * Base class that filters log calls before handing them to a subclass's write. dispatch forwards
 * only when enabled is true and bit 0x10 of level is set. level starts at 63 (0x3F), which
 * includes that bit, so every call passes by default.
 */
package com.fentenix.logging;

public abstract class Tracer {
	private Source source;
	private volatile int level;
	private volatile boolean enabled;

	public Tracer() {

		this(Source.DEFAULT);
	}

	public Tracer(Source source) {

		this.level = 63;
		this.enabled = true;

		this.source = source;
	}

	public final Source getSource() {
		return source;
	}

	public final void dispatch(Thread thread, long ms, String tag, String msg) {

		// For example, 63 & 0x10 = 16, which passes, while a level of 15 gives 0 and is dropped.
		if (enabled && (16 == (level & 0x10))) {
			this.write(thread, ms, tag, msg);
		}
	}

	protected abstract void write(Thread thread, long ms, String tag, String msg);

}
