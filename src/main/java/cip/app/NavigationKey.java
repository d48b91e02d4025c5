/*
 * Fixed set of ten navigation keys: four directions, four diagonals, select and back. The private
 * constructor means these constants are the only instances. toString comes from cip.util.Enum, and
 * NavigationFeature uses it as its label.
 */
package cip.app;

public class NavigationKey extends cip.util.Enum
{

    public static final NavigationKey UP    = new NavigationKey();
    public static final NavigationKey DOWN  = new NavigationKey();
    public static final NavigationKey LEFT  = new NavigationKey();
    public static final NavigationKey RIGHT = new NavigationKey();
    public static final NavigationKey UP_LEFT    = new NavigationKey();
    public static final NavigationKey UP_RIGHT   = new NavigationKey();
    public static final NavigationKey DOWN_LEFT  = new NavigationKey();
    public static final NavigationKey DOWN_RIGHT = new NavigationKey();
    public static final NavigationKey SELECT = new NavigationKey();
    public static final NavigationKey BACK   = new NavigationKey();

    private NavigationKey() {}
}
