/*
 * Drives the automatic face screen with synthetic frames drawn in OpenCV. One test feeds a frame
 * straight into onCameraFrame, expects a green outline, then takes a photo and compares it with
 * the mirrored frame. Both tests then upload a capture and expect the no-face message. A photo is
 * taken by clicking the take button and pushing a frame through the camera's preview callback on a
 * separate thread.
 */
package com.pm.bios.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class AutoFaceTest extends AppTestBase {

	/** A 640x480 NV21 frame of a drawn face, turned as the front camera of an upright phone sees it. */
	private static byte[] faceFrame() {
		// The face is drawn upright, 480 wide by 640 tall, and turned to 640x480 below.
		Mat face = new Mat(640, 480, CvType.CV_8UC1, new Scalar(90));
		Imgproc.ellipse(face, new Point(240, 320), new Size(110, 145), 0, 0, 360, new Scalar(190), -1);
		// Blurring the head oval before the features are drawn softens its edge into a gradient.
		Imgproc.GaussianBlur(face, face, new Size(31, 31), 0);
		for (int side : new int[] { -1, 1 }) {
			Imgproc.ellipse(face, new Point(240 + side * 45, 285), new Size(26, 11), 0, 0, 360, new Scalar(40), -1);
			Imgproc.rectangle(face, new Point(240 + side * 15, 255), new Point(240 + side * 80, 265), new Scalar(60), -1);
		}
		Imgproc.ellipse(face, new Point(240, 330), new Size(10, 30), 0, 0, 360, new Scalar(215), -1);
		Imgproc.ellipse(face, new Point(240, 380), new Size(40, 9), 0, 0, 360, new Scalar(70), -1);
		Imgproc.GaussianBlur(face, face, new Size(9, 9), 0);
		Mat turned = new Mat();
		Core.rotate(face, turned, Core.ROTATE_90_CLOCKWISE);
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		// 128 fills NV21's chroma half with neutral values, so the frame is grey; the 640 * 480
		// luminance bytes of the turned image overwrite the start.
		Arrays.fill(nv21, (byte) 128);
		turned.get(0, 0, nv21);
		return nv21;
	}

	private static BIOS_MainCollectFaceAuto openAuto(String option) {
		Intent intent = FaceTest.faceIntent(option, "").setClass(org.robolectric.RuntimeEnvironment.getApplication(),
				BIOS_MainCollectFaceAuto.class);
		return start(BIOS_MainCollectFaceAuto.class, intent);
	}

	/** Takes a photo; the frame comes on a thread of its own, as a camera view hands frames over. */
	private static void capture(BIOS_MainCollectFaceAuto auto, int takeButton) throws Exception {
		click(auto, takeButton);
		// The camera the OpenCV view opened sits in its private mCamera field, so it is read by
		// reflection.
		Field field = CameraBridgeViewBase.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		final Camera camera = (Camera) field.get(auto.findViewById(R.id.fd_activity_surface_view));
		Thread frames = new Thread() {
			public void run() {
				shadowOf(camera).invokePreviewCallback(faceFrame());
			}
		};
		frames.start();
		// join waits for the callback to return before the looper is drained.
		frames.join();
		idle();
	}

	private static void waitForText(final BIOS_MainCollectFaceAuto auto, final String message) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BIOS_MainCollectFaceAuto.txtMsg.getText().toString().equals(message);
			}
		});
	}

	@Test
	public void framesAreScannedForFacesAndACaptureStartsFromTheFrame() throws Exception {
		loginAs("admin", "Admin@2024");
		final BIOS_MainCollectFaceAuto auto = openAuto("collect");
		// 720 rows = 480 * 3 / 2 hold the whole NV21 frame; gray() takes the first 480 rows, the
		// luminance plane.
		final Mat yuv = new Mat(720, 640, CvType.CV_8UC1);
		yuv.put(0, 0, faceFrame());
		Mat framed = auto.onCameraFrame(new CameraBridgeViewBase.CvCameraViewFrame() {
			public Mat rgba() {
				Mat rgba = new Mat();
				Imgproc.cvtColor(yuv, rgba, Imgproc.COLOR_YUV2RGBA_NV21, 4);
				return rgba;
			}

			public Mat gray() {
				return yuv.submat(0, 480, 0, 640);
			}
		});
		Mat green = new Mat();
		// Counts pixels that are pure green with full alpha, within a tolerance of 5; more than
		// 400 counts as a drawn face outline.
		Core.inRange(framed, new Scalar(0, 250, 0, 250), new Scalar(5, 255, 5, 255), green);
		assertTrue("no face framed", Core.countNonZero(green) > 400);

		capture(auto, R.id.btn_takephoto);
		Mat photo = Imgcodecs.imdecode(new MatOfByte(auto.yuvImageData), Imgcodecs.IMREAD_GRAYSCALE);
		Mat mirrored = new Mat(480, 640, CvType.CV_8UC1);
		mirrored.put(0, 0, faceFrame());
		// flipCode 1 mirrors left to right, so the capture is expected to be the frame mirrored.
		Core.flip(mirrored, mirrored, 1);
		assertEquals(new Size(640, 480), photo.size());
		Mat match = new Mat();
		// Inputs of the same size give a single score, and above 0.9 means near-identical.
		Imgproc.matchTemplate(photo, mirrored, match, Imgproc.TM_CCOEFF_NORMED);
		assertTrue("capture is not the frame", match.get(0, 0)[0] > 0.9);
		assertTrue(((ImageView) auto.findViewById(R.id.curPhoto)).getDrawable() != null);
		// Under the host the rotation that follows gives a blank picture, which holds no face.
		click(auto, R.id.btn_upload_collect);
		waitForText(auto, "注册中…未检测到人脸，请重新拍照！");
		// The failed registration leaves the first person's FACECOLLECT at -1 on the server.
		assertEquals("-1", server.data.getJSONArray("persons").getJSONObject(0).getString("FACECOLLECT"));
	}

	@Test
	public void authenRefusesUploadWithoutAPhotoAndAFacelessCapture() throws Exception {
		loginAs("admin", "Admin@2024");
		BIOS_MainCollectFaceAuto auto = openAuto("authen");
		click(auto, R.id.btn_upload_authen);
		// An upload before any capture only shows a toast.
		assertEquals("尚未拍照！", toast());
		capture(auto, R.id.btn_takephoto_authen);
		click(auto, R.id.btn_upload_authen);
		waitForText(auto, "验证中…未检测到人脸，请重新拍照！");
		// No authens array on the server means no authentication was recorded.
		assertTrue(!server.data.has("authens"));
	}
}
