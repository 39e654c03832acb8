/*
 * Tests the camera face screen for collection and authentication against the BiosServer. The
 * screen opens with a card passed as extras and has its surface created by hand. Photos are taken
 * by feeding prepared NV21 frames to the camera's preview callback. Frames are grey backgrounds
 * with a test picture pasted at a chosen place and brightness, so matching can be checked across
 * position and light. AutoFaceTest builds its intent from faceIntent.
 */
package com.pm.bios.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.pm.bios.app.enity.IDCardDTO;
import com.pm.bios.app.util.CameraManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class FaceTest extends AppTestBase {

	/** A grey 640x480 NV21 frame holding a head-and-shoulders picture (or none) at x, y, its light scaled. */
	static byte[] frame(String picture, int x, int y, double light) throws Exception {
		// Loads the native OpenCV library before any Mat is created.
		OpenCVLoader.initDebug();
		Mat frame = new Mat(480, 640, CvType.CV_8UC1, new Scalar(120));
		if (picture != null) {
			byte[] jpeg = FaceTest.class.getResourceAsStream(picture).readAllBytes();
			Mat face = Imgcodecs.imdecode(new MatOfByte(jpeg), Imgcodecs.IMREAD_GRAYSCALE);
			// Pastes the picture with each pixel multiplied by light, so 0.7 darkens it by 30%.
			// The picture must fit inside 640x480 at x, y.
			face.convertTo(frame.submat(y, y + face.rows(), x, x + face.cols()), -1, light, 0);
		}
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		// Neutral chroma makes the frame grey, and the luminance bytes fill the first 640 * 480
		// entries.
		Arrays.fill(nv21, (byte) 128);
		frame.get(0, 0, nv21);
		return nv21;
	}

	static Intent faceIntent(String option, String nextOption) {
		IDCardDTO card = new IDCardDTO();
		card.setName("张三");
		card.setNumber(IdCardCheckTest.ZHANGSAN);
		card.setPersonCode("P001");
		Bundle bundle = new Bundle();
		bundle.putSerializable("IDCard", card);
		// isComeFromCollect is sent as 0; the authen test shows the screen passing 1 on to the
		// voice screen.
		return new Intent(RuntimeEnvironment.getApplication(), BIOS_MainCollectFace.class).putExtras(bundle)
				.putExtra("option", option).putExtra("nextoption", nextOption).putExtra("isComeFromCollect", "0");
	}

	/** Opens the face screen with its surface ready (the host never creates it by itself). */
	static BIOS_MainCollectFace openFace(String option, String nextOption) {
		BIOS_MainCollectFace face = start(BIOS_MainCollectFace.class, faceIntent(option, nextOption));
		face.surfaceCreated(((SurfaceView) face.findViewById(R.id.front_surfaceview)).getHolder());
		idle();
		return face;
	}

	static void takePhoto(BIOS_MainCollectFace face, int takeButton, byte[] frame) throws Exception {
		click(face, takeButton);
		// frontCameraManager is private, so it is read by reflection to reach the camera whose
		// shadow takes the frame.
		Field manager = BIOS_MainCollectFace.class.getDeclaredField("frontCameraManager");
		manager.setAccessible(true);
		Camera camera = ((CameraManager) manager.get(face)).getCamera();
		// The callback runs on the test thread here, unlike in the automatic screen's test.
		shadowOf(camera).invokePreviewCallback(frame);
	}

	static void waitForText(final BIOS_MainCollectFace face, final String message) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(face, R.id.txt_msg).equals(message);
			}
		});
	}

	@Test
	public void collectEnrolsUploadsAndRecordsThePhoto() throws Exception {
		loginAs("admin", "Admin@2024");
		final BIOS_MainCollectFace face = openFace("collect", "sound");
		assertEquals("请正对摄像头并点击下方拍照", text(face, R.id.txt_msg));
		// An upload before any photo is refused with a toast.
		click(face, R.id.btn_upload_collect);
		assertEquals("尚未拍照！", toast());

		// A blank frame is captured first, so the upload must report that no face was found before
		// a real picture is tried.
		takePhoto(face, R.id.btn_takephoto, frame(null, 0, 0, 1));
		click(face, R.id.btn_upload_collect);
		waitForText(face, "注册中…未检测到人脸，请重新拍照！");
		takePhoto(face, R.id.btn_takephoto, frame("zhangsan.jpg", 100, 80, 1));
		assertEquals("拍照成功，请点击上传", text(face, R.id.txt_msg));
		click(face, R.id.btn_upload_collect);
		waitForText(face, "采集成功");
		// The voice screen starts only after the upload completes, so the test polls; peek leaves
		// the intent queued, and it is removed after the server checks.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(face).peekNextStartedActivity();
				return next != null && next.getComponent().getClassName().equals(BIOS_MainCollectSound.class.getName());
			}
		});
		// The first person record must now show the face collected, with the photo path the server
		// stored.
		JSONObject person = server.data.getJSONArray("persons").getJSONObject(0);
		assertEquals("1", person.getString("FACECOLLECT"));
		assertEquals("/bios/files/C1001_face.jpg", person.getString("FACEPHOTO"));
		shadowOf(face).getNextStartedActivity();

		// The card check afterwards reflects the collected face.
		BIOS_MainIdCardResult result = IdCardCheckTest.checkPerson("collect", "张三", IdCardCheckTest.ZHANGSAN);
		assertEquals("人脸【审核通过】\n\n声纹【未采集】", text(result, R.id.txtResult));
	}

	@Test
	public void aClosedFaceScreenNoLongerHearsLocationFixes() {
		ActivityController<BIOS_MainCollectFace> closed = Robolectric.buildActivity(BIOS_MainCollectFace.class,
				faceIntent("collect", "")).setup();
		closed.get().surfaceCreated(((SurfaceView) closed.get().findViewById(R.id.front_surfaceview)).getHolder());
		// The first screen goes through pause, stop and destroy before any fix exists.
		closed.pause().stop().destroy();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// A fresh screen picks up the fix, so the fix is available, yet the destroyed screen must
		// still report null.
		assertEquals("39.9,116.4", openFace("collect", "").getLocationStr());
		assertNull(closed.get().getLocationStr());
	}

	@Test
	public void authenPassesAMatchOrOffersManualPassAndVoice() throws Exception {
		loginAs("admin", "Admin@2024");
		BIOS_MainCollectFace collect = openFace("collect", "");
		takePhoto(collect, R.id.btn_takephoto, frame("zhangsan.jpg", 100, 80, 1));
		click(collect, R.id.btn_upload_collect);
		waitForText(collect, "采集成功");

		BIOS_MainCollectFace match = openFace("authen", "sound");
		// The same picture, moved and dimmed to 0.7 light, so a match must cope with both.
		takePhoto(match, R.id.btn_takephoto_authen, frame("zhangsan.jpg", 380, 200, 0.7));
		click(match, R.id.btn_upload_authen);
		waitForText(match, "通过认证");
		// person is read once and checked after each later step, so these asserts rely on the
		// server updating that same object in place.
		JSONObject person = server.data.getJSONArray("persons").getJSONObject(0);
		assertEquals("1", person.getString("FACEAUTHEN"));

		final BIOS_MainCollectFace other = openFace("authen", "sound");
		// A different picture fails and sets FACEAUTHEN back to 0 after the earlier pass.
		takePhoto(other, R.id.btn_takephoto_authen, frame("lisi.jpg", 100, 80, 1));
		click(other, R.id.btn_upload_authen);
		waitForText(other, "认证失败");
		assertEquals("0", person.getString("FACEAUTHEN"));
		assertEquals(View.VISIBLE, other.findViewById(R.id.btn_pass_authen).getVisibility());
		assertEquals(View.VISIBLE, other.findViewById(R.id.btn_tosound_authen).getVisibility());

		click(other, R.id.btn_tosound_authen);
		// The voice screen is checked only through its intent; it is not started.
		Intent voice = shadowOf(other).getNextStartedActivity();
		assertEquals(BIOS_MainCollectSound.class.getName(), voice.getComponent().getClassName());
		assertEquals("authen", voice.getStringExtra("option"));
		assertEquals("1", voice.getStringExtra("isComeFromCollect"));

		click(other, R.id.btn_pass_authen);
		// Confirms the manual pass in the dialog.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("已强制通过", toast());
		assertEquals("1", person.getString("FACEAUTHEN"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return other.isFinishing();
			}
		});
		// The second authens entry carries audit state 3.
		assertTrue(server.data.getJSONArray("authens").getJSONObject(1).getString("AUDITSTATE").equals("3"));
	}
}
