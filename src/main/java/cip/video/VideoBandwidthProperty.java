/*
 * Keeps the video bandwidth preference as an index from 0 to 6 and maps each index to three
 * things: a bit rate for JniNativeMsApi, localized display text and a fixed command-output name.
 * setValue and revertValue send the matching bit rate to native code. readAttributes stores the
 * value it reads through the superclass without telling native code, so a loaded value reaches
 * native code only when a caller applies it, as Video.myAppLoad does.
 */
package cip.video;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.sessionmgr.JniNativeMsApi;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Video bandwidth property.
 *
 */
public class VideoBandwidthProperty extends IntegerProperty {

    /**
     * Indices run in a row from 0 to 6, and itemsArray lists them in that same order.
     */
    public static final int AUTO = 0;
    public static final int TWO_MB = AUTO + 1;
    public static final int ONE_POINT_FIVE_MB = TWO_MB + 1;
    public static final int ONE_POINT_ZERO_MB = ONE_POINT_FIVE_MB + 1;
    public static final int SEVEN_HUNDRED_AND_FIFTY_KB = ONE_POINT_ZERO_MB + 1;
    public static final int FIVE_HUNDRED_KB = SEVEN_HUNDRED_AND_FIFTY_KB + 1;
    public static final int TWO_HUNDRED_AND_FIFTY_KB = FIVE_HUNDRED_KB + 1;

    /**
     * -1 stands for automatic bandwidth; getBitRate also returns it for any index it does not
     * know.
     */
    public static final int BITRATE_AUTO = -1;
    public static final int BITRATE_TWO_MB = 2000000;
    public static final int BITRATE_ONE_POINT_FIVE_MB = 1500000;
    public static final int BITRATE_ONE_POINT_ZERO_MB = 1000000;
    public static final int BITRATE_SEVEN_HUNDRED_AND_FIFTY_KB = 750000;
    public static final int BITRATE_FIVE_HUNDRED_KB = 500000;
    public static final int BITRATE_TWO_HUNDRED_AND_FIFTY_KB = 250000;

    public static final int[] itemsArray = {AUTO, TWO_MB, ONE_POINT_FIVE_MB, ONE_POINT_ZERO_MB,
                                            SEVEN_HUNDRED_AND_FIFTY_KB, FIVE_HUNDRED_KB, TWO_HUNDRED_AND_FIFTY_KB };

    /**
     * Constructor
     *
     */
    public VideoBandwidthProperty() {
        // A new property starts at AUTO (index 0).
        super(AUTO);
    }

    /* (non-Javadoc)
     * @see cip.props.IntegerProperty#setValue(int)
     */
    @Override
    public boolean setValue(final int newValue) {
        boolean bRetValue = true;

        // If the value is unchanged, the method returns true and neither native code nor the
        // superclass is called. Otherwise the native bit rate is set before the superclass stores
        // the value, so native code is updated even when super.setValue returns false.
        if (newValue != getValue()) {
            JniNativeMsApi.setVideoBandwidth(getBitRate(newValue));
            bRetValue = super.setValue(newValue);
        }

        return bRetValue;
    }

    /**
     * Maps an index to bits per second. For example, 4 gives 750000, 0 gives -1, and an unknown
     * index such as 9 also gives -1.
     */
    public int getBitRate(final int bandWidth) {
        int intBiteRate;
        switch (bandWidth) {
            case AUTO:
                intBiteRate = BITRATE_AUTO;
                break;
            case TWO_MB:
                intBiteRate = BITRATE_TWO_MB;
                break;
            case ONE_POINT_FIVE_MB:
                intBiteRate = BITRATE_ONE_POINT_FIVE_MB;
                break;
            case ONE_POINT_ZERO_MB:
                intBiteRate = BITRATE_ONE_POINT_ZERO_MB;
                break;
            case SEVEN_HUNDRED_AND_FIFTY_KB:
                intBiteRate = BITRATE_SEVEN_HUNDRED_AND_FIFTY_KB;
                break;
            case FIVE_HUNDRED_KB:
                intBiteRate = BITRATE_FIVE_HUNDRED_KB;
                break;
            case TWO_HUNDRED_AND_FIFTY_KB:
                intBiteRate = BITRATE_TWO_HUNDRED_AND_FIFTY_KB;
                break;
            default:
                intBiteRate = BITRATE_AUTO;
                break;
        }
        return intBiteRate;
    }

    /* (non-Javadoc)
     * @see cip.props.Property#getClassVersion()
     */
    @Override
    public int getClassVersion() {
        return 1;
    }

    /**
     * @param bandwidth int
     * @return String
     */
    public String getDisplayValue(final int bandwidth) {
        // There is no default case, so an index outside 0 to 6 gives an empty string.
        String str = "";

        switch (bandwidth) {
            case AUTO:
                str = PhraseTags.getPhraseText(PhraseTags.AUTO);
                break;

            case TWO_MB:
                str = PhraseTags.MBPS.toString("2");
                break;

            case ONE_POINT_FIVE_MB:
                str = PhraseTags.MBPS.toString("1.5");
                break;

            case ONE_POINT_ZERO_MB:
                str = PhraseTags.MBPS.toString("1.0");
                break;

            case SEVEN_HUNDRED_AND_FIFTY_KB:
                str = PhraseTags.KBPS.toString("750");
                break;

            case FIVE_HUNDRED_KB:
                str = PhraseTags.KBPS.toString("500");
                break;

            case TWO_HUNDRED_AND_FIFTY_KB:
                str = PhraseTags.KBPS.toString("250");
                break;
        }

        return str;
    }

    /**
     * Unlike getDisplayValue, an unknown index falls back to "Auto" here.
     */
    public String getCommandOutputName(final int bandwidth) {
        String str = "";

        switch (bandwidth) {
            case AUTO:
                str = "Auto";
                break;

            case TWO_MB:
                str = "2Mbps";
                break;

            case ONE_POINT_FIVE_MB:
                str = "1.5Mbps";
                break;

            case ONE_POINT_ZERO_MB:
                str = "1.0Mbps";
                break;

            case SEVEN_HUNDRED_AND_FIFTY_KB:
                str = "750Kbps";
                break;

            case FIVE_HUNDRED_KB:
                str = "500Kbps";
                break;

            case TWO_HUNDRED_AND_FIFTY_KB:
                str = "250Kbps";
                break;

            default:
                str = "Auto";
                break;
        }

        return str;
    }

    /**
     * @return String
     */
    public String getDisplayValue() {
        return getDisplayValue(getValue());
    }

    /* (non-Javadoc)
     * @see cip.props.IntegerProperty#readAttributes(java.io.DataInput)
     */
    @Override
    public void readAttributes(final DataInput input) throws EOFException, IOException {
        // Reads one int and stores it through super.setValue, which skips this class's native
        // bit-rate call.
        int val = input.readInt();
        if (val != getValue()) {
            super.setValue(val);
        }
    }

    public String toString() {
        return getDisplayValue();
    }

    /**
     * After reverting the value, it sends the reverted value's bit rate so native code matches the
     * restored value.
     */
    public void revertValue() {
        super.revert();
        JniNativeMsApi.setVideoBandwidth(getBitRate(getValue()));
    }
}
