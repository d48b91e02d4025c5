/*
 * Builds the softkey layouts for each call state and hands them to call control. The built-in
 * default_keyset.xml (unpacked from the jar into the cache) and an optional file fetched over TFTP
 * are parsed into tables that map a state name to an ordered Feature array. In RT-like template
 * mode these tables are also copied into SRST and CME variants whose keys are masked by label. On
 * each state change the table is chosen from activeSet, the template mode, ccmMode and
 * FeatureController.isCME(); the keys are copied, enabled one bit per key and passed to the
 * ICallControl listener.
 */
package cip.sipcc;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlFeatureList;
import cip.callagent.CallHandle;
import cip.callagent.CallPrecedence;
import cip.callagent.ForwardProperty;
import cip.callagent.ICallControl;
import cip.callagent.LineHandle;
import cip.cfg.DeviceOtherCapabilities;
import cip.go4.Features;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.StringProperty;
import cip.sec.ISecurity;
import cip.setg.StatusProperty;
import cip.skin.ImageResource;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.util.JarFileUtil;
import cip.xml.NewXmlSoftKeyCfgObject;
import cip.xml.NewXmlSoftKeyDef;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;
import cip.xml.XmlParserIF;
import cip.xml.XmlSoftKey;
import cip.xml.XmlSoftKeySet;
import cip.xml.XmlSoftKeySetsElement;
import cip.xml.XmlTypeSoftKeyElement;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Single shared instance reached through getInstance. All set tables, activeSet and prevSet live
 * on the instance, while the barge, cBarge and conference-list flags are static.
 */
public class FeatureKeyHandler {

	// the maximum number of softkey definitions
	private final static int MAX_DEFS = 256;
	/**
	 * Number of positions numKeyDefsInSet scans; any array passed there must have at least this
	 * many entries, or the access past its end throws.
	 */
	private final static int MAX_SK_PER_SET = 16;

	/**
	 * Values of activeSet and prevSet: NONE makes every lookup return nothing, DEFAULT reads
	 * defaultSets and defaultDefs, DNLD reads dnldSets and dnldDefs.
	 */
	private final static int SK_SET_DEFAULT = 1;
	private final static int SK_SET_DNLD = 2;
	private final static int SK_SET_NONE = 0;

	/**
	 * Softkey set flags.
	 * 
	 * @see buildFeatureKeysetState
	 */
	public final static int SK_UNMASK = 1;
	/**
	 * Passed as the action argument of buildFeatureKeysetState: with SK_UNMASK the listed events
	 * get their bits set, with SK_MASK every key whose event is not listed gets its bit set.
	 */
	public final static int SK_MASK = 2;

	// name of the default softkey set file
	private final static String DEFAULT_KEYSET = "default_keyset.xml";
	/**
	 * Selectors for appendKey and updateFeature: DEFAULT edits defaultSets with defaultDefs, DNLD
	 * edits dnldSets with dnldDefs, and any other value makes those methods do nothing.
	 */
	final static int SET_TYPE_DEFAULT = 0;
	private final static int SET_TYPE_DNLD = 1;

	// These are names of softkey sets associated with different call states
        public final static String HOME_SET ="HOME";
        /**
         * Keys of the set tables. processFile stores the file's sets under the names that
         * getSetName returns, and the add and gen methods store derived sets under several of the
         * others.
         */
        public final static String IDLE_SET ="IDLE";
        public final static String ONHOOK_SET ="ONHOOK";
        public final static String ONHOOK_FORWARDED_SET ="ONHOOKFORWARDED";
        public final static String OFFHOOK_SET ="OFFHOOK";
        public final static String OFFHOOK_MLPP_SET ="OFFHOOKMLPP";
        public final static String OFFHOOK_CONSULT_SET ="OFFHOOKCONSULT";
        public final static String OFFHOOK_CONSULT_MLPP_SET ="OFFHOOKCONSULTMLPP";
	public final static String RINGOUT_SET ="RINGOUT";
	public final static String RINGIN_SET ="RINGIN";
	public final static String DIALING_SET ="DIALING";
	public final static String DIALING_NO_BKSP_SET ="DIALINGNOBKSP";
        public final static String DIALING_CONSULT_SET ="DIALINGCONSULT";
	public final static String CONNECTED_SET ="CONNECTED";
	public final static String CONNECTED_XFER_SET ="CONNECTEDXFER";
	public final static String CONNECTED_CONF_SET ="CONNECTEDCONF";
        public final static String HOLD_SET ="HOLD";
        public final static String CONFD_SET ="CONFD";
	public final static String RIU_SET ="RIU";
	public final static String CALL_PRESERVATION_SET ="CALLPRESERVATION";
	public final static String CONNECTEDNOFEAT_SET ="CONNECTEDNOFEAT";
	public final static String OFFHOOK_MLPP_UNCLASSIFIED_SET ="OFFHOOKMLPPUNCLASSIFIED";
	public final static String OFFHOOK_MLPP_CLASSIFIED_SET ="OFFHOOKMLPPCLASSIFIED";

        public final static String HOLDREVERTED_SET ="HOLDREVERTED";

        public final static String FAC_CMC_SET ="FACCMC";

	/**
	 * Filled by genOffHookSets as a copy of the finished OFFHOOK set; a file can also supply it
	 * under the id offhooknospeed.
	 */
	public final static String OFFHOOK_NOSPEED ="OFFHOOKNOSPEED";
	public final static String OFFHOOK_NOFEAT ="OFFHOOKNOFEAT";
	public final static String CALL_PRESERVATION_VIDEO_SET ="CALLPRESERVATIONVIDEO";

	public final static String CALL_FEATURE_DEFAULT = "DEFAULT";

	public final static String BUSY_SET ="BUSY";
	public final static String LOCAL_CONF_SET ="LOCALCONF";
	public final static String PARKED_SET ="PARK";
	public final static String PARK_REVERTED_SET ="PARKREVERTED";
	public final static String PARK_RETRIEVED_SET ="PARKRETRIEVED";
	public final static String ACTIVECALLS_SET ="ACTIVECALLS";
	public final static String CONFLIST_SET ="CONFLIST";
	public final static String REORDER_SET ="REORDER";
	public final static String CONNECTED_VIDEO_SET ="CONNECTEDVIDEO";
	public final static String TERMINATION_SET ="TERMINATION";

	public final static String RINGOUT_XFER_SET ="RINGOUTXFER";
	public final static String RINGOUT_CONF_SET ="RINGOUTCONF";
	public final static String PROCEED_SET ="PROCEED";
	public final static String ONHOOKDIALING_SET ="ONHOOKDIALING";
	public final static String OFFHOOK_MLPP4_SET ="OFFHOOKMLPP4";
	public final static String OFFHOOK_MLPP5_SET ="OFFHOOKMLPP5";	

	/**
	 * Set tables map a state name to a Feature array in display order, with null for an empty
	 * position. The Defs arrays hold parsed definitions at the position they had in the file,
	 * starting at index 1.
	 */
	private Hashtable defaultSets = new Hashtable();
	private Feature[] defaultDefs = new Feature[MAX_DEFS];
	private Hashtable dnldSets = new Hashtable();
	private Feature[] dnldDefs = new Feature[MAX_DEFS];       
	/**
	 * MLPP precedence menu lists built by addMlppLists and returned as they are by
	 * getFeatureListSet.
	 */
	private Hashtable menuListSets = new Hashtable();
	/**
	 * Copies of the default or downloaded sets used when ccmMode is 1 (SRST) or when
	 * FeatureController.isCME() holds (CME). maskSRSTCMESet enables or disables their keys in
	 * place.
	 */
	private Hashtable srstSets = new Hashtable();
	private Hashtable cmeSets = new Hashtable();

	// phrase indices of the softkeys disabled in SRST mode
	private int[] srstFeatureMasks = 
	{
	  114, 116, 117, 159, 160, 161, 162, 164, 165, 180, 43,
	  176, 118, 191, 175, 192, 4512, 60, 100, 4397, 1234, 100
	};

	// phrase indices of the softkeys disabled in CME mode
	private int[] cmeFeatureMasks = 
	{
	  159, 160, 161, 162, 164, 4512, 4397, 100
	};

	/**
	 * Stays SK_SET_NONE until createDefault succeeds, activateDefaultSet runs or the download path
	 * chooses a table; until then every lookup returns nothing. prevSet holds the value that
	 * activateDefaultSet(true) saves for restorePrevSet.
	 */
	private int activeSet = SK_SET_NONE;
	private int prevSet = SK_SET_NONE;

	// handler to pass the selected featureset to
	private ICallControl ccListener;

	// notified when the softkey download is done
	private CcMgmtIF mgmtHandler;

    /**     * proxy receiving the softkey file download result    */
	private ITftpListener.Proxy tftpListener;

	// 0 for ccm, 1 for SRST
	private int ccmMode;

	/**
	 * Scratch file that receives the TFTP download; created on the first download and reused for
	 * every later one.
	 */
	private String localFileName;

    /**
     * Written by genConnectedSets and genRemoteInUseSets from the downloaded layout and by the
     * public setters at the end of the class. Being static, they keep their value across downloads
     * until set again.
     */
    private static boolean cnfListEnabled =  false;
    private static boolean bargeEnabled = false;
    private static boolean cbargeEnabled = false;
	/**
	 * True when downloadSoftkeyFile(true) started the fetch. The management handler is then not
	 * told that processing ended, and a result that arrives while calls are active is held back.
	 */
	private boolean applyOnly = false;
	/**
	 * Filled by the TFTP listener. When processing is held back they keep the result until
	 * processSKFileAndAplly reads them and clears the pending flag.
	 */
	private boolean processSKFileAndApllyPending = false;
	private String srcFilenamePending;
	private String destFilenamePending;
	private int errorCodePending;

	public final static int MAX_CAP_KEY_LIST_SIZE=33;
	/**
	 * Row n lists the softkey event ids tied to capability index n. Most rows hold one id; rows
	 * 10, 17 and 18 hold two and row 11 holds three.
	 */
	private static int[][] capabilityToSoftKeys=new int[28][];
	static{
		capabilityToSoftKeys[0]=new int[1];
		capabilityToSoftKeys[0][0]=2;
		capabilityToSoftKeys[1]=new int[1];
		capabilityToSoftKeys[1][0]=11;
		capabilityToSoftKeys[2]=new int[1];
		capabilityToSoftKeys[2][0]=31;
		capabilityToSoftKeys[3]=new int[1];
		capabilityToSoftKeys[3][0]=9;
		capabilityToSoftKeys[4]=new int[1];
		capabilityToSoftKeys[4][0]=3;
		capabilityToSoftKeys[5]=new int[1];
		capabilityToSoftKeys[5][0]=10;
		capabilityToSoftKeys[6]=new int[1];
		capabilityToSoftKeys[6][0]=5;
		capabilityToSoftKeys[7]=new int[1];
		capabilityToSoftKeys[7][0]=100;
		capabilityToSoftKeys[8]=new int[1];
		capabilityToSoftKeys[8][0]=8;
		capabilityToSoftKeys[9]=new int[1];
		capabilityToSoftKeys[9][0]=0;
		capabilityToSoftKeys[10]=new int[2];
		capabilityToSoftKeys[10][0]=4;
		capabilityToSoftKeys[10][1]=28;
		capabilityToSoftKeys[11]=new int[3];
		capabilityToSoftKeys[11][0]=101;
		capabilityToSoftKeys[11][1]=104;
		capabilityToSoftKeys[11][2]=13;
		capabilityToSoftKeys[12]=new int[1];
		capabilityToSoftKeys[12][0]=0;
		capabilityToSoftKeys[13]=new int[1];
		capabilityToSoftKeys[13][0]=37;
		capabilityToSoftKeys[14]=new int[1];
		capabilityToSoftKeys[14][0]=17;
		capabilityToSoftKeys[15]=new int[1];
		capabilityToSoftKeys[15][0]=34;
		capabilityToSoftKeys[16]=new int[1];
		capabilityToSoftKeys[16][0]=18;
		capabilityToSoftKeys[17]=new int[2];
		capabilityToSoftKeys[17][0]=14;
		capabilityToSoftKeys[17][1]=47;
		capabilityToSoftKeys[18]=new int[2];
		capabilityToSoftKeys[18][0]=21;
		capabilityToSoftKeys[18][1]=32;
		capabilityToSoftKeys[19]=new int[1];
		capabilityToSoftKeys[19][0]=1;
		capabilityToSoftKeys[20]=new int[1];
		capabilityToSoftKeys[20][0]=71;
		capabilityToSoftKeys[21]=new int[1];
		capabilityToSoftKeys[21][0]=20;
		capabilityToSoftKeys[22]=new int[1];
		capabilityToSoftKeys[22][0]=22;
		capabilityToSoftKeys[23]=new int[1];
		capabilityToSoftKeys[23][0]=27;
		capabilityToSoftKeys[24]=new int[1];
		capabilityToSoftKeys[24][0]=15;
		capabilityToSoftKeys[25]=new int[1];
		capabilityToSoftKeys[25][0]=74;
		capabilityToSoftKeys[26]=new int[1];
		capabilityToSoftKeys[26][0]=30;
		capabilityToSoftKeys[27]=new int[1];
		capabilityToSoftKeys[27][0]=16;
	}
	private static FeatureKeyHandler instance;
		/**	 * Return the singleton FeatureKeyHandler object.	 **/
		public static FeatureKeyHandler getInstance()
		{
			// Created on the first call and returned on every later one.
			if (instance == null) {
				instance = new FeatureKeyHandler();
			}
			return instance;
		}

