package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.comp.InputItemModel;
import cip.comp.SLEditMenuModel;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.metrics.NativeMetrics;
import cip.qt.Constants;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * Declines an alerting call with a message the user types: Send reports the text and declines
 * the call the way the alert's divert key does; Cancel goes back to the alert.
 */
public class DeclineWithMessageModel extends SLEditMenuModel
{
    private final SessionItemModel session;

    private final InputItemModel messageItem = new InputItemModel("message", 0, KateProperty.KATE_ALPHA, null);

    private final Feature[] featureSet = new Feature[] {
        Features.createApplicationFeature(Features.SEND),
        bkspFeature,
        Features.createApplicationFeature(Features.CANCEL)
    };

    public DeclineWithMessageModel(SessionItemModel session)
    {
        super(Constants.PAGE_DECLINE_WITH_MESSAGE);
        this.session = session;
    }

    protected void initialize()
    {
        List ds = new DoublyLinkedList();
        ds.add(messageItem);
        setList(ds);
        setDynamicFeatures(getFeatures());
    }

    protected Feature[] getFeatures()
    {
        return featureSet;
    }

    protected void featureInvoked(Feature f, int index)
    {
        if (Features.SEND.equals(f.getData())) {
            NativeMetrics.sendDeclineWithMsgMetric(messageItem.getDataString());
            CallControlFeature decline = CallControlFeature.createDynamicFeature();
            decline.setData(new Integer(31));
            if (session != null && session.getCallCommandProxy() != null) {
                session.getCallCommandProxy().featureInvoked(decline, 0);
            }
            removeMe();
        } else if (Features.CANCEL.equals(f.getData())) {
            removeMe();
        } else {
            super.featureInvoked(f, index);
        }
    }
}
