/*
 * Reads DER elements one after another from a byte array. Each read() takes a tag byte, decodes
 * the length in short or long form, then copies that many content bytes into a DerElement. The
 * stream position carries over between calls, so successive reads walk through sibling elements.
 */
package com.fentenix.h5.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 逐个读出 DER 编码里的元素：标识字节、长度（短格式或长格式）、内容
 */
class DerParser {

	private final InputStream in;

	public DerParser(byte[] bytes) {
		this.in = new ByteArrayInputStream(bytes);
	}

	public DerElement read() throws IOException {
		int tag = in.read();
		// End of stream before a tag is reported as an IOException, not as a null element.
		if (tag == -1) {
			throw new IOException("Invalid DER: stream too short, missing tag");
		}
		int length = getLength();
		byte[] value = new byte[length];
		// A zero length skips the read and gives an empty content array.
		if (length > 0 && in.read(value) < length) {
			throw new IOException("Invalid DER: stream too short, missing value");
		}
		return new DerElement(tag, length, value);
	}

	private int getLength() throws IOException {
		int i = in.read();
		if (i == -1) {
			throw new IOException("Invalid DER: length missing");
		}
		// 0x80 以下是短格式，本身就是长度
		if ((i & 0x80) == 0) {
			return i;
		}
		// 长格式：低 7 位是后面长度字节的个数
		int num = i & 0x7F;
		// At most four length bytes fit an int, and 0x80 (num 0) is refused.
		if (num == 0 || num > 4) {
			throw new IOException("Invalid DER: length field too big (" + i + ")");
		}
		int length = 0;
		for (int k = 0; k < num; k++) {
			int b = in.read();
			if (b == -1) {
				throw new IOException("Invalid DER: length too short");
			}
			length = (length << 8) | b;
		}
		// Four length bytes with the top bit set shift into a negative int and are refused here.
		if (length < 0) {
			throw new IOException("Invalid DER: length too big");
		}
		return length;
	}
}
