/*
 * Defines a fixed set of softkey labels as string-enum constants, most of them built from
 * localized phrase text looked up through PhraseTags and a few from literal strings such as "<<",
 * ":" or "PIP". Each constant also carries a softkey mode, which stays 0 unless the two-argument
 * constructor sets it. The createApplicationFeature overloads wrap a constant into an
 * ApplicationFeature, passing its string, the constant itself, a URI id and a softkey mode. The
 * create*Feature helpers build on those overloads and add icons and layout settings for specific
 * keys. Because the fields are final and set in static initializers, every label text is fixed
 * once the class is initialized.
 */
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
        new Features(PhraseTags.getPhraseText(PhraseTags.CALL), 1);
    /**
     * Built with softkey mode 2 through the two-argument constructor, so the
     * createApplicationFeature overloads without an explicit mode pass 2 on; CALL above and ANSWER
     * below carry 1.
     */
    public static final Features   DIVERT                =
        new Features(PhraseTags.getPhraseText(PhraseTags.DIVERT), 2);
    public static final Features   ANSWER                =
        new Features(PhraseTags.getPhraseText(PhraseTags.ANSWER), 1);
    /**
     * IGNORE passes 0 explicitly, which equals the field's default, so its mode matches the
     * constants built with the one-argument constructor.
     */
    public static final Features   IGNORE                =
        new Features(PhraseTags.getPhraseText(PhraseTags.IGNORE), 0);
    /**
     * Constants built with the one-argument constructor, like this one, keep softkey mode 0.
     */
    public static final Features   VOICEMAIL             =
        new Features(PhraseTags.getPhraseText(PhraseTags.VOICEMAIL));
    public static final Features   MESSAGE               =
        new Features(PhraseTags.getPhraseText(PhraseTags.MESSAGE));    
    public static final Features   ALL_CALLS             =
        new Features(PhraseTags.getPhraseText(PhraseTags.ALL_CALLS));
    public static final Features   MISSED                =
    new Features(PhraseTags.getPhraseText(PhraseTags.MISSED));
    public static final Features   DEL_CALL                =
        new Features(PhraseTags.getPhraseText(PhraseTags.DEL_CALL));
    /**
     * DEL_CHAR takes its text from the ICON_BKSP tag, as BACKSPACE and NEW_DELETE do, so all three
     * show the same label but are separate instances.
     */
    public static final Features   DEL_CHAR                =
        new Features(PhraseTags.getPhraseText(PhraseTags.ICON_BKSP));
    public static final Features   SELECT                =
        new Features(PhraseTags.getPhraseText(PhraseTags.Select));
    public static final Features   UNSELECT                =
        new Features(PhraseTags.getPhraseText(PhraseTags.UNSELECT));
    /**
     * DETAILS takes its text from the DETAILS_SK tag, while SINGLEDETAILS below uses the DETAILS
     * tag, so the two labels can differ.
     */
    public static final Features   DETAILS               =
        new Features(PhraseTags.getPhraseText(PhraseTags.DETAILS_SK));
    public static final Features   SINGLEDETAILS         =
        new Features(PhraseTags.getPhraseText(PhraseTags.DETAILS));    
    public static final Features   EXIT    =
        new Features(PhraseTags.getPhraseText(PhraseTags.Exit));    
    public static final Features   DOWN    =
        new Features(PhraseTags.getPhraseText(PhraseTags.Down));
    public static final Features   UP    =
        new Features(PhraseTags.getPhraseText(PhraseTags.Up));
    public static final Features   CANCEL    =
            new Features(PhraseTags.getPhraseText(PhraseTags.Cancel));
    public static final Features   NO    =
            new Features(PhraseTags.getPhraseText(PhraseTags.No));
    public static final Features   SAVE    =
            new Features(PhraseTags.getPhraseText(PhraseTags.Save));
    public static final Features   EDIT    =
            new Features(PhraseTags.getPhraseText(PhraseTags.Edit));
    public static final Features   YES    =
            new Features(PhraseTags.getPhraseText(PhraseTags.Yes));
    public static final Features   REPORT_PROBLEM  =
            new Features(PhraseTags.getPhraseText(PhraseTags.REPORT_PROBLEM));
    public static final Features   ENTER_MANUALLY  =
            new Features(PhraseTags.getPhraseText(PhraseTags.SK_ENTER_MANUALLY));
    /**
     * A literal "<<" that is not passed through PhraseTags, so it is the same in every language;
     * BACKWARD has the same text but is a separate instance, and createBackspaceFeature builds on
     * this constant.
     */
    public static final Features   BKSP    =
            new Features("<<");
    /**
     * Label used by createAddFavoriteFeature.
     */
    public static final Features   ADD_FAVORITE    =
            new Features(PhraseTags.getPhraseText(PhraseTags.FAVORITES_SOFTKEY_ADD));
    /**
     * Label used by createRemoveFavoriteFeature.
     */
    public static final Features   REMOVE_FAVORITE    =
            new Features(PhraseTags.getPhraseText(PhraseTags.FAVORITES_SOFTKEY_REMOVE));
    /**
     * DOT and COLON below are literal punctuation labels and are not looked up through PhraseTags.
     */
    public static final Features   DOT    =
            new Features(".");
    public static final Features   COLON    =
            new Features(":");
    public static final Features   VALIDATE    =
            new Features(PhraseTags.getPhraseText(PhraseTags.Validat));
    public static final Features   PLAY    =
            new Features(PhraseTags.getPhraseText(PhraseTags.Play));
    public static final Features   CLEAR_ALL    =
            new Features(PhraseTags.getPhraseText(PhraseTags.CLEAR_ALL));
    public static final Features   CLEAR    =
            new Features(PhraseTags.getPhraseText(PhraseTags.Clear));
    public static final Features   CLEAR_LIST    =
            new Features(PhraseTags.getPhraseText(PhraseTags.CLEAR_LIST));
    public static final Features   NETWORK_INFO    =
            new Features(PhraseTags.getPhraseText(PhraseTags.NETWORK_INFO));
    public static final Features   NEXT    =
            new Features(PhraseTags.getPhraseText(PhraseTags.Next));
    public static final Features   UPDATE    =
            new Features(PhraseTags.getPhraseText(PhraseTags.Update));
    public static final Features   DEFAULT    =
            new Features(PhraseTags.getPhraseText(PhraseTags.DEFAULT_SK));
    public static final Features   BLANK    =
    		new Features("");
    public static final Features   DIAL                =
            new Features(PhraseTags.getPhraseText(PhraseTags.Dial));
    public static final Features   EDIT_DIAL                =
    		new Features(PhraseTags.getPhraseText(PhraseTags.EditDial));
    public static final Features   URI_DIAL                =
    		new Features(PhraseTags.getPhraseText(PhraseTags.SK_URI_DIAL));
    /**
     * Literal ">>" label, not localized; it is a different constant from Forward further down,
     * which takes its text from the FORWARD phrase tag, because Java names are case sensitive.
     */
    public static final Features   FORWARD                =
            new Features(">>");
    /**
     * Same literal text as BKSP, built as its own instance, so comparing the two by reference
     * tells them apart.
     */
    public static final Features   BACKWARD                =
            new Features("<<");
    public static final Features   DELETE                =
            new Features(PhraseTags.getPhraseText(PhraseTags.Delete));
    public static final Features   SUBMIT                =
            new Features(PhraseTags.getPhraseText(PhraseTags.Submit));
    public static final Features   ERASE               =
            new Features(PhraseTags.getPhraseText(PhraseTags.Erase));
    public static final Features   CONTINUE           =
            new Features(PhraseTags.getPhraseText(PhraseTags.CONTINUE));
    public static final Features   PREVIEW           =
            new Features(PhraseTags.getPhraseText(PhraseTags.PREVIEW));
    public static final Features   ABBREVIATED_DIAL          =
        new Features(PhraseTags.getPhraseText(PhraseTags.ABBREVIATED_DIAL));
    public static final Features   UNLOCK              =
            new Features(PhraseTags.getPhraseText(PhraseTags.UNLOCK));
    public static final Features   LOCK                =
            new Features(PhraseTags.getPhraseText(PhraseTags.LOCK));
    public static final Features   STOP                =
        new Features(PhraseTags.getPhraseText(PhraseTags.STOP));
    public static final Features   ALPHA               =
        new Features(PhraseTags.getPhraseText(PhraseTags.ALPHA));
    public static final Features   NUMERIC             =
        new Features(PhraseTags.getPhraseText(PhraseTags.NUMERIC));
    public static final Features   TONE                =
            new Features(PhraseTags.getPhraseText(PhraseTags.Tone));
    public static final Features   PROCEED             =
        new Features(PhraseTags.getPhraseText(PhraseTags.Proceed));
    public static final Features   ENABLE              =
        new Features(PhraseTags.getPhraseText(PhraseTags.ENABLE));
    public static final Features   DISABLE             =
        new Features(PhraseTags.getPhraseText(PhraseTags.DISABLE));
    public static final Features   RETRY             =
        new Features(PhraseTags.getPhraseText(PhraseTags.RETRY));
    public static final Features   DISCONNECT             =
        new Features(PhraseTags.getPhraseText(PhraseTags.DISCONNECT));
    public static final Features   CONNECT             =
        new Features(PhraseTags.getPhraseText(PhraseTags.CONNECT));
    public static final Features   REMOVE              =
        new Features(PhraseTags.getPhraseText(PhraseTags.REMOVE));
    public static final Features   APPLICATIONS                =
            new Features(PhraseTags.getPhraseText(PhraseTags.APPS_SK));
    public static final Features   MESSAGES                =
            new Features(PhraseTags.getPhraseText(PhraseTags.MSGS_SK));
    public static final Features   RECENTS                =
            new Features(PhraseTags.getPhraseText(PhraseTags.RECENTS_SK));
    public static final Features   PAIR                =
            new Features(PhraseTags.getPhraseText(PhraseTags.PAIR));    
    public static final Features   ON                =
            new Features(PhraseTags.getPhraseText(PhraseTags.On));
    public static final Features   OFF               =
                new Features(PhraseTags.getPhraseText(PhraseTags.Off));
    public static final Features   AddACC               =
            new Features(PhraseTags.getPhraseText(PhraseTags.ADD_ACCESSORY));
    public static final Features   OK   =
            new Features(PhraseTags.getPhraseText(PhraseTags.OK));
    public static final Features   CLOSE       =
            new Features(PhraseTags.getPhraseText(PhraseTags.CLOSE));
    public static final Features   OPEN       =
            new Features(PhraseTags.getPhraseText(PhraseTags.OPEN));
    public static final Features   SWITCH_TO        =
            new Features(PhraseTags.getPhraseText(PhraseTags.SWITCH_TO));
    public static final Features   CLOSE_APP        =
            new Features(PhraseTags.getPhraseText(PhraseTags.CLOSE_APP));
    public static final Features   ACTIVE_CALLS         =
            new Features(PhraseTags.getPhraseText(PhraseTags.ACTIVE_CALLS));
    public static final Features   SWAP         =
            new Features(PhraseTags.getPhraseText(PhraseTags.SWAP));
    public static final Features   RESUME         =
            new Features(PhraseTags.getPhraseText(PhraseTags.RESUME));
    public static final Features   TRANSFER        =
            new Features(PhraseTags.getPhraseText(PhraseTags.TRANSFER));
    public static final Features   CONFERENCE       =
            new Features(PhraseTags.getPhraseText(PhraseTags.CONFERENCE_SOFTKEY));
    public static final Features   MISSEDCALL       =
            new Features(PhraseTags.getPhraseText(PhraseTags.MissedCalls));
    public static final Features   CALLLIST       =
            new Features(PhraseTags.getPhraseText(PhraseTags.CALLLIST));   
    public static final Features   CONTACTS       =
            new Features(PhraseTags.getPhraseText(PhraseTags.DIRECTORY));
    // YES is already defined
    public static final Features   SET   =
            new Features(PhraseTags.getPhraseText(PhraseTags.SET));       
    public static final Features   RESET   =
            new Features(PhraseTags.getPhraseText(PhraseTags.RESET));
    public static final Features   APPLY   =
            new Features(PhraseTags.getPhraseText(PhraseTags.APPLY));
    public static final Features   ALL   =
            new Features(PhraseTags.getPhraseText(PhraseTags.ALL));
    public static final Features   NETWORK   =
            new Features(PhraseTags.getPhraseText(PhraseTags.Network));
    public static final Features   SECURITY   =
            new Features(PhraseTags.getPhraseText(PhraseTags.SECURITY));
    public static final Features   SEARCH    =
            new Features(PhraseTags.getPhraseText(PhraseTags.SEARCH));
    /**
     * Third constant built from the ICON_BKSP tag, together with DEL_CHAR and NEW_DELETE.
     */
    public static final Features   BACKSPACE                =
            new Features(PhraseTags.getPhraseText(PhraseTags.ICON_BKSP));
    public static final Features   BACK    =
        new Features(PhraseTags.getPhraseText(PhraseTags.ICON_BACK));  
    public static final Features   NEW_DELETE    =
        new Features(PhraseTags.getPhraseText(PhraseTags.ICON_BKSP));
    public static final Features   REVERT    =
        new Features(PhraseTags.getPhraseText(PhraseTags.REVERT));
    public static final Features   ASSIP    =
            new Features(PhraseTags.getPhraseText(PhraseTags.ASSIP));
    public static final Features   SIGN_IN    =
            new Features(PhraseTags.getPhraseText(PhraseTags.SIGN_IN));
    public static final Features   SIGN_OUT    =
            new Features(PhraseTags.getPhraseText(PhraseTags.SIGN_OUT));
    /**
     * The fourth constant with a non-default mode, 2, taken over by the createApplicationFeature
     * overloads that do not receive a mode.
     */
    public static final Features   ENDCALL   =
        new Features(PhraseTags.getPhraseText(PhraseTags.END_CALL), 2);
    public static final Features   VIDEO    =
        new Features(PhraseTags.getPhraseText(PhraseTags.WLAN_AC_Video));  
    public static final Features   AUDIO    =
        new Features(PhraseTags.getPhraseText(PhraseTags.ACCESSORY_CLASS_AUDIO));
    public static final Features   PAUSE    =
            new Features(PhraseTags.getPhraseText(PhraseTags.PAUSE));
    public static final Features  APPLY_TO_ALL    =
            new Features(PhraseTags.getPhraseText(PhraseTags.APPLY_TO_ALL));
    public static final Features  SELECTALL    =
            new Features(PhraseTags.getPhraseText(PhraseTags.SELECT_All));
    public static final Features  UNSELECTALL    =
            new Features(PhraseTags.getPhraseText(PhraseTags.SELECT_NONE));
    public static final Features  VIEW    =
            new Features(PhraseTags.getPhraseText(PhraseTags.VIEW));
    public static final Features  DUPLICATE    =
            new Features(PhraseTags.getPhraseText(PhraseTags.DUPLICATE));
    public static final Features  CONFIGURE    =
            new Features(PhraseTags.getPhraseText(PhraseTags.CONFIGURE));
    public static final Features  RUNNING_APPS    =
            new Features(PhraseTags.getPhraseText(PhraseTags.RUNNING_APPS));
    public static final Features  REDIAL    =
            new Features(PhraseTags.getPhraseText(PhraseTags.REDIAL));
    public static final Features  NEW_CALL    =
            new Features(PhraseTags.getPhraseText(PhraseTags.NEW_CALL_SK));
    public static final Features  CBARGE    =
            new Features(PhraseTags.getPhraseText(PhraseTags.CBARGE));
    public static final Features  SETUP    =
            new Features(PhraseTags.getPhraseText(PhraseTags.SETUP));
    public static final Features  HELP    =
            new Features(PhraseTags.getPhraseText(PhraseTags.HELP));
    public static final Features  ADD    =
            new Features(PhraseTags.getPhraseText(PhraseTags.ADD));
    public static final Features  ADD_MORE    =
            new Features(PhraseTags.getPhraseText(PhraseTags.ADD_MORE));
    public static final Features  OPTIONS    =
            new Features(PhraseTags.getPhraseText(PhraseTags.Options));
    public static final Features  COMPOSE    =
            new Features(PhraseTags.getPhraseText(PhraseTags.COMPOSE));
    public static final Features  SHOW    =
            new Features(PhraseTags.getPhraseText(PhraseTags.SHOW));
    /**
     * Mixed-case name that differs from FORWARD only in case; this one uses the localized FORWARD
     * phrase rather than the literal ">>".
     */
    public static final Features  Forward    =
            new Features(PhraseTags.getPhraseText(PhraseTags.FORWARD));
    /**
     * RECEDE and START use fixed English text instead of a PhraseTags lookup, so they do not
     * change with the phrase set.
     */
    public static final Features  RECEDE    =
            new Features("Recede");
    public static final Features  START    =
            new Features("Start");
    public static final Features  MARK    =
            new Features(PhraseTags.getPhraseText(PhraseTags.MARK));
    public static final Features  REPLY    =
            new Features(PhraseTags.getPhraseText(PhraseTags.REPLY));
    public static final Features  SEND    =
            new Features(PhraseTags.getPhraseText(PhraseTags.SEND));
    public static final Features  INBOX    =
            new Features(PhraseTags.getPhraseText(PhraseTags.INBOX));
    public static final Features  RERECORD    =
            new Features(PhraseTags.getPhraseText(PhraseTags.RERECORD));
    public static final Features  RECORD    =
            new Features(PhraseTags.getPhraseText(PhraseTags.RECORD));
    public static final Features  FASTER    =
            new Features(PhraseTags.getPhraseText(PhraseTags.FASTER));
    public static final Features  SLOWER    =
            new Features(PhraseTags.getPhraseText(PhraseTags.SLOWER));
    public static final Features  CHANGE    =
            new Features(PhraseTags.getPhraseText(PhraseTags.CHANGE));
    public static final Features  GO    =
            new Features(PhraseTags.getPhraseText(PhraseTags.GO));
    public static final Features  EMPTY    =
            new Features(PhraseTags.getPhraseText(PhraseTags.EMPTY));
    public static final Features  KEEP_WORKING    =
            new Features(PhraseTags.getPhraseText(PhraseTags.KEEP_WORKING));
    /**
     * Same phrase tag and mode 2 as DIVERT, but a separate instance, so code comparing constants
     * by reference can distinguish the two.
     */
    public static final Features    HFU_DIVERT               =
        new Features(PhraseTags.getPhraseText(PhraseTags.DIVERT), 2);
    public static final Features    SETTINGS               =
        new Features(PhraseTags.getPhraseText(PhraseTags.PREFERENCES));
    public static final Features    SELF_VIEW               =
            new Features(PhraseTags.getPhraseText(PhraseTags.PREVIEW_VIDEO));
    public static final Features    SHOW_VIDEO               =
            new Features(PhraseTags.getPhraseText(PhraseTags.SHOW_VIDEO));
    public static final Features    HIDE_VIDEO               =
            new Features(PhraseTags.getPhraseText(PhraseTags.HIDE_VIDEO));
    /**
     * Literal label, not localized.
     */
    public static final Features    PIP                      =
            new Features("PIP");
    public static final Features   CHANGE_CREDENTIALS            =    new Features(PhraseTags.getPhraseText(PhraseTags.CHANGE_CREDENTIALS));
    public static final Features   AM           =
            new Features(PhraseTags.getPhraseText(PhraseTags.AM_LONG));
    public static final Features   PM           =
            new Features(PhraseTags.getPhraseText(PhraseTags.PM_LONG));
    /**
     * Passes a numeric tag straight to getPhraseText instead of a named PhraseTags constant.
     */
    public static final Features   OTHER        =
            new Features(PhraseTags.getPhraseText(5039));
    public static final Features   NOW        =
            new Features(PhraseTags.getPhraseText(PhraseTags.NOW));
    public static final Features   DELAY        =
            new Features(PhraseTags.getPhraseText(PhraseTags.DELAY));

	/**
	 * Softkey mode forwarded to ApplicationFeature by the two createApplicationFeature overloads
	 * that take no mode argument; no code here changes it after construction.
	 */
	private int softkey_mode = 0;
    
    /**
     * creates a feature constant for the given name
     *
     * @param s
     */
    private Features(String s)
    {
        // Leaves softkey_mode at its default of 0.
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
        // Stored so the overloads without an explicit mode can forward it; for example, ENDCALL
        // keeps 2 and CALL keeps 1.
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
        // Passes, in order, the constant's toString() value, true, 0, the constant itself, the
        // caller's URI id, the constant's own softkey mode and -1; for DIVERT with URI id 5 the
        // mode argument becomes 2.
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
        // Same as the overload above with the URI id fixed at 0, which is what the add and remove
        // favorite helpers get.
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
        // Ignores the constant's stored softkey_mode and uses nSoftKeyMode instead; for example,
        // CALL with nSoftKeyMode 2 yields mode 2 rather than 1.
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
        // Wraps BKSP with URI id 1016 and BKSP's mode 0; the result is held as a Feature because
        // the icon and layout setters below are called through that type.
        Feature f = Features.createApplicationFeature(Features.BKSP, 1016);
        
        // Enabled and disabled states get different images here, unlike the two favorite helpers,
        // which reuse one image for both states.
        f.setIcon(ImageResource.SOFTKEY_DELETE.getPath());
        f.setDisabledIcon(ImageResource.SOFTKEY_DELETE_DISABLED.getPath());
        // Each of the three helpers calls setRtl(true) before returning.
        f.setRtl(true);
        // The cast cannot fail, since f was created by createApplicationFeature, which returns an
        // ApplicationFeature.
        return (ApplicationFeature)f;
    }
    
    /**
     * creates a specialized table addFavorite key feature
     *
     * @return {@link ApplicationFeature}
     */
    public static ApplicationFeature createAddFavoriteFeature()
    {
        // Uses the one-argument overload, so the URI id is 0 and the mode is ADD_FAVORITE's
        // default 0.
        Feature f = Features.createApplicationFeature(Features.ADD_FAVORITE);
        
        f.setIcon(ImageResource.SOFTKEY_FAVORITE.getPath());
        // The disabled icon is the same image as the enabled one, so the key's picture does not
        // change when it is disabled.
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
        // Built like createAddFavoriteFeature, with the remove label, the same image for both
        // states and URI id 0.
        Feature f = Features.createApplicationFeature(Features.REMOVE_FAVORITE);
        
        // Only this helper calls setType, so the remove feature differs from the add feature by
        // this value besides its label.
        f.setType(3);
        f.setIcon(ImageResource.SOFTKEY_FAVORITE.getPath());
        f.setDisabledIcon(ImageResource.SOFTKEY_FAVORITE.getPath());
        f.setRtl(true);
        return (ApplicationFeature)f;
    }

}
