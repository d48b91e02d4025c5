package cip.prefs;

import cip.accessories.kem.KEMProperty;
import cip.app.Feature;
import cip.callagent.LineProperty;
import cip.cfg.DeviceLines;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;

import com.cisco.sessionapi.SessionManagerEvent;
import com.cisco.sessionapi.SessionManagerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
  * Define model for overall device rings menu.  With a single line, activating
  * the menu opens that line's RingList menu directly.
  * When multiple lines, items are active and link to associated RingList menu.  Name
  * under item is display name of currently selected ring for that line.
  */
public final class RingMenuModel extends SLMenuModel implements SessionManagerListener
{
    /**
     * Page identifier handed to the base menu model; it is also the name this menu is known by.
     */
    final static String pageId = "RingMenu";
    RingListProperty theRingsProperty;
    LineRingProperty theLineRingProperty;
    private IPropertyListener thePropertyListener;

    /**
     * Set in initialize and cleared in dispose, so sessionManagerUpdate is only expected between
     * those two calls.
     */
    private SessionManagerImpl sessionMgr = null;

    private PropertyManagerServices   propertyManager;

    /**
     * Queue-manager proxy that wraps MyKEMStateListener; the same reference must be passed to both
     * addListener and removeProxy so that dispose can detach it.
     */
    private InterfaceProxy KEMStateListener;

    // persistant ringlist file
    private final String ringFile = "Ringlist-wb.xml";

    // indicate whether more than one line is configured
    private boolean moreThanOneLine = false;

    // save the max line number for kem change
    private int preMaxLineNum = 0;

    // rebuild the menu on the next activation
    private boolean updateRingMenu = false;

    // selection and directory number remembered when an item is activated
    private int selectedIndex = 0;
    /**
     * Fully qualified DN of the line last activated; updateRingMenu compares it against the
     * current lines to detect that the open line was deleted. Null until the first activation.
     */
    private String directoryNumber = null;

    /**
     * Orders line properties by ascending instance so menu positions follow line numbering.
     */
    public static Comparator lineComp = new LineComparator();

    /**
      * Ctor
      */
    public RingMenuModel()
    {
        super(pageId);

        setTitle(PhraseTags.getPhraseText(PhraseTags.RING_TONE));
        // Computed once here; afterwards only updateRingMenu refreshes it, so a line added or
        // removed later is not seen until a session status change.
        moreThanOneLine = hasMoreThanOneLine();
        if(moreThanOneLine)
        {
            setPrompt(PhraseTags.CALLS_FOR.toString("..."));
        }
        else
        {
            setPrompt("");
        }
    }

    /**
     * Attach the ring property listeners, build the menu list and register
     * for session manager and KEM state changes.
     */
    protected void initialize()
    {
        // Listeners and the list are attached here and not in the constructor, so dispose must
        // undo exactly these registrations.
        setDynamicFeatures(getFeatures());
        theRingsProperty = (RingListProperty) SystemManager.getPropertyManager().getProperty(RingListProperty.PROPERTY_NAME);
        theLineRingProperty = (LineRingProperty) SystemManager.getPropertyManager().getProperty(LineRingProperty.PROPERTY_NAME);
        // Define the Property Listener
        thePropertyListener = new IPropertyListener()
        {
             // If the LineRingProperty or RingListProperty have changed then refresh the view.
             public void propertyChanged(Property p)
             {
                 processPropertyChanged(p);
             }

             public void propertyRemoved(Property p)
             {
             }

             public void propertyAdded(Property p)
             {
             }
        };

        // One listener serves both properties; processPropertyChanged tells them apart only by the
        // last-modified source.
        theRingsProperty.addListener(thePropertyListener);
        theLineRingProperty.addListener(thePropertyListener);
        theList = getList();
        buildRingMenu();

        // Get SessionManager instance
        sessionMgr = SessionManagerImpl.getInstance();
        sessionMgr.addListener("EVENT_STATUS_CHANGE", this);

        propertyManager = SystemManager.getPropertyManager();

        // The KEM listener goes through a queue proxy, so KEM changes are handled on this
        // application's queue and not on the property manager's thread.
        KEMStateListener = getApplicationProxy().getQueueManager().createProxy( new IPropertyListener.Dispatcher(new MyKEMStateListener()), IPropertyListener.FAMILY );
        // The wildcard matches every KEM property; MyKEMStateListener filters again on the name
        // prefix.
        propertyManager.addListener( (IPropertyListener)KEMStateListener, "device.accessories.kem.*");
    }

