package cip.wlan;

/**
 * Title and text of an alert that a WLAN login screen shows when its login information is not
 * valid.
 */
public class WlanAlert
{
    private final String title;
    private final String content;

    /**
     * Either text may be null; it is kept as given and returned unchanged.
     */
    public WlanAlert(String title, String content)
    {
        this.title = title;
        this.content = content;
    }

    public String getTitle()
    {
        return title;
    }

    public String getContent()
    {
        return content;
    }
}
