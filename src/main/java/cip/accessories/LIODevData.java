/*
 * Wraps a line-in or line-out accessory, fixing at construction which one it is and using that
 * choice for casts, name, icon and device type. update maps the device status to an active flag
 * and raises a toast only when that flag changes.
 */
package cip.accessories;

import cip.app.Feature;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.skin.ImageResource;

public class LIODevData extends AccDevData
{
    private AccessoryDevice device = null;
    
    /**
     * Set once by the constructor's instanceof test; update and getStatus cast to LineInDevice
     * when true and LineOutDevice otherwise, so devices passed to update later must be of the same
     * type.
     */
    private boolean isLinein = false;
    private boolean isActive = false;
    
    private static Feature[] genFList = new Feature[2];
    
    static 
    {
        genFList[0] = Features.createApplicationFeature(Features.EXIT, 0);
        genFList[1] = Features.createApplicationFeature(Features.DETAILS, 0);
    }
    
    public LIODevData( AccessoryDevice dev )
    {
        device = dev;
        if( device instanceof LineInDevice )
            isLinein = true;
        
        // isActive starts false, so this first update toasts only when the device is already
        // active.
        update( dev );
    }
    
    public boolean update( AccessoryDevice newDev )
    {
        boolean isUpdate = false;
        boolean state;
        
        // A status equal to DM_DEVICE_ACTIVE maps to true; every other code maps to false.
        if( isLinein )
            state = ((LineInDevice)newDev).getDeviceStatus() == DeviceConstants.DM_DEVICE_ACTIVE ?
                true : false;
        else
            state = ((LineOutDevice)newDev).getDeviceStatus() == DeviceConstants.DM_DEVICE_ACTIVE ?
                true : false;
        
        // Repeated updates with the same state return false and raise no toast.
        if( isActive != state )
        {
            isActive = state;
            AccessoryData.genToast( getName(), isActive );
            isUpdate = true;
        }
        
        return isUpdate;
    }
    
    public String getName()
    {
        if( isLinein )
            return PhraseTags.getPhraseText( PhraseTags.ACCESSORY_MIC );
        else
            return PhraseTags.getPhraseText( PhraseTags.ACCESSORY_SPKR );    
    }

    public int getStatus()
    {
        if( isLinein )
            return ((LineInDevice)device).getDeviceStatus();
        else
            return ((LineOutDevice)device).getDeviceStatus();
    }

    public Feature[] getFeatures()
    {
        return genFList;
    }   
	
	public ImageResource getLeftImageResource(boolean highlighted)
	{
	    if (isLinein)
	    {
	        return (highlighted ? ImageResource.ACC_LIST_LINEIN_SELECTED : ImageResource.ACC_LIST_LINEIN);
	    }
	    else
	    {
	        return (highlighted ? ImageResource.ACC_LIST_LINEOUT_SELECTED : ImageResource.ACC_LIST_LINEOUT);
	    }
	}
	
    public boolean isActive()
    {
        return isActive;
    }
    
    public int getDeviceId()
    {
        return device.getDeviceID();
    }
    
    /**
     * Type codes separate line-in from line-out; USB entries report DEVICE_USB.
     */
    public int getDeviceType()
    {
        if (isLinein)
        {
            return AccessoryListProperty.DEVICE_LINE_IN;
        }
        else
        {
            return AccessoryListProperty.DEVICE_LINE_OUT;
        }
    }
    
}
