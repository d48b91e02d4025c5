package cip.wlan;

import cip.comp.StringPasswordModel;
import cip.props.Property;

/**
 * Wlan password model.
 */
public class WlanPasswordModel extends StringPasswordModel
{
	/**
	 * Mask shown in place of the secret, both as echo after submit and as the default text.
	 */
	private final String DEFAULT_DISPLAY_VALUE = "*****";
	
	protected WlanSsidInfo ssidInfo;

	/**
	 * Ctor.
	 */
	public WlanPasswordModel(String label, int maxlen, Property property, boolean encript)
	{
		// No ssid info means the reset below never happens.
		this(label, maxlen, property, encript, null);
	}

	/**
	 * Ctor.
	 */
	public WlanPasswordModel(String label, int maxlen, Property property, boolean encript, WlanSsidInfo ssidInfo)
	{
		super(label, maxlen, property, encript);
		this.ssidInfo = ssidInfo;
		
		setAutoSelectAllOnInputStart(true);
		setNeedResetOnInputStart(true);
		setEchoTextOnSubmit(DEFAULT_DISPLAY_VALUE);

		// if the ssid is not connected, has no profile and no provisional value is set, reset the data
		// if the ssid has been connected, then do nothing (show the current value)
		// if the profile for this ssid exists, show the original value also
		if(ssidInfo != null && 
		   !ssidInfo.isConnected() && !ssidInfo.isFromWlanProfile() &&
		   !property.getProvisionalIF().hasProvisionalValue())
		{
			// An unconnected network with no profile and no pending edit starts with an empty
			// password rather than a stored one.
			property.getProvisionalIF().setProvisionalValue("");
			setData("");
		}
		
		// The mask is shown only when some value exists, so an empty password shows blank.
		if (data.toString().length() > 0)
		{
			//previously set, display default value
			setDefaultText(DEFAULT_DISPLAY_VALUE);
		}
		else
		{
			setDefaultText("");
		}
	}
	
}
