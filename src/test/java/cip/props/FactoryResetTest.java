/*
 * Checks that a factory reset still deletes the missed-calls list when the placed-calls list is
 * absent.
 */
package cip.props;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import cip.app.Phone;
import cip.sys.SystemManager;

/** A factory reset deletes the user data properties, each list on its own. */
public class FactoryResetTest {

    @Test
    public void theCallHistoryIsDeletedWhenOneOfItsListsIsAbsent() throws Exception {
        Phone.start();
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        // The placed list is removed and the missed list is added if needed, so exactly one of the
        // two exists before the reset.
        if (pm.propertyExists("device.calls.placed")) {
            pm.removeProperty("device.calls.placed");
        }
        if (!pm.propertyExists("device.calls.missed")) {
            pm.addProperty(new StringProperty("5550100"), "device.calls.missed", true);
        }
        ((PropertyManager) pm).deletePropertiesOnFactoryReset();
        assertFalse(pm.propertyExists("device.calls.missed"));
    }
}
