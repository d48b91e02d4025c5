/*
 * Model for the directory list page: one entry per directory service, then, on devices with
 * Bluetooth hands-free support, a saved-phone-contacts entry and a connected-phone entry. The
 * soft-key features depend on the selected entry. SAVE, DELETE and UPDATE adjust a phone's PBAP
 * mode through native calls. initialize builds the list, applies the HTTPS lock for an external
 * URL and registers one proxy on three properties. Each change to those properties, and each
 * resume, calls refreshList, which rebuilds only the Bluetooth entries. dispose removes the
 * listeners, so initialize must run before refreshList, propertyChanged or dispose. A nested alert
 * asks whether to store a phone's contacts.
 */
package cip.contacts;

import cip.accessories.AccessoryData;
import cip.accessories.Bluetooth;
import cip.accessories.BtContactFullDisplay;
import cip.accessories.BtContactModel;
import cip.accessories.BtContactProperty;
import cip.accessories.TraceDefaults;
import cip.accessories.bluetooth.jniNativeBt;
import cip.app.ApplicationDataIF;
import cip.app.Feature;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.embracecc.EmbraceCcAdapter;
import cip.go4.Features;
import cip.go4.LaunchMenuModel;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.srvc.ServicesUrl;
import cip.srvc.Url;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.DoublyLinkedList;

import java.util.List;

