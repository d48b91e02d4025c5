package cip.wlan;

import cip.comp.ListItemModel;
import cip.props.Property;
import cip.setg.WlanBandConfigProperty;
import cip.setg.WlanClientCertType;
import cip.setg.WlanSecConfigProperty;

/**
 * This class define the list item of wlan security level, band mode and client cert type.
 */

public class WlanListItemModel extends ListItemModel
{
	
	
	/**
	 * ctor for wlan
	 * 
	 * @param type
	 * @param id
	 * @param index
	 * @param label
	 * @param description
	 * @param prop
	 * @param selected
	 * @param enabled
	 */
	public WlanListItemModel(int type, String id, int index, String label,
			String description, Property prop, boolean selected, boolean enabled)
	{
		// The base constructor runs first, so getPropertyValue sees the property it was given.
		super(type, id, index, label, description, prop, selected, enabled);
		//set the labelValue as the value of "property".
		setLabelValue(getPropertyValue());
	}

	/**
	 * This must be called to display the true value of the property.
	 * 
	 * @return String
	 */

	public String getValue()
	{
		// With no property the stored labelValue is returned unchanged.
		Property prop = property;
		if (prop != null)
		{
			String propName = prop.getName();
			String value = "";
			
			TraceDefaults.debug(this.getClass().getName(), "getValue", 
				"property name:"+propName);
			
			// A pending value takes precedence so the row shows the edit before it is saved.
			if (prop.getProvisionalIF().hasProvisionalValue())
			{
				// The band and security mode names map their Integer codes to display text; any
				// other property falls back to toString.
				if(propName.equals("device.settings.wlan.80211mode"))
				{
					value = WlanBandConfigProperty.getDisplayValue(
							(Integer)prop.getProvisionalIF().getProvisionalValue());
				}
				else if(propName.equals("device.settings.wlan.securitymode"))
				{
					value = WlanSecConfigProperty.getDisplayValue(
							(Integer)prop.getProvisionalIF().getProvisionalValue());
				}
				else if(propName.equals("device.settings.wlan.clientcerttype"))
				{
					// The cert type text comes from WlanClientCertType for both the pending and
					// stored cases, ignoring the pending value.
					value = WlanClientCertType.getCertTypeString();
				}
				else
				{
					value = prop.getProvisionalIF().getProvisionalValue().toString();
				}
			}
			else
			{				
				if(propName.equals("device.settings.wlan.80211mode"))
				{				
					// Casts assume the property under this name is a WlanBandConfigProperty; any
					// other type throws.
					value = ((WlanBandConfigProperty)prop).toString();
					
				}
				else if(propName.equals("device.settings.wlan.securitymode"))
				{
					value = ((WlanSecConfigProperty)prop).toString();
				}
				else if(propName.equals("device.settings.wlan.clientcerttype"))
				{
					value = WlanClientCertType.getCertTypeString();
				}
				else
				{
					value = prop.toString();
				}
			}
			return value;
		}
		else 
			return labelValue;
		
	}


}
