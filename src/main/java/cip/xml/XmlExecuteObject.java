/*
 * Holds a fixed-size array of execute items. createExecuteItems must be called first; until then
 * every other method dereferences a null array.
 */
package cip.xml;

public final class XmlExecuteObject extends XmlObject {

    private XmlExecuteItem[] executeItems;

    public void createExecuteItems(final int count) {
        this.executeItems = new XmlExecuteItem[count];
    }

    public void initExecuteItem(int index, int priority, String url) {
        // Only an empty slot is filled, so a second call for the same index is ignored.
        if(index <= executeItems.length - 1 && executeItems[index] == null) {
            executeItems[index] = new XmlExecuteItem(priority, url);
        }
    }

    public XmlExecuteItem getExecuteItem(int index) {
        // An index past the end gives null rather than throwing.
        if(index <= executeItems.length - 1) {
            return executeItems[index];
        }
        return null;
    }

    public int getExecuteItemCount() {
        return executeItems.length;
    }
}
