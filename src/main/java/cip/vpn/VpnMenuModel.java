/*
 * Runs the VPN settings menu, which has three rows: an on/off toggle bound to device.vpn.mode, a
 * change-credentials entry and a read-only status row bound to device.vpn.state. Whether the
 * toggle and change rows are enabled is derived from auto-detect, the auth method, the settings
 * mediator's erasable and editable checks, and Edge/Huron mode. One shared property listener and
 * an upgrade status subscription call updateListEditable and redraw the menu whenever any of those
 * inputs changes. The second soft key depends on the selected row, either On/Off or Change, and
 * both the key and Select lead to editToggle or invokeChange. Listeners added in initialize are
 * removed in dispose.
 */
package cip.vpn;

import cip.app.Feature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.edge.DeviceAccessModeProperty;
import cip.edge.EdgeUtilities;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.setg.SettingsMediatorFactory;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatusIF;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

public class VpnMenuModel extends SLMenuModel implements IUpgradeListener
{
    private ListItemModel changeIDPWItem;
    /**
     * These are read by the editability checks, and the listener also watches them for changes.
     */
    private IntegerProperty authMethodProperty;
    private BooleanProperty vpnModeProperty;
    private BooleanProperty vpnAutoDetectProperty;

    /**
     * Their values are never read in this class; a change to either one only triggers
     * re-evaluation of the rows.
     */
    private IntegerProperty callCountProperty;
    private BooleanProperty callPreservationActiveProperty;

    // deployment mode property, only used on devices supporting Edge/Huron
    DeviceAccessModeProperty deviceAccessModeProperty;

    private Vpn vpn;
    /**
     * Slot 0 is Exit, always enabled. Slot 1 holds the context key that getFeatures fills in.
     */
    private Feature myFeatureSet[];

    private static VpnMenuModel _instance = null;

    public VpnMenuModel()
    {
        super( "VpnMenu" );
        authMethodProperty = (IntegerProperty) getProperty( "device.settings.config.vpngroup.authmethod" );
        vpnModeProperty = (BooleanProperty) getProperty( "device.vpn.mode" );
        vpnAutoDetectProperty = (BooleanProperty) getProperty( "device.settings.config.vpngroup.autonetdetect" );

        callCountProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty( "device.callagent.callcount" );
        callPreservationActiveProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty( "device.callagent.callpreservationisactive" );

        // Stays null unless initialize finds a device with Edge/Huron support that has the deploy
        // mode property; dispose checks for null before removing its listener.
        deviceAccessModeProperty = null;

        vpn = Vpn.getInstance();
        myFeatureSet = new Feature[2];
        myFeatureSet[0] = Features.createApplicationFeature( Features.EXIT, 0 );
        myFeatureSet[0].setEnabled( true );

        // Published at construction and cleared in dispose; a newer instance replaces it.
        _instance = this;
    }

    public static VpnMenuModel getInstance()
    {
        return _instance;
    }

