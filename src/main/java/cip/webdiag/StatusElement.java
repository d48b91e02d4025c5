/*
 * Writes a Status element whose value is the status text of the application currently in focus.
 * The text is looked up anew each time the value is printed. When that application's environment
 * has no status, an empty string is printed.
 */
package cip.webdiag;

import cip.app.Status;
import cip.io.FileWriter;
import cip.sys.SystemManager;
import cip.xml.XmlFrameableImpl;

/**
 * Element carrying the status text of the application in focus.
 */
public final class StatusElement
    extends XmlFrameableImpl {

    private static final String MY_TAG = "Status";

    public StatusElement() {
    }

    protected void printValue(FileWriter fileWriter) {
        // Of the objects in this chain, only the final status is null-checked.
        Status status = SystemManager.getApplicationManager().getApplicationInFocus().getEnvironment().getStatus();
        String text;
        if (status != null) {
            text = status.getText();
        }
        else {
            text = "";
        }
        fileWriter.print(text);
    }

    protected void printTagName(FileWriter fileWriter) {
        fileWriter.print(MY_TAG);
    }
}
