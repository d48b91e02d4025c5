package cip.edge;

import cip.comp.QtProvider;
import cip.comp.SLFullDisplay;

/**
 * Full display that marks each prompt as "error" or "prompt" before showing it, so error messages
 * can be shown differently.
 */
public class HEdgeFullDisplay
    extends SLFullDisplay
{
  public HEdgeFullDisplay(String name)
  {
      super(name);
  }


  /**
   *  Set the prompt at the top of the screen.
   *
   *  @param  newPrompt     the prompt to display
   */
  protected void setPrompt(String newPrompt)
  {
      // Check whether it's an error message.
      // If so, handle it differently than a normal prompt
      if( HEdgeProvider.isErrorMsg(newPrompt))
        QtProvider.setPreserveString(getName(), "error", 0);
      else
        QtProvider.setPreserveString(getName(), "prompt", 0);

      super.setPrompt(newPrompt);
  }

}
