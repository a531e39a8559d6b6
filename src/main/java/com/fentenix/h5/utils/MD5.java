/*
 * Produces lowercase hex MD5 digests, and signs or checks a pair of strings by hashing their
 * concatenation.
 */
package com.fentenix.h5.utils;

import java.security.MessageDigest;

public class MD5 {
	public static String MD5Tool(String src, String key) {
		MessageDigest messagedigest;
		try {
			messagedigest = MessageDigest.getInstance("MD5");
		} catch (Exception exception1) {
			exception1.printStackTrace();
			// Returns an empty string when the MD5 algorithm cannot be obtained.
			return "";
		}
		char[] ac = src.toCharArray();
		byte[] abyte1 = new byte[ac.length];
		for (int k = 0; k < ac.length; k++)
			abyte1[k] = (byte) ac[k];
		byte[] abyte2 = messagedigest.digest(abyte1);
		StringBuffer stringbuffer = new StringBuffer();
		for (int i = 0; i < abyte2.length; i++) {
			int j = abyte2[i] & 255;
			// Zero-pads values below 16, so every byte gives two hex digits: 0x0A becomes "0a",
			// and the full digest is 32 characters.
			if (j < 16)
				stringbuffer.append("0");
			stringbuffer.append(Integer.toHexString(j));
		}
		String s = stringbuffer.toString();
		return s;
	}

	public static String sign(String ss, String str2, String keystore) {
		return MD5Tool(ss + str2, keystore);
	}

	public static boolean verify(String ss, String signature, String str2, String keystore) {
		String dest = MD5Tool(ss + str2, keystore);

		// The comparison is exact and case-sensitive, so an uppercase hex signature never matches.
		if (dest.equals(signature)) {
			return true;
		} else {
			return false;
		}

	}
}
