/*
 * Builds XsiAppData from an XmlServiceObject or an XmlDisplayableObject and returns null for any
 * other input, null included.
 */
package cip.app;

import cip.cfg.XmlServiceObject;
import cip.xsi.XmlDisplayableObject;

/**
 * This class provides methods to generate ApplicationDataIF instances.
 *
 */
public class XsiAppFactory {
    private XsiAppFactory() {
	};

    public static ApplicationDataIF createAppData(Object data) {
        XsiAppData appData = null;
        String taskArea = "";
        if(data != null && data instanceof XmlServiceObject) {
            XmlServiceObject obj = (XmlServiceObject)data;
            String name = obj.getName();
            String displayName = obj.getDisplayName();
            // A blank display name is replaced by a name that BuiltInAppFactory derives from the
            // URL and the name.
            if(displayName == null || displayName.trim().length() == 0) {
                displayName = BuiltInAppFactory.getProperName(obj.getUrl(), name);
            }
            
            // Task area joins vendor and name with a slash and skips missing parts: vendor V and
            // name N give V/N, a null vendor gives N, and an empty name gives V.
            String vendor = obj.getVendor();
            if(vendor != null) {
                taskArea += vendor;
            }
            if(name != null && name.length() > 0) {
                if(taskArea.length() > 0) {
                    taskArea += "/";
                }
                taskArea += name;
            }
            appData = new XsiAppData(name, displayName, vendor, AppDataRepository.genericIcon, taskArea, data);
            
        } else if(data != null && data instanceof XmlDisplayableObject) {
            XmlDisplayableObject ido = (XmlDisplayableObject)data;
            String appId = ido.getAppId();
            // Uses the app id as id, display name and task area, with no vendor.
            appData = new XsiAppData(appId, null, AppDataRepository.genericIcon, appId, data);
        }
        return appData;
    }
}
