/*
 * Builds a settings menu of reset options and runs the chosen reset after the user confirms it.
 * The options work only while the settings mediator reports the device as erasable. initialize
 * listens to the call-count and call-preservation properties and to the upgrade service, then
 * builds the list. performDefaultAction stores the selected entry's id in resetType and opens a
 * confirmation alert. Choosing Reset calls processReset, which dispatches on resetType to a method
 * that refuses during a call or an upgrade and shows an alert instead. Property and upgrade
 * callbacks recompute the enabled state, and dispose unregisters the listeners that initialize
 * added, so initialize must run first.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.edge.EdgeUtilities;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.sys.IReset;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatusIF;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

/**
 * A model class for managing the reset option in settings menu
 */
public class ResetSettingsModel extends SLMenuModel 
implements IPropertyListener, IUpgradeListener {

	/**
	 * Page identifier for this menu; the constructor passes the same literal to the superclass.
	 */
	static final String pageId = "Reset";

	/**
	 * Id of the entry the user chose. confirmReset and processReset compare it with the five ids
	 * set in initialize, so the strings must match exactly; an id that matches none leaves the
	 * alert title and text empty and makes processReset do nothing.
	 */
	private String resetType;
	
	/**
	 * Cached result of the mediator's isErasable. It gates selection and sets each entry's enabled
	 * flag, is refreshed by updateInvokeAble and is forced to false in dispose.
	 */
	private boolean invokeEnable;
	
	/** the number of active calls count*/
	private IntegerProperty activeCallCount;
	
	/** the boolean to control if call preservation is active*/
	private BooleanProperty callPreservationIsActive;
	
	/**
	 * Looked up in the field initializer, so the service is resolved at construction, before
	 * initialize subscribes to it.
	 */
	IUpgradeService upgradeService = 
		(IUpgradeService) SystemManager.getService(IUpgradeService.class).getInterface(IUpgradeService.class);
	
	boolean preserveStaticIP = false;
	
	
	/**
	 * Constructor
	 */
	public ResetSettingsModel() {
		super("Reset");
	}

	/**
	 * Initialize this model
	 */
	protected void initialize() {
		// The cast requires the property to be an IntegerProperty; as a listener, this model gets
		// propertyChanged whenever the call count changes.
		activeCallCount = (IntegerProperty) Property.getProperty("device.callagent.callcount");
		activeCallCount.addListener(this);
		
		callPreservationIsActive = (BooleanProperty) Property.getProperty("device.callagent.callpreservationisactive");
		callPreservationIsActive.addListener(this);
		
		// Subscribing routes every upgrade status change to statusChanged.
		upgradeService.subscribe(this);
		
		List listEntries = new DoublyLinkedList();
		// id rises by one per added entry: with service mode supported, resetSecurity gets 4,
		// otherwise 3.
		int id = 0;
		// Read once before the entries are built, so all entries start with the same enabled
		// state.
		invokeEnable = SettingsMediatorFactory.getMediator().isErasable();
		listEntries.add(createListItem(ListItemType.TYPE_NORMAL, "resetDevice", id++, PhraseTags.getPhraseText(PhraseTags.RESET_DEVICE), "", null, invokeEnable, false));
		listEntries.add(createListItem(ListItemType.TYPE_NORMAL , "resetAll", id++, PhraseTags.getPhraseText(PhraseTags.ALL_SETTINGS), "", null, invokeEnable,false));
		listEntries.add(createListItem(ListItemType.TYPE_NORMAL, "resetNetwork" , id++, PhraseTags.getPhraseText(PhraseTags.NETWORK_SETTINGS), "", null, invokeEnable, false));
		// The service-mode entry appears only when the device capability allows it, between the
		// network and security entries.
		if (DeviceNetworkCapabilities.supportResetServiceMode())
		{
		    listEntries.add(createListItem(ListItemType.TYPE_NORMAL, 
                "resetServiceMode" , 
                id++, 
                PhraseTags.getPhraseText(4990), 
                "", 
                null, 
                invokeEnable, 
                false));
		}
		listEntries.add(createListItem(ListItemType.TYPE_NORMAL, "resetSecurity", id++, PhraseTags.getPhraseText(PhraseTags.SECURITY_SETTINGS), "", null, invokeEnable, false));
	
		// The list and the softkeys are set before the view is notified, so the update shows the
		// whole menu.
		setList(listEntries);
		setDynamicFeatures(getFeatures());
		
		notifyUpdateToView(9);
	}

	
	/**
	 * Invoke a specific feature.
	 * Asks for confirmation of the selected reset option.
	 */
	public void performDefaultAction() {
		// While resets are not allowed, a selection is ignored and no alert opens.
		if (invokeEnable) {
			resetType = ((ListItemModel) this.getSelectedEntry()).getId();
		
			confirmReset();
		}
	}

	
	/**
	 * Confirm a reset request.
	 */
	private void confirmReset() {
		String title = "";
		String text = "";
		// Cleared on every confirmation, before the title and text are picked.
		preserveStaticIP = false;
		if (resetType.equals("resetDevice")) {
			title = PhraseTags.getPhraseText(PhraseTags.RESET_DEVICE);
			text = PhraseTags.getPhraseText(PhraseTags.RESET_DEVICE_MSG);
		} else if (resetType.equals("resetAll")) {
			title = PhraseTags.getPhraseText(PhraseTags.RESET_ALL);
			text = PhraseTags.getPhraseText(PhraseTags.RESET_ALL_MSG);
		} else if (resetType.equals("resetNetwork")) {
			title = PhraseTags.getPhraseText(PhraseTags.RESET_NETWORK);
			text = PhraseTags.getPhraseText(PhraseTags.RESET_NETWORK_MSG);
		} else if (resetType.equals("resetSecurity")) {
			title = PhraseTags.getPhraseText(PhraseTags.RESET_SECURITY);
			text = PhraseTags.getPhraseText(PhraseTags.RESET_SECURITY_MSG);
		} else if (resetType.equals("resetServiceMode")) {
			title = PhraseTags.getPhraseText(5055);
			text = PhraseTags.getPhraseText(PhraseTags.EDGE_RESET_SERVICE_MODE_ALERT_CONTENT);
		} 
		// Alert with three softkey slots: the first is empty, the second is Cancel and the third
		// is Reset. Both actions remove the alert first; Reset then runs processReset, which still
		// reads the resetType stored before the alert opened.
		final SLAlertModel model = new SLAlertModel(title, text, true) {
			protected Feature[] getFeatures() {
				Feature[] dynFeatures = new Feature[3];			
				// no feature in the first slot
				dynFeatures[0] = null;
				dynFeatures[1] = Features.createApplicationFeature(Features.CANCEL);
				dynFeatures[1].setMode(0);
				dynFeatures[2] = Features.createApplicationFeature(Features.RESET, 0, 2);
				return dynFeatures;
			}

			protected void featureInvoked(Feature feature, int buttonIndex) {
				// A feature that is neither Cancel nor Reset leaves the alert open.
				if (feature.getData().equals(Features.CANCEL)) {				
					removeMe();
				} else if (feature.getData().equals(Features.RESET)) {
					removeMe();
					processReset();
				}
			}			
		};

		SLComponentView alert = new SLComponentView(model, new SLFullDisplay(""));
		alert.setModel(model);
		// The alert is added as a child before openChild, which finds it by name.
		addChild(model);
		openChild(model.getName());
	}

	
	/**
	 * Process a reset request.
	 */
	private void processReset() {
		// Each branch calls its own reset method; an unknown id does nothing.
		if (resetType.equals("resetDevice")) {
			resetDevice();
		} else if (resetType.equals("resetAll")) {
			resetAllSettings();
		} else if (resetType.equals("resetNetwork")) {
			resetNetwork();
		} else if (resetType.equals("resetSecurity")) {
			resetSecurity();
		} else if (resetType.equals("resetServiceMode")) {
		    resetServiceMode();
		}
	}

	
	/**
	 * Perform resetDevice operation
	 */
	private void resetDevice() {
		// The call check comes before the upgrade check, so when both hold, the call message is
		// shown.
		if (SettingsMediatorFactory.getMediator().anActiveCallIsUnderway()) {
			displayResetUnavailableMessageCall();
		} else if (SettingsMediatorFactory.getMediator().anUpgradeIsUnderway()) {
			displayResetUnavailableMessageUpgrade();
		} else { 			
		    // Writes the reset-type status property first, then asks the IReset service for a hard
		    // reset.
		    PropertyHelper.createIntegerProperty("device.status.vm.resettype", 3960, true, false);
			IReset resetRequester = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
			resetRequester.hardResetRequest();
		}	
	}
	/**
	 * Perform resetServiceMode operation
	 */
	private void resetServiceMode() 
	{
	    if (SettingsMediatorFactory.getMediator().anActiveCallIsUnderway()) 
	    {
	        displayResetUnavailableMessageCall();
	    } 
	    else if (SettingsMediatorFactory.getMediator().anUpgradeIsUnderway()) 
	    {
            displayResetUnavailableMessageUpgrade();
	    }
	    else
	    {
	        // Service-mode reset is handed to EdgeUtilities after the same call and upgrade checks
	        // used by the other options.
	        EdgeUtilities.resetServiceMode();
	    }
	}

	/**
	 * Perform resetSecurity operation
	 */
	private void resetSecurity() {
		TraceDefaults.traceInterface.debug(getClass().getName(),	"", "==! resetSecurity()");

		if (SettingsMediatorFactory.getMediator().anActiveCallIsUnderway()) {
			displayResetUnavailableMessageCall();
		} else if (SettingsMediatorFactory.getMediator().anUpgradeIsUnderway()) {
			displayResetUnavailableMessageUpgrade();
		} else {
			// After the CTL is erased, the application is asked to close with the FEATURE_INACTIVE
			// cause.
			SettingsMediatorFactory.getMediator().eraseCTL();
			getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
		}

	}
	
	/**
	 * Perform resetNetwork operation
	 */
	private void resetNetwork() {
		TraceDefaults.traceInterface.debug(getClass().getName(),	"", "==! resetNetwork()");

		if (SettingsMediatorFactory.getMediator().anActiveCallIsUnderway()) {
			displayResetUnavailableMessageCall();
		} else if (SettingsMediatorFactory.getMediator().anUpgradeIsUnderway()) {
			displayResetUnavailableMessageUpgrade();
		} else {
			// Network settings are reset through the mediator, and then the application is asked
			// to close, as in resetSecurity.
			SettingsMediatorFactory.getMediator().resetNeworkSettings();
			getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
		}
	}

	
	/**
	 * Perform resetAllSettings operation
	 */
	private void resetAllSettings() {
		if (SettingsMediatorFactory.getMediator().anActiveCallIsUnderway()) {
			displayResetUnavailableMessageCall();
		} else if (SettingsMediatorFactory.getMediator().anUpgradeIsUnderway()) {
			displayResetUnavailableMessageUpgrade();
		} else {
			// Unlike the network and security resets, this branch does not ask the application to
			// close after calling the mediator's factory().
			SettingsMediatorFactory.getMediator().factory();
		}
	}

	
	/**
	 * Display a reset unavailable message
	 */
	private void displayResetUnavailableMessageCall() {
		String text = PhraseTags.getPhraseText(PhraseTags.RESET_UNAVAILABLE_MESSAGE_CALL);
				
		// Dialog with OK only in the third slot. Any feature calls the outer performDefaultAction,
		// which reads the selected entry again and, if invokeEnable is still true, opens the
		// confirmation once more.
		final SLAlertModel dialog = new SLAlertModel(PhraseTags.getPhraseText(PhraseTags.RESET_UNAVAILABLE), text) {
			protected Feature[] getFeatures() {
				Feature[] dynFeatures = new Feature[3];
					
				dynFeatures[0] = null;
				dynFeatures[1] = null;
				
				dynFeatures[2] = Features.createApplicationFeature(Features.OK);
				dynFeatures[2].setMode(0);
				return dynFeatures;
			}

			protected void featureInvoked(Feature feature, int buttonIndex) {				
				performDefaultAction();
			}
			
		};
		
		SLComponentView mpm = new SLComponentView(dialog, new SLFullDisplay(""));
		dialog.setView(mpm);
		addChild(dialog);
		openChild(dialog.getName());
		
	}

	
	/**
	 * Display a reset unavailable message
	 */
	private void displayResetUnavailableMessageUpgrade() {
		String text = PhraseTags.getPhraseText(PhraseTags.RESET_UNAVAILABLE_MESSAGE_UPGRADE);
		
		// Same layout and handling as the call dialog, but with the upgrade message.
		final SLAlertModel dialog = new SLAlertModel(PhraseTags.getPhraseText(PhraseTags.RESET_UNAVAILABLE), text) {
			protected Feature[] getFeatures() {
				Feature[] dynFeatures = new Feature[3];
					
				dynFeatures[0] = null;
				dynFeatures[1] = null;
				
				dynFeatures[2] = Features.createApplicationFeature(Features.OK);
				dynFeatures[2].setMode(0);
				return dynFeatures;
			}

			protected void featureInvoked(Feature feature, int buttonIndex) {				
				performDefaultAction();
			}
			
		};
		
		SLComponentView mpm = new SLComponentView(dialog, new SLFullDisplay(""));
		dialog.setView(mpm);
		addChild(dialog);
		openChild(dialog.getName());
		
	}

	/**
	 * Get the features for the reset menu box
	 */
	protected Feature[] getFeatures() {
		// The menu has one softkey, Exit, enabled whether or not resets are allowed.
		Feature[] dynFeatures = new Feature[1];
		
		dynFeatures[0] = Features.createApplicationFeature(Features.EXIT, 0);
		dynFeatures[0].setEnabled(true);
		
		return dynFeatures;
	}

	/**
	 * Items can be invoked by select only while a reset is allowed.
	 */
	protected boolean canInvokeBySelect(ListItemModel item) {
		// The item is ignored; all entries share the single invokeEnable flag.
		return invokeEnable;
	}

	/** 
	 * Dispose-cleanup the reset settings menu model. 
	 */
	protected void dispose() {
		// The flag is cleared first, so a selection that arrives during teardown does nothing.
		invokeEnable = false;
		
		// Relies on initialize having fetched both properties; otherwise these fields are null.
		activeCallCount.removeListener(this);
		callPreservationIsActive.removeListener(this);
		upgradeService.unsubscribe(this);
	}
	
	public void propertyAdded(Property property) {
	}
		
	public void propertyChanged(Property property) {
		String id = property.getName();
		
		// Only the two properties registered in initialize trigger a refresh; any other name is
		// ignored.
		if (id.equals("device.callagent.callcount") || id.equals("device.callagent.callpreservationisactive")) {
			updateInvokeAble();
		}
	}
	
    public void propertyRemoved(Property property) {
	}

	/**
	 * Every upgrade status change re-reads isErasable, because an upgrade in progress can change
	 * whether a reset is allowed.
	 */
	public void statusChanged(UpgradeStatusIF status) {
		updateInvokeAble();
	}

	/**
	 * Update the invoke enable properties. Do this if
	 * call status or upgrade status has changed.
	 */
	private void updateInvokeAble() {		
		// Each entry is then set to this one value, so the enabled state stays the same across all
		// entries.
		invokeEnable = SettingsMediatorFactory.getMediator().isErasable();
		
		ListIterator listIter = getList().look().listIterator();
		while(listIter.hasNext()) {
			ListItemModel listItem = (ListItemModel) listIter.next();
			listItem.setEnabled(invokeEnable);
		}
		// Tells the view to redraw the changed enabled states; this passes a different code from
		// the one initialize uses.
		notifyUpdateToView(8);
	}
}
