package cip.sipcc;

import cip.callagent.CallFeaturesProperty;
import cip.sys.SystemManager;

/**
 * This class is used to determine the call features enabled, based on the
 * call features property, the call control mode and the Call Feature Native
 * Library API.
 *
 */

public class CallFeatureCapabilities {

/**
 * Determine if call features are enabled through the
 * device.callagent.callfeaturesenabled property.
 *
 * @return the property value if the property exists, otherwise false.
 */
  
  public static boolean isCallEnabled() {
	  // A missing property counts as disabled; the cast assumes the stored property is a
	  // CallFeaturesProperty.
	  if (SystemManager.getPropertyManager().propertyExists("device.callagent.callfeaturesenabled"))
		  return ((CallFeaturesProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled")).getValue();
	  else
		  return false;
  }

  /**
   * Determine if call forward to any line is enabled.
   *
   * @return true if call forward to any line is enabled, otherwise false.
   */
  public static boolean isCFwdAnyLineSupported() {
	  boolean cfwdAnyLineSupported = false;
	  int ccMode = FeatureKeyHandler.getInstance().getCcmMode();

	  // The mode comes from FeatureKeyHandler; only CCM consults the controller, SRST always
	  // allows forwarding to any line, and every other mode, including CC_REG_MODE_NONE, reports
	  // false.
	  switch(ccMode) {
	  case (CcMgmtConst.CC_REG_MODE_CCM) :
		  cfwdAnyLineSupported = FeatureController.isCFwdAnyLineEnabled();
		  break;
	  case (CcMgmtConst.CC_REG_MODE_SRST) :
		  cfwdAnyLineSupported = true;
		  break;
	  default:
		  break;
	  }

	  return cfwdAnyLineSupported;
  }

  /**
   * Determine if abbreviated dialing is enabled
   *
   * @return true if abbreviated dialing is enabled, otherwise false.
   */
  public static boolean isAbbrDialSupported() {
	int ccMode = FeatureKeyHandler.getInstance().getCcmMode();
	// Abbreviated dialing needs the global call features property as well; without it the mode is
	// not consulted at all.
	if (!isCallEnabled()) {
		return false;
	}
	int enableAbbrDial = 0;
  	// Only CCM mode can enable abbreviated dialing; SRST and other modes always report false.
  	switch (ccMode){
	  case (CcMgmtConst.CC_REG_MODE_CCM) :
		enableAbbrDial = FeatureController.isAbbrDialEnabled() ? 1 : 0;
		break;
	  default:
		enableAbbrDial = 0;
		break; 
	}
    
    return enableAbbrDial == 1;
  }

  /**
   * Determine if URI dialing is enabled.
   *
   * @return true if URI dialing is enabled, otherwise false.
	*/
	public static boolean isUriDialSupported() {
	    int ccMode = FeatureKeyHandler.getInstance().getCcmMode();
	    int enableUriDial = 0;
	    // Unlike abbreviated dialing, URI dialing ignores the call features property and depends
	    // only on CCM mode plus the controller.
	    switch (ccMode){
	      case (CcMgmtConst.CC_REG_MODE_CCM) :
		enableUriDial = FeatureController.isUriDialEnabled() ? 1 : 0;
		break;
	      default:
		enableUriDial = 0;
		break; 
	    }
	    return enableUriDial == 1;
	}

}
