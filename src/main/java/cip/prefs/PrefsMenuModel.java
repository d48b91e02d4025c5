/*
 * Builds and maintains the phone's preferences menu as a list of icon items, each identified by a
 * string id such as "ringtone", "font" or "bargeAlert". initialize must run first: it caches the
 * property handles, registers this model as a property listener and then fills the list through
 * createMenuItems, which reads those cached handles without null checks. Afterwards,
 * propertyChanged keeps item labels, enabled states and item presence in step with the underlying
 * properties. Soft-key presses go through featureInvoked to performDefaultAction, which can gate
 * entry on line registration, toggle the barge prompt in place, or hand off to the superclass.
 * dispose undoes the listener registrations.
 */
package cip.prefs;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callagent.LineProperty;
import cip.callui.TraceDefaults;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.setg.AdminConfigurableRingerProperty;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.sys.SystemManager;

import java.util.Enumeration;

public final class PrefsMenuModel extends SLMenuModel implements IPropertyListener
{

    /**
     * Passed to the superclass constructor as this menu's page identifier.
     */
    static final String pageId = "PreferenceMenu";

    /**
     * Cached property handles are assigned in initialize and set back to null in dispose, so they
     * are only usable between those two calls.
     */
    private IntegerProperty theActiProperty = null;
    private LineRingProperty lineRingProp = null;
    private RingListProperty ringListProp = null;
    private IntegerProperty headsidetoneProperty = null;
    private BooleanProperty bargeAlert = null;
    private LongProperty selectedFilterProperty = null;
    private IntegerProperty ringLocale = null;
    /**
     * Stays null when the admin ringer property does not exist, and isRingtoneMenuEnabled treats
     * null as enabled.
     */
    private AdminConfigurableRingerProperty adminConfigRingerProp = null;
    /**Ring Locale Variable*/
    public static final int RINGLOCALE_DEFAULT = 0;
    /**
     * propertyChanged removes the ringtone item only for this value, while createMenuItems adds it
     * only when the locale equals RINGLOCALE_DEFAULT.
     */
    public static final int RINGLOCALE_JAPAN = 1;

    public PrefsMenuModel() {
        super(pageId);
    }

