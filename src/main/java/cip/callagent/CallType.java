package cip.callagent;

import cip.io.FileWriter;
import cip.util.StringEnum;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableImpl;

/** Represents the kind of call.
  */
public class CallType extends StringEnum implements XmlFrameable {

    /** Enumeration to indicate the direction of the call could not be determined
      */
    public static final CallType UNKNOWN = new CallType("UNKNOWN");

    /** Enumeration to indicate an inbound call.
      */
    public static final CallType INBOUND = new CallType("INBOUND");

    /** Enumeration to indicate an outbound call.
      */
    public static final CallType OUTBOUND = new CallType("OUTBOUND");

    /** Enumeration to indicate forwarded call.
      */
    public static final CallType FORWARD = new CallType("FORWARD");

    /**
     * Private, so only the four constants exist.
     */
    private CallType(String aLabel) {
        super(aLabel);
    }

    // XmlFrameAble implementation
    public void toXml(FileWriter fw) {
        // An anonymous framer is built on each call and writes the label inside a "CallType" tag.
        XmlFrameable xmlFrameable = new XmlFrameableImpl() {

                 private static final String MY_TAG = "CallType";

                 protected void printValue(FileWriter fw) {
                     // The qualified this refers to the enclosing CallType, not to the framer.
                     fw.print(CallType.this.toString());
                 }

                 protected void printTagName(FileWriter fw) {
                     fw.print(MY_TAG);
                 }
              };

        xmlFrameable.toXml(fw);
    }

}
