package cip.comp;

/**
 * In some cases we need to provide hooks to external entities for interaction
 * with the input process. For this reason InputWatcher provides callbacks for
 * ListItemModels.
 */
public interface InputWatcher
{
    /**
     * This method should be called by the InputHandlerIF to notify of input text
     * changes by the InputHandler.
     *
     * @param data String
    */
    public void inputTextChanged(String data);

    /**
     * Notification of input state changes by the InputHandler using this InputWatcher.
     *
     * @param state the new input state
     */
    public void inputStateChanged(boolean state);

    /**
     * Notify that InputWatcher should update the modelList.
     */
    public void notifyInputUpdate();
}
