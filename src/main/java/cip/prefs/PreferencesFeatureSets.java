/*
 * Builds the softkey arrays shared by the preferences pages and keeps them in static fields, for
 * example backSet, which HeadsetSidetoneDataModel reads. Only the constructor fills the fields, so
 * they stay null until an instance is made, and each new instance replaces every array with a
 * newly built one. Every set puts EXIT at index 0 except the blank cancel-save set, which leaves
 * index 0 empty. Later indexes hold the page's actions in the order they are added.
 */
package cip.prefs;

import cip.app.Feature;
import cip.go4.Features;
import cip.skin.ImageResource;

/**
 * Collection of menu features used by the preferences pages.
 *
 */
class PreferencesFeatureSets
{
	/**
	 * Each Play set and its Pause counterpart differ only at index 2.
	 */
	protected static Feature[] backSetPlayDeleteSet ;
	protected static Feature[] backSetPauseDeleteSet ;
	protected static Feature[] backSetPlaySet ;
	protected static Feature[] backSetPauseSet ;
    /**
     * Two arrays from separate calls, so replacing an entry in one does not alter the other array.
     */
    protected static Feature[] blankCancelSaveSet_Acc ;
    protected static Feature[] blankCancelSaveSet_Prf ;
	protected static Feature[] backEditApplytoallSet ;
	protected static Feature[] backSetPreviewSet ;
	protected static Feature[] backSet ;
	protected static Feature[] exitSet ;
	/**
	 * Each On/Off pair is identical except for ON or OFF at index 1.
	 */
	protected static Feature[] btOnSet;
	protected static Feature[] btOffSet;
	protected static Feature[] cameraSet;
	protected static Feature[] videoThroughComputerOnSet;
	protected static Feature[] videoThroughComputerOffSet;
	protected static Feature[] bargeAlertOnSet;
	protected static Feature[] bargeAlertOffSet;
	/**
	 * Both sets hold EXIT, APPLY and REVERT. Only the index 3 key, its icon and its type differ.
	 */
	protected static Feature[] allCallsSelectSet;
	protected static Feature[] allCallsUnSelectSet;
	protected static Feature[] backViewDupSet;
	protected static Feature[] backEditDupDeleteSet;
	protected static Feature[] applyRevertDeleteSet;
	protected static Feature[] exitSetSet;

	/**
	 * Assigns all 23 static fields. A page that reads a field before any instance exists gets
	 * null.
	 */
	protected PreferencesFeatureSets()
	{
		backSetPlayDeleteSet = createBackSetPlayDeleteSet();
		backSetPauseDeleteSet = createBackSetPauseDeleteSet();
		backSetPlaySet = createBackSetPlaySet();
		backSetPauseSet = createBackSetPauseSet();
        blankCancelSaveSet_Acc = createBlankCancelSaveSet();        
        blankCancelSaveSet_Prf = createBlankCancelSaveSet();        
		backEditApplytoallSet = createBackEditApplyToAllSet();
		backSet = createBackSet();
		exitSet = createExitSet();
		btOnSet = createBTEnableSet();
		btOffSet = createBTDisableSet();
		backSetPreviewSet = createBackSetPreviewSet();
		cameraSet = createCameraSet();
		videoThroughComputerOnSet = createVideoThroughComputerOnSet();
		videoThroughComputerOffSet = createVideoThroughComputerOffSet();
		bargeAlertOnSet = createBargeAlertEnableSet();
		bargeAlertOffSet = createBargeAlertDisableSet();
		allCallsSelectSet = createAllCallsSelectSet();
		allCallsUnSelectSet = createAllCallsUnSelectSet();
    	backViewDupSet = createBackViewDupSet();
    	backEditDupDeleteSet = createBackEditDupDeleteSet();
		applyRevertDeleteSet = createApplyRevertDeleteSet();
		exitSetSet = createExitSetSet();
	}

