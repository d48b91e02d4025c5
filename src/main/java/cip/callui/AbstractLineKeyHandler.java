package cip.callui;

import cip.app.Feature;
import cip.userio.KeyAction;

/**
 * <code>AbstractLineKeyHandler</code> is the abstract class for
 * handlers that handle line key actions.
 */
public abstract class AbstractLineKeyHandler {

    /**
     * Creates a new instance of AbstractLineKeyHandler.
     * @param model the CallUiModel.
     */
    public AbstractLineKeyHandler(CallUiModel model) {
        // The model is kept for line lookups by subclasses; callUiChildManager is not set here and
        // stays null unless a subclass assigns it.
        callUiModel = model;
    }

    /**
     * Get the Feature for the specified lineIndex.
     * @param lineIndex the zero based line index
     * @return the Feature for the specified lineIndex.
     */
    protected Feature getFeature(int lineIndex) {
        // A lineIndex outside the model's line range, or a line with no feature, is not guarded
        // here.
        return callUiModel.getLine(lineIndex).getFeature();
    }

    /**
     * Process the key event for the specified line number.
     * @param lineIndex the zero based line index
     * @param keyAction the key event action information.
     */
    public abstract void processLineKeyEvent(int lineIndex, KeyAction keyAction);

    protected CallUiModel callUiModel;
    protected CallUiChildManager callUiChildManager;
}
