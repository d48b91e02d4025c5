/*
 * Starts the program and checks each module named in the three module list properties. Lists whose
 * property does not exist are skipped, as are names that doNotLoadModule excludes. Every other
 * named module must be registered and in the LOADED state.
 */
package cip.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cip.app.Phone;
import cip.cfg.DeviceOtherCapabilities;
import cip.props.PropertyManagerServices;
import cip.props.StringListProperty;
import org.junit.Test;

/** The program's start on the device stand-in (SystemManager.main, as the README's start command runs it). */
public class StartTest {

    @Test
    public void theStartLoadsEveryListedModuleAndRuns() throws Exception {
        Phone.start();
        assertNotNull(SystemManager.getApplicationManager());
        PropertyManagerServices properties = SystemManager.getPropertyManager();
        for (String list : new String[] {"modules", "targetmodules", "callcontrolmodules"}) {
            // A list property may be missing, and it is then skipped instead of failing the test.
            if (properties.propertyExists("device.system." + list)) {
                for (String name : ((StringListProperty) properties.getProperty("device.system." + list)).getValue()) {
                    if (!DeviceOtherCapabilities.doNotLoadModule(name)) {
                        // Each assertion carries the module name as its message, so a failure
                        // shows which module is missing.
                        assertNotNull(name, SystemManager.getModule(name));
                        assertEquals(name, Module.LOADED, SystemManager.getModule(name).getState());
                    }
                }
            }
        }
    }
}
