/*
 * Writes an XML element tagged Notify whose value is the text from the registered INotifier
 * service. When SystemManager finds no such service, the element is printed with an empty value.
 */
package cip.webdiag;

import cip.app.INotifier;
import cip.io.FileWriter;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.xml.XmlFrameableImpl;

public final class NotifyElement
    extends XmlFrameableImpl {

    private static final String MY_TAG = "Notify";

    public NotifyElement() {
    }

    protected void printValue(FileWriter fileWriter) {
        String notifyText = "";

        // A null service leaves notifyText as the empty string.
        Service service = SystemManager.getService(INotifier.class);
        if (service != null) {
            INotifier notifier = (INotifier) service.getInterface(INotifier.class);
            notifyText = notifier.getNotifyText();
        }
        fileWriter.print(notifyText);
    }

    protected void printTagName(FileWriter fileWriter) {
        fileWriter.print(MY_TAG);
    }
}
