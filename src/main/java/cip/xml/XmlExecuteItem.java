/*
 * Immutable pairing of a priority with a URL, held by XmlExecuteObject.
 */
package cip.xml;

public final class XmlExecuteItem {

    public final int priority;
    public final String url;

    public XmlExecuteItem(int priority, String url) {
        this.priority = priority;
        this.url = url;
    }
}
