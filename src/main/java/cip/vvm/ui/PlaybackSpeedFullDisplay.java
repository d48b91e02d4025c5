package cip.vvm.ui;

import cip.comp.QtProvider;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;

import java.text.DecimalFormat;

/**
 * Box Title is playback Speed
 * Slider Title is current Playback Speed
 * Select & withdraw features are driven by the box.
 * The slider is used to display current speed, and cannot be edited.
 */
public class PlaybackSpeedFullDisplay extends SLFullDisplay
{
    private PlaybackSpeedModel model = null;
    private int SPPED_REGION = 150;

    public PlaybackSpeedFullDisplay(String title)
    {
        super(title);
    }
    
    public void setView(SLComponentView aView)
    {
        super.setView(aView);
        
        model = (PlaybackSpeedModel)aView.getModel();
    }
 
    //Update the slider position and the subtitle with the current speed
    protected void setData()
    {
        float speed = model.getPlaySpeed();
        // The slider spans speeds 50 to 200 over a region of 150. For example, speed 150 gives
        // 100/150 ≈ 0.667, so the parameter is 67 and the subtitle is "1.5x".
        float fractionOfSpeedRegion = (speed - 50.0f)/ SPPED_REGION;
    
        DecimalFormat df = new DecimalFormat("0.0");
        String scaledSpeed = df.format( speed/100f);
        int value = Math.round(fractionOfSpeedRegion*100);
        QtProvider.setParameter(getPageId(), value);
        QtProvider.setSubTitle(getPageId(), scaledSpeed+"x");
        
    }
    
    public void initialize()
    {
        super.initialize();
    }

    protected void dispose()
    {
        super.dispose(true); //Dispose menu
    }

    protected void increment()
    {
        model.faster();
    }
    
    protected void decrement()
    {
        model.slower();
    }
    
    /**
     * Next lowers the speed and previous raises it, the reverse of right and left.
     */
    protected void next()
    {
        decrement();
    }

    protected void previous()
    {
        increment();
    }
    
    protected void left()
    {
        decrement();
    }
    
    protected void right()
    {
        increment();
    }    
}
