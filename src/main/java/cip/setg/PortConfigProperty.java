/*
 * Integer property whose value is one of the NativePortProperty port codes, which combine speed,
 * duplex, auto-negotiation, remote configuration, link state and failure. Predicates sort a code
 * into groups (no link, failed remote configuration, auto mode, and five speed and duplex
 * families), and the text methods build labels from those groups. Speed families also contain
 * no-link codes, so every text method checks isNoLink first.
 */
package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.props.Property;

/**
 * Integer property that holds a network port configuration or status, using the codes of
 * NativePortProperty (e.g. "device.settings.network.swportconfig" or
 * "device.settings.network.swportstatus").
 */
public class PortConfigProperty extends IntegerProperty
{
    public PortConfigProperty()
    {
        // A new property starts at AUTO_NEGOTIATE.
        this(NativePortProperty.AUTO_NEGOTIATE);
    }

    public PortConfigProperty(int value)
    {
        super(value);
    }

    /**
     * True when the switch port status property reports no link; false when it does not exist.
     */
    public static boolean swPortNoLink()
    {
        // The && skips the cast when the property is missing; a registered property of another
        // type would make the cast throw ClassCastException.
        return Property.propertyExists("device.settings.network.swportstatus")
            && ((PortConfigProperty) Property.getProperty("device.settings.network.swportstatus")).isNoLink();
    }

    /**
     * True when the port has no link, including a disabled port.
     */
    public boolean isNoLink()
    {
        int v = getValue();
        // The two ranges depend on the numeric order of the NativePortProperty codes; 1000F_NOLINK
        // and DISABLED are checked on their own, outside those ranges.
        return v == NativePortProperty.NO_LINK_AUTO || v == NativePortProperty.NO_LINK
            || (v >= NativePortProperty.PORTCFG_VAL_10H_NOLINK && v <= NativePortProperty.PORTCFG_VAL_100F_NOLINK)
            || v == NativePortProperty.PORTCFG_VAL_1000F_NOLINK || v == NativePortProperty.DISABLED
            || (v >= NativePortProperty.PORTCFG_VAL_RPC_NO_LINK && v <= NativePortProperty.PORTCFG_VAL_RPC_1000F_NOLINK);
    }

    /**
     * True when the remote port configuration could not be applied.
     */
    public boolean isRPCInvalidConfiguration()
    {
        int v = getValue();
        // Inclusive range, so it also relies on the failure codes being numbered contiguously.
        return v >= NativePortProperty.PORTCFG_VAL_AUTO_CONFIG_FAIL && v <= NativePortProperty.PORTCFG_VAL_1000F_CONFIG_FAIL;
    }

    public boolean isInAutoMode()
    {
        // Auto mode covers plain auto-negotiation, speeds reached by auto-negotiation, the auto
        // remote codes, auto with no link, and a failed auto configuration.
        switch (getValue())
        {
            case NativePortProperty.AUTO_NEGOTIATE:
            case NativePortProperty.TEN_MB_HALF_AUTO:
            case NativePortProperty.ONE_HUNDRED_MB_HALF_AUTO:
            case NativePortProperty.TEN_MB_FULL_AUTO:
            case NativePortProperty.ONE_HUNDRED_MB_FULL_AUTO:
            case NativePortProperty.NO_LINK_AUTO:
            case NativePortProperty.ONE_THOUSAND_MB_FULL_AUTO:
            case NativePortProperty.PORTCFG_VAL_AUTO_RPC:
            case NativePortProperty.PORTCFG_VAL_10H_AUTO_RPC:
            case NativePortProperty.PORTCFG_VAL_10F_AUTO_RPC:
            case NativePortProperty.PORTCFG_VAL_100H_AUTO_RPC:
            case NativePortProperty.PORTCFG_VAL_100F_AUTO_RPC:
            case NativePortProperty.PORTCFG_VAL_1000F_AUTO_RPC:
            case NativePortProperty.PORTCFG_VAL_RPC_AUTO_NOLINK:
            case NativePortProperty.PORTCFG_VAL_AUTO_CONFIG_FAIL:
                return true;
            // Fixed-speed codes, NO_LINK and DISABLED all fall through to false.
            default:
                return false;
        }
    }

    public boolean isTenHalf()
    {
        // Each speed family lists seven codes: fixed, auto, no link, remote, auto remote, remote
        // no link and configuration failure; a new array is built on each call.
        return isOneOf(new int[] {NativePortProperty.TEN_MB_HALF, NativePortProperty.TEN_MB_HALF_AUTO,
            NativePortProperty.PORTCFG_VAL_10H_NOLINK, NativePortProperty.PORTCFG_VAL_10H_RPC,
            NativePortProperty.PORTCFG_VAL_10H_AUTO_RPC, NativePortProperty.PORTCFG_VAL_RPC_10H_NOLINK,
            NativePortProperty.PORTCFG_VAL_10H_CONFIG_FAIL});
    }