		public static int[] mapCapabilityToSoftkeys(int capability){
			// Indexes past the last row (27) give null, and a negative index throws
			// ArrayIndexOutOfBoundsException. The row array itself is returned, so writing into it
			// changes the table.
			if(capability>=capabilityToSoftKeys.length){
				return null;
			}
			return capabilityToSoftKeys[capability];
		}

		private FeatureKeyHandler(){
			
		}


	/**	 * Add a listener .	 **/
	public void addCcListener(ICallControl listener, CcMgmtIF ccMgmt)
	{
		// Only one listener and one handler are kept, so a later call replaces both.
		// selectFeatureKeySet, selectFeatureListSet and the end of processSKFileAndAplly call them
		// without a null check.
		ccListener = listener;
		this.mgmtHandler = ccMgmt;
	}

	/**	 * Clear all softkey sets.	 **/
	public void cleanup()
	{
		// Empties the set tables but not the Defs arrays, menuListSets or activeSet. Afterwards
		// every state is missing, so selectFeatureKeySet sends an empty key list.
		defaultSets.clear();
		dnldSets.clear();
		srstSets.clear();
		cmeSets.clear();
	}

	public void cleanupDnldSet()
	{
		// processFile only adds or overwrites entries, so this is the way to drop sets left by an
		// earlier download; dnldDefs is left as it is.
		dnldSets.clear();
	}

