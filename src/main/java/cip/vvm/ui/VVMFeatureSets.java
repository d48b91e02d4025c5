/*
 * Builds the soft-key layouts used by the voicemail views as static Feature arrays, each filled by
 * a private builder with EXIT, CANCEL, YES and similar application features in a fixed order.
 * createLogInFeatureSets fills the three login arrays, and createLogedInFeatureSets fills every
 * other array. All public arrays stay null until the matching entry method runs. The entry method
 * for the signed-in views first caches the keep-me-logged-in preference in keepLoggedIn, and five
 * builders read it to decide whether to append a SIGN_OUT key. Calling either entry method again
 * replaces its arrays with newly created Feature objects, so views should read the fields after
 * initialisation rather than keep old references.
 */
package cip.vvm.ui;

import cip.app.Feature;
import cip.go4.Features;
import cip.skin.ImageResource;
import cip.vvm.ServiceRegistry;

/**
 * Holds only static state and static methods, so every view shares the same arrays.
 */
public class VVMFeatureSets {
	/**
	 * Defaults to false and is written only at the start of createLogedInFeatureSets, so the sets
	 * that depend on it reflect the preference at the time of that call, not any later change.
	 */
	private static boolean keepLoggedIn;
	// Login View
		public static Feature[] exitSignInBkspAudioSet = null;
		public static Feature[] exitSignInNoAudioSet = null;
		public static Feature[] exitSignInYesAudioSet = null;

	
	/**
	 * Does not depend on keepLoggedIn, so it can run before the user preferences are available.
	 */
	public static void createLogInFeatureSets(){
		exitSignInBkspAudioSet = createExitSignInBkspAudioSet();
		exitSignInNoAudioSet = createExitSignInNoAudioSet();
		exitSignInYesAudioSet = createExitSignInYesAudioSet();
	
	}
	/**
	 * Must be called again after the keep-me-logged-in preference changes, or the message-list
	 * sets keep their old length and SIGN_OUT entry.
	 */
	public static void createLogedInFeatureSets(){
		// Has to come before the five builders below, because each one sizes its array from this
		// flag.
		keepLoggedIn = ServiceRegistry.get().getUserPrefs().isKeepMeLoggedIn();
		msgPauseOrStopSets = createMsgPauseOrStopSets();
		msgPlayingSets =  createMsgPlayingSets();
		receiptMsgSets = createReceiptMsgSets();
		exitComposeOptionsSets = createExitComposeOptionsSets();
		showPreviousNextSets = createShowPreviousNextSets();
		
		// From here on, no builder reads keepLoggedIn, so these arrays have the same length
		// whatever the preference is.
		exitOnSendSet = createExitOnSendSet();
		exitOffSendSet = createExitOffSendSet();
		exitSelectSets = createExitSelectSet();
		
		noSet = createNoSet();
		yesSet = createYesSet();
		
		changeSet = createChangeSet();
		goSet = createGoSet();
		exitSlowerFasterSets = createExitSlowerFasterSets();
		
		cancelSelectSets = createCancelSelectSet();
		exitSetSets = createExitSetSet();
		exitDeleteSets = createExitDeleteSet();
		exitAddSets = createExitAddSet();
		cancelSearchHelpBkspSet = createCancelSearchHelpBkspSet();
		exitRecordAddmoreRemoveSets = createExitRecordAddmoreRemoveSet();
		exitNextAddmoreRemoveSets = createExitNextAddmoreRemoveSet();
		noSendSet = createNoSendSet();
		yesSendSet = createYesSendSet();
		
	}
	
	
	//////////////////////////////////////////////////////
	//           LOGIN SOFT KEY SETS
	//////////////////////////////////////////////////////
	
