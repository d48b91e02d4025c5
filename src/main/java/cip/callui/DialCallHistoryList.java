package cip.callui;

import cip.callagent.CallHistoryProperty;
import cip.callagent.LineProperty;
import cip.callhist.CallHistoryItemModel;
import cip.callhist.CallHistoryList;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.srch.SearchListModel;

import java.util.List;

/**
 * The recent calls list of the dial screen: the call history and the favorites, of the line being
 * dialled on where the history is shown per line. The dial screen that prepares the list (a
 * SearchListModel) decides which calls belong to that line and keys each entry for digit search.
 */
public class DialCallHistoryList extends CallHistoryList
{
    private SearchListModel model;
    /** The line to dial with (0: all calls) and its directory number. */
    private int line = 0;
    private String lineDn = "";

    public DialCallHistoryList(int maxItems, boolean refilterForGroupedItem, boolean allowSearchFromMiddle)
    {
        super(maxItems, refilterForGroupedItem, allowSearchFromMiddle);
    }

    public void prepareList(Object event, boolean enablePBAP)
    {
        if (event instanceof SearchListModel) {
            model = (SearchListModel)event;
        }
        // refilter shows list 0 (all calls) unless the history is shown per line
        line = ((BooleanProperty)Property.getProperty("device.settings.config.vendorconfig.showcallhistoryforselectedline")).getValue()
            ? CallUi.getCallUIModel().getLineIndexToDialWith() : 0;
        lineDn = (line > 0) ? ((LineProperty)Property.getProperty(LineProperty.createPropertyName(line))).getDn() : "";
        super.prepareList(event, enablePBAP);
        if (event instanceof DialModel) {
            FavoriteNativeCallback.updateModelWithFavorites((DialModel)event, line, lineDn, "");
        }
    }

    protected void populateCallHistoryFromProperty(List unFilteredList, boolean enablePBAP, int selectedTab, String currentLineDn, long newestTimestamp)
    {
        super.populateCallHistoryFromProperty(unFilteredList, enablePBAP, line, lineDn, newestTimestamp);
    }

    protected int getSelectedLine()
    {
        return line;
    }

    public boolean shouldSkipIncomingCallForOtherLine(CallHistoryProperty.CallHistoryItem call, String dn, boolean enablePBAP)
    {
        return model != null && model.shouldSkipIncomingCallForOtherLine(call, dn, line > 0);
    }

    public boolean shouldSkipPlacedCallForOtherLine(CallHistoryProperty.CallHistoryItem call, String dn, boolean enablePBAP)
    {
        return model != null && model.shouldSkipPlacedCallForOtherLine(call, dn, line > 0);
    }

    public void checkAndAddItemToList(CallHistoryItemModel call, int line, String dn)
    {
        if (model != null) {
            model.checkAndAddItemToList(call, line, dn);
        } else {
            super.checkAndAddItemToList(call, line, dn);
        }
    }
}
