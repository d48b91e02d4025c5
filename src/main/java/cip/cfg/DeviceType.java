package cip.cfg;

import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.xml.XmlDefaultConfigObject;

/** This class is used to tell the caller what the device type is.
 *  0 = UNKNOWN
 */
public class DeviceType
    {
        /** CP-8841 */
        private static final String CP_8841 = "CP-8841";
        private static final String DESC_CP_8841 = "Cisco IP Phone 8841, Global";

        /** CP-8851 */
        private static final String CP_8851 = "CP-8851";
        private static final String DESC_CP_8851 = "Cisco IP Phone 8851, Global";

        /** CP-8851NR */
        private static final String CP_8851NR = "CP-8851NR";
        private static final String DESC_CP_8851NR = "Cisco IP Phone 8851NR, Global";

        /** CP-8861 */
        private static final String CP_8861 = "CP-8861";
        private static final String DESC_CP_8861 = "Cisco IP Phone 8861, Global";

        private static final String CP_8811 = "CP-8811";
        private static final String DESC_CP_8811 = "Cisco IP Phone 8811, Global";

        /**
         * Gets the device type from the model number
         * @return int The device type
         */
        static final int getDeviceType()
            {
                /** Get the model number. */
                final StringProperty modProp =
                    (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
                // The model string is matched by substring, so extra text around the product
                // number still matches; a missing property or null value fails here with an
                // exception rather than returning 0.
                final String model = modProp.getValue();

                // CP-8841
                if (model.indexOf("8841") != -1)
                    {
                        // Each model maps to a fixed numeric type code; callers get 0 when none of
                        // the substrings match.
                        return 0x238;
                    }
                // CP-8851NR is checked before CP-8851 since both contain "8851"
                else if (model.indexOf("8851NR") != -1)
                    {
                        // Must stay ahead of the plain "8851" test, since "CP-8851NR" also
                        // contains "8851" and would otherwise return the 8851 code.
                        return 0x8D88;
                    }

                // CP-8851
                else if (model.indexOf("8851") != -1)
                    {
                        return 0x239;
                    }

                // CP-8861
                else if (model.indexOf("8861") != -1)
                    {
                        return 0x23A;
                    }
                else if (model.indexOf("8811") != -1)
                    {
                        // Checked last, so a model string that also contains one of the earlier
                        // numbers resolves to that earlier model instead.
                        return 0x8F3E;
                    }


                /** No matching device type found */
                return 0;
            }

        /**
         * Gets the device loadID that is used as prefix in cnf files.
         * @return String The device load id
         */
        static final String getLoadId(final XmlDefaultConfigObject xmlConfig)
            {

                /** Get the model number. */
                final StringProperty modProp =
                    (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
                // Same substring matching and order as getDeviceType, so both methods agree on
                // which model a string names.
                final String model = modProp.getValue();

                /* parse the model and return the corresponding device image.
                 * There might be extraneous information coming in the device model
                 * Just do a string compare to the product type
                 */
                // CP-8841
                if (model.indexOf("8841") != -1)
                    {
                        return xmlConfig.loadIdBigeasy41;
                    }
                // CP-8851NR
                if (model.indexOf("8851NR") != -1)
                    {
                        // Must precede the "8851" test below for the same reason as in
                        // getDeviceType; the leading "if" instead of "else if" is harmless because
                        // the branch above returns.
                        return xmlConfig.loadIdBigeasy51NR;
                    }
                // CP-8851
                else if (model.indexOf("8851") != -1)
                    {
                        return xmlConfig.loadIdBigeasy51;
                    }
                // CP-8861
                else if (model.indexOf("8861") != -1)
                    {
                        return xmlConfig.loadIdBigeasy61;
                    }
                else if (model.indexOf("8811") != -1)
                    {
                        // Returns whatever load id the config object holds for this model, which
                        // may itself be empty or null.
                        return xmlConfig.loadIdBigeasy11;
                    }

                /**
                 *  We got here means there is no matching case. so return empty string
                 */
                return "";

            }

        /** This method checks the device name and returns the appropriate
         * description.
         * @param deviceName  Name of the device
         * @return String The device description corresponding to that
         */
        static final String getDeviceDescription(final String deviceName)
            {
                // Matching here is exact apart from case, unlike the substring tests above, so
                // "CP-8851NR" never matches CP_8851; a null name throws.
                if (deviceName.equalsIgnoreCase(CP_8841))
                    return DESC_CP_8841;
                if (deviceName.equalsIgnoreCase(CP_8851))
                    return DESC_CP_8851;
                if (deviceName.equalsIgnoreCase(CP_8851NR))
                    return DESC_CP_8851NR;
                if (deviceName.equalsIgnoreCase(CP_8861))
                    return DESC_CP_8861;
                if (deviceName.equalsIgnoreCase(CP_8811))
                    return DESC_CP_8811;

                // Unknown names yield an empty description rather than null.
                return "";
            }

        /**
         * Get the directory where logs are stored
         * @return String The directory
         */
        public static final String getLogSaveDir()
            {
                // Fixed path with a trailing slash, so callers can append a file name directly.
                return "/cisco/logsave/";
            }

    }
