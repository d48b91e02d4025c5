package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmbraceMaxCalls extends SLMenuModel implements CallUiChildIF
{
	/**
	 * The call that opened this menu; it is left out of the list by call number, and its going
	 * inactive closes the menu.
	 */
	private SessionItemModel targetSession =  null;
	private int targetFeature = -1;
	protected static Feature embraceFeatures[] = new Feature[2];
	public static final String pageId = "SessionList";
	private static int[] _allowedStates = { CallControlState.LOCALHOLD.getId(), CallControlState.REMOTEHOLD.getId(),
		CallControlState.CONNECTED.getId() };

	static
	{
		// cancel and end call are always enabled
		embraceFeatures[0] = Features.createApplicationFeature(Features.CANCEL);
		embraceFeatures[0].setEnabled(true);
		embraceFeatures[1] = CallControlFeature.END.copy();
		embraceFeatures[1].setEnabled(true);
	}

    public EmbraceMaxCalls(SessionItemModel theInvokedSession)
    {
        super(pageId);
        setTitle(PhraseTags.getPhraseText(PhraseTags.MAXCALLREACHED));
        setPrompt(PhraseTags.getPhraseText(PhraseTags.CHOOSEONETOEND));
        targetSession = theInvokedSession;
        System.out.println("ActiveCallListModel::ActiveCallListModel() targetFeature=" + targetFeature);
            
    }

	protected void initialize() {

		LineListModel lineModel = CallUi.getCallUIModel().getLineListModel();
		java.util.List tempList = new ArrayList();
		if (lineModel != null) 
		{
			java.util.List sessions = lineModel.getAllSessions();
			
			// collect the other sessions on line 2, if that line is of type 3
			for (int i=0; i<sessions.size(); i++) 
			{
				if(targetSession.getCallNumber() != ((SessionItemModel)sessions.get(i)).getCallNumber()  
					&& ((SessionItemModel)sessions.get(i)).getLineInstance() == 2
                    && (lineModel.getLine(2).getLineType() == 3))
				{
						tempList.add(sessions.get(i));
				}
			}
		}
        // Sorts by the sessions' natural ordering, so SessionItemModel must be Comparable or this
        // throws.
        Collections.sort(tempList);
        for(int i=0; i < tempList.size(); i++)
        {
            getList().addLast(tempList.get(i));
        }
        // update list
        notifyUpdateToView(9);
        // Preselects the first entry so End or the default action can act without the user moving
        // the selection.
        setSelectedIndex(0);
	}    
	    
    
	protected Feature[] getFeatures() 
	{
		return embraceFeatures;
	}    
    
    
    /**
     * Linear scan that returns the first matching list index, or -1 when the call is not listed.
     */
    private int lookForSession(int callNumber) 
    {
    	int matchingIndex = -1;
        for (int i = 0; i < super.getSize(); i++) 
        {
            SessionItemModel listEntry = (SessionItemModel) this.getListItem(i);
            if (callNumber == listEntry.getCallNumber()) 
            {
            	matchingIndex = i;
            	break;
            }
        }
        return matchingIndex;
    }
    /*
     * 
     * The specifed session has been removed, so delete the entry from the list.
     * If the list has only one session, close the menu.
     **/
    private void removedSession(int removedIndex) 
    {
        if (removedIndex >= 0) 
        {
            // Removing the last remaining entry closes the whole menu instead of leaving an empty
            // list.
            if (super.getSize() == 1)
            {
                 closeFeature(true);
            } 
            else
            {
                removeListItem((SessionItemModel) this.getListItem(removedIndex), true);
                notifyUpdateToView(9);
            }
        }
    }
    
    /**
     * Returns false when nothing is selected, so callers then leave the menu open.
     */
    private boolean handleConsultFeature()
    {
    	// if a session is selected, end it and answer
    	if (this.getSelectedIndex() >= 0)
    	{
    		SessionItemModel session = (SessionItemModel) this.getSelectedEntry();
    		session.getCallCommandProxy().featureInvoked(CallControlFeature.HFU_ENDANSWER, 0);
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
        	
		public void performDefaultAction()
		{
			if (handleConsultFeature())
			{
				// close this menu
				closeFeature(false);
			}
		}
	    
	/**
	 *  @param -    this is the feature the user elected to invoke.  If
	 *  it was CANCEL or BACK, we simply close the menu.  If it was END,
	 *  the selected session is handled and the menu is closed.
	 *  Any other feature is only logged.
	 */	    
	protected void featureInvoked(Feature feature, int data) 
	{
        Object s = feature.getData();

        // The feature's data must be non-null here, or equals throws.
        if(s.equals(Features.CANCEL) || s.equals(Features.BACK)) 
		{
			closeFeature(true);
		} 
		else 
		{
			if(feature instanceof CallControlFeature) 
			{
				if (feature.equals(CallControlFeature.END))
				{
					if (handleConsultFeature())
					{
						closeFeature(false);
					}
				}
			} 
			else 
			{
				TraceDefaults.traceInterface.info(getClass().getName(),
					"featureInvoked():thefeature=", feature.toString());
			}

		}
	}    
	    
	public void callFeatureChanged(int callNumber, CallFeature feature) 
	{
        // Any change on a listed call removes its entry, whatever the new state; only calls not in
        // the list fall through to the state checks.
        int matchingIndex = lookForSession(callNumber);
        if (matchingIndex >= 0) 
        {
            removedSession(matchingIndex);
        } 
		else
		{
			int state = feature.getState();
			if (state == CallControlState.INACTIVE.getId() ) 
			{
				// An inactive call closes the menu only when it is the target session itself.
				if (callNumber == this.targetSession.getCallNumber())
				closeFeature(true);
			} 
			else if (state == CallControlState.CONNECTED.getId())
			{
				// Any unlisted call reaching connected closes the menu, for example the target
				// call once it is answered.
				closeFeature(true);
			} 
			else if (state == CallControlState.OFFHOOK.getId()) 
			{
			} 
			else if (state == CallControlState.RINGOUT.getId()) 
			{                
			} 
			else if ( state == CallControlState.PROCEEDING.getId() )
			{
			}
		}
	}
 

 	//Interface methods 
 	
 	public void sessionListFiltered(int filterID)
 	{       
	}     
 	
	public void selectFeatureSet(int language, Feature[] labels) 
	{
		TraceDefaults.traceInterface.info(getClass().getName(),
				"featureInvoked():selectFeatureSet=", labels != null ? "setLength:" + labels.length
						: "null");
	}

	public void closeFeature(boolean bCloseChildren) 
	{
		removeMe();
	}
	
	public boolean sessionKeyEvent(int keyCode, int state) {
		// This key code closes the menu, but false is still returned so the event stays
		// unconsumed.
		if (keyCode == 536870912) {
			closeFeature(true);
		}
		return false;
	}
    public boolean callControlKeyEvent(int keyCode)
    {
        boolean bKeyHandled= false;
		// Call-control key codes 0 and 1 are reported as handled.
		if (keyCode == 0 || keyCode == 1)  {
			bKeyHandled = true;
		}
		return bKeyHandled;
    }    
    public void oneSecondTick()
    {
        notifyUpdateToView(8);
    }
    
	public void alertShowing(boolean showing)
	{
		// The highlight is dropped while an alert shows and restored when it goes away.
		if (showing)
			highlited = false;
		else
			highlited = true;
	}    
}