    protected void dispose()
    {
        // Clean up menu list
        removeAllElements();

        // Delete all property related listeners and references
        theRingsProperty.removeListener(thePropertyListener);
        theLineRingProperty.removeListener(thePropertyListener);
        theLineRingProperty = null;
        theRingsProperty = null;
        thePropertyListener = null;

        // Stop the Sessionmanager listener
        sessionMgr.removeListener(this);
        sessionMgr = null;

        // The listener must be removed from the property manager before the proxy is released,
        // otherwise a late KEM event could reach a removed proxy.
        propertyManager.removeListener( (IPropertyListener)KEMStateListener, "device.accessories.kem.*");

        if ( getApplicationProxy()!=null && getApplicationProxy().getQueueManager()!=null )
            getApplicationProxy().getQueueManager().removeProxy(KEMStateListener);
        propertyManager = null;
        KEMStateListener = null;

        super.dispose();
    }

    protected SLComponentModel createChildModel(ListItemModel item)
    {
        int ringNumber;
        RingMenuData data = (RingMenuData)item.getData();
        // The LineRings property is the source of truth; the ring number cached in the item may be
        // stale after applyToAll or edits in another child.
        ringNumber = theLineRingProperty.get(data.getLineNumber());

        // Refresh the cached ring number if it differs from the LineRings property
        if(data.getRingNumber() != (theLineRingProperty.get(data.getLineNumber())))
        {
            data.setRingNumber(ringNumber);
        }

        RingListModel list = new RingListModel(data.getLineNumber(), ringNumber, data.getFileName());
        // Constructing the view binds it to the model; the local variable itself is not used
        // again.
        SLComponentView listView = new SLComponentView(list, new SLMenuFullDisplay(""));
        return(list);
    }

    /**
      * Set the list of devices line configurations to be displayed as the only section
     * in the RingMenuModel.
     */
    private void buildRingMenu()
    {
        // Running position counter for the items; it advances only for lines actually added, so
        // ids stay contiguous ("line0", "line1", ...).
        int i=0;

        Enumeration lineProperties;
        try
        {
            // Gain access to all current line properties
            lineProperties = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
        }
        catch (PropertyException e)
        {
            lineProperties = null;
        }
        // clear the entire list first
        removeAllElements();

        // List all the configured lines
        int ringNumber;
        String dn;
        String label;
        List lineArray = new ArrayList();

        try
        {
            // Gain access to all current line properties
            lineProperties = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
        }
        catch (PropertyException e)
        {
            // Handled below as lineProperties will be null
        }

        if (lineProperties != null)
        {
            while (lineProperties.hasMoreElements())
            {
                LineProperty tempLine = (LineProperty)lineProperties.nextElement();
                // Only line types 1 and 3 get a ring menu entry; hasMoreThanOneLine and
                // updateRingMenu use the same filter.
                if ((tempLine.getLineType()==1)
                || (tempLine.getLineType()==3))
                {
                    lineArray.add(tempLine);
                }
            }
        }

        // sort lineArray by instance
        Collections.sort(lineArray, lineComp);

        // only display up to the maximum lines;
        for (int idx=0; idx < lineArray.size(); idx++)
        {
            LineProperty tempLine = (LineProperty)lineArray.get(idx);
            int lineNumber = tempLine.getInstance();
            int pos = tempLine.getPosition();
            // Lines beyond the device plus connected KEM capacity are left out. With 6 device
            // lines and one KEM, instances above 42 are skipped.
            if (theLineRingProperty != null   && lineNumber <= getMaxLineNum())
            {
                ringNumber = theLineRingProperty.get(lineNumber);

                label = tempLine.getLabel();
                dn = tempLine.getDn();

                // An empty label falls back to the DN so the item always shows some text. A null
                // label would throw here.
                if (label.equals(""))
                {
                    label = dn;
                }

                RingMenuListItemModel item = new RingMenuListItemModel(
                "line" + i, i++,
                label,
                new RingMenuData(lineNumber, ringNumber, ringFile), dn,pos);

                theList.addLast(item);
            }
        }

        int selectedIndex = getSelectedIndex();
        // Clamp the selection when the rebuilt list shrank. For example, with old index 4 and 3
        // items the selection becomes 2. An empty list keeps the old index.
        if (selectedIndex>getSize()-1 && getSize()!=0 ) setSelectedIndex(getSize()-1);
        else setSelectedIndex(selectedIndex);

    }

