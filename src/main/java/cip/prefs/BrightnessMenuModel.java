/*
 * Builds the brightness menu: a "Phone" item bound to the main brightness property, then one item
 * per online expansion module (kem) slot. Each item opens a brightness alert child for its
 * property. While at least one kem is online the list is shown normally. With none online,
 * activation skips straight to the main item, and updates or child removal close the menu. Changes
 * to kem properties rebuild the list at once or set reBuildMenuLater for activated or resumeMe to
 * handle. The listener is added in initialize and resumeMe and removed in dispose and pauseMe.
 */
package cip.prefs;

import cip.accessories.kem.KEMBrightnessProperty;
import cip.accessories.kem.KEMCapabilities;
import cip.accessories.kem.KEMProperty;
import cip.app.Feature;
import cip.cfg.DeviceLines;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuModel;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;

public final class BrightnessMenuModel extends SLMenuModel implements IPropertyListener
{
    static final String pageId = "BrightnessMenu";

    /**
     * Static, so shared by every instance. Holds one cached list item per kem slot, created the
     * first time updateList sees that slot online, reused by later rebuilds, and cleared by
     * dispose.
     */
    private static ListItemModel [] expansionModuleItems =
            new ListItemModel[KEMCapabilities.getMaxCount()];
    // Need to keep track of whether atleast one kem is online
    private boolean atleastOneKEMOnline = false;

    /**
     * Set when a kem change arrives and the rebuild cannot run now; activated and resumeMe check
     * it, rebuild, then clear it.
     */
    private boolean reBuildMenuLater = false;

    /**
     * List position saved before a rebuild so it can be restored afterwards; a selection of -1 is
     * saved as 0.
     */
    private int  preSelectedIndex = 0;

    public BrightnessMenuModel()
    {
        super(pageId);
    }

    protected void initialize()
    {
        setDynamicFeatures(getFeatures());
        SystemManager.getPropertyManager().addListener(this,"device.accessories.kem.*");
        // theList must be set before updateList, which appends items to it.
        theList = getList();
        updateList();
    }

    protected void dispose()
    {
        removeAllElements();
        atleastOneKEMOnline = false;
        for(int i=0; i<KEMCapabilities.getMaxCount();i++)
            expansionModuleItems[i] = null;
        SystemManager.getPropertyManager().removeListener(this,"device.accessories.kem.*");
    }

    protected void activate(int index)
    {
        // The first activation opens the menu; later ones run the default action. activated
        // depends on this by setting opened before calling activate(0).
        if(!opened)
            openMe();
        else
            super.performDefaultAction();
    }

    protected void activated(int index)
    {
        // A deferred rebuild can find every kem gone, in which case the menu closes itself instead
        // of showing a one-item list.
        if(reBuildMenuLater)
        {
            updateList();
            reBuildMenuLater = false;
            if(!atleastOneKEMOnline){
                removeMe();
            }
        }
        // With no kem online, skip the list and act on the main brightness item directly.
        if(!atleastOneKEMOnline)
        {
            opened=true;
            activate(0);
        }
        else
        {
            super.activated(index);
        }
    }

    protected SLComponentModel createChildModel(ListItemModel item)
    {
        // The child edits whichever property the item carries: the main brightness property for
        // item 0, a KEMBrightnessProperty for kem items.
        SLComponentModel scm = new BrightnessAlertModel(item.getLabel(), item.getProperty().getName());
        // The view attaches itself to the model in its constructor.
        new SLComponentView(scm, new BrightnessAlertFullDisplay(item.getProperty().getName()));
        return(scm);
    }

