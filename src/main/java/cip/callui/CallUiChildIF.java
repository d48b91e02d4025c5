package cip.callui;

import cip.app.Feature;
import cip.callagent.CallFeature;

/**
 * This class acts as a parent interface for all child model interfaces that 
 * needs to implement the callFeatureChanged() Api. The calllist of callUi 
 * interface extends this parent interface and is called upon by the 
 * callUiModel class in order to perform the update of all child interfaces 
 * that adhere this interface.
 */
public interface CallUiChildIF
{
	/**
	 * Key type codes used by the child interface, separate from the hard key codes in
	 * CallUi.processInput.
	 */
	public static final int CONFERENCE_KEY = 0;
	public static final int XFER_KEY = 1;
	public static final int HOLD_KEY = 2;
	public static final int RELEASE_KEY = 3;
	public static final int ON_HOOK_SWITCH = 4;
	
	/**
	 * Implemented by child models so that CallUiModel can push updates to each of them.
	 */
	public void callFeatureChanged(int id, CallFeature cf);
	
	public void selectFeatureSet(int id, Feature[] features);
	
	public void closeFeature(boolean autoBack);
	
	public void sessionListFiltered(int filterType);
	
	/**
	 * The boolean results presumably mark an event as consumed; the code shown does not check
	 * them.
	 */
	public boolean sessionKeyEvent(int keyType, int keyState);
	
	public boolean callControlKeyEvent(int keyType);
	
	public void oneSecondTick();
	
	public void alertShowing(boolean ringingSessionFound);
	
}