    public boolean isTenFull()
    {
        return isOneOf(new int[] {NativePortProperty.TEN_MB_FULL, NativePortProperty.TEN_MB_FULL_AUTO,
            NativePortProperty.PORTCFG_VAL_10F_NOLINK, NativePortProperty.PORTCFG_VAL_10F_RPC,
            NativePortProperty.PORTCFG_VAL_10F_AUTO_RPC, NativePortProperty.PORTCFG_VAL_RPC_10F_NOLINK,
            NativePortProperty.PORTCFG_VAL_10F_CONFIG_FAIL});
    }

    public boolean isHundredHalf()
    {
        return isOneOf(new int[] {NativePortProperty.ONE_HUNDRED_MB_HALF, NativePortProperty.ONE_HUNDRED_MB_HALF_AUTO,
            NativePortProperty.PORTCFG_VAL_100H_NOLINK, NativePortProperty.PORTCFG_VAL_100H_RPC,
            NativePortProperty.PORTCFG_VAL_100H_AUTO_RPC, NativePortProperty.PORTCFG_VAL_RPC_100H_NOLINK,
            NativePortProperty.PORTCFG_VAL_100H_CONFIG_FAIL});
    }

    public boolean isHundredFull()
    {
        return isOneOf(new int[] {NativePortProperty.ONE_HUNDRED_MB_FULL, NativePortProperty.ONE_HUNDRED_MB_FULL_AUTO,
            NativePortProperty.PORTCFG_VAL_100F_NOLINK, NativePortProperty.PORTCFG_VAL_100F_RPC,
            NativePortProperty.PORTCFG_VAL_100F_AUTO_RPC, NativePortProperty.PORTCFG_VAL_RPC_100F_NOLINK,
            NativePortProperty.PORTCFG_VAL_100F_CONFIG_FAIL});
    }

    public boolean isThousandFull()
    {
        // 1000 Mbit has only a full-duplex family, so no code maps to "1000 Half".
        return isOneOf(new int[] {NativePortProperty.ONE_THOUSAND_MB_FULL, NativePortProperty.ONE_THOUSAND_MB_FULL_AUTO,
            NativePortProperty.PORTCFG_VAL_1000F_NOLINK, NativePortProperty.PORTCFG_VAL_1000F_RPC,
            NativePortProperty.PORTCFG_VAL_1000F_AUTO_RPC, NativePortProperty.PORTCFG_VAL_RPC_1000F_NOLINK,
            NativePortProperty.PORTCFG_VAL_1000F_CONFIG_FAIL});
    }

    /**
     * The speed and duplex the port runs at (localized), e.g. "100 Full"; "No Link", "Disabled",
     * or "Auto Negotiate" while no speed is known.
     */
    public String getNegotiatedValue()
    {
        // Checked first because speed families include no-link codes: PORTCFG_VAL_10H_NOLINK would
        // otherwise read "10 Half".
        if (isNoLink())
        {
            return noLinkText(true);
        }
        // Unlike toString, auto-mode codes keep their speed here, so a code such as
        // TEN_MB_FULL_AUTO reads "10 Full"; AUTO_NEGOTIATE matches no family and gets the phrase.
        String speed = speedText(true);
        return speed != null ? speed : PhraseTags.getPhraseText(PhraseTags.AutoNegotiate);
    }

    /**
     * The configuration as text: auto-negotiation, the fixed speed and duplex, no link or disabled.
     */
    public String toString(boolean localized)
    {
        if (isNoLink())
        {
            return noLinkText(localized);
        }
        // In auto mode the speed is dropped, so the label shows the setting, not what was
        // negotiated; unlocalized, TEN_MB_HALF gives "10 Half".
        String speed = isInAutoMode() ? null : speedText(localized);
        if (speed != null)
        {
            return speed;
        }
        // Also covers a non-auto code that matches no speed family.
        return localized ? PhraseTags.getPhraseText(PhraseTags.AutoNegotiate) : "Auto Negotiate";
    }

    private String noLinkText(boolean localized)
    {
        // DISABLED counts as no link in isNoLink but gets its own label.
        if (getValue() == NativePortProperty.DISABLED)
        {
            return localized ? PhraseTags.getPhraseText(PhraseTags.DISABLED) : "Disabled";
        }
        return localized ? PhraseTags.getPhraseText(PhraseTags.NoLink) : "No Link";
    }

    private String speedText(boolean localized)
    {
        // The number prefix is never localized; only the duplex word is.
        String half = localized ? PhraseTags.getPhraseText(PhraseTags.Half) : "Half";
        String full = localized ? PhraseTags.getPhraseText(PhraseTags.Full) : "Full";
        // The first matching family wins, checked from 10 Half up to 1000 Full.
        if (isTenHalf())
        {
            return "10 " + half;
        }
        if (isTenFull())
        {
            return "10 " + full;
        }
        if (isHundredHalf())
        {
            return "100 " + half;
        }
        if (isHundredFull())
        {
            return "100 " + full;
        }
        if (isThousandFull())
        {
            return "1000 " + full;
        }
        // Null means no family matched; both callers then fall back to "Auto Negotiate".
        return null;
    }

    private boolean isOneOf(int[] codes)
    {
        int v = getValue();
        // A linear scan that reads the value once; an empty array gives false.
        for (int i = 0; i < codes.length; i++)
        {
            if (codes[i] == v)
            {
                return true;
            }
        }
        return false;
    }
}
