/*
 * Converts between dp and pixels for a given density scale, rounding to the nearest whole number.
 */
package com.pm.bios.app.util;

/**
 * dp 与像素换算
 */
public class DisplayUtil {

	public static int dip2px(float scale, float dpValue) {
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(float scale, float pxValue) {
		return (int) (pxValue / scale + 0.5f);
	}
}
