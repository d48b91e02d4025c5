/*
 * Full-screen preview page for adjusting video exposure. Next and left lower the property,
 * previous and right raise it, and each change is passed as text to the VideoExposureModel shown
 * in the view. Committing or reverting is left to the model.
 */
package cip.prefs;

import cip.comp.QtProvider;
import cip.sys.SystemManager;
import cip.video.VideoExposureProperty;
import cip.video.VideoPreviewDisplay;

public class VideoExposureFullDisplay extends VideoPreviewDisplay {

    VideoExposureProperty videoExposureProp = null;

    public VideoExposureFullDisplay(String videoExposureProperty) {
      super("");
      videoExposureProp = (VideoExposureProperty)(SystemManager.getPropertyManager().getProperty(videoExposureProperty));
    }

    protected void dispose() {
      super.dispose(true);
      videoExposureProp = null;
    }


  /**
   * Sends the exposure as a fraction of the maximum before the base class sets its data. For
   * example, a value of 6 with a maximum of 12 gives "0.5".
   */
  protected void setData() {
    float valOfSlider = Float.parseFloat(((VideoExposureModel)view.getModel()).getVideoExposure());
    String tempExposure = String.valueOf(valOfSlider/videoExposureProp.getMaxValue());

    QtProvider.setPreserveString(getPageId(), tempExposure, 0);

    super.setData();
   }

    protected void next() {
      videoExposureProp.decrement();
      updateVideoExposue();

    }

    protected void previous() {
      videoExposureProp.increment();
      updateVideoExposue();
    }

    protected void left() {
      videoExposureProp.decrement();
      updateVideoExposue();
    }

    protected void right() {
      videoExposureProp.increment();
      updateVideoExposue();

    }

    private void updateVideoExposue() {
      String videoExposure = String.valueOf(videoExposureProp.getValue());
      ((VideoExposureModel)view.getModel()).updateVideoExposure(videoExposure);
    }
}
