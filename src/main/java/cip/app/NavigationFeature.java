/*
 * Application feature bound to a navigation key, labelled by the key's string form, with its
 * annunciator disabled.
 */
package cip.app;

public class NavigationFeature
extends
ApplicationFeature
{
    public NavigationFeature(NavigationKey key)
    {
        super(key.toString(), true, 0, null );
        this.key = key;
        setAnnunciatorEnabled(false);
    }

    public NavigationKey getKey() {
        return key;
    }

    private final NavigationKey key;
}
