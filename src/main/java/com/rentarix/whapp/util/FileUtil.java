/*
 * Deletes the listed paths that are regular files.
 */
package com.rentarix.whapp.util;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件删除
 */
public class FileUtil {

	/**
	 * 删除列表中的每个文件，不存在的文件跳过
	 */
	public static void delFiles(ArrayList<String> paths) {
		for (String path : paths) {
			// Null entries, directories and missing paths are skipped, and delete results are
			// ignored.
			if (path != null) {
				File f = new File(path);
				if (f.isFile()) {
					f.delete();
				}
			}
		}
	}
}
