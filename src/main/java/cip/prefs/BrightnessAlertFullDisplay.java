package cip.prefs;

import cip.comp.QtProvider;
import cip.comp.SLFullDisplay;
import cip.sys.SystemManager;

/**
 * The view presentation for the brightness alert popup 
 */
public final class BrightnessAlertFullDisplay extends SLFullDisplay 
{ 
    BrightnessProperty brightnessProp =  null;
    	 
    /** Constructor
     * @param propertyName property name of the brightness
     */
    public BrightnessAlertFullDisplay(String propertyName)
    {
		super("");
		brightnessProp =	(BrightnessProperty)SystemManager.getPropertyManager().getProperty(propertyName);
    }

     /**
     * Frees the memory
     */
    protected void dispose() 
    {
    	super.dispose(true);
    	brightnessProp = null;
    }
    
    /**
     * Increments the on screen brightness display value
     */
    protected void increment()
    {
		// The displayed value comes from the property value before the property itself is changed,
		// so next and previous update the display first.
		int value = brightnessProp.getValue();
        value ++;
        // Clamp to the brightness range 0..15
        if (value < 0)
           value = 0;
        else if (value > 15)   
           value = 15;
        
		// The display value is a fraction of 15, for example level 6 gives 0.4.
		String data  = String.valueOf((float)(value * 1.0 / (15.0 * 1.0)));
        ((BrightnessAlertModel)view.getModel()).updateBrightness(data);
    }
	
	/**
	 * Decrements the on screen brightness display value
	 */
    protected void decrement()
    {
		int value = brightnessProp.getValue();
        value --;
        // Clamp to the brightness range 0..15
        if (value < 0)
           value = 0;
        else if (value > 15)   
           value = 15;
        
		String  data  = String.valueOf((float)(value * 1.0 / (15.0 * 1.0)));
        ((BrightnessAlertModel)view.getModel()).updateBrightness(data);
    }

    /**
     * Sets the data of the on screen message
     */
    protected void setData()
    {
		String data = ((BrightnessAlertModel)view.getModel()).getBrightness();
    	// The current fraction text is stored for the page so the view can show it.
    	QtProvider.setPreserveString(getPageId(), data, 0); 
    }

	/**
	 * Implementation of the base call. This causes the on screen brightness 
	 * and the property to be decremented
	 */
    protected void next()
    {
		decrement();
		// The property changes without a commit; the model commits on save and reverts on cancel
		// or dispose.
		brightnessProp.decrement();
	}
      
	/**
	 * Implementation of the base call. This causes the on screen brightness 
	 * and the property to be incremented
	 */
    protected void previous()
    {
		increment();
		brightnessProp.increment();
    }
    
	/**
	 * Implementation of the base call. This causes the on screen brightness 
	 * and the property to be decremented
	 */
    protected void left()
    {
		decrement();
		brightnessProp.decrement();
    }
	/**
	 * Implementation of the base call. This causes the on screen brightness 
	 * and the property to be incremented
	 */
    protected void right()
    {
		increment();
		brightnessProp.increment();
    }

}
