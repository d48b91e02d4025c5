package cip.sys;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import cip.app.AppDataRepository;
import cip.app.Phone;
import cip.app.XsiAppData;
import cip.app.XsiAppHolder;
import cip.xml.XmlParser;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XsiConstants;

/**
 * An application that is not loaded at start is loaded when it is launched: the application
 * manager hands it to the SystemManager, which creates and loads its module (an XsiAppHolder for
 * an XSI application) and shows it.
 */
public class DynamicModuleTest {

    @Test
    public void aLaunchedXsiApplicationIsLoadedAsAModuleOfItsOwn() throws Exception {
        Phone.start();
        XmlDisplayableObject page = (XmlDisplayableObject) new XmlParser(XsiConstants.SUPPORTED_OBJECTS).parseString(
            "<CiscoIPPhoneText><Title>Demand note</Title><Prompt></Prompt><Text>Loaded on demand</Text></CiscoIPPhoneText>",
            true, "UTF-8");
        final XsiAppData app = new XsiAppData("Demand note", (String) null, AppDataRepository.genericIcon, "Demand note", page);
        // The module must not exist before the launch, or the test would not show that launching
        // is what loads it.
        assertNull(SystemManager.getModule(app.getModuleName()));

        app.launchApp(1);
        // Loading happens on other threads, so this polls until the module is both registered and
        // in the LOADED state.
        Phone.await("the module loaded", new Callable<Boolean>() {
            public Boolean call() {
                Module m = SystemManager.getModule(app.getModuleName());
                return m != null && m.getState() == Module.LOADED;
            }
        });
        // An XSI application gets an XsiAppHolder as its module.
        assertTrue(SystemManager.getModule(app.getModuleName()) instanceof XsiAppHolder);
        Phone.awaitCall("Loaded on demand");

        // After this press, focus must leave the application's module.
        Phone.press("2 10");
        Phone.awaitFocusLeaves(app.getModuleName());
    }
}
