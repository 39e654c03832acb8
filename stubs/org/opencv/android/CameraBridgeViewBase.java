/*
 * Opens one camera when the view is enabled, reports that camera's preview size to the listener,
 * and hands each NV21 preview buffer to the listener as a frame. disableView releases the camera
 * and tells the listener that the view has stopped.
 */
package org.opencv.android;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Stand-in for OpenCV for Android's camera view (stubs/): takes the device camera's NV21 preview
 * frames and hands each to the listener as gray and RGBA Mats. The frame the listener returns is
 * not drawn (a renderer is not rebuilt here).
 */
public class CameraBridgeViewBase extends SurfaceView implements Camera.PreviewCallback {
	public static final int CAMERA_ID_ANY = -1;
	public static final int CAMERA_ID_BACK = 99;
	public static final int CAMERA_ID_FRONT = 98;
	private int mCameraIndex = CAMERA_ID_ANY;
	private CvCameraViewListener2 mListener;
	private Camera mCamera;
	private int mWidth;
	private int mHeight;

	public interface CvCameraViewListener2 {
		void onCameraViewStarted(int width, int height);

		void onCameraViewStopped();

		Mat onCameraFrame(CvCameraViewFrame inputFrame);
	}

	public interface CvCameraViewFrame {
		Mat rgba();

		Mat gray();
	}

	public CameraBridgeViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCvCameraViewListener(CvCameraViewListener2 listener) {
		mListener = listener;
	}

	public void setCameraIndex(int cameraIndex) {
		mCameraIndex = cameraIndex;
	}

	public void enableView() {
		if (mCamera != null) {
			return;
		}
		int id = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if ((mCameraIndex == CAMERA_ID_FRONT && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
					|| (mCameraIndex == CAMERA_ID_BACK && info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)) {
				id = i;
			}
		}
		try {
			mCamera = Camera.open(id);
			mCamera.setPreviewDisplay(getHolder());
		} catch (Exception e) {
			Log.e("CameraBridge", "camera " + id + ": " + e);
			return;
		}
		Camera.Size size = mCamera.getParameters().getPreviewSize();
		mWidth = size.width;
		mHeight = size.height;
		mCamera.setPreviewCallback(this);
		mCamera.startPreview();
		if (mListener != null) {
			mListener.onCameraViewStarted(mWidth, mHeight);
		}
	}

	public void disableView() {
		if (mCamera == null) {
			return;
		}
		mCamera.setPreviewCallback(null);
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
		if (mListener != null) {
			mListener.onCameraViewStopped();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		final Mat yuv = new Mat(mHeight + mHeight / 2, mWidth, CvType.CV_8UC1);
		yuv.put(0, 0, data);
		final Mat rgba = new Mat();
		Imgproc.cvtColor(yuv, rgba, Imgproc.COLOR_YUV2RGBA_NV21, 4);
		if (mListener != null) {
			mListener.onCameraFrame(new CvCameraViewFrame() {
				@Override
				public Mat rgba() {
					return rgba;
				}

				@Override
				public Mat gray() {
					return yuv.submat(0, mHeight, 0, mWidth);
				}
			});
		}
	}
}
