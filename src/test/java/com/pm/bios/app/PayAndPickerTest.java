/*
 * Tests the payment QR screen, the ZXing capture screen and the list pickers. The pay screen draws
 * its code, then polls the server on a timer until the handler set up by the test answers true.
 * That flip, and leaving with the back key, must both clear the timer. The capture test feeds a
 * built camera frame to the preview callback. Pickers return the tapped row as a serializable
 * extra.
 */
package com.pm.bios.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pm.bios.app.enity.GoodsTypeDTO;
import com.pm.bios.app.enity.QvlDTO;
import com.pm.bios.app.enity.RegionDTO;
import com.pm.bios.app.enity.ShopDTO;
import com.pm.bios.app.zxing.activity.CaptureActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PayAndPickerTest extends AppTestBase {
	/**
	 * Written by the test thread and read on the HTTP server's thread, so it is volatile.
	 */
	private volatile boolean paid;
	/**
	 * Counts poll requests, so the test knows the timer has run at least once before flipping the
	 * answer.
	 */
	private final AtomicInteger polls = new AtomicInteger();

	/**
	 * setup() runs the screen through create, start and resume; returning the controller lets a
	 * test pause, stop and destroy it later.
	 */
	private static ActivityController<Dtb_CheckOut_Wx_QrImg> payScreen(String code) {
		return Robolectric.buildActivity(Dtb_CheckOut_Wx_QrImg.class, new Intent(RuntimeEnvironment.getApplication(),
				Dtb_CheckOut_Wx_QrImg.class).putExtra("SEINUM", "S100").putExtra("QRCODE", code)).setup();
	}

	private Dtb_CheckOut_Wx_QrImg openPay(String code) {
		return payScreen(code).get();
	}

	@Test
	public void payShowsTheCodeAndPollsUntilTestCodeMarksItPaid() throws Exception {
		// test code alone marks the number paid, answering in the server's place
		server.http().createContext("/bios/app/CheckPayWxPayComplete", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				polls.incrementAndGet();
				// The poll reply is the bare text true or false.
				byte[] body = String.valueOf(paid).getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		final Dtb_CheckOut_Wx_QrImg pay = openPay("weixin://wxpay/bizpayurl?pr=S100");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) pay.findViewById(R.id.QrImage)).getDrawable() != null;
			}
		});
		// The shown bitmap is read back and decoded with ZXing, proving the image encodes the URL
		// passed in.
		Bitmap qr = ((BitmapDrawable) ((ImageView) pay.findViewById(R.id.QrImage)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		assertEquals("weixin://wxpay/bizpayurl?pr=S100", new MultiFormatReader().decode(new BinaryBitmap(
				new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return polls.get() >= 1;
			}
		});
		// Runs queued UI work so a reply of false has been handled before the result line is
		// checked.
		idle();
		assertEquals(View.GONE, pay.findViewById(R.id.lineResult).getVisibility());
		paid = true;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pay.findViewById(R.id.lineResult).getVisibility() == View.VISIBLE;
			}
		});
		// mTimer is private, so reflection reads it; null means polling has stopped.
		final Field timer = Dtb_CheckOut_Wx_QrImg.class.getDeclaredField("mTimer");
		timer.setAccessible(true);
		assertNull(timer.get(pay));

		click(pay, R.id.scan_goods_code);
		assertEquals(CaptureActivity.class.getName(),
				shadowOf(pay).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// leaving with the back key before payment ends the polling
		paid = false;
		ActivityController<Dtb_CheckOut_Wx_QrImg> left = payScreen("weixin://wxpay/bizpayurl?pr=S100");
		final Dtb_CheckOut_Wx_QrImg leaving = left.get();
		// Waits until polling has started, so the back key has a timer to stop.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return timer.get(leaving) != null;
			}
		});
		leaving.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		left.pause().stop().destroy();
		assertNull(timer.get(leaving));

		// An empty code is refused with a toast when the screen opens.
		openPay("");
		assertEquals("汇总交易号为空！", toast());
	}

	@Test
	public void captureDecodesAQrFromACameraFrame() throws Exception {
		CaptureActivity capture = start(CaptureActivity.class);
		// Creating the preview surface opens the camera whose preview callback is used below.
		capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
		BitMatrix matrix = new QRCodeWriter().encode("6901234567892", BarcodeFormat.QR_CODE, 400, 400);
		// NV21 for 640 by 480 holds 307200 luminance bytes plus half as many chroma bytes, 460800
		// in all; 128 is neutral chroma.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				// The 400-pixel code is placed at x 120 and y 40, centred because 120+400+120 =
				// 640 and 40+400+40 = 480; dark modules get luminance 20, light ones 235.
				boolean dark = x >= 120 && x < 520 && y >= 40 && y < 440 && matrix.get(x - 120, y - 40);
				nv21[y * 640 + x] = (byte) (dark ? 20 : 235);
			}
		}
		Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		// Feeding the frame to the camera's preview callback makes the screen decode it, set
		// RESULT_OK with the text under "result", and finish.
		shadowOf((Camera) field.get(capture)).invokePreviewCallback(nv21);
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals("6901234567892", shadowOf(capture).getResultIntent().getStringExtra("result"));
	}

	/** Lists a picker's rows and taps the second, returning what it hands back under the key. */
	private static Object pick(Class<? extends Activity> picker, String key, String firstRow, String secondRow) {
		Activity screen = start(picker);
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.ptrlv)).getRefreshableView();
		assertEquals(Arrays.asList(firstRow, secondRow), rows(list));
		// Position 2 is the second row after the pull-to-refresh header.
		list.performItemClick(null, 2, 0);
		assertTrue(screen.isFinishing());
		return shadowOf(screen).getResultIntent().getSerializableExtra(key);
	}

	@Test
	public void pickersListTheServerRowsAndReturnTheTappedOne() {
		ShopDTO shop = (ShopDTO) pick(Shop_Select_Activity.class, "shop", "东城便民店", "西城便民店");
		assertEquals("S02", shop.getShopCode());
		shop = (ShopDTO) pick(Yys_Select_Shop_Activity.class, "shop", "东城便民店", "西城便民店");
		assertEquals("西城便民店", shop.getShopName());
		GoodsTypeDTO type = (GoodsTypeDTO) pick(Qvl_GoodsType_Select_Activity.class, "type", "粮油", "日用品");
		assertEquals("G02", type.getCode());
		QvlDTO qvl = (QvlDTO) pick(Yys_Select_Qvl_Activity.class, "qvl", "城东配送站", "城西配送站");
		assertEquals("Q02", qvl.getQvlCode());
		RegionDTO region = (RegionDTO) pick(Yys_Select_Region_Activity.class, "region", "东城区", "西城区");
		assertEquals("110102", region.getCode());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pickerSearchFiltersAndAPullUpPastTheLastPageAddsNothing() throws Exception {
		Shop_Select_Activity screen = start(Shop_Select_Activity.class);
		PullToRefreshListView ptrlv = (PullToRefreshListView) screen.findViewById(R.id.ptrlv);
		// Typing in the search box filters the rows locally after idle.
		type(screen, R.id.search_et_input, "西城");
		idle();
		assertEquals(Arrays.asList("西城便民店"), rows(ptrlv.getRefreshableView()));
		// The pull-up listener is private in the library, so it is fetched by reflection and
		// called directly; with no further page the filtered row stays alone.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) field.get(ptrlv)).onPullUpToRefresh(ptrlv);
		idle();
		assertEquals(Arrays.asList("西城便民店"), rows(ptrlv.getRefreshableView()));
	}
}