    protected void initialize()
    {
        // Row order is toggle at 0, change credentials at 1, status at 2.
        List menuItems = new DoublyLinkedList();
        int index = 0;
        ListItemModel item;

        // VPN ON / VPN OFF
        item =
                new ListItemModel( ListItemType.TYPE_TOGGLE, "vpnenabled", index++, PhraseTags.getPhraseText( PhraseTags.VPN_ENABLED ), "", getProperty( "device.vpn.mode" ),
                        true, false );
        // Enabled state is set once here and recomputed later by updateListEditable.
        item.setEnabled(isVpnToggleItemEditable());
        menuItems.add(item);
        // Change ID / Password
        item =
                new ListItemModel( ListItemType.TYPE_NORMAL, "vpnchangecredentials", index++, PhraseTags
                        .getPhraseText( 4253 ), "", null, true, false );
        item.setEnabled(isChangeCredentialItemEditable());
        changeIDPWItem = item;
        menuItems.add( item );

        // VPN Status:
        menuItems.add( new ListItemModel( ListItemType.TYPE_TEXTFILED, "phonevpnstatus", index++, PhraseTags
                .getPhraseText( 4269 ), "", getProperty( "device.vpn.state" ), false, false ) );

        // The list is installed before getFeatures runs, because getFeatures reads the selected
        // entry.
        setList( menuItems );
        setDynamicFeatures( getFeatures() );

        // The same listener instance is registered on every watched property, and dispose removes
        // it from each one.
        authMethodProperty.addListener( propertyListener );
        vpnModeProperty.addListener( propertyListener );
        callCountProperty.addListener( propertyListener );
        callPreservationActiveProperty.addListener( propertyListener );
        vpnAutoDetectProperty.addListener( propertyListener );

        // Deploy mode is watched only when the device supports Edge/Huron and the property exists.
        if (DeviceNetworkCapabilities.supportsEdgeHuron())
        {
            if (Property.propertyExists( "device.settings.config.deploymode" ))
            {
                deviceAccessModeProperty = (DeviceAccessModeProperty) Property.getProperty( "device.settings.config.deploymode" );
                deviceAccessModeProperty.addListener( propertyListener );
            }
        }

        // listen for upgrade status changes
        if (upgradeService == null)
        {
            // The null check above keeps a second initialize from subscribing twice; dispose
            // unsubscribes.
            upgradeService = (IUpgradeService) SystemManager.getService( IUpgradeService.class ).getInterface( IUpgradeService.class );
            upgradeService.subscribe( this );
        }
    }

    /************************************************************************
     *
     * override to update UI for a change.
     ************************************************************************/
    public void performDefaultAction()
    {
        // Dispatches on the row id. The status row, and an empty selection, do nothing.
        ListItemModel item = (ListItemModel) getSelectedEntry();
        if (item == null)
        {
            return;
        }
        if ("vpnchangecredentials".equals( item.getId() ))
        {
            invokeChange( item );
        } else if("vpnenabled".equals( item.getId() )){
        	editToggle( item );
        }
    }

    protected void featureInvoked(Feature feature, int type)
    {
        ListItemModel item = (ListItemModel) getSelectedEntry();
        if (feature.getData().equals( Features.ON ) || feature.getData().equals( Features.OFF ))
        {
        	
            // On and Off both just flip the current value; the key's label only shows the
            // direction.
            editToggle( item );
        }else if( feature.getData().equals( Features.CHANGE  ) ){
        	invokeChange( item );
        }else{
        	// Any other key, such as Exit, is handled by the superclass.
        	super.featureInvoked(feature, type);
        }

    }

    private void invokeChange(ListItemModel item)
    {
    	// Null or disabled rows are ignored, so a disabled Change key or Select has no effect.
    	if( item == null || !item.isEnabled() ){
    		return;
    	}
    	
        VpnAuthMethodProperty prop =
                (VpnAuthMethodProperty) SystemManager.getPropertyManager().getProperty( "device.settings.config.vpngroup.authmethod" );
        // The auth method is read fresh from the property manager. Any value other than
        // USERNAME_PASSWORD opens the password-only screen.
        if (prop.getValue() == VpnAuthMethodProperty.USERNAME_PASSWORD)
        {
            // Set before the screen is shown, because VpnLoginModel reads Vpn.change in initialize
            // and in its soft-key handling.
            Vpn.change = true;
            vpn.displayUsernameAndPasswordScreen();
        }
        else
        {
            Vpn.change = true;
            vpn.displayPasswordScreen();
        }
    }

