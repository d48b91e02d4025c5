/*
 * Decides whether three features are on: b2b conference, join transfer across line and swap. The
 * answers live in static arrays shared by every instance and caller. setSISVersion, called on any
 * instance, records the mode and rewrites all three flags. In CME mode it compares the given
 * version with each feature's minimum; in any other mode it sets every flag true. The static
 * queries only read those flags, so until setSISVersion runs they return false, the boolean array
 * default.
 */
package cip.sessionmgr.impl;

import cip.logger.Level;
import cip.sessionmgr.constant.SessionProviderIF;
import cip.sessionmgr.impl.util.TraceDefaults;

public class FeaturePolicyHandler  {

    public static final int    SIS_B2B_CONF = 0; 
    public static final int    SIS_JOIN_TRANSFER_ACROSS_LINE = 1;
    public static final int    SIS_SWAP = 2;

    /**
     * This is the highest valid feature index. Arrays are sized to one more, which is 3, and loops
     * run up to and including it. A new feature needs this raised, a name added and a minimum set
     * in the static block.
     */
    public static final int MAX_SIS_CONTROLLABLE_FEATURES = 2;
    public static final int SIS_FEATURE_COUNT = MAX_SIS_CONTROLLABLE_FEATURES + 1;

    public static final String[] getSISFeatureName = {
        "b2b conference",
        "join transfer across line",
        "swap",
    };

    private static boolean[] allowedFeature = new boolean[MAX_SIS_CONTROLLABLE_FEATURES+1];
    
    /**
     * Per-feature minimums are used only in CME mode. Each one is UNDEFINED, whose three parts are
     * Integer.MAX_VALUE. For version 4.1.0, isLessThen sees 4 < MAX_VALUE, so the feature is set
     * false.
     */
    private static FeaturePolicyHandler.SISVersion[] minFeatureSISArray = new FeaturePolicyHandler.SISVersion[MAX_SIS_CONTROLLABLE_FEATURES+1];
    
    static {
        minFeatureSISArray[SIS_B2B_CONF] = FeaturePolicyHandler.SISVersion.UNDEFINED;
        minFeatureSISArray[SIS_JOIN_TRANSFER_ACROSS_LINE] = FeaturePolicyHandler.SISVersion.UNDEFINED;
        minFeatureSISArray[SIS_SWAP] = FeaturePolicyHandler.SISVersion.UNDEFINED;
    }

    private SISVersion sisVersion = null;
    private static String sisMode = "";

    public static boolean isB2BConfEnabled() {
        return allowFeature(SIS_B2B_CONF);
    }
        
    public static boolean isJoinTransferAcrossLineEnabled() {
        return allowFeature(SIS_JOIN_TRANSFER_ACROSS_LINE);
    }
        
    public static boolean isSwapEnabled() {
        return allowFeature(SIS_SWAP);
    }

    /**
     * An index outside 0 to 2 returns false instead of throwing. Only an index in range is traced
     * and looked up.
     */
    public static boolean allowFeature(int sisFeature) {
        if(sisFeature >= 0 && sisFeature <= MAX_SIS_CONTROLLABLE_FEATURES) {
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug((featurePolicyHandlerClass == null ? (featurePolicyHandlerClass = classForName("cip.sessionmgr.impl.FeaturePolicyHandler")) : featurePolicyHandlerClass).getName()," ",
                                      new StringBuffer().append("feature [").append(getSISFeatureName[sisFeature]).append("] = ").append(allowedFeature[sisFeature]).toString());
            return allowedFeature[sisFeature]; 
        } else {
            return false;
        }
    }

    private void enableAllSisFeatures() {
        if(TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug((featurePolicyHandlerClass == null ? (featurePolicyHandlerClass = classForName("cip.sessionmgr.impl.FeaturePolicyHandler")) : featurePolicyHandlerClass).getName()," ",
                                  "enable all sis features");
        for(int i = 0; i <= MAX_SIS_CONTROLLABLE_FEATURES; i++) {
            allowedFeature[i] = true;
        }
    } 
    
    private void enableCMESISFeatures(SISVersion sisVersion) {
        for (int i = 0; i <= MAX_SIS_CONTROLLABLE_FEATURES; i++) {
            // A feature is allowed when the version equals or exceeds its minimum, which is the
            // negation of isLessThen.
            allowedFeature[i] = !sisVersion.isLessThen(minFeatureSISArray[i]);
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug((featurePolicyHandlerClass == null ? (featurePolicyHandlerClass = classForName("cip.sessionmgr.impl.FeaturePolicyHandler")) : featurePolicyHandlerClass).getName()," ",
                                      new StringBuffer().append("update sis feature [").append(getSISFeatureName[i]).append("] = ").append(allowedFeature[i]).toString());
        }
    }
    
    public static boolean isCME() {
        // equals is called on the constant, so a null mode gives false instead of an exception.
        return SessionProviderIF.REQ_SUPP_PARAM_CISCO_CME_SISTAG.equals(sisMode);
    }

    /**
     * The static mode is stored before isCME reads it, so the branch follows the new mode. The
     * version parts are used only in CME mode.
     */
    public void setSISVersion(String mode, int major, int minor, int addtnl) {
        sisMode = mode;
        if (isCME()) {
            enableCMESISFeatures(new SISVersion(major, minor, addtnl));
        } else {
            enableAllSisFeatures();
        }
    }
    
    public static final class SISVersion {
        private int major = 0;
        private int minor = 0;
        private int addtnl = 0;
        
        public static final SISVersion UNDEFINED = new SISVersion(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
        
        SISVersion(int major, int minor, int addtnl) {
            this.major = major;
            this.minor = minor;
            this.addtnl = addtnl;
        }
        
        public int getMajor() {
            return major;
        }
        public int getMinor() {
            return minor;
        }
        public int getAddtnl() {
            return addtnl;
        }
        
        public String toString() {
            return new StringBuffer().append(major).append(".").append(minor).append(".").append(addtnl).toString();
        }
        
        public boolean equals(Object obj){
            if (this == obj) return true;
            if (obj instanceof SISVersion){
                SISVersion oth = (SISVersion) obj;
                if(major == oth.getMajor() && minor == oth.getMinor() && addtnl == oth.getAddtnl()) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }
        
        /**
         * Compares major, then minor, then addtnl, and decides at the first part that differs. For
         * example, 3.2.9 against 3.4.0 stops at minor and returns true. Equal versions return
         * false.
         */
        public boolean isLessThen(SISVersion oth) {
            if ( major != oth.getMajor() ) {
                return major < oth.getMajor();
            }

            if ( minor != oth.getMinor() ) {
                return minor < oth.getMinor();
            }

            return addtnl < oth.getAddtnl();
        }
    }

    static Class featurePolicyHandlerClass;

    /**
     * Resolves a class by name for the trace calls and wraps ClassNotFoundException in a
     * NoClassDefFoundError that carries it as the cause. The callers cache the result in
     * featurePolicyHandlerClass.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw(NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
        }
    }
}
