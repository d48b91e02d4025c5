/*
 * Exposes a component model's name and its feature listener to callers.
 */
package cip.comp;

import cip.app.IFeatureListener;

public interface ComponentModelInformation {
    public String getName();
    
    public IFeatureListener getFeatureListener();
}
