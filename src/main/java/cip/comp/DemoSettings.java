package cip.comp;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.go4.Go4Application;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.props.Property;
import cip.setg.SettingsModel;

/**
 * Demo settings application.
 */
public class DemoSettings extends Go4Application {

    SettingsModel topItem;

    /**
     * Creates the top level settings model and view and the overview model
     * and view that contain them.
     */
    protected boolean myAppLoad() {
        // The top settings model gets its own view before it is wrapped in the overview container.
        topItem = new SettingsModel();
        SLComponentView topItemView = new SLComponentView(topItem, new SLFullDisplay(""));
        topItem.setView(topItemView);
        // The container is built around the top item and then given its own view. initialize runs
        // last, once both views exist.
        theTaskContainer = new OverviewModel(this, topItem);
        SLFullDisplay theFullDisplay = new SLFullDisplay("");
        overviewView = new OverviewView((OverviewModel) theTaskContainer, theFullDisplay);
        overviewModel = (OverviewModel) theTaskContainer;
        theTaskContainer.initialize();
        return true;
    }

    /**
     * Closes the settings application when it is in focus; otherwise shows
     * the settings page and raises the application.
     */
    protected void settings() {
        // The application key toggles: pressing it while in focus closes the application.
        if (isInFocus()) {
            requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
        } else if (!isActive()) {
            // The top page is reset only when the application was inactive. An active application
            // is raised on the page it already shows.
            overviewModel.setTopComponent(topItem);
            raise();
        } else {
            raise();
        }
    }

    public void propertyChanged(Property key) {
    }

    protected void myAppUnload() {
    }

    /**
      * @return -- Resource string to be programmatically loaded
      */
    protected String getResourceName() {
        return null;
    }

    protected ApplicationFeature getResourceFeature() {
        return null;
    }

    protected String getInitUri() {
        return null;
    }

    /**
     * Every feature, whatever it is, is handled as the settings key.
     */
    protected void featureInvoked(Feature feature) {
        settings();
    }

    protected void setHelpIds() {
    }

    protected Object getDynamicFeatureBundle() {
        return null;
    }

    public int getBundleId() {
        return 0;
    }
}
