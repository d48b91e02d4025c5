package cip.l10n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.io.FileOutputStream;

import org.junit.Test;
import cip.app.Phone;
import cip.io.FileSystem;


/** Phrases come from the dictionaries that ship in the jar, through the user locale. */
public class PhraseTest {

    @Test
    public void phrasesAreLookedUpInTheUserLocale() throws Exception {
        Phone.start();
        assertEquals("Messages", PhraseTags.getPhraseText(549));
        assertEquals("Today at 10:15", PhraseTags.TODAY_AT.toString("10:15"));
        assertEquals("???", PhraseTags.getPhraseText(999999));
    }

    /** A softkey's label is the phrase its tag asks by number (tag N: phrase 100+N), e.g. Redial. */
    @Test
    public void softkeysAskedByTagNumberShowTheirWords() throws Exception {
        Phone.startProvisioned();
        Phone.registerLines(1);
        Phone.awaitCall("JniNativeQtApi.setSoftkeySet([Redial, New call, ");
    }

    /**
     * The phrases asked by number for the line keys of features, the do-not-disturb label, the
     * idle prompts and the precedence softkeys have words.
     */
    @Test
    public void phrasesAskedByNumberHaveWords() throws Exception {
        Phone.start();
        for (int id : new int[] {45, 46, 47, 48, 49, 51, 52, 53, 54, 200, 4508, 56, 57, 119, 136, 137, 95, 98}) {
            assertNotEquals("phrase " + id, "???", PhraseTags.getPhraseText(id));
        }
    }

    /** The upgrade-reject phrase has a text of its own, not that of the root CA renewal failure. */
    @Test
    public void theUpgradeRejectPhraseIsNotTheRootCaRenewalFailure() throws Exception {
        Phone.start();
        assertEquals("Upgrade reject", PhraseTags.getPhraseText(PhraseTags.UPGRADE_REJECT));
        assertEquals("Wlan scep rootca renew failure", PhraseTags.getPhraseText(PhraseTags.WLAN_SCEP_ROOTCA_RENEW_FAILURE));
    }

    /** A dictionary loaded again, as a downloaded locale loads it, gives the phrases of that load. */
    @Test
    public void aDictionaryLoadedAgainGivesItsNewPhrases() throws Exception {
        Phone.start();
        String file = FileSystem.CACHE_FILESYSTEM + "reloaded-dictionary.xml";
        FileOutputStream out = new FileOutputStream(FileSystem.getActualPath(file));
        out.write("<phrases><phrase i=\"999998\" t=\"Reloaded\"/></phrases>".getBytes("UTF-8"));
        out.close();
        DictionaryProperty dictionary = (DictionaryProperty) UserLocaleProperty.getProperty("device.localization.dictionary.generation");
        assertFalse(dictionary.processFile(file));
        assertEquals("Reloaded", PhraseTags.getPhraseText(999998));
        assertEquals("Messages", PhraseTags.getPhraseText(549));
    }

    /** A keypad list in a downloaded locale whose keys are numbered from one is read key by key. */
    @Test
    public void aKeypadListNumberedFromOneIsReadByKey() throws Exception {
        Phone.start();
        String file = FileSystem.CACHE_FILESYSTEM + "one-based-kate.xml";
        FileOutputStream out = new FileOutputStream(FileSystem.getActualPath(file));
        out.write("<selectLists><selectList t=\"Pin\"><list i=\"1\" l=\"1\"/><list i=\"2\" l=\"abc2\"/></selectList></selectLists>".getBytes("UTF-8"));
        out.close();
        KateProperty kate = (KateProperty) UserLocaleProperty.getProperty("device.localization.kate");
        assertFalse(kate.processFile(file));
        assertEquals("abc2", kate.getListFromKey("Pin", 2));
        assertEquals("", kate.getListFromKey("Pin", 0));
    }
}
