package org.opencv.samples.facedetect;

/**
 * Stand-in for the OpenCV face-detection sample's native tracker (stubs/): its native library is
 * not served, and the screen detects faces with the Java cascade detector, so it does nothing.
 */
public class DetectionBasedTracker {

	public DetectionBasedTracker(String cascadeName, int minFaceSize) {
	}

	public void start() {
	}

	public void stop() {
	}
}
