package cip.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cip.cfg.XmlServicesObject;
import cip.io.FileSystem;
import cip.prefs.PrefsMenuModel;
import cip.prefs.WallpaperProperty;
import cip.props.XmlProperty;
import cip.srvc.XsiModel;
import cip.sys.SystemManager;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParser;
import cip.xml.XmlParserFactory;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XsiConstants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import device.Device;

/** Jobs A1 to A8: the application manager, its apps, URIs, notifications, frame and lists. */
public class ApplicationManagerTest extends Phone {

    /** A1: the manifest loads the manager, which registers itself and answers its URIs. */
    @Test
    public void theApplicationManagerIsLoadedAndAnswersItsUris() throws Exception {
        assertTrue(SystemManager.getApplicationManager() instanceof SLApplicationManager);
        SLApplicationManager manager = (SLApplicationManager) SystemManager.getApplicationManager();
        assertSame(manager.getFrame(), SystemManager.getService(INotifier.class).getInterface(INotifier.class));
        assertTrue(Phone.uri("Init:Services").contains("Success"));
    }

    /** A2: the keys reach the application in focus, whose screen moves its selection. */
    @Test
    public void theKeysGoToTheApplicationInFocus() throws Exception {
        Phone.launch(AppDataRepository.BuiltInApplicationsId.USER_PREFS);
        PrefsMenuModel menu = Phone.screen(PrefsMenuModel.class);
        final int before = menu.getSelectedIndex();
        Device.clearCalls();
        Phone.press("2 2");
        final PrefsMenuModel screen = menu;
        Phone.await("the selection to move down", new Callable<Boolean>() {
            public Boolean call() {
                return screen.getSelectedIndex() == before + 1;
            }
        });
        assertTrue(Device.calls().contains("JniNativeQtApi.setSelectedIndex(PreferenceMenu, " + (before + 1) + ") -> 0"));
    }

    /** A3: an app is launched through its app data, and the manager closes it on request. */
    @Test
    public void anAppIsLaunchedAndClosed() throws Exception {
        ApplicationDataIF info = Phone.launch(AppDataRepository.BuiltInApplicationsId.PHONE_INFO);
        final Application app = Phone.focus(AppDataRepository.BuiltInApplicationsId.PHONE_INFO);
        assertTrue(app.isActive());
        assertTrue(((SLApplicationManager) SystemManager.getApplicationManager()).appCloseRequest(info, false));
        Phone.await("the app to close", new Callable<Boolean>() {
            public Boolean call() {
                return !app.isActive();
            }
        });
    }

    /** A4: a notification with a duration becomes a toast on the Qt layer. */
    @Test
    public void aTimedNotificationIsShownAsAToast() throws Exception {
        INotifier notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
        Device.clearCalls();
        notifier.startNotification(new Notification("Line 1 is busy", 0, 2), 3000);
        assertTrue(Device.calls().toString(), called("JniNativeQtApi.startNotification(", "Line 1 is busy"));
    }

    /** A5: a lasting change of the wallpaper property redraws the frame's background. */
    @Test
    public void aCommittedWallpaperBecomesTheBackground() throws Exception {
        WallpaperProperty wallpaper = (WallpaperProperty) SystemManager.getPropertyManager().getProperty(WallpaperProperty.PROPERTY_NAME);
        Device.clearCalls();
        wallpaper.setFilename(WallpaperProperty.DEFAULT_IMAGE, WallpaperProperty.DEFAULT_IMAGE, WallpaperProperty.DEFAULT_TN_IMAGE, 2);
        wallpaper.commitPropertyAndNotify();
        Phone.await("the wallpaper", new Callable<Boolean>() {
            public Boolean call() {
                return called("JniNativeQtApi.setWallPaper(", WallpaperProperty.DEFAULT_IMAGE);
            }
        });
    }