		// Login View
		private static Feature[] createExitSignInBkspAudioSet() {
			// The length matches the four assignments exactly; adding a key without raising it
			// throws ArrayIndexOutOfBoundsException at the extra i++ slot.
			Feature[] features = new Feature[4];
			int i = 0;

			// Exit
			features[i++] = Features.createApplicationFeature(Features.EXIT, 0);

			// Signin
			features[i++] = Features.createApplicationFeature(Features.SIGN_IN, 0);

			// Backspace
			features[i++] = Features.createBackspaceFeature();

			// Audio
			features[i++] = Features.createApplicationFeature(Features.AUDIO, 0);

			return features;
		}

		/**
		 * Same as the backspace set except that slot 2 holds NO instead of backspace.
		 */
		private static Feature[] createExitSignInNoAudioSet() {
			Feature[] features = new Feature[4];
			int i = 0;

			// Exit
			features[i++] = Features.createApplicationFeature(Features.EXIT, 0);

			// Signin
			features[i++] = Features.createApplicationFeature(Features.SIGN_IN, 0);

			// No
			features[i++] = Features.createApplicationFeature(Features.NO, 0);

			// Audio
			features[i++] = Features.createApplicationFeature(Features.AUDIO, 0);

			return features;
		}

		/**
		 * Differs from the NO set only in slot 2, which holds YES.
		 */
		private static Feature[] createExitSignInYesAudioSet() {
			Feature[] features = new Feature[4];
			int i = 0;

			// Exit
			features[i++] = Features.createApplicationFeature(Features.EXIT, 0);

			// Signin
			features[i++] = Features.createApplicationFeature(Features.SIGN_IN, 0);

			// Yes
			features[i++] = Features.createApplicationFeature(Features.YES, 0);

			// Audio
			features[i++] = Features.createApplicationFeature(Features.AUDIO, 0);

			return features;
		}
		//////////////////////////////////////////////////////////////////////

	// Help view, Folder Options view, sent options view, Label View, Tones View, DialByNameView
	public static Feature[] cancelSearchHelpBkspSet = null;
	/**
	 * Order in the array is EXIT-free: CANCEL, SEARCH, HELP, then backspace at index 3.
	 */
	private static Feature[] createCancelSearchHelpBkspSet() {
		Feature[] features = new Feature[4];
		int i = 0;
		features[i++] = Features.createApplicationFeature(Features.CANCEL, 0);
		features[i++] = Features.createApplicationFeature(Features.SEARCH, 0);
		features[i++] = Features.createApplicationFeature(Features.HELP, 0);
		features[i++] = Features.createBackspaceFeature();
		return features;
	}

	// compost options view, Key Input View
	public static Feature[] exitOnSendSet = null;
	/**
	 * Paired with exitOffSendSet below; the two differ only in the middle ON or OFF key.
	 */
	private static Feature[] createExitOnSendSet() {
		Feature[] features = new Feature[3];
		int i = 0;
		features[i++] = Features.createApplicationFeature(Features.EXIT, 0);
		features[i++] = Features.createApplicationFeature(Features.ON, 0);
		features[i++] = Features.createApplicationFeature(Features.SEND, 0);
		return features;
	}
	public static Feature[] exitOffSendSet = null;
	/**
	 * Mirror of exitOnSendSet with OFF at index 1.
	 */
	private static Feature[] createExitOffSendSet() {
		Feature[] features = new Feature[3];
		int i = 0;
		features[i++] = Features.createApplicationFeature(Features.EXIT, 0);
		features[i++] =Features.createApplicationFeature(Features.OFF, 0);
		features[i++] = Features.createApplicationFeature(Features.SEND, 0);
		return features;
	}

	// Folder Options View,  Multiple bcast view
	public static Feature[] exitSelectSets = null;
	private static Feature[] createExitSelectSet() {
		Feature[] features = new Feature[2];
		int i = 0;
		features[i++] = Features.createApplicationFeature(Features.EXIT, 0);
		features[i++] = Features.createApplicationFeature(Features.SELECT, 0);
		return features;
	}

