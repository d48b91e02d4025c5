package cip.prefs;

import cip.comp.QtProvider;
import cip.comp.SLFullDisplay;
import cip.sys.SystemManager;

/**
 * Full-screen contrast editor; each key previews the new level, then steps the property.
 */
public final class ContrastAlertFullDisplay extends SLFullDisplay
{
  /** Contrast property **/
  ContrastProperty contrastProp = null;


  /**
   * Creates the display for the named contrast property.
   **/
  public ContrastAlertFullDisplay( String propName )
  {
   super("");
   contrastProp = (ContrastProperty)SystemManager.getPropertyManager().getProperty(propName);
  }

  protected void dispose()
  {
      super.dispose(true);
      contrastProp = null;
  }

  /** Called when the increment button is pushed. **/

  protected void increment()
  {
     // Clamp the previewed value to the valid range.
     int maxVal = contrastProp.getValue() + 1;
     if (maxVal < contrastProp.MIN_VALUE)
     {
       maxVal = contrastProp.MIN_VALUE;
     }
     else if (maxVal > contrastProp.MAX_VALUE)
     {
       maxVal = contrastProp.MAX_VALUE;
     }
     // The preview is the ratio to MAX_VALUE as a float string; for example 6 out of 10 gives
     // "0.6".
     String tempVal =String.valueOf((float)(maxVal * 1.0/(contrastProp.MAX_VALUE * 1.0)));
     ((ContrastAlertModel)view.getModel()).updateContrast(tempVal);

  }

  /** Called when the decrement button is pushed. **/
  protected void decrement()
  {
       // Clamp the previewed value to the valid range.
       int maxVal = contrastProp.getValue() - 1;
       if (maxVal < contrastProp.MIN_VALUE)
       {
         maxVal = contrastProp.MIN_VALUE;
       }
       else if (maxVal > contrastProp.MAX_VALUE)
       {
         maxVal = contrastProp.MAX_VALUE;
       }
       String tempVal =String.valueOf((float)(maxVal * 1.0/(contrastProp.MAX_VALUE * 1.0)));
       ((ContrastAlertModel)view.getModel()).updateContrast(tempVal);
  }

  protected void setData()
  {
     String contrastVal = ((ContrastAlertModel)view.getModel()).getContrast();
     // The current contrast string is saved under this page's id.
     QtProvider.setPreserveString(getPageId(), contrastVal,0);
  }

  /**
   * Next and left lower the contrast; previous and right raise it. The preview comes first,
   * computed from the value before the step.
   */
  protected void next()
  {
    decrement();
    contrastProp.decrement();
  }

  protected void previous()
  {
    increment();
    contrastProp.increment();
  }

 protected void left()
  {
    decrement();
    contrastProp.decrement();
  }

  protected void right()
  {
    increment();
    contrastProp.increment();
  }

}
