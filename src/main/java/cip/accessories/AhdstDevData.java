/*
 * Wraps an analog headset as a lazily created single entry offering exit, details and configure
 * features, named by the headset phrase, typed with the analog headset bit and reporting an empty
 * MAC.
 */
package cip.accessories;

import cip.app.Feature;
import cip.go4.Features;
import cip.l10n.PhraseTags;

public class AhdstDevData extends AccDevData {
	private static AhdstDevData instance = null;
	private static Feature[] genCFList = new Feature[3];
	private static AnalogHeadsetDevice device;

	private AhdstDevData() {
		genCFList[0] = Features.createApplicationFeature(Features.EXIT, 0);
		genCFList[1] = Features.createApplicationFeature(Features.DETAILS, 0);
		genCFList[2] = Features.createApplicationFeature(Features.CONFIGURE, 0);
	}
	
	/**
	 * The device given on the first call is stored with the instance; arguments of later calls are
	 * dropped, so getDeviceId keeps reporting the first headset's id.
	 */
	public static AhdstDevData getInstance(AnalogHeadsetDevice dev) {
		if (instance == null) {
			instance = new AhdstDevData();
			device = dev;
		}
		return instance;
	}
	
	public String getName() {
		return PhraseTags.getPhraseText(PhraseTags.ACCESSORY_ANALOG_HDSET);
	}
	
	public Feature[] getFeatures() {
		return genCFList;
	}
	
	public boolean update(AccessoryDevice device) {
		return false;
	}
	
	public int getDeviceId() {
		return device.getDeviceID();
	}
	
	public int getDeviceType() {
		return AccessoryListProperty.DEVICE_ANALOG_HEADSET;
	}
	
	public String getMac() {
		return "";
	}
	
	public boolean isHeadset() {
		return true;
	}
}