    /**
      * Returns true if more than one line of type 1 or 3 is configured.
     *
     */
    public boolean hasMoreThanOneLine()
    {
        // Only the number of matching lines matters, so one shared Integer is added for each
        // match.
        Integer countInteger = new Integer(1);

        Enumeration lineProperties;
        try
        {
            // Gain access to all current line properties
            lineProperties = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
        }
        catch (PropertyException e)
        {
            lineProperties = null;
        }

        Vector temp = new Vector();
        if (lineProperties != null)
        {
            while (lineProperties.hasMoreElements())
            {
                LineProperty tempLine = (LineProperty)lineProperties.nextElement();
                if ((tempLine.getLineType()==1)
                || (tempLine.getLineType()==3))
                {
                    temp.add(countInteger);
                }
            }
        }
        if (temp.size()>1)
        {
            return true;
        }
        else return false;
    }

    /**
      * Helper method that calculates and returns the total number of lines on a set.
      * KEM1, KEM2 and KEM3 are considered where each connected kem offers 36 lines.
      * Total Number of Lines = <device line count> + <number of connected kem modules> * 36
      *
      * @return  Total number of line instances
     */
    static int getMaxLineNum()
    {
        int maxNumLineInstances = DeviceLines.getLineCount();
        // KEM units 0 to 2 are checked, so at most 108 extra instances are added.
        for(int kemUnit = 0 ; kemUnit < 3 ; kemUnit++) {
            KEMProperty kemProp = KEMProperty.getInstance(kemUnit);
            // Status 1 is the only value counted as connected; any other status adds no lines.
            if(1 == kemProp.getStatus()) {
                maxNumLineInstances += 36;
            }
        }
        return maxNumLineInstances;
    }

    /**
      * Invoked when way is clear to resume activity.  Rebuilds the menu
      * if the KEM state changed while paused.
      */
    protected void resumeMe()
    {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", " resumeMe isKEMStateChange= " + isKEMStateChange());
        super.resumeMe();
        // KEM state is compared against the maximum saved in pauseMe; a change while paused was
        // not applied by processKemStateChanged because the menu was out of focus.
        if(isKEMStateChange())
        {
            if(isSelectedItemOutOfBound(getSelectedIndex()))
            {
                // With the item not highlighted, only its child ring list is closed and the list
                // item stays for buildRingMenu to drop; with it highlighted, the item itself is
                // removed without the child cleanup.
                if(!highlited)
                {
                    removeChildInClose(getSelectedIndex());
                }
                else
                {
                    disposeSelectedItem(getSelectedIndex());
                }
            }
            rebuildRingMenuForKEMChange();
        }
    }

    /**
      * Invoked when way is clear to pause activity.  Remembers the current
      * maximum line number to detect KEM state changes on resume.
      */
    protected void pauseMe()
    {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", " pauseMe preMaxLineNum= " + preMaxLineNum + " getMaxLineNum()= " + getMaxLineNum());
        super.pauseMe();
        // Saved after super.pauseMe so that resumeMe can detect any KEM attach or detach that
        // happened meanwhile.
        preMaxLineNum = getMaxLineNum();
    }

    /**
      * Special handling for a menu item which is removed when RingMenu is not in focus
     *
     * @param index  the position of the list item model being operated upon
     *
     */
    protected void removeChildInClose(int index)
    {
        ListItemModel removeItem = (ListItemModel)getListItem(index);
        if (removeItem != null)
        {
            // remove the model associated with the line
            Enumeration children = getChildren();
            if(children == null)
            {
                return;
            }
            while (children.hasMoreElements())
            {
                SLComponentModel compModel = (SLComponentModel)children.nextElement();
                if (compModel instanceof RingListModel)
                {
                    if (((RingListModel)compModel).getLineNum()==((RingMenuData)removeItem.getData()).getLineNumber())
                    {
                        // remove the ringListModel associated with the line
                        ((RingListModel)compModel).removeModel();
                    }
                }
            }
        }
    }

