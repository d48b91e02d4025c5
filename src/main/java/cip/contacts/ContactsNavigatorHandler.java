/*
 * Turns navigation features received by the contacts search window into key names and sends them
 * through QtProvider to the page named after the window. Down, up and select are always forwarded.
 * Left and right are forwarded only while the window's input field holds no text. The boolean
 * result tells ContactsWindowModel whether to fall back to its superclass navigation handling.
 */
package cip.contacts;

import cip.accessories.TraceDefaults;
import cip.app.Feature;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.comp.QtProvider;
import cip.comp.SLComponentModel;

/**
 * This class add all the navigator keys handling functionality to the contacts search window.
 */
public class ContactsNavigatorHandler
{

    /**
     * Key names passed to QtProvider.sendKey; the page must recognise these exact strings.
     */
    private static final String INTERNAL_KEY_SELECT = "SELECT";

    private static final String INTERNAL_KEY_UP = "UP";

    private static final String INTERNAL_KEY_DOWN = "DOWN";

    private static final String INTERNAL_KEY_LEFT = "LEFT";

    private static final String INTERNAL_KEY_RIGHT = "RIGHT";

    /**
     * The window that owns this handler; it supplies the page name and the input field.
     */
    private SLComponentModel windowInstance;


    public ContactsNavigatorHandler(SLComponentModel windowInstance)
    {
        this.windowInstance = windowInstance;
    }


    public boolean handleNavigationKey(Feature feature)
    {
        boolean handled = false;
        // The feature must be a NavigationFeature, or the cast throws ClassCastException.
        NavigationKey key = ((NavigationFeature)feature).getKey();
        if (NavigationKey.DOWN.equals(key))
        {
            handled = true;
            QtProvider.sendKey(windowInstance.getName(), INTERNAL_KEY_DOWN);
        }
        else if (NavigationKey.UP.equals(key))
        {
            handled = true;
            QtProvider.sendKey(windowInstance.getName(), INTERNAL_KEY_UP);
        }
        else if(NavigationKey.SELECT.equals(key))
        {
            handled = true;
            QtProvider.sendKey(windowInstance.getName(), INTERNAL_KEY_SELECT);
        }

        //
        // Only handle left/ right navigation keys when the input field is
        // empty.
        //
        else if (NavigationKey.LEFT.equals(key) && hasEmptyInputField())
        {
            // With text in the field, left and right return false so the parent's default handling
            // gets them.
            handled = true;
            QtProvider.sendKey(windowInstance.getName(), INTERNAL_KEY_LEFT);
        }
        else if (NavigationKey.RIGHT.equals(key) && hasEmptyInputField())
        {
            handled = true;
            QtProvider.sendKey(windowInstance.getName(), INTERNAL_KEY_RIGHT);
        }

        // False for any key not matched above, including left or right while text is present.
        return handled;
    }


    private void debug(String aMsg)
    {
        TraceDefaults.traceInterface.debug(getClass().getName(), "?", aMsg);
    }


    private boolean hasEmptyInputField()
    {
        // True only for a zero-length string.
        return windowInstance.getInputField().getDataString().length() == 0;
    }

}
