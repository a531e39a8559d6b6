// Stand-in for the library that reads the channel mark hidden in the APK: finds none.
package com.fentenix.apk;

import java.io.File;

public class ApkDigest {

	public static String digest(File apk) {
		return null;
	}
}
