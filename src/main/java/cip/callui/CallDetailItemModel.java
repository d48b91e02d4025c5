/*
 * Holds one row of the call details list: the call direction, its start time and a duration string
 * that can be updated. getAllAttrsInJson turns the row into JSON attributes for the view: type,
 * disposition, a placed or received description, a relative date and the duration. The duration is
 * the only field that changes after construction; CallDetailModel refreshes it each second.
 */
package cip.callui;

import cip.callagent.CallType;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.QtProvider;
import cip.l10n.PhraseTags;
import cip.util.TimeFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *  A class to represent  data for the items in the call details list
 *
*/

public class CallDetailItemModel extends ListItemModel
{
    //---------------------------------------------------------------------/
    // private data memebers
    //---------------------------------------------------------------------/
    private final CallType callType;
    private final Date callTime;
    private String callDuration;
 
 
    public CallDetailItemModel(int listItemIndex,
    			       CallType callType,
                               Date callTime,
                               String callDuration)
    {
        // The base row has an empty name and empty text, and its type is set to the call detail
        // type afterwards.
        super("", listItemIndex, "", "", null, true, false);
          this.type = ListItemType.TYPE_CALLDETAIL;
          this.callType = callType;
          this.callTime = callTime;
          this.callDuration = callDuration;
    }

    protected List getAllAttrsInJson()
    {
        List l = new ArrayList();
        l.add(QtProvider.makeJsonAttribute("type", type));
        l.add(QtProvider.makeJsonAttribute("disposition", getDisposition()));
        l.add(QtProvider.makeJsonAttribute("desc", getDescription()));
        l.add(QtProvider.makeJsonAttribute("time", getFormatedDateString()));
        l.add(QtProvider.makeJsonAttribute("duration", getCallDuration()));
        return l;
    }

    public int getDisposition()
    {
        // Inbound calls give 1; outbound and unknown calls both give 2.
        return (callType.equals(CallType.INBOUND))? 1 : 2 /* TO DO: need define a enum here*/;
    }

    public String getDescription()
    {
        // Uses the same test as getDisposition, so unknown calls are described as placed.
        return (callType.equals(CallType.INBOUND))? PhraseTags.getPhraseText(PhraseTags.RECEIVED):PhraseTags.getPhraseText(PhraseTags.PLACED);
    }

    public String getFormatedDateString()
    {
        // Formats the stored time in milliseconds as a date relative to now.
        return TimeFormat.formatRelativeDateString(callTime.getTime(), true, true);
    }

    public void updateCallDuration(String callDuration)
    {
        this.callDuration = callDuration;
    }

    public String getCallDuration()
    {
        return callDuration;
    }
    
}//eof class CallDetailItemModel
