package cip.dir;

import static org.junit.Assert.assertTrue;

import cip.app.Phone;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.logger.TraceManagerService;
import cip.push.XmlRegistry;
import cip.srvc.XsiModel;
import cip.xml.XmlParser;
import cip.xsi.XsiConstants;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import device.Device;

/**
 * Dialling for another screen through the dial reservation, and the call-history debug commands.
 */
public class DirectoryJobsTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void directoryEntryIsDialledThroughTheReservation() throws Exception {
        Phone.registerLines(1);
        Device.clearCalls();
        XmlRegistry.executeXml(new XmlParser(XsiConstants.SUPPORTED_OBJECTS).parseString(
            "<CiscoIPPhoneDirectory><Title>Staff</Title><DirectoryEntry><Name>Erin</Name>"
            + "<Telephone>5550123</Telephone></DirectoryEntry></CiscoIPPhoneDirectory>", true));
        // The check covers both type and items, because the focused services model may be a
        // different screen until the directory arrives.
        Phone.await("the directory screen", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Object screen = Phone.focusModel("services");
                return screen instanceof XsiModel && Phone.items((SLComponentModel) screen).contains("Erin");
            }
        });
        SLComponentModel directory = (SLComponentModel) Phone.focusModel("services");
        // Calls the directory model's featureInvoked with the dial feature and action 0, as a
        // softkey press on that screen would.
        Phone.invoke(XsiModel.class, directory, "featureInvoked", Features.createApplicationFeature(Features.DIAL), 0);
        // call control creates the call on line 1 and takes the number once the device reports it off hook
        Phone.awaitCall("NativeCCAPILineJni.CCAPILineCreateCall(1)");
        Phone.endCreatedCall();
    }

    @Test
    public void callHistorySummaryListsThePlacedCall() throws Exception {
        Phone.logPlacedCall("Carol King", "3003", 78);
        // The assertion prints the whole summary when either the name or the number is missing.
        String summary = TraceManagerService.userRequest("show", "call-history summary", "");
        assertTrue(summary, summary.contains("Carol King") && summary.contains("3003"));
    }
}
