/*
 * Checks the SystemManager registries on a started program: a service is found under the class it
 * was registered with, and a resource under its name, until each is unregistered. Reservations on
 * the resource are granted by priority. Two names given with the same number return one message
 * queue thread.
 */
package cip.sys;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import cip.app.Phone;

/** Services, resources and queue threads registered with the SystemManager. */
public class RegistryTest {

    /**
     * The listener ignores every callback, so grants are seen only by polling isGranted.
     */
    private static final IResourceListener NOBODY = new IResourceListener() {
        public void resourceAdded(ResourceReservation r, Resource res) {
        }
        public void resourceRemoved(ResourceReservation r, Resource res) {
        }
        public void reservationGranted(ResourceReservation r, Resource res) {
        }
        public void reservationRevoked(ResourceReservation r, Resource res, boolean waiting) {
        }
    };

    @Test
    public void servicesResourcesAndQueuesAreFoundWhereTheyWereRegistered() throws Exception {
        Phone.start();
        Service service = new Service() {
            public Interface getInterface(Class c) {
                return null;
            }
        };
        SystemManager.registerService(RegistryTest.class, service);
        assertSame(service, SystemManager.getService(RegistryTest.class));
        SystemManager.unregisterService(RegistryTest.class);
        assertNull(SystemManager.getService(RegistryTest.class));

        Resource lamp = new Resource("test.lamp", true);
        SystemManager.registerResource(lamp);
        assertSame(lamp, SystemManager.getResource("test.lamp"));
        // With no other reservation, priority 20 is granted as soon as it is requested.
        ResourceReservation low = lamp.createReservation(NOBODY, 20);
        low.setRequested(true);
        assertTrue(low.isGranted());
        // a smaller number is the higher priority: the holder is revoked, and once it yields the
        // resource goes to the higher one, which gives it back when it is done
        ResourceReservation high = lamp.createReservation(NOBODY, 5);
        high.setRequested(true);
        assertFalse(low.isGranted());
        // Until the holder yields, neither reservation holds the resource.
        assertFalse(high.isGranted());
        low.yield();
        assertTrue(high.isGranted());
        high.dispose();
        // Disposing the higher reservation hands the resource back to the lower one, which is
        // still requested.
        assertTrue(low.isGranted());
        SystemManager.unregisterResource(lamp);
        assertNull(SystemManager.getResource("test.lamp"));

        // With the same number 3, the names "a" and "b" give back the very same thread.
        assertSame(SystemManager.getMessageQueueThread(3, "a"), SystemManager.getMessageQueueThread(3, "b"));
    }
}
