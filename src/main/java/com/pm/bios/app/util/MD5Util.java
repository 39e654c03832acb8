/*
 * Hashes the string's UTF-8 bytes with MD5 and spells the 16-byte digest as 32 lowercase hex
 * characters. Any exception, including a null text, gives an empty string.
 */
package com.pm.bios.app.util;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5Util {

	/**
	 * 字符串的 MD5，32 位小写十六进制
	 */
	public static String string2MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff keeps negative bytes from being sign-extended, so 0x0a prints as 0a.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
