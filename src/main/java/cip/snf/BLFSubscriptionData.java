/*
 * Subscription record naming a subscriber and a subscribee with a timer. The timer defaults to
 * 3600, and equality covers all three values.
 */
package cip.snf;

public class BLFSubscriptionData extends SubscriptionData {
	private static final int DEFAULT_TIMER_VALUE = 3600;
	public final String subscriber;
	public final String subscribee;

	public BLFSubscriptionData(int timer, String subscriber, String subscribee) {
		super(timer);
		this.subscriber = subscriber;
		this.subscribee = subscribee;
	}

	public BLFSubscriptionData(String subscriber, String subscribee) {
		this(DEFAULT_TIMER_VALUE, subscriber, subscribee);
	}

	public boolean equals(Object obj) {
		// The exact class is required, so a subclass instance never equals this one. A null
		// subscribee or subscriber on this object throws during the comparison.
		if ((obj != null) && (obj.getClass().equals(blfSubscriptionDataClass == null ? (blfSubscriptionDataClass = loadClass("cip.snf.BLFSubscriptionData")) : blfSubscriptionDataClass))) {
			BLFSubscriptionData rhs = (BLFSubscriptionData) obj;
			return (this.timer == rhs.timer) && this.subscribee.equals(rhs.subscribee) && this.subscriber.equals(rhs.subscriber);
		}
		return false;
	}
	static Class blfSubscriptionDataClass;

	/**
	 * Resolves the class for the lazily cached field and turns a missing class into
	 * NoClassDefFoundError.
	 */
	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (final ClassNotFoundException cnfe) {
			NoClassDefFoundError error = new NoClassDefFoundError();
			error.initCause(cnfe);
			throw error;
		}
	}
}
