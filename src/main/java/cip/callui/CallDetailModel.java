/*
 * Shows the details of one call session. initialize sets the title and the line subtitle, then
 * reads the party data from the session's call feature into fields. The label getters and the full
 * display read those fields. It adds one detail row with the connected time and the duration, and
 * records the remote party number. oneSecondTick closes the window if that number changes;
 * otherwise it refreshes the duration and redraws. The window also closes when this session's call
 * goes inactive, when a key for another session or any call control key is pressed, or when Exit
 * or Back is chosen.
 */
package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallType;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;

import java.util.Date;

/**
 *  Call detail Model
*/

public class CallDetailModel extends SLComponentModel implements CallUiChildIF
{

    /** Page identifier */
    public static final String pageId = "CallDetail";

    /**
     * One slot only: the Exit key, filled again by each getFeatures call.
     */
    private Feature[] newFeatureSet = new Feature[1];

    // call data
    private SessionItemModel sessionItem;
    private LineItemModel lineItem;
 
    /**
     * Remote party number as read in initialize; oneSecondTick compares the current number against
     * it.
     */
    private String _partyNumber = null;
    private String callName;
    private String callNumber;
    private String callUri;
    private String alternateNumber;
    private String huntName;
    private String huntNumber;
    private String huntUri;
    private boolean isHunt = false;

    CallDetailItemModel detailItemModel;

    public CallDetailModel(SessionItemModel session,LineListModel lineList)
    {
        super("CallDetail");
        this.sessionItem = session;
        // The line is found by the session's line instance; initialize reads its label for the
        // subtitle.
        this.lineItem = lineList.getLine(session.getLineInstance());
    }

    //---------------------------------------------------------------------/
    // override the following method to customize features
    //---------------------------------------------------------------------/

    protected void initialize()
    {
        setTitle(PhraseTags.getPhraseText(PhraseTags.CALL_DETAILS));
        
        //Get the line number and display name
        setSubTitle(PhraseTags.LINE_COLON.toString(lineItem.getLabel()));
        
        // Must run before the labels are read, because it fills the name, number, uri, alternate
        // and hunt fields.
        processCustomPrompt();

        //Get call duration
        long ctTimeValue = sessionItem.getCallFeature().getCallDuration().getConnectedTime();
        // The connected time is a millisecond value; the row formats it later as a relative date.
        Date ctDate = new Date(ctTimeValue);
        String ctDuration = sessionItem.getDuration(true);
        CallType callType = sessionItem.getCallFeature().getCallInfo().callType;

        detailItemModel = new CallDetailItemModel(-1 /*-1: the index is not needed*/,
                                                  callType,
                                                  ctDate,
                                                  ctDuration);
        addListItem(detailItemModel);
             
        // Outbound calls record the called party; inbound and unknown calls record the calling
        // party, the same split that oneSecondTick uses.
        if( callType.equals(CallType.OUTBOUND))
        {
            _partyNumber = sessionItem.getCallFeature().getCalledParty().partyNumber;
        }
        else
        {
            _partyNumber = sessionItem.getCallFeature().getCallingParty().partyNumber;
        }
     
        setDynamicFeatures(getFeatures());
    }

    protected void featureInvoked(Feature f, int index)
    {
        // Only Exit and Back are handled; other features do nothing and are not passed to the
        // superclass.
        if(f.getData().equals(Features.EXIT) || f.getData().equals(Features.BACK))
        {
            removeMe();
        }
    }

    protected SLComponentModel createChildModel(ListItemModel item)
    {
        return null;
    }

    protected Feature[] getFeatures()
    {

        newFeatureSet[0] = Features.createApplicationFeature(Features.EXIT, 0);

        newFeatureSet[0].setEnabled(true);

        return newFeatureSet;
    }

    public String getNameLabel()
    {
        return callName;
    }

    public String getNumberLabel()
    {
        // For example, uri "a@b" with number "100" gives "a@b(100)"; an empty uri gives just the
        // number.
        if(callUri.length() > 0)
        {
            return(callNumber.length()>0) ? callUri + "(" + callNumber + ")":callUri;
        }
        else
        {
            return callNumber;
        }
    }

    /* Displaying the alternate number */
    public String getAlternateNumLabel()
    {
        // An empty alternate number comes back empty, so getPromptText leaves it out; only inbound
        // calls can have one.
        return(alternateNumber.length()>0)?
            PhraseTags.ALTERNATE_NUMBER.toString(alternateNumber):alternateNumber;
    }

    /* Hunt pilot information */
    public String getHuntNameLabel()
    {
        // A hunt call gives the phrase around "name number", or around the number alone when the
        // name is empty; a call that is not a hunt call gives the cleared empty name.
        return isHunt ? PhraseTags.Fors.toString(huntName.length()>0 ?
                huntName + " " + huntNumber:huntNumber):huntName;
    }

    public String getCalLabel()
    {
        return sessionItem.getCallFeature().getCalDisplayText();
    }

