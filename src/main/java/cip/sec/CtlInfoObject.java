/*
 * Keeps three lists of trust-list entries, labelled CTL, ITL and CNF, each entry pairing a role
 * code, a subject name and a has-certificate flag. The setters append to a list and, at debug
 * trace level, log the whole list. The package-private getters read entries back by position and
 * give an invalid placeholder for positions past the end. The lists are static, so every instance
 * reads and writes the same entries, and dispose empties them for all instances.
 */
package cip.sec;

import cip.l10n.PhraseTags;
import cip.logger.Level;

import java.util.Vector;

public class CtlInfoObject {
	/**
	 * Static, so this list is shared by every CtlInfoObject: entries added through one instance
	 * appear through any other until dispose clears them.
	 */
	private static Vector ctlItems = new Vector();
	private static Vector itlItems = new Vector();
	private static Vector cnfItems = new Vector();

	/**
	 * Only a value of exactly 1 marks the entry as holding a certificate, so 0, 2 or -1 all give
	 * false. Entries are appended in call order and never deduplicated, so a repeated call adds a
	 * second entry.
	 */
	public void setCtlItem(int i, int len, int role, int hasCert, String subjectName) {
		ctlItems.addElement(new TLItem(role, subjectName, hasCert == 1));
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "CTL added\n" + toStringCtl());
		}
	}

	public void setItlItem(int i, int len, int role, int hasCert, String subjectName) {
		itlItems.addElement(new TLItem(role, subjectName, hasCert == 1));
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "ITL added\n" + toStringItl());
		}
	}

	public void setCnfItem(int i, int len, int role, int hasCert, String subjectName) {
		cnfItems.addElement(new TLItem(role, subjectName, hasCert == 1));
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "CNF added\n" + toStringCnf());
		}
	}

	/**
	 * Clears the shared static lists, which empties them for every instance, not just this one.
	 */
	public void dispose() {
		ctlItems.removeAllElements();
		itlItems.removeAllElements();
		cnfItems.removeAllElements();
	}

	public String toStringCtl() {
		StringBuffer s = new StringBuffer("\nCtlInfo:\n");
		for (int i = 0; i < getCtlCount(); i++) {
			s.append("" + getCtlItem(i) + "\n");
		}
		return s.toString();
	}

	public String toStringItl() {
		StringBuffer s = new StringBuffer("\nItlInfo:\n");
		for (int i = 0; i < getItlCount(); i++) {
			s.append(getItlItem(i) + "\n");
		}
		return s.toString();
	}

	public String toStringCnf() {
		StringBuffer s = new StringBuffer("\nCnfInfo:\n");
		for (int i = 0; i < getCnfCount(); i++) {
			s.append(getCnfItem(i) + "\n");
		}
		return s.toString();
	}

	int getCtlCount() {
		return ctlItems.size();
	}

	int getItlCount() {
		return itlItems.size();
	}

	int getCnfCount() {
		return cnfItems.size();
	}

	/**
	 * Returns the entry at n when n is below the list size. For n at or past the size, such as n =
	 * 3 with three entries, it logs at info level and returns a fresh placeholder with role
	 * ROLE_INVALID, an empty name and a false flag, so callers get "INVALID" text instead of an
	 * exception.
	 */
	TLItem getCtlItem(int n) {
		if (n < ctlItems.size())
			return (TLItem) ctlItems.elementAt(n);
		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Trying to get a CTL item that doesn't exist.");
		}
		return new TLItem(-1, "", false);
	}

	TLItem getItlItem(int n) {
		if (n < itlItems.size())
			return (TLItem) itlItems.elementAt(n);
		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Trying to get an ITL item that doesn't exist.");
		}
		return new TLItem(-1, "", false);
	}

	TLItem getCnfItem(int n) {
		if (n < cnfItems.size())
			return (TLItem) cnfItems.elementAt(n);
		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Trying to get an CNF item that doesn't exist.");
		}
		return new TLItem(-1, "", false);
	}

	/**
	 * Wraps one numeric role code. A code that matches no case, such as 6, leaves both strings
	 * empty, so toString gives an empty string.
	 */
	public class TLRole {
		public static final int ROLE_INVALID = -1;
		public static final int ROLE_SAST = 0;
		public static final int ROLE_CCM = 1;
		public static final int ROLE_CCM_TFTP = 2;
		public static final int ROLE_TFTP = 3;
		public static final int ROLE_CAPF = 4;
		public static final int ROLE_SRST = 5;
		public static final int ROLE_APPSERVER = 7;
		public static final int ROLE_TVS = 21;

		private int role = ROLE_INVALID; 

		TLRole(int role) {
			this.role = role;
		}

		int getRole() {
			return role;
		}

		public String toString() {
			return toString(true);
		}

		/**
		 * Server roles get localized text from the phrase table, while SAST, SRST and INVALID use
		 * the same fixed text either way. The unlocalized strings are fixed identifiers. For
		 * example, ROLE_CCM_TFTP gives the two server phrases joined by " / " when localized, and
		 * "CucmTftpServer" otherwise.
		 */
		public String toString(boolean localized) {
			String roleStr = "";
			String unlocalizedRoleStr = "";
			switch (role) {
			case ROLE_SAST:
				unlocalizedRoleStr = roleStr = "SAST";
				break;
			case ROLE_CCM:
				roleStr = PhraseTags.getPhraseText(PhraseTags.CALLMANAGER_SERVER);
				unlocalizedRoleStr = "CucmServer";
				break;
			case ROLE_CCM_TFTP:
				roleStr = PhraseTags.getPhraseText(PhraseTags.CALLMANAGER_SERVER) + " / " + PhraseTags.getPhraseText(PhraseTags.TFTP_SERVER);
				unlocalizedRoleStr = "CucmTftpServer";
				break;
			case ROLE_TFTP:
				roleStr = PhraseTags.getPhraseText(PhraseTags.TFTP_SERVER);
				unlocalizedRoleStr = "TftpServer";
				break;
			case ROLE_CAPF:
				roleStr = PhraseTags.getPhraseText(PhraseTags.CAPF_SERVER);
				unlocalizedRoleStr = "CapfServer";
				break;
			case ROLE_SRST:
				unlocalizedRoleStr = roleStr = "SRST";
				break;
			case ROLE_APPSERVER:
				roleStr = PhraseTags.getPhraseText(PhraseTags.APPSERVER_ROLE);
				unlocalizedRoleStr = "AppServer";
				break;
			case ROLE_TVS:
				roleStr = PhraseTags.getPhraseText(PhraseTags.TRUST_VERIFICATION_ROLE);
				unlocalizedRoleStr = "Tvs";
				break;
			case ROLE_INVALID:
				unlocalizedRoleStr = roleStr = "INVALID";
				break;
			}
			return localized ? roleStr : unlocalizedRoleStr;
		}
	}

	/**
	 * One trust-list entry, with its role code wrapped in a TLRole at construction. Both toString
	 * and getLocalizedRole use the localized role text.
	 */
	class TLItem {
		private TLRole itemRole;
		private boolean hasCert;
		private String subjectName;

		TLItem(int role, String subjectName, boolean hasCert) {
			this.subjectName = subjectName;
			itemRole = new TLRole(role);
			this.hasCert = hasCert;
		}

		String getLocalizedRole() {
			return itemRole.toString();
		}

		String getUnLocalizedRole() {
			return itemRole.toString(false);
		}

		TLRole getRole()
		{
			return itemRole;
		}

		boolean hasCert() {
			return hasCert;
		}

		String getSubjectName() {
			return subjectName;
		}

		public String toString() {
			StringBuffer buff = new StringBuffer();
			buff.append("Role: " + itemRole + " ");
			buff.append("subjectName: " + subjectName + " ");
			buff.append("HasCert: " + hasCert + " ");
			return buff.toString();
		}
	}
}
