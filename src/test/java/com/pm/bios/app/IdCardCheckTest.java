/*
 * Drives the identity-check screens under Robolectric against the shared test server and card
 * reader service inherited from AppTestBase. A name and ID number, typed or read from a scanned
 * picture, go to the server for lookup, and a found person opens BIOS_MainIdCardResult. That
 * screen's next button routes to face or voice collection or explains why it cannot. checkPerson
 * and scan hold the shared steps. readerSendingInParts briefly takes the card reader's port, so
 * the test using it must stop `reader` first and restart it afterwards.
 */
package com.pm.bios.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.pm.bios.app.enity.IDCardDTO;
import com.pm.bios.app.util.CommonConst;
import com.pm.stub.CardReaderService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class IdCardCheckTest extends AppTestBase {
	/**
	 * ID number held in the server data; looked up with the matching name in collect mode, it
	 * finds person code P001 with nothing collected yet.
	 */
	static final String ZHANGSAN = "110101199003074512";

	/**
	 * Starts the screen with its mode under the "option" extra; the tests pass "collect" or
	 * "authen", which decide the title and the result labels.
	 */
	static <T extends Activity> T check(Class<T> screen, String option) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("option", option));
	}

	/**
	 * Fills both fields, taps next and returns the result screen that the lookup opened, so
	 * callers must pass a person the server knows.
	 */
	static BIOS_MainIdCardResult checkPerson(String option, String name, String number) {
		BIOS_MainIdCard check = check(BIOS_MainIdCard.class, option);
		type(check, R.id.editName, name);
		type(check, R.id.editIdNumber, number);
		click(check, R.id.btnNext);
		return follow(check, BIOS_MainIdCardResult.class);
	}

	/** Takes a picture through the camera stand-in and hands it back to the screen that asked. */
	private static void scan(Activity screen, String qrText) throws Exception {
		click(screen, R.id.imgScanIDCard);
		// The screen asks for a picture with startActivityForResult; its intent is replayed into a
		// real CameraActivity so both agree on the output file path.
		Intent cameraIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
		CameraActivity camera = start(CameraActivity.class, cameraIntent);
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The picture is written to that path before the camera gets its result; with null text
		// the tests expect nothing to be read from it.
		writePicture(new File(cameraIntent.getStringExtra("outputFilePath")), qrText);
		// Giving the camera RESULT_OK makes it set its own result, which the next line forwards to
		// the asking screen under the original request intent.
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		shadowOf(screen).receiveResult(cameraIntent, shadowOf(camera).getResultCode(),
				shadowOf(camera).getResultIntent());
	}

	/**
	 * Checks the empty-field order (name before number), an unknown number, a known person in each
	 * mode, and a reply whose person record is incomplete.
	 */
	@Test
	public void typedCheckRefusesEmptyFieldsAndShowsKnownAndUnknownPeople() {
		loginAs("admin", "Admin@2024");
		BIOS_MainIdCard check = check(BIOS_MainIdCard.class, "collect");
		assertEquals("身份采集", text(check, R.id.txtTitle));
		click(check, R.id.btnNext);
		assertEquals("姓名不能为空！", dialogMessage());
		type(check, R.id.editName, "张三");
		click(check, R.id.btnNext);
		assertEquals("身份证号不能为空！", dialogMessage());
		// Name present but this number is not in the server data, so the lookup answers with the
		// not-found message.
		type(check, R.id.editIdNumber, "110101199001010000");
		click(check, R.id.btnNext);
		assertEquals("未查询到该人员，请核对姓名和身份证号", dialogMessage());

		BIOS_MainIdCardResult result = checkPerson("collect", "张三", ZHANGSAN);
		assertEquals("采集人员信息", text(result, R.id.txtTitle));
		assertEquals("P001", text(result, R.id.txtPersonCode));
		assertEquals("退休人员", text(result, R.id.txtKing));
		assertEquals("人脸【未采集】\n\n声纹【未采集】", text(result, R.id.txtResult));

		// In authen mode the result screen labels the outcome as an authentication result, and the
		// marks read authenticated and not required.
		result = checkPerson("authen", "张三丰", "110101195208124528");
		assertEquals("认证人员信息", text(result, R.id.txtTitle));
		assertEquals("认证结果", text(result, R.id.lblResult));
		assertEquals("人脸【认证通过】\n\n声纹【不需认证】", text(result, R.id.txtResult));

		// a reply whose person lacks a field is reported, not passed on half filled
		server.http().createContext("/bios/app/CheckPersonExist", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// The person object has no LIVINGON key, so the app's org.json read throws, and
				// its message appears after the data-error prefix.
				byte[] body = ("{\"code\":\"1\",\"info\":\"\",\"CurPerson\":{\"PERSONCODE\":\"P001\",\"ORGCODE\":\"001001\","
						+ "\"KING\":\"1\",\"NAME\":\"退休人员\",\"FACESIGN\":\"-1\",\"SOUNDSIGN\":\"-1\"},\"CurOrg\":{}}")
						.getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		check = check(BIOS_MainIdCard.class, "collect");
		type(check, R.id.editName, "张三");
		type(check, R.id.editIdNumber, ZHANGSAN);
		click(check, R.id.btnNext);
		assertEquals("获取数据异常：No value for LIVINGON", dialogMessage());
		// No result screen is started when parsing fails.
		assertNull(shadowOf(check).getNextStartedActivity());
	}

	/** Stands in for the card reader for two requests: the first gets the reply in two parts, the second none. */
	private static ServerSocket readerSendingInParts(final String reply) throws IOException {
		final ServerSocket service = new ServerSocket();
		// Address reuse is set before bind so the port freed just before by reader.stop() can be
		// taken again at once.
		service.setReuseAddress(true);
		service.bind(new InetSocketAddress("127.0.0.1", CommonConst.DEFAULT_SOCKET_PORT));
		new Thread() {
			public void run() {
				try (Socket first = service.accept()) {
					// readAllBytes returns only when the app ends its sending side, so each
					// request must end with end of stream before any reply is written.
					first.getInputStream().readAllBytes();
					OutputStream out = first.getOutputStream();
					byte[] bytes = reply.getBytes("UTF-8");
					// The first 3000 bytes are flushed, then after 200 ms the rest follows, so the
					// app must keep reading until the announced length arrives; the reply must be
					// longer than 3000 bytes.
					out.write(bytes, 0, 3000);
					out.flush();
					Thread.sleep(200);
					out.write(bytes, 3000, bytes.length - 3000);
					first.close();
					// The second connection is read and closed with no reply, which the app
					// reports as a failure to get the data length.
					try (Socket second = service.accept()) {
						second.getInputStream().readAllBytes();
					}
				} catch (Exception e) {
					// the test closed the service
				}
			}
		}.start();
		return service;
	}

	@Test
	public void cardScanFillsTheFieldsOrRestoresTheTip() throws Exception {
		final BIOS_MainIdCard check = check(BIOS_MainIdCard.class, "authen");
		// The tip is saved so each wait can check that it comes back after a read.
		final String tip = text(check, R.id.lblIdCardTipBottom);
		scan(check, "张三," + ZHANGSAN);
		// Filling happens off the main thread, so the test polls instead of asserting at once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(check, R.id.editIdNumber).equals(ZHANGSAN) && text(check, R.id.lblIdCardTipBottom).equals(tip);
			}
		});
		assertEquals("张三", text(check, R.id.editName));

		// A picture with no readable text clears both fields and restores the tip.
		scan(check, null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(check, R.id.editName).equals("") && text(check, R.id.lblIdCardTipBottom).equals(tip);
			}
		});
		assertEquals("", text(check, R.id.editIdNumber));

		click(check, R.id.btnHelp);
		follow(check, App_HelpActivity.class);

		// a reply longer than one read, coming in two parts, then a service that closes without a reply
		StringBuilder photo = new StringBuilder();
		// 1500 appends of the four-character chunk give 6000 characters, which makes the reply
		// longer than the 3000-byte first part.
		while (photo.length() < 6000) {
			photo.append("QUJD");
		}
		String json = "{\"Success\":true,\"ErrorInfo\":\"\",\"AttachData\":{\"name\":\"李四\",\"idNumber\":\"110102198507154528\",\"photo\":\""
				+ photo + "\"}}";
		// Frees the default port for the service below; the finally block starts a new reader on
		// it.
		reader.stop();
		// The reply starts with its length as eight zero-padded digits; for a 6150-character body
		// the prefix is 00006150.
		ServerSocket service = readerSendingInParts(String.format("%08d", json.length()) + json);
		try {
			scan(check, "张三," + ZHANGSAN);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return text(check, R.id.editIdNumber).equals("110102198507154528");
				}
			});
			assertEquals("李四", text(check, R.id.editName));
			// The service's second connection sends nothing, so this scan ends with the
			// length-error text in the tip.
			scan(check, "张三," + ZHANGSAN);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return text(check, R.id.lblIdCardTipBottom).equals("读取异常:获取数据长度异常！");
				}
			});
		} finally {
			service.close();
			reader = CardReaderService.start(CommonConst.DEFAULT_SOCKET_PORT);
		}
	}

	/**
	 * Covers BIOS_MainIdCardBak, whose scan fills the fields without a wait and whose next button
	 * needs the mode extra.
	 */
	@Test
	public void ocrVariantReadsThePictureAndChecksThePerson() throws Exception {
		// Started with no "option" extra, so next refuses with the missing-operation message even
		// though both fields are filled.
		BIOS_MainIdCardBak none = start(BIOS_MainIdCardBak.class);
		assertEquals("身份认证", text(none, R.id.txtTitle));
		type(none, R.id.editName, "张三");
		type(none, R.id.editIdNumber, ZHANGSAN);
		click(none, R.id.btnNext);
		assertEquals("未获取到操作类型，请返回菜单主页进行操作", dialogMessage());

		loginAs("admin", "Admin@2024");
		BIOS_MainIdCardBak check = check(BIOS_MainIdCardBak.class, "collect");
		scan(check, "张三," + ZHANGSAN);
		assertEquals("张三", text(check, R.id.editName));
		assertEquals(ZHANGSAN, text(check, R.id.editIdNumber));
		// The failed read only shows a dialog; the fields from the previous scan stay, so next
		// below still finds the person.
		scan(check, null);
		assertEquals("未识别到身份证信息", dialogMessage());

		click(check, R.id.btnNext);
		BIOS_MainIdCardResult result = follow(check, BIOS_MainIdCardResult.class);
		assertEquals("人脸【未采集】\n\n声纹【未采集】", text(result, R.id.txtResult));
	}

	@Test
	public void resultRoutesToFaceOrVoiceByTheOrgSettings() throws Exception {
		loginAs("admin", "Admin@2024");
		// a photo on record that the server no longer holds: nothing loads, so no photo goes on
		server.data.getJSONArray("persons").getJSONObject(0).put("FACEPHOTO", "/bios/files/C1000_face.jpg");
		BIOS_MainIdCardResult result = checkPerson("collect", "张三", ZHANGSAN);
		// This person has neither face nor voice collected, and the admin's org sends face first
		// with voice named as the next step.
		click(result, R.id.menuNext);
		Intent face = shadowOf(result).getNextStartedActivity();
		assertNull(face.getByteArrayExtra("BitmapPhoto"));
		assertEquals(BIOS_MainCollectFace.class.getName(), face.getComponent().getClassName());
		assertEquals("sound", face.getStringExtra("nextoption"));
		assertEquals("0", face.getStringExtra("isComeFromCollect"));
		assertEquals("P001", ((IDCardDTO) face.getSerializableExtra("IDCard")).getPersonCode());

		// Under this user's org the order is reversed: voice first, then face.
		loginAs("xiezhu", "123456");
		result = checkPerson("authen", "李四", "110102198507154528");
		click(result, R.id.menuNext);
		Intent voice = shadowOf(result).getNextStartedActivity();
		assertEquals(BIOS_MainCollectSound.class.getName(), voice.getComponent().getClassName());
		assertEquals("face", voice.getStringExtra("nextoption"));
	}

	@Test
	public void resultSaysWhenNothingIsLeftOrTheOrgHasNoMethod() throws Exception {
		loginAs("admin", "Admin@2024");
		// This person has both marks done in collect mode, so next shows the completed message,
		// starts nothing and finishes the screen.
		final BIOS_MainIdCardResult done = checkPerson("collect", "张三丰", "110101195208124528");
		click(done, R.id.menuNext);
		assertEquals("此人信息均已采集完成！", dialogMessage());
		assertNull(shadowOf(done).getNextStartedActivity());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done.isFinishing();
			}
		});

		start(App_Login.class); // back at the login screen: a visitor now
		// With no one logged in, the org in use offers no authentication method, so next only
		// shows the not-enabled message.
		BIOS_MainIdCardResult none = checkPerson("authen", "王五", "110103196001011234");
		click(none, R.id.menuNext);
		assertEquals("该机构未开通认证方式！", dialogMessage());
		assertTrue(shadowOf(none).getNextStartedActivity() == null);
	}
}
