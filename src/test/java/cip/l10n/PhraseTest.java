package cip.l10n;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import cip.app.Phone;


/** P10: phrases come from the dictionaries that ship in the jar, through the user locale. */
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
}