    private void editToggle(ListItemModel item)
    {

        // Steps: flip the provisional value, copy it into the row data, commit it, redraw the row
        // and rebuild the keys. With the mode false, the committed value becomes true and slot 1
        // turns into Off.
        if( item == null || !item.isEnabled() ){
            return;
        }
        ((BooleanProperty) item.getProperty()).toggleProvisionalValue();

        // update the UI ...
        item.setData( item.getProperty().getProvisionalIF().getProvisionalValue() );

        // commit the toggled value unconditionally
        ((BooleanProperty) item.getProperty()).getProvisionalIF().commitProvisionalValue();
        updateListItem( item.getIndex() );
        setDynamicFeatures( getFeatures() ); // re-fit feature set
    }

    protected Feature[] getFeatures()
    {
        // With no selection, slot 1 keeps its previous key, which is null before anything has been
        // selected.
        ListItemModel item = (ListItemModel) getSelectedEntry();
        if (item != null)
        {
            // user has selected an item
            if ("vpnenabled".equals( item.getId() ))
            {
                // A toggle row with no bound property is treated as off and offered On.
                boolean isOn = false;
                if (item.getProperty() != null)
                {
                    isOn = ((BooleanProperty) item.getProperty()).getValue();
                }

                if (isOn)
                {
                    myFeatureSet[1] = Features.createApplicationFeature( Features.OFF );
                }
                else
                {
                    myFeatureSet[1] = Features.createApplicationFeature( Features.ON );
                }
                
                myFeatureSet[1].setEnabled( isVpnToggleItemEditable() );
                                
            }
            else if ("vpnchangecredentials".equals( item.getId() ))
            {
                myFeatureSet[1] = Features.createApplicationFeature( Features.CHANGE );
                
                // Disable "Change" when the credentials can't be changed,
                // e.g. in Edge or Huron mode
                myFeatureSet[1].setEnabled( isChangeCredentialItemEditable() );
                                
            }
            else
            {
                // The status row gets no context key.
                myFeatureSet[1] = null;
            }
        }

        return myFeatureSet;
    }

    protected void dispose()
    {
        // Mirrors the registrations made in initialize.
        authMethodProperty.removeListener( propertyListener );
        vpnModeProperty.removeListener( propertyListener );
        callCountProperty.removeListener( propertyListener );
        callPreservationActiveProperty.removeListener( propertyListener );
        vpnAutoDetectProperty.removeListener( propertyListener );

        if (deviceAccessModeProperty != null)
        {
            deviceAccessModeProperty.removeListener( propertyListener );
        }

        // The superclass is disposed before the static instance is cleared and the upgrade
        // subscription is dropped.
        super.dispose();

        _instance = null;
        
        if (upgradeService!= null){
        	upgradeService.unsubscribe( this );
        }
    }

    // normal items can also be invoked by select
    protected boolean canInvokeBySelect(ListItemModel item)
    {
        // If the superclass refuses, TYPE_NORMAL rows such as change credentials are still
        // accepted, so Select can invoke them. Other types follow the superclass's answer.
        if (!super.canInvokeBySelect( item ))
        {
            if (item.getType() == ListItemType.TYPE_NORMAL)
            {
                return true;
            }
            return false;
        }
        return true;
    }

    /************************************************************************
     * Returns true if vpn toggle model item is enabled, otherwise false.
     * This will return false if the vpn.mode property is not editable,
     * auto network detection is enabled or the settings are not erasable.
     * In Edge and Huron mode, the toggle item is always disabled
     ************************************************************************/
    private boolean isVpnToggleItemEditable()
    {
        // Any one blocking condition returns false: auto-detect on, settings not erasable, or
        // Edge/Huron mode. Only when none applies does the mediator's per-property editable check
        // decide.
        if (vpnAutoDetectProperty.getValue()
                || !SettingsMediatorFactory.getMediator().isErasable()
                || (DeviceNetworkCapabilities.supportsEdgeHuron() && (EdgeUtilities.isInEdgeMode() || EdgeUtilities.isInHuronMode())))
        {
            return false;
        }
        else
        {
            return SettingsMediatorFactory.getMediator().isEditable(vpnModeProperty.getName());
        }
    }

