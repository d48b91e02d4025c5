package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallType;
import cip.callagent.PrivacySetting;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;
import cip.go4.Features;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.sipcc.FeatureKeyHandler;
import cip.sys.SystemManager;
import cip.util.StringUtil;

/**
 * Screen containing actionable new call alert
 */
public class ActionableNewCallAlertModel extends SLComponentModel implements CallUiChildIF {

    /** The Constant NAME. */
    public final static String NAME = "ActionableNewCallAlert";

    /** The session. */
    private SessionItemModel session = null;

    /** Indicates that the alert was already removed. */
    private boolean isRemoved = false;
    /**
     * Read once at construction; later capability changes are not seen by this alert.
     */
    private final boolean edgeSupport;

    static final String pageId = NAME;

    protected String callId = "";
    protected String callNumberOrUri = "";
    protected String callFwdInfo = "";
    protected String embraceLine = "";
    protected String initials = "";

    /**
     * Four slots; initialize fills slot 3 only when decline-with-message is on.
     */
    protected Feature[] myFeatureSet = new Feature[4];
    /**
     * Cached on first use so the class is loaded by name only once.
     */
    static Class inotifierClass;

    /**
     * Instantiates a new actionable new call alert model.
     *
     * @param name the name
     * @param h1Lines the h1 lines
     * @param session the alerting session
     */
    public ActionableNewCallAlertModel(String name, String[] h1Lines, SessionItemModel session) {
        super(NAME);
        setTitle(name);
        this.session = session;
        // The session is assigned first because the label update reads its primary label.
        updateUILabeldata(h1Lines);
        if (session.isInEmbraceLine()) {
            this.embraceLine = "HFU";
        }

        edgeSupport = DeviceNetworkCapabilities.supportsEdgeHuron();

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Check value of - edgeSupport:" + edgeSupport);
        }
        // The lookup result is discarded; a missing class raises NoClassDefFoundError from the
        // constructor.
        SystemManager.getService(inotifierClass == null ? (inotifierClass = loadClass("cip.app.INotifier")) : inotifierClass);
    }

   /**
    * Method to check if the flag is on
     * @return true if enabled; false if disabled.
     */
    private boolean isDeclineWithMsg() {
        TraceDefaults.traceInterface.debug("isDeclineWithMsg", "?", "n");
        // Throws if the property is absent, since the cast and getValue run on the lookup result
        // unchecked.
        if (((BooleanProperty)
                SystemManager.getPropertyManager().getProperty("device.experimental.dwm")).getValue()) {
            TraceDefaults.traceInterface.info("Experimental Decline With Msg enabled", "?", "n");
            return true;
        } else {
            return false;
        }
    }

    protected void initialize() {
        
        myFeatureSet[0] = Features.createApplicationFeature(Features.ANSWER);
        if (session.isInEmbraceLine()) {
            myFeatureSet[1] = Features.createApplicationFeature(Features.HFU_DIVERT);
        } else {
            myFeatureSet[1] = Features.createApplicationFeature(Features.DIVERT);
            // In CCM mode 1 the divert key is shown but disabled.
            if (FeatureKeyHandler.getInstance().getCcmMode() == 1) {
                myFeatureSet[1].setEnabled(false);
            }
        }
        myFeatureSet[2] = Features.createApplicationFeature(Features.IGNORE);
        if (isDeclineWithMsg()) {
            myFeatureSet[3] = Features.createApplicationFeature(Features.MESSAGE);
        }

        setDynamicFeatures(getFeatures());

    }

    /**
     * Get the current set of Features for this Controller.
     * If there are none, then we will return null.
     * @return the set of features, or null if there are none.
     */
    protected Feature[] getFeatures() {
        return myFeatureSet;
    }

    protected SLComponentModel createChildModel(ListItemModel listItem) {
        return null;
    }

    protected void featureInvoked(Feature feature, int index) {

        // Every branch except MESSAGE closes the alert after acting, so each feature key is
        // one-shot.
        boolean closeAlert = true;

        if (feature.getData().equals(Features.ANSWER)) {
            
            if (session != null) {
                if (session.getCallCommandProxy() != null) {
                    session.getCallCommandProxy().featureInvoked(CallControlFeature.ANSWER, 0);
                }
            }
        } else if (feature.getData().equals(Features.DIVERT)) {
            CallControlFeature simulatedFeature = CallControlFeature.createDynamicFeature();
            // The divert is sent as a dynamic call feature carrying the raw value 31 rather than a
            // named constant.
            simulatedFeature.setData(new Integer(31));
            if (session != null && session.getCallCommandProxy() != null) {
                session.getCallCommandProxy().featureInvoked(simulatedFeature, 0);
            }
        } else if (feature.getData().equals(Features.HFU_DIVERT)) {
            // session is dereferenced before the null test, so a null session fails here.
            if (session.isInEmbraceLine()) {
                if (session != null && session.getCallCommandProxy() != null) {
                    session.getCallCommandProxy().featureInvoked(CallControlFeature.HFU_DECLINE, 0);
                }
            }
            
        } else if (feature.getData().equals(Features.IGNORE)) {
            if (session.isInEmbraceLine()) {
                if (session != null && session.getCallCommandProxy() != null) {
                    session.getCallCommandProxy().featureInvoked(CallControlFeature.HFU_IGNORE, 0);
                }
            } 
        } else if (feature.getData().equals(Features.MESSAGE)) {
            // The alert stays open beneath the decline-with-message child it opens.
            closeAlert = false;

            SLComponentModel msgmodel = null;
            msgmodel = new DeclineWithMessageModel(session);
            new SLComponentView(msgmodel, new SLMenuFullDisplay(""));
            addChild(msgmodel);
            openChild(msgmodel.getName());
        }
        if (closeAlert) {
            isRemoved = true;
            removeMe();
        }
    }

    /**
     * Perform associative action.
     */
    public void performDefaultAction() {
        // No null checks here, unlike featureInvoked; the session and its proxy must be present.
        session.getCallCommandProxy().featureInvoked(CallControlFeature.ANSWER, 0);
        isRemoved = true;
        removeMe();
    }

    /**
     * Update ui labeldata.
     *
     * @param h1 the h1
     */
    private void updateUILabeldata(String[] h1) {
        // h1 must hold at least one element. Example: {id, num, fwd, a, b} gives callFwdInfo
        // "fwd<br/>a<br/>b"; empty or null extra lines are skipped.
        callId = h1[0];
        initials = StringUtil.convertNameToInitials(session.getPrimaryLabel());
        if (h1.length > 1) {
            callNumberOrUri = h1[1];
        }
        if (h1.length > 2) {
            callFwdInfo = h1[2];
        }
        if (h1.length > 3) {
            StringBuffer fwdInfo = new StringBuffer(h1[2]);
            for (int i = 3; i < h1.length; i++) {
                if (h1[i] != null && h1[i].length() > 0) {
                    fwdInfo.append("<br/>");
                    fwdInfo.append(h1[i]);
                }
            }
            callFwdInfo = fwdInfo.toString();
        }

    }



    /**
     * Listen to call feature changes and close this feature when the alert no longer applies.
     * @param callId phone block call id
     * @param callFeature feature associated with call id
     */
   public void callFeatureChanged(int callId, CallFeature callFeature) {
       // Events for other calls are ignored.
       if(this.session.getCallNumber() != callId){
           return;
       }
       int state = callFeature.getState();
       PrivacySetting privSetting= callFeature.getCallPrivacy();
       CallType callType = callFeature.getCallType();
       boolean closeFeature=true;
       
       if (state == CallControlState.RINGIN.getId() || 
               state == CallControlState.HOLDREVERTED.getId() ||
               state == CallControlState.PARKREVERTED.getId()){
           
           // The alert stays only for a ringing or reverted call with no privacy, or full privacy
           // on an unknown-type call while the session is still inactive; all else closes it.
           if(privSetting == PrivacySetting.PRIVACY_NONE ||
                   ((  privSetting == PrivacySetting.PRIVACY_FULL) &&
                           ((callType== CallType.UNKNOWN) && 
                                   (this.session.getCallState() == CallControlState.INACTIVE.getId()))    
                           ) 
                   ) {
               closeFeature=false;
               String[] labeldata = this.session.getSessionLabels();
               if(labeldata != null && labeldata.length > 0){
                   updateUILabeldata(labeldata);                  
               }
               notifyUpdateToView();
           }
       }
       if(closeFeature){
           // Passes false, but that overload only checks the call id.
           closeFeature(false, callId);
       }
   }
    /**
     * Select feature set.
     *
     * @param state the state
     * @param FeatureSet the feature set
     */
    public void selectFeatureSet(int state, Feature[] FeatureSet) {
        //check call feature status
        boolean callFeatureStatus = true;
        // Answer is enabled by default when the property does not exist.
        if (SystemManager.getPropertyManager().propertyExists("device.callagent.callfeaturesenabled")) {
            callFeatureStatus = ((CallFeaturesProperty)
                                 SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled")).getValue();
        }
        myFeatureSet[0].setEnabled(callFeatureStatus);
        if (FeatureKeyHandler.getInstance().getCcmMode() == 1) {
            myFeatureSet[1].setEnabled(false);
        }
        setDynamicFeatures(getFeatures());
    }
    
    public void closeFeature(boolean implicitCancel) {
        if (!implicitCancel) {
            if (!isRemoved) {
                // An explicit close re-inserts the alert into the call UI once unless it was
                // already removed.
                CallUi.getCallUIModel().insertNewCallAlert(this.session);
            }
        }
        isRemoved = true;
        removeMe();
    }

    public void closeFeature(boolean implicitCancel, int id){
        // Removes the alert only when the id matches this session's call.
        if (this.session.getCallNumber() == id) {
            isRemoved = true;
            removeMe();
        }
    }

    /**
     * Process session related key
     * @param callid - The callid associates to the key event.
     * @param keycode - The key event keycdoe.
     */
    public boolean sessionKeyEvent(int callid, int keycode) {

        // Do nothing for this case.
        return false;
    }

    /**
     * Process a feature related key
     * @param feature - The feature requested.
     */
    public boolean callControlKeyEvent (int feature) {

        // Do nothing for this case.
        return false;
    }

    /**
     * One second timer event.
     */
    public void oneSecondTick() {
    }

    public void sessionListFiltered(int callNumber){
        /* no need to implement for alert dialogs */
    }
    
    public void alertShowing(boolean showing) {
        /* no need to implement for alert dialogs */
    }
    
    /**
     * Turns a checked ClassNotFoundException into an unchecked error that keeps the cause.
     */
    static Class loadClass(final String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
   
    
}
