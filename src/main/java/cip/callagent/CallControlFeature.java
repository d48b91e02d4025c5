/*
 * Defines named call-control features as shared constants, plus features created at run time with
 * labels "DYNAMIC-n". Each feature carries a system application id that ties it to
 * ApplicationEnabler: setManager subscribes when the feature first gets a manager and unsubscribes
 * when the manager is cleared, and getEnabled combines the base enabled flag with the enabler's
 * state for that id. When the call-features property is absent or false, features recognized by
 * isCallFeature are reported disabled. Equality and the feature id both come from the base data
 * object, not from the label.
 */
package cip.callagent;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.FeatureManager;
import cip.sys.SystemManager;

public final class CallControlFeature extends ApplicationFeature{

    /**
     * Label-only constants leave systemAppId at 0 and the base data null, so each one equals only
     * itself.
     */
    public static final CallControlFeature HOLD = new CallControlFeature("HOLD");
    public static final CallControlFeature TRANSFER = new CallControlFeature("TRANSFER");
    /**
     * ANSWER and END are the only constants that pass a value to setMode, 1 and 2 respectively.
     */
    public static final CallControlFeature ANSWER = new CallControlFeature(1, "ANSWER");
    public static final CallControlFeature RESUME = new CallControlFeature("RESUME");
    public static final CallControlFeature END = new CallControlFeature(2, "END");
    public static final CallControlFeature CONFERENCE = new CallControlFeature("CONFERENCE");
    public static final CallControlFeature COMPLETE_CONF = new CallControlFeature("COMPLETE_CONF");
    public static final CallControlFeature COMPLETE_TRSF = new CallControlFeature("COMPLETE_TRSF");
    public static final CallControlFeature DIRECT_CONFERENCE = new CallControlFeature("DIRECT_CONFERENCE");
    public static final CallControlFeature CANCEL_XFRCONF = new CallControlFeature("CANCEL_XFRCONF");
    
    public static final CallControlFeature CALLBACK = new CallControlFeature("CALLBACK");
    public static final CallControlFeature REDIAL = new CallControlFeature("REDIAL");
    public static final CallControlFeature NEW_CALL = new CallControlFeature("NEW_CALL");
    public static final CallControlFeature CALL_FWD_ALL = new CallControlFeature("CALL_FWD_ALL");
    public static final CallControlFeature CALL_FWD_BUSY = new CallControlFeature("CALL_FWD_BUSY");
    public static final CallControlFeature CALL_FWD_NO_ANS = new CallControlFeature("CALL_FWD_NO_ANS");
    public static final CallControlFeature PARK = new CallControlFeature("PARK");
    public static final CallControlFeature RECORD = new CallControlFeature("RECORD");
    
    public static final CallControlFeature JOIN = new CallControlFeature("JOIN");
    public static final CallControlFeature PICKUP = new CallControlFeature("PICKUP");
    public static final CallControlFeature GROUP_PICKUP = new CallControlFeature("GROUP_PICKUP");
    public static final CallControlFeature REMOVE_LAST_CONF = new CallControlFeature("REMOVE_LAST_CONF");
    public static final CallControlFeature BARGE = new CallControlFeature("BARGE");
    public static final CallControlFeature CBARGE = new CallControlFeature("CBARGE");
    public static final CallControlFeature DND = new CallControlFeature("DND");
    public static final CallControlFeature BACKSPACE = new CallControlFeature("BACKSPACE");
    public static final CallControlFeature MEET_ME_CONF = new CallControlFeature("MEET_ME_CONF");
    public static final CallControlFeature INFO = new CallControlFeature("INFO");
    public static final CallControlFeature CALL_DETAIL = new CallControlFeature("CALL_DETAIL");
    public static final CallControlFeature OFFHOOK = new CallControlFeature("OFFHOOK");
    public static final CallControlFeature ONHOOK = new CallControlFeature("ONHOOK");
    public static final CallControlFeature ABBRDIAL = new CallControlFeature("ABBRDIAL");
    public static final CallControlFeature DIRTRFR = new CallControlFeature("DIRTRFR");
    public static final CallControlFeature SELECT = new CallControlFeature("SELECT");
    public static final CallControlFeature STOP_RECORD = new CallControlFeature("STOP_RECORD");

    /**
     * These labels contain display text with spaces, which toString returns unchanged.
     */
    public static final CallControlFeature PRECEDENCE_LEVEL = new CallControlFeature("PrecLevel");
    public static final CallControlFeature PRECEDENCE_PRIORITY_FEAT = new CallControlFeature("Priority");
    public static final CallControlFeature PRECEDENCE_OVERRIDE_FEAT = new CallControlFeature("Immediate");
    public static final CallControlFeature PRECEDENCE_FLASH_FEAT = new CallControlFeature("Flash");
    public static final CallControlFeature PRECEDENCE_FLASH_OVERRIDE_FEAT = new CallControlFeature("Flash Override");
    public static final CallControlFeature PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT = new CallControlFeature("Executive Override");
    
    
    public static final CallControlFeature HFU_IGNORE = new CallControlFeature("HFU_IGNORE");
    public static final CallControlFeature HFU_DECLINE = new CallControlFeature("HFU_DECLINE");
    public static final CallControlFeature HFU_VOICE = new CallControlFeature("HFU_VOICE");
    public static final CallControlFeature HFU_MOVEAUDIO = new CallControlFeature("HFU_MOVEAUDIO");
    public static final CallControlFeature HFU_ENDANSWER = new CallControlFeature("HFU_ENDANSWER");

    
    /**
     * A static counter shared by every dynamic feature; because it is pre-incremented, the first
     * label is "DYNAMIC-1".
     */
    private static int nexOrdinal = 0;
    /**
     * Defaults to 0 and is the key for ApplicationEnabler subscription and enabled lookups.
     */
    private int systemAppId;
    /**
     * A separate payload from the base getData; equals, getFeatureId and isCallFeature never read
     * it.
     */
    private Object featureData;

