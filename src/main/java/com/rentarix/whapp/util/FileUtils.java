/*
 * Extracts a file extension from a path string.
 */
package com.rentarix.whapp.util;

/**
 * 文件名工具
 */
public class FileUtils {

	/**
	 * 带"."的扩展名，如 "a/b.txt" 为 ".txt"；没有扩展名时为 ""
	 */
	public static String getExtension(String path) {
		if (path == null) {
			return "";
		}
		int dot = path.lastIndexOf('.');
		int sep = path.lastIndexOf('/');
		// Comparing with the last '/' ignores dots in directory names, e.g. "a.b/c" gives "".
		return dot > sep ? path.substring(dot) : "";
	}
}
