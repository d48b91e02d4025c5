/*
 * Wraps a USBDevice as an accessory entry. The constructor sorts the device into the KEM hub, a
 * KEM left to KEMDevData, or a general device (a headset when its class is 1), then raises status
 * toasts. update takes each new report and, when the status has changed, either shows the
 * safe-unplug toasts for a device removed through remove() or reruns updateStatus and reports
 * whether isActive flipped. remove() drops the device from the accessory list property and sets
 * the flag that update checks.
 */
package cip.accessories;

import cip.app.Feature;
import cip.go4.Features;
import cip.l10n.PhraseTags;

public class USBDevData extends AccDevData
{
	protected USBDevice device = null;
	
    /**
     * Set only by remove(); once true, a later change to status 2, 4, 5, 6, 7 or 12 gives the
     * removal toasts instead of going through updateStatus.
     */
    private boolean isRemoved = false;
    private boolean isHeadset = false;	
    protected boolean isCamera = false;
    protected boolean isBuiltInCamera = false;
    protected boolean isKEM = false;
    protected boolean isActive = false;
        
    private static final int CISCO_KEM_VID = 0x0698;
    private static final int CISCO_KHUB_VID = 0x04B4;
    
    protected static final int CISCO_VID = 0x05A6;
    private static final int KEM_PID = 0xe8e9;
    private static final int KEM_TMP_PID	= 0x000C;
    protected static final int SECACE_PID = 0x000B;     // secondary ACE
    private static final int KEM_HUB_PID = 0x6560;
	protected static final int HURRICANE_CAMERA_PID = 0x0010;
                
    private static Feature[] usbHeadsetFList = new Feature[2];
	private static Feature[] usbMSFList = new Feature[3];
		
    static 
    {
        usbHeadsetFList[0] = Features.createApplicationFeature(Features.EXIT, 0);
        usbHeadsetFList[1] = Features.createApplicationFeature(Features.DETAILS, 0);

		usbMSFList[0] = Features.createApplicationFeature(Features.EXIT, 0);
        usbMSFList[1] = Features.createApplicationFeature(Features.DETAILS, 0);
        usbMSFList[2] = Features.createApplicationFeature(Features.REMOVE, 0);
    }	
		
    public USBDevData( USBDevice dev )
    {
        device = dev;
		
		// The hub gets no headset classification and no toast, and stays inactive.
		if(( device.getVendorID() == CISCO_KHUB_VID ) && (device.getProductID() == KEM_HUB_PID))
		{
			isActive = false;
			return;
		}
		
        // A KEM returns before any toast; KEMDevData's constructor raises its own after choosing
        // an instance number.
        if( isKEM( dev ) )
        {
            return;
        }
        
        if( device.getDeviceClass() == 1 )
            isHeadset = true;
        
        // This will generate any needed toasts now
        updateStatus(device);
    }
    
    public boolean update( AccessoryDevice newDev )
    {
        // The old status must be read before device is replaced, so the comparison below sees the
        // previous report.
        int oldDevStatus = device.getStatus();
	    device = (USBDevice)newDev;
		
	    if( oldDevStatus == device.getStatus() )
	    {
	        return false;
	    }
	    else
	    {
	        // Example: after remove(), a change from status 1 to 4 gives the removed and
	        // safe-unplug toasts, sets isActive false and returns true whatever the flag was
	        // before.
	        if (( device.getStatus() == 2 
	           || device.getStatus() == 4
			   || device.getStatus() == 7
			   || device.getStatus() == 5
			   || device.getStatus() == 6
			   || device.getStatus() == 12 )
	           && isRemoved )
	        {
	            AccessoryData.genToast( PhraseTags.getPhraseText( PhraseTags.ACCESSORY_REMOVED ), 
	                                      PhraseTags.ACCESSORY_SAFE_UNPLUG_S.toString( getName() ) );
	            AccessoryData.genToast( getName(), false ); 
	            
			    isActive = false;
			    return true;
	        }
	         
	        // Status 4 without a prior remove() reaches updateStatus, which has no case for it, so
	        // nothing is toasted and the result is false.
	        if( isActive != updateStatus(device) )
	            return true;
	        else
	            return false;
	    }
    }

    public boolean isDeviceRemoved()
    {
        return isRemoved;
    }
    
    public boolean isCiscoCamera()
    {
        return isCamera;
    }
	
    public boolean isBuiltInCamera()
    {
        return isBuiltInCamera;
    }

	public boolean isCiscoKEM()
    {
		return isKEM;
    }
    
    public boolean isActive()
    {
        return isActive;
    }
        
    public String getName()
    {	    
	    // A number is appended only from the second instance on: instance 1 shows the bare product
	    // name, instance 2 the product name, a space and 2.
	    if( getInstanceNum() > 1 )
	        return device.getProductName() + " " + getInstanceNum();
	    else
	        return device.getProductName();
	}

