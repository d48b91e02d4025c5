/*
 * Writes an XML element tagged Prompt whose value is the prompt text from the registered INotifier
 * service. When SystemManager finds no such service, the element is printed with an empty value.
 */
package cip.webdiag;

import cip.app.INotifier;
import cip.io.FileWriter;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.xml.XmlFrameableImpl;

public final class PromptElement
    extends XmlFrameableImpl {

    private static final String MY_TAG = "Prompt";

    public PromptElement() {
    }

    protected void printValue(FileWriter fileWriter) {
        String promptText = "";

        // A null service leaves promptText as the empty string.
        Service service = SystemManager.getService(INotifier.class);
        if (service != null) {
            INotifier notifier = (INotifier) service.getInterface(INotifier.class);
            promptText = notifier.getPromptText();
        }
        fileWriter.print(promptText);
    }

    protected void printTagName(FileWriter fileWriter) {
        fileWriter.print(MY_TAG);
    }
}