/** Model of directories list.*/
public final class ContactsListModel extends LaunchMenuModel implements IPropertyListener {
    /**
     * Page id given to the base model.
     */
    static final String pageId="ContactsList";
    /**
     * Stays null when the constructor gets a null list; initialize's loop checks for that.
     */
    private ApplicationDataIF[] appList;
    /**
     * Nothing in this class assigns either help id, so the features are created with the int
     * default 0.
     */
    private int exitHelpId;
    private int detailsHelpId;
    /**
     * Built lazily in getFeatures. updateData switches slot 1 between detailsFeature and null.
     */
    private Feature[] myFeatureSet;
    private Feature[] btFeatureSet;
    // for BT
    private Feature[] savedbtFeatureSet;
    private Feature exitFeature;
    private Feature detailsFeature;
    BtContactProperty   btContact;
    BtContactProperty   btSavedContact;
    private boolean saveAlertInvoked=false;
    /**
     * Looked up in the constructor; initialize sets it from the URL scheme.
     */
    private BooleanProperty lockProperty=null;
    private IPropertyListener.Proxy propertyListenerProxy;
    public ContactsListModel(List appList,Url url) {
        super(pageId);
        if(appList!=null)
            this.appList=(ApplicationDataIF[])appList.toArray(new ApplicationDataIF[0]);
        lockProperty=(BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.https.httpslock");
        // The URL is cast to ServicesUrl, so the caller must pass that type or null.
        this.url=(ServicesUrl)url;
    }

    /**
     * Chosen from the selected entry: the connected phone gets Exit and Save (created once), the
     * saved entry gets the Exit/Delete array, and anything else, including no selection, gets Exit
     * plus slot 1.
     */
    protected Feature[] getFeatures() {
        ListItemModel selectedItem = (ListItemModel)this.getSelectedEntry();
        if(selectedItem != null && selectedItem.getId().equals("btcontactmenu")){
		if(btFeatureSet == null){
			btFeatureSet = new Feature[2];
            btFeatureSet[0]= Features.createApplicationFeature(Features.EXIT);
            btFeatureSet[1]= Features.createApplicationFeature(Features.SAVE);
		}
            return btFeatureSet;
        }else
        if (selectedItem != null && selectedItem.getId().equals("saved_btcontactmenu")){
            return savedbtFeatureSet;
        }else{
            if(myFeatureSet==null){
                 myFeatureSet=new Feature[2];
                 exitFeature=Features.createApplicationFeature(Features.EXIT, exitHelpId);
                 detailsFeature=Features.createApplicationFeature(Features.DETAILS, detailsHelpId);
                 myFeatureSet[0]=exitFeature;
                 // Slot 1 stays empty until updateData finds a service that supports details.
                 myFeatureSet[1]=null;
             }
        }
         return myFeatureSet;
    }

    protected void initialize() {

        final DoublyLinkedList linkedList = new DoublyLinkedList();
        int count = 0;

        // One proxy from the application's queue manager carries all three property listeners
        // registered at the end of initialize.
        propertyListenerProxy=(IPropertyListener.Proxy)getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        btContact = BtContactProperty.getBtContactProperty();
        btSavedContact = BtContactProperty.getBtSavedContactProperty();

        // count numbers entries in order: services take 0..n-1 and Bluetooth entries follow, so
        // three services put the saved entry at 3.
        for (int i = 0;appList != null && i < appList.length;i++)
        {
            System.out.println("add item!! "+appList[i].getApplicationId()+","+appList[i].getDisplayName() + ","+i);
                     linkedList.add(new IconListItemModel(ListItemType.TYPE_ICONMENUITEM,
                            appList[i].getApplicationId(),
                            count++,
                            appList[i].getDisplayName(),
                            "",
                            null,
                            (appList[i].getApplicationId().equals(PhraseTags.getPhraseText(PhraseTags.PERSONAL_DIRECTORY)))?"contact_personal":"contact_book",
                             // set the data as appList[i]
                             appList[i]));
       }

       // Without hands-free support no Bluetooth entry is ever added, here or in refreshList.
       if(DeviceOtherCapabilities.supportsBtHFP())
       {
            // show saved bt contact here
            if(btSavedContact.getContact().size() > 0)
            {

               linkedList.add(new IconListItemModel(ListItemType.TYPE_ICONMENUITEM,
                            "saved_btcontactmenu", count++,
                            btSavedContact.getSavedName(),
                            btSavedContact.getSavedDate(),
                            null,
                            "bt_mobile"));

            }

            // show current connected bt phone here
            if((((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).getValue()
            || Bluetooth.bDebugMode)
            && (btSavedContact.getContact().size() <= 0 || !btSavedContact.getMAC().equals(AccessoryData.getConnectedPhoneMAC()) || Bluetooth.bDebugMode)
            &&  btContact.getContact().size() > 0)

            {
                linkedList.add(new IconListItemModel(ListItemType.TYPE_ICONMENUITEM,
                            "btcontactmenu", count++,
                            AccessoryData.getConnectedPhoneName(),
                            "bt",
                            null,
                            "bt_mobile"));

            }
        }
        setList(linkedList);

        // An https: prefix sets the lock true and any other non-empty URL sets it false. The value
        // is committed and applied to the lock state before the external URL is invoked.
        if (url != null && !url.isEmptyUrl()) {
            if (url.getUrl().startsWith("https:")) {
                lockProperty.setValue(true);
            } else {
                lockProperty.setValue(false);
            }
            lockProperty.commit();
            setLockState(lockProperty.getValue());
            invokeExternalUrl(url);
        }

        savedbtFeatureSet = new Feature[2];
        savedbtFeatureSet[0]= Features.createApplicationFeature(Features.EXIT);
        savedbtFeatureSet[1]= Features.createApplicationFeature(Features.DELETE);
        // Publishes the feature set for whatever is selected right after the list is set.
        setDynamicFeatures(getFeatures());

        // refresh the list when PBAP data or the BT connection changes
        SystemManager.getPropertyManager().getProperty("device.settings.accessories.pbaprefresh").addListener(propertyListenerProxy);
        // These three property names must match the ones removed in dispose and tested in
        // propertyChanged.
        SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected").addListener(propertyListenerProxy);
        SystemManager.getPropertyManager().getProperty("device.pbapcalls.contacts").addListener(propertyListenerProxy);

    }

    protected String getExternalAppDisplayName() {
        return PhraseTags.getPhraseText(PhraseTags.CONTACTS_EXTERNAL_APP);
    }
    protected ListItemModel getExtAppListItem(ApplicationDataIF appData,int index){
        return new ListItemModel(ListItemType.TYPE_ICONMENUITEM, appData.getApplicationId(), index, appData.getDisplayName() ,
                                appData.getIconName(), null, true,false,appData);
    }


    /**
     * Only an in-range index with a non-null proxy changes the Details slot. It assumes
     * myFeatureSet already exists, as getFeatures creates it.
     */
    protected void updateData(Object obj,int index) {


          if (index >= 0 && index < getSize()) {
            if(proxy!=null ){
                  if(getAppAtIndex(index).supportsDetails()){
                        myFeatureSet[1]=detailsFeature;
                     }
                     else{
                        myFeatureSet[1]=null;
                     }
                     setDynamicFeatures(getFeatures());
               }


        }
    }

    protected int getLaunchContext(){

        return 3;
    }
    protected void featureInvoked(Feature feature, int action) {

        // OPEN runs the default action, while EXIT and BACK both close this model.
        if(feature.getData().equals(Features.OPEN)) {
            performDefaultAction();
        } else if (feature.getData().equals(Features.EXIT)) {
            removeMe();

        }
        else if (feature.getData().equals(Features.BACK)) {
            removeMe();

        } else if (feature.getData().equals(Features.SAVE))
        {
            // Keeps only bit 0 of the connected phone's current mode and sets bits 1 and 3: mode 5
            // becomes 1|2|8 = 11. The sync-complete property is then flagged as changed.
            int syncmode = jniNativeBt.btPbapDevGet(AccessoryData.getConnectedPhoneMAC());
            jniNativeBt.btDevicePbapCntl(AccessoryData.getConnectedPhoneMAC(),
                                     (syncmode & 1) | 2 | 8);
            SystemManager.getPropertyManager().getProperty("device.settings.accessories.pbapsynccomplete").setPropertyChanged();
        } else if (feature.getData().equals(Features.DELETE))
        {

                // Empties the saved contacts and flags the change. It then writes bit 0 of the
                // saved MAC's mode plus bit 3 (mode 7 becomes 9) and refreshes so the saved entry
                // disappears.
                btSavedContact.clear();
                btSavedContact.setPropertyChanged(true);
                int syncmode = jniNativeBt.btPbapDevGet(btSavedContact.getMAC());
                jniNativeBt.btDevicePbapCntl(btSavedContact.getMAC(),
                         (syncmode & 1) | 8);

            refreshList();
        } else if (feature.getData().equals(Features.UPDATE))
        {
                // Keeps bit 0, sets bits 2 and 3 (mode 3 becomes 13), then asks the adapter for
                // PBAP data.
                int syncmode = jniNativeBt.btPbapDevGet(btSavedContact.getMAC());
                jniNativeBt.btDevicePbapCntl(btSavedContact.getMAC(),
                 (syncmode & 1) | 4 | 8);

                EmbraceCcAdapter.getInstance().getPBAP();

            }

        else {
            /*Defer the feature*/
            deferFeature(feature, action);
        }
    }

    /**
     * Rebuilds the BT entries of the list.
     */
    public void refreshList() {
      // Removes both Bluetooth entries and re-adds them under the same conditions as initialize,
      // at the position they were taken from, then restores the selection. Service entries are
      // left untouched.
      int count = 0;
      int size = getList().get().size();
      int selected = getSelectedIndex();
      theList = getList();
      // remove the BT entries so they are not duplicated; size keeps their position
      for(int i=0;i < theList.get().size();i++)
                {
                    ListItemModel lim;

                    lim = (ListItemModel) getList().get().get(i);
                    if(lim.getId().equals("btcontactmenu") || lim.getId().equals("saved_btcontactmenu"))
{
                        getList().get().remove(lim);
                        // size records the removed entry's index and i steps back to recheck the
                        // shifted element. With [A, B, saved, bt], both removals happen at index 2
                        // and size ends as 2. With nothing removed, size equals the list size, so
                        // entries are appended.
                        size = i--;
}
                }


if(DeviceOtherCapabilities.supportsBtHFP())
{
               TraceDefaults.traceInterface.debug("ContactsListModel", " ", "propertyChanged(): saved size = " + btSavedContact.getContact().size());
               if(btSavedContact.getContact().size() > 0)
               {
                    // Appends when size is the end of the list, otherwise inserts at size. size is
                    // then advanced so a connected-phone entry lands right after the saved one.
                    if(size == theList.get().size())
                      theList.addLast(new IconListItemModel(ListItemType.TYPE_ICONMENUITEM,
                            "saved_btcontactmenu", count++,
                            btSavedContact.getSavedName(),
                            btSavedContact.getSavedDate(),
                            null,
                            "bt_mobile"));
                    else
                      theList.get().add(size, new IconListItemModel(ListItemType.TYPE_ICONMENUITEM,
                            "saved_btcontactmenu", count++,
                            btSavedContact.getSavedName(),
                            btSavedContact.getSavedDate(),
                            null,
                            "bt_mobile"));
                      size++;
               }

                // show current connected bt phone here
                if((((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).getValue()
                || Bluetooth.bDebugMode)
                && (btSavedContact.getContact().size() <= 0 || !btSavedContact.getMAC().equals(AccessoryData.getConnectedPhoneMAC()) || Bluetooth.bDebugMode)
                &&  btContact.getContact().size() > 0)
    {
                    if(size == theList.get().size())
                    theList.addLast(new IconListItemModel(ListItemType.TYPE_ICONMENUITEM,
                                "btcontactmenu", count++,
                                AccessoryData.getConnectedPhoneName(),
                                "bt",
                                null,
                                "bt_mobile"));
                    else
                     theList.get().add(size, new IconListItemModel(ListItemType.TYPE_ICONMENUITEM,
                                "btcontactmenu", count++,
                                AccessoryData.getConnectedPhoneName(),
                                "bt",
                                null,
                                "bt_mobile"));
    }
}

        // refresh the list here
            setSelectedIndex(-1);
                // The selection is cleared before the view is notified, then restored and clamped
                // to the last index: selection 4 in a three-entry list becomes 2, and an empty
                // list gives -1.
                notifyUpdateToView(9);

            if (selected >= theList.get().size())
                selected = theList.get().size() - 1;

            setSelectedIndex(selected);
    }

    public void performDefaultAction() {
        // Entries carrying data, the service entries, open their application. The two Bluetooth
        // entries open a contact child, with true passed only for the saved entry.
        ListItemModel listItem=(ListItemModel)getSelectedEntry();
        if(listItem.getType()==ListItemType.TYPE_ICONMENUITEM &&
                listItem.getData()!=null)
            openSelectedApp();
        else if(listItem.getType()==ListItemType.TYPE_ICONMENUITEM &&
                 (listItem.getId().equals("btcontactmenu") || listItem.getId().equals("saved_btcontactmenu")))
        {

            BtContactFullDisplay lsc = new BtContactFullDisplay("");
            BtContactModel btContactModel = new BtContactModel(!"btcontactmenu".equals(listItem.getId()));
            // set view for the Model
            btContactModel.setView(new SLComponentView(btContactModel, lsc));
            // The child is added before being opened by its name.
            addChild(btContactModel);
            openChild(btContactModel.getName());
        }
    }
    protected void pauseMe() {
}

    protected void resumeMe() {
        // Resuming always rebuilds the Bluetooth entries, picking up changes made while paused.
        refreshList();
}

  protected void dispose() {
    // remove all listeners registered in initialize()
         SystemManager.getPropertyManager().getProperty("device.settings.accessories.pbaprefresh").removeListener(propertyListenerProxy);
         SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected").removeListener(propertyListenerProxy);
         SystemManager.getPropertyManager().getProperty("device.pbapcalls.contacts").removeListener(propertyListenerProxy);
         // After the listeners are removed, the proxy is taken off the queue and cleared, then the
         // base class disposes.
         getApplicationProxy().getQueueManager().removeProxy(propertyListenerProxy);
         propertyListenerProxy=null;
         super.dispose();
  }

    protected SLComponentModel createChildModel(ListItemModel curItem) {
        // Returns null because the list's children are built directly in performDefaultAction.
        return null;
    }

    /**
     * A child has been removed form the collection within the model.
     * @param childATCName the name for the child that was removed
     */
    public void childRemoved(String childATCName){
        super.childRemoved(childATCName);
    }

    /* Checks whether the phone with the given MAC address has been synced before (bit 1 of the PBAP mode). */
    private boolean pbapSaved(String MACaddr)
    {
    int ret = 0;
    ret = jniNativeBt.btPbapDevGet(MACaddr);
    System.err.println("pbapsave ret = " +ret);
    // Example: mode 6 gives (6>>1)&1 = 1, so true; mode 5 gives 2&1 = 0, so false.
    return ((ret >> 1)&0x01) == 1;
    }


    /* Refreshes the list when one of the listened properties changes. */
    public void propertyChanged(Property p) {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug("ContactsListModel", " ", "propertyChanged(): " + p.getName());
        }
        // Names are compared ignoring case, and each of the three listened properties triggers the
        // same full refreshList.
        if(p.getName().equalsIgnoreCase("device.settings.accessories.pbaprefresh"))
       {

           refreshList();

       }
       else if(p.getName().equalsIgnoreCase("device.accessories.bt.hfuconnected"))
       {

           refreshList();

       }
       else if(p.getName().equalsIgnoreCase("device.pbapcalls.contacts"))
    {

           refreshList();
       }
    }


    /**
     * Only changes matter here; added and removed properties are ignored.
     */
    public void propertyAdded(Property p) {
    }


    public void propertyRemoved(Property p) {
    }



    /* Alert asking whether the contacts of a connected BT phone should be stored. */
    public class BtConfirmSaveModel extends SLAlertModel {
        protected Timer confirmTimer=null;
        private ITimerListener.Dispatcher theConfirmTimerDispatcher;
        private ITimerListener.Proxy theConfirmTimerProxy;
        private boolean replySent = false;
        private final static String title = "Sync mobile contacts";
        private final static String msg = "Would you like to store all of your mobile contacts on your deskphone?<font size=\"3\" color=\"red\">You can delete them later in Contacts</font>";
        private String macaddr;

        /**
         * Keeps the MAC of the phone whose PBAP mode the answer changes.
         */
        public BtConfirmSaveModel(String macaddr) {
            super(title, msg);
            this.macaddr = macaddr;

        }

        protected void initialize() {
                super.initialize();
        }

        protected void featureInvoked(Feature feature, int action) {
                // YES keeps bit 0 of the phone's mode and sets bits 1 and 3. NO keeps bit 0 and
                // sets only bit 3. Both close the alert, and any other feature leaves it open.
                if (feature.getData().equals(Features.YES)) {
                    int syncmode = jniNativeBt.btPbapDevGet(macaddr);
                    jniNativeBt.btDevicePbapCntl(macaddr, (syncmode & 1) | 2 | 8);
                    removeMe();
                }

                if (feature.getData().equals(Features.NO) ) {
                    int syncmode = jniNativeBt.btPbapDevGet(macaddr);
                    jniNativeBt.btDevicePbapCntl(macaddr, (syncmode & 1) | 8);
                    removeMe();
                }
            }

        protected Feature[] getFeatures() {
                // Slot 0 is left empty, NO gets mode 0 and YES fills the last slot; a new array is
                // built on each call.
                Feature[] features = new Feature[3];

                // exit feature
                features[0] = null;

                features[1] = Features.createApplicationFeature(Features.NO);
                features[1].setMode(0);
                features[2] = Features.createApplicationFeature(Features.YES);
                return features;
            }
    }
}
