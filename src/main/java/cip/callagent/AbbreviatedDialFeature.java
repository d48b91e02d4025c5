/*
 * A feature that holds a fixed instance number in its data object. When invoked, it passes the
 * invocation mode to a listener that package code sets, and it does nothing until setListener has
 * been called.
 */
package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;

public final class AbbreviatedDialFeature extends Feature
{
    private static final int TYPE = 0;

    private IFeatureListener listener = null;
     
    private AbbreviatedDialFeature() {};

    public AbbreviatedDialFeature(int instance)
    {        
	super("", true, TYPE, new MyData(instance));
    }

    public final int getInstance() { return ((MyData)getData()).instance; };

    private static final class MyData
    {
        private final int instance;

        MyData(int instance) { this.instance = instance; }
    };

    void setListener(IFeatureListener listener) { this.listener = listener; }
    
    public void onInvoke(int invocationMode)
    {
        // The null check is needed because the listener starts as null and is assigned only
        // through the package-private setListener.
        if (listener != null) listener.featureInvoked(this, invocationMode);
    };
};
