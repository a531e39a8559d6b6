/*
 * Gives a stable terminal id for the device. A value cached in the ".terminal" file wins.
 * Otherwise the first non-empty of IMEI, Android id and MAC address is used, or a random UUID if
 * all are empty, and the result is written back so later calls return the same value.
 */
package com.fentenix.h5.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 终端号：先读缓存，没有时依次取 imei、androidId、mac，都取不到则生成一个，再缓存下来
 */
public class TerminalCacheTool {

	private static final String TERMINAL_FILE = ".terminal";

	public static String getTerminal(Context context) {
		String terminal = ToolUtils.readFile(context, TERMINAL_FILE);
		if (TextUtils.isEmpty(terminal)) {
			terminal = ToolUtils.getImei(context);
			if (TextUtils.isEmpty(terminal))
				terminal = ToolUtils.getAndroidId(context);
			if (TextUtils.isEmpty(terminal))
				terminal = ToolUtils.getMacAddress(context);
			if (TextUtils.isEmpty(terminal))
				terminal = UUID.randomUUID().toString();
			// Writing back makes even a random UUID repeat on the next call, as long as reading
			// the file succeeds.
			ToolUtils.writeFile(context, terminal, TERMINAL_FILE);
		}
		return terminal;
	}
}
