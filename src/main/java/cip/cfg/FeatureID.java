/*
 * Holds integer codes that identify phone features, plus static getters that each return one of
 * those codes. Every field is a static final int and every method returns one of those fields, so
 * the class keeps no state and no call order matters.
 */
package cip.cfg;

/** Constant IDs for features
 */
public final class FeatureID
    {
        public static final int FEATURE_REDIAL = 1;
        public static final int FEATURE_SPEEDDIAL = 2;
        public static final int FEATURE_HOLD = 3;
        public static final int FEATURE_TRANSFER = 4;
        public static final int FEATURE_CFWDALL = 5;
        public static final int FEATURE_LINE = 9;
        /**
         * SK_ANSWER is private, so code outside this class can reach the value 11 only through
         * getANSWERID.
         */
        private static final int SK_ANSWER = 11;
        public static final int FEATURE_DBSETTINGS = 18;
        public static final int FEATURE_PRIVACY = 19;
        public static final int FEATURE_SERVICES = 20;
        public static final int FEATURE_SPEEDDIAL_BLF = 21;
        public static final int FEATURE_DPARK_BLF = 22;
        public static final int FEATURE_ICOM = 23;
        public static final int FEATURE_MCID = 27; //0x1B

        /**
         * Values are not kept in numeric order in this list (104 appears after 143), so check
         * every existing value for a clash before adding a new code.
         */
        public static final int FEATURE_MEETME = 123; //0x7B

        public static final int FEATURE_CONF = 125; //0x7D
        public static final int FEATURE_PARK = 126; //0x7E
        public static final int FEATURE_PICKUP = 127; //0x7F
        public static final int FEATURE_GPICKUP = 128; //0x80
        public static final int FEATURE_MOBILITY = 129; //0x81
        public static final int FEATURE_DND = 130;
        public static final int FEATURE_CONFLIST = 131; //0x83
        public static final int FEATURE_RMVLAST = 132; //0x84
        public static final int FEATURE_QRT = 133; //0x85
        public static final int FEATURE_CALLBACK = 134; //0x86
        public static final int FEATURE_OPICKUP = 135; //0x87

        public static final int FEATURE_NEWCALL = 137; //0x89
        public static final int FEATURE_ENDCALL = 138; //0x8A
        public static final int FEATURE_HLOG = 139; //0x8B

        public static final int FEATURE_ALLCALLS = 140; //0x8C
        public static final int FEATURE_ANS_OLDEST = 141; //0x8D
        public static final int FEATURE_ALERTINGCALLS = 142; //0x8E

        public static final int FEATURE_QSTATUS = 143;

        public static final int FEATURE_CME_CONF = 104;
        /**
         * Codes 192 through 198 form one unbroken run; a new code placed in that range would
         * collide with an existing one.
         */
        public static final int FEATURE_LOCAL_SERVICES = 192;
        public static final int FEATURE_SETTINGS = 193;
        public static final int FEATURE_MESSAGES = 194;
        
        public static final int FEATURE_DIRECTORIES = 195;      
        public static final int FEATURE_INFO = 196;
        public static final int FEATURE_APPMENU = 197;
        public static final int FEATURE_HEADSET = 198;


        /** This is used for representing "No features assigned" */
        public static final int FEATURE_NONE = 255;

        /**
         * Each getter returns its constant unchanged, so code that reads the field and code that
         * calls the getter always see the same number.
         */
        public static int getSpeedDialID()
            {
                return FEATURE_SPEEDDIAL;
            }

        public static int getLineID()
            {
                return FEATURE_LINE;
            }

        public static int getPrivacyID()
            {
                return FEATURE_PRIVACY;
            }

        public static int getURLServiceID()
            {
                return FEATURE_SERVICES;
            }

        public static int getBLFSpeedDialID()
            {
                return FEATURE_SPEEDDIAL_BLF;
            }

        public static int getDParkID()
            {
                return FEATURE_DPARK_BLF;
            }

        public static int getIntercomID()
            {
                return FEATURE_ICOM;
            }

        public static int getDNDID()
            {
                return FEATURE_DND;
            }

        /**
         * Unlike the other getters, this one returns the private SK_ANSWER code rather than a
         * FEATURE_ constant.
         */
        public static int getANSWERID()
            {
                return SK_ANSWER;
            }
    }
