package com.iflytek.cloud.util;

import java.util.Random;

/** Stand-in for the iFlytek MSC verifier helper (stubs/). */
public class VerifierUtil {
	private static final Random random = new Random();

	/** A number password of the given length, digits 2 to 9. */
	public static String generateNumberPassword(int length) {
		StringBuilder password = new StringBuilder();
		for (int i = 0; i < length; i++) {
			password.append((char) ('2' + random.nextInt(8)));
		}
		return password.toString();
	}
}