    private void updateList()
    {
        // Numbers items in list order for their ids: "brightness0" for the main item and
        // "brightness1" for the first new kem item.
        int brightIndex = 0;
        removeAllElements();

        String base = PhraseTags.getPhraseText(PhraseTags.Brightness) + " - ";
        String des = "" + PhraseTags.getPhraseText(PhraseTags.Phone);

        //  first add the non expansion module (main) list
        BrightnessProperty brightnessProperty = (BrightnessProperty)SystemManager.getPropertyManager().getProperty("device.preferences.brightnessproperty");
        ListItemModel mainModel = new ListItemModel(ListItemType.TYPE_MENU,
                                                    "brightness"+ brightIndex, brightIndex++,
                                                    base+des, "", brightnessProperty, false, false);
        theList.addLast(mainModel);

        // Reset before scanning so a rebuild that finds no online kem leaves the flag false.
        atleastOneKEMOnline = false;
        // only loop through capable kem slots
        int iNumKems = DeviceLines.getMaxKEMSupported();
        // Slots are scanned from 0 and the loop breaks at the first offline slot. For example,
        // with slots 0 and 2 online and slot 1 offline, only slot 0 is listed.
        for (int i=0; i < iNumKems; i++)
        {
            // online == registered
            KEMProperty driverProp = (KEMProperty)KEMProperty.getProperty(KEMProperty.createPropertyName(i));
            if (driverProp.isOnline())
            {
                // add to the list
                if(expansionModuleItems[i] == null)
                {
                    String intStr = "";
                    // The label has no number only when a single kem slot is supported; otherwise
                    // slot i is labelled i+1, so slot 0 shows as 1.
                    if ((i == 0) &&
                        (iNumKems == 1))
                    {
                        // first and only kem attached, so don't label with a number
                        intStr = PhraseTags.KEM_D.toString("");
                    }
                    else
                    {
                        // label each kem with its number, starting with 1
                        intStr = PhraseTags.KEM_D.toString((i + 1));
                    }
                    expansionModuleItems[i] = new ListItemModel(ListItemType.TYPE_MENU,
                            "brightness" + brightIndex, brightIndex++,
                            base + intStr , "",
                            (KEMBrightnessProperty)SystemManager.getPropertyManager().getProperty(KEMBrightnessProperty.createPropertyName(i)),
                            false, false);
                }
                theList.addLast(expansionModuleItems[i]);
                atleastOneKEMOnline = true;
            }
            else
            {
                if(i==0) // Not adding ==> none of the kem's are online
                {
                    atleastOneKEMOnline = false;
                }
                // stop at the first kem that is not online
                break;
            }
        }
        // Each rebuild selects the first item; callers then restore a saved position through
        // updateDisplay.
        setSelectedIndex(0);
    }
    public void updateDisplay(int index)
    {
        // No kem online leaves nothing to pick from, so the menu removes itself; otherwise it
        // re-activates and reselects the given row.
        if(!atleastOneKEMOnline){
            removeMe();
        }else{
            activate();
            setSelectedIndex(index);
        }
    }

    /** Returns the features for this menu model. */
    public Feature[] getFeatures()
    {

        return (PreferencesFeatureSets.backSet);

    }

    public void childRemoved(String childId)
    {
        // With no kem online the menu only passes through to the main item, so closing that child
        // closes the menu as well.
        if(!atleastOneKEMOnline){
            removeMe();
        }else{
            super.childRemoved(childId);
        }
    }

    protected void deactivated()
    {
        super.deactivated();
    }

    /**
     * Called before pause is complete.
     */
    public void pauseMe()
    {
        super.pauseMe();
        SystemManager.getPropertyManager().removeListener(this,"device.accessories.kem.*");
    }

    /**
     * Called after resume is complete.
     */
    public void resumeMe()
    {
        super.resumeMe();
        SystemManager.getPropertyManager().addListener(this,"device.accessories.kem.*");
        // Runs a deferred rebuild only when this menu is highlighted. A saved position past the
        // end of the new list falls back to 0: for example, saved index 2 with list size 2 gives
        // updateDisplay(0).
        if (reBuildMenuLater && highlited)
        {
            updateList();
            if(!atleastOneKEMOnline){
                removeMe();
            }else{
                // remember the last list position
                int listsize = getSize();
                if(preSelectedIndex >= listsize){
                    updateDisplay(0);
                }else{
                    updateDisplay(preSelectedIndex);
                }
            }
            reBuildMenuLater = false;
        }
    }

    public final void propertyAdded (Property p)
    {
    }

    public final void propertyChanged(Property p)
    {
        // A prefix match, so any property under the kem namespace triggers this handling.
        if (p.getName().startsWith("device.accessories.kem"))
        {
            // handle app having focus
            if (proxy.isAppInFocus())
            {
                // The main item takes index 0, so kem link id n sits at list index n+1. The list
                // is rebuilt at once only when the selected row is the changed kem; otherwise the
                // rebuild waits.
                if (!highlited)
                {
                    // rebuild now only if the selected item belongs to the
                    // changed kem, otherwise defer the rebuild
                    if ((getSelectedIndex() != -1) &&
                        (getSelectedIndex() != 0) &&
                        (getSelectedIndex() == (((KEMProperty)p).getLinkId()+1)))
                    {
                        updateList();
                        updateDisplay(0);
                    }
                    else
                    {
                        reBuildMenuLater = true;
                    }
                }
                else
                {
                    // The menu is highlighted, so it rebuilds now and keeps the current row,
                    // clamped to the new list size.
                    preSelectedIndex = getSelectedIndex()<=0?0:getSelectedIndex();
                    updateList();
                    int listsize = getSize();
                    if(preSelectedIndex >= listsize){
                        updateDisplay(0);
                    }else{
                        updateDisplay(preSelectedIndex);
                    }
                }
            }
            else
            {
                // Without focus nothing is rebuilt; the position is saved and resumeMe or
                // activated rebuilds later.
                preSelectedIndex = getSelectedIndex()<=0?0:getSelectedIndex();
                reBuildMenuLater = true;
            }
        }
    }

    public final void propertyRemoved(Property p)
    {
    }
}
