/*
 * Builds an informational alarm reporting the device's CTL and ITL state together with a
 * caller-supplied update result, in two forms: a flat name=value text line and an XML document.
 * Both getAlarmText and getAlarmXml fetch the same trust-list property from the system property
 * manager on each call and run the same selection over its entries. As a result, the two outputs
 * carry the same fields in the same order and differ only in framing. Device name and addresses
 * come from fields inherited from CommonAlarm.
 */
package cip.logger;

import cip.sec.CtlInfoProperty;
import cip.sys.SystemManager;

public class TLInfoAlarm extends CommonAlarm {

    /**
     * Status code supplied by the creator; it is appended unchanged as the last StatusCode field
     * of both outputs and is not read anywhere else.
     */
    private int updateResult;

    public TLInfoAlarm(int updateResult) {
        super();
        this.updateResult = updateResult;
    }

    public String getAlarmName() {
        return "DeviceTLInfo";
    }

    public String getAlarmSeverity() {
        return "INFORMATIONAL_ALARM";
    }

    /**
     * Returns the alarm name, then device identity, CTL signature and TFTP server, ITL signature
     * and TFTP server, and finally the status code. Each list contributes either its hash plus at
     * most one server subject, or the fixed Not Installed and N/A pair.
     */
    public String getAlarmText() {
        StringBuffer alarmString = new StringBuffer();

        CtlInfoProperty ctlProp = (CtlInfoProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.settings.security.ctlinfo");

        // build CTL/ITL information
        alarmString.append(getAlarmName());
        alarmString.append(" DeviceName=" + deviceName);
        alarmString.append(" IPv4Address=" + ipv4Address);
        alarmString.append(" IPv6Address=" + ipv6Address);

        if (true == ctlProp.isCtlInstalled()) {
            alarmString.append("CTL_Signature=" + ctlProp.getCtlHash());

            // role 3 is an explicit TFTP server, role 2 an implicit one used as fallback
            boolean invalidImplicitServer = false;
            boolean tftpServerFound = false;
            int implicitTFTPIndex = 0;
            // Entries with role 0 or -1, or whose cert flag is false, are skipped. The first role
            // 3 entry wins at once; otherwise the first role 2 entry is kept as a fallback. For
            // roles 2, 1, 3 (all with certs), index 2 is reported and the loop stops. For roles 1,
            // 2, 2, index 1 is reported after the loop. If neither role is found, no
            // CTL_TFTP_Server field is written at all.
            for (int ii = 0; ii < ctlProp.getCtlCount(); ++ii) {
                int role = ctlProp.getCtlItemRole(ii);
                if (0 != role && -1 != role
                        && true == ctlProp.getCtlItemCert(ii)) {

                    if (3 == role) {
                        alarmString.append("CTL_TFTP_Server="
                                + ctlProp.getFirstTLSubjectName(true, ii));
                        tftpServerFound = true;
                        break;
                    } else if (2 == role
                            && false == invalidImplicitServer) {
                        // Setting the flag closes this branch, so later role 2 entries cannot
                        // replace the first index recorded.
                        invalidImplicitServer = true;
                        implicitTFTPIndex = ii;
                    }
                }
            }

            // Reached only as the fallback: the break above leaves tftpServerFound true, which
            // stops a second server field being written.
            if (true == invalidImplicitServer && false == tftpServerFound) {
                alarmString.append("CTL_TFTP_Server="
                        + ctlProp.getFirstTLSubjectName(true, implicitTFTPIndex));
            }

        } else {
            alarmString.append("CTL_Signature=Not Installed");
            alarmString.append("CTL_TFTP_Server=N/A");
        }

        // Same selection as the CTL block, applied to the ITL entries; getFirstTLSubjectName
        // receives false here where the CTL block passes true.
        if (true == ctlProp.isItlInstalled()) {
            alarmString.append("ITL_Signature=" + ctlProp.getItlHash());

            boolean invalidImplicitServer = false;
            boolean tftpServerFound = false;
            int implicitTFTPIndex = 0;
            for (int ii = 0; ii < ctlProp.getItlCount(); ++ii) {
                int role = ctlProp.getItlItemRole(ii);
                if (0 != role && -1 != role
                        && true == ctlProp.getItlItemCert(ii)) {

                    if (3 == role) {
                        alarmString.append("ITL_TFTP_Server="
                                + ctlProp.getFirstTLSubjectName(false, ii));
                        tftpServerFound = true;
                        break;
                    } else if (2 == role
                            && false == invalidImplicitServer) {
                        invalidImplicitServer = true;
                        implicitTFTPIndex = ii;
                    }
                }
            }

            if (true == invalidImplicitServer && false == tftpServerFound) {
                alarmString.append("ITL_TFTP_Server="
                        + ctlProp.getFirstTLSubjectName(false, implicitTFTPIndex));
            }

        } else {
            alarmString.append("ITL_Signature=Not Installed");
            alarmString.append("ITL_TFTP_Server=N/A");
        }

        // build result status
        alarmString.append("StatusCode=" + updateResult);
        return alarmString.toString();
    }

    /**
     * Produces the same fields as getAlarmText, each as a String element whose name attribute is
     * the field name. These are wrapped in an XML declaration, an x-cisco-alarm root, an Alarm
     * element named DeviceTLInfo and a ParameterList. The alarm name is written literally here
     * rather than taken from getAlarmName, so changing one does not change the other.
     */
    public String getAlarmXml() {
        StringBuffer xmlString = new StringBuffer();

        CtlInfoProperty ctlProp = (CtlInfoProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.settings.security.ctlinfo");

        // build xml header
        xmlString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xmlString.append("<x-cisco-alarm>\n");
        xmlString.append("<Alarm Name=\"DeviceTLInfo\">\n");
        xmlString.append("<ParameterList>\n");

        // build CTL/ITL information
        xmlString.append("<String name=\"DeviceName\">" + deviceName
                + "</String>\n");
        xmlString.append("<String name=\"IPv4Address\">" + ipv4Address
                + "</String>\n");
        xmlString.append("<String name=\"IPv6Address\">" + ipv6Address
                + "</String>\n");

        if (true == ctlProp.isCtlInstalled()) {
            xmlString.append("<String name=\"CTL_Signature\">"
                    + ctlProp.getCtlHash() + "</String>\n");

            boolean invalidImplicitServer = false;
            boolean tftpServerFound = false;
            int implicitTFTPIndex = 0;
            // Mirrors the CTL selection in getAlarmText: the first role 3 entry with a cert is
            // written and ends the loop, else the first role 2 entry is written after it. Any
            // change to this rule must be made in both methods to keep the two outputs consistent.
            for (int ii = 0; ii < ctlProp.getCtlCount(); ++ii) {
                int role = ctlProp.getCtlItemRole(ii);
                if (0 != role && -1 != role
                        && true == ctlProp.getCtlItemCert(ii)) {

                    if (3 == role) {
                        xmlString.append("<String name=\"CTL_TFTP_Server\">"
                                + ctlProp.getFirstTLSubjectName(true, ii)
                                + "</String>\n");
                        tftpServerFound = true;
                        break;
                    } else if (2 == role
                            && false == invalidImplicitServer) {
                        invalidImplicitServer = true;
                        implicitTFTPIndex = ii;
                    }
                }
            }

            if (true == invalidImplicitServer && false == tftpServerFound) {
                xmlString.append("<String name=\"CTL_TFTP_Server\">"
                        + ctlProp.getFirstTLSubjectName(true, implicitTFTPIndex)
                        + "</String>\n");
            }

        } else {
            xmlString.append("<String name=\"CTL_Signature\">"
                    + "Not Installed" + "</String>\n");
            xmlString.append("<String name=\"CTL_TFTP_Server\">" + "N/A"
                    + "</String>\n");
        }

        if (true == ctlProp.isItlInstalled()) {
            xmlString.append("<String name=\"ITL_Signature\">"
                    + ctlProp.getItlHash() + "</String>\n");

            boolean invalidImplicitServer = false;
            boolean tftpServerFound = false;
            int implicitTFTPIndex = 0;
            // Same rule for the ITL entries, again mirrored from getAlarmText.
            for (int ii = 0; ii < ctlProp.getItlCount(); ++ii) {
                int role = ctlProp.getItlItemRole(ii);
                if (0 != role && -1 != role
                        && true == ctlProp.getItlItemCert(ii)) {

                    if (3 == role) {
                        xmlString.append("<String name=\"ITL_TFTP_Server\">"
                                + ctlProp.getFirstTLSubjectName(false, ii)
                                + "</String>\n");
                        tftpServerFound = true;
                        break;
                    } else if (2 == role
                            && false == invalidImplicitServer) {
                        invalidImplicitServer = true;
                        implicitTFTPIndex = ii;
                    }
                }
            }

            if (true == invalidImplicitServer && false == tftpServerFound) {
                xmlString.append("<String name=\"ITL_TFTP_Server\">"
                        + ctlProp.getFirstTLSubjectName(false, implicitTFTPIndex)
                        + "</String>\n");
            }

        } else {
            xmlString.append("<String name=\"ITL_Signature\">"
                    + "Not Installed" + "</String>\n");
            xmlString.append("<String name=\"ITL_TFTP_Server\">" + "N/A"
                    + "</String>\n");
        }

        // build result status
        xmlString.append("<String name=\"StatusCode\">" + updateResult
                + "</String>\n");

        // build xml footer
        xmlString.append("</ParameterList>\n");
        xmlString.append("</Alarm>\n");
        xmlString.append("</x-cisco-alarm>\n");
        return xmlString.toString();
    }

}
