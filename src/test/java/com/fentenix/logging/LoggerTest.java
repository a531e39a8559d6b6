/*
 * Checks that a long message passed to Logger.log ends up in the single log file under the app's
 * files directory. The test first gives StatFs on the data directory non-zero block counts, then
 * polls the directory, because the write may happen after log returns.
 */
package com.fentenix.logging;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** J28: Logger writes its log lines into a file through FileTracer. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

	@Test
	public void logReachesFile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Gives StatFs on the data directory non-zero block counts under Robolectric.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		StringBuilder msg = new StringBuilder("pay done ");
		// The message grows to at least 9000 characters: 9 characters of prefix plus 900 blocks of
		// ten gives 9009.
		while (msg.length() < 9000) {
			msg.append("0123456789");
		}
		new Logger().log("LoggerTest", msg.toString());

		File dir = new File(context.getFilesDir(), Logger.logDir + File.separator + context.getPackageName());
		String text = "";
		// Polls up to 50 times at 100 ms, about 5 s, and reads only when exactly one file exists
		// in the directory.
		for (int i = 0; i < 50 && !text.contains("LoggerTest: pay done"); i++) {
			Thread.sleep(100);
			File[] files = dir.listFiles();
			if (files != null && files.length == 1) {
				text = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
			}
		}
		assertTrue(text, text.contains("LoggerTest: pay done 0123456789"));
	}
}