	/**
	 * Same as the Play set below, plus DELETE at index 3.
	 */
	private Feature[] createBackSetPlayDeleteSet()
	{
		Feature[] tempSet = new Feature[4];
		tempSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
		tempSet[1] = Features.createApplicationFeature(Features.SET, 0);
		tempSet[2] = Features.createApplicationFeature(Features.PLAY, 0);
		tempSet[3] = Features.createApplicationFeature(Features.DELETE, 0);
		return tempSet;
	}
	private Feature[] createBackSetPauseDeleteSet()
	{
		Feature[] tempSet = new Feature[4];
		tempSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
		tempSet[1] = Features.createApplicationFeature(Features.SET, 0);
		tempSet[2] = Features.createApplicationFeature(Features.PAUSE, 0);
		tempSet[3] = Features.createApplicationFeature(Features.DELETE, 0);
		return tempSet;
	}
	private Feature[] createBackSetPlaySet()
	{
		Feature[] tempSet = new Feature[3];
		tempSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
		tempSet[1] = Features.createApplicationFeature(Features.SET, 0);
		tempSet[2] = Features.createApplicationFeature(Features.PLAY, 0);
		return tempSet;
	}


	/**
	 * Index 2 holds STOP, which is what backSetPauseSet offers.
	 */
	private Feature[] createBackSetPauseSet()
	{
		Feature[] tempSet = new Feature[3];
		
		tempSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
		tempSet[1] = Features.createApplicationFeature(Features.SET, 0);
		tempSet[2] = Features.createApplicationFeature(Features.STOP, 0);
		
		return tempSet;
	}

	/**
	 * Same content as createExitSet, but built as a separate array, so backSet and exitSet never
	 * share one.
	 */
	private Feature[] createBackSet()
	{
		Feature[] tempSet = new Feature[1];
		
		tempSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
		
		return tempSet;
	}

    /**
     * Index 0 is left null, so CANCEL and SAVE sit at indexes 1 and 2. SAVE's mode is set to 0
     * after it is created.
     */
    private Feature[] createBlankCancelSaveSet()
    {
        Feature[] tempSet = new Feature[3];
        tempSet[1] = Features.createApplicationFeature(Features.CANCEL, 0);
        tempSet[2] = Features.createApplicationFeature(Features.SAVE, 0);
        tempSet[2].setMode(0);
        return tempSet;
    }


	private Feature[] createExitSet()
	{
		Feature[] tempSet = new Feature[1];
		
		tempSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
		
		return tempSet;
	}

	private Feature[] createBackEditApplyToAllSet()
	{
		Feature[] tempSet = new Feature[3];
		
		tempSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
		tempSet[1] = Features.createApplicationFeature(Features.EDIT, 0);
		tempSet[2] = Features.createApplicationFeature(Features.APPLY_TO_ALL, 0);
		
		return tempSet;
	}

    /**
     * ON at index 1 and AddACC at index 2. createBTDisableSet mirrors it with OFF.
     */
    private Feature[] createBTEnableSet()
    {
        Feature[] tempSet = new Feature[3];
        
        tempSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
        tempSet[1] = Features.createApplicationFeature(Features.ON , 0);
        tempSet[2] = Features.createApplicationFeature(Features.AddACC, 0);
        
        return tempSet;
    }

    private Feature[] createBTDisableSet()
    {
        Feature[] tempSet = new Feature[3];
        
        tempSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
        tempSet[1] = Features.createApplicationFeature(Features.OFF , 0);
        tempSet[2] = Features.createApplicationFeature(Features.AddACC, 0);
        
        return tempSet;
    }
    
	/**
	 * Same two keys as createBargeAlertEnableSet. The video and barge sets are built separately so
	 * that each field owns its array.
	 */
	private Feature[] createVideoThroughComputerOnSet()
	{
		Feature[] tempSet = new Feature[2];
		
		tempSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
		tempSet[1] = Features.createApplicationFeature(Features.ON, 0);
		
		return tempSet;
	}

	private Feature[] createVideoThroughComputerOffSet()
	{
		Feature[] tempSet = new Feature[2];
		
		tempSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
		tempSet[1] = Features.createApplicationFeature(Features.OFF, 0);
		
		return tempSet;
	}
	private Feature[] createBargeAlertEnableSet()
	{
		Feature[] tempSet = new Feature[2];
		
		tempSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
		tempSet[1] = Features.createApplicationFeature(Features.ON, 0);
		
		return tempSet;
	}

	private Feature[] createBargeAlertDisableSet()
	{
		Feature[] tempSet = new Feature[2];
		
		tempSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
		tempSet[1] = Features.createApplicationFeature(Features.OFF, 0);
		
		return tempSet;
	}
	
