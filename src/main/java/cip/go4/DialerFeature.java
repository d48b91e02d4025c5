package cip.go4;

import cip.app.ApplicationFeature;
import cip.callagent.LineProperty;
import cip.props.InvalidPropertyNameException;
import cip.props.NoSuchPropertyException;
import cip.sys.SystemManager;

/**
 * Dialer feature
 */
public final class DialerFeature extends ApplicationFeature 
{
    /**
     * Creates a new <code>DialerFeature</code> for the specified number that
     * is dialed on the default line instance of the default DN.
     *
     * @param dialNumber the number to call/dial
     */
    public DialerFeature( String dialNumber )
    {
        // An empty DN makes the dial use the default DN.
        this("", dialNumber);
    }
    
    /**
     * Creates a new <code>DialerFeature</code> for the specified number that
     * is dialed on the default line instance of the specified DN.
     *
     * @param dn the DN to be used in the dial operation
     * @param dialNumber the number to call/dial
     */
    public DialerFeature( String dn, String dialNumber )
    {
        // Line instance 0 makes the dial use the default line instance.
        this(dn, dialNumber, 0);        
    }    
    
    /**
     * Creates a new <code>DialerFeature</code> for the specified number that
     * is dialed on the specified line instance of the specified DN.
     *
     * @param dn the DN to be used in the dial operation
     * @param dialNumber the number to call/dial
     * @param lineInstance the line instance that is used in the dial operation.
     */
    public DialerFeature( String dn, String dialNumber, 
                          int lineInstance )
    {
        // The text is empty, the feature is visible and the tag is 0; the dial target travels only
        // in the data object.
        super("", true, 0, 
              new DialerFeatureData(dn, dialNumber, lineInstance));
    }    
    
    /**
     * Sets external app information.
     *
     * @param externalAppId external app ID
     * @param useExternalAppUI useExternalAppUI
     * @param audibleFeedback audibleFeedback
     */
    public void setExternalAppInfo(String externalAppId,
                                  int useExternalAppUI,
                                  int audibleFeedback)
    {
        // The data is always a DialerFeatureData, because every constructor passes one to the
        // superclass.
        DialerFeatureData data = (DialerFeatureData) getData();
        data.externalAppId = externalAppId;
        data.useExternalAppUI = useExternalAppUI;
        // sendDigitsUri is not reset here, so an earlier setExternalSendDigitsInfo call stays in
        // effect.
        data.audibleFeedback = audibleFeedback;
    }
    
    /**
     * Sets external app information.
     *
     * @param externalAppId external app ID
     * @param audibleFeedback audibleFeedback
     */
    public void setExternalSendDigitsInfo(String externalAppId, int audibleFeedback)
    {
        DialerFeatureData data = (DialerFeatureData) getData();
        data.externalAppId = externalAppId;
        data.audibleFeedback = audibleFeedback;
        // useExternalAppUI is not touched here and keeps its earlier or default value.
        data.sendDigitsUri = true;
    }
    
    /**
     * Gets the DN associated with the specified line instance.
     *
     * @param lineInstance the line instance to be queried
     *
     * @return The DN for the specified line instance.  If no such line
     *         instance exists, the empty string is returned.
     */
    public static String instanceToDn(int lineInstance)
    {
        String dn;
        LineProperty lineProp;
        
        try
        {
            lineProp = (LineProperty) SystemManager.getPropertyManager().
                                      getProperty(LineProperty.createPropertyName(lineInstance));
            // Both failures below return "" rather than throwing, so callers cannot tell a missing
            // line from a bad instance.
            dn = lineProp.getDn();
        }
        catch (NoSuchPropertyException nspE)
        {
            // No such DN.
            dn = "";
        }
        catch (InvalidPropertyNameException ipeE)
        {
            // No such instance; programmer's error.
            dn = "";
        }
        
        return dn;
    }
    
    /**
     * Helper class for internal use only.
     */
    public static final class DialerFeatureData
    {
        /** The DN associated with the desired line for the call; value of "" means use
         *  default DN */
        public final String dn;
        
        /** number to dial */
        public final String dialNumber;
        
        /** External Application ID */
        public String externalAppId;
        
        /** Use External Application UI */
        public int useExternalAppUI;
               
        /** Audible Feedback */
        public int audibleFeedback;
        
        /** Send digits URI */
        public boolean sendDigitsUri;
        
        /** The line instance associated with the desired line for the call;
         *  value of 0 means use default line instance.
         */
        public final int lineInstance;
        
        /** Creates the DialerFeatureData.
         *
         *  @param dn DN to use for call.
         *  @param dialNumber number to dial.
         *  @param lineInstance line instance to use for call.
         *
         *  @pre     dn != null
         *  @invar   dn != null
         *
         *  @pre     dialNumber != null
         *  @invar   dialNumber != null
         */ 
        private DialerFeatureData(String dn, String dialNumber, int lineInstance)
        {
            // Defaults give no external app, no external UI, audible feedback on (1) and a normal
            // dial rather than sending digits.
            externalAppId = "";
            useExternalAppUI = 0;
            audibleFeedback = 1;
            sendDigitsUri = false;
            this.dn = dn;
            this.dialNumber = dialNumber;
             
            this.lineInstance = lineInstance;
        }
    }    
}
