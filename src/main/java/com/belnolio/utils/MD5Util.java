/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex digits, or returns null if hashing
 * fails.
 */
package com.belnolio.utils;

import java.security.MessageDigest;

/**
 * MD5 加密：32 位十六进制小写
 */
public class MD5Util {

	public static String MD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking keeps negative bytes positive, so -1 prints as "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