    public boolean isHeadset()
    {
        return isHeadset;
    }
    
    public Feature[] getFeatures()
    {
        // Only device class 6 gets the list with the REMOVE entry; every other class, headsets
        // included, gets exit and details.
        if( device.getDeviceClass() == 6 )
            return usbMSFList;
        else
            return usbHeadsetFList;
    }
	
	public String getMountPoint()
	{
		return device.getMountPoint();
	}
	
	public String getDeviceClass()
	{
        return AccDevData.classToString( device.getDeviceClass() );        		
	}

	public boolean isKEMHUB()
	{
		if(( device.getVendorID() == CISCO_KHUB_VID ) && (device.getProductID() == KEM_HUB_PID))
			return true;
			
		return false;
	}
    
    private boolean updateStatus( USBDevice dev )
    {
	    // With headsets hidden, a headset gets the disabled toast and the method returns false
	    // without changing isActive, so update still reports a flip when isActive was true.
	    if (isHeadset && AccessoryData.hideHdst) {
	        AccessoryData.genToast( PhraseTags.getPhraseText( PhraseTags.ACCESSORY_ADDED ), 
                                   PhraseTags.ACCESSORY_DISABLED_S.toString( device.getProductName() ) );
            return false;
	    }

        // Statuses with no case, such as 4, leave isActive unchanged and raise no toast; the
        // return value is the flag after this call.
        switch( dev.getStatus() )
        {
            case 1 :
            case 3 :       
            {
			    if( !isHeadset || !AccessoryData.hideHdst)
	               AccessoryData.genToast( getName(), true );
                isActive = true;
                break;
            }
			
			case 2 :
			case 7 :
			case 17 :
            {
                AccessoryData.genToast( PhraseTags.getPhraseText( PhraseTags.ACCESSORY_ADDED ), 
                                    PhraseTags.ACCESSORY_NOT_SUP_REL_S.toString( device.getProductName() ) );
                isActive = false;
                break;
            }                    
            case 5 :
            {
                AccessoryData.genToast( PhraseTags.getPhraseText( PhraseTags.ACCESSORY_ADDED ), 
                                       PhraseTags.ACCESSORY_DISABLED_S.toString( device.getProductName() ) );
                isActive = false;
                break;                    
            }
                     
            case 6:
            {
                AccessoryData.genToast( PhraseTags.getPhraseText( PhraseTags.ACCESSORY_ADDED ),
            	        PhraseTags.getPhraseText( PhraseTags.ACCESSORY_NO_POWER ));
                isActive = false;
                break;
            }
                                      
            case 12:
            {
                AccessoryData.genToast( PhraseTags.getPhraseText( PhraseTags.ACCESSORY_ADDED ),
            	                        PhraseTags.ACC_MAX_NUMBER_OF.toString( getName() ) );
                isActive = false;
                break;
            }

            case 13:
            {
			    // Statuses 13 and 14 toast only for headsets but mark any device inactive.
			    if( isHeadset)
               AccessoryData.genToast( PhraseTags.getPhraseText( PhraseTags.ACCESSORY_ADDED ), 
                    PhraseTags.ACCESSORY_ERROR_S.toString( device.getProductName() ));
                isActive = false;
                break;
            }

			case 14:
			{
			    if( isHeadset)
               AccessoryData.genToast( PhraseTags.getPhraseText( PhraseTags.ACCESSORY_ADDED ), 
                    PhraseTags.getPhraseText( PhraseTags.ACCESSORY_MAX_HDST ));
                isActive = false;
                break;
			}
        }
        
        return isActive;
    }
	
	// This device has been removed from the device
	public void remove(){
	    AccessoryListProperty prop = (AccessoryListProperty)AccessoryListProperty.getProperty( "device.settings.accessories.accessorylist" );
	    prop.removeDevice(device.getDeviceID());	
	    prop.commit();
	    // isRemoved is set last; update uses it to route later status changes to the removal
	    // toasts.
	    isRemoved = true;	
	}	
	
    public int getDeviceId()
    {
        return device.getDeviceID();
    }
    
    public int getDeviceType()
    {
        return AccessoryListProperty.DEVICE_USB;
    }

    /**
     * Matches either of two vendor and product ID pairs; the constructor uses it to leave KEM
     * devices to their subclass.
     */
    static boolean isKEM( USBDevice dev )
    {
        if(( ( dev.getVendorID() == CISCO_KEM_VID ) && (dev.getProductID() == KEM_PID )) ||
	      ( ( dev.getVendorID() == CISCO_VID) && ( dev.getProductID() == KEM_TMP_PID ) ) )
        {
            return true;
        }
    
        return false;
    }
		
}
