/*
 * Converts strings to and from Base64 text over the standard 64-character alphabet, mapping each 3
 * bytes to 4 characters and using '=' to mark bytes that were added for padding.
 */
package com.fentenix.h5.utils;

/**
 * Base64算法
 *
 * <p>
 * 本算法默认是不会换行的,换行会让encode连接不正确,使用时需注意.
 * </p>
 */
public class Base64 {
    /**
     * Each group of four characters becomes three bytes. A character outside the alphabet, such as
     * '=', gets index -1, which Math.max clamps to 0, so it contributes zero bits.
     */
    public static String decode(String from) {
        if (from.length() % 4 != 0) {
            throw new RuntimeException("valid   Base64   codes   have   a   multiple   of   4   characters ");
        }

        // Counts trailing '=' marks to know how many decoded bytes are padding. For example,
        // "TWE=" decodes to 3 bytes with pad 1, and only 2 are kept.
        int pad = (from.endsWith("==") ? 2 : (from.endsWith("=") ? 1 : 0));
        int newLen = from.length() / 4;

        byte[] ret = new byte[newLen * 3];
        byte[] b = new byte[4];
        for (int k = 0; k < newLen; k++) {
            for (int i = 0; i < b.length; i++)
                b[i] = (byte) Math.max(0, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/ ".indexOf(from.charAt(k * 4 + i)));
            int idx = k * 3;
            ret[idx + 0] = (byte) ((b[0] << 2) | (b[1] >>> 4));
            ret[idx + 1] = (byte) ((b[1] & 15) << 4 | (b[2] >>> 2));
            ret[idx + 2] = (byte) ((b[2] & 3) << 6 | b[3]);
        }

        // The kept bytes are turned into a String with the platform default charset.
        return new String(ret, 0, ret.length - pad);
    }

    public static String encode(String from) {
        byte[] com = from.getBytes();
        // Rounds the byte count up to a multiple of 3, with zero fill. Masking with 0xFF turns
        // negative bytes into 0..255.
        char[] mod = new char[(com.length + 2) / 3 * 3];
        for (int k = 0; k < com.length; k++)
            mod[k] = (char) (com[k] & 0xFF);

        // 分配到的4字节
        char[] four = new char[4];
        // 块数
        int pieceCount = (mod.length + 2) / 3;

        char[] ret = new char[pieceCount * 4];

        for (int i = 0; i < pieceCount; i++) {
            int modIdx = i * 3;

            four[0] = (char) (mod[modIdx] >>> 2);
            four[1] = (char) ((mod[modIdx] & 3) << 4 | mod[modIdx + 1] >>> 4);
            four[2] = (char) ((mod[modIdx + 1] & 15) << 2 | mod[modIdx + 2] >>> 6);
            four[3] = (char) (mod[modIdx + 2] & 63);

            for (int j = 0; j < four.length; j++)
                ret[i * 4 + j] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/ ".charAt(four[j]);

        }
        // 长度不够时,需后面补'='号
        int needJianHao = (mod.length - com.length);
        // Overwrites one trailing character per filler byte. For 4 input bytes, 6 - 4 = 2, so the
        // last two characters become '='.
        for (int x = ret.length - needJianHao; x < ret.length; x++) {
            ret[x] = '=';
        }
        return new String(ret);
    }
}
