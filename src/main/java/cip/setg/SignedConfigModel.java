package cip.setg;

import cip.app.Feature;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sec.SrstCertificateProperty;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * The model which represents the SRST certificate information
 */
public class SignedConfigModel extends SLMenuModel implements IPropertyListener {

    static final String pageId = "Configuration";

    /**
     * The Property which holds the SRST certificate.
     */
    private SrstCertificateProperty srstProperty;

    /**
     * Sets up the model for the Configuration.
     */
    public SignedConfigModel() {
        super(pageId);
    }

    protected void initialize() {
        super.initialize();
        srstProperty = (SrstCertificateProperty) getProperty("device.settings.srst.cert");
        srstProperty.addListener(this);
        // Called once directly so the list is filled before the first change arrives.
        propertyChanged(srstProperty);
        setDynamicFeatures(getFeatures());
    }

    protected Feature[] getFeatures() {
        Feature[] features = new Feature[1];
        features[0] = Features.createApplicationFeature(Features.EXIT, 0);
        features[0].setEnabled(true);
        return features;
    }

    public void propertyAdded(Property p) {
        // Not implemented. Ignore.
    }

    public void propertyRemoved(Property p) {
        // Not implemented. Ignore.
    }

    public void propertyChanged(Property p) {
        List someItems = new DoublyLinkedList();

        // Add the SRST URL if one exists.
        if (srstProperty.hasCert()) {
            someItems.add(new TrustListItemModel("srst", // key
                    0, // lineNumber
                    PhraseTags.getPhraseText(PhraseTags.SRST_ROUTER), // label
                    srstProperty.getAddress(), // SRST url
                    true)); // localTLFile Always true for SRST
        }

        // With no certificate the list is set empty rather than left with a stale entry.
        setList(someItems);
    }

    protected void dispose() {
        // Removes the listener added in initialize so the disposed model gets no more updates.
        srstProperty.removeListener(this);
        super.dispose();
    }

}
