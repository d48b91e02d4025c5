/*
 * Shows one BtDeviceInfo as a single text line in the component framework, offering an EXIT
 * feature. getFeatures and initialize both lazily build the same one-element feature array, so
 * whichever runs first creates it and the other reuses it. featureInvoked reacts to BACK by
 * removing this screen and to EXIT by asking the application to close.
 */
package cip.accessories.bluetooth;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.ComponentModel;
import cip.go4.Features;
import cip.util.StringUtil;

public class BtDeviceInfoModel extends ComponentModel {

	private Feature[] myFeatureSet = null;
	private BtDeviceInfo device;
	
	public BtDeviceInfoModel(String name, Feature parentFeature,
			BtDeviceInfo device) {
		super(name, parentFeature);
		this.device = device;
		this.setFullData(this);
	}

	protected Feature[] getFeatures() {
		if (myFeatureSet == null) {
			myFeatureSet = new Feature[1];
			myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
		}
		return myFeatureSet;
	}

	protected void featureInvoked(Feature feature, int transition) {
		// Matches on the feature's data value: BACK removes only this model, while EXIT closes the
		// whole application with the EXIT_INACTIVE cause.
		if (feature.getData().equals(Features.BACK)) {
			this.removeMe();
		} else if (feature.getData().equals(Features.EXIT)) {
			this.getApplicationProxy().requestCloseApp(
					IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
		}
	}

	protected void initialize() {
		setTitle("BtDeviceInfo Details");
		// Same lazy creation as getFeatures, so the array is built at most once and shared.
		if (myFeatureSet == null) {
			myFeatureSet = new Feature[1];
			myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
		}
		// set the dynamic features to myFeatureSet
		this.setDynamicFeatures(myFeatureSet);
	}

	/**
	 * Name and hex address are joined with no separator and followed by a newline; getText returns
	 * this same string.
	 */
	public String getValue() {
		StringBuffer buff = new StringBuffer();

		// The address bytes are shown in hex. A null name or address shows as "null".
		buff.append(device.getName() + (device.getAddr() == null ? null : StringUtil.bytesToHex(device.getAddr())) + '\n');

		return buff.toString();
	}

	public String getText() {
		return this.getValue();

	}

	/**
	 * The argument is ignored, and any call removes this model whichever device is passed.
	 */
	public void close(BtDeviceInfo device) {
		this.removeMe();
	}

	protected boolean validate() {return true;}

	protected void activated(int transition) {
		super.activated(transition);
	}

	protected void deactivated() {
		super.deactivated();
	}

	protected void pauseMe() {
	}

	protected void resumeMe() {
	}

	protected void dispose() {
	}

}
