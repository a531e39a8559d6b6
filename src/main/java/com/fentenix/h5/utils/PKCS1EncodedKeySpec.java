/*
 * Parses a DER-encoded PKCS#1 RSA private key into an RSAPrivateCrtKeySpec, using DerParser and
 * DerElement. All the work happens in the constructor. It requires the outer element to be a
 * SEQUENCE, then reads its INTEGER children in the fixed PKCS#1 order, skips the version, and
 * passes the other eight into the spec, which getKeySpec returns.
 */
package com.fentenix.h5.utils;

import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateCrtKeySpec;

/**
 * 用于解析RSA私钥，简单的说，就是要把0x30 81 a1 02 01 00 02 4c这样的字节流解析成几个大整数
 * 
 *
 */
public class PKCS1EncodedKeySpec {
	/**
	 * Assigned only once, at the end of the constructor, after every component has been read.
	 */
	private RSAPrivateCrtKeySpec keySpec;

	/***
	 * 
	 * @param keyBytes
	 *            DER格式的PEM
	 * @throws IOException
	 */
	public PKCS1EncodedKeySpec(byte[] keyBytes) throws IOException {
		DerParser parser = new DerParser(keyBytes);

		DerElement wholeElement = parser.read();

		// 16 = DER SEQUENCE tag
		if (wholeElement.getTagNumber() != 16) {
			throw new IOException("Invalid DER: not a sequence");
		}

		// The children carry no labels, so each read must follow the PKCS#1 field order. Any
		// reordering or skipped read would put values into the wrong key components.
		DerParser keyparser = wholeElement.parseConstructed();
		/*
		 * The following fields need to be stored in the RSA key: version
		 * modulus publicExponent privateExponent prime1 prime2 exponent1
		 * exponent2 coefficient
		 */
		// Version
		keyparser.read();

		// modulus - n
		BigInteger modulus = keyparser.read().getInteger();
		// public exponent - e
		BigInteger publicExponent = keyparser.read().getInteger();
		// private exponent - d
		BigInteger privateExponent = keyparser.read().getInteger();
		// prime1 - p
		BigInteger prime1 = keyparser.read().getInteger();
		// prime2 - q
		BigInteger prime2 = keyparser.read().getInteger();
		// exponent1 - d mod (p-1)
		BigInteger exponent1 = keyparser.read().getInteger();
		// exponent2 - d mod(q-1)
		BigInteger exponent2 = keyparser.read().getInteger();
		// coefficient - (inverse of q) mod p
		BigInteger coefficient = keyparser.read().getInteger();

		// The constructor argument order matches the read order above: modulus, public exponent,
		// private exponent, the two primes, the two CRT exponents, and the coefficient.
		this.keySpec = new RSAPrivateCrtKeySpec(modulus, publicExponent, privateExponent, prime1, prime2, exponent1, exponent2,
				coefficient);
	}

	public RSAPrivateCrtKeySpec getKeySpec() {
		return this.keySpec;
	}
}
