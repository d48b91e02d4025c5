/*
 * Keeps a static table of on/off flags, one per feature, that callers read through the
 * is...Enabled methods and allowFeature; setSISVersion fills the table in. setSISVersion records a
 * mode string. When that string equals the X-cisco-cme-sis- tag, each feature is turned on only if
 * the given version is not below that feature's entry in minFeatureSISArray; for any other mode
 * every feature is turned on. All state is static and shared by every caller, and until
 * setSISVersion runs every flag is false, so every query returns false. SISVersion is the value
 * type used for the three-part comparison.
 */
package cip.sipcc;

import cip.logger.Level;

/**
 * This class is responsible for feature enable / disable based on SIS version
 */

public final class FeatureController
{
    // Constants
    /////////////

    public static final int SIS_B2B_CONF = 0;
    /**
     * Feature ids are also indexes into allowedFeature, minFeatureSISArray and getSISFeatureName,
     * so they must stay contiguous from 0 and in the same order as those arrays.
     */
    public static final int SIS_JOIN_TRANSFER_ACROSS_LINE = 1;
    public static final int SIS_SWAP = 2;
    public static final int SIS_CFWD_ANY_LINE = 3;
    public static final int SIS_ABBR_DIAL = 4;
    public static final int SIS_URI_DIAL = 5;

    public static final int MAX_SIS_CONTROLLABLE_FEATURES = 5;

    /** The number of features that we track support state for. */
    public static final int SIS_FEATURE_COUNT = 6;

    /**
     * isCME compares the stored mode with this exact value, including the trailing hyphen; only an
     * exact match selects version-gated enabling.
     */
    public static final String REQ_SUPP_PARAM_CISCO_CME_SISTAG ="X-cisco-cme-sis-";

    /** Name of each of the features that we track, in order. Diag only */
    public static final String [] getSISFeatureName = {

            "b2b conference",
            "join transfer across line",
            "swap",
            "cfwd to any line",
            "abbr dial",
            "uri dial"
    };

    // Fields
    //////////////

    /** Feature enabled status. */
    private static boolean[] allowedFeature = new boolean [SIS_FEATURE_COUNT];

    /** Feature  minimum  required  version . */
    private static SISVersion[] minFeatureSISArray = 
    {
        SISVersion.UNDEFINED,
        SISVersion.UNDEFINED,
        SISVersion.UNDEFINED,
        SISVersion.UNDEFINED,
        SISVersion.UNDEFINED,
        SISVersion.UNDEFINED
    };
    
    /** Store the SIS Version supported by this Phone */
    private SISVersion sisVersion = null;
    
    /**
     * Starts empty, so isCME is false until setSISVersion stores a mode; each setSISVersion call
     * replaces it.
     */
    private static String sisMode = "";


    // -------------------------------- SisVersion

    public static final class SISVersion
    {
        /**
         * Every part is Integer.MAX_VALUE, and this is the minimum for every feature, so in CME
         * mode a feature turns on only for version MAX_VALUE.MAX_VALUE.MAX_VALUE; for example,
         * 8.1.0 gives isLessThen true and the feature stays off.
         */
        public static final SISVersion UNDEFINED = new SISVersion(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
        private int major = 0;
        private int minor = 0;
        private int addtnl = 0;
        /**
         * Package-private and unchecked, so code outside this package gets versions only through
         * UNDEFINED, and negative parts are kept as given.
         */
        SISVersion(int major,int minor, int addtnl)
        {
            this.major =major;
            this.minor =minor;
            this.addtnl =addtnl;

        }
        public int getMajor(){ return major; }
        public int getMinor(){ return minor; }
        public int getAddtnl(){ return addtnl; }
        public String toString()
        {
            // Dotted form major.minor.addtnl, for example 8.1.0.
            return (new StringBuffer()).append(major).append(".").append(minor).append(".").append(addtnl).toString(); 
        }
        /**
         * Equal only when all three parts match; null and non-SISVersion arguments fail the
         * instanceof test and give false.
         */
        public boolean equals(Object obj)
        {
             if(this == obj)
                     return true;

             if(obj instanceof SISVersion)
             {
                   SISVersion sv = (SISVersion)obj;
                   if(major ==sv.getMajor() && minor == sv.getMinor()&&  addtnl == sv.getAddtnl())
                   return true;
             }
             return false;
        }
        
        /**
         * Compares part by part, and the first part that differs decides, so 2.0.0 is less than
         * 10.0.0 and 3.5.9 is less than 3.6.0. Equal versions give false, which is why callers
         * negate the result to mean "at least". A null argument throws NullPointerException at
         * getMajor.
         */
        public boolean isLessThen(SISVersion sv)
        {
            if(major != sv.getMajor())
                return major < sv.getMajor();
            
            if(minor!= sv.getMinor())
                return minor< sv.getMinor();
            
            return addtnl< sv.getAddtnl();               
            
        }
         
    }

