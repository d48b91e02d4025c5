package cip.xml;

import cip.util.XmlUtil;

import java.util.Vector;

/** An XmlObject representing an XML line info for the Cisco 7900 series.
 Note:  textual data must be encoded to prevent undefined behavior in the XML encoding/
 decoding of the string.  Use the cip.util.XmlUtil methods for this purpose.

 @see cip.util.XmlUtil
*/
public final class XmlLineInfoObject extends XmlObject {
    /**
     * A fixed list of Line slots created by initLines; the setters never grow it, so a line index
     * at or above its size throws ArrayIndexOutOfBoundsException.
     */
    private Vector lines;
    private String prompt;
    private String notify;
    private String status;
    
    /**
     * A single instance shared by all objects of this class and used only for the XML header.
     */
    private static XmlVersionString version = new XmlVersionString();
    
    /** Constructor that initializes with 32 lines. */
    public XmlLineInfoObject() {
        prompt = "";
        notify = "";
        status = "";
        // initialize 32 lines
        initLines(32);
    }
    
    /* Constructor that initializes with the given number of lines.
     Parameter:  lines Integer number of lines to initialize
     **/
    public XmlLineInfoObject(int lines) {
        prompt = "";
        notify = "";
        status = "";
        // A count of zero gives output with no line elements. A negative count makes new Vector
        // throw IllegalArgumentException.
        initLines(lines);
    }
    
    
    private void initLines(int totalLines) {
        // The capacity is presized, and then the list is filled so that every index is already
        // settable.
        lines = new Vector(totalLines);
        for (int i =0; i < totalLines ; i++) {
            lines.addElement(new Line());
        }
    }
    /* Method to set prompt
     Parameter:  promptIn Prompt value to set */
    public void setPrompt(String promptIn) {
        // Prompt and notify are XML-encoded here, but status is stored as given, so callers must
        // encode status themselves.
        prompt = XmlUtil.encode(promptIn);
    }
    
    /* Method to set notify
     Parameter:  notify Notify value to set */
    public void setNotifty(String notify) {
        this.notify = XmlUtil.encode(notify);
    }
    
    /* Method to set status
     Parameter:  status Status value to set */
    public void setStatus(String status) {
        this.status = status;
    }
    
    /* Method to set line button type
     Parameter:  line Line number to set
     Parameter:  lineButtonType Line button type to set */
    public void setLineType(int line, int lineButtonType) {
        ((Line)lines.elementAt(line)).lineButtonType = lineButtonType;
    }
    
    /* Method to set line label
     Parameter:  line Line number to set
     Parameter:  label Label value to set */
    public void setLineLabel(int line, String label) {
        ((Line)lines.elementAt(line)).DN = label;
    }
    
    /* Method to set messageWaiting for given line
     Parameter:  line Line number to set
     Parameter:  messageWaiting messageWaiting value to set */
    public void setLineMessageWaiting(int line, String messageWaiting) {
        ((Line)lines.elementAt(line)).messageWaiting = messageWaiting;
    }
    
    /* Method to set ringer for given line
     Parameter:  line Line number to set
     Parameter:  ringerName Ringer name value to set */
    public void setLineRinger(int line, String ringerName)  {
        ((Line)lines.elementAt(line)).ringerName = ringerName;
    }
    
    /* Method to set text label for given line
     Parameter:  line Line number to set
     Parameter:  text Text to set */
    public void setTextLineLabel(int line, String text) {
        ((Line)lines.elementAt(line)).LineLabel = XmlUtil.encode(text);
    }
    
