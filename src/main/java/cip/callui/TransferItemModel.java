/*
 * A list item for one session in a session list. It passes the line label and call number to
 * ListItemModel, marks itself as a session item, and keeps the number, duration and instance
 * values for its getters.
 */
package cip.callui;

import cip.comp.ListItemModel;
import cip.comp.ListItemType;

/**
 * Represents the session summary for display in a SessionList
 */
public class TransferItemModel extends ListItemModel
{
    /**
     * All values are final and set only in the constructors.
     */
    private final String dn;
    private final int disposition;
    int dispositionData = -1;
    private final int sessionInstance;
    private final String callDuration;
    private final String name;

    /**
     * Both constructors fill the same fields; the second one also stores an extra data object in
     * the inherited data field.
     */
    public TransferItemModel(int callNumber, String line, String number, int dispositionData,
                             String callDuration, int lineInstance)
    {
        super(line, callNumber, "", "", null, true, false);
        this.type = ListItemType.TYPE_SESSIONITEM;
        this.dn = number;
        this.callDuration = callDuration;
        this.sessionInstance = dispositionData;
        this.name = line;
        this.disposition = lineInstance;
    }

    public TransferItemModel(int callNumber, String line, String number, int dispositionData, String callDuration,
                             int lineInstance, Object data)
    {
        super(line, callNumber, "", "", null, true, false);
        this.type = ListItemType.TYPE_SESSIONITEM;
        this.dn = number;
        this.callDuration = callDuration;
        this.sessionInstance = dispositionData;
        this.name = line;
        this.disposition = lineInstance;
        this.data = data;
    }

    public String getDn()
    {
        return dn;
    }


    public int getSessionInstance()
    {
        return sessionInstance;
    }


    public String getName()
    {
        return name;
    }


    public int getDispositionData()
    {
        return disposition;
    }
}
