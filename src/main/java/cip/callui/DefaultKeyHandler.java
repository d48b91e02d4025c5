package cip.callui;

import cip.userio.KeyAction;

/**
 * Handles a key whose line key type has no handler of its own: on key down the line's feature is
 * invoked directly.
 */
public class DefaultKeyHandler extends AbstractLineKeyHandler
{
    public DefaultKeyHandler(CallUiModel callUiModel)
    {
        super(callUiModel);
    }

    public void processLineKeyEvent(int lineIndex, KeyAction keyAction)
    {
        if (keyAction == KeyAction.DOWN) {
            callUiModel.getLine(lineIndex).invoke();
        }
    }
}
