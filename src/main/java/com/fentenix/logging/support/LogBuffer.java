/*
 * Collects log text under one lock and writes it out in chunks through a char array the caller
 * supplies, flushing the writer at the end. writeTo does not empty the buffer, so clear() has to
 * follow a successful write.
 */
package com.fentenix.logging.support;

import java.io.IOException;
import java.io.Writer;

/**
 * 待写盘的日志文本，经给定的字符数组分段写出
 */
public class LogBuffer {

	private final StringBuilder text = new StringBuilder();

	public synchronized void append(String s) {
		text.append(s);
	}

	public synchronized int size() {
		return text.length();
	}

	public synchronized void writeTo(Writer writer, char[] buffer) throws IOException {
		// Example: 20000 chars through an 8192-char buffer go out as 8192, 8192 and 3616.
		for (int start = 0; start < text.length(); start += buffer.length) {
			int end = Math.min(text.length(), start + buffer.length);
			text.getChars(start, end, buffer, 0);
			writer.write(buffer, 0, end - start);
		}
		writer.flush();
	}

	public synchronized void clear() {
		text.setLength(0);
	}
}
