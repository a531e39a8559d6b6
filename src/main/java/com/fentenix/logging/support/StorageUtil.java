/*
 * Reports free bytes on external and internal storage through StatFs; it returns null when
 * external storage is not mounted or the query throws.
 */
package com.fentenix.logging.support;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 外部存储（未挂载时为 null）和内部存储的可用空间
 */
public class StorageUtil {

	public static StorageInfo getExternalStorageInfo() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return getStorageInfo(Environment.getExternalStorageDirectory());
	}

	public static StorageInfo getInternalStorageInfo() {
		return getStorageInfo(Environment.getDataDirectory());
	}

	private static StorageInfo getStorageInfo(File path) {
		try {
			// Any exception from StatFs, such as a missing path, becomes null, so callers must
			// check both methods for null.
			return new StorageInfo(new StatFs(path.getPath()).getAvailableBytes());
		} catch (Exception e) {
			return null;
		}
	}
}