    /************************************************************************
     * Return boolean value for change credential item enabled or not. If
     * vpnModeProperty is false, then change credential is disabled If
     * authMethod is certificate only, then change item is disabled If the
     * settings are not erasable, change item is disabled In Edge or Huron
     * mode, change is disabled
     ************************************************************************/
    private boolean isChangeCredentialItemEditable()
    {
        // All four conditions must hold. VPN on, auth method 0, erasable and not in Edge or Huron
        // gives true; auth method 2 or VPN off gives false.
        if (vpnModeProperty.getValue() && (authMethodProperty.getValue() != 2)
                && SettingsMediatorFactory.getMediator().isErasable()
                && (!(DeviceNetworkCapabilities.supportsEdgeHuron() && (EdgeUtilities.isInEdgeMode() || EdgeUtilities.isInHuronMode()))))
        {
            return true;
        }
        return false;
    }
    
    /************************************************************************
     * Iterate through menu items and enable/disable the entries accordingly
     ************************************************************************/
    protected void updateListEditable()
    {
        ListItemModel item;
        boolean isEnabled;

        // Objects that are not ListItemModel are skipped. Rows other than the two known ids keep
        // their current enabled state.
        for (ListIterator iterator = theList.get().listIterator(); iterator.hasNext();)
        {
            Object obj = iterator.next();
            if (obj instanceof ListItemModel)
            {
                item = (ListItemModel) obj;
                isEnabled = item.isEnabled(); // current enable state, may be
                // modified below

                if ("vpnchangecredentials".equals( item.getId() ))
                {
                    isEnabled = isChangeCredentialItemEditable();
                }
                else if ("vpnenabled".equals( item.getId() ))
                {
                    isEnabled = isVpnToggleItemEditable();
                }
                debug( "item name:" + item.getLabel() + "enabled: " + isEnabled );
                item.setEnabled( isEnabled );
            }
        }
    }

    private void debug(String message)
    {
        // Writes only when DEBUG tracing is enabled; the message text is still built by the
        // caller.
        if (TraceDefaults.checkLevel( Level.DEBUG ))
        {
            TraceDefaults.traceInterface.debug( getClass().getName(), "?", message );
        }
    }

    /***********************************************************************
     * property listener
     ***********************************************************************/
    private IPropertyListener propertyListener = new IPropertyListener()
    {
        public void propertyAdded(Property property)
        {
        }

        public void propertyChanged(Property property)
        {
            // Reacts only to the listed properties, and only while a view exists. Deploy mode
            // counts only on devices with Edge/Huron support.
            String name = property.getName();
            if ((name.equals( "device.vpn.mode" ) || name.equals( "device.settings.config.vpngroup.authmethod" )
                    || name.equals( "device.callagent.callcount" ) || (name.equals( "device.callagent.callpreservationisactive" ))
                    || name.equals("device.settings.config.vpngroup.autonetdetect") || (DeviceNetworkCapabilities
                    .supportsEdgeHuron() && name.equals( "device.settings.config.deploymode" )))
                    && getView() != null)
            {
                // one of the trigger properties has changed
                updateListEditable();
                // Enabled states are recomputed before the redraw, so the menu shows the new
                // values.
                updateWholeMenu();
            }
        }

        public void propertyRemoved(Property property)
        {
        }
    };

	/*
	 * @see cip.sys.IUpgradeListener#statusChanged(cip.sys.UpgradeStatusIF)
	 */
	public void statusChanged(UpgradeStatusIF upgradeStatus) {
        // Every upgrade status value, not just particular ones, triggers re-evaluation when a view
        // exists.
        debug("statusChanged >> upgrade-status=" + upgradeStatus.getStatus( ));
        if (getView( ) != null) {
        	updateListEditable( );
            updateWholeMenu( );
        }		
	}    

	/**
	 * Set once in initialize and used by dispose to unsubscribe.
	 */
	IUpgradeService upgradeService = null;

}
