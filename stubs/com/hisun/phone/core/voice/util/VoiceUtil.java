// Stand-in for the cloud-communication SDK's helpers (outside SDK).
package com.hisun.phone.core.voice.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VoiceUtil {

	/** Lower-case hex MD5 of the UTF-8 text, 32 characters. */
	public static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The REST timestamp, "yyyyMMddHHmmss". */
	public static String formatTimestamp(long time) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(time));
	}

	/** The text after the last dot, "" when there is none. */
	public static String getExtensionName(String name) {
		int dot = name == null ? -1 : name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}
}
