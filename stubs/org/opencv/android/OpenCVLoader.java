package org.opencv.android;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;

/** Stand-in for OpenCV for Android's loader (stubs/): loads the natives served with org.bytedeco:opencv. */
public class OpenCVLoader {

	public static boolean initDebug() {
		try {
			Loader.load(opencv_java.class);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
}
