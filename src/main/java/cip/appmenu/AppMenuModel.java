/*
 * Holds the model for the grid of launchable applications. The constructor pads the given list
 * with blank entries so that the grid rows are full. initialize turns each entry into a list item,
 * restores the previous selection, sets the https lock from the services URL and opens that URL.
 * The soft-key features are Exit plus an optional Details slot, which updateData fills according
 * to the selected application. lastSelectedEntry is static, so the selection survives from one
 * instance to the next: dispose saves it, and AppMenu clears it when provisioning is redone.
 */
package cip.appmenu;

import cip.app.ApplicationDataIF;
import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.go4.LaunchMenuModel;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.srvc.ServicesUrl;
import cip.srvc.Url;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;

import java.util.List;

/**
 * The top lists menu.
 * Model for the Lists of Apps, react on User events and update the view via the proxy.
 * Its unique feature is that maintains the previously selected focus entry.
 * 
 */
public final class AppMenuModel extends LaunchMenuModel {

    /**
     * Passed to the superclass constructor as the page id.
     */
    static final String pageId = "AppMenuRoot";
    
    /**
     * -1 means no selection is saved. Because the field is static, every instance shares it.
     */
    static int lastSelectedEntry = -1;
    
    private int exitHelpId;
    
    private int detailsHelpId;
    
    private ApplicationDataIF[] appList;
    
    private Feature[] myFeatureSet;
    
    private Feature exitFeature;
    
    private Feature detailsFeature;
    
    /**
     * Written in initialize from the URL scheme; AppMenu creates the property when it is missing.
     */
    private BooleanProperty lockProperty;
    
    /**
     * Creates the top level menu of apps list.
     */
    public AppMenuModel(List itemList, Url serviceUrl) {
        super(pageId);
        
        this.lockProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
            "device.settings.https.httpslock");
        
        // Padding example: 5 items get 7 blanks to make 12. 13 items give 13 % 4 = 1, so 3 blanks
        // make 16. 16 items get none. The blanks are appended to the caller's list itself.
        int numAdds = 0;
        