	/**
	 * With saveCurr the current table is remembered, so restorePrevSet can return to it (for
	 * example DNLD is saved while DEFAULT is active).
	 */
	public void activateDefaultSet(boolean saveCurr) {
		if(saveCurr) {
			prevSet = activeSet;
		}

		activeSet =  SK_SET_DEFAULT;

	
		// In RT-like mode the SRST and CME tables receive any default set they lack, keep the sets
		// they already have, and are masked again.
		if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
			mergeWholeSet(defaultSets, srstSets);
			mergeWholeSet(defaultSets, cmeSets);
		    maskSRSTCMESet(srstSets, srstFeatureMasks, true);
		    maskSRSTCMESet(cmeSets, cmeFeatureMasks, false);
		 }
		return;
	}

	public int restorePrevSet() {
		// Returns -1 when nothing was saved. Otherwise the saved table becomes active and the slot
		// is cleared, so a second call returns -1, and 0 is returned.
		if(prevSet != SK_SET_NONE) {
			activeSet = prevSet;
			prevSet = SK_SET_NONE;

			if(activeSet == SK_SET_NONE) {
				activeSet = SK_SET_DEFAULT;

				if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
				  mergeWholeSet(defaultSets, srstSets);
				  mergeWholeSet(defaultSets, cmeSets);
		          maskSRSTCMESet(srstSets, srstFeatureMasks, true);
		          maskSRSTCMESet(cmeSets, cmeFeatureMasks, false);
		        }
			}

			return 0;
		}

		return -1;
					
	}

	/**	 * Select the given feature set.	 **/
	public void selectFeatureKeySet(CallHandle call, String setName, int flg)
	{
		Feature[] functions = null;
		// With no active table nothing at all is sent to the listener, not even an empty set.
		if(activeSet == SK_SET_NONE) return;
		// HOLDREVERTED and FAC_CMC are built here and never read from the tables: Answer alone, or
		// Backspace, Cancel and Submit.
		if(setName.equals(HOLDREVERTED_SET))
		    {
		        functions = new Feature[1];
		        functions[0] = CallControlFeature.ANSWER;
		    }
		else if(setName.equals(FAC_CMC_SET))
		    {
			functions = new ApplicationFeature[3];
			functions[0]=Features.createBackspaceFeature();
			functions[1]=Features.createApplicationFeature(Features.CANCEL);
			functions[2]=Features.createApplicationFeature(Features.SUBMIT);
		    }
		else
		    {
			// if has downloaded keys
			if (activeSet == SK_SET_DNLD) {
                // In RT-like mode the table for the current server mode is tried: dnldSets for
                // ccmMode 0 without CME, srstSets for ccmMode 1, cmeSets for ccmMode 0 with CME.
                // The default set of the same name then fills in a missing state. Outside that
                // mode only dnldSets is read, with no fallback.
                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
		          if(ccmMode == 0 && !FeatureController.isCME()) {
			      functions = (Feature[])dnldSets.get(setName);
		         }
		          else if(ccmMode == 1) {
			      functions = (Feature[])srstSets.get(setName);
		        }
		          else if(ccmMode == 0 && FeatureController.isCME()) {
				  functions = (Feature[])cmeSets.get(setName);
		         }
		          if(functions == null) {
			       functions = (Feature[])defaultSets.get(setName);
		         }
		           }
		          else  {
					
                      functions = (Feature[]) 
                          dnldSets.get(setName);
		          }
			}
			else {					
		           // Default table: in RT-like mode the SRST or CME copy is tried first for those
		           // modes, then defaultSets; ccmMode 0 without CME reads defaultSets only.
		           if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
		           if(ccmMode == 1 ) {
			           functions = (Feature[])srstSets.get(setName);
		           }
		           else if(ccmMode == 0 && FeatureController.isCME()) {
			           functions = (Feature[])cmeSets.get(setName);
		           }
		           if(functions == null) {
					   functions = (Feature[])defaultSets.get(setName);
			       }
		           }
		           else {
					  functions = (Feature[])defaultSets.get(setName);
		         }
			}
		}

		if(functions == null) {
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.tr.info(this.getClass().getName(), " ", "selectFeatureKeySet(): set empty for setname="+setName+" activeSet="+activeSet);
			}

			// A missing state still sends a zero-length array, so the listener clears the keys
			// instead of keeping those of the previous state.
			ApplicationFeature[] emptyfeatures = new ApplicationFeature[0];

			ccListener.selectFeatureSet(call, emptyfeatures);

			return;
		}

		ApplicationFeature[] features = new ApplicationFeature[functions.length];
		// Bit i of flg governs key i: the loop shifts flg right once per key and tests bit 0. For
		// example, flg 5 (binary 101) on a three-key set enables keys 0 and 2 and disables key 1.
		// The shift is arithmetic, so 0xFFFFFFFF (-1) enables every key however long the set is.
		for (int i=0; i<functions.length; i++,flg=flg>>1) {            
			if (functions[i] != null) {
				// The stored key is copied first, so the relabel and the enabled change below act
				// on the copy.
				features[i] = (ApplicationFeature)functions[i].copy();
                                // the end key is labelled as cancel in these states
                                if(features[i].equals(Features.createApplicationFeature(Features.ENDCALL)) 
                                   || features[i].equals(CallControlFeature.END))
                                  {
 				     // The off-hook, dialing and consult names must match exactly, while the
 				     // transfer, no-feature and conference names match by suffix. So any state
 				     // name ending in one of those also shows End under the Cancel phrase.
 				     if(setName.equals(OFFHOOK_SET) 
                                       || setName.equals(DIALING_SET) 
                                       || setName.equals(OFFHOOK_CONSULT_SET)
                                       || setName.endsWith(CONNECTED_XFER_SET)
                                       || setName.endsWith(CONNECTEDNOFEAT_SET) 
                                       || setName.endsWith(CONNECTED_CONF_SET)) 
				    {
				       String endLabel = PhraseTags.getPhraseText(PhraseTags.Cancel);
				       features[i].setLabel(endLabel);
                                      } 
                                  }
				// In RT-like mode, under SRST or CME, a key whose label matches that mode's mask
				// list stays disabled whatever its bit says; every other key follows its bit.
				if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
				if(ccmMode == 1) {
                                   if( isMaskedFeature(features[i], srstFeatureMasks) )
				   {
				    features[i].setEnabled(false);
				   }
				   else {
					features[i].setEnabled((flg&1) == 1);
				   }
				}
				else if(ccmMode == 0 && FeatureController.isCME()) {
				 if(isMaskedFeature(features[i], cmeFeatureMasks)) {
				   features[i].setEnabled(false);
				  }
				  else {
					features[i].setEnabled((flg&1) == 1);
				  }
				}
				else {
					features[i].setEnabled((flg&1) == 1);
				}
				}
				else {
					features[i].setEnabled((flg&1) == 1);
				}
				// Outside RT-like mode a key whose bit is clear becomes an empty position instead
				// of a disabled key.
				if(!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && (flg&1) != 1) {
						features[i] = null; 
				    }
			} else {
				features[i] = null;
			}
		}

		ccListener.selectFeatureSet(call, features);

		return;
	}

	/**
	 * Returns the stored MLPP list array itself, or null when addMlppLists has not run or the name
	 * is unknown.
	 */
	public Feature[] getFeatureListSet(String listName) {
		return ((Feature [])menuListSets.get(listName));
	}

	/**	 * Select the given feature list set.	 **/
	public void selectFeatureListSet(CallHandle call, CallControlFeatureList featureListToSet,int flg)
	{
		// Does not depend on activeSet. A null list, or a list without a feature array, sends
		// nothing to the listener.
		if(featureListToSet == null) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.tr.info(this.getClass().getName(), " ", "selectFeatureListSet(): featureList is null.");
			}
			
			return;
		}
		Feature[] functions = featureListToSet.getFeatureSet();

		if(functions == null) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.tr.info(this.getClass().getName(), " ", "selectFeatureListSet(): set empty for setname="+featureListToSet.getFeatureSetName());
			}
			return;
		}

		
		// Same bit-per-key rule as selectFeatureKeySet, with no masking and no removal of disabled
		// keys. The list object is changed in place: its feature set is replaced by the copies
		// before it is passed on.
		ApplicationFeature[] features = new ApplicationFeature[functions.length];
		for (int i=0; i<functions.length; i++,flg=flg>>1) {            
                        if (functions[i] != null) {
                                features[i] = (CallControlFeature)functions[i].copy();
                                features[i].setEnabled((flg&1) == 1 || false);
			} else {
				features[i] = null;
			}
		}

		featureListToSet.setFeatureSet(features);
		
		ccListener.selectFeatureList(call, featureListToSet);

		return;
	}


    /**
	 * Return a copy of the given feature set.
	 */
	public Feature[] getFeatureSet(String setName)
	{
		// Uses the same table choice as selectFeatureKeySet but takes no flag word. Each key comes
		// back as an enabled copy, except in RT-like mode under SRST or CME, where each copy's
		// getRawEnabled value decides. Returns null when no table is active or the state is
		// missing.
		Feature[] functions = null;
		if(activeSet == SK_SET_NONE) return null;
		if(setName.equals(HOLDREVERTED_SET))
		    {
		        functions = new Feature[1];
		        functions[0] = CallControlFeature.ANSWER;
		    }
		else if(setName.equals(FAC_CMC_SET))
		    {
			functions = new ApplicationFeature[3];
			functions[0]=Features.createBackspaceFeature();
			functions[1]=Features.createApplicationFeature(Features.CANCEL);
			functions[2]=Features.createApplicationFeature(Features.SUBMIT);
		    }
		else
		    {
			// if has downloaded keys
			if (activeSet == SK_SET_DNLD) {
                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    if(ccmMode == 0 && !FeatureController.isCME()) {
					functions = (Feature[])dnldSets.get(setName);
		         }
		         else if(ccmMode == 1) {
					functions = (Feature[])srstSets.get(setName);
		         }
		         else if(ccmMode == 0 && FeatureController.isCME()) {
					functions = (Feature[])cmeSets.get(setName);
		         }
		         if(functions == null) {
					functions = (Feature[])defaultSets.get(setName);
		         }
		        }
	           else {
                      functions = (Feature[]) 
                          dnldSets.get(setName);
		            }
			}
			else {		
                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
		          if(ccmMode == 1) {
				    functions = (Feature[])srstSets.get(setName);
			  }
		          else if(ccmMode == 0 && FeatureController.isCME()) {
					functions = (Feature[])cmeSets.get(setName);
		          }
		          if(functions == null) {
					functions = (Feature[])defaultSets.get(setName);
		          }
		        }
		      else {
					functions = (Feature[])defaultSets.get(setName);
			}            
		}
	}

		if(functions == null) {
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.tr.info(this.getClass().getName(), " ", "selectFeatureKeySet(): set empty for setname="+setName+" activeSet="+activeSet);
			}
			return null;
		}

		ApplicationFeature[] features = new ApplicationFeature[functions.length];

		for (int i=0; i<functions.length; i++) {            
                        if (functions[i] != null) {
                                features[i] = (ApplicationFeature)functions[i].copy();
                                features[i].setEnabled(true);
                                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                                        if(ccmMode == 1) {
					if(!features[i].getRawEnabled()) {
						features[i].setEnabled(false);
					}
					else {
						features[i].setEnabled(true);
					}
                               }
                               else if(ccmMode == 0 && FeatureController.isCME()) {
					 if(!features[i].getRawEnabled()) {
						features[i].setEnabled(false);
					 }
					 else { 
						features[i].setEnabled(true);
					 }
				}
				else {
                                        features[i].setEnabled(true); 
				}
                               }
                               else {
						features[i].setEnabled(true);
				}
	       }
		else {
				features[i] = null;
			}
	}

		return features;
	}

	public int getCcmMode() {
		return ccmMode;
	}


	/**
	 * Scans the whole definition table of the active kind, not one state set. Returns true at the
	 * first definition whose Integer data is 101 or 104, and false when no table is active.
	 */
	public boolean cnfFlavorIsLocalConf() {
		int action = 0;
		Feature[] featureList = null;

		if(activeSet == SK_SET_NONE) return false;

		if(activeSet == SK_SET_DNLD) {
			featureList = dnldDefs;
		}
		else  {
			featureList = defaultDefs;
		}

		for(int loop=0; loop<featureList.length; loop++) {
			if((featureList[loop] != null) && (featureList[loop].getData() instanceof Integer)) {
				action = ((Integer)featureList[loop].getData()).intValue();

				if((action == 101) || (action == 104)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Build a feature Key set state.
	 **/
	public int buildFeatureKeysetState(int action, String setName, int[] data, int actionCount)
	{
		// Returns a bit word in the form selectFeatureKeySet takes, or -1 when no table is active
		// or the state is missing. Keys whose class is exactly ApplicationFeature always get their
		// bit. For example, with set [Answer 11, End 9, empty, ApplicationFeature], data {9} and
		// count 1, SK_UNMASK gives binary 1010 = 10 and SK_MASK gives 1001 = 9.
		Feature[] functions = null;

		int keySetState = 0;
		
		if(activeSet == SK_SET_NONE) return -1;

		// if has downloaded keys
		if (activeSet == SK_SET_DNLD) {
                    if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
		       if(ccmMode == 0 && !FeatureController.isCME()) {
					functions = (Feature[])dnldSets.get(setName);
		        }
		        else if(ccmMode == 1) {
					functions = (Feature[])srstSets.get(setName);
		        }
		        else if(ccmMode == 0 && FeatureController.isCME()) {
					functions = (Feature[])cmeSets.get(setName);
		        }
		        if(functions == null) {
					functions = (Feature[])defaultSets.get(setName);
		        }
		         }
		    else {
                      functions = (Feature[]) 
                          dnldSets.get(setName);
		    }
        }
		else {
					
            if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
		      if(ccmMode == 1) {
			      functions = (Feature[])srstSets.get(setName);
		      }
		      else if(ccmMode == 0 && FeatureController.isCME()) {
			      functions = (Feature[])cmeSets.get(setName);
		      }

		      if(functions == null) {
					functions = (Feature[])defaultSets.get(setName);
			  }

		     }
		   else {
				functions = (Feature[])defaultSets.get(setName);
		   }
		}

		boolean bFound = false; // check if found

		if(functions == null) return -1;

		
		for (int i=0; i<functions.length; i++) {            
			if (functions[i] == null)
				continue;

			if (functions[i].getClass() == ApplicationFeature.class) {
				// Java keeps only the low five bits of an int shift distance, so a key at position
				// 32 or later would reuse the bit of position i-32.
				keySetState |= (1 << i);
			}
			else if (functions[i].getData() instanceof Integer)
			{
				int functionType = ((Integer)functions[i].getData()).intValue();
				// data must hold at least actionCount entries; an actionCount of 0 means no event
				// is listed.
				for(int ii=0; ii<actionCount; ii++) {
					if(functionType == data[ii]) {
						bFound = true;
						break;
					};					
				}

				if(bFound) {
					if(action == 1) {
						keySetState |= (1 << i);
					}

					bFound = false;
				}
				else {
					if(action == 2) {
						keySetState |= (1 << i);
					}
				}
			}
		}

		return keySetState;
	}

	/**
	 * Counts the non-null entries among the first MAX_SK_PER_SET positions; a null array counts 0.
	 */
	private int numKeyDefsInSet(String[] keySet) {
		int count = 0;

		if(keySet == null) return count;

		for(int i=0; i < MAX_SK_PER_SET; i++) {
			if(keySet[i] != null) {
				count++;
			}
		}

		return count;
	}

	public void setCurrSkVer(String skVer) {
		// Writes the stamp to the softkey version property and commits it; nothing happens when
		// the property is not registered. The failure paths store the string "null".
		StringProperty status = (StringProperty)SystemManager.getPropertyManager().getProperty( "device.settings.config.sipprofile.softkeys.verstamp" );
		if (status != null) {
			status.setValue(skVer);
			status.commit();
		}
	}

	/**
	 * Gives a fixed phrase for events whose label is not taken from the file's tag. The empty
	 * string returned for every other event tells processFile to use the tag's phrase.
	 */
	private String getSoftLabel(int EventId) {
		String retLbl = "";
		switch(EventId) {
		case 32:
			retLbl = PhraseTags.getPhraseText(PhraseTags.BARGE);
			break;
		case 71:
			retLbl = PhraseTags.getPhraseText(60);
			break;
		case 74:
			retLbl = PhraseTags.getPhraseText(PhraseTags.RECORD);
			break;
		case 100:
			retLbl = PhraseTags.getPhraseText(PhraseTags.Dial);
			break;
		case 106:
			retLbl = PhraseTags.getPhraseText(PhraseTags.PRIORITY);
			break;
		case 107:
			retLbl = PhraseTags.getPhraseText(98);
			break;
		case 108:
			retLbl = PhraseTags.getPhraseText(PhraseTags.FLASH);
			break;
		case 109:
			retLbl = PhraseTags.getPhraseText(PhraseTags.FLASH_OVERRIDE);
			break;
		case 110:
			retLbl = PhraseTags.getPhraseText(95);
			break;
		case 10000:
			retLbl = PhraseTags.getPhraseText(PhraseTags.Cancel);
			break;
		case 10001:
			retLbl = PhraseTags.getPhraseText(PhraseTags.SWAP);
			break;
		case 10002:
			retLbl = PhraseTags.getPhraseText(PhraseTags.CALL);
			break;
		case 10003:
			retLbl = PhraseTags.getPhraseText(PhraseTags.ACTIVE_CALLS);
			break;
		case 10005:
			retLbl = PhraseTags.getPhraseText(PhraseTags.SK_URI_DIAL);
			break;
		case 10006:
			retLbl = PhraseTags.getPhraseText(PhraseTags.SHOW_VIDEO);
			break;
		case 10007:
			retLbl = PhraseTags.getPhraseText(PhraseTags.PREVIEW_VIDEO);
			break;
		default:
			break;
		}

		return retLbl;
	}

	/**
	 * processFile falls back to this only in RT-like mode, for events that getFeature does not
	 * know. Events 106 to 110 and 10002 become dynamic features, 10000 becomes a copy of End, and
	 * the other listed ids become application features. Any other id gives null.
	 */
	private Feature getAppFeature(int EventId) {
		switch(EventId) {
		case 106:
			return CallControlFeature.createDynamicFeature(); 
		case 107:
			return CallControlFeature.createDynamicFeature(); 
		case 108:
			return CallControlFeature.createDynamicFeature(); 
		case 109:
			return CallControlFeature.createDynamicFeature(); 
		case 110:
			return CallControlFeature.createDynamicFeature(); 
		case 10000:
			return CallControlFeature.END.copy();
		case 10001:
			return Features.createApplicationFeature(Features.SWAP);
		case 10002:
			return CallControlFeature.createDynamicFeature(); 
		case 10003:
			return Features.createApplicationFeature(Features.ACTIVE_CALLS);
		case 10005:
			return Features.createApplicationFeature(Features.URI_DIAL);
		case 10006:
			return Features.createApplicationFeature(Features.SHOW_VIDEO);
		case 10007:
			return Features.createApplicationFeature(Features.SELF_VIEW);
		default:
			break;
		}

		return null;
	}

	/**
	 * Fills sets and defs from one softkey XML file and returns 0, or -1 when the file cannot be
	 * parsed, is not a softKeyCfg document, has no accepted definition or has no sets. Entries are
	 * added or overwritten but never cleared. The version stamp and defs are written before the
	 * sets are checked, so a -1 from that check still leaves them changed.
	 */
	private int processFile(String filename, Hashtable sets, Feature[] defs)
	{
		int status = 0;

		boolean bDefsUsed = false;

		Feature feature = null;

		// Maps each definition's keyId to its feature, so the sets, which name keys only by id,
		// can be resolved. A later definition with the same keyId replaces the earlier one.
		Hashtable FeatureTable = new Hashtable();

		XmlDocument stateDoc;

		if( (stateDoc = parseFile(filename)) == null) {
			status = -1;
			return status;
		}

		if(stateDoc.getClass() == NewXmlSoftKeyCfgObject.class) {
			NewXmlSoftKeyCfgObject skDoc = (NewXmlSoftKeyCfgObject)stateDoc;

			XmlTypeSoftKeyElement typeSoftKey = skDoc.getTypeSoftKey();

			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.tr.debug(this.getClass().getName(), " ", "processFile():"
				+ "numdefs=" + typeSoftKey.getSoftKeyDefCount() + " numsets=" + skDoc.getSoftKeySetsCount() + " skverstamp=" + skDoc.getVersionStamp() );
			}

			setCurrSkVer(skDoc.getVersionStamp());

			// Go through the soft key defs and build the soft key event lookupTable
			Iterator softKeyDefIter;
			// Counts every definition, accepted or not, and is incremented before use. So the
			// first definition lands in defs[1], defs[0] stays empty, and a skipped definition
			// leaves a hole at its position.
			int defsNo = 0;
			for(softKeyDefIter = typeSoftKey.getSoftKeyDefIter(); softKeyDefIter.hasNext();) {
				defsNo++;

				NewXmlSoftKeyDef skDef = (NewXmlSoftKeyDef)softKeyDefIter.next();

                                int eventId = skDef.getEventId();
                                // The high byte of the tag is the function group and the low byte
                                // the phrase index. For example, tag 0x0203 gives idx 3 and tagIdx
                                // 103, while tag 0x1E05 gives tagIdx 5.
                                long fn = skDef.getTag()&0xFF00;
                                int idx = skDef.getTag()&0x00FF;
                                int tagIdx = idx;
                                if (fn != 0x1E00) { // tags of other function groups are offset in the phrase table
                                        tagIdx += 101 - 1;
                                }

				String label = getSoftLabel(eventId);

				int helpId = skDef.getHelpId();

				String keyId = skDef.getKeyId();

				if(label.equals("") ) {
					label = PhraseTags.getPhraseText(tagIdx);
				}

				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.tr.debug(this.getClass().getName(), " ", "eventID=" + eventId + " label=" + label + " helpID=" + helpId + " keyID=" + keyId + " tag=" + skDef.getTag() + " pos=" + defsNo + "tagIdx"+ tagIdx);
				}

				// For fixed events getFeature returns the CallControlFeature constant itself. The
				// data, label and help values set below are therefore written on that shared
				// object and seen wherever the constant is used.
				feature = getFeature(eventId);

				if(feature == null  && DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
					feature = getAppFeature(eventId); 
					// The remapped id is what the feature stores as data. So file event 10000
					// counts as event 9 and 10002 as event 100 in every later lookup and in the
					// suppression check below.
					if(eventId == 10000) {
						eventId = 9;
					}
					else if(eventId == 10002) {
						eventId = 100;
					}
				}

				if ((feature == null) || (DeviceOtherCapabilities.suppressFeature(eventId)) )
				{
					TraceDefaults.tr.notice(this.getClass().getName(), " ", "processFile(): ignoring unknown sk def, evID=" + eventId + "keyID=" + keyId);
					continue;
				}

				bDefsUsed = true;

				// Only call-control features carry the event id as data; application features keep
				// the data they were created with.
				if(feature instanceof CallControlFeature) {
					feature.setData(new Integer(eventId));
				}			

				feature.setLabel(label);

				feature.setHelpIndex(helpId);

				// The upper 16 bits of the event id give the system application id. For example,
				// 786497 is 0xC0041, which gives 12; any id below 65536 gives 0.
				int sysAppId = (eventId & 0xFFFF0000) >> 16;

				if(feature instanceof CallControlFeature) {
					((CallControlFeature)feature).setSystemAppId(sysAppId);
				}

				feature.setHelpAppId(sysAppId);

				if (feature.equals(CallControlFeature.CALL_FWD_ALL)
						&& !ForwardProperty.getInstance(1).getForwardAllNumber().equals(""))
				{
				}
				
				// Positions from 256 on are logged and not stored, but the key can still be used
				// in sets through FeatureTable.
				if (defsNo < defs.length) {
					defs[defsNo] = feature;
				}
				else {
					TraceDefaults.tr.warn(this.getClass().getName(), " ", "processFile(): softkey def table full, not storing def at pos=" + defsNo);
				}

				FeatureTable.put(keyId, feature);
			}

			if(bDefsUsed && status != -1) {
				// now parse the key sets
				XmlSoftKeySetsElement keySets = skDoc.getSoftKeySets();

				Iterator keyIter = keySets.getSoftKeySetIter();

				// A file whose definitions are fine but which has no sets is rejected as a whole.
				if(keySets.getSoftKeySetsCount() == 0) {
					TraceDefaults.tr.error(this.getClass().getName(), " ", "processFile(): no softkey sets found..");
					FeatureTable.clear();
					return -1;
				}

				Iterator softKeyIter;
				int kidx = 0;
				int skCount = 0;

				while(keyIter.hasNext()) {

					XmlSoftKeySet keyDef = (XmlSoftKeySet)keyIter.next();

					softKeyIter = keyDef.getSoftKeyIter();
					skCount = keyDef.getSoftKeyCount();

					// One slot per listed key. kidx advances only for stored keys and empty
					// positions, so unknown ids and null ids are dropped, later keys move left and
					// nulls are left at the end. For example, keys A, Bogus and B in a three-key
					// set give [A, B, null].
					Feature[] keySet = new Feature[skCount];
					kidx = 0;

					for(int k = 0; k < skCount; k++) {
						String keyId = ((XmlSoftKey)softKeyIter.next()).getKeyId();

						if (keyId != null )
						{
							feature = (Feature) FeatureTable.get(keyId);
							if (feature != null) {
                                    // A key whose data is the Integer 0 takes an empty position.
                                    if((feature.getData() instanceof Integer) && (((Integer)feature.getData()).intValue() == 0)) {
                                        keySet[kidx++] = null;
                                    }
                                    else {
                                        keySet[kidx++] = feature;
                                    }
							}
							else if( !keyId.equals("Null") && !keyId.equals("Undefined") ) {
								TraceDefaults.tr.warn(this.getClass().getName(), " ", "processFile():ignoring keyDef:keyID=" + keyId + "From Set No=" + defsNo);
							}
							else {
								// Null and Undefined keys are empty softkey positions
								keySet[kidx++] = null;
							}
						}
					}

					if(status == -1) {
						TraceDefaults.tr.error(this.getClass().getName(), " ", "processFile():invalid keyID encountered");
						FeatureTable.clear();
						return status;
					}

					// Only ids known to getSetName are stored; an unknown id drops that whole set.
					String setName = null;
					if (keyDef.getId() != null)
						setName = getSetName(keyDef.getId());

					if(setName != null) {
						sets.put(setName, keySet);
					} else {
						TraceDefaults.tr.error(this.getClass().getName(), " ", "processFile():ignoring unrecognized state name=" + 
							keyDef.getId() + "In Set No=" + defsNo);	
					}
				}

				FeatureTable.clear();
			}
			else {
				TraceDefaults.tr.error(this.getClass().getName(), " ", "processFile(): not a single softkey def is valid");
				status = -1;
				FeatureTable.clear();
			}
		}
		else {
			status = -1;
			TraceDefaults.tr.error(this.getClass().getName(), " ", "processFile():parsed content is not an XmlSoftkeyCfg object");	
			FeatureTable.clear();
		}

		return status;
	}


	/**
	 * Unpacks the built-in default_keyset.xml into the cache and parses it into the default
	 * tables. On success the MLPP off-hook sets are added and the default table becomes active.
	 * Either way the SRST and CME tables are then replaced by copies of defaultSets, masked, and
	 * the MLPP menu lists are built.
	 */
	void createDefault() {
		JarFileUtil.getSingleton().generateCacheFileFromResource(FeatureKeyHandler.DEFAULT_KEYSET, "/resources/xml/default_keyset.xml");
		// Load the default set from external file
		int status = processFile(FileSystem.CACHE_FILESYSTEM + FeatureKeyHandler.DEFAULT_KEYSET, defaultSets, defaultDefs);
                TraceDefaults.tr.info(this.getClass().getName(), " ", "Create Default : DO NOTHING");

		if(status == 0) {
			addMlppSets(defaultSets, defaultDefs);
			activeSet = SK_SET_DEFAULT;
		}

		copyWholeSet(defaultSets, srstSets);
		copyWholeSet(defaultSets, cmeSets);
		maskSRSTCMESet(srstSets, srstFeatureMasks, true);
        maskSRSTCMESet(cmeSets, cmeFeatureMasks, false);
		addMlppLists();
	}


	/**
	 * Replaces everything in destSets with new arrays of copy() results, keeping empty positions.
	 * A null table on either side does nothing.
	 */
	private void copyWholeSet(Hashtable sets, Hashtable destSets) {
		if( (sets == null) || (destSets == null) )
		  return;

		destSets.clear();

		for(Enumeration keys = sets.keys(); keys.hasMoreElements(); ) {
			String setName = (String)keys.nextElement();

			Feature[] defSetFea = (Feature[])sets.get( setName );

			Feature[] dstFea = new Feature[defSetFea.length];

			for(int loop=0; loop<defSetFea.length; loop++) {
				if(defSetFea[loop] != null) {
					dstFea[loop] = defSetFea[loop].copy();
				}
				else {
					dstFea[loop] = null;
				}

			}


			destSets.put(setName, dstFea);
		}

	}


	/**
	 * Unlike copyWholeSet, keeps every set already in destSets and copies in only the names it
	 * lacks. For example, if destSets has HOME and sets has HOME and HOLD, only HOLD is added.
	 */
	private void mergeWholeSet(Hashtable sets, Hashtable destSets) {
		if( (sets == null) || (destSets == null) )
		  return;

		for(Enumeration keys = sets.keys(); keys.hasMoreElements(); ) {
			String setName = (String)keys.nextElement();

			if(!destSets.containsKey(setName)) {
				Feature[] defSetFea = (Feature[])sets.get( setName );

				Feature[] dstFea = new Feature[defSetFea.length];

				for(int loop=0; loop<defSetFea.length; loop++) {
					if(defSetFea[loop] != null) {
						dstFea[loop] = defSetFea[loop].copy();
					}
					else {
						dstFea[loop] = null;
					}

				}

                destSets.put(setName, dstFea);
			}
		}

	}

	/**
	 * Matching is by the displayed label against the localized phrase of each mask index, ignoring
	 * case. A key whose label was changed no longer matches, and keys sharing a label are masked
	 * together; a null feature never matches.
	 */
	private boolean isMaskedFeature(Feature callCtlFeature, int[] featuresToMask) {
		if(callCtlFeature == null) return false;

		for(int loop=0; loop<featuresToMask.length; loop++) {
			if(callCtlFeature.getLabel().equalsIgnoreCase(PhraseTags.getPhraseText(featuresToMask[loop]))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * oD is true only for the SRST table. Then DIALING must hold an event-100 key; if it does not,
	 * the URI dial key is taken out and a copy of event 100 labelled with the Call phrase is put
	 * in. Every key of every set in the table is then enabled or disabled by its mask match, which
	 * changes those feature objects in place.
	 */
	private void maskSRSTCMESet( Hashtable sets, int[] featureMasks, boolean oD) {
		if(oD && sets.get(DIALING_SET) != null) {
			Feature[] featureSk;
			featureSk = (Feature[])(sets.get(DIALING_SET));

			boolean bUriDialDefined = false;

			// This probe is only compared against the dialing keys; isFeature matches keys that
			// have Integer data by equals.
			Feature featBhvr = getFeature(100);

                        featBhvr.setData(new Integer(100));

			for(int i = 0; i < featureSk.length ; i++) {
				if( isFeature(featureSk[i], featBhvr) ) {
					bUriDialDefined = true;
					break;
				}
			}

			if(!bUriDialDefined) {

				featBhvr = getFeature(100).copy();

				String sklbl=PhraseTags.getPhraseText(PhraseTags.CALL);

				featBhvr.setLabel( sklbl );

				featBhvr.setData(new Integer(100));

				// indexOfFeature, and the existence check inside insertFeature, look in the active
				// default or downloaded table, while the edits themselves go into sets.
				int dialIndex = indexOfFeature(Features.URI_DIAL, DIALING_SET);

				// shrinkFeature does nothing when no URI dial key was found (index -1).
				// insertFeature then fills the first empty position or appends.
				shrinkFeature(DIALING_SET, dialIndex, DIALING_SET, sets);

				insertFeature(DIALING_SET, featBhvr, DIALING_SET, sets);
			}
		}


		for(Enumeration keyss = sets.keys(); keyss.hasMoreElements();)
		{
			Feature[] defSetFea = (Feature[])sets.get( (String)keyss.nextElement() );
			for(int loop=0; loop<defSetFea.length; loop++) {
				if(defSetFea[loop] != null) {
                    defSetFea[loop].setEnabled( !isMaskedFeature(defSetFea[loop], featureMasks) );
				}
			}
		}

	}

	/**
	 * Matching is exact and case-sensitive, for the mixed-case names and the lowercase ones alike.
	 * A null or unknown id gives null, which makes processFile drop that set.
	 */
	private String getSetName(String xmlStateName) {
		if (xmlStateName == null) return null;
			
		if (xmlStateName.equals("On Hook"))
			return HOME_SET;
		else if (xmlStateName.equals("Off Hook"))
			return OFFHOOK_SET;
		else if (xmlStateName.equals("Digits After First"))
			return DIALING_SET;
		else if (xmlStateName.equals("Ring Out"))
			return RINGOUT_SET;
		else if (xmlStateName.equals("Connected"))
			return CONNECTED_SET;
		else if (xmlStateName.equals("Connected Video"))
			return CONNECTED_VIDEO_SET;
		else if (xmlStateName.equals("Off Hook With Feature"))
			return OFFHOOK_CONSULT_SET;
		else if (xmlStateName.equals("Connected Transfer"))
			return CONNECTED_XFER_SET;
		else if (xmlStateName.equals("Connected Conference"))
			return CONNECTED_CONF_SET;
		else if (xmlStateName.equals("Local Conferenced"))
			return CONFD_SET;
		else if (xmlStateName.equals("On Hold"))
			return HOLD_SET;
		else if (xmlStateName.equals("Ring In"))
			return RINGIN_SET;
		else if (xmlStateName.equals("Remote In Use"))
			return RIU_SET;
		else if (xmlStateName.equals("Connected No Feature"))
			return CONNECTEDNOFEAT_SET;
		else if (xmlStateName.equals("onhookdialing"))
			return ONHOOKDIALING_SET;
		else if(xmlStateName.equals("offhookmlpp4"))
			return OFFHOOK_MLPP4_SET;
		else if(xmlStateName.equals("offhookmlpp5"))
			return OFFHOOK_MLPP5_SET;
                else if( xmlStateName.equals("offhookmlpp"))
			return OFFHOOK_MLPP_SET;
                else if( xmlStateName.equals("offhookconsultmlpp"))
			return OFFHOOK_CONSULT_MLPP_SET;
		else if( xmlStateName.equals("offhooknospeed"))
			return OFFHOOK_NOSPEED;
		else if(xmlStateName.equals("offhooknofeat"))
			return OFFHOOK_NOFEAT;
		else if(xmlStateName.equals("dialingnobksp"))
			return DIALING_NO_BKSP_SET;
		else if(xmlStateName.equals("proceed"))
			return PROCEED_SET;
		else if(xmlStateName.equals("busy"))
			return BUSY_SET;
		else if(xmlStateName.equals("reorder"))
			return REORDER_SET;
		else if(xmlStateName.equals("holdreverted"))
			return HOLDREVERTED_SET;
		else if(xmlStateName.equals("park"))
			return PARKED_SET;
		else if(xmlStateName.equals("parkreverted"))
			return PARK_REVERTED_SET;
		else if(xmlStateName.equals("callpreservation"))
			return CALL_PRESERVATION_SET;
		else if(xmlStateName.equals("callpreservationvideo"))
			return CALL_PRESERVATION_VIDEO_SET;
		else if(xmlStateName.equals("ringoutxfer"))
                    return RINGOUT_XFER_SET;
                else if(xmlStateName.equals("ringoutconf"))
                    return RINGOUT_CONF_SET;
                else if(xmlStateName.equals("dialingconsult"))
                    return DIALING_CONSULT_SET;
		else {
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.tr.info(this.getClass().getName(), " ", "Unrecognized State name="+xmlStateName);
			}
			return null;
		}
	}

	/**
	 * Instantiate the correct feature for this event
	 */
	private CallControlFeature getFeature(int eventID) {
		// Fixed events map to the CallControlFeature constants themselves, and the others get a
		// new feature from createDynamicFeature. Id 0 and any id not listed give null, which
		// processFile treats as unknown or, in RT-like mode, passes on to getAppFeature.
		switch (eventID) {
			case 0:
			    return null;
			case 1:
			    return CallControlFeature.REDIAL;
			case 2:
			    return CallControlFeature.NEW_CALL;
			case 3:
			    return CallControlFeature.HOLD;
			case 4:
			    return CallControlFeature.TRANSFER;
			case 5:
			    return CallControlFeature.CALL_FWD_ALL;
			case 6:
			    return CallControlFeature.CALL_FWD_BUSY;
			case 7:
			    return CallControlFeature.CALL_FWD_NO_ANS;
			case 8:
			    {
			      // The delete icons and the right-to-left flag are set on the shared BACKSPACE
			      // constant each time event 8 is resolved.
			      CallControlFeature f = CallControlFeature.BACKSPACE;
				f.setIcon( ImageResource.SOFTKEY_DELETE.getPath() );
				f.setDisabledIcon( ImageResource.SOFTKEY_DELETE_DISABLED.getPath() );
				f.setRtl(true);
			      return f;
			    }
			case 9:
			    return CallControlFeature.END;
			case 10:
			    return CallControlFeature.RESUME;
			case 11:
			    return CallControlFeature.ANSWER;
			case 12:
			    return CallControlFeature.INFO;
			case 13:
			    return CallControlFeature.CONFERENCE;
			case 14:
			    return CallControlFeature.PARK;
			case 15:
			    return CallControlFeature.JOIN;
			case 16:
			    return CallControlFeature.MEET_ME_CONF;
			case 17:
			    return CallControlFeature.PICKUP;
			case 18:
			    return CallControlFeature.GROUP_PICKUP;
			case 19:
			    return CallControlFeature.createDynamicFeature();
			case 20:
			    return CallControlFeature.CALLBACK;
			case 21:
			    return CallControlFeature.BARGE;
			case 22:
			    return CallControlFeature.createDynamicFeature();
			case 27:
			    return CallControlFeature.createDynamicFeature();
			case 28:
			    return CallControlFeature.createDynamicFeature();
			case 29:
			    return CallControlFeature.createDynamicFeature();
			case 30:
			    return CallControlFeature.CALL_DETAIL;
			case 31:
			    return CallControlFeature.createDynamicFeature();
			case 32:
			    return CallControlFeature.CBARGE;
			case 34:
			    return CallControlFeature.createDynamicFeature();
			case 35:
			    return CallControlFeature.createDynamicFeature();
			case 37:
			    return CallControlFeature.createDynamicFeature();
			case 69:
			    return CallControlFeature.createDynamicFeature();
			case 71:
			    return CallControlFeature.ABBRDIAL;
			case 74:
			    return CallControlFeature.RECORD;
			case 100:
			    return CallControlFeature.createDynamicFeature();
			case 101:
			    return CallControlFeature.createDynamicFeature();
			case 102:
			    return CallControlFeature.createDynamicFeature();
			case 104:
			    return CallControlFeature.createDynamicFeature();
			case 105:
			    return CallControlFeature.PRECEDENCE_LEVEL;
			case 786497:
			    return CallControlFeature.createDynamicFeature();
			case 786498:
			    return CallControlFeature.createDynamicFeature();
			case 786499:
			    return CallControlFeature.createDynamicFeature();
			case 786500:
			    return CallControlFeature.createDynamicFeature();
			case 786501:
			    return CallControlFeature.createDynamicFeature();
			case 786502:
			    return CallControlFeature.createDynamicFeature();
			default:
                            return null;
		}
	}


	/**
	 * The path is resolved through FileSystem.getActualPath. A missing file or a parse failure is
	 * logged and gives null, which processFile turns into -1.
	 */
	private XmlDocument parseFile(String filename) {
		XmlDocument doc = null;

		XmlParserIF parser = XmlParserFactory.createParser(
				new XmlDocumentFactory(
						"softKeyCfg",
						NewXmlSoftKeyCfgObject.class));

		FileInputStream stream = null;

		try {
			TraceDefaults.tr.info(this.getClass().getName(), " ", filename + FileSystem.getActualPath(filename));
			// The stream is closed after a successful parse and after a parse failure.
			stream = new FileInputStream(FileSystem.getActualPath(filename));

			if (stream != null) {
				if (TraceDefaults.checkLevel(Level.INFO)) {
					TraceDefaults.tr.info(this.getClass().getName(), " ", "VALID Input SoftKey Cfg file");
				}
				doc = parser.parse(stream, true);
				parser.clearCaches();
				closestream(stream);
			}
			else if (TraceDefaults.checkLevel(Level.ERROR)) {
				TraceDefaults.tr.error(this.getClass().getName(), " ","parseFile(): FileInputStream error");
			}
		}
		catch (FileNotFoundException e) {
			if (TraceDefaults.checkLevel(Level.ERROR)) {
				TraceDefaults.tr.error(this.getClass().getName(), " ", "parseFile():missing softkey file");
			}
		}
		catch (XmlParserException e) {
			if (TraceDefaults.checkLevel(Level.ERROR)) {
				TraceDefaults.tr.error(this.getClass().getName(), " ", "parseFile(): SoftKey parse failed");
			}
			closestream(stream);		
		}

		return doc;
	}

	/**
	 * A failure to close is only logged.
	 */
	private void closestream ( InputStream instream ) {
		try {
			instream.close();
		}
		catch ( IOException e ) {
			if (TraceDefaults.checkLevel(Level.CRIT)) {
				TraceDefaults.tr.error(this.getClass().getName(), "?",
				"SoftKey Config File Close exception!");
			}
		}
	}

	/**
	 * Download softkey cfg file
	 **/
	public void downloadSoftkeyFile()
	{
		downloadSoftkeyFile(false);
	}

	/**
	 * Starts an asynchronous fetch of the configured softkey file. The result comes back only
	 * through tftpListener, the proxy that setMessageQueue creates, and applyExisting is kept in
	 * applyOnly for that later step. Without a TFTP service nothing happens and no completion is
	 * reported.
	 */
	public void downloadSoftkeyFile(boolean applyExisting)
	{
		applyOnly = applyExisting;
		// get tftp interface
		ITftp tftp = (ITftp) SystemManager.getService(ITftp.class).getInterface(ITftp.class);
		if (tftp == null) {
			return;
		}

		// get the softkey file from config
		StringProperty  skFileProp = (StringProperty)SystemManager.getPropertyManager().getProperty( "device.settings.config.sipprofile.softkeyfile" );
		// An empty configured name means no download: the version becomes "null", the default
		// table is used and, unless only applying, the management handler is told at once that the
		// download is done.
		if (skFileProp != null && skFileProp.getValue().equals("")) {
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.tr.info(this.getClass().getName(), " ", "downloadSoftkeyFile(): config file did not specify Sk file name");
			}
			setCurrSkVer("null");
			activeSet = SK_SET_DEFAULT;
			if(!applyExisting) {
			  mgmtHandler.skDnldDone();
			}
			return;
		}


		// scratch file to receive the downloaded softkey file
		if( localFileName == null ) {
			localFileName = FileUtil.createScratchFileName("SK");
		}
		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.tr.info(this.getClass().getName(), " ", "downloadSoftkeyFile(): askdfile=" + skFileProp.getValue() + " destfile=" + localFileName);
		}
		// send Tftp Request for the softkey cfg file
		tftp.tftpRequest(skFileProp.getValue(), localFileName, tftpListener, false);
	}

	/**
	 * Applies the stored TFTP result. Codes other than 0 and 18 post an error status and fall back
	 * to the default table. Otherwise the fetched file is parsed into dnldSets and dnldDefs and,
	 * if valid, made active and expanded into the derived state sets.
	 */
	public void processSKFileAndAplly() {
		processSKFileAndApllyPending = false;
		String reqfileName = getRequestedFileName(srcFilenamePending);
		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.tr.info(this.getClass().getName(), " ", "tftpRequest(): errCode=" + errorCodePending + " requestedFilename=" + reqfileName + " destFile=" + destFilenamePending );
		}
		
		// if tftp download of file fails revert back to the builtin
		// default
		if( errorCodePending != 0 &&  errorCodePending != 18) {

		    processTftpError(errorCodePending, srcFilenamePending);
	 	    TraceDefaults.tr.error(this.getClass().getName(), " ", "Error in downloading softkey file errorCode="+errorCodePending);
		    setCurrSkVer("null");
		    activeSet = SK_SET_DEFAULT;
                          if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                          mergeWholeSet(defaultSets, srstSets);
                          mergeWholeSet(defaultSets, cmeSets);
                          maskSRSTCMESet(srstSets, srstFeatureMasks, true);
                          maskSRSTCMESet(cmeSets, cmeFeatureMasks, false);
		    }
		}
		else {
                // In RT-like mode the default tables are rebuilt first, so the SRST and CME tables
                // hold the default sets in case the downloaded file cannot be used.
                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
		        createDefault();
			}
			// Process the newly downloaded file
			Arrays.fill(dnldDefs, null);
			// dnldDefs was just cleared so positions from an earlier file do not linger. dnldSets
			// was not, so states missing from the new file keep their earlier sets unless
			// cleanupDnldSet ran.
			int status = processFile(destFilenamePending, dnldSets, dnldDefs);

			if(status == 0) {
				activeSet = SK_SET_DNLD;

				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.tr.debug(this.getClass().getName(), " ", "activeSet changed to Downloaded set");
				}

                // The gen methods run after activeSet becomes SK_SET_DNLD, which matters because
                // indexOfFeature and the existence check in insertFeature read the active table.
                // genConfSets copies CONNECTED after genConnectedSets has changed it.
                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
		            genOnHookSets();
		            genOffHookSets();
		            genConnectedSets();
		            genDialingSets();
		            genOffHookConsultSets();
		            genXferSets();
		            genConfSets();
		            genRingOutSets();
		            genRemoteInUseSets();
		            genConnectedNoFeatSets();
		        }
                else {
		            // Outside RT-like mode the DIALINGNOBKSP, CALLPRESERVATION and MLPP off-hook
		            // sets are derived from the downloaded ones.
		            addNoBkSpKeySet(dnldSets, dnldDefs);
		            addCallPreservationSet(dnldSets, dnldDefs);
                            addMlppSets(dnldSets, dnldDefs);
		        }

                if(!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                // remove the event 30 key from the home set
                    Feature vmFeat = null;
                    // Finds the first definition with event 30. If there is none, vmFeat stays
                    // null and HOME is left as it was, since no key equals null.
                    for(int i = 0; i < dnldDefs.length; i++) {
					    if(dnldDefs[i] == null) continue;
					    // In this mode every stored definition comes from getFeature and was given
					    // Integer data by processFile, so the cast holds.
					    if((dnldDefs[i] != null) && ((Integer)dnldDefs[i].getData()).intValue() == 30 ) {
						    vmFeat = dnldDefs[i];
						    break;
					    }
					    
				    }
				    updateFeature(HOME_SET, vmFeat, SET_TYPE_DNLD, false);
                }
                else {
		           // RT-like mode: the SRST and CME tables are replaced by copies of the
		           // downloaded sets and masked again.
		           copyWholeSet(dnldSets, srstSets);
		           copyWholeSet(dnldSets, cmeSets);
		           maskSRSTCMESet(srstSets, srstFeatureMasks, true);
                   maskSRSTCMESet(cmeSets, cmeFeatureMasks, false);
		        }
			}
			else {
				TraceDefaults.tr.error(this.getClass().getName(), " ", "Error in processing downloaded softkey file..continuing with default softkeys..");	
				activeSet = SK_SET_DEFAULT;
                 if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                        mergeWholeSet(defaultSets, srstSets);
                        mergeWholeSet(defaultSets, cmeSets);
                        maskSRSTCMESet(srstSets, srstFeatureMasks, true);
                        maskSRSTCMESet(cmeSets, cmeFeatureMasks, false);
                  }
			}
		}
		//If there are no active Calls, call selectFeatureKeySet
		//It will reset the the softkeys
		if(ObservedCallList.isEmpty()) {
			// 0xFFFFFFFF is -1 as an int and stays -1 under the right shifts in
			// selectFeatureKeySet, so every home key is enabled.
			selectFeatureKeySet(new LineHandle(0), HOME_SET, 0xFFFFFFFF);
		}
		// Completion is reported only for downloads not started with applyExisting.
		if(!applyOnly) {
			mgmtHandler.skDnldDone();
		}
	}

	/**
	 * Stores a localized error line with the requested file name in the persisted status messages.
	 * Codes 2, 4, 7 and 10 have their own phrases, and any other code gets the generic TFTP error.
	 */
	private void processTftpError(int errorCode, String fileName)
	{
		 String reqfileName = getRequestedFileName(fileName);
		 switch (errorCodePending){
	            case 2:
               		 ((StatusProperty)(SystemManager.getPropertyManager().getProperty("device.settings.status.messages"))).persistValue(PhraseTags.getPhraseText(PhraseTags.FileNotFound)+" : "+reqfileName);
	                break;
		    case 4:
        	        ((StatusProperty)(SystemManager.getPropertyManager().getProperty("device.settings.status.messages"))).persistValue(PhraseTags.getPhraseText(PhraseTags.TFTPAccessError)+" : "+reqfileName);
	                 break;
		    case 7:
        	        ((StatusProperty)(SystemManager.getPropertyManager().getProperty("device.settings.status.messages"))).persistValue(PhraseTags.getPhraseText(PhraseTags.TFTPTimeout)+" : "+reqfileName);
	                break;
                    case 10:
        	            ((StatusProperty)(SystemManager.getPropertyManager().getProperty("device.settings.status.messages"))).persistValue(PhraseTags.getPhraseText(PhraseTags.FILE_AUTH_FAIL)+" : "+reqfileName);
	                    break;
	            default:
        	            ((StatusProperty)(SystemManager.getPropertyManager().getProperty("device.settings.status.messages"))).persistValue(PhraseTags.getPhraseText(PhraseTags.TFTPError)+" : "+reqfileName);
	                    break;
	    }
       }

	public boolean isProcessSKFileAndApllyPending() {
		return processSKFileAndApllyPending;
	}
	/**
	 * Creates the TFTP result listener and wraps it in a proxy from the message queue manager.
	 * downloadSoftkeyFile passes that proxy with each request, so this must run before any
	 * download.
	 */
	final void setMessageQueue(MessageQueueManager messageQueueManager)
	{
		final ITftpListener listener= new ITftpListener() {
      public void tftpRequest(String srcFile, String destFile, int errCode) {
		// save src and dest file names to be used later..
		srcFilenamePending = srcFile;
		destFilenamePending = destFile;
		errorCodePending = errCode;
		// A result for an apply-only request that arrives while calls are active is only stored,
		// and its error status is posted. processSKFileAndAplly has to be called later, and
		// isProcessSKFileAndApllyPending tells a caller that one is waiting.
		if(applyOnly &&  !ObservedCallList.isEmpty()) {
		  processSKFileAndApllyPending = true;
		  processTftpError(errorCodePending, srcFilenamePending);
		}
		else {		
          processSKFileAndAplly();
		}
		}
		};
		ITftpListener.Dispatcher dispatcher= new ITftpListener.Dispatcher(listener);
		tftpListener= (ITftpListener.Proxy)messageQueueManager.createProxy(dispatcher, ITftpListener.FAMILY);
	}

	/**
	 * Builds DIALINGNOBKSP as DIALING with every backspace key (event 8) turned into an empty
	 * position, keeping the same length and order. A missing DIALING set, or one with fewer than
	 * two positions, is skipped.
	 */
	private void addNoBkSpKeySet(Hashtable defSets, Feature[] defs) {
		Feature[] dialingSets = (Feature[])defSets.get(FeatureKeyHandler.DIALING_SET);

		if((dialingSets == null) || (dialingSets.length < 2)) return;

		Feature[] dNoBkSpSet = new Feature[dialingSets.length];

		for(int i=0,j=0; i < dialingSets.length; i++) {
			// don't consider the backspace key in this set
			if( (dialingSets[i] != null) && ((Integer)dialingSets[i].getData()).intValue() == 8) {
				dNoBkSpSet[j++] = null;
			}
			else {
				dNoBkSpSet[j++] = dialingSets[i];
			}
			if(j >= dNoBkSpSet.length)
			{
			     break;	
			}
		}

		defSets.put(FeatureKeyHandler.DIALING_NO_BKSP_SET, dNoBkSpSet);
	}

	/**
	 * Builds a two-position set: the first is empty, the second is the first definition with event
	 * 9, or empty if there is none.
	 */
	private void addCallPreservationSet(Hashtable defSets, Feature[] defs) {
		Feature[] pHomeSet = new Feature[2];

		pHomeSet[0] = null;

		for(int i=0 ; i<defs.length ; i++) {
			if((defs[i] != null) && ((Integer)defs[i].getData()).intValue() == 9) {
				pHomeSet[1] = defs[i];
				break;
			}
		}

		defSets.put(FeatureKeyHandler.CALL_PRESERVATION_SET, pHomeSet);
	}

	/**
	 * Writes only into position 1, and only when it is empty. processFile fills position 1 with
	 * the file's first definition whenever it was accepted, so this takes effect only when that
	 * definition was skipped.
	 */
	private void addSoftkeyDef(Feature[] defsTable, CallControlFeature skDef) {
		int hPndx = 1;

		// store softkey def at position 1 if it is empty
		if((hPndx < defsTable.length) && defsTable[hPndx] == null) {
			defsTable[hPndx] = skDef;
			TraceDefaults.tr.debug(this.getClass().getName(), " ", "addSoftkeyDef: storing" + skDef.getLabel() + " sfkey def at pos=" + hPndx + " maxpos =" + defsTable.length);
		}
	}

	/**
	 * Builds OFFHOOKMLPP and OFFHOOKCONSULTMLPP by adding the precedence-level key (event 105) to
	 * copies of OFFHOOK and OFFHOOKCONSULT. getFeature(105) is the shared PRECEDENCE_LEVEL
	 * constant, so its label, data and help values are set on that object. A missing OFFHOOK
	 * builds nothing; a missing consult set still leaves OFFHOOKMLPP stored.
	 */
	private void addMlppSets(Hashtable defSets, Feature[] defs) {
		int hPndx = 2; // position of the precedence level key
		boolean bDone = false;

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.tr.debug(this.getClass().getName(), " ", "addMlppSets entered...");
		}

		Feature[] offhookSets = (Feature[])defSets.get(FeatureKeyHandler.OFFHOOK_SET);

		if(offhookSets == null) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.tr.debug(this.getClass().getName(), " ", "addMlppSets: no OFFHOOK_SET");
			}

			return;
		}

		CallControlFeature prvCycleDef = getFeature(105);

		if(prvCycleDef  == null) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.tr.debug(this.getClass().getName(), " ", "addMlppSets: no PRECLEVEL Feature");
			}

			return;
		}

		 
		 prvCycleDef.setLabel(PhraseTags.getPhraseText(100));
		 prvCycleDef.setData(new Integer(105));
		 prvCycleDef.setHelpIndex(0);
		 prvCycleDef.setSystemAppId(0);
		 prvCycleDef.setHelpAppId(0);

		addSoftkeyDef(defs, prvCycleDef);

		// copy the offhook set into a new list that also holds the
		// precedence level key at position hPndx, or at the end
		Feature[] offhookSetMlpp = new Feature[offhookSets.length+1];
		// The key goes before input position 2 unless position 2 is the last one, in which case it
		// follows the last key. For example, [A,B,C,D] gives [A,B,P,C,D], [A,B,C] gives [A,B,C,P]
		// and [A,B] gives [A,B,P].
		for(int i=0,j=0; i<offhookSets.length; i++) {
			// last key and not inserted yet: append the precedence key after it
			if(i == (offhookSets.length -1) && bDone == false  ) {
				if(offhookSets[i] == null) {
					offhookSetMlpp[j++] = null;
				}
				else  {
					offhookSetMlpp[j++] = offhookSets[i];
				}

				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.tr.debug(this.getClass().getName(), " ", "addMlppSets: inserted PrecLevel softkey into OffhookMlpp set at pos=" + j);
				}

				offhookSetMlpp[j++] = prvCycleDef;

				bDone = true;
			}
			else {
				if(i == hPndx) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.tr.debug(this.getClass().getName(), " ", "addMlppSets: inserted PrecLevel softkey into OffhookMlpp set at pos=" + j);
				}

					offhookSetMlpp[j++] = prvCycleDef;
					bDone = true;
				}

				if(offhookSets[i] == null) {
					offhookSetMlpp[j++] = null;
				}
				else  {
					offhookSetMlpp[j++] = offhookSets[i];
				}
			}

			if(j >= offhookSetMlpp.length)
			{
				 break;	
			}
		}

		defSets.put(OFFHOOK_MLPP_SET, offhookSetMlpp);

		bDone = false;

		Feature[] offhookConsultSets = (Feature[])defSets.get(OFFHOOK_CONSULT_SET);

		if(offhookConsultSets == null) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.tr.debug(this.getClass().getName(), " ", "addMlppSets: no OFFHOOK_CONSULT_SET");
			}

			return;
		}

		// same for the offhook consult set
		Feature[] offhookConsultSetMlpp = new Feature[offhookConsultSets.length+2];
		// The output is two slots longer and the test is on the output position j, so one trailing
		// slot stays empty. For example, [A,B,C,D] gives [A,B,P,C,D,null].
		for(int i=0,j=0; i<offhookConsultSets.length && j<offhookConsultSetMlpp.length; i++) {
			if(i == (offhookConsultSets.length -1) && bDone == false  ) {
				if(offhookConsultSets[i] == null) {
					offhookConsultSetMlpp[j++] = null;
				}
				else  {
					offhookConsultSetMlpp[j++] = offhookConsultSets[i];
				}

				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.tr.debug(this.getClass().getName(), " ", "addMlppSets: inserted PrecLevel softkey into OffhookConsultMlpp set at pos=" + j);
				}

				offhookConsultSetMlpp[j++] = prvCycleDef;

				bDone = true;
			}
			else {
				if(j == hPndx) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.tr.debug(this.getClass().getName(), " ", "addMlppSets: inserted PrecLevel softkey into OffhookConsultMlpp set at pos=" + j);
				}

					offhookConsultSetMlpp[j++] = prvCycleDef;
					bDone = true;
				}

				if(offhookConsultSets[i] == null ) {
					offhookConsultSetMlpp[j++] = null;
				}
				else  {
					offhookConsultSetMlpp[j++] = offhookConsultSets[i];
				}
			}
		}

		defSets.put(OFFHOOK_CONSULT_MLPP_SET, offhookConsultSetMlpp);

		return;
	}

	/**
	 * Sets up the five shared precedence constants with event data 106 to 110, their
	 * CallPrecedence state ids and their labels. Two menus are then stored: the unclassified one
	 * with priority, override, flash and flash override, and the classified one, which adds
	 * executive override. In RT-like mode each menu starts with a fresh End copy labelled with the
	 * CANCEL id.
	 */
	private void addMlppLists() {
		Feature clearFeat = null;

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.tr.debug(this.getClass().getName(), " ", "addMlppLists entered...");
		}

		// priority
		CallControlFeature.PRECEDENCE_PRIORITY_FEAT.setData(new Integer(106));
		CallControlFeature.PRECEDENCE_PRIORITY_FEAT.setState(CallPrecedence.PRECEDENCE_PRIORITY_STATE.getId());
		CallControlFeature.PRECEDENCE_PRIORITY_FEAT.setHelpIndex(0);
		CallControlFeature.PRECEDENCE_PRIORITY_FEAT.setHelpAppId(0);
		String sklbl=PhraseTags.getPhraseText(PhraseTags.PRIORITY);
		CallControlFeature.PRECEDENCE_PRIORITY_FEAT.setLabel( sklbl );

		// override
		CallControlFeature.PRECEDENCE_OVERRIDE_FEAT.setData(new Integer(107));
		CallControlFeature.PRECEDENCE_OVERRIDE_FEAT.setState(CallPrecedence.PRECEDENCE_OVERRIDE_STATE.getId());
		CallControlFeature.PRECEDENCE_OVERRIDE_FEAT.setHelpIndex(0);
		CallControlFeature.PRECEDENCE_OVERRIDE_FEAT.setHelpAppId(0);
		String oRIDEsklbl=PhraseTags.getPhraseText(98);
		CallControlFeature.PRECEDENCE_OVERRIDE_FEAT.setLabel( oRIDEsklbl );

		// flash 
		CallControlFeature.PRECEDENCE_FLASH_FEAT.setData(new Integer(108));
		CallControlFeature.PRECEDENCE_FLASH_FEAT.setState(CallPrecedence.PRECEDENCE_FLASH_STATE.getId());
		CallControlFeature.PRECEDENCE_FLASH_FEAT.setHelpIndex(0);
		CallControlFeature.PRECEDENCE_FLASH_FEAT.setHelpAppId(0);
		String flashsklbl=PhraseTags.getPhraseText(PhraseTags.FLASH);
		CallControlFeature.PRECEDENCE_FLASH_FEAT.setLabel( flashsklbl );

		// flash override
		CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT.setData(new Integer(109));
		CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT.setState(CallPrecedence.PRECEDENCE_FLASH_OVERRIDE_STATE.getId());
		CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT.setHelpIndex(0);
		CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT.setHelpAppId(0);
		String flashoRIDEsklbl=PhraseTags.getPhraseText(PhraseTags.FLASH_OVERRIDE);
		CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT.setLabel( flashoRIDEsklbl );

		// executive override
		CallControlFeature.PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT.setData(new Integer(110));
		CallControlFeature.PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT.setState(CallPrecedence.PRECEDENCE_EXECUTIVE_OVERRIDE_STATE.getId());
		CallControlFeature.PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT.setHelpIndex(0);
		CallControlFeature.PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT.setHelpAppId(0);
		String executivesklbl=PhraseTags.getPhraseText(95);
		CallControlFeature.PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT.setLabel( executivesklbl );

		Feature[] uncListFeat;

		if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
		  uncListFeat = new Feature[5];
          clearFeat = getFeature(9).copy();		  
		  clearFeat.setLabel(Features.CANCEL.getId());
          clearFeat.setData(new Integer(9));
		  uncListFeat[0] = clearFeat;
                      uncListFeat[1] = CallControlFeature.PRECEDENCE_PRIORITY_FEAT;
                      uncListFeat[2] = CallControlFeature.PRECEDENCE_OVERRIDE_FEAT;
                      uncListFeat[3] = CallControlFeature.PRECEDENCE_FLASH_FEAT;
                      uncListFeat[4] = CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT;
		}
		else {
		 uncListFeat = new Feature[4];
                 uncListFeat[0] = CallControlFeature.PRECEDENCE_PRIORITY_FEAT;
                 uncListFeat[1] = CallControlFeature.PRECEDENCE_OVERRIDE_FEAT;
                 uncListFeat[2] = CallControlFeature.PRECEDENCE_FLASH_FEAT;
                 uncListFeat[3] = CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT;
		}

		menuListSets.put(OFFHOOK_MLPP_UNCLASSIFIED_SET, uncListFeat);

		Feature[] classListFeat;

		if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
		 classListFeat = new Feature[6];
           clearFeat = getFeature(9).copy();
           clearFeat.setLabel(Features.CANCEL.getId());
		 clearFeat.setData(new Integer(9));
		 classListFeat[0] = clearFeat;
                      classListFeat[1] = CallControlFeature.PRECEDENCE_PRIORITY_FEAT;
                      classListFeat[2] = CallControlFeature.PRECEDENCE_OVERRIDE_FEAT;
                      classListFeat[3] = CallControlFeature.PRECEDENCE_FLASH_FEAT;
                      classListFeat[4] = CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT;
                      classListFeat[5] = CallControlFeature.PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT;
		}
		else {
		 classListFeat = new Feature[5];
                 classListFeat[0] = CallControlFeature.PRECEDENCE_PRIORITY_FEAT;
                 classListFeat[1] = CallControlFeature.PRECEDENCE_OVERRIDE_FEAT;
                 classListFeat[2] = CallControlFeature.PRECEDENCE_FLASH_FEAT;
                 classListFeat[3] = CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT;
                 classListFeat[4] = CallControlFeature.PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT;
		}

		menuListSets.put(OFFHOOK_MLPP_CLASSIFIED_SET, classListFeat);
	}

	/**
	 * Compares the non-null positions with equals; an empty set never matches.
	 */
	private boolean featureExists(Feature[] featuresInSet, Feature desiredFeature)
	{
		for (int i = 0; i< featuresInSet.length; i++) {
			if(featuresInSet[i] != null) {
				if(featuresInSet[i].equals(desiredFeature))
					return true;
			}
		}

		return false;
	}

	/**
	 * Appends the first definition with the given event from the chosen Defs table to the end of
	 * the named set, unless an equal key is already there. For example, [A,B] with C's event gives
	 * [A,B,C]. A missing event or set, or a defsSet other than the two SET_TYPE values, changes
	 * nothing.
	 */
	void appendKey(String setName, int featureEvent, int defsSet) {
		Hashtable appendSets = null;

		Feature feat = null;

		Feature[] appendDefs = null;

		if(defsSet == SET_TYPE_DEFAULT) {
			appendSets = defaultSets;
			appendDefs = defaultDefs;
		}

		if(defsSet == SET_TYPE_DNLD) {
			appendSets = dnldSets;
			appendDefs = dnldDefs;
		}

		if( (appendSets == null) || (appendDefs == null) ) return;

		for(int loop=0; loop<appendDefs.length; loop++) {
			if( (appendDefs[loop] != null) && (appendDefs[loop].getData() instanceof Integer) && ((Integer)appendDefs[loop].getData()).intValue() == featureEvent) {
				feat = appendDefs[loop];
				break;
			}				
		}

		if(feat == null) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.tr.debug(this.getClass().getName(), " ", "appendKey(): did not find feature set=" + setName + " featureevent=" + featureEvent);
			}

			return;
		}

		Feature[] featureSet = (Feature[])appendSets.remove(setName);
		if(featureSet == null) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.tr.debug(this.getClass().getName(), " ", "appendKey(): set does not exist to append set=" + setName);
			}
			return;
		}

		// check featureSet if feat already set  
		if( featureExists(featureSet, feat) ) {
			appendSets.put(setName, featureSet); 
			return;
		}						

		Feature[] featureAppendSet = new Feature[(featureSet.length + 1)];

		for (int i=0; i<featureSet.length; i++) {            
			featureAppendSet[i] = featureSet[i];
		}

		featureAppendSet[featureAppendSet.length-1] = feat;

		appendSets.put(setName, featureAppendSet); 

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.tr.debug(this.getClass().getName(), " ", "appendKey(): success set=" + setName);
		}
		return;

	}

	/**
	 * Appends featToChange when bAdd is set and no equal key is present; otherwise removes the
	 * equal keys. Removal allocates one position less and copies empty positions too. So [A,X,B]
	 * without X gives [A,B], but a key present twice leaves an empty slot: [X,A,X] gives [A,null].
	 */
	void updateFeature(String setName, Feature featToChange, int defsSet, boolean bAdd) {
		Hashtable appendSets = null;

		Feature[] newSet = null;

		Feature[] appendDefs = null;

		if(defsSet == SET_TYPE_DEFAULT) {
			appendSets = defaultSets;
			appendDefs = defaultDefs;
		}

		if(defsSet == SET_TYPE_DNLD) {
			appendSets = dnldSets;
			appendDefs = dnldDefs;
		}

		if( (appendSets == null) || (appendDefs == null) ) return;

		Feature[] featureSet = (Feature[])appendSets.remove(setName);

		if(featureSet == null) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.tr.debug(this.getClass().getName(), " ", "updateFeature(): set does not exist=" + setName);
			}

			return;
		}

		// break sOut keeps the unchanged set in newSet and skips the append.
		sOut:
		if( bAdd ) {   // add this featToChange to this type of set
			// check if it already exists 
			if( featureExists(featureSet, featToChange) ) {
				newSet = featureSet;
				break sOut;
			}			

			// append it
			newSet = new Feature[(featureSet.length + 1)];

			for (int i=0; i<featureSet.length; i++) {            
				newSet[i] = featureSet[i];
			}

			newSet[newSet.length-1] = featToChange;
		}			
		else {
			if( featureExists(featureSet, featToChange) ) {
				// it is there , so remove it
				newSet = new Feature [(featureSet.length - 1)];

				for(int i=0,j=0; i<featureSet.length; i++) {
					if(j >= newSet.length)
					{
					     break;	
					}

					if(featureSet[i] == null) {
						newSet[j++] = featureSet[i];
					}
					else if( !(featureSet[i].equals(featToChange)) ) {
						newSet[j++] = featureSet[i];
					}
				}

			}
			else {
				newSet = featureSet;
			}
		}

		appendSets.put(setName, newSet); 

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.tr.debug(this.getClass().getName(), " ", "updateFeature(): success set=" + setName);
		}		
	}

	/**
	 * Reads only dnldSets or defaultSets, chosen by activeSet, never the SRST or CME copies.
	 * Returns false when no table is active or the set is missing.
	 */
	public boolean containsSoftKeyEvent(String setName, int eventID) {
		boolean bFound = false;

		Feature functions[] = null;

		if(activeSet == SK_SET_NONE) return false;

		// if has downloaded keys
		if (activeSet == SK_SET_DNLD) {
			functions = (Feature[])dnldSets.get(setName);
		}
		else {
			functions = (Feature[])defaultSets.get(setName);
		}

		if(functions == null) return false;

		for (int i=0; i<functions.length; i++) {            
			Feature ccFeature = functions[i];
			if (ccFeature == null)
				continue;

			if (ccFeature.getData() instanceof Integer)
			{
				int featureID = ((Integer)ccFeature.getData()).intValue();
				if(eventID == featureID) {
					bFound = true;
					break;
				};					
			} 
		}

		return bFound;
	}

	/**
	 * Gives DIRTRFR, SELECT and JOIN their event ids as data only when they have none, leaving any
	 * existing data alone.
	 */
	private void handleInnerFeature(){
 		if(CallControlFeature.DIRTRFR.getData()==null)
		{
		    CallControlFeature.DIRTRFR.setData(new Integer(28));
		}
		if(CallControlFeature.SELECT.getData()==null)
		{
		    CallControlFeature.SELECT.setData(new Integer(29));				
		}
		if(CallControlFeature.JOIN.getData()==null)
		{
		    CallControlFeature.JOIN.setData(new Integer(15));				
		}
	}

       /**
        * Used only for log and status text; the file actually fetched is the name
        * downloadSoftkeyFile passed to TFTP. For example, sk.xml becomes sk.xml.sgn when CTL
        * lookup 1 returns 3.
        */
       private String getRequestedFileName(String srcFile){
		String reqfileName = srcFile;

		int ctlMode = ((ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class)).lookupCTL(1);

		// in this CTL mode the signed file is requested
		if(ctlMode == 3) {
			reqfileName = reqfileName + ".sgn";
		}

		return reqfileName;
			
	}

	/**
	 * Returns the position of the first key in the active table's named set that isFeature
	 * matches, or -1 when there is none, no table is active or the set is missing. The probe comes
	 * from getFeature, so the id must be one getFeature knows, and for fixed events the data is
	 * written on the shared constant.
	 */
	private int indexOfFeature(int feature, String setName) {
		Feature functions[] = null;

		if(activeSet == SK_SET_NONE) return -1;

		// if has downloaded keys
		if (activeSet == SK_SET_DNLD) {
			functions = (Feature[])dnldSets.get(setName);
		}
		else {
			functions = (Feature[])defaultSets.get(setName);
		}

		if(functions == null) return -1;

		CallControlFeature nFeature = getFeature(feature);

		nFeature.setData(new Integer(feature));

		for (int i=0; i<functions.length; i++) {            
			if(isFeature(functions[i], nFeature)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Two keys match when both have Integer data and equals holds, or when both have Features data
	 * and that data is equal; a null on either side never matches.
	 */
	private boolean isFeature(Feature feat, Feature func) {
		if (feat != null && func != null && feat.getData() instanceof Integer && func.getData() instanceof Integer && feat.equals(func)) {
			return true;
		}

		if (feat != null && func != null && feat.getData() instanceof Features && func.getData() instanceof Features && feat.getData().equals(func.getData())) {
			return true;
		}

		return false;
	}

	/**
	 * Compares each non-null key's data with the given Features value in the active table; every
	 * non-null key there must carry data, since equals is called on it.
	 */
	private int indexOfFeature(Features feature, String setName) {
		Feature functions[] = null;

		if (activeSet == SK_SET_NONE) return -1;

		// if has downloaded keys
		if (activeSet == SK_SET_DNLD) {
			functions = (Feature[])dnldSets.get(setName);
		}
		else {
			functions = (Feature[])defaultSets.get(setName);
		}

		if(functions == null) return -1;

		for (int i=0; i<functions.length; i++) {            
			if(functions[i] != null && functions[i].getData().equals(feature)) {
				return i;
			}
		}

		return -1;
	}


	/**
	 * Writes to targetSet a copy of sourceSet with newFeature added, unless the source is missing
	 * or already holds it in the active table. The key takes the first empty position or is
	 * appended: [A,null,B] gives [A,N,B], and [A,B] gives [A,B,N]. The other keys are copy()
	 * results.
	 */
	private void insertFeature(String targetSet, Feature newFeature, String sourceSet, Hashtable  functionSets) {
		Feature functions[] = (Feature[])functionSets.get(sourceSet);

		if(functions == null) return;

		int oldSize = functions.length;

		boolean isPresent = false;
		int newSize = 0;
		int insPos = 0;

		Feature newFeatureList[] = null;

		int existIdx = -1;

		if (newFeature.getData() instanceof Integer) {
			existIdx = indexOfFeature(((Integer)newFeature.getData()).intValue(), sourceSet);
		} else if (newFeature.getData() instanceof Features) {
			existIdx = indexOfFeature((Features)newFeature.getData(), sourceSet);
		}

		if(existIdx >= 0) {
			return;
		}

		// use the first empty position if there is one
		for(int i=0; i<oldSize; i++) {
			if(functions[i] == null) {
				isPresent = true;
				insPos = i;
				newSize = oldSize;
				break;
			}
		}

		if(!isPresent) {
			newSize = oldSize + 1;

			newFeatureList = new Feature[newSize];

			for(int i=0; i<newSize; i++) {
				if(i >= (oldSize )) {
					newFeatureList[i] = newFeature;
				}
				else {
					if(functions[i] != null) {
					newFeatureList[i] = functions[i].copy();
					}
					else {
						newFeatureList[i] = null;
					}
				}
			}
		}
		else {
			newFeatureList = new Feature[newSize];
			for(int i=0; i<newSize; i++) {
				if(i != insPos ) {
					if(functions[i] != null ) {
						newFeatureList[i] = functions[i].copy();
					}
					else {
						newFeatureList[i] = null;
					}
				}
				else {
					newFeatureList[i] = newFeature;
				}
			}
		}

		functionSets.put(targetSet, newFeatureList);
	}

	/**
	 * Keeps the source length, turning every key that matches the event into an empty position.
	 */
	private void deleteFeature(String targetSet, int feature, String sourceSet, Hashtable  functionSets) {
		Feature functions[] = (Feature[])functionSets.get(sourceSet);
		
		if(functions == null) return;

		int oldSize = functions.length;

		Feature newFeatureList[] = new Feature[oldSize];

		CallControlFeature testfeature = getFeature(feature);

		testfeature.setData(new Integer(feature));
      
		for(int j=0; j<oldSize; j++) {
			if (isFeature(functions[j], testfeature)) {
				newFeatureList[j] = null;
			} 
			else {
				newFeatureList[j] = functions[j] != null ? functions[j].copy() : null;
			}
		}

		functionSets.put(targetSet, newFeatureList);
	}

	/**
	 * Removes position index and moves later keys left, so [A,B,C] with index 1 gives [A,C]. A
	 * negative index or a missing source does nothing.
	 */
	private void shrinkFeature(String targetSet, int index, String sourceSet, Hashtable  functionSets) {
		Feature functions[] = (Feature[])functionSets.get(sourceSet);

		if(functions == null) return;

		if(index <0) return;

		int oldSize = functions.length;

		int newSize = oldSize - 1;

		Feature newFeatureList[] = new Feature[newSize];

		for(int i=0; i<newSize; i++) {
			if(i < (index)) {
				newFeatureList[i] = functions[i] != null ? functions[i].copy() : null;
			}
			else {
				newFeatureList[i] = functions[i+1] != null ? functions[i+1].copy() : null;
			}

		}

		functionSets.put(targetSet, newFeatureList);
	}

	/**
	 * Each key matching the event is replaced by newFeature (the same object in every matching
	 * position), or by an empty position when newFeature is null. The other keys are copied and
	 * the length is unchanged.
	 */
	private void replaceFeature(String targetSet, Feature newFeature, String sourceSet, int replaceFeatureEventId, Hashtable  functionSets) {
		Feature functions[] = (Feature[])functionSets.get(sourceSet);

		if(functions == null) return;

		Feature newFeatureList[] = new Feature[functions.length];

		for(int j=0; j<functions.length;  j++) {
			CallControlFeature testfeature = getFeature(replaceFeatureEventId);
			testfeature.setData(new Integer(replaceFeatureEventId)); 
			if (isFeature(functions[j], testfeature)) {
			      if (newFeature != null) {
				      newFeatureList[j] = newFeature;    
			      }
			      else {
				      newFeatureList[j] = null;
			      }
			}
			else {
				newFeatureList[j] = functions[j] != null ? functions[j].copy() : null;
			}

		}

		functionSets.put(targetSet, newFeatureList);
	}

	/**
	 * Stores under the target name a new array of copies of the source; a missing source leaves
	 * the target as it was.
	 */
	private void copySets(String targetSetName, String sourceSetName, Hashtable  functionSets) {
		Feature functions[] = (Feature[])functionSets.get(sourceSetName);

		if(functions == null) return;

		Feature newFeatureList[] = new Feature[functions.length];

		for(int i=0; i<functions.length;  i++) {
			newFeatureList[i] = functions[i] != null ? functions[i].copy() : null; 
		}
		
		functionSets.put(targetSetName, newFeatureList);
	}

	/**
	 * Prints the label, data and both enabled states of each key in one set to standard output.
	 */
	private void printSets(String thisSetName, Hashtable  functionSets) {
		Feature functions[] = (Feature[])functionSets.get(thisSetName);

		System.out.println("ffffffffffffffffff       setName=" + thisSetName);

		if(functions == null) {
			System.out.println("ffffffffffffffffff       featureSet=" + functions);
			return;
		}

		for(int i=0; i<functions.length;  i++) {

			if(functions[i] != null) {
				System.out.println("ffffffffffffffffff       \tfeatureSet "+i+"=" + functions[i].getLabel());
				System.out.println("ffffffffffffffffff       \tfeatureSet "+i+"=" + functions[i].getData());
				System.out.println("ffffffffffffffffff       \tfeatureSet "+i+"=" + functions[i].getEnabled());
				System.out.println("ffffffffffffffffff       \tfeatureSet "+i+"=" + functions[i].getRawEnabled());
			}
			else {		
				System.out.println("ffffffffffffffffff       \tfeatureSet "+i+"=" + functions[i]);
			}
		}
	}

 

	/**
	 * Removes the event-30 key from HOME (nothing happens when it is absent) and, on devices with
	 * native video, adds a self-view key.
	 */
	private void genOnHookSets() {
		shrinkFeature(HOME_SET, indexOfFeature(30, HOME_SET), HOME_SET, dnldSets);

		if(DeviceOtherCapabilities.supportsNativeVideo()) {
		  insertFeature(HOME_SET, Features.createApplicationFeature(Features.SELF_VIEW), HOME_SET, dnldSets);
		}
	}


	/**
	 * OFFHOOK's End becomes a copy labelled with the CANCEL id. OFFHOOKMLPP is built from OFFHOOK
	 * plus the precedence key, then URI dial is added to both sets. OFFHOOKNOSPEED is copied last,
	 * so it includes URI dial.
	 */
	private void genOffHookSets() {
		Feature clearFeat = getFeature(9).copy();
		clearFeat.setLabel(Features.CANCEL.getId());
		clearFeat.setData(new Integer(9));

		replaceFeature(OFFHOOK_SET, clearFeat, OFFHOOK_SET, 9, dnldSets);

		Feature prvCycleDef = getFeature(105).copy();

		// MLPP set
                prvCycleDef.setLabel(PhraseTags.getPhraseText(100));
		prvCycleDef.setData(new Integer(105));
		insertFeature(OFFHOOK_MLPP_SET, prvCycleDef, OFFHOOK_SET, dnldSets);

		insertFeature(OFFHOOK_MLPP_SET, Features.createApplicationFeature(Features.URI_DIAL), OFFHOOK_MLPP_SET, dnldSets);
		insertFeature(OFFHOOK_SET, Features.createApplicationFeature(Features.URI_DIAL), OFFHOOK_SET, dnldSets);

		copySets(OFFHOOK_NOSPEED, OFFHOOK_SET, dnldSets);
	}


	/**
	 * If CONNECTED has an event-30 key, that key is replaced by a copy labelled with the details
	 * phrase and the conference list is flagged on. Otherwise the copy is added and the flag
	 * turned off. With native video, CONNECTEDVIDEO is CONNECTED with its event-30 keys replaced
	 * by a show-video key.
	 */
	private void 	genConnectedSets() {
		Feature cnfFeature = getFeature(30).copy();

		cnfFeature.setLabel(PhraseTags.getPhraseText(PhraseTags.DETAILS_SK));

		if (indexOfFeature(30, CONNECTED_SET) != -1) {
			replaceFeature(CONNECTED_SET, cnfFeature, CONNECTED_SET, 30, dnldSets);
			setCnfListEnabled(true);
		} else 	{
			insertFeature(CONNECTED_SET, cnfFeature, CONNECTED_SET, dnldSets);	
			setCnfListEnabled(false);
		}

		if(DeviceOtherCapabilities.supportsNativeVideo()) {
			replaceFeature(CONNECTED_VIDEO_SET, Features.createApplicationFeature(Features.SHOW_VIDEO), CONNECTED_SET, 30, dnldSets);
		}
	}


	/**
	 * Order matters here. DIALINGNOBKSP is taken from DIALING after End was relabelled, and
	 * DIALINGCONSULT is copied before URI dial is added, so only DIALING gets URI dial.
	 */
	private void genDialingSets() {	    
		Feature clearFeat = getFeature(9).copy();
		clearFeat.setLabel(Features.CANCEL.getId());
		clearFeat.setData(new Integer(9));

        replaceFeature(DIALING_SET, clearFeat, DIALING_SET, 9, dnldSets);
        
		replaceFeature(DIALING_NO_BKSP_SET, null, DIALING_SET, 8, dnldSets);

	        copySets(DIALING_CONSULT_SET, DIALING_SET, dnldSets);

		insertFeature(DIALING_SET, Features.createApplicationFeature(Features.URI_DIAL), DIALING_SET, dnldSets);
	}

	/**
	 * DIALING and OFFHOOKCONSULT get the End copy labelled with the CANCEL id. OFFHOOKCONSULTMLPP
	 * is built from OFFHOOKCONSULT plus the precedence key, and an active-calls key is added to
	 * both consult sets.
	 */
	private void 	genOffHookConsultSets() {
		Feature clearFeat = getFeature(9).copy();
		clearFeat.setLabel(Features.CANCEL.getId());
		clearFeat.setData(new Integer(9));

		replaceFeature(DIALING_SET, clearFeat, DIALING_SET, 9, dnldSets);

		replaceFeature(OFFHOOK_CONSULT_SET, clearFeat, OFFHOOK_CONSULT_SET, 9, dnldSets);

		Feature prvCycleDef = getFeature(105).copy();
                prvCycleDef.setLabel(PhraseTags.getPhraseText(100));
		prvCycleDef.setData(new Integer(105));
		insertFeature(OFFHOOK_CONSULT_MLPP_SET, prvCycleDef, OFFHOOK_CONSULT_SET, dnldSets);

		insertFeature(OFFHOOK_CONSULT_MLPP_SET, Features.createApplicationFeature(Features.ACTIVE_CALLS), OFFHOOK_CONSULT_MLPP_SET, dnldSets);

		insertFeature(OFFHOOK_CONSULT_SET, Features.createApplicationFeature(Features.ACTIVE_CALLS), OFFHOOK_CONSULT_SET, dnldSets);
	}

	/**
	 * RINGOUTXFER is copied from CONNECTEDXFER before swap is added, so it gets the relabelled End
	 * but no swap key.
	 */
	private void 	genXferSets() {
		Feature clearFeat = getFeature(9).copy();
		clearFeat.setLabel(Features.CANCEL.getId());
		clearFeat.setData(new Integer(9));

		copySets(RINGOUT_XFER_SET, CONNECTED_XFER_SET, dnldSets);

		replaceFeature(RINGOUT_XFER_SET, clearFeat, RINGOUT_XFER_SET, 9, dnldSets);

		insertFeature(CONNECTED_XFER_SET, Features.createApplicationFeature(Features.SWAP), CONNECTED_XFER_SET, dnldSets);
	}

	/**
	 * Same pattern for conference. CONFD becomes a copy of CONNECTED as genConnectedSets left it.
	 */
	private void 	genConfSets() {
		Feature clearFeat = getFeature(9).copy();
		clearFeat.setLabel(Features.CANCEL.getId());
		clearFeat.setData(new Integer(9));

		copySets(RINGOUT_CONF_SET, CONNECTED_CONF_SET, dnldSets);

		replaceFeature(RINGOUT_CONF_SET, clearFeat, RINGOUT_CONF_SET, 9, dnldSets);

		insertFeature(CONNECTED_CONF_SET, Features.createApplicationFeature(Features.SWAP), CONNECTED_CONF_SET, dnldSets);

		copySets(CONFD_SET, CONNECTED_SET, dnldSets);
	}

	/**
	 * PROCEED and BUSY are plain copies of RINGOUT. REORDER is RINGOUT with each event-20 key
	 * replaced by a disabled key labelled with phrase 165.
	 */
	private void 	genRingOutSets() {
		copySets(PROCEED_SET, RINGOUT_SET, dnldSets);
		copySets(BUSY_SET, RINGOUT_SET, dnldSets);
		Feature bckSpaceFeature = getFeature(20).copy();
		bckSpaceFeature.setLabel(PhraseTags.getPhraseText(165));
		bckSpaceFeature.setData(new Integer(20));
		bckSpaceFeature.setEnabled(false);
		replaceFeature(REORDER_SET, bckSpaceFeature, RINGOUT_SET, 20, dnldSets);
	}


	/**
	 * Clears both barge flags, then sets cBarge when RIU holds an event-32 key and barge for an
	 * event-21 key. When both are present, the event-21 keys are dropped into an array one
	 * position shorter.
	 */
	private void 	genRemoteInUseSets() {
		setCBargeEnabled(false);

		setBargeEnabled(false);

		Feature functions[] = null;

		if (activeSet == SK_SET_NONE) return;

		if (activeSet == SK_SET_DNLD) {
			functions = (Feature[]) dnldSets.get(RIU_SET);
		}
		else {
			functions = (Feature[]) defaultSets.get(RIU_SET);
		}

		if (functions == null) return;

		CallControlFeature Feature1 = getFeature(32);

		Feature1.setData(new Integer(32));

		CallControlFeature Feature2 = getFeature(21);

		Feature2.setData(new Integer(21));

		for (int i=0; i<functions.length; i++) {            
			if (isFeature(functions[i], Feature1)) {
				setCBargeEnabled(true);
			}

			if (isFeature(functions[i], Feature2)) {
				setBargeEnabled(true);
			}
		}

		// with both present, drop the barge key
		if (isBargeEnabled() && isCBargeEnabled()) {
			Feature temp[] = new Feature[functions.length-1];
			int k = 0;
			for (int i=0; i<functions.length; i++) {            
				if (!(isFeature(functions[i], Feature2))) {
					temp[k++] = functions[i];
				}
			}

			if (activeSet == SK_SET_DNLD) {
				dnldSets.put(RIU_SET, temp);
			}
			else {
				defaultSets.put(RIU_SET, temp);
			}
		}
	}

	/**
	 * End in CONNECTEDNOFEAT becomes a copy labelled with the CANCEL id.
	 */
	private void 	genConnectedNoFeatSets() {
		Feature clearFeat = getFeature(9).copy();
		clearFeat.setLabel(Features.CANCEL.getId());
		clearFeat.setData(new Integer(9));

		replaceFeature(CONNECTEDNOFEAT_SET, clearFeat, CONNECTEDNOFEAT_SET, 9, dnldSets);
	}

        /**
         * In RT-like mode, 1 selects srstSets, and 0 selects dnldSets, or cmeSets when
         * FeatureController.isCME() holds. Any other value matches none of those branches, so the
         * lookups fall back to defaultSets.
         */
        public void setCcmMode(int ccmMode) {
		this.ccmMode = ccmMode;
	}

    /**
     * Static flag read by callers after a download; genConnectedSets writes it in RT-like mode.
     */
    public static boolean isCnfListEnabled() {
        return cnfListEnabled;
    }

    public static void setCnfListEnabled(boolean enabled) {
        cnfListEnabled = enabled;
    }

    public static boolean isBargeEnabled() {
        return bargeEnabled;
    }

    public static void setBargeEnabled(boolean b) {
        bargeEnabled = b;
    }
	

    public static boolean isCBargeEnabled() {
        return cbargeEnabled;
    }

    public static void setCBargeEnabled(boolean b) {
        cbargeEnabled = b;
    }

}
