/*
 * Drives the Preferences screens with key presses and softkeys and checks the brightness
 * properties they change. It then serves an image from a local HTTP server, pushes a setBackground
 * request and checks the wallpaper property, the recorded device call and the push's answer. The
 * second test puts back the personalization setting and the device answer it changes.
 */
package cip.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.AppDataRepository;
import cip.app.Phone;
import cip.comp.SLComponentModel;
import cip.io.FileSystem;
import cip.props.IntegerProperty;
import cip.setg.PersonalizationProperty;
import cip.sys.SystemManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.junit.Test;

import device.Device;

/** The Preferences app and the personalization pushed to the phone. */
public class PreferencesTest extends Phone {

    /** The brightness screen of the preferences changes the display's brightness, and Save keeps it. */
    @Test
    public void theBrightnessIsChangedAndSaved() throws Exception {
        Phone.launch(AppDataRepository.BuiltInApplicationsId.USER_PREFS);
        PrefsMenuModel menu = Phone.screen(PrefsMenuModel.class);
        Phone.select(menu, "brightness");
        Phone.press("2 9");
        // The await, bounded at 10000 ms, lasts until the menu is no longer the current screen,
        // since the next step depends on which screen followed.
        Phone.await("the brightness screens", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !(Phone.screen(SLComponentModel.class) instanceof PrefsMenuModel);
            }
        });
        if (Phone.screen(SLComponentModel.class) instanceof BrightnessMenuModel) {
            // an expansion module is attached: the phone's own brightness is the first entry
            Phone.select(Phone.screen(BrightnessMenuModel.class), "brightness0");
            Phone.press("2 9");
        }
        // Either path must end on the brightness alert screen before the value is read.
        Phone.screen(BrightnessAlertModel.class);
        final BrightnessProperty brightness = (BrightnessProperty) SystemManager.getPropertyManager().getProperty(BrightnessProperty.PROPERTY_NAME);
        int before = brightness.getValue();
        // The target steps up one unless the value is already at MAX_VALUE, where it steps down
        // one. So from MAX_VALUE the test expects MAX_VALUE - 1, and the key sent below matches
        // that direction.
        final int expected = before < BrightnessProperty.MAX_VALUE ? before + 1 : before - 1;
        Phone.press(expected > before ? "2 4" : "2 3");
        Phone.await("the brightness to change", new Callable<Boolean>() {
            public Boolean call() {
                return brightness.getValue() == expected;
            }
        });
        Phone.softkey(3);
        Phone.await("the brightness screen to close", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !(Phone.screen(SLComponentModel.class) instanceof BrightnessAlertModel);
            }
        });
        // After the save closes the screen, the value must still be the new one.
        assertEquals(expected, brightness.getValue());
        // The native property holds one more than the Java value, so a saved value of 3 shows
        // there as 4.
        assertEquals(expected + 1, ((IntegerProperty) SystemManager.getPropertyManager().getProperty(BrightnessProperty.NATIVE_PROPERTY_NAME)).getValue());
    }

    /** A pushed background is downloaded, checked by the device, made the wallpaper and answered. */
    @Test
    public void aPushedBackgroundBecomesTheWallpaper() throws Exception {
        final byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0};
        // Port 0 lets the system pick a free port, which the base URL reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler at the root serves the same bytes, typed image/png, for both the image and
        // the icon URLs.
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.getResponseHeaders().add("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.length);
                OutputStream out = exchange.getResponseBody();
                out.write(png);
                out.close();
            }
        });
        server.start();
        // the device checks the image, and fetches the URLs the program asks for
        Device.answer("JniNativeQtApi.isValidImage", new Device.Answer() {
            public Object answer(Object self, Object[] args) {
                return Boolean.TRUE;
            }
        });
        Phone.httpClient();
        PersonalizationProperty personalization = (PersonalizationProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.personalization");
        // The configured value is kept so the finally block can put it back.
        int configured = personalization.getValue();
        // the configuration enables personalization
        personalization.setValue(PersonalizationProperty.ENABLED);
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            final WallpaperProperty wallpaper = (WallpaperProperty) SystemManager.getPropertyManager().getProperty(WallpaperProperty.PROPERTY_NAME);
            Device.clearCalls();
            String xml = Phone.push(5, "<setBackground><background><image>" + base + "/bg.png</image><icon>" + base
                + "/tn.png</icon></background></setBackground>");
            // The push's response must report success. The image is stored under the file name
            // Desktop, and the recorded setWallPaper call must name its actual path with a 0
            // result.
            assertTrue(xml, xml.contains("Data=\"Success\""));
            assertEquals("Desktop", wallpaper.getFilename());
            assertTrue(Device.calls().contains("JniNativeQtApi.setWallPaper(file:" + FileSystem.getActualPath("Desktop") + ") -> 0"));
        } finally {
            personalization.setValue(configured);
            Device.answer("JniNativeQtApi.isValidImage", null);
            server.stop(0);
        }
    }
}
