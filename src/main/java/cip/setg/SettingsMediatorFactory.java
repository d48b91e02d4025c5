/*
 * Lazily creates and holds one shared SettingsMediator whose hooks are all no-ops. No page is
 * reported as editable or erasable, every property value passes validation, and the commit and
 * erase checks return empty strings. The Settings application uses this instance for factory-reset
 * work and for checking whether leaf pages are modified.
 */
package cip.setg;

import cip.props.Property;

public class SettingsMediatorFactory {
    private SettingsMediatorFactory() {
    }

    private static SettingsMediator mediator = null;

    /**
     * Synchronized so two threads making the first call cannot each create a mediator; every later
     * call returns the same instance.
     */
    public synchronized static SettingsMediator getMediator() {
        if (mediator == null) {
            mediator = new SettingsMediator() {

                public boolean onIsEditable(String pageName) {
                    return false;
                }

                public boolean onCanBeEditable(String pageName) {
                    return false;
                }

                @Override
                public void onValidated(Property property) {
                }

                @Override
                public void onSettingsReverted(String pageName) {
                }

                @Override
                public void onSettingsSaved(String pageName) {
                }

                @Override
                public boolean onIsValid(Property property, Object value) {
                    return true;
                }

                @Override
                public String onCanCommit(String pageName) {
                    return "";
                }

                @Override
                public void onFactoryReset() {
                }

				public boolean onIsErasable(String pageName) {
					return false;
				}

				public String onErase(String settingsPage, String pageName) {
					return "";
				}
            };
        }
        return mediator;
    }

}