	// Folder Options VIew
	public static Feature[] noSet = null;
	/**
	 * Despite the name, slot 0 is EXIT and NO is at index 1.
	 */
	private static Feature[] createNoSet() {
		Feature[] features = new Feature[2];
		int i = 0;
		features[i++] = Features.createApplicationFeature(Features.EXIT, 0);
		features[i++] = Features.createApplicationFeature(Features.NO, 0);
		return features;
	}

	// Folder Options View
	public static Feature[] yesSet = null;
	/**
	 * Same shape as noSet, with YES at index 1.
	 */
	private static Feature[] createYesSet() {
		Feature[] features = new Feature[2];
		int i = 0;
		features[i++] = Features.createApplicationFeature(Features.EXIT, 0);
		features[i++] = Features.createApplicationFeature(Features.YES, 0);
		return features;
	}

	// Folder Options View, Multiple bcast view
	public static Feature[] changeSet = null;
	private static Feature[] createChangeSet() {
		Feature[] features = new Feature[2];
		int i = 0;
		features[i++] = Features.createApplicationFeature(Features.EXIT, 0);
		features[i++] = Features.createApplicationFeature(Features.CHANGE, 0);
		return features;
	}

	// Folder Options View
	public static Feature[] goSet = null;
	private static Feature[] createGoSet() {
		Feature[] features = new Feature[2];
		int i = 0;
		features[i++] = Features.createApplicationFeature(Features.EXIT, 0);
		features[i++] = Features.createApplicationFeature(Features.GO, 0);
		return features;
	}

	// Folder Options View
	public static Feature[] cancelSelectSets = null;
	/**
	 * Uses CANCEL rather than EXIT in slot 0, unlike the other two-key sets.
	 */
	private static Feature[] createCancelSelectSet() {
		Feature[] features = new Feature[2];
		int i = 0;
		features[i++] = Features.createApplicationFeature(Features.CANCEL, 0);
		features[i++] = Features.createApplicationFeature(Features.SELECT, 0);
		return features;
	}

	// Folder Options View, Single recipient options View, Bcast Options View
	public static Feature[] exitSetSets = null;
	private static Feature[] createExitSetSet() {
		Feature[] features = new Feature[2];
		int i = 0;
		features[i++] = Features.createApplicationFeature(Features.EXIT, 0);
		features[i++] = Features.createApplicationFeature(Features.SET, 0);
		return features;
	}

	// Single Recipient Options View
	public static Feature[] exitDeleteSets = null;
	private static Feature[] createExitDeleteSet() {
		Feature[] features = new Feature[2];
		int i = 0;
		features[i++] = Features.createApplicationFeature(Features.EXIT, 0);
		features[i++] = Features.createApplicationFeature(Features.DELETE, 0);
		return features;
	}

	// Multiple View
	public static Feature[] exitAddSets = null;
	private static Feature[] createExitAddSet() {
		Feature[] features = new Feature[2];
		int i = 0;
		features[i++] = Features.createApplicationFeature(Features.EXIT, 0);
		features[i++] = Features.createApplicationFeature(Features.ADD, 0);
		return features;
	}

	// Record view
	public static Feature[] exitRecordAddmoreRemoveSets = null;
	/**
	 * Slot 0 is CANCEL, followed by RECORD, ADD_MORE and REMOVE.
	 */
	private static Feature[] createExitRecordAddmoreRemoveSet() {
		Feature[] features = new Feature[4];
		int i = 0;
		features[i++] = Features.createApplicationFeature(Features.CANCEL, 0);
		features[i++] = Features.createApplicationFeature(Features.RECORD, 0);
		features[i++] = Features.createApplicationFeature(Features.ADD_MORE, 0);
		features[i++] = Features.createApplicationFeature(Features.REMOVE, 0);
		return features;
	}

