/*
 * Covers the login screen's version check and download, the server-address form, the password
 * change, and the about screen. The version path compares the server's version record with the app
 * and offers a download when it is newer. A failed package check or a broken download is reported
 * by toast. Saved settings are checked through SharePreference, CommonConst and a fresh login.
 */
package com.pm.bios.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;

import com.pm.bios.app.dao.SharePreference;
import com.pm.bios.app.util.CommonConst;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {

	@Test
	public void versionCheckOffersANewerPackageAndRefusesAnUnsignedOne() throws Exception {
		App_Login login = start(App_Login.class);
		// The login screen checks the version when it starts; the pause and idle give that check
		// time, and with no newer version no dialog appears.
		Thread.sleep(300);
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Raising the server's version code to 2 makes the next check offer version 2.0.
		server.data.getJSONObject("version").put("VERSIONCODE", "2").put("VERSIONNAME", "2.0");
		click(login, R.id.versionCheck);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertTrue(dialogMessage().contains("发现新版本：2.0"));
		// Accepting starts the download; the package then fails its check, a toast reports it and
		// the file is deleted.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "安装包校验失败，请重新下载".equals(toast());
			}
		});
		assertFalse(new File(Environment.getExternalStorageDirectory(), "PM_BIOS_APP.apk").exists());

		// the download breaks off: the progress closes with a message
		final android.app.Dialog offered = ShadowDialog.getLatestDialog();
		click(login, R.id.versionCheck);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != offered;
			}
		});
		// Stopping the server before accepting makes the download fail, after which the progress
		// dialog is closed.
		server.stop();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "下载失败，请检查网络后重新下载".equals(toast());
			}
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void serverAddressIsSavedAndAnEmptyOneRefused() {
		App_SaveNetConfig config = start(App_SaveNetConfig.class);
		type(config, R.id.editIP, "");
		click(config, R.id.config_save_btn);
		assertEquals("请输入主机IP！以http://格式输入IP", dialogMessage());

		type(config, R.id.editIP, "http://localhost");
		type(config, R.id.editPort, "9090");
		click(config, R.id.config_save_btn);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("http://localhost", new SharePreference(config).getConfig().getIP());
		// The saved port is also written to the static CommonConst.port.
		assertEquals("9090", CommonConst.port);
		assertTrue(config.isFinishing());
	}

	@Test
	public void changePasswordChecksItsFieldsAndTheNewPasswordLogsIn() {
		loginAs("admin", "Admin@2024");
		App_UpdatePwd pwd = start(App_UpdatePwd.class);
		// Fields are checked in order: current, new, confirm, then whether new and confirm match.
		click(pwd, R.id.pwd_save_btn);
		assertEquals("请输入当前密码！", toast());
		type(pwd, R.id.editPwdOld, "Admin@2024");
		click(pwd, R.id.pwd_save_btn);
		assertEquals("请输入新密码！", toast());
		type(pwd, R.id.editPwdNew, "NewPass#2025");
		click(pwd, R.id.pwd_save_btn);
		assertEquals("请输入确认密码！", toast());
		type(pwd, R.id.editConfirm, "NewPass#2026");
		click(pwd, R.id.pwd_save_btn);
		assertEquals("新密码和确认密码不一致！", toast());

		// With a wrong current password the request is confirmed and sent, and the server's
		// refusal is shown in a dialog.
		type(pwd, R.id.editPwdOld, "bad");
		type(pwd, R.id.editConfirm, "NewPass#2025");
		click(pwd, R.id.pwd_save_btn);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("当前密码不正确", dialogMessage());

		type(pwd, R.id.editPwdOld, "Admin@2024");
		click(pwd, R.id.pwd_save_btn);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(pwd.isFinishing());
		// Logging in with the new password reaches the main screen, proving the server stored it.
		follow(login("admin", "NewPass#2025"), App_MainActivity.class);
	}

	@Test
	public void aboutShowsTheManifestVersion() {
		// The version text is expected to combine the edition label with the manifest's version
		// name.
		assertEquals("通用版 V1.0", text(start(App_About.class), R.id.versionInfo));
	}
}
