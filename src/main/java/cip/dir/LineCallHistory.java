package cip.dir;

import cip.callagent.CallAgent;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallHistoryProperty.CallHistoryItem;
import cip.callagent.LineFeature;
import cip.callagent.LineProperty;
import cip.props.BooleanProperty;
import cip.sipcc.FeatureController;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;

/**
 * Per-line view of the shared call history properties. The filtered, sorted list is rebuilt only
 * by updataLineCallHistory, so it must run before getNumberCalls, getCall, getLastCall, getName,
 * getCallType or getCalls.
 */
public class LineCallHistory
{
    /**
     * SHOW_* values pick which history property is read. The *_TYPE values are what getCallType
     * returns. The two sets share numbers but are not interchangeable.
     */
    public static final int SHOW_MISSED = 0;
    public static final int SHOW_ALL = 1;
    public static final int SHOW_PLACED = 2;
    public static final int MISSED_TYPE = 0;
    public static final int RECEIVED_TYPE = 1;
    public static final int PLACED_TYPE = 2;
    
    /**
     * The maximum number for call history items saved in database
     */
    public static final int MAX_CALL_ITEM_NUM = 150;
    
    private int lineIndex = 0;
    private LineFeature lineFeature = null;
    
    private int showType = SHOW_ALL;
    /**
     * Null until the first updataLineCallHistory call, so the accessors throw NullPointerException
     * before then. After a refresh it is never null, only possibly empty.
     */
    private CallHistoryItem[] lineCalls;
    
    private String allCallPropertyName = "device.calls.all";
    private String missedCallPropertyName = "device.calls.missed";
    private String placedCallPropertyName = "device.calls.placed";
    /**
     * Handles are fetched once, when the object is built. These names must stay equal to the
     * strings tested in isCallHistoryProvisioned and getCallType.
     */
    private CallHistoryProperty allCallHistory = 
            (CallHistoryProperty) CallHistoryProperty.getProperty(allCallPropertyName);
    private CallHistoryProperty missedCallHistory = 
            (CallHistoryProperty) CallHistoryProperty.getProperty(missedCallPropertyName);
    private CallHistoryProperty placedCallHistory = 
            (CallHistoryProperty) CallHistoryProperty.getProperty(placedCallPropertyName);

    // call history provisioned or not.
    private boolean missedCallProvisioned;
    private boolean placedCallProvisioned;
    private boolean receivedCallProvisioned;
            
    public LineCallHistory(int lineNumber, LineFeature lineFeature)
    {
        this.lineIndex = lineNumber;
        this.lineFeature = lineFeature;
    }
    
    public LineCallHistory(int lineNumber)
    {
        this(lineNumber, null);
    }
    
    public int getNumberCalls()
    {
        return lineCalls.length;
    }
    
    /**
     * Get the specified call number from the call history.
     * @param index the specified call index
     * @return CallHistoryItem the call information
     */
    public CallHistoryItem getCall(int index)
    {
        return lineCalls[index];
    }
   
    /**
     * Get the last call number from the call history.
     * @return CallHistoryItem the call information
     */
    public CallHistoryItem getLastCall()
    {
        // Index 0 is the newest entry because the list is sorted newest first. On an empty list
        // this throws ArrayIndexOutOfBoundsException.
        return lineCalls[0];
    }
    
    public int getMaxCalls()
    {
        return MAX_CALL_ITEM_NUM;
    }
    
    public String getName(int index)
    {
        return lineCalls[index].getCallHistoryName();
    }
    