	// Multiple recipient view
	public static Feature[] exitNextAddmoreRemoveSets = null;
		/**
		 * Shares ADD_MORE and REMOVE with the record set, but starts with EXIT and NEXT.
		 */
		private static Feature[] createExitNextAddmoreRemoveSet() {
		Feature[] features = new Feature[4];
		int i = 0;
		features[i++] = Features.createApplicationFeature(Features.EXIT, 0);
		features[i++] = Features.createApplicationFeature(Features.NEXT, 0);
		features[i++] = Features.createApplicationFeature(Features.ADD_MORE, 0);
		features[i++] = Features.createApplicationFeature(Features.REMOVE, 0);
		return features;
	}

	public static  Feature[] msgPauseOrStopSets = null;
	//message pause or stoped in message list
	private static Feature[] createMsgPauseOrStopSets() {
		// Eight fixed keys plus an optional SIGN_OUT; with keepLoggedIn true the length is 9 and
		// SIGN_OUT lands at index 8, otherwise 8 with the last slot at index 7 being OPTIONS.
		int length=keepLoggedIn?9:8;
		Feature[] features = new Feature[length];
		int i = 0;
		features[i++] = Features.createApplicationFeature(Features.EXIT, 0);
		// Stores PLAY at index i without advancing, so the next line can set its icon on that same
		// element before i moves to 2.
		features[i] = Features.createApplicationFeature(Features.PLAY, 0);
		features[i++].setIcon(ImageResource.SOFTKEY_PLAY.getPath());
		// DELETE lands at index 2 because the post-increment on the icon line advanced i.
		features[i++] = Features.createApplicationFeature(Features.DELETE, 0);
		features[i++] = Features.createApplicationFeature(Features.COMPOSE, 0);
		features[i++] = Features.createApplicationFeature(Features.REPLY, 0);
		features[i++] = Features.createApplicationFeature(Features.Forward, 0);
		features[i++] = Features.createApplicationFeature(Features.MARK, 0);
		features[i++] = Features.createApplicationFeature(Features.OPTIONS, 0);
		// Only here does i reach 9; without the flag the array is already full at 8.
		if (keepLoggedIn) {
			features[i++] = Features.createApplicationFeature(Features.SIGN_OUT, 0);
		}
		return features;
	}

	// message playing in message list
	public static Feature[] msgPlayingSets = null;
	private  static Feature[] createMsgPlayingSets(){
		// Six fixed keys plus an optional SIGN_OUT, so the length is 7 when keepLoggedIn is true
		// and 6 otherwise.
		int length=keepLoggedIn?7:6;
		Feature[] features = new Feature[length];
		int i = 0;
		// Each of the three playback keys is stored, then given its icon on the following line
		// before i advances, so indices 0 to 2 carry icons.
		features[i] = Features.createApplicationFeature(Features.RECEDE, 0);
		features[i++].setIcon(ImageResource.SOFTKEY_RECEDE.getPath());

		features[i] = Features.createApplicationFeature(Features.PAUSE, 0);
		features[i++].setIcon(ImageResource.SOFTKEY_PAUSE.getPath());

		features[i] = Features.createApplicationFeature(Features.FORWARD, 0);
		features[i++].setIcon(ImageResource.SOFTKEY_FORWARD.getPath());

		features[i++] = Features.createApplicationFeature(Features.DELETE, 0);
		features[i++] = Features.createApplicationFeature(Features.REPLY, 0);
		// Features.Forward is a distinct constant from FORWARD used at index 2; this one has no
		// icon.
		features[i++] = Features.createApplicationFeature(Features.Forward, 0);
		// With the flag set, SIGN_OUT takes index 6, the last slot of the length-7 array.
		if (keepLoggedIn) {
			features[i++] = Features.createApplicationFeature(Features.SIGN_OUT, 0);
		}
		return features;
	}