    private void processCustomPrompt()
    {
        if(sessionItem != null)
        {
            CallType callType = sessionItem.getCallFeature().getCallInfo().callType;

            if( callType.equals(CallType.INBOUND))
            {
                callName = sessionItem.getCallFeature().getCallingParty().partyName;
                callNumber = sessionItem.getCallFeature().getCallingParty().partyNumber;
                callUri = sessionItem.getCallFeature().getCallingParty().partyUri;
                alternateNumber = sessionItem.getCallFeature().getCallingParty().alternatePartyNumber;
            }
            else if (callType.equals(CallType.UNKNOWN))
            {
                callName = PhraseTags.getPhraseText(879);
                callNumber = PhraseTags.getPhraseText(879);
                callUri = PhraseTags.getPhraseText(879);
                alternateNumber = "";
            }
            else  // OUTBOUND call
            {
                callName = sessionItem.getCallFeature().getCalledParty().partyName;
                callNumber = sessionItem.getCallFeature().getCalledParty().partyNumber;
                callUri = sessionItem.getCallFeature().getCalledParty().partyUri;
                alternateNumber = "";
            }

            // An empty party name is replaced by that same fixed phrase.
            if(callName.length() == 0)
                callName = PhraseTags.getPhraseText(879);

            String huntName;
            String huntNumber;
            String huntUri;
 

            huntName = sessionItem.getCallFeature().getHuntPilotParty().partyName;
            huntNumber = sessionItem.getCallFeature().getHuntPilotParty().partyNumber;
            huntUri = sessionItem.getCallFeature().getHuntPilotParty().partyUri;

            // A call counts as a hunt call when either the pilot name or the number is non-empty;
            // a uri alone does not count.
            isHunt =  !huntName.equals("") ||
                         !huntNumber.equals("");
        
            // When the call is not a hunt call, all three fields are cleared so the hunt label
            // becomes empty.
            this.huntName   = isHunt ? huntName: "";
            this.huntNumber = isHunt ? huntNumber: "";
            this.huntUri    = isHunt ? huntUri: "";
        }
        else
        {
            // With no session there is nothing to show, so the window closes.
            closeFeature(false);
        }
    }

    protected String getPromptText()
    {
        // Joins the labels with ", " and skips an empty alternate or hunt label, for example
        // "Name, 100".
        String str = getNameLabel();
        str += ", " + getNumberLabel();

        if(getAlternateNumLabel().length() > 0)
        str += ", " + getAlternateNumLabel();
        if(getHuntNameLabel().length() > 0)
        str += ", " + getHuntNameLabel();

        return str;
    }

    //------------------------------------------------------------------------------
    // CallUiChildIF interface
    //------------------------------------------------------------------------------

    public void callFeatureChanged(int key, CallFeature cf)
    {
        // Closes only when the changed call is this session's call and its state is inactive.
        if(cf.getState() == CallControlState.INACTIVE.getId() && key == sessionItem.getCallNumber())
        {
            closeFeature(false);
        }
    }

    public void selectFeatureSet(int index, Feature[] fSet)
    {
        ;
    }

    public void closeFeature(boolean closeAll)
    {
        removeMe();
    }

    public void sessionListFiltered(int count)
    {
        ;
    }

    public boolean sessionKeyEvent(int index, int keyId)
    {
        // A key for this session keeps the window open and returns true; a key for any other
        // session closes it and returns false.
        if(index == sessionItem.getCallNumber())
        return true;
        else
        {
         
            closeFeature(true);
            return false;
        }
    }

    public boolean callControlKeyEvent(int keyId)
    {
        // Any call control key closes the window and leaves the key unhandled.
        closeFeature(true);
        return false;
    }

    public void oneSecondTick()
    {
        // close the window if party changed
        boolean isPartyChanged = false;

        // The outbound test matches initialize, so the number compared here comes from the same
        // party that was recorded.
        if( sessionItem.getCallFeature().getCallInfo().callType.equals(CallType.OUTBOUND))
        {
            String partyNumber = sessionItem.getCallFeature().getCalledParty().partyNumber;
            if(!partyNumber.equals(_partyNumber))
            {
                isPartyChanged = true;
            }
            else
            {
                isPartyChanged = false;
            }
        }
        else
        {
            String partyNumber = sessionItem.getCallFeature().getCallingParty().partyNumber;
            if(!partyNumber.equals(_partyNumber))
            {
                isPartyChanged = true;
            }
            else
            {
                isPartyChanged = false;
            }
        }

        if(isPartyChanged)
        {
            closeFeature(false);
        }
        else
        {
            // Refreshes the duration string and then notifies the view so that the display
            // redraws.
            detailItemModel.updateCallDuration(sessionItem.getDuration(true));
            notifyUpdateToView();
        }
    }

    public void alertShowing(boolean alert)
    {
        // Highlighting is turned off while an alert is showing and restored when it goes away.
        if(alert)
        {
            highlited = false;
        }
        else
        {
            highlited = true;
        }
    }

}//eof class CallDetailModel