    /** A6: the app menu lists the built-in apps and, after them, the provisioned phone services. */
    @Test
    public void theAppListHoldsBuiltInAppsAndPhoneServices() throws Exception {
        provision("<phoneService type=\"0\" category=\"0\"><name>Weather</name><url>http://127.0.0.1:9/weather</url>"
            + "<vendor>Acme</vendor><version>1</version></phoneService>");
        try {
            List apps = AppDataRepository.getApplicationsList(AppDataRepository.ContextTypes.APPMENU_CONTEXT);
            List<String> ids = new java.util.ArrayList<String>();
            for (Object app : apps) {
                ids.add(((ApplicationDataIF) app).getApplicationId() + (app instanceof XsiAppData ? " (XSI)" : ""));
            }
            assertEquals(AppDataRepository.BuiltInApplicationsId.USER_PREFS, ids.get(0));
            assertTrue(ids.toString(), ids.indexOf("Acme/Weather (XSI)") > ids.indexOf(AppDataRepository.BuiltInApplicationsId.ADMIN_SETTINGS));
        } finally {
            SystemManager.getPropertyManager().removeProperty("device.settings.config.phoneservices");
        }
    }

    /** A7: an XML object pushed for an unknown app opens it as an XSI app showing the object. */
    @Test
    public void anXsiObjectOpensAnXsiApp() throws Exception {
        XmlParser parser = new XmlParser(XsiConstants.SUPPORTED_OBJECTS);
        XmlDisplayableObject text = (XmlDisplayableObject) parser.parseString("<CiscoIPPhoneText appId=\"Acme/News\">"
            + "<Title>News</Title><Text>Rain today</Text></CiscoIPPhoneText>", true);
        ((SLApplicationManager) SystemManager.getApplicationManager()).appLaunchRequest("Acme/News", 1, text);
        Phone.await("the XSI app", new Callable<Boolean>() {
            public Boolean call() {
                Application app = SystemManager.getApplicationManager().getApplicationInFocus();
                return app instanceof XsiAppHolder && "Acme/News".equals(((XsiAppHolder) app).getAppData().getApplicationId());
            }
        });
        XsiModel screen = Phone.screen(XsiModel.class);
        assertEquals("News", screen.getTitle());
    }

    /** A8: the mode-info page, registered through device.servlets, describes the screen in focus. */
    @Test
    public void theModeInfoPageDescribesTheScreenInFocus() throws Exception {
        Phone.launch(AppDataRepository.BuiltInApplicationsId.PHONE_INFO);
        Phone.screen(cip.appmenu.PhoneInfoModel.class);
        final File page = new File(FileSystem.getActualPath(FileSystem.CACHE_FILESYSTEM + "modeinfo.xml"));
        page.delete();
        // the device's web server hands the request to the servlet container (an upcall)
        Method request = Class.forName("cip.http.MicroServletContainer").getDeclaredMethod("requestServlet",
            int.class, int.class, int.class, String.class, String.class, String.class, String.class, String.class,
            String.class, String.class, String.class, byte[].class, String.class, String.class);
        request.setAccessible(true);
        Device.clearCalls();
        assertEquals(1, request.invoke(null, 7, 0, 1, "HTTP/1.1", "/CGI/Java/ModeInfo", "", "127.0.0.1", "", "", "", "",
            null, "", "modeinfo.xml"));
        Phone.await("the page", new Callable<Boolean>() {
            public Boolean call() {
                return called("NativeHttpTask.updateServletRequest(7, 3, 0,", "");
            }
        });
        String xml = new String(Files.readAllBytes(page.toPath()), "UTF-8");
        assertTrue(xml, xml.contains("<CiscoIPPhoneModeInfo>") && xml.contains("<FieldValue>CP-8861</FieldValue>"));
    }

    /** Provisions phone services, as the configuration does. */
    static void provision(String services) throws Exception {
        String xml = "<services><provisioning>0</provisioning>" + services + "</services>";
        XmlServicesObject doc = (XmlServicesObject) XmlParserFactory.createParser(
            new XmlDocumentFactory("services", XmlServicesObject.class))
            .parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), true, "UTF-8");
        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
            SystemManager.getPropertyManager().removeProperty("device.settings.config.phoneservices");
        }
        SystemManager.getPropertyManager().addProperty(new XmlProperty(doc), "device.settings.config.phoneservices");
    }

    static boolean called(String start, String text) {
        for (String call : Device.calls()) {
            if (call.startsWith(start) && call.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
