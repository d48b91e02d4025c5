/*
 * Keeps softkey layouts for each call state and pushes the keys for a state to the call-control
 * listener. Layouts come from two sources. createDefault parses a bundled XML file into
 * defaultSets and defaultDefs. downloadSoftkeyFile fetches a file over TFTP, and its asynchronous
 * callback parses it into dnldSets and dnldDefs. activeSet chooses which table the select,
 * mask-building and lookup methods read, and extra sets for precedence, dialing without backspace
 * and call preservation are added after parsing. addCcListener and setMessageQueue must run before
 * any download or key selection, because later code dereferences the listener, management handler
 * and TFTP proxy they store without checking for null.
 */
package cip.embracecc;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlFeatureList;
import cip.callagent.CallHandle;
import cip.callagent.CallPrecedence;
import cip.callagent.ForwardProperty;
import cip.callagent.ICallControl;
import cip.cfg.DeviceOtherCapabilities;
import cip.go4.Features;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.StringProperty;
import cip.sec.ISecurity;
import cip.setg.StatusProperty;
import cip.sipcc.CcMgmtIF;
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
import java.util.Hashtable;
import java.util.Iterator;

public class FeatureKeyHandler {
  
  /**
   * Matches the length of defaultDefs and dnldDefs, so processFile stores at most 255 definitions,
   * in positions 1 to 255.
   */
  private static final int MAX_DEFS = 256;
  
  /**
   * Number of leading entries that numKeyDefsInSet scans in a set.
   */
  private static final int MAX_SK_PER_SET = 16;
  
  /**
   * Values held in activeSet and prevSet: 1 reads defaultSets, 2 reads dnldSets, and 0 makes the
   * select and lookup methods return early.
   */
  private static final int SK_SET_DEFAULT = 1;
  
  private static final int SK_SET_DNLD = 2;
  
  private static final int SK_SET_NONE = 0;
  
  /**
   * Mode for buildFeatureKeysetState that sets the bits of keys whose event ids appear in the
   * given list.
   */
  public static final int SK_UNMASK = 1;
  
  /**
   * Mode for buildFeatureKeysetState that sets the bits of non-empty keys whose ids are not in the
   * list.
   */
  public static final int SK_MASK = 2;
  
  private static final String DEFAULT_KEYSET = "default_keyset_hfu.xml";
  
  /**
   * Origin values for appendKey and updateFeature: 0 edits the default tables and 1 edits the
   * downloaded tables.
   */
  static final int SET_TYPE_DEFAULT = 0;
  
  private static final int SET_TYPE_DNLD = 1;
  
  /**
   * Keys of the set tables. getSetName maps XML state names onto most of them, addMlppSets and the
   * add helpers build the derived ones, and selectFeatureKeySet builds HOLDREVERTED and FACCMC
   * inline.
   */
  public static final String HOME_SET = "HOME";
  
  public static final String OFFHOOK_SET = "OFFHOOK";
  
  public static final String OFFHOOK_MLPP_SET = "OFFHOOKMLPP";
  
  public static final String OFFHOOK_CONSULT_SET = "OFFHOOKCONSULT";
  
  public static final String OFFHOOK_CONSULT_MLPP_SET = "OFFHOOKCONSULTMLPP";
  
  public static final String RINGOUT_SET = "RINGOUT";
  
  public static final String RINGIN_SET = "RINGIN";
  
  public static final String DIALING_SET = "DIALING";
  
  public static final String DIALING_NO_BKSP_SET = "DIALINGNOBKSP";
  
  public static final String CONNECTED_SET = "CONNECTED";
  
  public static final String CONNECTED_XFER_SET = "CONNECTEDXFER";
  
  public static final String CONNECTED_CONF_SET = "CONNECTEDCONF";
  
  public static final String HOLD_SET = "HOLD";
  
  public static final String CONFD_SET = "CONFD";
  
  public static final String RIU_SET = "RIU";
  
  public static final String CALL_PRESERVATION_SET = "CALLPRESERVATION";
  
  public static final String CONNECTEDNOFEAT_SET = "CONNECTEDNOFEAT";
  
  public static final String OFFHOOK_MLPP_UNCLASSIFIED_SET = "OFFHOOKMLPPUNCLASSIFIED";
  
  public static final String OFFHOOK_MLPP_CLASSIFIED_SET = "OFFHOOKMLPPCLASSIFIED";
  
  public static final String HOLDREVERTED_SET = "HOLDREVERTED";
  
  public static final String FAC_CMC_SET = "FACCMC";
  
  /**
   * Maps a set name to a Feature[] layout from the bundled file plus derived sets; a null entry is
   * an empty key position.
   */
  private Hashtable defaultSets = new Hashtable();
  
  /**
   * Definitions from the bundled file, stored at their 1-based position in the file; processFile
   * never writes slot 0.
   */
  private Feature[] defaultDefs = new Feature[256];
  
  /**
   * Layouts parsed from the downloaded file; selectFeatureKeySet reads them only when activeSet is
   * 2.
   */
  private Hashtable dnldSets = new Hashtable();
  
  /**
   * Definitions from the downloaded file, indexed the same way as defaultDefs.
   */
  private Feature[] dnldDefs = new Feature[256];
  
  /**
   * Precedence menu lists built by addMlppLists and returned by getFeatureListSet.
   */
  private Hashtable menuListSets = new Hashtable();
  
  /**
   * Starts at 0, so no keys are sent until createDefault succeeds or a download completes.
   */
  private int activeSet = 0;
  
  /**
   * Set saved by activateDefaultSet(true); 0 means restorePrevSet has nothing to restore.
   */
  private int prevSet = 0;
  
  private ICallControl ccListener;
  
  private CcMgmtIF mgmtHandler;
  
  /**
   * Proxy built in setMessageQueue and passed with each TFTP request so that the completion
   * callback reaches this handler.
   */
  private ITftpListener.Proxy tftpListener;
  
  /**
   * Scratch file created on the first download and reused by later downloads.
   */
  private String localFileName;
  
  public static final int MAX_CAP_KEY_LIST_SIZE = 33;
  
  /**
   * One row per capability index, each holding one to three softkey ids, filled by the static
   * block below.
   */
  private static int[][] capabilityToSoftKeys;
  
