/*
 * Walks the app like a user. Each step drains the main looper, takes the activity the current
 * screen started, builds it from that intent and prints its visible texts. When no screen starts,
 * it reports that the screen stayed, along with the latest dialog or toast. Both services are
 * stopped in finally, so they stop even when a step throws.
 */
package com.pm.bios.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pm.bios.app.util.CommonConst;
import com.pm.stub.BiosServer;
import com.pm.stub.CardReaderService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README): starts the server and card-reader stand-ins at the app's default
 * addresses and hosts the app from its launcher in Robolectric, printing each screen reached, its
 * visible texts and any message shown. -Duser and -Dpassword log in; -Dmenu opens that main-menu
 * entry.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		BiosServer server = BiosServer.start(Integer.parseInt(CommonConst.DEFAULT_PORT));
		CardReaderService reader = CardReaderService.start(CommonConst.DEFAULT_SOCKET_PORT);
		try {
			Activity screen = Robolectric.buildActivity(App_Loading.class).setup().get();
			show(screen);
			// Moves the main looper's clock 200 ms ahead, running tasks posted with delays up to
			// that long, before looking for the next screen.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			screen = next(screen);
			screen.findViewById(R.id.startBtn).performClick();
			screen = next(screen);
			String user = System.getProperty("user", "");
			if (!user.equals("")) {
				((TextView) screen.findViewById(R.id.login_user_edit)).setText(user);
				((TextView) screen.findViewById(R.id.login_passwd_edit)).setText(System.getProperty("password", ""));
				screen.findViewById(R.id.login_login_btn).performClick();
				screen = next(screen);
			}
			String menu = System.getProperty("menu", "");
			// Only the main screen is searched; every row whose first field equals the menu name
			// is opened in turn.
			if (!menu.equals("") && screen instanceof App_MainActivity) {
				App_MainActivity main = (App_MainActivity) screen;
				for (int i = 0; i < main.menus.size(); i++) {
					if (main.menus.get(i)[0].equals(menu)) {
						// Calls the click handler directly, with no views and row i as both
						// position and id.
						main.onItemClick(null, null, i, i);
						screen = next(screen);
					}
				}
			}
		} finally {
			server.stop();
			reader.stop();
		}
	}

	private static Activity next(Activity from) {
		// Runs pending main-thread work first, so a screen started by the last action has been
		// recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The latest toast is not cleared between steps, so a toast shown earlier can be
			// printed again; a dialog is printed only while it is still showing.
			System.out.println("(stays on " + from.getClass().getSimpleName() + ")"
					+ (dialog != null && dialog.isShowing() ? "\n  [" + shadowOf(dialog).getMessage() + "]" : "")
					+ (ShadowToast.getLatestToast() != null ? "\n  [" + ShadowToast.getTextOfLatestToast() + "]" : ""));
			return from;
		}
		try {
			// Builds the activity named in the intent and passes the intent along so its extras
			// arrive. setup runs the activity through create, start and resume.
			Activity to = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			show(to);
			return to;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void show(Activity screen) {
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("== " + screen.getClass().getSimpleName() + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// An invisible or gone view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their labels and typed text are printed;
		// empty ones are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
