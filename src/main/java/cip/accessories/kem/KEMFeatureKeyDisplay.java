/*
 * Forwards feature key changes to the key expansion module service fetched from SystemManager.
 * Every callback acts only when the instance number is above DeviceLines.getLineCount() and the
 * service was found.
 */
package cip.accessories.kem;

import cip.cfg.DeviceLines;
import cip.sys.SystemManager;

public class KEMFeatureKeyDisplay implements KEMFeatureKeyListener {
	/**
	 * Octal literals 01 and 02, equal to 1 and 2; RTL is sent as the attribute when a key is
	 * blanked.
	 */
	public static final int LTR = 01;
	public static final int RTL = 02;

	private static IKeyExpansionModule kemProxy = null;

	public KEMFeatureKeyDisplay() {
		// The proxy is static, so the first constructor that finds the service shares it with all
		// instances; if the lookup yields null, the next constructor retries.
		if (kemProxy == null) {
			kemProxy = (IKeyExpansionModule) SystemManager.getService(IKeyExpansionModule.class)
					.getInterface(IKeyExpansionModule.class);
		}
	}

	public void featureKeyCreated(KEMFeatureKey fk) {
	}

	public void featureKeyRemoved(int instance) {
		// display the instance as blank
		if (instance > DeviceLines.getLineCount()) {
			if (kemProxy != null) {
				KEMFeatureKey fk = KEMFeatureKeyList.getKEMFeatureKey(instance);
				// The key may already be gone from the list; its text is only cleared
				// while it is still listed.
				if (fk != null) {
					kemProxy.setText(instance, "", fk.getLabelFlag());
				}
				// The state is reset even when the key is no longer listed.
				kemProxy.setState(instance, 0, RTL, 0, 0);
			}
		}
	}

	public void stateUpdated(int instance, int state, int attr, int param1, int param2) {
		if (instance > DeviceLines.getLineCount()) {
			if (kemProxy != null) {
				kemProxy.setState(instance, state, attr, param1, param2);
			}
		}
	}

	public void labelUpdated(int instance, String value, int labelFlag) {
		if (instance > DeviceLines.getLineCount()) {
			if (kemProxy != null) {
				// 分机号更新的时候 先清空下脏标记
				KEMLineDisplayUtility.clearLineFlagsbyIdx(instance);
				kemProxy.setText(instance, value, labelFlag);
				KEMFeatureKey fk = KEMFeatureKeyList.getKEMFeatureKey(instance);
				// 有notification时重新显示feature label
				if (fk != null && fk.getFeatureNotification() > 0) {
					kemProxy.setText(fk.getInstance(), fk.getFeatureLabel(), 16);
				}
			}
		}
	}
}