    /* Method to set icon line state for given line
     Parameter:  line Line number to set
     Parameter:  updateType Update type for line to set
     Parameter:  lineType Line type for line to set */
    public void setLineIconState(int line, int updateType, int lineType) {
        ((Line)lines.elementAt(line)).lineType = lineType;
        // updateType can come from several state families; the first matching id wins, so the
        // order matters if any ids overlap.
        if ( updateType == cip.callagent.CallControlState.INACTIVE.getId()) {
            // Line types 1 and 3 get the plain INACTIVE name, and all other types get the
            // INTERCOM_IDLE name.
            if (lineType != 1 && lineType != 3) {
                ((Line)lines.elementAt(line)).LineIconState = "INTERCOM_IDLE";
            } else {
                //SHARED does not have a state INACTIVE, ICON_IDLE means something else
                ((Line)lines.elementAt(line)).LineIconState = cip.callagent.CallControlState.INACTIVE.toString();
            }
        } else if (updateType == cip.callagent.CallControlState.OFFHOOK.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = cip.callagent.CallControlState.OFFHOOK.toString();
        } else if (updateType == cip.callagent.CallControlState.DIALING.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = cip.callagent.CallControlState.DIALING.toString();
        } else if (updateType == cip.callagent.CallControlState.PROCEEDING.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = cip.callagent.CallControlState.PROCEEDING.toString();
        } else if (updateType == cip.callagent.CallControlState.RINGOUT.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = cip.callagent.CallControlState.RINGOUT.toString();
        } else if (updateType == cip.callagent.CallControlState.RINGIN.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = cip.callagent.CallControlState.RINGIN.toString();
        } else if (updateType == cip.callagent.CallControlState.CONNECTED.getId()) {
            // Only line type 1 reports CONNECTED; every other line type is shown as an intercom
            // connection.
            if (lineType == 1) {
                ((Line)lines.elementAt(line)).LineIconState = cip.callagent.CallControlState.CONNECTED.toString();
            } else {
                ((Line)lines.elementAt(line)).LineIconState = "INTERCOM_CONNECTED";
            }
        } else if (updateType == cip.callagent.CallControlState.REMOTEINUSE.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = cip.callagent.CallControlState.REMOTEINUSE.toString();
        } else if (updateType == cip.callagent.CallControlState.LOCALHOLD.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = cip.callagent.CallControlState.LOCALHOLD.toString();
        } else if (updateType == cip.callagent.CallControlState.REMOTEHOLD.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = cip.callagent.CallControlState.REMOTEHOLD.toString();
        } else if (updateType == cip.callagent.CallControlState.CLAIMED.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = cip.callagent.CallControlState.CLAIMED.toString();
        } else if (updateType == cip.callagent.CallControlState.HOLDREVERTED.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = cip.callagent.CallControlState.HOLDREVERTED.toString();
        } else if (updateType == cip.callagent.CallControlState.PARKED.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = cip.callagent.CallControlState.PARKED.toString();
        } else if (updateType == cip.callagent.CallControlState.PARKREVERTED.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = cip.callagent.CallControlState.PARKREVERTED.toString();
        } else if (updateType ==  cip.callagent.CallControlState.WHISPER.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = "INTERCOM_WHISPER";
        } else if (updateType == cip.callagent.DynamicFeature.STATE_OFF.getId()){
            ((Line)lines.elementAt(line)).LineIconState = "OFF";
        }  else if (updateType == cip.callagent.DynamicFeature.STATE_ON.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = "ON";
        } else if (updateType == cip.snf.BLFStates.IDLE.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = "BLF_IDLE";
        } else if (updateType == cip.snf.BLFStates.UNKNOWN.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = "BLF_UNKNOWN";
        } else if (updateType == cip.snf.BLFStates.IN_USE.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = "BLF_BUSY";
        } else if (updateType == cip.snf.BLFStates.DND.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = "BLF_DND";
        } else if (updateType == cip.snf.BLFStates.ALERTING.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = "BLF_ALERTING";
        } else if (updateType == cip.callagent.ProgrammableLineKeyStates.PLK_GENERIC_NO_STATE.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = "PLK_GENERIC_NO_STATE";
        } else if (updateType == cip.callagent.ProgrammableLineKeyStates.PLK_MOBILITY_NO_STATE.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = "PLK_MOBILITY_NO_STATE";
        } else if (updateType == cip.callagent.ProgrammableLineKeyStates.PLK_HOLD_NO_STATE.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = "PLK_HOLD_NO_STATE";
        } else if (updateType == cip.callagent.ProgrammableLineKeyStates.PLK_CONFERENCE_NO_STATE.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = "PLK_CONFERENCE_NO_STATE";
        } else if (updateType == cip.callagent.ProgrammableLineKeyStates.PLK_TRANSFER_NO_STATE.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = "PLK_TRANSFER_NO_STATE";
        } else if (updateType == cip.callagent.DirectedCallParkStates.IN_USE.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = "BUSY";
        } else if (updateType == cip.callagent.DirectedCallParkStates.ALERTING.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = "ALERTING";
        } else if (updateType == cip.callagent.DirectedCallParkStates.IDLE.getId()) {
            ((Line)lines.elementAt(line)).LineIconState = "IDLE";
        } else {
            ((Line)lines.elementAt(line)).LineIconState = "ON";
        }
    }
    
    /** * XmlObject toXmlString implementation */
    public String toXmlString() {
        // Values are added without further escaping. Only the fields that went through
        // XmlUtil.encode are escaped.
        StringBuffer returnString = new StringBuffer();
        
        returnString.append(version.xmlToString());
        returnString.append("<CiscoIPPhoneLineInfo>"+"\n");
        returnString.append("\t<Prompt>" +prompt+"</Prompt>"+"\n");
        returnString.append("\t<Notify>" +notify+"</Notify>"+"\n");
        returnString.append("\t<Status>" +status+"</Status>"+"\n");
        for (int i=0; i<lines.size();i++)    {
            returnString.append("\t<CiscoIPPhoneLines>"+"\n");
            returnString.append("\t\t<LineType>" +((Line)lines.elementAt(i)).lineButtonType+"</LineType>"+"\n");
            returnString.append("\t\t<lineDirNum>" +((Line)lines.elementAt(i)).DN+"</lineDirNum>"+"\n");
            returnString.append("\t\t<MessageWaiting>" +((Line)lines.elementAt(i)).messageWaiting+"</MessageWaiting>"+"\n");
            // RingerName is written only for lines of type 1, the default type, so ringers set on
            // other types are dropped from the output.
            if (((Line)lines.elementAt(i)).lineType == 1) {
                returnString.append("\t\t<RingerName>" +((Line)lines.elementAt(i)).ringerName+"</RingerName>"+"\n");
            }
            returnString.append("\t\t<LineLabel>" +((Line)lines.elementAt(i)).LineLabel+"</LineLabel>"+"\n");
            returnString.append("\t\t<LineIconState>" +((Line)lines.elementAt(i)).LineIconState+"</LineIconState>"+"\n");
            returnString.append("\t</CiscoIPPhoneLines>"+"\n");
        }
        returnString.append("</CiscoIPPhoneLineInfo>"+"\n");
        return returnString.toString();
    }
    
    private class Line {
        /**
         * Defaults used for lines that were never set: button type 255, empty strings, and line
         * type 1.
         */
        protected int lineButtonType =  255;
        protected String DN  = "";
        protected String messageWaiting = "";
        protected String ringerName = "";
        protected String LineLabel = "";
        protected String  LineIconState  = "";
        protected int lineType  = 1;
        
        public Line() {}
    }
}
