package org.opencv.android;

import android.content.Context;
import android.util.Log;

/** Stand-in for OpenCV for Android's base loader callback (stubs/): failures are only logged. */
public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
	protected Context mAppContext;

	public BaseLoaderCallback(Context context) {
		mAppContext = context;
	}

	@Override
	public void onManagerConnected(int status) {
		Log.e("OpenCVLoader", "OpenCV not loaded, status " + status);
	}
}
