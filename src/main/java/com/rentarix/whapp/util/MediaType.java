package com.rentarix.whapp.util;

/**
 * 按扩展名判断附件类型。
 */
public class MediaType {
	private static final String[] IMG = {"jpg", "jpeg", "png", "gif", "bmp"};

	public static boolean isImg(String ext) {
		String e = ext.toLowerCase();
		for (String s : IMG) {
			// Suffix matching on the lower-cased text, so "JPG", ".jpg" and "a.jpg" all count as
			// images.
			if (e.endsWith(s)) {
				return true;
			}
		}
		return false;
	}
}
