// Small replacement for the SDK's common environment helper: the app's directory name and its
// internal files directory, taken from the running application.
package com.fentenix.common;

import android.app.ActivityThread;
import android.content.Context;

import java.io.File;

public class AppEnvironment {

	private static Context app() {
		return ActivityThread.currentApplication();
	}

	public static String getAppDirName() {
		return app().getPackageName();
	}

	public static File getInternalDir() {
		return app().getFilesDir();
	}
}
