package cip.edge;

/**
 * JNI bridge to the device's edge gateway: the service domain in use, the configuration file it
 * downloaded, the QR decoder and the service-mode reset.
 */
public final class NativeEdge {
	static {
		// Load failures are only printed, so the native methods then throw UnsatisfiedLinkError
		// when called.
		try {
			// Loaded once, when the class is first used, before any of its native methods can run.
			System.loadLibrary("EdgeNative");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static native String getDomain();
	public static native String getEdgeConfigFile();
	public static native String readQRCodeFromImage(String imageFile, int format, int width, int height);
	public static native void resetServiceMode(int mode);
}
