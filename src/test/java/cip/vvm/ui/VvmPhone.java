package cip.vvm.ui;

import cip.app.AppDataRepository;
import cip.app.ApplicationDataIF;
import cip.app.VVMAppData;
import cip.cfg.XmlServicesObject;
import cip.props.XmlProperty;
import cip.sys.SystemManager;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserFactory;

import java.io.ByteArrayInputStream;
import java.util.concurrent.Callable;

import vmserver.VoicemailServer;

/**
 * Test helper: starts the program once on the device stand-in, and a voicemail server stand-in on
 * this machine; launches the app as the program does, from a phone service whose voicemail_server
 * setting names that server.
 */
final class VvmPhone {

    static VoicemailServer server;

    static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = new VoicemailServer(0);
        server.addMailbox("1000", "12345", "Phone Owner");
        server.addMailbox("1001", "54321", "Second User");
        Thread main = new Thread(new Runnable() {
            public void run() {
                SystemManager.main(new String[0]);
            }
        }, "main");
        main.setDaemon(true);
        main.start();
        await("SYSTEM_RUNNING", 60000, new Callable<Boolean>() {
            public Boolean call() {
                return SystemManager.getSystemState() == SystemManager.SYSTEM_RUNNING;
            }
        });
    }

    /** Provisions the app as a phone service and loads it as the application manager does. */
    static void launch() throws Exception {
        String[] id = VVMAppData.APP_ID.split("/");
        String url = "Application:" + VVMAppData.APP_ID + "?voicemail_server=" + server.getAddress()
            + "&amp;use_trap_instead_of_reverse_trap=1";
        String xml = "<services><provisioning>0</provisioning><phoneService type=\"2\" category=\"0\">"
            + "<name>" + id[1] + "</name><url>" + url + "</url><vendor>" + id[0] + "</vendor><version>1</version>"
            + "</phoneService></services>";
        XmlDocument doc = XmlParserFactory.createParser(new XmlDocumentFactory("services", XmlServicesObject.class))
            .parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), true, "UTF-8");
        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
            SystemManager.getPropertyManager().removeProperty("device.settings.config.phoneservices");
        }
        SystemManager.getPropertyManager().addProperty(new XmlProperty(doc), "device.settings.config.phoneservices");
        ApplicationDataIF app = AppDataRepository.getInternalAppFromAppId(VVMAppData.APP_ID);
        SystemManager.loadDynamicModule(app);
    }

    static void await(String what, long ms, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(100);
        }
    }
}
