/*
 * Holds the integer codes 1 to 13 that name sidecar events such as online, offline, key press,
 * per-module contrast and brightness, load ID and UDI fields; the private constructor prevents
 * instances.
 */
package cip.sidecar;

final class NativeSideCarCallback {

	private NativeSideCarCallback() {
	}

	static final int SIDECAR_ONLINE = 1;
	static final int SIDECAR_OFFLINE = 2;
	static final int SIDECAR_MODULE_1_CONTRAST = 3;
	static final int SIDECAR_MODULE_2_CONTRAST = 4;
	static final int SIDECAR_LOADID = 5;
	static final int SIDECAR_KEYPRESS = 6;
	static final int SIDECAR_MODULE_1_BRIGHTNESS = 7;
	static final int SIDECAR_MODULE_2_BRIGHTNESS = 8;
	static final int SIDECAR_UDI_CLASS = 9;
	static final int SIDECAR_UDI_DESC = 10;
	static final int SIDECAR_UDI_NAME = 11;
	static final int SIDECAR_UDI_VERID = 12;
	static final int SIDECAR_UDI_SN = 13;

}
