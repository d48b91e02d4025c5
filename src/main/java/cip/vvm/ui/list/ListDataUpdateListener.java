package cip.vvm.ui.list;

/**
 * This interface allows MessageListModel methods to be called when a
 * callback arrives from a serverproxy command.
 *
 */
public interface ListDataUpdateListener {

    /**
     * Called when the results for an update are available
     * @param results the results of the update
     */
    public void listDataEvent(MessageRequestResults results);
}
