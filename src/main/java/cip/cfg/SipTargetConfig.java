/*
 * Extends VendorConfig with one SIP-only boolean, DISABLE_LOCAL_SPEEDDIAL. It is created with a
 * default of false, and its value is then committed from the parsed SIP XML configuration.
 */
package cip.cfg;

import cip.props.PropertyHelper;
import cip.xml.XmlConfigObject;
import cip.xml.XmlSipConfigObject;

public class SipTargetConfig extends VendorConfig {

	public void setParent(SipConfig parent) {
		config = parent;
	}

	public void createDefaultProperties(boolean bold) {
		super.createDefaultProperties(bold);

		PropertyHelper.createBooleanProperty(SipPropertyNames.DISABLE_LOCAL_SPEEDDIAL, false, bold);
	}
	
	public void setConfigProperties(XmlConfigObject config) {
		super.setConfigProperties(config);
		
		// The superclass handles its properties before this cast runs; passing anything other than
		// an XmlSipConfigObject throws ClassCastException here.
		XmlSipConfigObject sipConfig = (XmlSipConfigObject) config;
		PropertyHelper.commitBooleanProperty(SipPropertyNames.DISABLE_LOCAL_SPEEDDIAL, sipConfig.disableLocalSpeedDial);
		
	}
}
