/*
 * Full display for lists that passes the app-resume hook to its view's processResume.
 */
package cip.comp;

public class SLListFullDisplay extends SLFullDisplay
{
    public SLListFullDisplay(String displayName)
    {
        super(displayName);
    }

    protected void onResumeApp()
    {
        getView().processResume();
    }
}
