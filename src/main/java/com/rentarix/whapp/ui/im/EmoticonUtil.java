/*
 * Keeps one shared list of emoji strings, built lazily.
 */
package com.rentarix.whapp.ui.im;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天表情：以 Unicode 表情字符插入文本，由系统字体显示。
 */
public class EmoticonUtil {
	private static final List<String> EMOJIS = new ArrayList<String>();

	/** 建立表情列表（U+1F600 起的 40 个表情），只做一次 */
	public static synchronized void initEmoji() {
		if (EMOJIS.isEmpty()) {
			for (int cp = 0x1F600; cp < 0x1F600 + 40; cp++) {
				// Code points above U+FFFF become a surrogate pair, so each string is two chars
				// long.
				EMOJIS.add(new String(Character.toChars(cp)));
			}
		}
	}

	public static List<String> getEmojis() {
		initEmoji();
		// Returns the shared list itself, so a change made by one caller is seen by every other.
		return EMOJIS;
	}
}