  static {
    capabilityToSoftKeys = new int[28][];
    capabilityToSoftKeys[0] = new int[1];
    capabilityToSoftKeys[0][0] = 2;
    capabilityToSoftKeys[1] = new int[1];
    capabilityToSoftKeys[1][0] = 11;
    capabilityToSoftKeys[2] = new int[1];
    capabilityToSoftKeys[2][0] = 31;
    capabilityToSoftKeys[3] = new int[1];
    capabilityToSoftKeys[3][0] = 9;
    capabilityToSoftKeys[4] = new int[1];
    capabilityToSoftKeys[4][0] = 3;
    capabilityToSoftKeys[5] = new int[1];
    capabilityToSoftKeys[5][0] = 10;
    capabilityToSoftKeys[6] = new int[1];
    capabilityToSoftKeys[6][0] = 5;
    capabilityToSoftKeys[7] = new int[1];
    capabilityToSoftKeys[7][0] = 100;
    capabilityToSoftKeys[8] = new int[1];
    capabilityToSoftKeys[8][0] = 8;
    capabilityToSoftKeys[9] = new int[1];
    capabilityToSoftKeys[9][0] = 0;
    capabilityToSoftKeys[10] = new int[2];
    capabilityToSoftKeys[10][0] = 4;
    capabilityToSoftKeys[10][1] = 28;
    capabilityToSoftKeys[11] = new int[3];
    capabilityToSoftKeys[11][0] = 101;
    capabilityToSoftKeys[11][1] = 104;
    capabilityToSoftKeys[11][2] = 13;
    capabilityToSoftKeys[12] = new int[1];
    capabilityToSoftKeys[12][0] = 0;
    capabilityToSoftKeys[13] = new int[1];
    capabilityToSoftKeys[13][0] = 37;
    capabilityToSoftKeys[14] = new int[1];
    capabilityToSoftKeys[14][0] = 17;
    capabilityToSoftKeys[15] = new int[1];
    capabilityToSoftKeys[15][0] = 34;
    capabilityToSoftKeys[16] = new int[1];
    capabilityToSoftKeys[16][0] = 18;
    capabilityToSoftKeys[17] = new int[2];
    capabilityToSoftKeys[17][0] = 14;
    capabilityToSoftKeys[17][1] = 47;
    capabilityToSoftKeys[18] = new int[2];
    capabilityToSoftKeys[18][0] = 21;
    capabilityToSoftKeys[18][1] = 32;
    capabilityToSoftKeys[19] = new int[1];
    capabilityToSoftKeys[19][0] = 1;
    capabilityToSoftKeys[20] = new int[1];
    capabilityToSoftKeys[20][0] = 71;
    capabilityToSoftKeys[21] = new int[1];
    capabilityToSoftKeys[21][0] = 20;
    capabilityToSoftKeys[22] = new int[1];
    capabilityToSoftKeys[22][0] = 22;
    capabilityToSoftKeys[23] = new int[1];
    capabilityToSoftKeys[23][0] = 27;
    capabilityToSoftKeys[24] = new int[1];
    capabilityToSoftKeys[24][0] = 15;
    capabilityToSoftKeys[25] = new int[1];
    capabilityToSoftKeys[25][0] = 74;
    capabilityToSoftKeys[26] = new int[1];
    capabilityToSoftKeys[26][0] = 30;
    capabilityToSoftKeys[27] = new int[1];
    capabilityToSoftKeys[27][0] = 16;
  }
  
  /**
   * Returns the shared row itself, so a caller that writes into it changes the table. For example,
   * id 27 gives {16}, and id 28 or higher gives null.
   */
  public static int[] mapCapabilityToSoftkeys(int id) {
    if (id >= capabilityToSoftKeys.length)
      return null; 
    return capabilityToSoftKeys[id];
  }
  
  /**
   * Stores the targets used by the select methods and by download completion.
   */
  public void addCcListener(ICallControl ccmgr, CcMgmtIF h) {
    this.ccListener = ccmgr;
    this.mgmtHandler = h;
  }
  
  /**
   * Clears both set tables but leaves the definition arrays, menu lists and activeSet unchanged,
   * so later selects find no set and only log.
   */
  public void cleanup() {
    this.defaultSets.clear();
    this.dnldSets.clear();
  }
  
  public void cleanupDnldSet() {
    this.dnldSets.clear();
  }
  
  /**
   * Example: with the downloaded set active, activateDefaultSet(true) leaves activeSet 1 and
   * prevSet 2, and a later restorePrevSet brings back 2.
   */
  public void activateDefaultSet(boolean savePrev) {
    if (savePrev)
      this.prevSet = this.activeSet; 
    this.activeSet = 1;
  }
  
  /**
   * Returns 0 after restoring, and clears prevSet so that a second call returns -1 until another
   * save.
   */
  public int restorePrevSet() {
    if (this.prevSet != 0) {
      this.activeSet = this.prevSet;
      this.prevSet = 0;
      if (this.activeSet == 0)
        this.activeSet = 1; 
      return 0;
    } 
    return -1;
  }
  
  /**
   * Builds the key line for one call state and hands it to ccListener. Nothing is sent when no
   * table is active or the named set does not exist.
   */
  public void selectFeatureKeySet(CallHandle callHandle, String setName, int sk_mask) {
    if (this.activeSet == 0)
      return; 
    Feature[] keyset;
    // These two sets are built on each call instead of being read from the tables, so they look
    // the same whichever table is active.
    if (setName.equals("HOLDREVERTED")) {
      keyset = new Feature[] { CallControlFeature.ANSWER };
    } else if (setName.equals("FACCMC")) {
      keyset = new ApplicationFeature[3];
      keyset[0] = Features.createBackspaceFeature();
      keyset[1] = Features.createApplicationFeature(Features.CANCEL);
      keyset[2] = Features.createApplicationFeature(Features.SUBMIT);
    } else if (this.activeSet == 2) {
      keyset = (Feature[])this.dnldSets.get(setName);
    } else {
      keyset = (Feature[])this.defaultSets.get(setName);
    } 
    if (keyset == null) {
      if (TraceDefaults.checkLevel(Level.INFO))
        TraceDefaults.tr.info(getClass().getName(), " ", new StringBuffer().append("selectFeatureKeySet(): set empty for setname=").append(setName).append(" activeSet=").append(this.activeSet).toString()); 
      return;
    } 
    // Keys are copied before relabeling or enabling, so the shared definitions in the tables keep
    // their own label and state.
    ApplicationFeature[] line = new ApplicationFeature[keyset.length];
    // one mask bit per key position, lowest bit first
    for (int i = 0; i < keyset.length; i++) {
      if (keyset[i] != null) {
        line[i] = (ApplicationFeature)keyset[i].copy();
        // End-call keys are relabeled Cancel in the off-hook, dialing, consult and ring-out sets
        // and in names ending with CONNECTEDXFER or CONNECTEDCONF. The endsWith test also matches
        // longer names with those endings.
        if ((line[i].equals(Features.createApplicationFeature(Features.ENDCALL)) || line[i].equals(CallControlFeature.END)) && (setName.equals("OFFHOOK") || setName.equals("DIALING") || setName.equals("OFFHOOKCONSULT") || setName.equals("RINGOUT") || setName.endsWith("CONNECTEDXFER") || setName.endsWith("CONNECTEDCONF"))) {
          String cancelLabel = PhraseTags.getPhraseText(PhraseTags.Cancel);
          line[i].setLabel(cancelLabel);
        } 
        // A key whose mask bit is clear becomes null, leaving a gap rather than a disabled key.
        // For example, three keys with sk_mask 5 (binary 101) send keys 0 and 2 with null at
        // position 1.
        line[i].setEnabled(((sk_mask & 0x1) == 1));
        if ((sk_mask & 0x1) != 1)
          line[i] = null; 
      } else {
        line[i] = null;
      } 
      // The shift lines up bit 0 with the next key position.
      sk_mask >>= 1;
    } 
    this.ccListener.selectFeatureSet(callHandle, line);
  }
  
  /**
   * Sends a fixed line of the end and move-audio keys under the same mask rules as
   * selectFeatureKeySet; the third slot is never assigned and stays empty.
   */
  public void selectFeatureKeySetConnected(CallHandle callHandle, String setName, int sk_mask) {
    if (this.activeSet == 0)
      return; 
    Feature[] keyset = new ApplicationFeature[3];
    keyset[0] = CallControlFeature.END;
    keyset[1] = CallControlFeature.HFU_MOVEAUDIO;
    ApplicationFeature[] line = new ApplicationFeature[keyset.length];
    for (int i = 0; i < keyset.length; i++) {
      if (keyset[i] != null) {
        line[i] = (ApplicationFeature)keyset[i].copy();
        line[i].setEnabled(((sk_mask & 0x1) == 1));
        if ((sk_mask & 0x1) != 1)
          line[i] = null; 
      } else {
        line[i] = null;
      } 
      sk_mask >>= 1;
    } 
    this.ccListener.selectFeatureSet(callHandle, line);
  }
  
