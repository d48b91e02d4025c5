package cip.cfg;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.tftp.ITftpListener;

abstract class Config implements IPropertyListener,ITftpListener,ITimerListener,IUpgradeListener {

	/**
	 * Holds the lookup that merges one option across up to three config levels. It is private to
	 * Config, and its method keeps no state between calls.
	 */
	private static final class MultiLevelConfig {

		/**
		 * Get a string config value from up to three prioritized {@link XmlVendorConfigObject}s.
		 * The unit object wins over the base object, which wins over the common object.
		 * If none of them received the value, the option's default is returned.
		 */
		public static String getMultiLevelStr(int opt, XmlVendorConfigObject unitXmlConfObj, XmlVendorConfigObject baseXmlConfObj, XmlVendorConfigObject commonXmlConfObj) {
			// Stays empty if no branch below assigns it.
			String val = ""; 
			// "NOT_RCVD" marks a level that supplied nothing, so a level whose getter returns an
			// empty string still counts as having a value and overrides lower levels.
			String uVal = "NOT_RCVD";
			String bVal = "NOT_RCVD";
			String cVal = "NOT_RCVD";
			// Empty unless the option's case sets a default, so options without one resolve to ""
			// when no level has a value.
			String dft = "";

			// Each case reads the same getter from every non-null level. A new option needs a case
			// here, or it falls to default and only ever yields "".
			switch(opt) {
				case 6: // load server
					// A null object means that level is absent and keeps its marker, so it never
					// overrides a level below it.
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getLoadServer();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getLoadServer();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getLoadServer();
					break;

				case 7: // IPv6 load server
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getIPv6LoadServer();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getIPv6LoadServer();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getIPv6LoadServer();
					break;

				case 56: // log server
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getLogServer();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getLogServer();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getLogServer();
					break;

				case 70: // IPv6 log server
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getIPv6LogServer();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getIPv6LogServer();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getIPv6LogServer();
					break;

				case 55: // log profile
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getLogProfile();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getLogProfile();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getLogProfile();
					break;

				case 46: // wallpaper file
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getDefaultWallpaperFile();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getDefaultWallpaperFile();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getDefaultWallpaperFile();
					break;

				case 12: // days the display is not active
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getDaysDisplayNotActive();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getDaysDisplayNotActive();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getDaysDisplayNotActive();
					// Used only when no level supplied the value, as are the other dft values
					// below.
					dft = "1,7";
					break;

				case 13: // display on time
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getDisplayOnTime();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getDisplayOnTime();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getDisplayOnTime();
					dft = "07:30";
					break;

				case 14: // display on duration
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getDisplayOnDuration();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getDisplayOnDuration();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getDisplayOnDuration();
					dft = "10:30";
					break;

				case 15: // display idle timeout
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getDisplayIdleTimeout();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getDisplayIdleTimeout();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getDisplayIdleTimeout();
					dft = "01:00";
					break;
	
				case 18: // mute
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getEnableMuteFeature();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getEnableMuteFeature();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getEnableMuteFeature();
					dft = "false";
					break;

				case 29: // EW domain
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getEWDomain();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getEWDomain();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getEWDomain();
					break;

				case 30: // EW secret
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getEWSecret();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getEWSecret();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getEWSecret();
					break;

				case 32: // EW allow overrides
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getEWAllowOverrides();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getEWAllowOverrides();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getEWAllowOverrides();
					break;

				case 25: // EW enable PSP
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getEWEnablePSP();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getEWEnablePSP();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getEWEnablePSP();
					break;

				case 26: // EW phone on time
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getEWPhoneOnTime();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getEWPhoneOnTime();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getEWPhoneOnTime();
					// Together with the "24:00" off-time default below, this spans the whole day
					// when nothing is configured.
					dft = "00:00";
					break;

				case 27: // EW phone off time
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getEWPhoneOffTime();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getEWPhoneOffTime();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getEWPhoneOffTime();
					dft = "24:00";
					break;

				case 31: // EW enable audible alert
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getEWEnableAudibleAlert();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getEWEnableAudibleAlert();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getEWEnableAudibleAlert();
					break;

				case 78: // PRT URL
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getPRTURL();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getPRTURL();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getPRTURL();
					break;

				case 79: // QED controlled admin password
					// The trace names the case but not the value, since the value is a password.
					if(TraceDefaults.checkLevel(Level.DEBUG)) { TraceDefaults.traceInterface.debug("Config", "?", "case QED_CONTROLLED_ADMIN_PASSWORD"); }
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getQedControlledAdminPassword();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getQedControlledAdminPassword();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getQedControlledAdminPassword();
					break;

				case 88: // WLAN SCEP server
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getWlanScepServer();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getWlanScepServer();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getWlanScepServer();
					break;

				case 89: // WLAN SCEP certificate fingerprint
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getWlanScepCertFingerprint();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getWlanScepCertFingerprint();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getWlanScepCertFingerprint();
					break;

				// Reassigning the markers keeps an unknown opt resolving to dft, which is "" here.
				default:
					uVal = "NOT_RCVD";
					bVal = "NOT_RCVD";
					cVal = "NOT_RCVD";
			}

			// The default applies only when no level supplied the option. An unknown opt and null
			// objects both leave all three at the marker, so they yield dft.
			if (uVal == "NOT_RCVD" && bVal == "NOT_RCVD" && cVal == "NOT_RCVD") {
				val = dft;
			} else if (!uVal.equals("NOT_RCVD")) {
				val = uVal;
			} else if (!bVal.equals("NOT_RCVD")) {
				val = bVal;
			} else if (!cVal.equals("NOT_RCVD")) {
				val = cVal;
			}
			// The returned value is never null when no level supplied one; it is dft or "".
			return val;
		}
	}
}
