/*
 * Creates boolean properties for feature flags and sets them from FeatureToggleService.
 * initFeature adds a property only when no property of that name exists, so later calls keep the
 * first default. request asks the service, logs a notice and commits the answer to the named
 * property.
 */
package cip.cfg;

import cip.featuretoggle.FeatureToggleService;
import cip.props.BooleanProperty;
import cip.props.PropertyHelper;
import cip.sys.SystemManager;

class FeatureToggle {

  private FeatureToggle() {}

  public static void initFeature(String name, boolean enabledByDefault) {
    if (!SystemManager.getPropertyManager().propertyExists(name)) {
      final BooleanProperty property = new BooleanProperty(false);
      SystemManager.getPropertyManager().addProperty(property, name, enabledByDefault);
    }
  }

  public static void request(String featureSymbolicName, String propertyName, boolean useFeatureToggle) {
	  boolean featureToggleValue = FeatureToggleService.request(featureSymbolicName);
	  TraceDefaults.traceInterface.notice(FeatureToggle.class.getName(), "?", "FeatureToggleService request is called for " + featureSymbolicName);
    PropertyHelper.commitBooleanProperty(propertyName, featureToggleValue, useFeatureToggle);
  }


  public static final String DWM_FEATURE_FLAG = "decline-with-msg";
}
