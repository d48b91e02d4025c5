/*
 * Represents a KEM accessory on top of the USB accessory record. It picks an instance number at
 * construction, turns each USB status change into toasts and an active flag, and chooses the
 * feature list from the matching KEMProperty's online state. It also builds the details screen's
 * label/value rows from that property. For devices that USBDevData.isKEM recognizes, the
 * superclass constructor returns before raising any toast, so this constructor's own updateStatus
 * call raises the first one.
 */
package cip.accessories;

import cip.accessories.kem.KEMProperty;
import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.cfg.DeviceLines;
import cip.edge.EdgeUtilities;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.sys.SystemManager;

import java.util.List;
import java.util.Vector;

public class KEMDevData extends USBDevData
{
    /**
     * The online and offline lists share the exit and details entries and differ only in how the
     * third, configure, entry is built; getFeatures picks between them.
     */
    private static Feature[] kemOnlineFList = new Feature[3];
    private static Feature[] kemOfflineFList =  new Feature[3];

    static 
    {
        kemOnlineFList[0] = Features.createApplicationFeature(Features.EXIT, 0);
        kemOnlineFList[1] = Features.createApplicationFeature(Features.DETAILS, 0);
        kemOnlineFList[2] = Features.createApplicationFeature(Features.CONFIGURE, 0);

        kemOfflineFList[0] = Features.createApplicationFeature(Features.EXIT, 0);
        kemOfflineFList[1] = Features.createApplicationFeature(Features.DETAILS, 0);
        // The offline configure entry is built directly with a false second argument, not through
        // Features.createApplicationFeature.
        kemOfflineFList[2] = (Feature)new ApplicationFeature(Features.CONFIGURE.toString(),
            false,  0, Features.CONFIGURE, 0); 

	}
	
	public KEMDevData( USBDevice dev )
    {
        super(dev);
        
        // isKEM must be set before updateStatus runs below, because an active status raises its
        // toast only when isKEM is true.
        isKEM = true;
        // instance is cleared before AccessoryData.updateAccessoryInstance runs; a result of 0 is
        // bumped to 1, so the toasts raised below use the numbered name.
        instance = 0;
        AccessoryData.updateAccessoryInstance(this);
        if (instance == 0)
            instance = 1;

        // This will generate any needed toasts now
        updateStatus(device);
    }

	public boolean update( AccessoryDevice newDev )
	{
	    // The old status must be read before device is replaced; an unchanged status returns false
	    // with no toast.
	    int oldDevStatus = device.getStatus();

	    boolean oldDevActive = isActive;
        device = (USBDevice)newDev;

        System.err.println("%%%%%%%%%%%%%%%%%%%% btdevdata update.. status = " + oldDevStatus);

		if( TraceDefaults.checkLevel( Level.DEBUG ))
        {
            TraceDefaults.traceInterface.debug( "BTDevData", " ", "update() device kem devStatus" + getName() + oldDevStatus );
        }
        
	    if( oldDevStatus == device.getStatus() )
	    {
	        return false;
	    }
	    else
	    {
	        // Returns true only when the active flag flips. For example, old status 1 with
	        // isActive true and new status 6 gives the no-power toast, isActive false, and true. A
	        // new status with no case in updateStatus leaves isActive unchanged, so the result is
	        // false.
	        if( oldDevActive != updateStatus(device) )
	            return true;
	        else
	            return false;
	    }
	}	

    public String getName()
    {
        if( instance == 0 )
            return PhraseTags.getPhraseText( PhraseTags.KEM );
        else
            return PhraseTags.KEM_D.toString(getInstanceNum()) ;
    }

    public Feature[] getFeatures()
    {
        // getInstanceNum is one-based and KEMProperty instances are zero-based: instance number 2
        // reads KEMProperty.getInstance(1).
        if (KEMProperty.getInstance(getInstanceNum()-1).isOnline())
        {
            return kemOnlineFList;
        }
        else
        {
            return kemOfflineFList;        
        }

    }
    
