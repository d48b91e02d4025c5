/*
 * Handles a line key bound to a URI feature by executing that feature's URI through UriRegistry;
 * the key action is not used.
 */
package cip.callui;

import cip.callagent.UriFeature;
import cip.push.UriRegistry;
import cip.userio.KeyAction;

public class UriKeyHandler extends AbstractLineKeyHandler
{
    public UriKeyHandler(CallUiModel callUiModel)
    {
        super(callUiModel);
    }

    public void processLineKeyEvent(int lineInstance, KeyAction keyaction)
    {
        UriRegistry.executeUri(((UriFeature)callUiModel.getLine(lineInstance).getFeature()).getUri());
    }
}
