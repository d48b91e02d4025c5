/*
 * Task model that hosts one CallUiModel as its top child component. setTopComponent disposes any
 * previous model's hierarchy, hands the new one the application proxy, then tells it the proxy is
 * ready. activate adds the child if it is not already present and opens both this model and the
 * child. deactivated detaches and drops the child, then removes this application's entry from the
 * input proxy map.
 */
package cip.callui;

import cip.app.Application;
import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLInputProxy;
import cip.comp.SLTaskModel;

/**
 * OverviewModel -- SLFullDisplay model in call UI app
 *
 */
public class OverviewModel extends SLTaskModel {
    //Call UI model is mainly for top level view
    public CallUiModel callUiModel;
    /**
     * Remembers whether activate has run since the last deactivated, so a newly set top component
     * is opened at once.
     */
    private boolean activated = false;

    public OverviewModel(Application application, CallUiModel callUiModel) {
        super(application);
        // Setting the top component here requires the application proxy to be available by the
        // time the superclass constructor returns.
        setTopComponent(callUiModel);
    }

    private void setTopComponent(CallUiModel callUiModel) {
        if (this.callUiModel != null) {
            this.callUiModel.disposeHierarchyControl();
        }
        this.callUiModel = callUiModel;
        this.callUiModel.setApplicationProxy(getApplicationProxy());
        //call uimodel need application proxy ready to init
        this.callUiModel.appProxyReady();
        if (activated) {
            activate();
        }
    }

    public final void initialize() {
    }

    public final void dispose() {
        if (callUiModel != null) {
            callUiModel.disposeHierarchyControl();
        }
    }

    protected void pauseMe() {
    }

    protected void resumeMe() {
    }

    public void activate() {
        activated = true;
        // The name lookup guards against adding the same child twice on repeated activation.
        if (getChild(callUiModel.getName()) == null) addChild(callUiModel);
        openMe();
        openChild(callUiModel.getName());
    }

    public void deactivated() {
        activated = false;
        super.deactivated();
        if (callUiModel != null) {
            removeChild(callUiModel);
            // The reference is cleared after removal, so dispose only disposes a model that is
            // still attached.
            callUiModel = null;
        }
        removeAllChildren();
        SLInputProxy.removeFromProxyMap(getApplicationProxy().getAppName());
    }

    protected void featureInvoked(Feature feature, int keyVal) {
    }

    /**
     * Returns null, so no child model is built from list items.
     */
    protected SLComponentModel createChildModel(ListItemModel index) {
        return null;
    }

    protected Feature[] getFeatures() {
        return null;
    }
}
