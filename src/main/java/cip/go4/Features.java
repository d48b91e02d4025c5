package cip.go4;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.l10n.PhraseTags;
import cip.skin.ImageResource;
import cip.util.StringEnum;

/******************************************************************************
 * This class allows to control the actual feature sets used by an
 * application.
 ******************************************************************************/
public final class Features
    extends StringEnum
{
    /*************************************************************************
     * SOFTKEY CONSTANTS
     *************************************************************************/
    
    // constants for softkey positioning
    public static final Features   CALL                  =
        new Features(PhraseTags.getPhraseText(1356), 1);
    /**
     * Each label is read through PhraseTags once, when this class is initialised, and stays fixed
     * for the life of the class; a later change of phrase text does not reach these constants.
     */
    public static final Features   DIVERT                =
        new Features(PhraseTags.getPhraseText(180), 2);
    /**
     * ANSWER shares mode 1 with CALL, so both are placed the same way when turned into softkey
     * features.
     */
    public static final Features   ANSWER                =
        new Features(PhraseTags.getPhraseText(1468), 1);
    /**
     * IGNORE passes 0 explicitly, which gives the same mode as the one-argument constructor.
     */
    public static final Features   IGNORE                =
        new Features(PhraseTags.getPhraseText(1469), 0);
    public static final Features   VOICEMAIL             =
        new Features(PhraseTags.getPhraseText(1470));
    public static final Features   MESSAGE               =
        new Features(PhraseTags.getPhraseText(5251));    
    public static final Features   ALL_CALLS             =
        new Features(PhraseTags.getPhraseText(1348));
    public static final Features   MISSED                =
    new Features(PhraseTags.getPhraseText(1342));
    public static final Features   DEL_CALL                =
        new Features(PhraseTags.getPhraseText(1355));
    public static final Features   DEL_CHAR                =
        new Features(PhraseTags.getPhraseText(1466));
    public static final Features   SELECT                =
        new Features(PhraseTags.getPhraseText(590));
    public static final Features   UNSELECT                =
        new Features(PhraseTags.getPhraseText(4785));
    public static final Features   DETAILS               =
        new Features(PhraseTags.getPhraseText(179));
    public static final Features   SINGLEDETAILS         =
        new Features(PhraseTags.getPhraseText(861));    
    public static final Features   EXIT    =
        new Features(PhraseTags.getPhraseText(589));    
    public static final Features   DOWN    =
        new Features(PhraseTags.getPhraseText(588));
    public static final Features   UP    =
        new Features(PhraseTags.getPhraseText(587));
    public static final Features   CANCEL    =
            new Features(PhraseTags.getPhraseText(586));
    public static final Features   NO    =
            new Features(PhraseTags.getPhraseText(584));
    public static final Features   SAVE    =
            new Features(PhraseTags.getPhraseText(579));
    public static final Features   EDIT    =
            new Features(PhraseTags.getPhraseText(585));
    public static final Features   YES    =
            new Features(PhraseTags.getPhraseText(583));
    public static final Features   REPORT_PROBLEM  =
            new Features(PhraseTags.getPhraseText(5020));
    public static final Features   ENTER_MANUALLY  =
            new Features(PhraseTags.getPhraseText(5084));
    /**
     * A literal label that is not looked up through PhraseTags, so it is the same in every
     * language. createBackspaceFeature builds its feature from this constant.
     */
    public static final Features   BKSP    =
            new Features("<<");
    public static final Features   ADD_FAVORITE    =
            new Features(PhraseTags.getPhraseText(5237));
    public static final Features   REMOVE_FAVORITE    =
            new Features(PhraseTags.getPhraseText(5238));
    public static final Features   DOT    =
            new Features(".");
    public static final Features   COLON    =
            new Features(":");
    public static final Features   VALIDATE    =
            new Features(PhraseTags.getPhraseText(574));
    public static final Features   PLAY    =
            new Features(PhraseTags.getPhraseText(582));
    public static final Features   CLEAR_ALL    =
            new Features(PhraseTags.getPhraseText(4271));
    public static final Features   CLEAR    =
            new Features(PhraseTags.getPhraseText(570));
    public static final Features   CLEAR_LIST    =
            new Features(PhraseTags.getPhraseText(1349));
    public static final Features   NETWORK_INFO    =
            new Features(PhraseTags.getPhraseText(5228));
    public static final Features   NEXT    =
            new Features(PhraseTags.getPhraseText(572));
    public static final Features   UPDATE    =
            new Features(PhraseTags.getPhraseText(571));
    public static final Features   DEFAULT    =
            new Features(PhraseTags.getPhraseText(779));
    public static final Features   BLANK    =
    		new Features("");
    public static final Features   DIAL                =
            new Features(PhraseTags.getPhraseText(581));
    public static final Features   EDIT_DIAL                =
    		new Features(PhraseTags.getPhraseText(580));
    public static final Features   URI_DIAL                =
    		new Features(PhraseTags.getPhraseText(4397));
    public static final Features   FORWARD                =
            new Features(">>");
    public static final Features   BACKWARD                =
            new Features("<<");
    public static final Features   DELETE                =
            new Features(PhraseTags.getPhraseText(577));
    public static final Features   SUBMIT                =
            new Features(PhraseTags.getPhraseText(569));
    public static final Features   ERASE               =
            new Features(PhraseTags.getPhraseText(484));
    public static final Features   CONTINUE           =
            new Features(PhraseTags.getPhraseText(1351));
    public static final Features   PREVIEW           =
            new Features(PhraseTags.getPhraseText(694));
    public static final Features   ABBREVIATED_DIAL          =
        new Features(PhraseTags.getPhraseText(698));
    public static final Features   UNLOCK              =
            new Features(PhraseTags.getPhraseText(753));
    public static final Features   LOCK                =
            new Features(PhraseTags.getPhraseText(754));
    public static final Features   STOP                =
        new Features(PhraseTags.getPhraseText(761));
    public static final Features   ALPHA               =
        new Features(PhraseTags.getPhraseText(842));
    public static final Features   NUMERIC             =
        new Features(PhraseTags.getPhraseText(841));
    public static final Features   TONE                =
            new Features(PhraseTags.getPhraseText(1114));
    public static final Features   PROCEED             =
        new Features(PhraseTags.getPhraseText(1174));
    public static final Features   ENABLE              =
        new Features(PhraseTags.getPhraseText(1123));
    public static final Features   DISABLE             =
        new Features(PhraseTags.getPhraseText(1124));
    public static final Features   RETRY             =
        new Features(PhraseTags.getPhraseText(1125));
    public static final Features   DISCONNECT             =
        new Features(PhraseTags.getPhraseText(1293));
    public static final Features   CONNECT             =
        new Features(PhraseTags.getPhraseText(1292));
    public static final Features   REMOVE              =
        new Features(PhraseTags.getPhraseText(1294));
    public static final Features   APPLICATIONS                =
            new Features(PhraseTags.getPhraseText(1550));
    public static final Features   MESSAGES                =
            new Features(PhraseTags.getPhraseText(1551));
    public static final Features   RECENTS                =
            new Features(PhraseTags.getPhraseText(4521));
    public static final Features   PAIR                =
            new Features(PhraseTags.getPhraseText(1471));    
    public static final Features   ON                =
            new Features(PhraseTags.getPhraseText(1303));
    public static final Features   OFF               =
                new Features(PhraseTags.getPhraseText(1304));
    public static final Features   AddACC               =
            new Features(PhraseTags.getPhraseText(1305));
    public static final Features   OK   =
            new Features(PhraseTags.getPhraseText(1097));
    public static final Features   CLOSE       =
            new Features(PhraseTags.getPhraseText(3581));
    public static final Features   OPEN       =
            new Features(PhraseTags.getPhraseText(3580));
    public static final Features   SWITCH_TO        =
            new Features(PhraseTags.getPhraseText(3585));
    public static final Features   CLOSE_APP        =
            new Features(PhraseTags.getPhraseText(3586));
    public static final Features   ACTIVE_CALLS         =
            new Features(PhraseTags.getPhraseText(4512));
    public static final Features   SWAP         =
            new Features(PhraseTags.getPhraseText(1472));
    public static final Features   RESUME         =
            new Features(PhraseTags.getPhraseText(1473));
    public static final Features   TRANSFER        =
            new Features(PhraseTags.getPhraseText(785));
    public static final Features   CONFERENCE       =
            new Features(PhraseTags.getPhraseText(1480));
    public static final Features   MISSEDCALL       =
            new Features(PhraseTags.getPhraseText(344));
    public static final Features   CALLLIST       =
            new Features(PhraseTags.getPhraseText(1474));   
    public static final Features   CONTACTS       =
            new Features(PhraseTags.getPhraseText(347));
    // YES is already defined
    public static final Features   SET   =
            new Features(PhraseTags.getPhraseText(1475));       
    public static final Features   RESET   =
            new Features(PhraseTags.getPhraseText(1476));
    public static final Features   APPLY   =
            new Features(PhraseTags.getPhraseText(1477));
    public static final Features   ALL   =
            new Features(PhraseTags.getPhraseText(1478));
    public static final Features   NETWORK   =
            new Features(PhraseTags.getPhraseText(492));
    public static final Features   SECURITY   =
            new Features(PhraseTags.getPhraseText(1479));
    public static final Features   SEARCH    =
            new Features(PhraseTags.getPhraseText(4576));
    public static final Features   BACKSPACE                =
            new Features(PhraseTags.getPhraseText(1466));
    public static final Features   BACK    =
        new Features(PhraseTags.getPhraseText(1467));  
    public static final Features   NEW_DELETE    =
        new Features(PhraseTags.getPhraseText(1466));
    public static final Features   REVERT    =
        new Features(PhraseTags.getPhraseText(1481));
    public static final Features   ASSIP    =
            new Features(PhraseTags.getPhraseText(1482));
    public static final Features   SIGN_IN    =
            new Features(PhraseTags.getPhraseText(1483));
    public static final Features   SIGN_OUT    =
            new Features(PhraseTags.getPhraseText(4513));
    /**
     * ENDCALL carries softkey mode 2, like DIVERT and HFU_DIVERT.
     */
    public static final Features   ENDCALL   =
        new Features(PhraseTags.getPhraseText(787), 2);
    public static final Features   VIDEO    =
        new Features(PhraseTags.getPhraseText(3698));  
    public static final Features   AUDIO    =
        new Features(PhraseTags.getPhraseText(1261));
    public static final Features   PAUSE    =
            new Features(PhraseTags.getPhraseText(3574));
    public static final Features  APPLY_TO_ALL    =
            new Features(PhraseTags.getPhraseText(3575));
    public static final Features  SELECTALL    =
            new Features(PhraseTags.getPhraseText(4445));
    public static final Features  UNSELECTALL    =
            new Features(PhraseTags.getPhraseText(4446));
    public static final Features  VIEW    =
            new Features(PhraseTags.getPhraseText(3606));
    public static final Features  DUPLICATE    =
            new Features(PhraseTags.getPhraseText(4447));
    public static final Features  CONFIGURE    =
            new Features(PhraseTags.getPhraseText(3609));
    public static final Features  RUNNING_APPS    =
            new Features(PhraseTags.getPhraseText(3588));
    public static final Features  REDIAL    =
            new Features(PhraseTags.getPhraseText(1484));
    public static final Features  NEW_CALL    =
            new Features(PhraseTags.getPhraseText(102));
    public static final Features  CBARGE    =
            new Features(PhraseTags.getPhraseText(181));
    public static final Features  SETUP    =
            new Features(PhraseTags.getPhraseText(1486));
    public static final Features  HELP    =
            new Features(PhraseTags.getPhraseText(338));
    public static final Features  ADD    =
            new Features(PhraseTags.getPhraseText(4570));
    public static final Features  ADD_MORE    =
            new Features(PhraseTags.getPhraseText(4571));
    public static final Features  OPTIONS    =
            new Features(PhraseTags.getPhraseText(4572));
    public static final Features  COMPOSE    =
            new Features(PhraseTags.getPhraseText(4554));
    public static final Features  SHOW    =
            new Features(PhraseTags.getPhraseText(4718));
    public static final Features  Forward    =
            new Features(PhraseTags.getPhraseText(4573));
    /**
     * RECEDE and START use fixed English text instead of a phrase lookup.
     */
    public static final Features  RECEDE    =
            new Features("Recede");
    public static final Features  START    =
            new Features("Start");
    public static final Features  MARK    =
            new Features(PhraseTags.getPhraseText(4574));
    public static final Features  REPLY    =
            new Features(PhraseTags.getPhraseText(4575));
    public static final Features  SEND    =
            new Features(PhraseTags.getPhraseText(4577));
    public static final Features  INBOX    =
            new Features(PhraseTags.getPhraseText(4578));
    public static final Features  RERECORD    =
            new Features(PhraseTags.getPhraseText(4579));
    public static final Features  RECORD    =
            new Features(PhraseTags.getPhraseText(1234));
    public static final Features  FASTER    =
            new Features(PhraseTags.getPhraseText(4716));
    public static final Features  SLOWER    =
            new Features(PhraseTags.getPhraseText(4717));
    public static final Features  CHANGE    =
            new Features(PhraseTags.getPhraseText(4553));
    public static final Features  GO    =
            new Features(PhraseTags.getPhraseText(4569));
    public static final Features  EMPTY    =
            new Features(PhraseTags.getPhraseText(4544));
    public static final Features  KEEP_WORKING    =
            new Features(PhraseTags.getPhraseText(4603));
    /**
     * Uses the same phrase and softkey mode as DIVERT but is a separate constant.
     */
    public static final Features    HFU_DIVERT               =
        new Features(PhraseTags.getPhraseText(180), 2);
    public static final Features    SETTINGS               =
        new Features(PhraseTags.getPhraseText(3894));
    public static final Features    SELF_VIEW               =
            new Features(PhraseTags.getPhraseText(4032));
    public static final Features    SHOW_VIDEO               =
            new Features(PhraseTags.getPhraseText(4031));
    public static final Features    HIDE_VIDEO               =
            new Features(PhraseTags.getPhraseText(4033));
    public static final Features    PIP                      =
            new Features("PIP");
    public static final Features   CHANGE_CREDENTIALS            =    new Features(PhraseTags.getPhraseText(4253));
    public static final Features   AM           =
            new Features(PhraseTags.getPhraseText(999));
    public static final Features   PM           =
            new Features(PhraseTags.getPhraseText(998));
    public static final Features   OTHER        =
            new Features(PhraseTags.getPhraseText(5039));
    public static final Features   NOW        =
            new Features(PhraseTags.getPhraseText(5208));
    public static final Features   DELAY        =
            new Features(PhraseTags.getPhraseText(5209));

	/**
	 * Softkey mode handed on to ApplicationFeature; 0 unless the two-argument constructor sets it.
	 */
	private int softkey_mode = 0;
    
    /**
     * creates a feature constant for the given name
     *
     * @param s
     */
    private Features(String s)
    {
        super(s);
    }
    
    /**
     * creates a feature constant for the given name and softkey mode
     *
     * @param s
     * @param softkey
     */
    private Features(String s, int softkey)
    {
        super(s);
        this.softkey_mode = softkey;
    }
    
    /**
     * creates an application feature with the given uri id for
     * the given name
     *
     * @param s
     * @param nUriId
     * @return an {@link ApplicationFeature} instance
     */
    public static ApplicationFeature createApplicationFeature(Features s,
        int nUriId)
    {
        return new ApplicationFeature(s.toString(), true, 0, s, nUriId, s.softkey_mode, -1);
    }
    
    /**
     * creates an application feature or the given name
     *
     * @param s
     * @return an {@link ApplicationFeature} instance
     */
    public static ApplicationFeature createApplicationFeature(Features s)
    {
        return new ApplicationFeature(s.toString(), true, 0, s, 0, s.softkey_mode, -1);
    }
    
    /**
     * creates an application feature with the given uri id or the
     * given name
     *
     * @param s
     * @param nUriId
     * @param nSoftKeyMode
     * @return an {@link ApplicationFeature} instance
     */
    public static ApplicationFeature createApplicationFeature(Features s,
        int nUriId, int nSoftKeyMode)
    {
        return new ApplicationFeature(s.toString(), true, 0, s, nUriId, nSoftKeyMode,
            -1);
    }
    
    /**
     * creates a specialized table backspace key feature
     *
     * @return {@link ApplicationFeature}
     */
    public static ApplicationFeature createBackspaceFeature()
    {
        Feature f = Features.createApplicationFeature(Features.BKSP, 1016);
        
        f.setIcon(ImageResource.SOFTKEY_DELETE.getPath());
        f.setDisabledIcon(ImageResource.SOFTKEY_DELETE_DISABLED.getPath());
        f.setRtl(true);
        return (ApplicationFeature)f;
    }
    
    /**
     * creates a specialized table addFavorite key feature
     *
     * @return {@link ApplicationFeature}
     */
    public static ApplicationFeature createAddFavoriteFeature()
    {
        Feature f = Features.createApplicationFeature(Features.ADD_FAVORITE);
        
        f.setIcon(ImageResource.SOFTKEY_FAVORITE.getPath());
        f.setDisabledIcon(ImageResource.SOFTKEY_FAVORITE.getPath());
        f.setRtl(true);
        return (ApplicationFeature)f;
    }
    
    /**
     * creates a specialized table removeFavorite key feature
     *
     * @return {@link ApplicationFeature}
     */
    public static ApplicationFeature createRemoveFavoriteFeature()
    {
        Feature f = Features.createApplicationFeature(Features.REMOVE_FAVORITE);
        
        f.setType(3);
        f.setIcon(ImageResource.SOFTKEY_FAVORITE.getPath());
        f.setDisabledIcon(ImageResource.SOFTKEY_FAVORITE.getPath());
        f.setRtl(true);
        return (ApplicationFeature)f;
    }

}