    /**
      * if there is any kem on/off state change, this method returns true.
     *
     */
    private boolean isKEMStateChange()
    {
        boolean changed = false;
        if (getMaxLineNum() != preMaxLineNum) changed = true;

        return changed;
    }

    /**
      * if the index selected position is out of bound, this method returns true.
     *
     * @param index  the position of the list item model being operated upon
     */
    protected boolean isSelectedItemOutOfBound(int index)
    {
        boolean outOfBound = false;
        ListItemModel removeItem = (ListItemModel)getListItem(index);
        if (removeItem == null) return outOfBound;
        Object data = removeItem.getData();
        if (data instanceof RingMenuData)
        {
            // Out of bound means the item's line instance exceeds the current capacity, for
            // example after a KEM was detached.
            if (((RingMenuData)data).getLineNumber() > getMaxLineNum())
            {
                outOfBound = true;
            }
        }

        return outOfBound;
    }

    /**
      * Activity to remove selected item pointed to by index,
     * together with the RingListModel associated with its line.
     *
     * @param index  the position of the list item model being operated upon
     */
    protected void removeSelectedItem(int index)
    {
        ListItemModel removeItem = (ListItemModel)getListItem(index);
        if (removeItem != null)
        {
            // remove the ringListModel associated with the line
            Enumeration children = getChildren();
            if(children == null)
            {
                return;
            }
            while (children.hasMoreElements())
            {
                SLComponentModel compModel = (SLComponentModel)children.nextElement();
                if (compModel instanceof RingListModel)
                {
                    if (((RingListModel)compModel).getLineNum()==((RingMenuData)removeItem.getData()).getLineNumber())
                    {
                        // remove the ringListModel associated with the line
                        ((RingListModel)compModel).removeModel();
                    }
                }
            }

        }
        // This runs even when the item lookup returned null, passing null to removeListItem.
        removeListItem((ListItemModel)getListItem(index), true);
    }

    /**
      * Activity to dispose selected item pointed to by index.
     *
     * @param index  the position of the list item model being operated upon
     */
    protected void disposeSelectedItem(int index)
    {
        removeListItem((ListItemModel)getListItem(index), false);
    }


    /**
      * rebuild RingMenu for kem state change, if necessary.
     */
    protected void rebuildRingMenuForKEMChange()
    {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "rebuildRingMenuForKEMChange getSize= " + getSize());
        buildRingMenu();

