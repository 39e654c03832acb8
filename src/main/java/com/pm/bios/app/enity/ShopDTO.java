/*
 * Serializable code/name pair for a shop, so it can be passed in a bundle. Both values are plain
 * strings with no checks.
 */
package com.pm.bios.app.enity;

import java.io.Serializable;

/**
 * 门店
 */
public class ShopDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String shopCode;
	private String shopName;

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
}
