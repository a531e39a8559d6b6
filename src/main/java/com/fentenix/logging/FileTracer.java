/*
 * Buffers formatted log lines in memory and writes them to a file on a dedicated background
 * thread. write() appends to whichever of two LogBuffer instances is active; when that buffer
 * reaches the configured size, or the periodic delay expires, message 1024 runs handleMessage on
 * the flush thread. handleMessage swaps the two buffers under the object lock, writes the old one
 * to the file while holding a file lock, and then clears it, so callers keep appending to the
 * other buffer while the write happens. openStream reopens the append stream whenever the
 * configured file changes or the current file is deleted or unwritable.
 */
package com.fentenix.logging;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.fentenix.logging.support.LogBuffer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileLock;

public final class FileTracer extends Tracer implements Handler.Callback {

	private TracerConfig config;
	private FileOutputStream stream;
	/**
	 * Receives every new line; it is always either bufferA or bufferB, and pendingBuffer is the
	 * other one.
	 */
	private volatile LogBuffer activeBuffer;
	private volatile LogBuffer pendingBuffer;
	private volatile LogBuffer bufferA;
	private volatile LogBuffer bufferB;
	/**
	 * Set only on the flush thread while a swap and write are in progress, so a second 1024
	 * message arriving meanwhile does not start another write.
	 */
	private volatile boolean flushing;
	private HandlerThread flushThread;
	private Handler flushHandler;
	/**
	 * Scratch array passed to LogBuffer.writeTo, sized to the same value as the flush threshold.
	 */
	private char[] charBuffer;
	/**
	 * Last file opened by openStream, compared against config.getFile() to detect a changed or
	 * vanished target.
	 */
	private File logFile;

	public FileTracer(TracerConfig config) {
		this(Source.DEFAULT, config);
	}

	private FileTracer(Source source, TracerConfig config) {

		super(source);

		this.flushing = false;
		this.config = config;
		bufferA = new LogBuffer();
		bufferB = new LogBuffer();
		activeBuffer = bufferA;
		pendingBuffer = bufferB;
		charBuffer = new char[config.getBufferSize()];

		// logFile is still null here, so any non-null configured file differs from it and the
		// stream is opened now.
		openStream();
		flushThread = new HandlerThread(config.getThreadName(), config.getThreadPriority());
		if (flushThread != null) {
			flushThread.start();
		}
		if (flushThread.isAlive()) {
			// Binding the Handler to the flush thread's looper makes handleMessage run on that
			// thread, which the check in handleMessage requires before it writes anything.
			flushHandler = new Handler(flushThread.getLooper(), this);
		}

		// Starts the periodic flush cycle, and handleMessage re-posts 1024 every time it runs, so
		// one delayed flush is always queued.
		scheduleFlush();
		// Runs FlushTask once after 15000 ms, which calls reset() on the config.
		flushHandler.postDelayed(new FlushTask(this), 15000);
	}

	private void scheduleFlush() {
		flushHandler.sendEmptyMessageDelayed(1024, config.getFlushDelay());
	}

	private FileOutputStream openStream() {
		File logfile = config.getFile();
		// Reopen when the open file was deleted or is unwritable, or when the config now names a
		// different file. For example, the first call has logFile null and config file f, so
		// f.equals(null) is false and f is opened in append mode. If the config returns null while
		// the old file still exists, the old stream is kept.
		if ((logFile != null && (!logFile.exists() || !logFile.canWrite())) || (logfile != null && !logfile.equals(logFile))) {//此日志文件被删除或者更名则reopen
			logFile = logfile;
			try {
				if (stream != null) {
					stream.flush();
					stream.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
				stream = new FileOutputStream(logFile, true);
			} catch (IOException e) {
				// A null return makes the flush skip writing this round.
				return null;
			}
		}
		return stream;
	}

	public final TracerConfig getConfig() {
		return config;
	}

	@Override
	protected final void write(Thread thread, long ms, String tag, String msg) {
		Source source = getSource();
		
		// Formatting runs on the caller's thread, so the flush thread only copies ready-made text.
		String eventString = source.format(thread, ms, tag, msg);
		activeBuffer.append(eventString);

		if (activeBuffer.size() >= config.getBufferSize()) {
			// Dropping the queued delayed flush and sending an immediate one flushes now, and
			// handleMessage then posts a fresh delay, so two timers never run side by side.
			if (flushHandler.hasMessages(1024)) {
				flushHandler.removeMessages(1024);
			}
			flushHandler.sendEmptyMessage(1024);
		}
	}


	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {

			case 1024:
				// Messages handled on any other thread only reschedule and never touch the file.
				if (Thread.currentThread() == flushThread) {
					if (!flushing) {
						flushing = true;
						// Buffer references are swapped under this lock so both fields change
						// together.
						synchronized (FileTracer.this) {
							if (activeBuffer == bufferA) {
								activeBuffer = bufferB;
								pendingBuffer = bufferA;
							} else {
								activeBuffer = bufferA;
								pendingBuffer = bufferB;
							}
						}
						FileLock lock = null;
						try {
							FileOutputStream os = openStream();
							if (os != null) {
								// An exclusive lock on the whole file keeps lock-respecting
								// writers in other processes from interleaving with this block of
								// lines.
								lock = os.getChannel().lock();
								OutputStreamWriter writer = new OutputStreamWriter(os);
								pendingBuffer.writeTo(writer, charBuffer);
							}
						} catch (Exception e) {
						} finally {

							try {
								if (lock != null)
									lock.release();
							} catch (Exception e) {
							}
							// The buffer is cleared even when the write threw, so lines from a
							// failed write are dropped rather than retried.
							pendingBuffer.clear();
						}
						flushing = false;
					}
				}
				// The next periodic flush is always rescheduled, including when this message
				// skipped the write.
				scheduleFlush();
				break;
		}
		return true;
	}
}
