/*
 * Concrete ComponentModel whose pause, resume, initialize, dispose and feature hooks all do
 * nothing, so it only passes its name to the base class.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.ComponentModel;

public class MenuModel extends ComponentModel
{
    public MenuModel (String modelName)
    {
        super (modelName);
    }

    protected void pauseMe()
    {
    }

    protected void resumeMe()
    {
    }

    protected void initialize()
    {
    }

    protected void dispose()
    {
    }

    protected void featureInvoked (Feature feature, int index)
    {
    }
}
