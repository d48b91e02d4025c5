package cip.callui;

/**
 * Pairs a displayed session with the older of two sessions; the oldest is fixed, while the
 * displayed one and the combined flag can change.
 */
final class CombinedCallSession
{
    //Member object to signify whether two sessions are combined or not
	private boolean isCombined = false;
	
	// Session that is visible in the list
	private SessionItemModel displayableSession = null;

	// Oldest of the two sessions
	private final SessionItemModel oldestSession;

	/**
	 * s1 is the displayed session, s2 the oldest; the pair starts out as not combined.
	 */
	CombinedCallSession(final SessionItemModel s1, final SessionItemModel s2) {
		isCombined = false;

		displayableSession = s1;
		oldestSession = s2;
	}

	boolean isCombined() {
		return isCombined;
	}

	void setCombined(final boolean rhs) {
		isCombined = rhs;
	}

	SessionItemModel getDisplayableSession() {
		return displayableSession;
	}

	void setDisplayableSession(final SessionItemModel rhs) {
		displayableSession = rhs;
	}

	SessionItemModel getOldestSession() {
		return oldestSession;
	}
}
