/*
 * Drives the launch and login screens under Robolectric through the helpers of AppTestBase. Each
 * test checks which screen a step opens, the message or toast it shows, and what it stores in
 * shared preferences. One test stops the server field so that the login request fails. Order
 * matters within the first test: its second launch of App_Loading must skip the guide that the
 * first launch showed.
 */
package com.pm.bios.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pm.bios.app.dao.SharePreference;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StartAndLoginTest extends AppTestBase {

	@Test
	public void firstRunShowsGuideThenLoginAndLaterRunsOpenTheMenu() {
		App_Loading loading = start(App_Loading.class);
		// Runs the main-looper tasks due in the next 200 ms, so the loading screen's delayed work
		// fires before the next screen is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		App_Whatsnew guide = follow(loading, App_Whatsnew.class);
		click(guide, R.id.startBtn);
		follow(guide, App_Login.class);

		App_Loading again = start(App_Loading.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		App_MainActivity_Auto menu = follow(again, App_MainActivity_Auto.class);
		// A second run with no login yet still reaches the menu, labelled with the visitor user.
		assertEquals("当前用户：游客", text(menu, R.id.txtCurUser));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordAndOpensTheMenu() {
		App_Login login = login("admin", "");
		assertEquals("帐号或者密码不能为空！", dialogMessage());
		assertNull(shadowOf(login).getNextStartedActivity());

		login = login("admin", "wrong");
		assertEquals("用户名或密码错误，请重新输入！", toast());
		assertNull(shadowOf(login).getNextStartedActivity());

		login = login("admin", "Admin@2024");
		App_MainActivity menu = follow(login, App_MainActivity.class);
		assertEquals("当前用户：管理员（东城街道）", text(menu, R.id.txtCurUser));
		SharePreference preference = new SharePreference(login);
		assertEquals("yetLogin", preference.getLoginType());
		assertEquals("1", preference.getUserDTO().getISSOUND());
		// containsValue compares whole values, so this checks that no entry in the UserInfo file
		// equals the password.
		assertFalse(login.getSharedPreferences("UserInfo", 0).getAll().containsValue("Admin@2024"));
	}

	@Test
	public void anUnreachableServerSendsTheUserToTheServerAddress() {
		server.stop();
		App_Login login = login("admin", "Admin@2024");
		assertEquals("获取服务器数据异常，请确定服务启动正常或重新配置服务地址！", dialogMessage());
		follow(login, App_SaveNetConfig.class);
	}

	@Test
	public void weakPasswordPromptsForANewOne() {
		App_Login login = login("xiezhu", "123456");
		assertEquals("您当前密码设置过于简单，请重新设置", dialogMessage());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		follow(login, App_UpdatePwd.class);
	}

	@Test
	public void visitorTabsAndForgottenPassword() {
		App_Login login = start(App_Login.class);
		click(login, R.id.btn_authen);
		assertEquals(View.GONE, login.findViewById(R.id.login_window_normal).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_window_authen).getVisibility());
		click(login, R.id.btn_normal);
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_window_normal).getVisibility());

		click(login, R.id.forget_passwd);
		Intent browser = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());

		click(login, R.id.login_quick_login_btn);
		follow(login, App_MainActivity.class);
		// The quick login opens the main menu without credentials and records the type noLogin.
		assertTrue(new SharePreference(login).getLoginType().equals("noLogin"));
	}

	@Test
	public void mainMenuOpensEveryScreenThatNeedsNoCallersExtras() {
		loginAs("admin", "Admin@2024");
		App_MainActivity_Auto menu = start(App_MainActivity_Auto.class);
		android.widget.GridView grid = (android.widget.GridView) menu.findViewById(R.id.MenuGridView);
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// The item is clicked with a null view, so the menu's handler may use only the
			// position and id.
			grid.performItemClick(null, i, i);
			// getNextStartedActivity removes the intent it returns, so each pass sees only what
			// its own click started.
			Intent next = shadowOf(menu).getNextStartedActivity();
			// For a class in the app's package the short name starts with a dot, e.g.
			// ".App_Login", which substring(1) drops.
			String screen = next.getComponent().getShortClassName().substring(1);
			opened.add(next.hasExtra("option") ? screen + ":" + next.getStringExtra("option") : screen);
			try {
				// Starting each screen with the exact intent the menu built checks that it opens
				// with no extras but those.
				start(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
		// The order follows the grid positions, so the grid must hold these 13 items in this
		// order.
		assertEquals(Arrays.asList("App_Login", "BIOS_MainIdCard:collect", "BIOS_MainIdCard:authen",
				"BIOS_Info_Query", "BIOS_Dept_Query", "BIOS_Dept_Common_Query", "BIOS_Dept_Detail",
				"BIOS_Message_Query", "BIOS_Policy_Query", "BIOS_Feedback_Query", "App_UpdatePwd",
				"App_SaveNetConfig", "App_About"), opened);
	}
}
