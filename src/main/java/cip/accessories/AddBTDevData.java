/*
 * Describes the single "add Bluetooth device" entry: a lazily created instance whose name is the
 * add-device phrase, whose features come from a shared two-slot array, and which reports the
 * static AddBTDevType value (100) as both its device id and type while answering true to
 * isAddBTBtn.
 */
package cip.accessories;

import cip.app.Feature;
import cip.go4.Features;
import cip.l10n.PhraseTags;

public class AddBTDevData extends AccDevData {
	private static AddBTDevData instance = null;
	private static Feature[] addBtFList = new Feature[2];
	public static int AddBTDevType = 100;
	
	private AddBTDevData() {
		addBtFList[0] = Features.createApplicationFeature(Features.EXIT, 0);
	}

	/**
	 * The first call builds the instance, which fills slot 0 of the feature array; later calls
	 * return that same object.
	 */
	public static AddBTDevData getInstance() {
		if (instance == null)
			instance = new AddBTDevData();
		return instance;
	}

	public String getName() {
		return PhraseTags.getPhraseText(PhraseTags.ADD_BT_DEVICE);
	}
	
	public Feature[] getFeatures() {
		return addBtFList;
	}
	
	public boolean update(AccessoryDevice device) {
		return false;
	}
	
	public int getDeviceId() {
		return AddBTDevType;
	}
	
	public int getDeviceType() {
		return AddBTDevType;
	}
	
	public boolean isAddBTBtn() {
		return true;
	}
}