    // -------------------------------- Public API

    public static boolean isB2BConfEnabled()
    {
        return allowFeature(SIS_B2B_CONF);
    }

    public static boolean isJoinTransferAcrossLineEnabled()
    {
        return allowFeature(SIS_JOIN_TRANSFER_ACROSS_LINE);
    }

    public static boolean isSwapEnabled()
    {
        return allowFeature(SIS_SWAP);
    }

    public static boolean isCFwdAnyLineEnabled()
    {
        return allowFeature(SIS_CFWD_ANY_LINE);
    }

    public static boolean isAbbrDialEnabled()
    {
        return allowFeature(SIS_ABBR_DIAL);
    }

    public static boolean isUriDialEnabled()
    {
        return allowFeature(SIS_URI_DIAL);
    }

    /**
     * Ids outside 0 to SIS_FEATURE_COUNT-1 return false without logging rather than throwing:
     * allowFeature(6) is false, while allowFeature(2) returns the swap flag.
     */
    public static boolean allowFeature(int feature)
    {
        boolean allow = false;

        if(feature>=0 && feature<= SIS_FEATURE_COUNT-1)
        {
            allow = allowedFeature[feature];
            // The level check comes first so the debug string is only built when DEBUG tracing is
            // on.
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(FeatureController.class.getSimpleName()," ", "feature [" +getSISFeatureName[feature] +"] = " + allow);
        }
        return allow;
    }
     
    /**
     * Sets every flag to true whatever the version; setSISVersion uses it for any mode other than
     * the CME tag.
     */
    private static void enableAllSisFeatures()
    {
        if(TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.tr.debug(FeatureController.class.getSimpleName(), " ", "enable all sis features");
        
        for(int index = SIS_FEATURE_COUNT -1; index >=0; index--)
            allowedFeature[index] =true;
    }
    /**
     * Recomputes every flag from scratch, so a later call with a lower version can turn features
     * off again.
     */
    private static void enableCMESISFeatures(SISVersion sisVersion)
    {
        // Update all the fields
        for(int feature=0; feature<FeatureController.SIS_FEATURE_COUNT; feature++)
        {
            // A feature is on when the version is equal to or above its minimum: 9.0.0 against a
            // minimum of 8.5.0 makes isLessThen false, so the flag is true.
            allowedFeature[feature] = !sisVersion.isLessThen(minFeatureSISArray[feature]);
            
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(FeatureController.class.getSimpleName(), " ", "update sis feature ["+getSISFeatureName[feature] +"] = " + allowedFeature[feature]);
        }        
    }

    public static boolean isCME()
    {
    	// equals is called on the constant, so a null mode gives false instead of throwing.
    	return REQ_SUPP_PARAM_CISCO_CME_SISTAG.equals(sisMode);
    }

    /**
     * The mode must be stored first because isCME reads the static field. Outside CME mode,
     * including a null mode, the version numbers are ignored and everything is enabled.
     */
    public static void setSISVersion(String sisMode, int major, int minor, int addtnl)
    {
        FeatureController.sisMode = sisMode;


        if(isCME())
        {
            SISVersion sisVersion = new SISVersion(major , minor, addtnl);
            enableCMESISFeatures(sisVersion);
        }else
        {
            enableAllSisFeatures();
        }
    }


}