	//Receipt confirmation view in message list
	public static Feature[] receiptMsgSets = null;
	private  static Feature[] createReceiptMsgSets(){
		// Five fixed keys plus an optional SIGN_OUT, giving length 6 or 5.
		int length=keepLoggedIn?6:5;
		Feature[] features = new Feature[length];
		int i = 0;
		features[i++] = Features.createApplicationFeature(Features.EXIT, 0);
		features[i++] = Features.createApplicationFeature(Features.VIEW, 0);
		features[i++] = Features.createApplicationFeature(Features.DELETE, 0);
		features[i++] = Features.createApplicationFeature(Features.COMPOSE, 0);
		features[i++] = Features.createApplicationFeature(Features.OPTIONS, 0);
		if (keepLoggedIn) {
			features[i++] = Features.createApplicationFeature(Features.SIGN_OUT, 0);
		}
		return features;
	}

	//Compose recording option
	public static Feature[] exitComposeOptionsSets = null;
	private  static Feature[] createExitComposeOptionsSets(){
		// Three fixed keys plus an optional SIGN_OUT, giving length 4 or 3.
		int length=keepLoggedIn?4:3;
		Feature[] features = new Feature[length];
		int i = 0;
		features[i++] = Features.createApplicationFeature(Features.EXIT, 0);
		features[i++] = Features.createApplicationFeature(Features.COMPOSE, 0);
		features[i++] = Features.createApplicationFeature(Features.OPTIONS, 0);
		// When keepLoggedIn is true, SIGN_OUT goes to index 3.
		if (keepLoggedIn) {
			features[i++] = Features.createApplicationFeature(Features.SIGN_OUT, 0);
		}
		return features;
	}

	//Compose recording option
	public static Feature[] exitSlowerFasterSets = null;
	private  static Feature[] createExitSlowerFasterSets(){
		// Fixed at three keys; this set never adds SIGN_OUT.
		Feature[] features = new Feature[3];
		int i = 0;

		features[i++] = Features.createApplicationFeature(Features.EXIT, 0);
		features[i++] = Features.createApplicationFeature(Features.SLOWER, 0);
		features[i++] = Features.createApplicationFeature(Features.FASTER, 0);
		return features; 

	}
	//show previous & next in message contact menu
	public static Feature[] showPreviousNextSets = null;
	private  static Feature[] createShowPreviousNextSets(){
		// Four fixed keys plus an optional SIGN_OUT, giving length 5 or 4.
		int length=keepLoggedIn?5:4;
		Feature[] features = new Feature[length];
		int i = 0;

		features[i++] = Features.createApplicationFeature(Features.EXIT, 0);
		features[i++] = Features.createApplicationFeature(Features.SHOW, 0);
		features[i++] = Features.createApplicationFeature(Features.COMPOSE, 0);
		features[i++] = Features.createApplicationFeature(Features.OPTIONS, 0);
		// When keepLoggedIn is true, SIGN_OUT fills index 4.
		if (keepLoggedIn) {
			features[i++] = Features.createApplicationFeature(Features.SIGN_OUT, 0);
		}
		return features; 
	}
	
	//no feature when select no option in compose recording
	public static Feature[] noSendSet = null;
	private static Feature[] createNoSendSet() {
		// Paired with yesSendSet; the two differ only in the key at index 1.
		Feature[] features = new Feature[3];
		int i = 0;
		features[i++] = Features.createApplicationFeature(Features.EXIT, 0);
		features[i++] = Features.createApplicationFeature(Features.NO, 0);
		features[i++] = Features.createApplicationFeature(Features.SEND, 0);
		return features;
	}

	// yes  feature when select no option in compose recording
	public static Feature[] yesSendSet = null;
	private static Feature[] createYesSendSet() {
		// Mirror of noSendSet with YES at index 1.
		Feature[] features = new Feature[3];
		int i = 0;
		features[i++] = Features.createApplicationFeature(Features.EXIT, 0);
		features[i++] =Features.createApplicationFeature(Features.YES, 0);
		features[i++] = Features.createApplicationFeature(Features.SEND, 0);
		return features;
	}

}
