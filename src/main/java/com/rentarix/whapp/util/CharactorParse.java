/*
 * Converts Chinese names to unaccented ASCII spelling by lazily building one shared transliterator
 * under the class lock, then stripping spaces from its output.
 */
package com.rentarix.whapp.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音，用于联系人按拼音排序
 */
public class CharactorParse {

	private static Transliterator toLatin;

	/**
	 * 姓名的拼音(不带声调和空格)，如 "张三" 为 "zhangsan"；空名字为 ""
	 */
	public static synchronized String getSpell(String name) {
		if (name == null) {
			return "";
		}
		if (toLatin == null) {
			toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return toLatin.transliterate(name).replace(" ", "");
	}
}
