package alive.zeusees.activedetection;

/**
 * Stand-in for the liveness-detection engine (stubs/): a native engine that cannot be had, and
 * that the screen only creates and releases.
 */
public class AliveDetection {

	public AliveDetection(String modelFolder) {
	}

	public void releaseTask() {
	}
}
