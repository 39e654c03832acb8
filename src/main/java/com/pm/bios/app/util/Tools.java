/*
 * Formats a byte count with B, KB, MB or GB and two decimals above bytes. For example, 1536 gives
 * 1.50KB and 1023 gives 1023B.
 */
package com.pm.bios.app.util;

import java.text.DecimalFormat;

/**
 * 工具方法
 */
public class Tools {

	/**
	 * 文件大小的可读形式，如 1.50KB
	 */
	public static String FormetFileSize(long size) {
		DecimalFormat format = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return format.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return format.format(size / 1024.0 / 1024) + "MB";
		}
		return format.format(size / 1024.0 / 1024 / 1024) + "GB";
	}
}