  /**
   * Returns the shared array stored by addMlppLists, or null for any other name.
   */
  public Feature[] getFeatureListSet(String listName) {
    return (Feature[])this.menuListSets.get(listName);
  }
  
  /**
   * Unlike selectFeatureKeySet, keys whose mask bit is clear stay in the list but disabled. The
   * copies replace the list's own feature set before the list is passed on.
   */
  public void selectFeatureListSet(CallHandle callHandle, CallControlFeatureList featureList, int list_mask) {
    if (featureList == null) {
      if (TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.tr.info(getClass().getName(), " ", "selectFeatureListSet(): featureList is null."); 
      return;
    } 
    Feature[] keyset = featureList.getFeatureSet();
    if (keyset == null) {
      if (TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.tr.info(getClass().getName(), " ", new StringBuffer().append("selectFeatureListSet(): set empty for setname=").append(featureList.getFeatureSetName()).toString()); 
      return;
    } 
    ApplicationFeature[] line = new ApplicationFeature[keyset.length];
    for (int i = 0; i < keyset.length; i++) {
      if (keyset[i] != null) {
        // Entries must be CallControlFeature instances, otherwise this cast throws
        // ClassCastException.
        line[i] = (CallControlFeature)keyset[i].copy();
        line[i].setEnabled(((list_mask & 0x1) == 1));
      } else {
        line[i] = null;
      } 
      list_mask >>= 1;
    } 
    featureList.setFeatureSet((Feature[])line);
    this.ccListener.selectFeatureList(callHandle, featureList);
  }
  
  /**
   * Scans the active definition array for event id 101 or 104, both of which getFeature builds as
   * dynamic features; returns false when no table is active.
   */
  public boolean cnfFlavorIsLocalConf() {
    Feature[] fset = null;
    if (this.activeSet == 0)
      return false; 
    if (this.activeSet == 2) {
      fset = this.dnldDefs;
    } else {
      fset = this.defaultDefs;
    } 
    for (int i = 0; i < fset.length; i++) {
      if (fset[i] != null) {
        // Each stored definition carries an Integer event id, set by processFile or addMlppSets.
        int fid = ((Integer)fset[i].getData()).intValue();
        if (fid == 101 || fid == 104)
          return true; 
      } 
    } 
    return false;
  }
  
  /**
   * Builds a mask in the form selectFeatureKeySet takes, with bit i standing for key i of the
   * named set, and returns -1 when no table is active or the set is missing. Example: for the set
   * [id 1, null, id 9] with featVal {9} and count 1, mode 1 gives binary 100 (4) and mode 2 gives
   * binary 001 (1); a null position never sets its bit.
   */
  public int buildFeatureKeysetState(int sk_unmask, String setName, int[] featVal, int count) {
    int sk_on_mask = 0;
    boolean found = false;
    if (this.activeSet == 0)
      return -1; 
    Feature[] keyset;
    if (this.activeSet == 2) {
      keyset = (Feature[])this.dnldSets.get(setName);
    } else {
      keyset = (Feature[])this.defaultSets.get(setName);
    } 
    if (keyset == null)
      return -1; 
    for (int i = 0; i < keyset.length; i++) {
      if (keyset[i] != null) {
        int featId = ((Integer)keyset[i].getData()).intValue();
        // Only the first count entries of featVal are compared.
        for (int j = 0; j < count; j++) {
          if (featId == featVal[j]) {
            found = true;
            break;
          } 
        } 
        if (found) {
          if (sk_unmask == 1)
            sk_on_mask |= 1 << i; 
          // found is reset so the next key is tested on its own.
          found = false;
          continue;
        } 
        // Any mode other than 1 or 2 sets no bits, giving 0.
        if (sk_unmask == 2)
          sk_on_mask |= 1 << i; 
      } 
    } 
    return sk_on_mask;
  }
  
  /**
   * Counts non-null entries in the first 16 positions; a null set counts 0, and the array must
   * hold at least 16 entries.
   */
  private int numKeyDefsInSet(String[] keyset) {
    int count = 0;
    if (keyset == null)
      return count; 
    for (int i = 0; i < 16; i++) {
      if (keyset[i] != null)
        count++; 
    } 
    return count;
  }
  
  /**
   * Writes and commits the softkey version stamp property, and does nothing if the property is not
   * defined. The fallback paths pass the literal text "null".
   */
  public void setCurrSkVer(String s) {
    StringProperty skVer = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.softkeys.verstamp");
    if (skVer != null) {
      skVer.setValue(s);
      skVer.commit();
    } 
  }
  
  /**
   * Parses one softkey file into defs and softkeySets. It returns 0 when at least one definition
   * is usable and the file has at least one set, and -1 otherwise. Layouts are put by mapped state
   * name, so a name already in the table is replaced, while names the file omits keep their old
   * arrays.
   */
  private int processFile(String fileName, Hashtable softkeySets, Feature[] defs) {
    int status = 0;
    boolean validSoftKey = false;
    Hashtable keyIDtoFeature = new Hashtable();
    XmlDocument doc = parseFile(fileName);
    if (doc == null) {
      status = -1;
      return status;
    } 
    // Compares the exact class, so a subclass of NewXmlSoftKeyCfgObject is rejected.
    if (doc.getClass() == NewXmlSoftKeyCfgObject.class) {
      NewXmlSoftKeyCfgObject skCfgObj = (NewXmlSoftKeyCfgObject)doc;
      XmlTypeSoftKeyElement softkeyElement = skCfgObj.getTypeSoftKey();
      if (TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.tr.debug(getClass().getName(), " ", new StringBuffer().append("processFile():numdefs=").append(softkeyElement.getSoftKeyDefCount()).append(" numsets=").append(skCfgObj.getSoftKeySetsCount()).append(" skverstamp=").append(skCfgObj.getVersionStamp()).toString()); 
      // The stamp is stored before the definitions are checked, so a file that later fails still
      // leaves its stamp in the property.
      setCurrSkVer(skCfgObj.getVersionStamp());
      Iterator iter1 = softkeyElement.getSoftKeyDefIter();
      int cnt = 0;
      while (iter1.hasNext()) {
        String str2;
        // cnt is incremented before it is used, so defs[0] stays empty and each definition lands
        // at its 1-based file position. A skipped definition still uses up its position and leaves
        // a null there.
        cnt++;
        if (cnt >= defs.length) {
          TraceDefaults.tr.warn(getClass().getName(), " ", new StringBuffer().append("processFile(): ignoring sk defs beyond pos=").append(defs.length - 1).toString());
          break;
        } 
        NewXmlSoftKeyDef newXmlSoftKeyDef = (NewXmlSoftKeyDef)iter1.next();
        int eventID = newXmlSoftKeyDef.getEventId();
        // typetag keeps the high byte of the low 16 bits; for example, tag 0x1E05 gives typetag
        // 0x1E00 and tagId 0x1E05.
        long typetag = (newXmlSoftKeyDef.getTag() & 0xFF00);
        int tagId = (newXmlSoftKeyDef.getTag() & 0xFFFF);
        int tagIdx;
        // tags of type 0x1E00 index the phrase table directly
        if (typetag == 7680L) {
          tagIdx = tagId;
        } else {
          // Other tags are offset by 100, so tag 0x0005 reads phrase 105, while 0x1E05 reads
          // phrase 0x1E05 (7685) unchanged.
          tagIdx = 100 + tagId;
        } 
        str2 = PhraseTags.getPhraseText(tagIdx);
        int helpID = newXmlSoftKeyDef.getHelpId();
        String skID = newXmlSoftKeyDef.getKeyId();
        // Event 100 takes the Dial phrase whatever its tag says.
        if (eventID == 100)
          str2 = PhraseTags.getPhraseText(PhraseTags.Dial); 
        if (TraceDefaults.checkLevel(Level.DEBUG))
          TraceDefaults.tr.debug(getClass().getName(), " ", new StringBuffer().append("eventID=").append(eventID).append(" label=").append(str2).append(" helpID=").append(helpID).append(" keyID=").append(skID).append(" tag=").append(newXmlSoftKeyDef.getTag()).append(" pos=").append(cnt).append("tagIdx").append(tagIdx).toString()); 
        // For most ids, getFeature returns a shared static constant, so the setters below change
        // that one object for every holder, including the other table. Dynamic ids get a new
        // object on each call.
        CallControlFeature featdef = getFeature(eventID);
        // Unknown or suppressed events are skipped without failing the file; only a file with no
        // usable definition fails.
        if (featdef == null || DeviceOtherCapabilities.suppressFeature(eventID)) {
          TraceDefaults.tr.warn(getClass().getName(), " ", new StringBuffer().append("processFile(): ignoring unknown sk def, evID=").append(eventID).append("keyID=").append(skID).toString());
          continue;
        } 
        validSoftKey = true;
        featdef.setData(new Integer(eventID));
        featdef.setLabel(str2);
        featdef.setHelpIndex(helpID);
        // The system app id is the upper 16 bits of the event id. For example, 786497 (0xC0041)
        // gives 12, and small ids such as 9 give 0.
        int systemAppId = (eventID & 0xFFFF0000) >> 16;
        featdef.setSystemAppId(systemAppId);
        featdef.setHelpAppId(systemAppId);
        if (featdef.equals(CallControlFeature.CALL_FWD_ALL) && !ForwardProperty.getInstance(1).getForwardAllNumber().equals("")) {
        } 
        defs[cnt] = featdef;
        // If a later definition reuses a key id, it replaces the earlier one in the lookup map.
        keyIDtoFeature.put(skID, defs[cnt]);
      } 
      if (validSoftKey && status != -1) {
        XmlSoftKeySetsElement skSetsElement = skCfgObj.getSoftKeySets();
        Iterator iter2 = skSetsElement.getSoftKeySetIter();
        // With no sets the call fails, but the definitions already written into defs stay there.
        if (skSetsElement.getSoftKeySetsCount() == 0) {
          TraceDefaults.tr.error(getClass().getName(), " ", "processFile(): no softkey sets found..");
          keyIDtoFeature.clear();
          return -1;
        } 
        while (iter2.hasNext()) {
          XmlSoftKeySet sk = (XmlSoftKeySet)iter2.next();
          Iterator iter3 = sk.getSoftKeyIter();
          int keycount = sk.getSoftKeyCount();
          // The array is sized to the declared key count. Unknown key ids do not advance j, so
          // their space is left as trailing nulls.
          Feature[] keyset = new Feature[keycount];
          int j = 0;
          for (int i = 0; i < keycount; i++) {
            String skID = ((XmlSoftKey)iter3.next()).getKeyId();
            if (skID != null) {
              Feature featID = (Feature)keyIDtoFeature.get(skID);
              if (featID != null) {
                if (((Integer)featID.getData()).intValue() == 0) {
                  keyset[j++] = null;
                } else {
                  keyset[j++] = featID;
                } 
              } else if (skID.equals("Null") || skID.equals("Undefined")) {
                keyset[j++] = null;
              } else {
                TraceDefaults.tr.warn(getClass().getName(), " ", new StringBuffer().append("processFile():ignoring keyDef:keyID=").append(skID).append("From Set No=").append(cnt).toString());
              } 
            } 
          } 
          if (status == -1) {
            TraceDefaults.tr.error(getClass().getName(), " ", "processFile():invalid keyID encountered");
            keyIDtoFeature.clear();
            return status;
          } 
          String str1 = null;
          // The XML set id is mapped to a table key; an unrecognized id is logged and its layout
          // is dropped.
          if (sk.getId() != null)
            str1 = getSetName(sk.getId()); 
          if (str1 != null) {
            softkeySets.put(str1, keyset);
            continue;
          } 
          TraceDefaults.tr.error(getClass().getName(), " ", new StringBuffer().append("processFile():ignoring unrecognized state name=").append(sk.getId()).append("In Set No=").append(cnt).toString());
        } 
        keyIDtoFeature.clear();
        return status;
      } 
      TraceDefaults.tr.error(getClass().getName(), " ", "processFile(): not a single softkey def is valid");
      keyIDtoFeature.clear();
      return -1;
    } 
    status = -1;
    TraceDefaults.tr.error(getClass().getName(), " ", "processFile():parsed content is not an XmlSoftkeyCfg object");
    keyIDtoFeature.clear();
    return -1;
  }
  
  /**
   * Extracts the bundled layout into the cache file system and parses it into the default tables.
   * It adds the MLPP sets and activates the default table only when parsing succeeds, and builds
   * the precedence menu lists in both cases.
   */
  void createDefault() {
    JarFileUtil.getSingleton().generateCacheFileFromResource("default_keyset_hfu.xml", "/resources/xml/default_keyset_hfu.xml");
    int status = processFile(new StringBuffer().append(FileSystem.CACHE_FILESYSTEM).append("default_keyset_hfu.xml").toString(), this.defaultSets, this.defaultDefs);
    TraceDefaults.tr.info(getClass().getName(), " ", "Create Default : DO NOTHING");
    if (status == 0) {
      addMlppSets(this.defaultSets, this.defaultDefs);
      this.activeSet = 1;
    } 
    addMlppLists();
  }
  
  /**
   * Translates a state name from the XML into a table key. Unknown or null names return null, so
   * processFile drops those sets.
   */
  private String getSetName(String featureSet) {
    String mappedSet = null;
    if (featureSet == null)
      return mappedSet; 
    if (featureSet.equals("On Hook"))
      return "HOME"; 
    if (featureSet.equals("Off Hook"))
      return "OFFHOOK"; 
    if (featureSet.equals("Digits After First"))
      return "DIALING"; 
    if (featureSet.equals("Ring Out"))
      return "RINGOUT"; 
    if (featureSet.equals("Connected"))
      return "CONNECTED"; 
    if (featureSet.equals("Off Hook With Feature"))
      return "OFFHOOKCONSULT"; 
    if (featureSet.equals("Connected Transfer"))
      return "CONNECTEDXFER"; 
    if (featureSet.equals("Connected Conference"))
      return "CONNECTEDCONF"; 
    if (featureSet.equals("Local Conferenced"))
      return "CONFD"; 
    if (featureSet.equals("On Hold"))
      return "HOLD"; 
    if (featureSet.equals("Ring In"))
      return "RINGIN"; 
    if (featureSet.equals("Remote In Use"))
      return "RIU"; 
    if (featureSet.equals("Connected No Feature"))
      return "CONNECTEDNOFEAT"; 
    if (featureSet.equals("callpreservation"))
      return "CALLPRESERVATION"; 
    if (TraceDefaults.checkLevel(Level.INFO))
      TraceDefaults.tr.info(getClass().getName(), " ", new StringBuffer().append("Unrecognized State name=").append(featureSet).toString()); 
    return mappedSet;
  }
  
  /**
   * Maps a file event id to a feature object, or returns null for ids outside the switch. Named
   * ids return shared static constants, and the dynamic ids return a new feature on each call.
   */
  private CallControlFeature getFeature(int id) {
    CallControlFeature feat = null;
    switch (id) {
      case 1:
        feat = CallControlFeature.REDIAL;
        break;
      case 2:
        feat = CallControlFeature.NEW_CALL;
        break;
      case 3:
        feat = CallControlFeature.HOLD;
        break;
      case 4:
        feat = CallControlFeature.TRANSFER;
        break;
      case 5:
        feat = CallControlFeature.CALL_FWD_ALL;
        break;
      case 6:
        feat = CallControlFeature.CALL_FWD_BUSY;
        break;
      case 7:
        feat = CallControlFeature.CALL_FWD_NO_ANS;
        break;
      case 8:
        // Each lookup of id 8 sets the delete icons and right-to-left flag on the shared BACKSPACE
        // constant.
        feat = CallControlFeature.BACKSPACE;
        feat.setIcon(ImageResource.SOFTKEY_DELETE.getPath());
        feat.setDisabledIcon(ImageResource.SOFTKEY_DELETE_DISABLED.getPath());
        feat.setRtl(true);
        break;
      case 9:
        feat = CallControlFeature.END;
        break;
      case 10:
        feat = CallControlFeature.RESUME;
        break;
      case 11:
        feat = CallControlFeature.ANSWER;
        break;
      case 12:
        feat = CallControlFeature.INFO;
        break;
      case 13:
        feat = CallControlFeature.CONFERENCE;
        break;
      case 14:
        feat = CallControlFeature.PARK;
        break;
      case 15:
        feat = CallControlFeature.JOIN;
        break;
      case 16:
        feat = CallControlFeature.MEET_ME_CONF;
        break;
      case 17:
        feat = CallControlFeature.PICKUP;
        break;
      case 18:
        feat = CallControlFeature.GROUP_PICKUP;
        break;
      case 19:
        feat = CallControlFeature.createDynamicFeature();
        break;
      case 20:
        feat = CallControlFeature.createDynamicFeature();
        break;
      case 21:
        feat = CallControlFeature.BARGE;
        break;
      case 22:
        feat = CallControlFeature.createDynamicFeature();
        break;
      case 27:
        feat = CallControlFeature.createDynamicFeature();
        break;
      case 28:
        feat = CallControlFeature.createDynamicFeature();
        break;
      case 29:
        feat = CallControlFeature.createDynamicFeature();
        break;
      case 30:
        feat = CallControlFeature.CALL_DETAIL;
        break;
      case 31:
        feat = CallControlFeature.createDynamicFeature();
        break;
      case 32:
        feat = CallControlFeature.CBARGE;
        break;
      case 34:
        feat = CallControlFeature.createDynamicFeature();
        break;
      case 35:
        feat = CallControlFeature.createDynamicFeature();
        break;
      case 37:
        feat = CallControlFeature.createDynamicFeature();
        break;
      case 69:
        feat = CallControlFeature.createDynamicFeature();
        break;
      case 71:
        feat = CallControlFeature.ABBRDIAL;
        break;
      case 74:
        feat = CallControlFeature.RECORD;
        break;
      case 100:
        feat = CallControlFeature.createDynamicFeature();
        break;
      case 101:
        feat = CallControlFeature.createDynamicFeature();
        break;
      case 102:
        feat = CallControlFeature.createDynamicFeature();
        break;
      case 104:
        feat = CallControlFeature.createDynamicFeature();
        break;
      case 105:
        feat = CallControlFeature.PRECEDENCE_LEVEL;
        break;
      case 4500:
        feat = CallControlFeature.HFU_IGNORE;
        break;
      case 4501:
        feat = CallControlFeature.HFU_DECLINE;
        break;
      case 4502:
        feat = CallControlFeature.HFU_VOICE;
        break;
      case 4503:
        feat = CallControlFeature.HFU_MOVEAUDIO;
        break;
      case 4504:
        feat = CallControlFeature.HFU_ENDANSWER;
        break;
      case 786497:
        feat = CallControlFeature.createDynamicFeature();
        break;
      case 786498:
        feat = CallControlFeature.createDynamicFeature();
        break;
      case 786499:
        feat = CallControlFeature.createDynamicFeature();
        break;
      case 786500:
        feat = CallControlFeature.createDynamicFeature();
        break;
      case 786501:
        feat = CallControlFeature.createDynamicFeature();
        break;
      case 786502:
        feat = CallControlFeature.createDynamicFeature();
        break;
    } 
    return feat;
  }
  
  /**
   * Parses the file at the actual path behind fileName into a document. The factory is registered
   * for the softKeyCfg root with NewXmlSoftKeyCfgObject. Returns null when the file is missing or
   * the parse fails.
   */
  private XmlDocument parseFile(String fileName) {
    String possibleFiles = null;
    XmlDocument doc = null;
    XmlDocumentFactory factory = new XmlDocumentFactory("softKeyCfg", NewXmlSoftKeyCfgObject.class);
    XmlParserIF parser = XmlParserFactory.createParser(factory);
    FileInputStream fis = null;
    try {
      if (TraceDefaults.checkLevel(Level.INFO))
        TraceDefaults.tr.info(getClass().getName(), " ", new StringBuffer().append(fileName).append(FileSystem.getActualPath(fileName)).toString()); 
      possibleFiles = FileSystem.getActualPath(fileName);
      fis = new FileInputStream(possibleFiles);
      if (fis != null) {
        if (TraceDefaults.checkLevel(Level.INFO))
          TraceDefaults.tr.info(getClass().getName(), " ", "VALID Input SoftKey Cfg file"); 
        // Parses with the second argument true, then clears the parser caches before closing the
        // stream.
        doc = parser.parse(fis, true);
        parser.clearCaches();
        closestream(fis);
      } else if (TraceDefaults.checkLevel(Level.ERROR)) {
        TraceDefaults.tr.error(getClass().getName(), " ", "parseFile(): FileInputStream error");
      } 
    } catch (FileNotFoundException e) {
      // A missing file leaves doc null and there is no stream to close.
      if (TraceDefaults.checkLevel(Level.ERROR))
        TraceDefaults.tr.error(getClass().getName(), " ", "parseFile():missing softkey file"); 
    } catch (XmlParserException e) {
      if (TraceDefaults.checkLevel(Level.ERROR))
        TraceDefaults.tr.error(getClass().getName(), " ", "parseFile(): SoftKey parse failed"); 
      closestream(fis);
    } 
    return doc;
  }
  
  /**
   * Close failures are logged and swallowed so that parsing results are still returned.
   */
  private void closestream(InputStream fis) {
    try {
      fis.close();
    } catch (IOException e) {
      if (TraceDefaults.checkLevel(Level.CRIT))
        TraceDefaults.tr.error(getClass().getName(), "?", "SoftKey Config File Close exception!"); 
    } 
  }
  
  /**
   * Starts an asynchronous fetch of the configured softkey file. An empty file name selects the
   * default table and reports completion at once; otherwise completion arrives later through
   * tftpListener.
   */
  void downloadSoftkeyFile() {
    ITftp tftpInterface = (ITftp)SystemManager.getService(ITftp.class).getInterface(ITftp.class);
    if (tftpInterface == null)
      return; 
    StringProperty askdfile = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.softkeyfile");
    // With no file configured, the version is set to "null", defaults are activated and skDnldDone
    // is called here, because no callback will follow.
    if (askdfile != null && askdfile.getValue().equals("")) {
      if (TraceDefaults.checkLevel(Level.INFO))
        TraceDefaults.tr.info(getClass().getName(), " ", "downloadSoftkeyFile(): config file did not specify Sk file name"); 
      setCurrSkVer("null");
      this.activeSet = 1;
      this.mgmtHandler.skDnldDone();
      return;
    } 
    if (this.localFileName == null)
      this.localFileName = FileUtil.createScratchFileName("SK"); 
    if (TraceDefaults.checkLevel(Level.INFO))
      TraceDefaults.tr.info(getClass().getName(), " ", new StringBuffer().append("downloadSoftkeyFile(): askdfile=").append(askdfile.getValue()).append(" destfile=").append(this.localFileName).toString()); 
    // The result is handled by the listener built in setMessageQueue, which must already have run.
    tftpInterface.tftpRequest(askdfile.getValue(), this.localFileName, this.tftpListener, false);
  }
  
  /**
   * Builds the TFTP completion listener and wraps it in a proxy from the message queue manager.
   * downloadSoftkeyFile uses that proxy as tftpListener.
   */
  final void setMessageQueue(MessageQueueManager mgr) {
    ITftpListener listener = new ITftpListener() {
        public void tftpRequest(String requestedFileName, String destFileName, int errorCode) {
          // The name shown in status messages gets the .sgn suffix when getRequestedFileName adds
          // it.
          String fileName = FeatureKeyHandler.this.getRequestedFileName(requestedFileName);
          if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.tr.info(getClass().getName(), " ", new StringBuffer().append("tftpRequest(): errCode=").append(errorCode).append(" requestedFilename=").append(fileName).append(" destFile=").append(destFileName).toString()); 
          // Error codes 0 and 18 are both treated as success and the file is parsed.
          if (errorCode != 0 && errorCode != 18) {
            // Codes 2, 4, 7 and 10 have their own status phrases; any other failure shows the
            // general TFTP error phrase.
            switch (errorCode) {
              case 2:
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(new StringBuffer().append(PhraseTags.getPhraseText(PhraseTags.FileNotFound)).append(" : ").append(fileName).toString());
                break;
              case 4:
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(new StringBuffer().append(PhraseTags.getPhraseText(PhraseTags.TFTPAccessError)).append(" : ").append(fileName).toString());
                break;
              case 7:
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(new StringBuffer().append(PhraseTags.getPhraseText(PhraseTags.TFTPTimeout)).append(" : ").append(fileName).toString());
                break;
              case 10:
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(new StringBuffer().append(PhraseTags.getPhraseText(PhraseTags.FILE_AUTH_FAIL)).append(" : ").append(fileName).toString());
                break;
              default:
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(new StringBuffer().append(PhraseTags.getPhraseText(PhraseTags.TFTPError)).append(" : ").append(fileName).toString());
                break;
            } 
            TraceDefaults.tr.error(getClass().getName(), " ", new StringBuffer().append("Error in downloading softkey file errorCode=").append(errorCode).toString());
            // On failure the default table is activated and the version stamp is set to "null".
            FeatureKeyHandler.this.setCurrSkVer("null");
            FeatureKeyHandler.this.activeSet = 1;
          } else if (FeatureKeyHandler.this.processFile(destFileName, FeatureKeyHandler.this.dnldSets, FeatureKeyHandler.this.dnldDefs) == 0) {
            FeatureKeyHandler.this.activeSet = 2;
            if (TraceDefaults.checkLevel(Level.DEBUG))
              TraceDefaults.tr.debug(getClass().getName(), " ", "activeSet changed to Downloaded set"); 
            // The no-backspace and call-preservation sets are built only for the downloaded table,
            // while the MLPP sets are added to both tables.
            FeatureKeyHandler.this.addNoBkSpKeySet(FeatureKeyHandler.this.dnldSets, FeatureKeyHandler.this.dnldDefs);
            FeatureKeyHandler.this.addCallPreservationSet(FeatureKeyHandler.this.dnldSets, FeatureKeyHandler.this.dnldDefs);
            FeatureKeyHandler.this.addMlppSets(FeatureKeyHandler.this.dnldSets, FeatureKeyHandler.this.dnldDefs);
            Feature precFeature = null;
            // Finds the first downloaded definition with event id 30, which getFeature maps to
            // CALL_DETAIL.
            for (int i = 0; i < FeatureKeyHandler.this.dnldDefs.length; i++) {
              if (FeatureKeyHandler.this.dnldDefs[i] != null && ((Integer)FeatureKeyHandler.this.dnldDefs[i].getData()).intValue() == 30) {
                precFeature = FeatureKeyHandler.this.dnldDefs[i];
                break;
              } 
            } 
            // With add false, this removes that definition from the downloaded HOME set. When none
            // was found, featureExists fails for null and HOME is put back unchanged.
            FeatureKeyHandler.this.updateFeature("HOME", precFeature, 1, false);
          } else {
            TraceDefaults.tr.error(getClass().getName(), " ", "Error in processing downloaded softkey file..continuing with default softkeys..");
            FeatureKeyHandler.this.activeSet = 1;
          } 
          // Each branch ends here, so the management handler hears about completion for success,
          // failure and parse errors alike.
          FeatureKeyHandler.this.mgmtHandler.skDnldDone();
        }
      };
    this.tftpListener = (ITftpListener.Proxy)mgr.createProxy(new ITftpListener.Dispatcher(listener), ITftpListener.FAMILY);
  }
  
  /**
   * Copies DIALING into DIALINGNOBKSP with every id-8 key replaced by null, keeping positions; for
   * example [8, 2, 9] becomes [null, 2, 9]. Sets shorter than two keys add nothing.
   */
  private void addNoBkSpKeySet(Hashtable softkeySets, Feature[] defs) {
    Feature[] onDialSet = (Feature[])softkeySets.get("DIALING");
    if (onDialSet == null || onDialSet.length < 2)
      return; 
    Feature[] noBkSpKeySet = new Feature[onDialSet.length];
    int pos = 0;
    for (int i = 0; i < onDialSet.length && pos < noBkSpKeySet.length; i++) {
      if (onDialSet[i] == null || ((Integer)onDialSet[i].getData()).intValue() != 8) {
        noBkSpKeySet[pos++] = onDialSet[i];
        continue;
      } 
      noBkSpKeySet[pos++] = null;
    } 
    softkeySets.put("DIALINGNOBKSP", noBkSpKeySet);
  }
  
  /**
   * Builds a two-position set with an empty first slot and the first id-9 definition (END in
   * getFeature) in the second slot, or null if there is none.
   */
  private void addCallPreservationSet(Hashtable softkeySets, Feature[] defs) {
    Feature[] callPrsSet = new Feature[2];
    callPrsSet[0] = null;
    for (int i = 0; i < defs.length; i++) {
      if (defs[i] != null && ((Integer)defs[i].getData()).intValue() == 9) {
        callPrsSet[1] = defs[i];
        break;
      } 
    } 
    softkeySets.put("CALLPRESERVATION", callPrsSet);
  }
  
  /**
   * Stores feat only in slot 1, and only when that slot is empty; processFile fills slot 1
   * whenever the file's first definition is usable.
   */
  private void addSoftkeyDef(Feature[] defs, CallControlFeature feat) {
    int i = 1;
    if (i < defs.length && defs[i] == null) {
      defs[i] = feat;
      TraceDefaults.tr.debug(getClass().getName(), " ", new StringBuffer().append("addSoftkeyDef: storing").append(feat.getLabel()).append(" sfkey def at pos=").append(i).append(" maxpos =").append(defs.length).toString());
    } 
  }
  
  /**
   * Adds the precedence-level key to copies of OFFHOOK and OFFHOOKCONSULT, stored as OFFHOOKMLPP
   * and OFFHOOKCONSULTMLPP. The key is the shared PRECEDENCE_LEVEL constant with event id 105. A
   * missing OFFHOOK set skips both copies.
   */
  private void addMlppSets(Hashtable softkeySets, Feature[] defs) {
    if (TraceDefaults.checkLevel(Level.DEBUG))
      TraceDefaults.tr.debug(getClass().getName(), " ", "addMlppSets entered..."); 
    Feature[] offhookSet = (Feature[])softkeySets.get("OFFHOOK");
    if (offhookSet == null) {
      if (TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.tr.debug(getClass().getName(), " ", "addMlppSets: no OFFHOOK_SET"); 
      return;
    } 
    int precLevelFeature = 105;
    CallControlFeature controlFeature = getFeature(precLevelFeature);
    if (controlFeature == null) {
      if (TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.tr.debug(getClass().getName(), " ", "addMlppSets: no PRECLEVEL Feature"); 
      return;
    } 
    controlFeature.setLabel(PhraseTags.getPhraseText(100));
    controlFeature.setData(new Integer(precLevelFeature));
    controlFeature.setHelpIndex(0);
    controlFeature.setSystemAppId(0);
    controlFeature.setHelpAppId(0);
    addSoftkeyDef(defs, controlFeature);
    // One slot longer than OFFHOOK, to hold the added key.
    Feature[] offhookMlpp = new Feature[offhookSet.length + 1];
    boolean inserted = false;
    int insertPoint = 2;
    int target = 0;
    // the precedence key goes in at insertPoint, or after the last key for short sets
    for (int i = 0; i < offhookSet.length && target < offhookMlpp.length; i++) {
      // Example: [A, B, C, D] becomes [A, B, P, C, D], with P placed before index 2, while [A, B,
      // C] reaches its last index first and becomes [A, B, C, P]. An empty OFFHOOK yields a single
      // null.
      if (i == offhookSet.length - 1 && !inserted) {
        if (offhookSet[i] == null) {
          offhookMlpp[target++] = null;
        } else {
          offhookMlpp[target++] = offhookSet[i];
        } 
        if (TraceDefaults.checkLevel(Level.DEBUG))
          TraceDefaults.tr.debug(getClass().getName(), " ", new StringBuffer().append("addMlppSets: inserted PrecLevel softkey into OffhookMlpp set at pos=").append(target).toString()); 
        offhookMlpp[target++] = controlFeature;
        inserted = true;
      } else {
        if (i == insertPoint) {
          if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.tr.debug(getClass().getName(), " ", new StringBuffer().append("addMlppSets: inserted PrecLevel softkey into OffhookMlpp set at pos=").append(target).toString()); 
          offhookMlpp[target++] = controlFeature;
          inserted = true;
        } 
        if (offhookSet[i] == null) {
          offhookMlpp[target++] = null;
        } else {
          offhookMlpp[target++] = offhookSet[i];
        } 
      } 
    } 
    softkeySets.put("OFFHOOKMLPP", offhookMlpp);
    // The counters are reset so the consult copy is built from scratch.
    inserted = false;
    insertPoint = 2;
    target = 0;
    Feature[] consultSet = (Feature[])softkeySets.get("OFFHOOKCONSULT");
    if (consultSet == null) {
      if (TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.tr.debug(getClass().getName(), " ", "addMlppSets: no OFFHOOK_CONSULT_SET"); 
      return;
    } 
    // Two slots longer than the consult set but only one key is added, so the last slot stays
    // null; for example [A, B, C, D] becomes [A, B, P, C, D, null].
    Feature[] offhookconsultMlpp = new Feature[consultSet.length + 2];
    for (int j = 0; j < consultSet.length && target < offhookconsultMlpp.length; j++) {
      if (j == consultSet.length - 1 && !inserted) {
        if (consultSet[j] == null) {
          offhookconsultMlpp[target++] = null;
        } else {
          offhookconsultMlpp[target++] = consultSet[j];
        } 
        if (TraceDefaults.checkLevel(Level.DEBUG))
          TraceDefaults.tr.debug(getClass().getName(), " ", new StringBuffer().append("addMlppSets: inserted PrecLevel softkey into OffhookConsultMlpp set at pos=").append(target).toString()); 
        offhookconsultMlpp[target++] = controlFeature;
        inserted = true;
      } else {
        // target equals j until the insert, so this places the key before index 2, as in the
        // OFFHOOK copy.
        if (target == insertPoint) {
          if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.tr.debug(getClass().getName(), " ", new StringBuffer().append("addMlppSets: inserted PrecLevel softkey into OffhookConsultMlpp set at pos=").append(target).toString()); 
          offhookconsultMlpp[target++] = controlFeature;
          inserted = true;
        } 
        if (consultSet[j] == null) {
          offhookconsultMlpp[target++] = null;
        } else {
          offhookconsultMlpp[target++] = consultSet[j];
        } 
      } 
    } 
    softkeySets.put("OFFHOOKCONSULTMLPP", offhookconsultMlpp);
  }
  
  /**
   * Sets event ids 106 to 110, precedence states, zero help ids and labels on the five shared
   * precedence constants. It stores two menu lists: the unclassified list has four entries, and
   * the classified list adds executive override as a fifth.
   */
  private void addMlppLists() {
    if (TraceDefaults.checkLevel(Level.DEBUG))
      TraceDefaults.tr.debug(getClass().getName(), " ", "addMlppLists entered..."); 
    CallControlFeature.PRECEDENCE_PRIORITY_FEAT.setData(new Integer(106));
    CallControlFeature.PRECEDENCE_PRIORITY_FEAT.setState(CallPrecedence.PRECEDENCE_PRIORITY_STATE.getId());
    CallControlFeature.PRECEDENCE_PRIORITY_FEAT.setHelpIndex(0);
    CallControlFeature.PRECEDENCE_PRIORITY_FEAT.setHelpAppId(0);
    String priorityLabel = PhraseTags.getPhraseText(PhraseTags.PRIORITY);
    CallControlFeature.PRECEDENCE_PRIORITY_FEAT.setLabel(priorityLabel);
    CallControlFeature.PRECEDENCE_OVERRIDE_FEAT.setData(new Integer(107));
    CallControlFeature.PRECEDENCE_OVERRIDE_FEAT.setState(CallPrecedence.PRECEDENCE_OVERRIDE_STATE.getId());
    CallControlFeature.PRECEDENCE_OVERRIDE_FEAT.setHelpIndex(0);
    CallControlFeature.PRECEDENCE_OVERRIDE_FEAT.setHelpAppId(0);
    String overrideLabel = PhraseTags.getPhraseText(98);
    CallControlFeature.PRECEDENCE_OVERRIDE_FEAT.setLabel(overrideLabel);
    CallControlFeature.PRECEDENCE_FLASH_FEAT.setData(new Integer(108));
    CallControlFeature.PRECEDENCE_FLASH_FEAT.setState(CallPrecedence.PRECEDENCE_FLASH_STATE.getId());
    CallControlFeature.PRECEDENCE_FLASH_FEAT.setHelpIndex(0);
    CallControlFeature.PRECEDENCE_FLASH_FEAT.setHelpAppId(0);
    String flashLabel = PhraseTags.getPhraseText(PhraseTags.FLASH);
    CallControlFeature.PRECEDENCE_FLASH_FEAT.setLabel(flashLabel);
    CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT.setData(new Integer(109));
    CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT.setState(CallPrecedence.PRECEDENCE_FLASH_OVERRIDE_STATE.getId());
    CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT.setHelpIndex(0);
    CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT.setHelpAppId(0);
    String flashOverrideLabel = PhraseTags.getPhraseText(PhraseTags.FLASH_OVERRIDE);
    CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT.setLabel(flashOverrideLabel);
    CallControlFeature.PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT.setData(new Integer(110));
    CallControlFeature.PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT.setState(CallPrecedence.PRECEDENCE_EXECUTIVE_OVERRIDE_STATE.getId());
    CallControlFeature.PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT.setHelpIndex(0);
    CallControlFeature.PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT.setHelpAppId(0);
    String executiveOverrideLabel = PhraseTags.getPhraseText(95);
    CallControlFeature.PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT.setLabel(executiveOverrideLabel);
    Feature[] unclassified = new Feature[4];
    unclassified[0] = CallControlFeature.PRECEDENCE_PRIORITY_FEAT;
    unclassified[1] = CallControlFeature.PRECEDENCE_OVERRIDE_FEAT;
    unclassified[2] = CallControlFeature.PRECEDENCE_FLASH_FEAT;
    unclassified[3] = CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT;
    this.menuListSets.put("OFFHOOKMLPPUNCLASSIFIED", unclassified);
    Feature[] classified = new Feature[5];
    classified[0] = CallControlFeature.PRECEDENCE_PRIORITY_FEAT;
    classified[1] = CallControlFeature.PRECEDENCE_OVERRIDE_FEAT;
    classified[2] = CallControlFeature.PRECEDENCE_FLASH_FEAT;
    classified[3] = CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT;
    classified[4] = CallControlFeature.PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT;
    this.menuListSets.put("OFFHOOKMLPPCLASSIFIED", classified);
  }
  
  /**
   * Matches with equals, skipping nulls, so a null featureEvent never matches.
   */
  private boolean featureExists(Feature[] defs, Feature featureEvent) {
    for (int i = 0; i < defs.length; i++) {
      if (defs[i] != null && 
        defs[i].equals(featureEvent))
        return true; 
    } 
    return false;
  }
  
  /**
   * Appends the definition whose event id is featureEvent to the end of the named set in the
   * tables chosen by origin. Origins other than 0 and 1 do nothing, and a feature already present
   * leaves the set unchanged.
   */
  void appendKey(String setName, int featureEvent, int origin) {
    Feature featdef = null;
    Hashtable readsets = null;
    Feature[] readdefs = null;
    if (origin == 0) {
      readsets = this.defaultSets;
      readdefs = this.defaultDefs;
    } 
    if (origin == 1) {
      readsets = this.dnldSets;
      readdefs = this.dnldDefs;
    } 
    if (readsets != null && readdefs != null) {
      for (int i = 0; i < readdefs.length; i++) {
        if (readdefs[i] != null && ((Integer)readdefs[i].getData()).intValue() == featureEvent) {
          featdef = readdefs[i];
          break;
        } 
      } 
      if (featdef == null) {
        if (TraceDefaults.checkLevel(Level.DEBUG))
          TraceDefaults.tr.debug(getClass().getName(), " ", new StringBuffer().append("appendKey(): did not find feature set=").append(setName).append(" featureevent=").append(featureEvent).toString()); 
        return;
      } 
      // The set is taken out of the table while it is worked on and is always put back, either
      // unchanged or extended.
      Feature[] set = (Feature[])readsets.remove(setName);
      if (set == null) {
        if (TraceDefaults.checkLevel(Level.DEBUG))
          TraceDefaults.tr.debug(getClass().getName(), " ", new StringBuffer().append("appendKey(): set does not exist to append set=").append(setName).toString()); 
        return;
      } 
      if (featureExists(set, featdef)) {
        readsets.put(setName, set);
        return;
      } 
      // Example: a three-key set gains the definition at index 3, in a new four-slot array.
      Feature[] newset = new Feature[set.length + 1];
      System.arraycopy(set, 0, newset, 0, set.length);
      newset[newset.length - 1] = featdef;
      readsets.put(setName, newset);
      if (TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.tr.debug(getClass().getName(), " ", new StringBuffer().append("appendKey(): success set=").append(setName).toString()); 
      return;
    } 
  }
  
  /**
   * Adds or removes featureEvent in the named set of the tables chosen by origin. Adding an
   * existing feature, or removing an absent one, stores the same array again.
   */
  void updateFeature(String setName, Feature featureEvent, int origin, boolean add) {
    Hashtable readsets = null;
    Feature[] readdefs = null;
    if (origin == 0) {
      readsets = this.defaultSets;
      readdefs = this.defaultDefs;
    } 
    if (origin == 1) {
      readsets = this.dnldSets;
      readdefs = this.dnldDefs;
    } 
    if (readsets != null && readdefs != null) {
      Feature[] set = (Feature[])readsets.remove(setName);
      if (set == null) {
        if (TraceDefaults.checkLevel(Level.DEBUG))
          TraceDefaults.tr.debug(getClass().getName(), " ", new StringBuffer().append("updateFeature(): set does not exist=").append(setName).toString()); 
        return;
      } 
      Feature[] newset = null;
      if (add) {
        if (featureExists(set, featureEvent)) {
          newset = set;
        } else {
          newset = new Feature[set.length + 1];
          for (int i = 0; i < set.length; i++)
            newset[i] = set[i]; 
          newset[set.length] = featureEvent;
        } 
      } else if (featureExists(set, featureEvent)) {
        // Removal drops entries equal to featureEvent and keeps nulls in place; for example [A,
        // null, B] without A becomes [null, B].
        newset = new Feature[set.length - 1];
        int n = 0;
        for (int i = 0; i < set.length && n < newset.length; i++) {
          if (set[i] == null) {
            newset[n++] = set[i];
            continue;
          } 
          if (!set[i].equals(featureEvent))
            newset[n++] = set[i]; 
        } 
      } else {
        newset = set;
      } 
      readsets.put(setName, newset);
      if (TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.tr.debug(getClass().getName(), " ", new StringBuffer().append("updateFeature(): success set=").append(setName).toString()); 
      return;
    } 
  }
  
  /**
   * Reports whether the named set in the active table holds a key with this event id; returns
   * false with no active table or no such set.
   */
  public boolean containsSoftKeyEvent(String setName, int featureEvent) {
    boolean handled = false;
    Feature[] keyset = null;
    if (this.activeSet == 0)
      return false; 
    if (this.activeSet == 2) {
      keyset = (Feature[])this.dnldSets.get(setName);
    } else {
      keyset = (Feature[])this.defaultSets.get(setName);
    } 
    if (keyset == null)
      return false; 
    for (int i = 0; i < keyset.length; i++) {
      Feature feat = keyset[i];
      if (feat != null && featureEvent == ((Integer)feat.getData()).intValue()) {
        handled = true;
        break;
      } 
    } 
    return handled;
  }
  
  /**
   * Assigns event ids 28, 29 and 15 to the shared DIRTRFR, SELECT and JOIN constants, but only
   * where no id is set yet.
   */
  private void handleInnerFeature() {
    if (CallControlFeature.DIRTRFR.getData() == null)
      CallControlFeature.DIRTRFR.setData(new Integer(28)); 
    if (CallControlFeature.SELECT.getData() == null)
      CallControlFeature.SELECT.setData(new Integer(29)); 
    if (CallControlFeature.JOIN.getData() == null)
      CallControlFeature.JOIN.setData(new Integer(15)); 
  }
  
  /**
   * Appends .sgn to the name when the security service's lookupCTL(1) returns 3, and otherwise
   * returns the name unchanged.
   */
  private String getRequestedFileName(String ctlFileName) {
    ISecurity security = (ISecurity)SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);
    if (security.lookupCTL(1) == 3)
      return new StringBuffer().append(ctlFileName).append(".sgn").toString(); 
    return ctlFileName;
  }
}