	/**
	 * The SELECTALL key is given type 2 and the SOFTKEY_ALL icon path. createAllCallsUnSelectSet
	 * does the same for UNSELECTALL with SOFTKEY_NONE.
	 */
	private Feature[] createAllCallsSelectSet()
	{
		Feature[] tempSet = new Feature[4];
		
		tempSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
		tempSet[1] = Features.createApplicationFeature(Features.APPLY, 0);
		tempSet[2] = Features.createApplicationFeature(Features.REVERT, 0);
        tempSet[3] = Features.createApplicationFeature(Features.SELECTALL, 0);
		tempSet[3].setType( 2 );
		tempSet[3].setIcon( ImageResource.SOFTKEY_ALL.getPath() );
		
		return tempSet;
	}

	private Feature[] createAllCallsUnSelectSet()
	{
		Feature[] tempSet = new Feature[4];
		
		tempSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
		tempSet[1] = Features.createApplicationFeature(Features.APPLY, 0);
		tempSet[2] = Features.createApplicationFeature(Features.REVERT, 0);
        tempSet[3] = Features.createApplicationFeature(Features.UNSELECTALL, 0);
		tempSet[3].setType( 2 );
		tempSet[3].setIcon( ImageResource.SOFTKEY_NONE.getPath() );
		
		return tempSet;
	}

    private Feature[] createBackViewDupSet()
    {
        Feature[] tempSet = new Feature[3];
		
        tempSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
        tempSet[1] = Features.createApplicationFeature(Features.VIEW, 0);
        tempSet[2] = Features.createApplicationFeature(Features.DUPLICATE, 0);
        
        return tempSet;
    }

    /**
     * Like the view-duplicate set, but with EDIT in place of VIEW and a DELETE key at index 3.
     */
    private Feature[] createBackEditDupDeleteSet()
    {
        Feature[] tempSet = new Feature[4];
		
        tempSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
        tempSet[1] = Features.createApplicationFeature(Features.EDIT, 0);
        tempSet[2] = Features.createApplicationFeature(Features.DUPLICATE, 0);
        tempSet[3] = Features.createApplicationFeature(Features.DELETE, 0);
        
        return tempSet;
    }

    private Feature[] createApplyRevertDeleteSet()
    {
        Feature[] tempSet = new Feature[4];
		
        tempSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
        tempSet[1] = Features.createApplicationFeature(Features.APPLY, 0);
        tempSet[2] = Features.createApplicationFeature(Features.REVERT, 0);
		
		// The index 3 key comes from createBackspaceFeature, not createApplicationFeature.
		tempSet[3] = Features.createBackspaceFeature();
        
        return tempSet;
    }

    /**
     * EXIT, SET and PREVIEW. The first two keys are the same as in the play sets.
     */
    private Feature[] createBackSetPreviewSet()
    {
        Feature[] tempSet = new Feature[3];

        tempSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
        tempSet[1] = Features.createApplicationFeature(Features.SET, 0);
        tempSet[2] = Features.createApplicationFeature(Features.PREVIEW, 0);

        return tempSet;
    }
	/**
	 * The three keys after EXIT are disabled at creation. Enabling them is left to the page that
	 * uses cameraSet.
	 */
	private Feature[] createCameraSet()
	{
		Feature[] tempSet = new Feature[4];

		tempSet[0] = Features.createApplicationFeature(Features.EXIT, 0);

		tempSet[1] = Features.createApplicationFeature(Features.DETAILS, 0);
		tempSet[1].setEnabled( false );

		tempSet[2] = Features.createApplicationFeature(Features.CONFIGURE, 0);
		tempSet[2].setEnabled( false );

		tempSet[3] = Features.createApplicationFeature(Features.RESET, 0);
		tempSet[3].setEnabled( false );

		return tempSet;
	}
      /**
       * EXIT then SET, the same keys that begin the play and pause sets.
       */
      private Feature[] createExitSetSet()
    { 
      Feature[] tempSet = new Feature[3];

      tempSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
      tempSet[1] = Features.createApplicationFeature(Features.SET  ,0);
     return tempSet;
    
    }  
  
}
