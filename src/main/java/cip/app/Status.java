package cip.app;

/*
 * This interface is used to support user defined prompts. An application querys
 * an UserInteractionService for the default or
 *     Status for this ApplicationEnvironment and passes a string.
 *
 *
 */
public interface Status {
    /*
     * @return the text associated with this Status
     */
    String getText();

    /*
     * Sets the text associated with this Status
     *
     * @param text the text for this Status
     */
    void setText(String text);
}
