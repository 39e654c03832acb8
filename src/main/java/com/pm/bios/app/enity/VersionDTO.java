/*
 * Holds only the key strings used to read the fields of a latest-version record; it has no
 * instance state.
 */
package com.pm.bios.app.enity;

/**
 * 最新版本信息的字段名
 */
public class VersionDTO {
	public static final String FILENAME = "FILENAME";
	public static final String VERSIONNAME = "VERSIONNAME";
	public static final String VERSIONCODE = "VERSIONCODE";
	public static final String ISFORCE = "ISFORCE";
}