    protected boolean updateStatus( USBDevice dev )
    {
        // Status codes not listed raise no toast and leave isActive unchanged; the returned flag
        // is what update compares with the old one.
        switch( dev.getStatus() )
        {
            case 1 :
            case 3 :       
            {
                if( isKEM )
                {
                    // Until the fullyregistered property is true, an active module gets the
                    // accessory-added toast with out-of-service text instead of the name toast;
                    // the cast requires that property to be a BooleanProperty.
                    if( !((BooleanProperty )SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered")).getValue() )
			        {
			            AccessoryData.genToast( PhraseTags.getPhraseText( PhraseTags.ACCESSORY_ADDED ), PhraseTags.getPhraseText( PhraseTags.ACC_CC_OOS ) );
                    }
                    else
                    {
                        AccessoryData.genToast( getName(), true ); 
                    }
                }
                isActive = true;                   
                break;
            }    
            
            case 2 :
            case 17 :
            {
                AccessoryData.genToast( PhraseTags.getPhraseText( PhraseTags.ACCESSORY_ADDED ), 
                                        PhraseTags.ACCESSORY_NOT_SUP_REL_S.toString( getName() ) );
                isActive = false;
                break;
            }
            
            case 5 :
            {
                // The second line depends on the EdgeUtilities mode check: added text in that
                // mode, disabled text otherwise.
                AccessoryData.genToast( PhraseTags.getPhraseText( PhraseTags.ACCESSORY_ADDED ), 
                        (EdgeUtilities.isInHuronMode() ? PhraseTags.ACCESSORY_ADDED_S.toString( getName() ) : 
                                        PhraseTags.ACCESSORY_DISABLED_S.toString( getName() )));
                isActive = false;
                break;                    
            }
            
            case 6 :
            {
                AccessoryData.genToast( PhraseTags.getPhraseText( PhraseTags.ACCESSORY_ADDED ),
            	        PhraseTags.getPhraseText( PhraseTags.ACCESSORY_NO_POWER ));
                isActive = false;
                break;
            }
        
            case 12 :
            {
                // The max-KEM text appears only when the count already equals the supported
                // maximum and this module is not active yet; otherwise this status gets the same
                // toast as status 5. The module ends inactive either way.
                if( ((AccessoryData.getKEMCount() == DeviceLines.getMaxKEMSupported()) &&
                 (isActive == false)))
                {
                    AccessoryData.genToast( PhraseTags.getPhraseText( PhraseTags.ACCESSORY_ADDED ),
                        PhraseTags.getPhraseText( PhraseTags.ACCESSORY_MAX_KEM ));
                }
                else
                {
                    AccessoryData.genToast( PhraseTags.getPhraseText( PhraseTags.ACCESSORY_ADDED ),
                        (EdgeUtilities.isInHuronMode() ? PhraseTags.ACCESSORY_ADDED_S.toString( getName() ) : 
                        PhraseTags.ACCESSORY_DISABLED_S.toString( getName() )));
                }
                isActive = false;
                break;
            }       
        }
        
        return isActive;
    }
	
    public List getDetailsData()
    {
        List detailsList = new Vector();
        // The one-based instance field becomes the zero-based KEMProperty index: instance 1 reads
        // entry 0.
        int kemId = instance-1;

        detailsList.clear();

        //name
        String lableName = PhraseTags.getPhraseText(PhraseTags.NAME) + ":";
        String typeName = getName();
        detailsList.add( new AccDevData.Info( lableName, typeName ) );
        
        String manufactureName = getManufacturerName();
        // A null or empty manufacturer omits that row.
        if( manufactureName!= null && !manufactureName.equalsIgnoreCase("") )
        {
            String lableManufacture = PhraseTags.getPhraseText(PhraseTags.ACCESSORY_MANUFACTURER) + ":";
            detailsList.add( new AccDevData.Info( lableManufacture, manufactureName ) );            
        }
        
        //status
        String lableStatus = PhraseTags.getPhraseText(PhraseTags.STATUS) + ":";
        String typeStatus = null;
        // Each status adds exactly one row; 0 and 3 share the out-of-service text, and any code
        // outside 0 to 3 takes the default phrase.
        switch( KEMProperty.getInstance(kemId).getStatus() )
        {
            case 1:
            {
                typeStatus = PhraseTags.getPhraseText(PhraseTags.INSERVICE);
                detailsList.add( new AccDevData.Info( lableStatus, typeStatus ) );
                break;
            }
            case 0:
            case 3:
            {
                typeStatus = PhraseTags.getPhraseText(PhraseTags.OOS);
                detailsList.add( new AccDevData.Info( lableStatus, typeStatus ) );
                break;
            }
            case 2:
            {
                typeStatus = PhraseTags.getPhraseText(PhraseTags.UPGRADE_IN_PROGRESS);
                detailsList.add( new AccDevData.Info( lableStatus, typeStatus ) );
                break;
            }
            default:
            {
                typeStatus = PhraseTags.getPhraseText(879);
                detailsList.add( new AccDevData.Info( lableStatus, typeStatus ) );
                break;
            }
        }
        
        //load name
        String lableLoadName = PhraseTags.getPhraseText(PhraseTags.ACTIVE_LOAD) + ":";
        String typeLoadName = KEMProperty.getInstance(kemId).getLoadName();
        detailsList.add( new AccDevData.Info( lableLoadName, typeLoadName ) );
        
        //class
        KEMProperty.KEMUDI kemudi = KEMProperty.getInstance(kemId).getKEMUDI();
        String lableClazz = PhraseTags.getPhraseText(PhraseTags.KEM_UDI) + ":";
        String typeClazz = kemudi.getClazz();
        detailsList.add( new AccDevData.Info( lableClazz, typeClazz ) );
        
        //description
        String lableDescription = "";
        String typeDescription = kemudi.getDescription();
        detailsList.add( new AccDevData.Info( lableDescription, typeDescription ) );        
        
        String lableUdiName = "";
        String typeUdiName = kemudi.getName();
        detailsList.add( new AccDevData.Info( lableUdiName, typeUdiName ) );        
        
        String lableVersion = "";
        String typeVersion = kemudi.getVersion();
        detailsList.add( new AccDevData.Info( lableVersion, typeVersion ) );
        
        String lableSerialNo = "";
        String typeSerialNo = kemudi.getSerialNumber();
        detailsList.add( new AccDevData.Info( lableSerialNo, typeSerialNo ) );
        
        return detailsList;
    }
    
}
