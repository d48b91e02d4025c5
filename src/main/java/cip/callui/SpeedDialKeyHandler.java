/*
 * Handles line key events for speed dial lines by passing the line's speed dial feature to the
 * line list model on key-down, but only while call features are enabled.
 */
package cip.callui;

import cip.callagent.CallFeaturesProperty;
import cip.callagent.SpeedDialFeature;
import cip.logger.Level;
import cip.sys.SystemManager;
import cip.userio.KeyAction;

public class SpeedDialKeyHandler extends AbstractLineKeyHandler
{

  public SpeedDialKeyHandler(CallUiModel callUiModel)
  {
    super(callUiModel);
  }

  public void processLineKeyEvent(int line, KeyAction keyAction)
  {
    CallFeaturesProperty callFeaturesPropertyCallagent =
      (CallFeaturesProperty)SystemManager.getPropertyManager().
                   getProperty("device.callagent.callfeaturesenabled");
    boolean callFeaturesEnabled = callFeaturesPropertyCallagent.getValue();
    if(callFeaturesEnabled == false)
      return;

    // The line's feature is cast to SpeedDialFeature, so it must be one; an index of 0 is logged
    // as unconfigured, but the feature is still invoked, with index 2.
    SpeedDialFeature sdf = (SpeedDialFeature)callUiModel.getLine(line).getFeature();

    if (sdf.getSpeedIndx() == 0) {
      if (TraceDefaults.checkLevel(Level.ERROR)) {
        TraceDefaults.traceInterface.error(this.getClass().getName(),
            "?",
            "The speed dial index is not configured.");
      }
    }

    if (keyAction == KeyAction.DOWN) {
      callUiModel.getLineListModel().featureInvoked(sdf, 2);
    }
  }
}
