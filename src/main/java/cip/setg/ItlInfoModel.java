/*
 * Builds a single-list menu page for the ITL trust list. The first row always holds the ITL hash,
 * or a not-installed phrase. One more row follows for each ITL entry whose role is neither 0 nor
 * -1 and whose certificate flag is set. initialize looks up the CTL info property, registers as
 * its listener and fills the list once; every later change rebuilds the whole list from scratch.
 * ctlProperty is assigned only in initialize, so dispose and getItlHash depend on initialize
 * having run first.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sec.CtlInfoProperty;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * This class handles fetching and arranging the data in the ItlInfo table
 * and displaying it with Peridot.
 */
public class ItlInfoModel extends SLMenuModel implements IPropertyListener
{
    /* Construction
     * =========================================================================
     */

    //---Constants--------------------------------------------------------------
    static final String pageId = "Itl";

    //---Private Variables------------------------------------------------------
    private CtlInfoProperty ctlProperty;

    //---Public Constructors----------------------------------------------------
    public ItlInfoModel()
    {
        super(pageId);
    }

    // registers for CTL changes, fills the list and sets the features
    protected void initialize()
    {
        super.initialize();
        ctlProperty =
            (CtlInfoProperty) getProperty("device.settings.security.ctlinfo");
        ctlProperty.addListener(this);
        // Calls the handler directly so the list is filled now, not only after the first change
        // notification.
        propertyChanged(ctlProperty);

        setDynamicFeatures(getFeatures());
    }

    // default features - enabled exit only
    protected Feature[] getFeatures()
    {
        Feature features[] = new Feature[1];
        features[0] = Features.createApplicationFeature(Features.EXIT, 0);
        features[0].setEnabled(true);
        return features;
    }

    /* Property Change Events
     * =========================================================================
     */

    public void propertyAdded(Property property) { }

    public void propertyRemoved(Property property) { }

    public void propertyChanged(Property property)
    {
        // A fresh list on every call, so rows from an earlier CTL state never remain; the hash row
        // goes first, numbered 0.
        List data = new DoublyLinkedList();
        data.add(new TrustListItemModel("itlHash", 0, PhraseTags.getPhraseText(PhraseTags.ITL_SIGNATURE), getItlHash(), false));

        // With no ITL installed, only the hash row is shown, and getItlHash supplies the
        // not-installed phrase for it.
        if(!ctlProperty.isItlInstalled())
        {
            if(TraceDefaults.checkLevel(Level.NOTICE))
            {
                TraceDefaults.traceInterface.notice(getClass().getName(), "setg.itlPropNotInstalled",
                                   "ITL Property IS NOT INSTALLED");
            }
            setList(data);
            return;
        }

        if(TraceDefaults.checkLevel(Level.NOTICE))
        {
            TraceDefaults.traceInterface.notice(getClass().getName(), "setg.itlPropCount",
                               "ITL Property item count = " + ctlProperty.getItlCount());
        }

        for(int i = 0; i < ctlProperty.getItlCount(); i++)
        {
            // skip items with role 0 or -1
            if(ctlProperty.getItlItemRole(i) == 0 || ctlProperty.getItlItemRole(i) == -1)
            {
                continue;
            }
            
            // Only display items whose certificate flag is set
            if( ctlProperty.getItlItemCert(i) == true)
            {
                // The key and number come from the raw index, not the count of rows shown: entry 2
                // becomes "itl2" numbered 3 even if entries 0 and 1 were skipped, so skipped
                // entries leave gaps.
                data.add(new TrustListItemModel("itl" + i, i + 1,
                                                ctlProperty.getLocalizedItlItemRole(i),
                                                ctlProperty.getFirstTLSubjectName(false, i), 
                                                true));
            }
        }

        setList(data);
    }

    /* Cleanup
     * =========================================================================
     */

    /**
     * removes the listener.
     */
    protected void dispose()
    {
        // Unregisters before the superclass cleanup so later CTL changes no longer rebuild this
        // model's list.
        ctlProperty.removeListener(this);
        super.dispose();
    }

    /* Methods
     * =========================================================================
     */

    /**
     * Gets the itl hash, or a placeholder phrase if no ITL is installed
     */
    public String getItlHash()
    {
        String hash;
        if(ctlProperty.isItlInstalled())
        {
            hash = ctlProperty.getItlHash();
        }
        else
        {
            hash = PhraseTags.getPhraseText(PhraseTags.NOT_INSTALLED);
        }
        return (hash);
    }
}
