/*
 * Package-private abstract base for a call object. It declares the callbacks that carry party and
 * identifier details, call-history counts, security, dialed digits, status text, feature set and
 * feature list choices, and authorization requests, along with dial-string editing and selection.
 * Subclasses must also store and report state, media IP type and recording settings, and return
 * their current features.
 */
package cip.callagent;

import cip.app.ApplicationFeature;
import cip.app.Feature;

abstract class AbstractCall
{
    abstract void callInfo(final CallType ct,
			   final CallPartyId cid,
			   final CallPartyId fwd,
			   final CallPartyId ri,
			   final CallPartyId ai,
			   final CallPartyId di,
			   final CallId cc,
			   final CallSecurity cs,
			   final String history,
			   final boolean showRDN);
			  
    abstract void updateGCID(String gcid);

    abstract void updateUUID(String mine, String other);
    
    abstract void callHistoryInfo(final int callHistoryInfo);

    abstract void callHistoryData(final int missed,
				  final int placed,
				  final int received);

    abstract void callEndToEndSecurity(final CallSecurity cs);
  
    abstract void callDialedNumber(String digits,
				   String eventText);

    abstract void updatePlacedCallInfo(String remoteID,
				       String remoteDevice);

    /**
     * This single-argument form takes only text. The overload below adds a display timeout.
     */
    abstract void callStatus(final String text);    

    /**
     * Called from a Call object to indicate that the status 
     * of the call/line has changed.
     * @param status short status identifier
     * @param timeout how long to display this message
     */
    abstract void callStatus(final String status, final int timeout);

    abstract void selectFeatureSet(final ApplicationFeature[] featureSet);

    abstract void selectFeatureList(final CallControlFeatureList featureList);
    
    abstract void authorizationRequest(final AuthorizationFeature feature);

    /**
     * Dialed input is edited one character at a time through the add and remove methods, or in
     * bulk through addDialString.
     */
    abstract void removeDialCharacter();

    abstract void addDialCharacter(final char c);

    abstract void addDialString(final String dialString);

    abstract void callSelected(final boolean selected);

    abstract CallControlState getState();
    
    abstract void setCallMediaInfo(final int ip);
    abstract int getMediaIpType(); 

    /**
     * Recording comes as paired setters and getters, so a subclass has to keep the enabled flag
     * and the invoker value it is given.
     */
    abstract void setRecordEnabled(boolean recordEnabled);
    abstract boolean isRecordEnabled();
    abstract void setRecordInvoker(final int invoker);
    abstract int getRecordInvoker();

    abstract Feature[] getCurrentFeatures();

};
