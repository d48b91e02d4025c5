/*
 * Static helpers: a hook-switch flag, a pass-through to MediaTermination's wideband handset check,
 * and a mapping from numeric codec type to display name.
 */
package cip.mmgr;

import cip.l10n.PhraseTags;

public class MMgrMediator {
    /**
     * Public and mutable with no synchronization; it starts as true.
     */
    public static boolean isHookSwitchOn = true;

	public static boolean isMfgBitWidebandHandsetEnabled() {
		return MediaTermination.isMfgBitWidebandHandsetEnabled();
    }
	
	/**
	 * Several codes map to one name: for example 12, 13, 16 and 17 all give "G.729". Code 0 gives
	 * the localized phrase for NONE, and an unlisted code such as 1 or 14 gives "???".
	 */
	public static String getCodec(int codecType) {
		// This empty default is always replaced, because every code matches either a case or the
		// default branch.
		String codec = "";

		switch (codecType) { // Return a string naming the codec
        case 9:
        case 10:
            codec = "G.723";
            break;

        case 4:
        case 5:
            codec = "G.711u";
            break;

        case 2:
        case 3:
            codec = "G.711a";
            break;

        case 46:
            codec = "AAC_LD";
            break;
	
        case 12:
        case 13:
        case 16:
        case 17:
            codec = "G.729";
            break;

        case 18:
            codec = "GSM FR";
            break;

        case 19:
        case 25:
            codec = "GSM";
            break;

        case 20:
            codec = "GSM EFR";
            break;

        case 27:
        case 28:
        case 29:
            codec = "G.726";
            break;

        case 11:
            codec = "G.728";
            break; 

        case 21:
            codec = "Lin16K";
            break;

        case 22:
            codec = "Lin8K";
            break;

        case 6:
        case 7:
        case 8:
            codec = "G.722";
            break;

        case 47:
        case 48:
            codec = "G722.1";
            break;

        case 39:
        case 40:
            codec = "iLBC";
            break;

        case 41:
            codec = "iSAC";
            break;

        case 42:
            codec = "H264";
            break;

        case 43:
            codec = "YUV420";
        	break;
	case 44:
            codec = "AMR_WB";
            break;
	case 45:
            codec = "OPUS";
            break;

        case 0:
            codec = PhraseTags.getPhraseText(PhraseTags.NONE);
            break;
        default:
            codec = "???";
            break;
		}
		return codec;
	}
}