        // Now update RingMenu view
        notifyUpdateToView(9);
    }


    /**
      * Determine if current application is in focus.
     *
     * @return  true if in focus, else false
     */
    protected boolean isInFocus()
    {
        return proxy.isAppInFocus();
    }

    /**
      * Invoked when the ring list or line ring property changes.
     *
     * @param p  reference to the property that has changed
     */
    public void processPropertyChanged(Property p)
    {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "processPropertyChanged enter opened= " + opened + " theProperty= " + p.getName());

        // these property indicate change application has made.
        if (opened && theRingsProperty.getLastModifiedSource() == 2)
        {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "processPropertyChanged update the ringtone for all lines");
            // Now update RingMenu view
            notifyUpdateToView(9);
        }
    }

    /**
     * execute the default action defined in the menu model
     */
    public void performDefaultAction()
    {
        int index = getSelectedIndex();
        Object item = getListItem(index);
        // The null check already excludes null, so only the type test matters.
        if (item != null && item instanceof ListItemModel)
        {
            activate(index);
        }
    }

    /**
      * rebuild for a kem state changes, the menu which is in focus .
     */
    public void processKemStateChanged()
    {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "processKemStateChanged enter isInFocus()= " + isInFocus());

        if(isInFocus())
        {
            // Same removal rule as resumeMe, but applied immediately because the menu is in focus.
            // Out-of-focus changes wait for resume.
            if(isSelectedItemOutOfBound(getSelectedIndex()))
            {
                if(!highlited)
                {
                    removeSelectedItem(getSelectedIndex());
                }
                else
                {
                    disposeSelectedItem(getSelectedIndex());
                }
            }
            rebuildRingMenuForKEMChange();
        }
    }

    /**
      * Activity to handle key feature that was invoked.
     * The APPLY key invoked when multiple entries in current list of Ringtongs Menu
     *
     * @param theFeature  reference to a Feature that has been invoked
     */
    protected void featureInvoked(Feature theFeature, int index)
    {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", " featureInvoked getSelectedIndex()= " + getSelectedIndex() + " theFeature= " + theFeature.getData());
        if (theFeature.getData().equals(Features.EDIT))
        {
            performDefaultAction();
        }
        else
            if (theFeature.getData().equals(Features.APPLY_TO_ALL))
            {
                applyToAll();
            }
            else
            {
                super.featureInvoked(theFeature, index);

            }
    }



    public void applyToAll()
    {
        RingMenuListItemModel el = (RingMenuListItemModel)getSelectedEntry();
        RingMenuData data = (RingMenuData) el.getData();
        // The ring is read from the property, not from the item's cached ring number, which may be
        // stale.
        int ringNum = theLineRingProperty.get(data.getLineNumber());
        String ringName = theRingsProperty.getValue(ringNum).getDisplayName();
        // setting the ring number in LineRingProperty
        for (int i=0; i< getSize();i++)
        {
            RingMenuListItemModel theListItem = (RingMenuListItemModel)getListItem(i);
            if(theListItem != null)
            {
                data = (RingMenuData) theListItem.getData();

                theLineRingProperty.set(data.getLineNumber(), ringNum);

                // set the RingName
                theListItem.setLabelValue(ringName);
                // update the view
                updateListItem(theListItem.getIndex());
            }
        }

        // Clean up unused Ringtones
        RingListProperty.Ring[] rings =  theRingsProperty.getValue();
        for (int i=0; i< rings.length;i++)
        {
            // The usage count is taken for the applied ring, not for ring i. After every line is
            // set to ringNum the count is nonzero whenever the list is non-empty, so clearing only
            // happens when there were no items.
            if((ringNum != i) && (theLineRingProperty.getNumberUsingRing(ringNum)  == 0))
            {
                theRingsProperty.clearRing(i);
            }
        }

        // update property
        theLineRingProperty.setPropertyChanged();
        // setPropertyChanged is needed before commit so that the per-line updates made above are
        // persisted and announced.
        theLineRingProperty.commit();
    }


    public void childRemoved(String name)
    {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", " childRemoved moreThanOneLine= " + moreThanOneLine);

        // A single-line menu has no list of its own, so closing its only child closes this menu as
        // well.
        if (!moreThanOneLine)
        {
            removeMe();
        }
        else
        {
            super.childRemoved(name);
        }
    }

    protected void activate(int i)
    {
        // Remember the selection and its directory number for later line updates
        selectedIndex = getSelectedIndex();
        // This uses the remembered selection and not the argument i. It throws if no item exists
        // at that index.
        directoryNumber = (((RingMenuListItemModel)getListItem(selectedIndex)).getFullyQualifiedDn());

        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", " activate selectedIndex= " + selectedIndex + " index= " + i + " directoryNumber= " + directoryNumber + " opened= " + opened);
        if (!opened)
        {
            openMe();

        }
        else
        {
            super.performDefaultAction();
        }
    }


    protected void activated(int i)
    {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "", " activated enter moreThanOneLine= " + moreThanOneLine + " updateRingMenu= " + updateRingMenu);

        if (!moreThanOneLine)
        {
            // A single line skips the list: the menu is marked open and item 0 is activated
            // directly, which leads activate into super.performDefaultAction.
            opened = true;
            activate(0);
        }
        else
        {
            super.activated(i);

            // Reference comparison; it matches the literal "" set in the constructor but not an
            // equal string built elsewhere.
            if (getPrompt() == "")
            {
                setPrompt(PhraseTags.CALLS_FOR.toString("..."), true);
            }
            // A rebuild requested while the menu was not active is done here, when the menu is
            // next shown.
            if(updateRingMenu)
            {
                buildRingMenu();

                // Now update RingMenu view
                notifyUpdateToView(9);
                updateRingMenu = false;
            }
        }
    }
    public Feature[] getFeatures()
    {
        return PreferencesFeatureSets.backEditApplytoallSet;
    }


    public void sessionManagerUpdate(SessionManagerEvent evt)
    {
        int type = evt.getID();
        // Only event id 1 with status 1 triggers a refresh; all other events are ignored.
        if (type == 1)
        {
            int sessionStatus = ((Integer)evt.getData()).intValue();

            // only update the ring menu for session status 1
            if(sessionStatus == 1)
            {
                updateRingMenu();
            }
        }
    }

    public void updateRingMenu()
    {
        boolean isChildremoved = true;
        int linecount = 0;
        Enumeration lineProperties;
        try
        {
            // Gain access to all current line properties
            lineProperties = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
        }
        catch (PropertyException e)
        {
            lineProperties = null;
        }

        if (lineProperties != null)
        {
            while (lineProperties.hasMoreElements())
            {
                LineProperty tempLine = (LineProperty)lineProperties.nextElement();
                if (((tempLine.getLineType()==1)
                || (tempLine.getLineType()==3))
                && tempLine.getDn().equalsIgnoreCase(directoryNumber))
                {
                    isChildremoved = false;
                }
                // Counts every line, whatever its type, unlike hasMoreThanOneLine. The multi-line
                // decision here can therefore differ from the one made in the constructor.
                linecount++;
            }

            TraceDefaults.traceInterface.debug(this.getClass().getName(), " updateRingMenu", " isChildStale= " + isChildremoved + " lineCount= " + linecount + " directoryNumber= " + directoryNumber);

            if (linecount < 2)
            {
                moreThanOneLine = false;
            }
            else moreThanOneLine = true;
        }
        // This only applies when the enumeration succeeded; on a property error the previous
        // moreThanOneLine value is reused.
        if(moreThanOneLine && highlited)
        {
            buildRingMenu();
            // update ring menu and make sure default highlighted entry
            notifyUpdateToView(9);
        }
        else if(!moreThanOneLine && highlited)
        {
            // if has only one line and it has been invoked, go back to next level
            featureInvoked(Features.createApplicationFeature(Features.BACK), 0);
        }
        else if(isChildremoved)
        {
            /* call dispose/reselect LineList
             * when the current line that is mapped in ringlist is deleted
             */
            RingMenuListItemModel theListItem = (RingMenuListItemModel)getSelectedEntry();
            if(theListItem != null)
            {
                // remove the ringListModel associated with the line
                Enumeration children = getChildren();
                if(children == null)
                {
                    // The early return skips setting updateRingMenu, so no rebuild is scheduled in
                    // this case.
                    return;
                }
                while (children.hasMoreElements())
                {
                    SLComponentModel compModel = (SLComponentModel)children.nextElement();
                    if (compModel instanceof RingListModel)
                    {
                        if (((RingListModel)compModel).getLineNum()==((RingMenuData)theListItem.getData()).getLineNumber())
                        {
                            // remove the ringListModel associated with the line
                            ((RingListModel)compModel).removeModel();
                        }
                    }
                }
            }
        }
        // Always request a rebuild on the next activation, even after an immediate rebuild above.
        updateRingMenu = true;
    }

    private final class MyKEMStateListener implements IPropertyListener
    {
        public void propertyChanged(Property p)
        {
            if (p.getName().startsWith("device.accessories.kem"))
            {
                processKemStateChanged();
            }
        }

        public void propertyAdded(Property p)
        {
        }

        public void propertyRemoved(Property p)
        {
        }

    }

    public static class LineComparator implements java.util.Comparator
    {
        public int compare(Object o1, Object o2)
        {
            LineProperty line1 = (LineProperty)o1;
            LineProperty line2 = (LineProperty)o2;

            // Explicit comparisons avoid the overflow that subtracting two instances could cause.
            if (line1.getInstance()<line2.getInstance())
            {
                return -1;
            }
            else if (line1.getInstance() == line2.getInstance())
            {
                return 0;
            }
            else return 1;

        }
    }

}
