/*
 * Gives Robolectric tests a fresh BiosServer on a free port for each test, with the app's saved
 * config and CommonConst pointing at it. A CardReaderService on the default socket port is shared
 * by all tests. The helpers drive screens: start builds activities through setup, follow takes the
 * next started intent, idle and waitFor drain the paused main looper, and the text, rows, dialog
 * and toast readers inspect what is shown.
 */
package com.pm.bios.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pm.bios.app.dao.SharePreference;
import com.pm.bios.app.enity.ConfigDTO;
import com.pm.bios.app.util.CommonConst;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pm.bios.app.util.DataUnits;
import com.pm.stub.BiosServer;
import com.pm.stub.CardReaderService;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the server stand-in for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected BiosServer server;
	/** The card-reader stand-in, serving for every test once started. */
	protected static CardReaderService reader;

	@Before
	public void startServer() throws Exception {
		// Started on the first test only and never stopped here; later tests reuse it on the same
		// fixed port.
		if (reader == null) {
			reader = CardReaderService.start(CommonConst.DEFAULT_SOCKET_PORT);
		}
		// Port 0 lets the system pick a free port for each test, and server.port() reads it back.
		server = BiosServer.start(0);
		ConfigDTO config = new ConfigDTO();
		config.setIP("http://127.0.0.1");
		config.setPort(String.valueOf(server.port()));
		// The address goes into the stored preferences and into the CommonConst fields, and
		// DataUnits.setAppUrl is called only once those fields hold it.
		new SharePreference(RuntimeEnvironment.getApplication()).setConfig(config);
		CommonConst.ip = config.getIP();
		CommonConst.port = config.getPort();
		DataUnits.setAppUrl();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start and resume, so its startup work has run
		// on return.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Starts the activity that the given one started last, checking its class. */
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent, so a second follow for the same start fails
		// the null check.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background work posts back to it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The limit is 15 seconds of real time; a condition that is already true returns without
		// draining the looper at all.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idle();
			// The short sleep lets background threads make progress before the next drain.
			Thread.sleep(20);
		}
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of each row an adapter view shows, joined by "|". */
	protected static List<String> rows(AdapterView<?> list) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		// Reading the wrapped adapter leaves header and footer views out of the rows.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<String> rows = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			StringBuilder texts = new StringBuilder();
			// A null convertView asks the adapter for a fresh row view for each index.
			collectTexts(adapter.getView(i, null, list), texts);
			rows.add(texts.toString());
		}
		return rows;
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Empty TextViews add nothing, so a row with the texts A, empty and B gives A|B.
			// Unlike the AppStart walk, visibility is not checked here.
			texts.append(texts.length() > 0 ? "|" : "").append(((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collectTexts(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	protected static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert dialog has been shown.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	protected static void clickDialog(int which) {
		// which is a DialogInterface button constant such as BUTTON_POSITIVE, and a dialog must
		// already have been shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A picture with a QR code of the text, as a card picture for the reader stand-ins, or a blank one. */
	protected static void writePicture(File file, String text) throws Exception {
		int[] pixels = new int[300 * 300];
		// A white background, so a null text leaves the picture blank.
		java.util.Arrays.fill(pixels, 0xffffffff);
		if (text != null) {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
					java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
			for (int i = 0; i < pixels.length; i++) {
				// Index i maps to column i % 300 and row i / 300, so i = 301 is pixel (1, 1).
				pixels[i] = matrix.get(i % 300, i / 300) ? 0xff000000 : 0xffffffff;
			}
		}
		FileOutputStream out = new FileOutputStream(file);
		// Saved as a 300x300 JPEG at quality 95.
		Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
	}

	/** Logs in through the login screen. */
	protected static App_Login login(String user, String password) {
		App_Login login = start(App_Login.class);
		type(login, R.id.login_user_edit, user);
		type(login, R.id.login_passwd_edit, password);
		click(login, R.id.login_login_btn);
		return login;
	}

	/** Logs in, leaving the user in preferences and no screen started. */
	protected static void loginAs(String user, String password) {
		App_Login login = login(user, password);
		// Each call removes one queued intent, and the loop ends when none remain, so later follow
		// calls see only what the test itself starts.
		while (shadowOf(login).getNextStartedActivity() != null) {
			// the menu the login opened is not under test
		}
	}
}
