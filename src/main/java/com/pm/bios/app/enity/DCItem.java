/*
 * Immutable name/value pair from a data dictionary; values stay strings and callers parse them.
 */
package com.pm.bios.app.enity;

/**
 * 数据字典项
 */
public class DCItem {
	private String name;
	private String value;

	public DCItem(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
