package cip.vvm.ui;

/**
 *
 * Callback interface to be implemented by the view implementing drag controller
 */
public interface DragControllerListener {
    /**
     * This method is called when dragging stops
     */
    void dragReleased();
}
