/*
 * Turns a remote port configuration code into display text, either localized through the phrase
 * tags or as fixed English words. Each speed code joins a speed number with a duplex word.
 * Auto-negotiate has its own phrase, and every other code, disabled included, reads as Disabled.
 */
package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/**
 * Integer property that holds a remote port configuration, in the codes of
 * NativeRemotePortProperty (0 disabled, 1 auto-negotiate, then the fixed speeds).
 */
public class RemotePortConfigProperty extends IntegerProperty
{
    public static String toString(int value, boolean localized)
    {
        // Both duplex words are looked up before the switch, even for codes that use neither, so
        // the speed cases only prepend the speed: TEN_MB_FULL with localized false gives "10
        // Full".
        String half = localized ? PhraseTags.getPhraseText(PhraseTags.Half) : "Half";
        String full = localized ? PhraseTags.getPhraseText(PhraseTags.Full) : "Full";
        switch (value)
        {
            case NativeRemotePortProperty.AUTO_NEGOTIATE:
                return localized ? PhraseTags.getPhraseText(PhraseTags.AutoNegotiate) : "Auto Negotiate";
            case NativeRemotePortProperty.TEN_MB_HALF:
                return "10 " + half;
            case NativeRemotePortProperty.TEN_MB_FULL:
                return "10 " + full;
            case NativeRemotePortProperty.ONE_HUNDRED_MB_HALF:
                return "100 " + half;
            case NativeRemotePortProperty.ONE_HUNDRED_MB_FULL:
                return "100 " + full;
            case NativeRemotePortProperty.ONE_THOUSAND_MB_FULL:
                return "1000 " + full;
            default:
                return localized ? PhraseTags.getPhraseText(PhraseTags.DISABLED) : "Disabled";
        }
    }
}
