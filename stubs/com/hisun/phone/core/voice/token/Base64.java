// Stand-in for the cloud-communication SDK's Base64 (outside SDK).
package com.hisun.phone.core.voice.token;

public class Base64 {
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
