// Stand-in for the cloud-communication SDK's "QES" text encoding (outside SDK), plain Java so the
// server replacement encodes with it too: AES/ECB/PKCS5Padding, the AES-128 key being the MD5 of
// the key string (UTF-8), the cipher text in Base64.
package com.hisun.phone.core.voice.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Cryptos {

	public static String toEncodeQES(String key, String text) {
		return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8)));
	}

	/** Line breaks and other non-Base64 characters around the text are ignored. */
	public static String toDecodeQES(String key, String text) {
		return new String(run(Cipher.DECRYPT_MODE, key, Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	private static byte[] run(int mode, String key, byte[] data) {
		try {
			byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(k, "AES"));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
