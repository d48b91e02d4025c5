package cip.callhist;

/**
 * This interface should be implemented by all the classes that want to
 * perform exit action manually, when the exit action needs to be triggered
 * from outside the instance.
 * 
 */
public interface CallHistoryExitIf {
	/**
	 * Performs some exit action, such as removeMe()
	 */
	void performExitAction ();
}
