/*
 * Small stateless helpers for strings, whole-stream reading and the length of AMR voice files.
 */
package com.rentarix.whapp.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 字符串工具
 */
public class TextUtil {

	/** AMR(12.2kbit/s)文件头长度与每秒字节数 */
	private static final int AMR_HEADER = 6;
	private static final int AMR_BYTES_PER_SECOND = 1600;

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 群组的id以"g"开头
	 */
	public static boolean isGroupContact(String contactId) {
		return contactId != null && contactId.startsWith("g");
	}

	/**
	 * 按UTF-8读出流的全部内容
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		// Decoding happens once, after all bytes are buffered, so a multi-byte character split
		// across two reads still decodes whole; the stream is read to its end but not closed here.
		return out.toString("UTF-8");
	}

	/**
	 * 由AMR语音文件的大小算出时长(秒)，不足一秒按一秒
	 */
	public static int calculateVoiceTime(String filePath) {
		if (isEmpty(filePath)) {
			return 0;
		}
		// File.length gives 0 for a missing file, so that case also ends in the len <= 0 return.
		long len = new File(filePath).length() - AMR_HEADER;
		if (len <= 0) {
			return 0;
		}
		// Ceiling division: a 3,206-byte file leaves 3,200 bytes and gives 2 s, and 3,207 bytes
		// gives 3 s.
		return (int) Math.max(1, (len + AMR_BYTES_PER_SECOND - 1) / AMR_BYTES_PER_SECOND);
	}
}
