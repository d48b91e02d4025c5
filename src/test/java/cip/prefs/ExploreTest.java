package cip.prefs;

import cip.app.*;
import cip.comp.*;
import cip.sys.SystemManager;
import org.junit.Test;
import device.Device;

public class ExploreTest {
    static void dump(String what) throws Exception {
        Thread.sleep(400);
        Application app = SystemManager.getApplicationManager().getApplicationInFocus();
        System.out.println("XX [" + what + "] focus app " + (app == null ? null : app.getShortName()));
        if (!(app instanceof ComponentApplication)) return;
        SLTaskModel tm = ((ComponentApplication) app).getTaskContainer();
        SLComponentModel m = tm == null ? null : tm.theFocusModel;
        if (m == null) { System.out.println("XX no focus model"); return; }
        System.out.println("XX model " + m.getClass().getName() + " name=" + m.getName() + " title=" + m.getTitle() + " sel=" + m.getSelectedIndex());
        if (m.getList() != null) for (Object o : m.getList().get().toArray()) {
            if (o instanceof ListItemModel) { ListItemModel li = (ListItemModel) o; System.out.println("XX   item " + li.getId() + " | " + li.getLabel() + " | " + li.getData() + " | en=" + li.isEnabled()); }
            else System.out.println("XX   obj " + o);
        }
    }
    @Test
    public void explore() throws Exception {
        Phone.start();
        for (String step : (System.getenv("STEPS") == null ? "" : System.getenv("STEPS")).split(";")) {
            if (step.startsWith("key:")) Phone.press(step.substring(4));
            else if (step.startsWith("app:")) BuiltInAppFactory.createAppData(step.substring(4)).launchApp(1);
            else if (step.startsWith("uri:")) System.out.println("XX uri -> " + Phone.uri(step.substring(4)));
            else if (step.startsWith("sk:")) Phone.softkey(Integer.parseInt(step.substring(3)));
            else if (step.startsWith("prop:")) System.out.println("XX prop " + SystemManager.getPropertyManager().getProperty(step.substring(5)));
            else if (step.startsWith("calls")) { for (String c : Device.calls()) if (!c.contains("setTimeDate") && !c.contains("trace")) System.out.println("XX call " + c); Device.clearCalls(); }
            else if (step.equals("clear")) Device.clearCalls();
            dump(step);
        }
    }
}
