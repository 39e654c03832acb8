package org.opencv.android;

/** Stand-in for OpenCV for Android's loader callback (stubs/). */
public interface LoaderCallbackInterface {
	int SUCCESS = 0;

	void onManagerConnected(int status);
}
