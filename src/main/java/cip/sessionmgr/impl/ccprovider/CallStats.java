/*
 * Turns a numeric codec code into a display label for call statistics, through one static lookup
 * with no state.
 */
package cip.sessionmgr.impl.ccprovider;

import cip.l10n.PhraseTags;

public class CallStats {


	/**
	 * Several codes share one label, so 16 and 17 both yield "G.729"; the empty initial value is
	 * never returned because the default branch always assigns.
	 */
	public static String getCodec(int codecCode) {
		String codecStr = "";
		switch (codecCode) {
		case 0:
			// Code 0 is the only label taken from the localized phrase table; all others are fixed
			// strings.
			codecStr = PhraseTags.getPhraseText(PhraseTags.NONE); //$NON-NLS-1$
			break;
		case 2:
		case 3:
			codecStr = "G.711a"; //$NON-NLS-1$
			break;
		case 4:
		case 5:
			codecStr = "G.711u"; //$NON-NLS-1$
			break;
		case 6:
		case 7:
		case 8:
			codecStr = "G.722"; //$NON-NLS-1$
			break;
		case 9:
		case 10:
			codecStr = "G.723"; //$NON-NLS-1$
			break;
		case 21:
			codecStr = "Lin16K"; //$NON-NLS-1$
			break;
		case 22:
			codecStr = "Lin8K"; //$NON-NLS-1$
			break;
		case 18:
			codecStr = "GSM FR"; //$NON-NLS-1$
			break;
		case 20:
			codecStr = "GSM EFR"; //$NON-NLS-1$
			break;
		case 47:
		case 48:
			codecStr = "G722.1"; //$NON-NLS-1$
			break;
		case 11:
			codecStr = "G.728"; //$NON-NLS-1$
			break;
		case 12:
		case 13:
		case 16:
		case 17:
			codecStr = "G.729"; //$NON-NLS-1$
			break;
		case 27:
		case 28:
		case 29:
			codecStr = "G.726"; //$NON-NLS-1$
			break;
		case 19:
		case 25:
			codecStr = "GSM"; //$NON-NLS-1$
			break;
		case 39:
		case 40:
			codecStr = "iLBC"; //$NON-NLS-1$
			break;
		case 41:
			codecStr = "iSAC"; //$NON-NLS-1$
			break;
		case 43:
			codecStr = "YUV420"; //$NON-NLS-1$
			break;
		case 42:
			codecStr = "H264"; //$NON-NLS-1$
			break;
		case 44:
			codecStr = "AMR_WB"; //$NON-NLS-1$
			break;
		case 45:
			codecStr = "OPUS"; //$NON-NLS-1$
			break;
		case 46:
			codecStr = "AAC_LD"; //$NON-NLS-1$
			break;
		// Any code not listed, such as 1, 14 or a negative value, yields "???" rather than an
		// exception.
		default:
			codecStr = "???"; //$NON-NLS-1$
			break;
		}
		return codecStr;
	}
}