    /**
     * Order matters here: the handles must be cached and theList fetched before createMenuItems
     * runs, and an item must be selected before getFeatures is called.
     */
    public void initialize() {
		{
			theActiProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.sessionui.activefilter");
			lineRingProp    = (LineRingProperty) Property.getProperty(LineRingProperty.PROPERTY_NAME);
			ringListProp    = (RingListProperty) Property.getProperty(RingListProperty.PROPERTY_NAME);
			headsidetoneProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.headsetsidetone");
			bargeAlert = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.promptForBarge");
			//If "ringlocale" is JAPAN, the ringer item should not be created
			ringLocale = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.ringlocale");
			selectedFilterProperty = (LongProperty) SystemManager.getPropertyManager().getProperty("device.prefs.linefilter.selectedindex");
		}

        // Background image access is listened to but not cached; createMenuItems and
        // propertyChanged read it fresh from the property manager each time.
        SystemManager.getPropertyManager().addListener(this, "device.settings.config.backgroundimageaccess");
		SystemManager.getPropertyManager().addListener(this, "device.sessionui.activefilter");
		SystemManager.getPropertyManager().addListener(this, "device.settings.mediamanager.headsetsidetone");
		SystemManager.getPropertyManager().addListener(this, "device.settings.config.promptForBarge");
		SystemManager.getPropertyManager().addListener(this, "device.settings.config.vendorconfig.ringlocale");
		SystemManager.getPropertyManager().addListener(this, "device.prefs.linefilter.selectedindex");
		// The wildcard registration delivers changes to every individual filter property, which
		// propertyChanged handles in its startsWith branch.
		SystemManager.getPropertyManager().addListener(this, "device.prefs.linefilter*");
        SystemManager.getPropertyManager().addListener(this, LineRingProperty.PROPERTY_NAME);

        //adminConfigurableRinger
        if(SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.adminringer")){
            // The listener is registered only when the property exists, and dispose removes it
            // under the same condition, so registration and removal stay paired.
            adminConfigRingerProp = (AdminConfigurableRingerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.adminringer");
            SystemManager.getPropertyManager().addListener(this, "device.settings.config.vendorconfig.adminringer");
        }

        // createMenuItems appends to theList, so it must be bound to this model's list before the
        // items are built.
        theList = getList();
        removeAllElements();
        createMenuItems();

        // getFeatures dereferences the selected entry, so selecting index 0 first avoids a null
        // selection; the list always has at least the brightness item.
        setSelectedIndex(0);

        //Explicitly set the soft keys on the model.
        setDynamicFeatures(getFeatures());

    }

    /**
     * Removes the same listeners that initialize added and clears the cached handles; any later
     * propertyChanged call that used them would fail.
     */
    protected void dispose()
    {
        SystemManager.getPropertyManager().removeListener(this, "device.settings.config.backgroundimageaccess");
		SystemManager.getPropertyManager().removeListener(this, "device.sessionui.activefilter");
		SystemManager.getPropertyManager().removeListener(this, "device.settings.mediamanager.headsetsidetone");
		SystemManager.getPropertyManager().removeListener(this, "device.settings.config.promptForBarge");
		SystemManager.getPropertyManager().removeListener(this, "device.prefs.linefilter.selectedindex");
		SystemManager.getPropertyManager().removeListener(this, "device.prefs.linefilter*");
		SystemManager.getPropertyManager().removeListener(this, "device.settings.config.vendorconfig.ringlocale");
        SystemManager.getPropertyManager().removeListener(this, LineRingProperty.PROPERTY_NAME);

        theActiProperty = null;
        lineRingProp    = null;
        ringListProp    = null;
        headsidetoneProperty = null;
		bargeAlert = null;
		selectedFilterProperty = null;
		ringLocale = null;

       if(adminConfigRingerProp != null){
		SystemManager.getPropertyManager().removeListener(this, "device.settings.config.vendorconfig.adminringer");
		adminConfigRingerProp = null;
       }
       // Clears the list so that a later initialize rebuilds it from scratch rather than appending
       // duplicates.
       removeAllElements();
    }

    protected void pauseMe()
    {
    }

    protected void resumeMe()
    {
    }

    /**
     * curindex is advanced only for items that are actually added, so indexes stay contiguous. For
     * example, with wallpaper access off, locale 0, a color display and no native video: ringtone
     * 0, brightness 1, font 2, phonename 3, call_notification 4, headset 5, bargeAlert 6.
     */
    protected void createMenuItems()
    {

        int curindex = 0;

        if(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.backgroundimageaccess")).getValue())
        {
			ListItemModel aItem = new IconListItemModel(ListItemType.TYPE_ICONMENUITEM, "wallpaper", curindex++,
                                                    PhraseTags.getPhraseText(PhraseTags.WALLPAPER), "",null,"wallpaper");
			theList.addLast(aItem);
		}
        //If "ringlocale" is JAPAN, the ringer item should not be created
        if(ringLocale != null && ringLocale.getValue() == RINGLOCALE_DEFAULT ){
		String ringerName = "";
	    // A negative active filter value leaves the ringer label empty; otherwise that value is
	    // mapped to a ring id, and the id to a display name.
	    if(theActiProperty.getValue() >= 0)
		{
			int ringId = lineRingProp.get(theActiProperty.getValue());
			ringerName = ringListProp.getValue(ringId).getDisplayName();
		}

		ListItemModel aItem = new IconListItemModel(ListItemType.TYPE_ICONMENUITEM, "ringtone", curindex++,
                                                    PhraseTags.getPhraseText(PhraseTags.RING_TONE), ringerName,null,"ringtone");
		//Disable the ringer item when the admin ringer setting locks it.
                aItem.setEnabled(isRingtoneMenuEnabled());
		theList.addLast(aItem);
		}

		//Add UI Menu Items
		ListItemModel brightnessItem = new IconListItemModel(ListItemType.TYPE_ICONMENUITEM,  "brightness", curindex++,
		                                                PhraseTags.getPhraseText(PhraseTags.Brightness), "", null, "brightness");
		theList.addLast(brightnessItem);
		// Contrast only on displays without color support
		if (!DeviceOtherCapabilities.supportsColor()) {
			ListItemModel contrastItem = new IconListItemModel(ListItemType.TYPE_ICONMENUITEM,  "contrast", curindex++,
					PhraseTags.getPhraseText(PhraseTags.CONTRAST), "", null, "contrast");
			theList.addLast(contrastItem);
		}
		// Only if native video is supported
		if (DeviceOtherCapabilities.supportsNativeVideo()) {
			ListItemModel videoItem = new IconListItemModel(ListItemType.TYPE_ICONMENUITEM,  "video", curindex++,
					PhraseTags.getPhraseText(PhraseTags.VIDEO), "", null, "video");
			theList.addLast(videoItem);
		}
		ListItemModel aItem = new IconListItemModel(ListItemType.TYPE_ICONMENUITEM, "font", curindex++,
													PhraseTags.getPhraseText(PhraseTags.FONTSIZE), "",getProperty("device.preferences.fontsize"),"font");
		theList.addLast(aItem);

		ListItemModel phoneNameItem = new IconListItemModel(ListItemType.TYPE_ICONMENUITEM, "phonename", curindex++,
				PhraseTags.getPhraseText(PhraseTags.PHONENAME), "", getProperty("device.accessories.bt.phonename"), "app_phone_info");
		theList.addLast(phoneNameItem);

		//Add AllCallsMenuItem
		ListItemModel calls = new IconListItemModel(ListItemType.TYPE_ICONMENUITEM, "call_notification", curindex++,
												PhraseTags.getPhraseText(PhraseTags.CALL_NOTIFICATIONS), getFilterName(),null,"call_notification");
		theList.addLast(calls);

		//Add HeadsetSidetone Item
		ListItemModel headsidetone = new IconListItemModel(ListItemType.TYPE_ICONMENUITEM, "headset", curindex++,
												PhraseTags.getPhraseText(PhraseTags.HEADSET_SIDETONE),
												getSideToneByValue(headsidetoneProperty.getValue()), null, "headset");
		theList.addLast(headsidetone);

		//Add Barge Prompt menu Item
		ListItemModel bargeItem = new IconListItemModel(ListItemType.TYPE_ICONTOGGLEITEM, "bargeAlert", curindex++,
													PhraseTags.getPhraseText(PhraseTags.PROMPT_FOR_BARGE), "",bargeAlert,"barge_alert");
		theList.addLast(bargeItem);

    }

	/**
	 * Maps the selected filter index to a label. -1 gives the "all calls" phrase and 0 the daily
	 * schedule phrase; any other index looks up the filter property and returns its own name. A
	 * missing index property, or an index with no property name, gives "".
	 */
	public String getFilterName()
	{
		Object filterObject =null;
		if(selectedFilterProperty != null)
		{
			// The name lookup serves as a validity check even for -1 and 0, so those phrases are
			// returned only when a name exists for them.
			String str = AllCallsFilterProperty.getPropertyName(selectedFilterProperty.getValue());
			if(str != null)
			{
				if(selectedFilterProperty.getValue() == -1)
				{
					return PhraseTags.getPhraseText(PhraseTags.FILTER_ALL_CALLS);
				}
				else if (selectedFilterProperty.getValue() == 0)
				{
					return PhraseTags.getPhraseText(PhraseTags.DAILY_SCHEDULE);
				}
				else
				{
					AllCallsFilterProperty filterProperty = (AllCallsFilterProperty)getProperty(AllCallsFilterProperty.getPropertyName(selectedFilterProperty.getValue()));
					return filterProperty.getFilterName();
				}
			}
			else
			{
				return "";
			}
		}
		else
		{
			return "";
		}
	 }

    /**
     * Value 0 gives normal, 1 high, 2 low and 4 off; 3 and any other value give an empty string.
     */
    private String getSideToneByValue(int value)
    {
        switch(value)
        {
            case 0:
                return PhraseTags.getPhraseText(PhraseTags.HEADSET_SIDETONE_NORMAL);
            case 1:
                return PhraseTags.getPhraseText(PhraseTags.HEADSET_SIDETONE_HIGH);
            case 2:
                return PhraseTags.getPhraseText(PhraseTags.HEADSET_SIDETONE_LOW);
            case 4:
                return PhraseTags.getPhraseText(PhraseTags.HEADSET_SIDETONE_OFF);
            default:
                return "";
        }
    }


    protected void featureInvoked(Feature theFeature, int theIndex)
    {

        TraceDefaults.traceInterface.debug(this.getClass().getName(), "featureInvoked",
                            " getSelectedIndex()= " + getSelectedIndex() + " theFeature= " + theFeature.getData());
        ListItemModel selectedItem = (ListItemModel)getSelectedEntry();

        // SELECT, ON and OFF all lead to the default action, so the barge toggle soft keys reach
        // the bargeAlert branch of performDefaultAction.
        if(theFeature.getData().equals(Features.SELECT)
            || theFeature.getData().equals(Features.ON)
            || theFeature.getData().equals(Features.OFF))
        {
			// The instanceof test also fails for null, so nothing happens when no item is
			// selected.
			if(selectedItem != null && selectedItem instanceof  ListItemModel)
			  performDefaultAction();
        }
        else if(theFeature.getData().equals(Features.EXIT) || theFeature.getData().equals(Features.BACK))
        {
            // EXIT and BACK close the whole application rather than stepping back one level.
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        }
        else
            deferFeature(theFeature, theIndex);
    }


    /**
     * Chooses the submenu model by the selected item's id and builds a matching view around it.
     * Ids without a branch, including "bargeAlert", give null.
     */
    protected SLComponentModel createChildModel(ListItemModel selected)
    {
		SLMenuModel aChildModel = null;

		if(selected.getId().equals("wallpaper"))
		{
			aChildModel = new WallpaperMenuModel();
			SLComponentView aView = new SLComponentView(aChildModel,new WallpaperFullDisplay("", 3,4));
		}
		else if(selected.getId().equals("ringtone"))
		{
			aChildModel = new RingMenuModel();
			SLComponentView aView = new SLComponentView(aChildModel, new SLMenuFullDisplay(""));
		}
		else if(selected.getId().equals("brightness"))
		{
			aChildModel = new BrightnessMenuModel();
			SLComponentView aView = new SLComponentView(aChildModel, new SLMenuFullDisplay(""));
		}
		else if(selected.getId().equals("contrast"))
		{
			String prompt = PhraseTags.getPhraseText(PhraseTags.CONTRAST);
			// The contrast model and its display are both given the same contrast property name.
			aChildModel = new ContrastAlertModel(prompt, "device.preferences.contrastproperty");
			SLComponentView aView = new SLComponentView(aChildModel,new ContrastAlertFullDisplay("device.preferences.contrastproperty"));
		}
		else if(selected.getId().equals("video"))
		{
			aChildModel = new VideoSettingModel();
			SLComponentView slcomponentview = new SLComponentView(aChildModel, new SLFullDisplay(""));
		}
		else if(selected.getId().equals("font"))
		{
			aChildModel = new FontSizeMenuModel();
			SLComponentView slcomponentview = new SLComponentView(aChildModel, new SLFullDisplay(""));
		}
		else if(selected.getId().equals("headset"))
		{
			aChildModel = new HeadsetSidetoneDataModel();
			SLComponentView slcomponentview = new SLComponentView(aChildModel, new SLFullDisplay(""));
		}
		else if(selected.getId().equals("call_notification"))
		{
			aChildModel = new AllCallsMenuModel();
			SLComponentView slcomponentview = new SLComponentView(aChildModel, new SLMenuFullDisplay(""));
		}
		else if(selected.getId().equals("phonename"))
		{
			aChildModel = new PhoneName();
			SLComponentView slcomponentview = new SLComponentView(aChildModel, new SLFullDisplay(""));
		}

		return aChildModel;
	}


	/**
	 * Ringtone and call notification entries are opened only when allowLineEditMenu passes, and
	 * ringtone also requires isRingtoneMenuEnabled. The barge item is toggled here instead of
	 * being opened.
	 */
	public void performDefaultAction()
	{
		ListItemModel selectedItem = (ListItemModel)getSelectedEntry();

		if(selectedItem == null)
			return;


		if(selectedItem.getId().equals("ringtone"))
		{
			if(!isRingtoneMenuEnabled())
			{
				return;
			}
			if(allowLineEditMenu())
			{
				super.performDefaultAction();
			}
		}
		else if (selectedItem.getId().equals("call_notification"))
		{
			if(allowLineEditMenu())
			{
				super.performDefaultAction();
			}
		}
		else if(selectedItem.getId().equals("bargeAlert"))
		{
			bargeAlert.setValue(!bargeAlert.getValue());
			// The value is committed before getFeatures runs, so the new soft-key set reflects the
			// toggled state; the label then shows the persistent value as "true" or "false".
			bargeAlert.commit();
			setDynamicFeatures(getFeatures());
			selectedItem.setLabelValue(bargeAlert.getPersistentValue()+"");
			updateListItem(selectedItem.getIndex());
		}
		else
		{
			super.performDefaultAction();
		}
	}

	/**
	 * Returns true only when some line property has line type 1 and the device reports full
	 * registration. Otherwise it opens an alert child and returns false, so callers just skip
	 * opening the submenu.
	 */
	private boolean allowLineEditMenu()
	{
		int lineFound = 0;
		// Enumeration of all line properties.
		Enumeration lineProperties = null;
		try
		{
		    lineProperties = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
		}
		catch(PropertyException p)
		{
		    // A failed enumeration is handled the same way as having no lines, and the alert is
		    // shown.
		    lineProperties = null;
		}
		boolean fullyregistered = false;
		try
		{
			fullyregistered = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered")).getValue();
		}
		catch (PropertyException e)
		{
			// A missing registration property counts as not registered.
			fullyregistered = false;
			e.printStackTrace();
		}
		// If no line of the required type exists or the phone is not fully registered, display an alert
		if(lineProperties != null)
		{
			// See if there are any line properties existing.
			while(lineProperties.hasMoreElements())
			{
				LineProperty line = (LineProperty)lineProperties.nextElement();
				if(line.getLineType() == 1)
				{
					// Found a line of the required type
					lineFound = 1;
					// One matching line is enough, so the scan stops at the first one.
					break;
				}
			}
		}
		if(!(lineFound == 1) || !(fullyregistered==true)) {
			TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Display the alert cause no line exist");
			String prompt = PhraseTags.getPhraseText(PhraseTags.APPLICATION_NOT_AVAILABLE_HEADER);
			String okSK = PhraseTags.getPhraseText(PhraseTags.APPLICATION_NOT_AVAIL_WHEN_UNREGISTERED);
			EditDeniedAlertModel editDeniedAlert = new EditDeniedAlertModel(prompt, okSK);
			SLFullDisplay editDeniedDisplay = new SLFullDisplay("");
			SLComponentView comp = new SLComponentView(editDeniedAlert, editDeniedDisplay);
			// The alert is added as a child before it is opened by its name.
			addChild(editDeniedAlert);
			openChild(editDeniedAlert.getName());

			return false;
		}
		return true;
	}

	/**
	 * When the barge item is selected, the set shown depends on the current value: true gives the
	 * "off" set and false gives the "on" set. Every other item gets the exit set.
	 */
	public Feature[] getFeatures()
	{
		ListItemModel selectedItem = (ListItemModel)getSelectedEntry();

		if(selectedItem.getId().equals("bargeAlert"))
		{
            if(bargeAlert.getValue())
                return PreferencesFeatureSets.bargeAlertOffSet;
            else
                return PreferencesFeatureSets.bargeAlertOnSet;
		}
		else
			return PreferencesFeatureSets.exitSet;

	}

    /**
     * Branch order matters: the exact selectedindex name is tested before the broader
     * "device.prefs.linefilter" prefix, because that name also matches the prefix.
     */
    public void propertyChanged(Property property)
    {
        String name = property.getName();

        if(name.equals("device.settings.config.backgroundimageaccess"))
        {
			if(!((BooleanProperty)property).getValue())
            {
                removeListItem((ListItemModel)getListItem("wallpaper"), true);
            }
            else
            {
                // Wallpaper always comes first in the list, so it is re-added at position 0.
                addListItem(new IconListItemModel(ListItemType.TYPE_ICONMENUITEM, "wallpaper", 0,
                                            PhraseTags.getPhraseText(PhraseTags.WALLPAPER), "",null,"wallpaper"), 0);
            }
			notifyUpdateToView(9);
			// If the list is highlighted, the selection is reset to the first item after the list
			// shape changes.
			if(highlited)
			{
				setSelectedIndex(0);
			}
        }
		else if ( name.equals("device.settings.config.vendorconfig.ringlocale"))
		{
			// Reads the cached ringLocale handle rather than the property passed in.
			if(ringLocale.getValue() == RINGLOCALE_JAPAN)
            {
                removeListItem((ListItemModel)getListItem("ringtone"), true);
            }
			else
			{
				String ringerName = "";
				if(theActiProperty.getValue() >= 0)
				{
					int ringId = lineRingProp.get(theActiProperty.getValue());
					ringerName = ringListProp.getValue(ringId).getDisplayName();
				}
				// The ringtone item goes right after wallpaper when wallpaper is shown, at
				// position 1, and otherwise at position 0.
				int index = 0;
				if(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.backgroundimageaccess")).getValue())
				{
					index = 1;
				}
				addListItem(new IconListItemModel(ListItemType.TYPE_ICONMENUITEM, "ringtone", index,
                                            PhraseTags.getPhraseText(PhraseTags.RING_TONE), ringerName,null,"ringtone"), index);
			}
			notifyUpdateToView(9);
			if(highlited)
			{
				setSelectedIndex(0);
			}
		}
		//Admin configurable ringer: enable or disable the ringer item and show the current ring name.
                else if(name.equals("device.settings.config.vendorconfig.adminringer"))
                {

                    // Recomputes the enabled state and replaces the label with the admin ring
                    // name, but only when a ringtone item exists and the name lookup returns
                    // non-null.
                    ListItemModel ringerItem = (ListItemModel)getListItem("ringtone");
                    if( ringerItem != null)
                    {
                        ringerItem.setEnabled(isRingtoneMenuEnabled());
                        String curRinger = adminConfigRingerProp.getRingName(adminConfigRingerProp.getValue());
                        if(curRinger != null)
                        {
                              ringerItem.setLabelValue(curRinger);
                        }
                        notifyUpdateToView(9);
                    }

                }
		else if ( name.equals("device.sessionui.activefilter"))
		{
		    // Refreshes the ringer label for the newly active filter without calling
		    // notifyUpdateToView.
		    ListItemModel ringerItem = (ListItemModel)getListItem("ringtone");

            if(ringerItem != null)
            {
				String ringerName = "";
				if(theActiProperty.getValue() >= 0)
				{
					int ringId = lineRingProp.get(theActiProperty.getValue());
					ringerName = ringListProp.getValue(ringId).getDisplayName();
				}
				ringerItem.setLabelValue(ringerName);
			}
        }
		//update headside tone
		else if(name.equals("device.settings.mediamanager.headsetsidetone"))
		{
			ListItemModel headSidetoneItem = (ListItemModel)getListItem("headset");
			int value;
            if(headSidetoneItem != null)
            {
                // A provisional, uncommitted value takes priority, so the label follows an edit in
                // progress before it is saved.
                if(property.getProvisionalIF().hasProvisionalValue())
                {
                	headSidetoneItem.setLabelValue(getSideToneByValue(((Integer)property.getProvisionalIF().getProvisionalValue()).intValue()));
                }
                else
                {
                	headSidetoneItem.setLabelValue(getSideToneByValue(((Integer)property.getPersistentValue()).intValue()));
				}
            }
		}
		else if(name.equals("device.prefs.linefilter.selectedindex"))
		{
			ListItemModel allcallfilterItem = (ListItemModel)getListItem("call_notification");
			if(allcallfilterItem != null)
           	{
				allcallfilterItem.setLabelValue(getFilterName());
		    }
        }
		else if(name.startsWith("device.prefs.linefilter"))
		{
			// Only changes to the currently selected filter update the label; edits to other
			// filters are ignored here.
			if(((AllCallsFilterProperty)property).getFilterIndex() == selectedFilterProperty.getValue())
			{
				String allcallfilterName = ((AllCallsFilterProperty)property).getFilterName();
				ListItemModel allcallfilterItem = (ListItemModel)getListItem("call_notification");
			 	if(allcallfilterItem != null)
           	 	{
				 	allcallfilterItem.setLabelValue(allcallfilterName);
		     	 }
		     }
        }
        else if ( name.equals(LineRingProperty.PROPERTY_NAME))
        {
            ListItemModel ringerItem = (ListItemModel)getListItem("ringtone");

            if( ringerItem != null )
            {
                if( theActiProperty.getValue() >= 0 )
                {
                    // Recomputes the display name from the active filter's ring id after the
                    // line-to-ring mapping changes.
                    int ringId = lineRingProp.get( theActiProperty.getValue() );
                    String ringerName = ringListProp.getValue( ringId ).getDisplayName();
                    if( ringerName != ringerItem.getLabelValue() )
                        ringerItem.setLabelValue( ringerName );
                }
            }
        }
    }


    public void propertyAdded(Property property)
    {
    }

    public void propertyRemoved(Property property)
    {
    }

    /**
     * An alert telling the user the submenu is unavailable; pressing OK removes it, and the
     * default action does nothing.
     */
    class EditDeniedAlertModel extends SLAlertModel
    {
        EditDeniedAlertModel(String prompt, String dia_message)
        {
            super(prompt, dia_message);
        }
        protected void featureInvoked(Feature theFeature, int aType)
        {
            if(theFeature.getData().equals(Features.OK))
                removeMe();
        }
        public void performDefaultAction() {
        }
        Feature[] featureSet = null;
        protected Feature[] getFeatures()
        {
            // Built lazily once: slot 0 is left empty and slot 1 holds the OK feature in mode 0.
            if(featureSet == null)
            {
                featureSet = new Feature[2];
                featureSet[0] = null;
                featureSet[1] = (Features.createApplicationFeature(Features.OK));
                featureSet[1].setMode(0);
            }
            return featureSet;
        }
    }

    // If the admin ringer setting is locked, the ringtone menu option is disabled.
    private boolean isRingtoneMenuEnabled()
    {
        //if the property is not present or not initialized then return enabled.
        if(adminConfigRingerProp != null && (adminConfigRingerProp.getValue() == 2 || adminConfigRingerProp.getValue() == 3 || adminConfigRingerProp.getValue() == 1)){
           // Admin ringer values 1, 2 and 3 lock the ringer item; any other value, or no admin
           // property at all, leaves it enabled.
           return false;
        }
        else{
          return true;
        }
    }
}
