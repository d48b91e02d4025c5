package cip.app;

/**
 * Header that keeps no state: setPrompt discards its argument, getPrompt always returns "", and
 * the throbber methods do nothing.
 */
public class EmptyHeader
{
  public EmptyHeader()
  {
    initComponents();
  }

  private void initComponents()
  {
  }

  public void setPrompt(String prompt)
  {
  } // end setPrompt

  public String getPrompt()
  {
    return "";
  } // end getPrompt

  public void startThrobber()
  {
  } // end startThrobber

  public void stopThrobber()
  {
  } // end stopThrobber
}