    /**
     * Retrieves the line call history from the call history property
     * snapshot.
     */
    public void updataLineCallHistory()
    {
        // On CME every type counts as provisioned. Otherwise the three flags are reread on each
        // refresh, so changes apply at the next call.
        if (FeatureController.isCME())
        {
            missedCallProvisioned = true;
            placedCallProvisioned = true;
            receivedCallProvisioned = true;
        }
        else
        {
            missedCallProvisioned = ((BooleanProperty) SystemManager.getPropertyManager()
                    .getProperty("device.callhist.missedcallsprovisioned")).getValue();
            placedCallProvisioned = ((BooleanProperty) SystemManager.getPropertyManager()
                    .getProperty("device.callhist.placedcallsprovisioned")).getValue();
            receivedCallProvisioned = ((BooleanProperty) SystemManager.getPropertyManager()
                    .getProperty("device.callhist.receivedcallsprovisioned")).getValue();
        }

        /*Get the call history depending on the display type*/
        CallHistoryItem[] callList = null;

        // Any showType other than SHOW_ALL or SHOW_MISSED reads the placed history.
        if (showType == SHOW_ALL)
        {
            callList = allCallHistory.getCalls();
        }
        else if (showType == SHOW_MISSED)
        {
            callList = missedCallHistory.getCalls();
        }
        else
        {   // it will be PlACED call type
            callList = placedCallHistory.getCalls();
        }
        /*Sort the call history in decreasing order of timestamp*/
        if (callList != null && callList.length > 1)
        {
            Arrays.sort(callList, new LineCallHistoryItemComparator()); 
        }
        
        /*Line 0 collects the calls of all agent lines; any other line
          collects only its own calls.*/
        ArrayList tempCallList = new ArrayList();
        // A null list from the property is treated as empty, so the loops below need no null
        // checks.
        if (callList == null)
        {
            callList = new CallHistoryItem[0];
        }
        if (lineIndex == 0)
        {
            for ( int i = 0;i < callList.length;i++ ) 
            {
                Enumeration e = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
                while (e.hasMoreElements())
                {
                    LineProperty lineProperty = (LineProperty) e.nextElement();
                    // agent line
                    if (lineProperty.getLineType() == 1)
                    {
                        // device.callagent.lines.x.dn
                        if (lineProperty.getDn().equals(callList[i].getDn()) &&
                                isCallHistoryProvisioned(callList[i].getCallHistoryName()) )
                        {
                            tempCallList.add(callList[i]);
                            break;
                        }
                    }
                }
            }
        }
        else
        {
            for (int i = 0; i < callList.length; i++)
            {
                // Other lines need the same line index and the same dn. With no LineFeature,
                // nothing is kept.
                if (callList[i].getLineIndex() == lineIndex && lineFeature != null && callList[i].getDn().equals(lineFeature.getDn())
                        && isCallHistoryProvisioned(callList[i].getCallHistoryName()))
                {
                    tempCallList.add(callList[i]);
                }
            }
        }

        // An empty result becomes a zero-length array, so callers see a length of 0 and not null.
        if (tempCallList.size() == 0)
        {
            lineCalls = new CallHistoryItem[0];
        } 
        else 
        {
            lineCalls = (CallHistoryItem[]) 
                        tempCallList.toArray(new CallHistoryItem[tempCallList.size()]);
        }
    }
    
    public CallHistoryItem[] getCalls()
    {
        return lineCalls;
    }
    
    /**
     * Removes the given call history entry from the call history property
     * snapshot.
     * @param item the CallHistoryItem to remove from the call history
     * @param type the call history type, can be missed, placed, received, or all
     */
    public void removeCall(CallHistoryItem item, int type)
    {
        // delete from all 
        allCallHistory.removeCall(item);
    }
    
    public void clear()
    {
        /*Clear the call history*/
        if (showType == SHOW_MISSED)
        {
            if (lineIndex == 0)
            {
                missedCallHistory.clear();
            }
            else
            {
                missedCallHistory.clearLine(lineIndex, 
                        CallAgent.getInstance().getDn(lineIndex));
            }
        }
        else if (showType == SHOW_ALL)
        {
            if (lineIndex == 0)
            {
                allCallHistory.clear();
            }
            else
            {
                allCallHistory.clearLine(lineIndex, 
                        CallAgent.getInstance().getDn(lineIndex));
            }
        }
        else if (showType == SHOW_PLACED)
        {
            if (lineIndex == 0)
            {
                placedCallHistory.clear();
            }
            else
            {
                placedCallHistory.clearLine(lineIndex, 
                        CallAgent.getInstance().getDn(lineIndex));
            }
        }
    }
    
    public void setShowCallType(int showType)
    {
        this.showType = showType;
    }
   
    /**
     * Determines the call type by call name
     * @param index the specified CallHistoryItem index
     * @return int A call history type constant (MISSED_TYPE, RECEIVED_TYPE, PLACED_TYPE)
     */
    public int getCallType(int index)
    {
        // Any name other than the three known ones is reported as MISSED_TYPE.
        if (getName(index).equals("device.calls.missed"))
        {
            return MISSED_TYPE;
        }
        else if (getName(index).equals("device.calls.received"))
        {
            return RECEIVED_TYPE;
        }
        else if (getName(index).equals("device.calls.placed"))
        {
            return PLACED_TYPE;
        }
        return MISSED_TYPE;
    }
    
    /**
     * Determine if there is provisioned for the set types
     * @param callHistoryType
     * @return the call history provisioned or not.
     */
    private boolean isCallHistoryProvisioned(String callHistoryType)
    {
        // Any other name, including the all-calls property name, counts as not provisioned, so
        // such entries are filtered out.
        if (callHistoryType.equals(missedCallPropertyName))
        {
            return missedCallProvisioned;
        }
        else if (callHistoryType.equals(placedCallPropertyName))
        {
            return placedCallProvisioned;
        }
        else if (callHistoryType.equals("device.calls.received"))
        {
            return receivedCallProvisioned;
        }
        return false;
    }
    /**
     * The class to sort each line call history
     */
    private class LineCallHistoryItemComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            // o2 minus o1 orders newest first. The long difference is mapped to -1, 0 or 1 and not
            // cast to int, because a cast can lose the sign. For example, a difference of
            // 4294967296 (2^32) casts to 0.
            long result = ((CallHistoryItem) o2).getTimestamp()
                    - ((CallHistoryItem) o1).getTimestamp();

            if (result > 0)
            {
                return 1;
            }
            else if (result == 0)
            {
                return 0;
            }
            else
            {
                return -1;
            }
        }
    }
}
