package cip.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cip.prefs.WallpaperProperty;
import cip.srvc.XsiModel;
import cip.sys.SystemManager;
import cip.userio.ISoftKeyListener;
import cip.userio.InputManager;
import cip.xml.XmlParser;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XsiConstants;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import device.Device;

/**
 * The application manager, its apps, URIs, notifications, frame and lists (the keys that reach the
 * application in focus are tested in cip.comp.NavigationInputTest).
 */
public class ApplicationManagerTest extends Phone {

    /** The manifest loads the manager, which registers itself and answers its URIs. */
    @Test
    public void theApplicationManagerIsLoadedAndAnswersItsUris() throws Exception {
        assertTrue(SystemManager.getApplicationManager() instanceof SLApplicationManager);
        SLApplicationManager manager = (SLApplicationManager) SystemManager.getApplicationManager();
        assertSame(manager.getFrame(), SystemManager.getService(INotifier.class).getInterface(INotifier.class));
        assertTrue(Phone.uri("Init:Services").contains("Success"));
    }

    /** An app is launched through its app data, and the manager closes it on request. */
    @Test
    public void anAppIsLaunchedAndClosed() throws Exception {
        ApplicationDataIF info = Phone.launch(AppDataRepository.BuiltInApplicationsId.PHONE_INFO);
        final Application app = Phone.focus(AppDataRepository.BuiltInApplicationsId.PHONE_INFO);
        // the app turns active on its own queue once it has the focus
        Phone.await("the app active", new Callable<Boolean>() {
            public Boolean call() {
                return app.isActive();
            }
        });
        assertTrue(((SLApplicationManager) SystemManager.getApplicationManager()).appCloseRequest(info, false));
        Phone.await("the app to close", new Callable<Boolean>() {
            public Boolean call() {
                return !app.isActive();
            }
        });
    }

    /**
     * A soft key bar that is disposed of takes no more soft keys; its press is dropped, while the
     * next one, once the frame's own bar is listening again, reaches that bar on the same queue.
     */
    @Test
    public void aDisposedSoftkeyBarTakesNoMoreSoftkeys() throws Exception {
        AppFrame frame = ((SLApplicationManager) SystemManager.getApplicationManager()).getFrame();
        ISoftKeyListener own = (ISoftKeyListener) Phone.field(frame.getSoftKeyBar(), "softkeyListener");
        InputManager input = (InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class);
        new AppFrameSoftkeyBar(frame).dispose();
        Device.clearCalls();
        input.processKeyAndTouchEvents(5, 1, 1, 0, 0);
        input.addListener(own);
        frame.addSoftkeyListener(own);
        input.processKeyAndTouchEvents(5, 2, 1, 0, 0);
        Phone.awaitCall("JniNativeQtApi.softkeyEvent(1, 1, ");
        assertFalse(Device.calls().toString(), Phone.called("JniNativeQtApi.softkeyEvent(0, "));
    }

    /** A notification with a duration becomes a toast on the Qt layer. */
    @Test
    public void aTimedNotificationIsShownAsAToast() throws Exception {
        INotifier notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
        Device.clearCalls();
        notifier.startNotification(new Notification("Line 1 is busy", 0, 2), 3000);
        assertTrue(Device.calls().toString(), Phone.called("JniNativeQtApi.startNotification(", "Line 1 is busy"));
    }

    /** A lasting change of the wallpaper property redraws the frame's background. */
    @Test
    public void aCommittedWallpaperBecomesTheBackground() throws Exception {
        WallpaperProperty wallpaper = (WallpaperProperty) SystemManager.getPropertyManager().getProperty(WallpaperProperty.PROPERTY_NAME);
        Device.clearCalls();
        wallpaper.setFilename(WallpaperProperty.DEFAULT_IMAGE, WallpaperProperty.DEFAULT_IMAGE, WallpaperProperty.DEFAULT_TN_IMAGE, 2);
        wallpaper.commitPropertyAndNotify();
        Phone.awaitCall("JniNativeQtApi.setWallPaper(", WallpaperProperty.DEFAULT_IMAGE);
    }

    /** The app menu lists the built-in apps and, after them, the provisioned phone services. */
    @Test
    public void theAppListHoldsBuiltInAppsAndPhoneServices() throws Exception {
        Phone.provisionServices("<services><provisioning>0</provisioning><phoneService type=\"0\" category=\"0\">"
            + "<name>Weather</name><url>http://127.0.0.1:9/weather</url><vendor>Acme</vendor><version>1</version>"
            + "</phoneService></services>");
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

    /** An XML object pushed for an unknown app opens it as an XSI app showing the object. */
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

    /** The mode-info page, registered through device.servlets, describes the screen in focus. */
    @Test
    public void theModeInfoPageDescribesTheScreenInFocus() throws Exception {
        Phone.launch(AppDataRepository.BuiltInApplicationsId.PHONE_INFO);
        Phone.screen(cip.appmenu.PhoneInfoModel.class);
        String xml = Phone.page(7, "/CGI/Java/ModeInfo", "");
        assertTrue(xml, xml.contains("<CiscoIPPhoneModeInfo>") && xml.contains("<FieldValue>CP-8861</FieldValue>"));
    }
}
