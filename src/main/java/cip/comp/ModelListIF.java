package cip.comp;

import cip.app.Feature;
import cip.util.List;

/**
 * Source of a list, its features and callbacks for filtering and feature invocation.
 */
public interface ModelListIF
{
    List getList();
    void sessionListFiltered(int count);
    void featureInvoked(Feature feature, int state);
    Feature[] getFeatures();
    /** Called after the filter text changed. */
    void onFilterStringChanged();
    /** Called when this list becomes the one shown. */
    void onActive();
    boolean isEmpty();
}