        if(itemList != null) {
            // pad with blank entries: fill at least 12 cells, then complete the last row of 4
            if(itemList.size() <= 12) {
                numAdds = 12 - itemList.size();
            }
            else if(itemList.size()%4 != 0) {
                numAdds = 4 - itemList.size()%4; 
            }
            
            for (int i=0; i<numAdds; i++) {
                itemList.add(ApplicationDataIF.BLANK_DATA);
            }
            appList = (ApplicationDataIF[]) itemList.toArray(new ApplicationDataIF[0]);
        }
        url = (ServicesUrl)serviceUrl;
        
    }

    /**
     * The array and both features are built once and then reused. Slot 0 always holds Exit, and
     * slot 1 starts empty until updateData sets it.
     */
    protected Feature[] getFeatures() {
        
        if (myFeatureSet == null) {
            myFeatureSet = new Feature[2];
            
            exitFeature = Features.createApplicationFeature(Features.EXIT, exitHelpId);
            detailsFeature = Features.createApplicationFeature(Features.DETAILS, detailsHelpId);
            
            myFeatureSet[0] = exitFeature;
            myFeatureSet[1] = null;
        }
        
        return myFeatureSet;

    }
    
    protected void initialize() {
        // Initialize Applications Menu.
        cip.util.List theList = new DoublyLinkedList();
        int count = 0;
        
        for (int i = 0; i < appList.length; i++) {
            
            // Blank padding is recognized by identity with the shared BLANK_DATA instance. Each
            // item's index is its position in the array.
            if (appList[i] == ApplicationDataIF.BLANK_DATA) {
                theList.add(new ListItemModel(ListItemType.TYPE_BLANK, appList[i].getApplicationId(), i,
                        appList[i].getDisplayName(), appList[i].getIconName(), null, true, false, appList[i]));
            } else {
                theList.add(new ListItemModel(ListItemType.TYPE_APPMENU, appList[i]
                        .getApplicationId(), i, appList[i].getDisplayName(), appList[i].getIconName(),
                        null, true, false, appList[i]));
                count++;
            }
        }
        
        setList(theList);
        
        // Blanks follow the real applications, so count bounds the valid indices. With 5
        // applications, a saved 3 is restored, while a saved 7 (a blank) or 0 leaves the default
        // selection.
        if(lastSelectedEntry > 0 && lastSelectedEntry < count) {
            setSelectedIndex(lastSelectedEntry);
        }
        
        // The lock is true only for URLs starting with the lowercase "https:". It is committed
        // before setLockState reads the value back, and only then is the URL invoked.
        if(url != null && !url.isEmptyUrl()) {
            
            if (url.getUrl().startsWith("https:")) {
                lockProperty.setValue(true);
            } else {
                lockProperty.setValue(false);
            }
            
            lockProperty.commit();

            setLockState(lockProperty.getValue());
        
            invokeExternalUrl(url);
        }
        
        // Publishes the feature array, with the Details slot still empty at this point.
        setDynamicFeatures(getFeatures());

    }
    
    
    protected void openSelectedApp() {
        super.openSelectedApp();
    }
    
    protected String getExternalAppDisplayName() {
        return PhraseTags.getPhraseText(PhraseTags.APPMENU_EXTERNAL_APP);
    }
    
    /**
     * Builds list items the same way initialize does, with blanks typed as TYPE_BLANK so that
     * performDefaultAction ignores them.
     */
    protected ListItemModel getExtAppListItem(ApplicationDataIF appData, int index) {
        if (appData == ApplicationDataIF.BLANK_DATA) {
            return new ListItemModel(ListItemType.TYPE_BLANK, appData.getApplicationId(), 
                    index, appData.getDisplayName(), 
                    appData.getIconName(), null, true, false, appData);
        } else {
            return new ListItemModel(ListItemType.TYPE_APPMENU, appData.getApplicationId(), 
                index, appData.getDisplayName(), appData.getIconName(), null, 
                true, false, appData);
        }
    }
    
    /**
     * Check the feature list and update details if necessary
     * @param userObject
     * @param index
     */
    protected void updateData(Object userObject, int index) {

        // Only an in-range index with a live proxy changes anything. Because getFeatures returns
        // the same array, setting slot 1 changes the published set in place.
        if (!(index < 0 || index >= getSize()) && proxy != null) {
            ApplicationDataIF theApp = getAppAtIndex(index);

            if (theApp.supportsDetails()) {
                myFeatureSet[1] = detailsFeature;
            } else {
                myFeatureSet[1] = null;
            }
            setDynamicFeatures(getFeatures());
        }
    }
    
    protected int getLaunchContext() {
        return 1;
    }

    // this is the blue menu key implementation at the Applications level
    protected void featureInvoked(Feature feature, int id) {
        
        // OPEN runs the default action. EXIT and BACK both close the menu through removeMe. Any
        // other feature is deferred to the superclass.
        if (feature.getData().equals(Features.OPEN)) {
            // use default action
            performDefaultAction();

        } else if (feature.getData().equals(Features.EXIT)) {
            
            // re-notify the connection failure state if it is still pending
            IntegerProperty IP = 
                (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.connectionfail");
            // A pending connection-failure value of 1 is re-notified before exiting, so its
            // listeners fire again.
            if(IP.getValue() == 1) {
                IP.notifyChanged();
            }
                        
            // remove the model to close the Application
            removeMe();
                       
        } else if (feature.getData().equals(Features.BACK)) {
            // remove the model to close the Application
            removeMe();
        } else {
            deferFeature(feature, id);

        }
    }
    
    public void performDefaultAction() {
        // Only real application cells open anything; selecting a blank cell does nothing.
        if (((ListItemModel) getSelectedEntry()).getType() == ListItemType.TYPE_APPMENU) {
            // open app
            openSelectedApp();
        }
    }

    protected void pauseMe() {
        
    }

    protected void resumeMe() {
        
    }

    protected void dispose() {
        
        // The index is saved before the superclass disposes the model, so that the next instance
        // can restore it.
        lastSelectedEntry = getSelectedIndex();
        
        super.dispose();
     }

    protected SLComponentModel createChildModel(ListItemModel entry) {
        return null;
    }

}
