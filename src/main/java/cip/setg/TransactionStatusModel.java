/*
 * Shows the current authentication transaction state and its EAP protocol as two value rows, both
 * read from the security service's auth info. It listens to the security notify integer property;
 * on each change it re-reads the auth info and pushes the new text into both rows. initialize
 * registers the listener and creates the rows, and dispose removes the listener.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sec.DeviceAuthStateObject;
import cip.sec.ISecurity;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class TransactionStatusModel extends SLMenuModel implements IPropertyListener
{
    static final String pageId = "Transaction";

    /**
     * Looked up once, when the model is constructed.
     */
    private ISecurity security = (ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);
    private IntegerProperty securityNotifyProp;
    private String transactionState;
    private String eapProtocol;

    private ListItemModel stateItem;
    private ListItemModel protocolItem;


    public TransactionStatusModel()
    {
        super(pageId);
    }

    protected void initialize()
    {
        securityNotifyProp = (IntegerProperty)Property.getProperty("device.settings.security.notify");
        securityNotifyProp.addListener(this);
        // Runs before the rows are created, so they start with current values.
        updateStateAndProtocol();

        List menuItems = new DoublyLinkedList();
        int index = 0;
        stateItem =
            createListItem(ListItemType.TYPE_VALUE, "state",
                           index++, PhraseTags.getPhraseText(PhraseTags.TRANSACTION_STATUS),
                           transactionState,
                           null,
                           true, // enabled
                           false); // selected
        menuItems.add(stateItem);
        protocolItem =
            createListItem(ListItemType.TYPE_VALUE, "protocol",
                           index++, PhraseTags.getPhraseText(PhraseTags.PROTOCOL),
                           eapProtocol,
                           null,
                           true, // enabled
                           false); // selected
        menuItems.add(protocolItem);

        setList(menuItems);

        //Configure features on the menu screen.
        setDynamicFeatures(getFeatures());
    }

    protected Feature[] getFeatures()
    {
        Feature[] features = new Feature[1];

        features[0] = Features.createApplicationFeature(Features.EXIT, 0);
        features[0].setEnabled(true);
        return features;
    }

    private void updateStateAndProtocol()
    {
        DeviceAuthStateObject sobject = security.getAuthInfo();
        // With no auth info, both values become empty strings.
        transactionState =
            (sobject == null) ? "" : sobject.toString();
        eapProtocol =
            (sobject == null) ? "" : sobject.getEapAuthentication();
        updateWholeMenu();
    }

    protected void dispose()
    {
        securityNotifyProp.removeListener(this);
        super.dispose();
    }

    /**
     * Fires on any value change of the notify property; the new values always come from the
     * security service, not from the property itself.
     */
    public void propertyChanged(Property prop)
    {
        updateStateAndProtocol();
        stateItem.setLabelValue(transactionState);
        protocolItem.setLabelValue(eapProtocol);
        updateWholeMenu();
    }

    public void propertyAdded(Property property)
    {
    }

    public void propertyRemoved(Property property)
    {
    }
}
