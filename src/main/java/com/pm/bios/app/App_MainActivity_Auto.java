/*
 * Same menu as the main page, with a login entry added ahead of the inherited entries so it takes
 * grid position 0.
 */
package com.pm.bios.app;

/**
 * 再次启动时的主菜单：未登录进入，另加登录入口
 */
public class App_MainActivity_Auto extends App_MainActivity {

	@Override
	protected void initMenu() {
		menus.add(new Object[] { "登录", R.drawable.menu_login_change, App_Login.class, null });
		super.initMenu();
	}
}