    private CallControlFeature(String label) {
        super(label, false, 0, null);
    }
    /**
     * Used by createDynamicFeature(int) and copy() to carry the application id.
     */
    private CallControlFeature(String label, int systemAppId) {
        super(label, false, 0, null);
        this.systemAppId = systemAppId;
    }
    
    private CallControlFeature(int mode, String label) {
        super(label, false, 0, null);
        setMode(mode);
    }
    
    
    public void setFeatureData(Object obj) {
        featureData = obj;
    }
    
    public Object getFeatureData() {
        return featureData;
    }
    
    public String toString() {
        return super.getLabel();
    }

    /**
     * Each call yields a distinct label; after two calls in a process, the next label is
     * "DYNAMIC-3".
     */
    public static CallControlFeature createDynamicFeature() {
        return new CallControlFeature("DYNAMIC-" + ++nexOrdinal);
    }
    public static CallControlFeature createDynamicFeature(int id) {
        return new CallControlFeature("DYNAMIC-" + ++nexOrdinal,id);
    }
    /**
     * Returns false for null or a non-CallControlFeature and true for the same reference.
     * Otherwise it returns true only when this feature's data is non-null and equal to the
     * other's, so two distinct features with null data never match, whatever their labels.
     */
    public boolean equals(Object o) { 
         if(o == null || (o instanceof CallControlFeature) == false) {
            return false;
        }       
        if(this == o) {
            return true;
        }
        Object data = getData();
        if(data != null) {
            return getData().equals(((CallControlFeature) o).getData());
        }
        return false;
    }


    /**
     * Builds a new feature with the same label and app id, then lets copy(Feature) fill in the
     * rest; featureData is not carried over by these overrides.
     */
    public Feature copy() {
        return copy(new CallControlFeature(getLabel(),getSystemAppId()));
    }

    /**
     * The cast needs f to be a CallControlFeature; any other Feature throws ClassCastException
     * after super.copy has run.
     */
    protected Feature copy(Feature f) {
        super.copy(f);
        ((CallControlFeature)f).setSystemAppId(systemAppId);
        return f;
    }
    public void setSystemAppId(int id){
        this.systemAppId = id;
    }
    public int getSystemAppId(){
        return systemAppId;
    }  
    /**
     * Example: base enabled, app id enabled, call-features property false, feature OFFHOOK gives
     * false; the same settings with data Integer 3 give true.
     */
    public boolean getEnabled(){


        boolean enabled = super.getEnabled() && 
        ApplicationEnabler.getInstance().getIsEnabled(systemAppId);        
        boolean isPrgBtnEnabled = false;
        // If the property is missing, isPrgBtnEnabled stays false and call features are reported
        // disabled.
        if(SystemManager.getPropertyManager().propertyExists("device.callagent.callfeaturesenabled"))
        {
	        CallFeaturesProperty CFProp = 
	           (CallFeaturesProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");

	        isPrgBtnEnabled = CFProp.getValue();
        }
        if(isPrgBtnEnabled)
        {
        	return enabled;
        }
        return (enabled && (isCallFeature(this) == false));
    }
    /**
     * Subscribes only on the change from no manager to a manager, so replacing one manager with
     * another does not subscribe twice. super.setManager runs last so that getManager still
     * returns the old manager during the check.
     */
    public final void setManager(FeatureManager manager){
        if(manager == null){
            ApplicationEnabler.getInstance().unsubscribe(this, systemAppId);           
        }else if(getManager() == null) {
            ApplicationEnabler.getInstance().subscribe(this, systemAppId);
        }
        super.setManager(manager);
    }
    /**
     * Expects the data to be an Integer; null data throws NullPointerException, and any other type
     * throws ClassCastException.
     */
    public int getFeatureId(){
        return ((Integer)getData()).intValue();
    }
    /**
     * OFFHOOK is matched by identity. Other features are matched by their Integer data, with null
     * data treated as id 0, which is not listed and so gives false.
     */
    private boolean isCallFeature(CallControlFeature feature) {
	    if(feature == OFFHOOK){
	       return true;
	    }
	    int featureId = 0;
	    
	    if(feature.getData() != null) {
	    	featureId = ((Integer)feature.getData()).intValue();
	    }
	    
	    // Feature ids that count as call features
	    switch (featureId){
	        case 2:
	        case 11:
	        case 21:
	        case 32:
	        case 10:
	        case 14:
	        case 4:
	        case 17:
	        case 786498:
	        case 18:
	        case 34:
	        case 1:
	        case 16:
	        case 5:
	        case 102:
	        case 23:
	        case 71:
	        case 100:
	            return true;
	        default: return false;
	    }
    }

}
