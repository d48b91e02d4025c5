/*
 * Presents the ringtone menu for one phone line, lets the user preview a tone and assigns the
 * chosen tone to that line. When the page activates, it lists the built-in tones, then fetches a
 * ring list file over TFTP and appends the parsed entries. Preview plays through a file-player
 * media session, and Play is enabled only while a ringer resource reservation is granted. Choosing
 * a tone writes the ring slot to the ring list and line ring properties, and those properties call
 * back into this model. TFTP replies and ring-download completions run on new threads and share
 * the fields ringNumber, invokedFeature, amRequesting and showPlay with the UI callbacks.
 * initialize must run before activation, and dispose reverses its subscriptions.
 */
package cip.prefs;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.callagent.LineProperty;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.io.FileSystem;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.notif.SLNotification;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.FilePlayerSession;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.setg.XmlRingItemElement;
import cip.setg.XmlRingListObject;
import cip.sys.IResourceListener;
import cip.sys.InterfaceProxy;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.RingerReservation;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.util.ListIterator;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;
import cip.xml.XmlParserIF;

import com.cisco.sessionapi.SessionEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * Receives session and resource events through dispatcher proxies subscribed in initialize. The
 * ringer volume property registers this object directly as its listener.
 */
public class RingListModel extends SLMenuModel 
    implements ISessionListener, IResourceListener, RingCallbackIF, IPropertyListener {

    static final String pageId = "RingList";
    /**
     * Static, so every instance shares it. It numbers items as they are appended, and addBuiltIn
     * and dispose reset it to 0. processPropertyChanged relies on itemIndex-1 being the index of
     * the most recently appended item.
     */
    private static int itemIndex = 0;
    private ITftpListener	tftpListener;
    private ITftp 			tftpInterface;
    private String srcFilename;
    private String destFilename;
    private int lineNumber;
    /**
     * Ring slot currently assigned to lineNumber. makeSelection treats 0 as the default ringer,
     * which owns no slot of its own.
     */
    private int ringNumber;
    private FileInputStream theFileInputStream = null;
    private LineRingProperty theLineRingProperty = null;
    private IPropertyListener thePropertyListener;
    /**
     * True from makeRequest until the TFTP reply is handled or cancelRequest runs. The reply
     * runnable ignores any response that arrives while it is false.
     */
    private boolean amRequesting = false;
    /**
     * Remembered so that cancelRequest can cancel exactly the transfer that makeRequest started.
     */
    private String  currentSrcRequest, currentDestRequest;
    /**
     * Set by pauseMe and cleared by resumeMe. While it is set, no alerts are shown, and a
     * revocation with held=true does not remove the page.
     */
    private boolean paused = false;
    private boolean allowPlay = true;
    /**
     * allowPlay gates whether Play is enabled. showPlay picks between the Play soft key sets
     * (true) and the Pause soft key sets (false).
     */
    private boolean showPlay = true;
    RingListProperty ringListProp = null;
    /**
     * Holds PLAY while a preview is pending, so that a finished admin ringtone download knows to
     * start playback. onPlayFeatureInvoked and makeSelection clear it.
     */
    private Features invokedFeature = null;
    private FilePlayerSession ringerSession = null;
    private ResourceReservation  ringerReservation;
    /**
     * activated fetches the list only while this is true. childRemoved clears it around openMe, so
     * reopening after an alert keeps the current items.
     */
    private boolean downloadList = true;
    private boolean hasMoreLines = true;
    private ISessionListener sessionProxy;
    private IResourceListener.Proxy reservationProxy;
    private int previousRingNumber;
    /**
     * True while an alert child is open. It stops onReservationRevoked from removing this page.
     */
    private boolean isChildOpened = false;
    private IntegerProperty ringerVolumeProperty = null;

    /**
     * Set by Exit (true) or Back (false). removeModel closes the whole application when it is true
     * and only this page when it is false.
     */
    private boolean isCloseApp = false; 
    
    /**
     * The downloaded list is cached at the cache filesystem path plus srcFilename. The prompt
     * names the line only when more than one line qualifies in hasMoreThanOneLine.
     */
    public RingListModel(int lineNumber, int ringNumber, String srcFilename) {
	super(pageId);
	this.ringNumber      = ringNumber;
	this.srcFilename     = srcFilename;
	this.destFilename    = FileSystem.CACHE_FILESYSTEM + srcFilename;	
	this.lineNumber      = lineNumber;
	
	setTitle(PhraseTags.getPhraseText(PhraseTags.RING_TONE));
	hasMoreLines = hasMoreThanOneLine();
	if (hasMoreLines == true)
	    {
		LineProperty lp = (LineProperty) Property.getProperty(
								      LineProperty.createPropertyName(this.lineNumber));
		String tempLabel = lp.getLabel();
		String tempDN = lp.getDn();
		// A line with an empty label is shown by its directory number instead.
		if (tempLabel.equals("")) {
		    tempLabel = tempDN;
		}
		    
		setPrompt(PhraseTags.CALLS_FOR.toString(tempLabel));
	    } else {
	    setPrompt("");
    }
    }
    
    public int getLineNum() {
    	return this.lineNumber;
    }
    
    /**
     * One listener object serves both properties, and both route to processPropertyChanged. The
     * TFTP interface and reservationProxy obtained here are needed later by makeRequest and
     * createRingerReservation, so this must run before the page activates.
     */
    protected void initialize() {
	// Add call-back to the RingListProperty.
	ringListProp = (RingListProperty) Property.getProperty(
							       RingListProperty.PROPERTY_NAME);

	theLineRingProperty = (LineRingProperty) Property.getProperty(LineRingProperty.PROPERTY_NAME);

	thePropertyListener = new IPropertyListener() {
		public void propertyChanged(Property property) {
		    processPropertyChanged(property);
		}
		public void propertyRemoved(Property property) {}
		public void	propertyAdded(Property property){}
	    };
	theLineRingProperty.addListener(thePropertyListener);

	ringListProp.addListener(thePropertyListener);
	
	theList = getList();
	
	// The callback only forwards the reply. processTftpResponse moves the work onto its own
	// thread.
	tftpListener = 
	    new ITftpListener(){
		    public void tftpRequest(String srcFilename,
					    String destFilename,
					    int    errorCode){
			processTftpResponse(srcFilename, destFilename, errorCode);
		    } // tftpRequest
		    
		};
	// Get the TFTP service interface.
	tftpInterface =	(ITftp) SystemManager.getService(ITftp.class).getInterface(ITftp.class);
	
	// callbacks for session events:
	sessionProxy = (ISessionListener) getApplicationProxy().subscribe(ISessionListener.FAMILY,
									  new ISessionListener.Dispatcher(this));

	// subscribe to get resource reservation updates.
	reservationProxy = (IResourceListener.Proxy)getApplicationProxy().subscribe(IResourceListener.FAMILY,
										    new IResourceListener.Dispatcher(this));
    }
    
    /**
     * Stops the transfer and the playback first, then releases the reservation, yielding it only
     * if it was granted. It then deletes unused downloaded files and unsubscribes. The static item
     * counter is reset so the next instance numbers its items from 0.
     */
    protected void dispose() {
	cancelRequest();
	closeRingerSession();
	if( ringerReservation != null ) {
	    if(ringerReservation.isGranted() ) {
		ringerReservation.yield();
		ringerReservation.dispose();
	    } else {
		ringerReservation.dispose();
	    }
	    ringerReservation = null;
	}
	removeAllElementsAndFiles();
	
	getApplicationProxy().unsubscribe(reservationProxy);
	reservationProxy = null;

	getApplicationProxy().unsubscribe((InterfaceProxy)sessionProxy);
	sessionProxy = null;

	theLineRingProperty.removeListener(thePropertyListener);
	ringListProp.removeListener(thePropertyListener);

	thePropertyListener = null;
	theLineRingProperty = null;
	ringListProp= null;
	tftpListener = null;
	tftpInterface = null;
	srcFilename = null;
	destFilename = null;
	theFileInputStream = null;
	currentSrcRequest = null;
	currentDestRequest = null;
	invokedFeature = null;
	ringerSession = null;
	itemIndex = 0; 

	super.dispose();
    }

    /**
     * Deletes the cached file of each item that is not a system ringtone and whose ring number no
     * line uses, then empties the list. For example, a downloaded tone whose slot is used by 0
     * lines loses its file, while one assigned to any line keeps its file.
     */
    public void removeAllElementsAndFiles() {

	ListIterator ri = getList().look().listIterator();
	while( ri.hasNext() ) {

		RingListItemModel item = (RingListItemModel) ri.next();
		RingItemData data = (RingItemData) item.getData();

		String name = item.getLabel();
		String fileName = data.getFileName();
		int num = ringListProp.getRingNumber(name);

		if ( (data.isSystemRingtone()==false) &&
		     (theLineRingProperty.getNumberUsingRing(num) == 0)) {


		    File f = new File(FileSystem.getActualPath(
							FileSystem.CACHE_FILESYSTEM
							+ fileName));

		    if(f.exists()==true) {
			f.delete();
		    }
		}
	}
	removeAllElements();
    }

    protected final void processTftpResponse(final String srcFilename,
					     final String destFilename,
					     final int    errorCode)
    {
	// Runs on a new thread so the TFTP callback returns at once.
	new Thread(tftpRunnable(srcFilename, destFilename, errorCode)).start();
    }

    /**
     * The same listener serves two kinds of request: the ring list file, whose source equals
     * this.srcFilename, and a single admin ringtone fetched for preview. Error codes 0 and 18 are
     * both handled as success. For the list, the file is parsed or a download toast is shown, and
     * then the Play key state is restored. For a ringtone, a failure while PLAY is pending shows
     * alert 3, and a success opens the file and starts playback.
     */
    private Runnable tftpRunnable(final String srcFilename,
				  final String destFilename, final int errorCode) {
	return new Runnable() {
			public void run() {
			    stopThrobber();
			    // Clearing the flag here means a second reply for the same request is ignored.
			    if (amRequesting == true) {
				amRequesting = false;
				if (srcFilename.equals(RingListModel.this.srcFilename)){
				    if (errorCode == 0 || errorCode == 18 ) {
					parseRingFile();
				    } else {
					displayRingtoneToast(2);
				    }
				    showPlay();
				} else {
				    if (!(errorCode == 0) && !(errorCode == 18)) {
					// Display alert if downloading for play failed
					if ((RingListModel.this.invokedFeature!=null) && (RingListModel.this.invokedFeature.equals(Features.PLAY))) {
					    displayRingtoneAlert(3);
					    RingListModel.this.invokedFeature = null;
					    showPlay();
					}
				    } else {
					try {
					    // Any stream left from an earlier preview is closed before it is replaced.
					    // handleRingerCompletedEvent closes the current one.
					    closestream(theFileInputStream);
					    theFileInputStream = new FileInputStream(
										     FileSystem.getActualPath(destFilename));

					    if ( (RingListModel.this.invokedFeature != null) && (RingListModel.this.invokedFeature.equals(Features.PLAY))){

						onPlayFeatureInvoked(destFilename);
					    }
					} catch (IOException e) {
					    if(TraceDefaults.checkLevel(Level.INFO)) {
						TraceDefaults.traceInterface.info(getClass().getName(),
						"?",
						"Encountered IO Exception: " + e.toString());
					    }
					}
				    }
				}
			    } // if
			} // run
		    }; // Runnable
    }

    /* Reacts to changes of the line ring and ring list properties */
    protected void processPropertyChanged(Property property) {
	// A LineRingProperty change re-reads this line's slot. If the ring list was last modified by
	// source 2 and the slot changed, the personal ringtone item becomes the chosen item, and the
	// source is reset to 0. A RingListProperty change from source 2, while the page is open, adds
	// the personal item or refreshes its display value.
	RingListProperty theRingProp = (RingListProperty) getItemProperty();
	if(property != null) {
	    /* Update current ringtone number based on property settings */
	    if (property instanceof LineRingProperty) {

		int oldRingNumber = ringNumber;
		ringNumber = theLineRingProperty.get(lineNumber);

		if( ( theRingProp.getLastModifiedSource() ) == 2 ) {
		    if( oldRingNumber != ringNumber ) {
			moveSelectionToPersonalRingtone();
		    }
		    theRingProp.setLastModifiedSource(0);
		}
	    } else if (property instanceof RingListProperty
		       && opened == true) {

		if( theRingProp.getLastModifiedSource() == 2 ) {

		    RingItemData customRingItem = getCustomItem();
		    if( customRingItem == null ) {
			addCustomRing();
			// When addCustomRing appended an item, itemIndex-1 is that item's position, and it is
			// stored again at that index.
			int selIndex = itemIndex-1;

			setListItem(selIndex,
				    (ListItemModel) getListItem(selIndex));
		    } else {
			RingListProperty.Ring customRing =
			    theRingProp.getCustomRing();
			String dispValue = "";
			if( customRing != null ) {
			    dispValue =
				customRing.getDisplayValue();
			}
			customRingItem.setDisplayValue( dispValue );
		    }
		    // The soft keys are rebuilt only while the list has focus, because Delete eligibility
		    // depends on the selected item.
		    if(highlited) {
			updateEditFeatures();
		    }
		}
	    }
	}
    }

    /**
     * The enabled flag marks which tone is chosen. The scan takes the personal item as the new
     * choice and the last enabled non-personal item as the old one. The two are swapped only when
     * both are found.
     */
    private void moveSelectionToPersonalRingtone() {
	ListItemModel oldChosenItem = null;
	ListItemModel newChosenItem = null;

	for( int i = 0; i < getSize(); ++i ) {
	    ListItemModel item = (ListItemModel) getListItem( i );
	    RingItemData itemData = (RingItemData) item.getData();
	    if( itemData.isPersonalRingtone() ) {
		newChosenItem = item;
		continue;
	    }
	    if( item.isEnabled() == true ) {
		oldChosenItem = item;
	    } 
	}
	TraceDefaults.traceInterface.debug(getClass().getName(),
			"moveSelectionToPersonalRingtone",
			" oldChosenItem= " +  oldChosenItem + 
			" oldChosenItem=" + oldChosenItem);

	if((oldChosenItem != null)  && (newChosenItem != null) ) {
	    changeItemState(oldChosenItem, newChosenItem);
	}
    }

    /**
     * Returns the data of the first personal-ringtone item, or null when the list has none.
     */
    private RingItemData getCustomItem() {
	RingItemData customRingItem = null;
	for( int i = 0; i < getSize(); ++i ) {
	    ListItemModel item = (ListItemModel) getListItem( i );
	    RingItemData itemData = (RingItemData) item.getData();
	    if( itemData.isPersonalRingtone() ) {
		customRingItem = itemData;
		break;
	    }
	}
	return customRingItem;
    }

    /**
     * Picks one of four feature sets from PreferencesFeatureSets, based on showPlay and on whether
     * a custom ring exists. Index 3 is enabled only when the selection is not active, system or
     * admin. Index 2 follows allowPlay() while the list is highlighted. The enabled flags are set
     * on the objects held in those set fields, so they keep their values until the next call.
     */
    protected Feature [] getFeatures() {

	Feature f[] = null;
	boolean showDelete;

	if (showPlay == true) {

	    if(hasCustomRing() == true ) {
		f = PreferencesFeatureSets.backSetPlayDeleteSet;
		showDelete = !isActiveOrSystemOrAdminRingtone();
		f[3].setEnabled(showDelete);
	    } else {
		f = PreferencesFeatureSets.backSetPlaySet;
	    }
	    if(highlited) {
		f[2].setEnabled( allowPlay() );
	    }
	} else {
	    if (hasCustomRing() == true ) {
		f = PreferencesFeatureSets.backSetPauseDeleteSet;
		showDelete = !isActiveOrSystemOrAdminRingtone();
		if(highlited) {
		    f[3].setEnabled(showDelete);
		}
	    } else {
		f = PreferencesFeatureSets.backSetPauseSet;
	    }
	}

	return f;
    }

    /**
     * Always switches the soft key back to Play. The allow argument decides only whether Play is enabled.
     */
    private void setAllowPlay(boolean allow) {
	showPlay = true;
	allowPlay = allow;
	updateEditFeatures();
    }

    private void showPlay() {
	// Play can be enabled only when a reservation exists and reports granted.
	setAllowPlay( 	ringerReservation != null &&
			ringerReservation.isGranted() );
    }

    private void showPause() {
	showPlay = false;
	updateEditFeatures();
    }

    /**
     * Both the model-wide flag and the selected item's own flag must allow play. With no selection
     * the result is false.
     */
    private boolean allowPlay() {
	boolean allow = false;

	RingListItemModel item = (RingListItemModel) getSelectedEntry();
	if(allowPlay && item != null) {
	    RingItemData data = (RingItemData) item.getData();
	    allow = data.isAllowPlay();
	}
	return allow;
    }

    /**
     * Clears the per-item flag after a failed preview download (alert 3), so that item stays
     * unplayable while the list exists.
     */
    private void setAllowPlayForRingItem(boolean allow) {

	RingListItemModel item = (RingListItemModel) getSelectedEntry();
	if(item != null) {
	    RingItemData data = (RingItemData) item.getData();
	    data.setAllowPlay(allow);
	}
    }

    protected void updateEditFeatures() {
	setDynamicFeatures(getFeatures());
    }

    /**
     * System and admin tones always count as active. Any other tone counts as active when a line
     * uses its slot, except when the only user is this line's current slot. For example: this
     * line's slot used by 1 line gives false; the same slot used by 2 lines gives true; another
     * slot used by 1 line gives true; an unused slot gives false. An empty list or no selection
     * gives false.
     */
    public boolean isActiveOrSystemOrAdminRingtone() {
	boolean active = false;

	int thisIndex = getSelectedIndex();
	if( thisIndex >= 0 && getSize() > 0 ) {
	    ListItemModel item = (ListItemModel) getListItem(thisIndex);
	    RingItemData data = (RingItemData) item.getData();

	    int itemRingNumber =
		((RingListProperty)getItemProperty()).getRingNumber(
						item.getLabel());
	    if ( data.isSystemRingtone() == true ||
		data.isAdminRingtone() == true ) { // system ringtone
		active = true;
	    } else {
		int ringsInUse = 0;
		ringsInUse = theLineRingProperty.getNumberUsingRing(
								itemRingNumber, true);

		if ((itemRingNumber == ringNumber) && ringsInUse == 1) {
		    active = false;
		} else if (ringsInUse > 0) {
		    active = true;
		}
	    }
	}

	return active;
    }

    public String getValue() {
	// Reads the slot from the property rather than from the cached ringNumber, so it reflects the
	// committed state.
	return ((RingListProperty)getItemProperty()).getValue(
				theLineRingProperty.get(lineNumber)).getDisplayName();
    }

    /**
     * Admin ringtones are files. One already cached plays at once, and one not yet cached is first
     * fetched over TFTP into the cache, with playback continuing in tftpRunnable. Any other tone
     * plays with an empty file name, and its URI is built from its label and type.
     */
    public void playOrStartRingtoneDownload() {

	RingListItemModel item = (RingListItemModel) getSelectedEntry();	
	if( item != null ) {
	    RingItemData data = (RingItemData) item.getData();          
	    String fileName = data.getFileName();          

	    File f = new File(FileSystem.getActualPath(
						    FileSystem.CACHE_FILESYSTEM
						    + fileName));

	    if( data.isAdminRingtone() == true ) {
		if( f.exists() == true ) {
		    onPlayFeatureInvoked(FileSystem.CACHE_FILESYSTEM +
                                        fileName);
		} else {
		    String src = fileName;

		    makeRequest(src,
				FileSystem.CACHE_FILESYSTEM+fileName,
				PhraseTags.getPhraseText(PhraseTags.RequestingRingFile));
		}
	    } else {
		onPlayFeatureInvoked("");
	    }
	}
    }

    /**
     * Only one session exists at a time, so a call made while a session is open keeps the existing
     * session and its URI. The session proxy and the volume listener attached here are removed by
     * closeRingerSession.
     */
    public void createRingerSession(String filename, int ringtoneType, String name) {
	if(ringerSession == null) {
	    ringerSession = (FilePlayerSession)SessionManagerImpl.getInstance().
		createSessionInternal(getRingUri(filename, ringtoneType, name));

	    ringerSession.addListener(sessionProxy);
	    if(TraceDefaults.checkLevel(Level.NOTICE)) {
		TraceDefaults.traceInterface.notice(getClass().getName(),
		"prefs.createRingerSession",
		"Created Ringer Session URI sid=" +
		ringerSession.getSid() +
		" uri=" +
		getRingUri(filename, ringtoneType, name));
	    }

	    ringerVolumeProperty = (IntegerProperty)
		SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.ringervolumelevel");
	    ringerVolumeProperty.addListener(this);
	}
    }

    private String getRingUri(String filename, int ringtoneType, String name) {
	return ringListProp.getRingUri(name, filename,
	    ringtoneType);
    }

    /**
     * held=false disables Play. The session is always closed. When the reservation was held, the
     * page is not paused and no alert child is open, the page is removed. exit and pauseMe call
     * this with true before yielding.
     */
    private void onReservationRevoked(boolean held) {
	if (held == false) {
	    setAllowPlay(false);
	}
	closeRingerSession();
	if((paused == false) && (held == true) && (isChildOpened == false)) {
	    removeModel();
	}
    }

    /**
     * Does nothing to the session when none is open. The volume listener is removed whenever the
     * property was ever fetched.
     */
    public void closeRingerSession() {

	if(ringerSession != null) {
	    if(TraceDefaults.checkLevel(Level.NOTICE)) {
		TraceDefaults.traceInterface.notice(getClass().getName(),
	        "prefs.closeRingerSession",
	        "Close Ringer Session URI sid=" +
	        ringerSession.getSid());
	    }
	    ringerSession.removeListener(sessionProxy);
	    ringerSession.close();
	    SessionManagerImpl.getInstance().getSessionProvider().removeSession(ringerSession);
	    ringerSession = null;
	}
	if(ringerVolumeProperty != null) {
	    ringerVolumeProperty.removeListener(this);
	}
    }

    /**
     * The session stays open, so a later Play finds it in createRingerSession and calls start on
     * it again.
     */
    public void pauseRingerSession() {
	if (ringerSession != null) {
	    if(TraceDefaults.checkLevel(Level.NOTICE)) {
		TraceDefaults.traceInterface.notice(getClass().getName(),
	        "prefs.pauseRingerSession",
	        "Pause Ringer Session URI sid=" +
	        ringerSession.getSid());
	    }
	    ringerSession.pause();
	}

    }

    /**
     * Acts only when PLAY is pending, and it always consumes that flag. This stops a late download
     * reply from starting playback after the user moved on.
     */
    void onPlayFeatureInvoked(String fileName)
    {

	// Only play the ringer when the Play feature has been invoked
	if ((invokedFeature != null) && invokedFeature.equals(Features.PLAY)) {
		RingListItemModel item = (RingListItemModel) getSelectedEntry();
    		if(item != null) {
		    RingItemData data = (RingItemData) item.getData();
		    
		    createRingerSession(fileName,data.getRingtoneType(), item.getLabel());
		    playRinger();
		    } 
	    invokedFeature = null;
	}

    }

    /**
     * When the line uses the custom slot, the line is first moved to slot 0 and committed. The
     * personal ringtone is then deleted from the property and its item removed from the list.
     */
    public void onDeleteRingtone() {

	int customRingNumber = ringListProp.getCustomRingIndex();
	if( ringNumber == customRingNumber ) {
	    ringNumber = 0;
	    theLineRingProperty.set(lineNumber, ringNumber);
	    theLineRingProperty.commitPropertyAndNotify();
	}
	ringListProp.deletePersonalRingtone();
	removeListItem( (ListItemModel) getSelectedEntry(), true);
    }

    /**
     * The Play key is restored only while the page is open. The stream and the session are
     * released in either case.
     */
    public void handleRingerCompletedEvent() {

	if(TraceDefaults.checkLevel(Level.NOTICE)) {
	    TraceDefaults.traceInterface.notice(getClass().getName(),
	    "prefs.handleRingerCompletedEvent",
	    "Ringer completed event recevied");
	}
	closestream(theFileInputStream);
	if (opened) {
		showPlay();
	}
	closeRingerSession();
    }

    /**
     * The keys switch to Pause first. The current ringer volume is applied before start, and a
     * negative start status closes the session and brings Play back.
     */
    public void playRinger() {

	showPause();
	if(ringerSession != null) {
	    if(TraceDefaults.checkLevel(Level.NOTICE)) {
		TraceDefaults.traceInterface.notice(getClass().getName(),
	        "prefs.playRinger",
	        "Ringer session start is called sid=" +
	        ringerSession.getSid());
	    }
	    // ringerVolumeProperty is always set here, because createRingerSession assigns it whenever
	    // it creates a session.
	    int currentVolume = ringerVolumeProperty.getValue();
	    ringerSession.setLevel(currentVolume);
	    int status = ringerSession.start();

	    TraceDefaults.traceInterface.notice(getClass().getName(),
	    "playRinger",
	    "ringerSession.start= " + status);

	    if (status < 0) {
		closeRingerSession();
		showPlay();
		}
	} // End if(ringerSession != null)
    }

    public void pauseRinger() {

	pauseRingerSession();
	showPlay();
    }

    /* Handles status updates of the media session */
    public void sessionUpdate(SessionEvent ev) {

	int id = ev.getID();
	if(TraceDefaults.checkLevel(Level.NOTICE)) {
	    TraceDefaults.traceInterface.notice(getClass().getName(),
	    "prefs.sessionUpdate",
	    "Received session update ev=" +
	    ev.getID());
	}
	switch(id) {
	    case 300: // ringer session completed
		handleRingerCompletedEvent();
		break;
	    default:
		break;
	}
    }

    /**
     * The select key toggles: it plays when playing is allowed, and otherwise pauses.
     */
    public void performDefaultAction() {
	if(allowPlay() == true) {
	    invokedFeature = Features.PLAY;
	    playOrStartRingtoneDownload();
	} else {
	    pauseRinger();
	}
    }

    protected boolean canInvokeBySelect(ListItemModel item) {
	return true;
    }

    /**
     * Exit and Back both go through exit(), and isCloseApp decides whether the whole application
     * closes or only this page. Delete does not act at once but opens confirmation alert 0.
     */
    protected void featureInvoked(Feature feature, int index) {

	if (feature.getData().equals(Features.EXIT)) {
		isCloseApp = true;
	    exit();
	} else if (feature.getData().equals(Features.BACK)){
		isCloseApp = false;
	    exit();
	} else if (feature.getData().equals(Features.SET)) {
	    invokedFeature = Features.SET;
	    makeSelection();
	} else if (feature.getData().equals(Features.PLAY)) {
	    invokedFeature = Features.PLAY;
	    playOrStartRingtoneDownload();
	} else if (feature.getData().equals(Features.STOP) || feature.getData().equals(Features.PAUSE)) {
	    pauseRinger();
	} else if (feature.getData().equals(Features.DELETE)) {
	    displayRingtoneAlert(0);
	} else {
	    super.featureInvoked(feature,index);
	}
    }

    /**
     * Each ring item from the XML is appended as type 0 with its file name, after the built-ins
     * that activate already listed. A document of another class, a parse error or a missing file
     * rebuilds the list with only the built-ins. The finally block always closes and deletes the
     * downloaded list file.
     */
    private void parseRingFile() {
	XmlDocument xmlDoc = null;
	FileInputStream fileInputStream = null;
	try {
	    XmlParserIF xmlParser = XmlParserFactory.createParser(
			new XmlDocumentFactory("CiscoIPPhoneRingList", XmlRingListObject.class));
	    fileInputStream = new FileInputStream(
                    FileSystem.getActualPath(destFilename));
	    // parse the ring file
	    xmlDoc = xmlParser.parse(fileInputStream, true);
	    if (xmlDoc.getClass().equals(XmlRingListObject.class)) {
		XmlRingListObject xmlRingList = (XmlRingListObject)xmlDoc;
		XmlRingItemElement[] ritems = xmlRingList.getRingItems();
		int itemsNum = ritems.length;
		for (int i=0; i < itemsNum; i++) {
		    addItem(ritems[i].getDisplayName(),"",
			    ritems[i].getFileName(),0);
		}						
		// update the view with the new info and list
		notifyUpdateToView(9);
	    } else {
		    removeAllElements();
		    addBuiltIn();			
	    }
	    xmlParser.clearCaches();
	} catch (XmlParserException xpe) {
	    if(TraceDefaults.checkLevel(Level.DEBUG)) {
		TraceDefaults.traceInterface.debug(getClass().getName(),
		"?",
		xpe.getMessage());
	    }		
	    removeAllElements();
	    addBuiltIn();
	} catch (FileNotFoundException fne) {
	    if(TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.traceInterface.debug(getClass().getName(),
        "?",
        fne.getMessage());
	    }		
	    removeAllElements();
	    addBuiltIn();
	} finally {			
	    // make sure that the file is not still open.
	    closestream(fileInputStream);
	    // make sure the file does not stay on the disk.
	    File f = new File(
                    FileSystem.getActualPath(destFilename));
	    f.delete();
	}

	return;
    }

    /**
     * Accepts null. A failed close is logged and not thrown.
     */
    private void closestream(InputStream f){ 
	try{
	    if (f!=null) 
		f.close();       
	} catch (IOException ie) {
	    if(TraceDefaults.checkLevel(Level.CRIT)){
		TraceDefaults.traceInterface.crit(getClass().getName(),
						  "prefs.RingListFileCloseException",
						  "Ring List File Close exception!");  
	    }   
	} 
    }

    /**
     * Commits the ring list first, then flags the line ring property as changed and commits it,
     * and then leaves the page.
     */
    public void onSetFeatureInvoked() {

	getItemProperty().commit();
	theLineRingProperty.setPropertyChanged();
	theLineRingProperty.commit();
	exit();
    }

    /**
     * newRingNumber -1 means the chosen label holds no slot yet. In that case a slot is found, the
     * line is pointed at it and the tone is written with setRing, passing this model as its
     * RingCallbackIF. The commit is not done here: listSelectionPanelExit stays true. A tone that
     * already holds a slot is committed at once. For example, line on slot 3 shared with another
     * line, new tone unassigned, empty slot 5: ringNumber becomes 5 and setRing writes slot 5.
     */
    private void makeSelection() {

	invokedFeature = null;
	boolean listSelectionPanelExit = false;
	ListItemModel item = (ListItemModel) getSelectedEntry();
	RingItemData data = (RingItemData) item.getData();
	String label = item.getLabel();
	String filename = data.getFileName();
	int type = data.getRingtoneType();

	int newRingNumber =
	    ((RingListProperty)getItemProperty()).
		getRingNumber(label);

	// Choosing the tone the line already uses just leaves the page.
	if(newRingNumber == ringNumber) {
	    exit();
	    return;
	}

	// Saved so that alert 4 can restore it after the property changes are reverted.
	previousRingNumber = ringNumber;
	if (newRingNumber == -1 ) { // not already on a line
	    if (ringNumber != 0) { // ringer number currently used
		if(theLineRingProperty.getNumberUsingRing(
			ringNumber, true) > 1) {
		    // Get the first empty ring
		    int freeRingNumber =
		    ((RingListProperty)getItemProperty()).getEmptyRingSlot();
		    // No free slot: alert 1 is shown and nothing is changed.
		    if( freeRingNumber == -1 ) {
			displayRingtoneAlert(1);
			return;
		    }
		    listSelectionPanelExit = true;
		    ringNumber = freeRingNumber;
		    theLineRingProperty.set(
				lineNumber,
				ringNumber);

		    ((RingListProperty)getItemProperty()).setRing(
			    filename, label, ringNumber, type, this);
		} else { // alone on the line
		    // This line is the slot's only user, so the new tone overwrites that same slot.
		    listSelectionPanelExit = true;
		    theLineRingProperty.set(
				lineNumber,
				ringNumber);

		    ((RingListProperty)getItemProperty()).setRing(
			    filename, label, ringNumber, type, this);
		}
	    } else { // default ringer number
		int freeRingNumber =
		    ((RingListProperty)getItemProperty()).getEmptyRingSlot();
		if( freeRingNumber == -1 ) {
		    displayRingtoneAlert(1);
		    return;
		}

		listSelectionPanelExit = true;
		ringNumber = freeRingNumber;
		theLineRingProperty.set(
			    lineNumber,
			    ringNumber);

		((RingListProperty)getItemProperty()).setRing(
		    filename, label, ringNumber, type, this);
	    }
	} else { // on a line 
	    if (ringNumber != 0) { // ringer number currently used
		if(theLineRingProperty.getNumberUsingRing(
			ringNumber, true) > 1) {
		    ringNumber = newRingNumber;
		} else {
		    // alone on the line:
		    ((RingListProperty)getItemProperty()).clearRing(ringNumber);
		    ringNumber = newRingNumber;
		}
	    } else {
		// default ringer:
		ringNumber = newRingNumber;
	    }
	}

	if(listSelectionPanelExit == false) {
	    theLineRingProperty.set(
			lineNumber,
			ringNumber);
	    onSetFeatureInvoked();
	}

    }

    /**
     * Resets the counter so the three built-ins get indices 0 to 2, and a custom ring, when
     * present, gets index 3. Built-ins have type 2 and no file name.
     */
    private void addBuiltIn() {
	itemIndex = 0;
	addItem("Sunrise","","",2);
	addItem("Chirp1","","",2);
	addItem("Chirp2","","",2);
	if( hasCustomRing() == true ) {
	    addCustomRing();
	}
    }

    /**
     * Only a custom ring of type 1 is listed. currentFlag is true when its display name matches
     * the name of the ring in this line's slot.
     */
    private void addCustomRing() {

	RingListProperty.Ring customRing = ((RingListProperty)getItemProperty()).getCustomRing();

	if( customRing.getRingtoneType() == 1 ) {

	    String displayName = customRing.getDisplayName();
	 boolean currentFlag = displayName.equals(
	    ((RingListProperty)getItemProperty()).getValue(ringNumber).getDisplayName());
	    RingListItemModel personalItem =
           new RingListItemModel("ring"+itemIndex,itemIndex,displayName,displayName,currentFlag,
		new RingItemData(customRing.getFilename(),  1,
				 customRing.getDisplayValue()));
	    theList.addLast(personalItem);
	    itemIndex++;
	}
    }

    private boolean hasCustomRing() {
	return ((RingListProperty)getItemProperty()).hasCustomRing();
    }

    /**
     * data1 is the label, data2 the display value and data3 the file name. currentFlag is true
     * when the label matches the name of the ring in slot ringNumber.
     */
    private void addItem(String data1, String data2, String data3, int type) {
	boolean currentFlag = data1.equals(
		((RingListProperty)getItemProperty()).getValue(ringNumber).getDisplayName());
	RingListItemModel buildinItem =
	new RingListItemModel("ringfile "+itemIndex,itemIndex,data1,"",currentFlag,
		new RingItemData(data3,type,data2));
	theList.addLast(buildinItem);
	itemIndex++;
    }

    public void removeModel() {
		if(isCloseApp == true) {
			getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
		}else {
			removeMe();
		}
    }

    /**
     * Counts lines of type 1 whose instance is within RingMenuModel's maximum, and returns true at
     * 2 or more. When the properties cannot be read, it returns false, so no line name is shown.
     */
    private boolean hasMoreThanOneLine() {

	int number = 0;
	
	Enumeration lineProps = null;
	try {
	    lineProps =
		 SystemManager.getPropertyManager().getProperties(
					       "device.callagent.lines.*");
	} catch ( PropertyException e ) {
	    return false;
	}

	if(lineProps != null) {
	    /* check when more than one line exists */
	    
	    while (lineProps.hasMoreElements()) {
		LineProperty lp = (LineProperty) lineProps.nextElement();

		if(lp.getLineType() == 1) {
		    if ( lp.getInstance() <= RingMenuModel.getMaxLineNum()) {
			number++;
		    }
		}
	    } /* while */
	}
	
	if(number > 1) {
	    return true;
	}
	return false;
    }

    protected void activate(int mode) {
        // Ignored when the page is already open.
        if(opened == false ) {
	    activate();
	}
    }

    /**
     * The reservation is created first, so the Play state is known before the page opens. The list
     * starts with only the built-ins and the first item selected, and activated then requests the
     * full list.
     */
    protected void activate() {
	createRingerReservation();
	removeAllElements();
	addBuiltIn();
	setSelectedIndex(0);

	openMe();
    }
    
    protected void activated(int mode) {

	// With downloadList true, the Play state is restored when the TFTP reply arrives. With it
	// false, only a new reservation is made.
	if(downloadList == true ) {
	    makeRequest(srcFilename, destFilename,
			PhraseTags.getPhraseText(PhraseTags.RequestingRingList));
	} else {
	    createRingerReservation();
	}
	super.activated(mode);
    }

    protected void deactivated() {
	// Only empties the list. Cached ringtone files are deleted in dispose.
	removeAllElements();
	super.deactivated();
    }

    /**
     * Play is enabled only when the resource has no granted reservation, or the granted one's
     * priority is at least this one's, and this reservation itself reports granted. The
     * reservation is then marked requested, and later grants and revocations arrive through
     * reservationProxy.
     */
    private void createRingerReservation() {

	ringerReservation = new RingerReservation(
		SystemManager.getResource(
					"mediamanager.ringer.resource"), reservationProxy,
					31);   
		
	ResourceReservation currGranted = ringerReservation.getResource().getGrantedReservation();
	boolean grant = false;	
	if(currGranted == null ) {
	    grant = true;
	} else if(currGranted.getPriority() >= ringerReservation.getPriority()) {
	    grant = true;
	}
	if(grant == true && ringerReservation.isGranted()) {
	    setAllowPlay(true);		
	} else {
	    setAllowPlay(false);
	}
	ringerReservation.setRequested(true);
    }

    /**
     * Runs when an alert child opens. childUpdate sets isChildOpened first, so
     * onReservationRevoked(true) closes the session without removing the page.
     */
    private void disposeRingerReservation() {
	if(ringerReservation != null) {
	    if(ringerReservation.isGranted()) {
		onReservationRevoked(true);
		ringerReservation.yield();
		ringerReservation.dispose();
	    } else {
		ringerReservation.dispose();
	    }
	}
    }

    /**
     * Returns the first item whose label matches exactly, or null.
     */
    private ListItemModel getItem(String name){	
	ListIterator ri = theList.look().listIterator();
	while( ri.hasNext() ) {
	    ListItemModel item = (ListItemModel) ri.next();
	    if ( item.getLabel().equals(name) ) {
		return item;
	    }
	}
	return null;
    }

    private void cancelRequest() {
	// The flag is cleared before cancelling, so any reply that still arrives is ignored.
	if(amRequesting == true) {
	    amRequesting = false;
	    tftpInterface.tftpCancel(currentSrcRequest,currentDestRequest,tftpListener);
	}
    }

    /**
     * Only one transfer is tracked. A new request overwrites the names that cancelRequest would
     * use.
     */
    private void makeRequest(String src, String dest, String message) {

	currentSrcRequest = src;
	currentDestRequest = dest;

	amRequesting = true;
	startThrobber();
	tftpInterface.tftpRequest(currentSrcRequest,currentDestRequest,tftpListener);
    }

    private void exit() {

	// When the reservation is granted, onReservationRevoked(true) removes the page (unless paused
	// or a child is open), and then the reservation is yielded. Otherwise the reservation is
	// disposed and the page removed directly. Both paths then stop any transfer and playback.
	if(ringerReservation.isGranted()) {
	    onReservationRevoked(true);
	    if(ringerReservation != null) {
		ringerReservation.yield();
		ringerReservation.dispose();
	    }
	} else  {
	    ringerReservation.dispose();
	    removeModel();
	}
	cancelRequest();
	closeRingerSession();
    }

    public void pauseMe() {

	// paused is set first, so onReservationRevoked(true) keeps the page. The reservation is
	// released only while the page is open.
	paused = true;
	cancelRequest();

	if(opened==true) {
	    onReservationRevoked(true);
	    ringerReservation.yield();
	    ringerReservation.dispose();
	} 
	closeRingerSession();
    }

    public void resumeMe() {

	paused = false;
	updateEditFeatures();
	if(opened==true) {
	    Resource ringerResource =
		SystemManager.getResource("mediamanager.ringer.resource");
	    
	    // This reservation registers the model directly as its listener. It is requested when no
	    // reservation holds the resource or the holder has lower priority, and otherwise the page
	    // is removed.
	    ringerReservation = new RingerReservation(ringerResource , this, 31);   
	    ResourceReservation currGranted = ringerReservation.getResource().getGrantedReservation();
	    if(currGranted == null ) {
		ringerReservation.setRequested(true);
	    } else if(currGranted.getPriority() < ringerReservation.getPriority()) {
		ringerReservation.setRequested(true);
	    } else {
		removeModel();
	    }
	}
    }

    /**
     * Marks the ring list as modified by source 1, disables the old item when one is given, and
     * enables the new one. newItem must not be null.
     */
    private void changeItemState(ListItemModel oldItem, ListItemModel newItem) {

	((RingListProperty)getItemProperty()).setLastModifiedSource(1);
        if(oldItem != null ) {
            oldItem.setEnabled(false);
        }
        newItem.setEnabled(true);
    }

    public void setSelectedIndex(int index, boolean sendNotification) {
	// Moving to another item stops any preview and brings Play back before the selection changes.
	if (getSelectedIndex() != index) {
	    closeRingerSession();
	    showPlay();
	}
	super.setSelectedIndex(index, sendNotification);
    }

    /**
     * An alert closed. The page reopens with downloadList cleared, so the list is not fetched
     * again, and the flag is set back to true afterwards.
     */
    public void childRemoved(String childName) {
	childUpdate();
	isChildOpened = false;
	downloadList = false;
	openMe();
	downloadList = true;
    }

    /**
     * Marks a child as open before releasing the reservation, so the release does not remove this
     * page.
     */
    public void childUpdate() {

	isChildOpened = true;
	disposeRingerReservation();
    }

    public Property getItemProperty() {
	return ringListProp;
    }
    
    /* IResourceListener Interface */
    public void resourceAdded(ResourceReservation rr,Resource res) {
    }
    
    public void	resourceRemoved(ResourceReservation rr, Resource res){
    }
    
    public void reservationGranted(ResourceReservation rr,Resource res) {
	// Re-evaluates Play now that the reservation is granted.
	showPlay();
    }
    
    public void reservationRevoked(ResourceReservation rr, Resource res, boolean revokeMe) {
	// revokeMe is passed on as held.
	onReservationRevoked(revokeMe);
    }


    /* RingCallbackIF interface */
    public void displayRingtoneAlert(int ringtoneType) {

	if(ringtoneType == 4) { // unsupported codec
	    stopThrobber();
	    theLineRingProperty.revert();
	    ((RingListProperty)getItemProperty()).revert();
	    ((RingListProperty)getItemProperty()).
		commitPropertyAndNotify();
	    ringNumber = previousRingNumber;
	}

	if(ringtoneType == 3) { // download for play failed
	    setAllowPlayForRingItem(false);
	}

	if(paused == false && opened == true) {
	    String title = getAlertTitle(ringtoneType);
	    String message = getAlertMessage(ringtoneType);
	    Feature features[] = getAlertFeatures(ringtoneType);

	    RingerAlertModel alertModel = new RingerAlertModel(title, message, features, ringtoneType);
	    new SLComponentView(alertModel, new SLFullDisplay(""));
	    addChild(alertModel);
	    openChild(alertModel.getName());
	}
    }

    /**
     * Alert shown as a child of this page. alertType selects how its keys behave, and features
     * comes from getAlertFeatures.
     */
    class RingerAlertModel extends SLAlertModel {
	int alertType;
	Feature[] features = null;

	RingerAlertModel(String title, String message, Feature[] features, int alertType) {
	    super(title,message);
	    this.alertType = alertType;
	    this.features = features;
	}

	public void performDefaultAction() {
	    // For alert types 0, 1, 3 and 4, closes the alert and refreshes the parent's soft keys.
	    // Other types do nothing.
	    switch (alertType) {
		case 0:    	    // delete ringtone: don't delete
		case 1:             // ringtone list full
		case 3:             // download for play failed
		case 4: //It will act as OK
		    removeMe();
		    RingListModel.this.updateEditFeatures();
		    break;
		default:
		    break;
	    }
	}

	/**
	 * Exit is forwarded to the parent as an application Exit, so the whole application closes.
	 * Back behaves like the default action. In alert 0, Delete closes the alert and then deletes
	 * the ringtone; in alerts 1, 3 and 4, OK dismisses.
	 */
	protected void featureInvoked(Feature feature,int index) {

	    if (feature.getData().equals(Features.EXIT)) {
		((RingListModel)getParent()).featureInvoked(Features.createApplicationFeature(Features.EXIT),0);
	    }	else if (feature.getData().equals(Features.BACK)) {
		performDefaultAction();
	    } else {
		switch (alertType) {
		    case 0: // delete ringtone
			if (feature.getData().equals(Features.CANCEL)) {   // don't delete
			    performDefaultAction();
			} else if (feature.getData().equals(Features.DELETE)) {
			    removeMe();
			    RingListModel.this.onDeleteRingtone();
			}
			break;
		    case 1:      // ringtone list full
		    case 3:      // download for play failed
		    case 4:      // unsupported codec
			if(feature.getData().equals(Features.OK)) {
			    performDefaultAction();
			}
			break;
		    default:
			break;
		}
	    }
	}

	protected Feature[] getFeatures() {return features;}
    }
    /**
     *Method Name		: getAlertTitle
     *Description		: This method generates the title string for various types of Alerts
     *
     */
    private String getAlertTitle(int ringtoneType)
    {
	String title="";
	switch (ringtoneType)
	    {
	    case 1: // ringtone list full
	    case 4: // unsupported codec
		title = PhraseTags.getPhraseText(PhraseTags.SET_RING_TONE);
		break;
	    case 3: // download for play failed
		title = PhraseTags.getPhraseText(PhraseTags.PLAY_RING_TONE);
		break;
	    case 0: // delete ringtone
		title = PhraseTags.getPhraseText(PhraseTags.DELETE_RING_TONE);
		break;
	    default:
		title = PhraseTags.getPhraseText(PhraseTags.RING_TONE);
		break;
	    }
	return title;
    }

    /**
     *Method Name		: getAlertMessage
     *Description		: This method generates the message for various types of Alerts
     *
     */
    private String getAlertMessage(int ringtoneType)
    {
	// Case 0 reads the selected item's label, so a valid selection is needed.
	String message=""; 		
	switch (ringtoneType)
	    {
	    case 1: // ringtone list full
		if(hasCustomRing())	{
		    message = PhraseTags.getPhraseText(PhraseTags.MAX_RING_TONE_TOAST_CUSTOM);
		}	else {
		    message = PhraseTags.getPhraseText(PhraseTags.MAX_RING_TONE_TOAST);
		} 		
		break;
	    case 4: // unsupported codec
		message = PhraseTags.getPhraseText(PhraseTags.RING_TONE_SET_ALERT);
		break;
	    case 3: // download for play failed
		message = PhraseTags.getPhraseText(PhraseTags.RING_TONE_PLAY_ALERT);
		break;
	    case 0: // delete ringtone
		ListItemModel item =
		    (ListItemModel) getListItem(getSelectedIndex());
	        message = PhraseTags.DELETE_RING_TONE_ALERT.toString(item.getLabel());
		break;
	    default:
		message = "Add a mapping for this alert in getAlertMesage method";
		break;
	    }
	return message;
    }

    /**
     *Method Name		: getAlertFeatures
     *Description		: This method provides the features based on the ringtoneType
     */
    private Feature[] getAlertFeatures(int ringtoneType)
    {
	// Each known type gets three slots, and null slots are left empty. Cancel and OK are given
	// mode 0. Any other type returns null.
	Feature [] alertFeatures = null;
	switch (ringtoneType)
	    {
	    case 0: // delete ringtone
		alertFeatures = new Feature[3];
		alertFeatures[0] = null;

		//cancel Feature
		alertFeatures[1]  = Features.createApplicationFeature( Features.CANCEL);
		alertFeatures[1].setMode(0);

		//delete feature
		alertFeatures[2] = Features.createApplicationFeature(Features.DELETE); 
		break;
	    case 1: // ringtone list full
	    case 3: // download for play failed
	    case 4: // unsupported codec
		alertFeatures = new Feature[3];
		alertFeatures[0] = null;
		alertFeatures[1] = null;
		alertFeatures[2] = Features.createApplicationFeature(Features.OK); 
		alertFeatures[2].setMode(0);
		break;
	    default:
		break;
	    }
	return alertFeatures; 
    }

    /**
     *Method Name		: displayRingtoneToast
     *Description		: This method displays various types of toast
     *
     */
    public void displayRingtoneToast(int ringtoneType) {

	INotifier toastDisplayer = (INotifier)
	    SystemManager.getService(INotifier.class).getInterface(INotifier.class);

	// Only type 2 produces a notification. Other values are ignored.
	switch (ringtoneType) {
	    case 2: // Download error ring tone couldn't be downloaded
		SLNotification toast =
		new SLNotification(1,5000,
				   PhraseTags.getPhraseText(PhraseTags.RING_TONES_DOWNLOAD_FAIL),
				   PhraseTags.getPhraseText(PhraseTags.RING_TONE),
				   4);
		toastDisplayer.startToastNotification(toast);
		break;
	    default:
		break;
	}
    }

    public void ringDownloadComplete() {
	// Handled on a new thread so the caller returns at once.
	new Thread(ringDownloadRunnable()).start();
    }

    /**
     * For example, with Chirp2 selected and the line on Sunrise: Sunrise is disabled, Chirp2
     * enabled, and both properties committed. When the selection equals the current tone, every
     * item is disabled and the selected one re-enabled. It acts only when the selected index is
     * inside the list. Exceptions are printed and not thrown.
     */
    public void processRingDownloadComplete() {
	try {
	    int currentIndex = getSelectedIndex();
	    stopThrobber();
	    int dsize = getSize();
	    if(dsize > 0 && currentIndex < dsize ) {
		ListItemModel newItem = (ListItemModel) getListItem(currentIndex);
		String name = newItem.getLabel();
		String value = getValue();
		ListItemModel oldItem = null;
		if ( value.equals(name)) {
		    newItem = getItem(name);
		    ListIterator ri = getList().look().listIterator();
		    while( ri.hasNext() ) {
			((RingListItemModel) ri.next()).setEnabled(false);
		    }
		} else {
		    oldItem = getItem(value);
		    newItem = getItem(name);
		}
		
		changeItemState(oldItem, newItem);	
		onSetFeatureInvoked();		    
	    }
	} catch (Exception e) { e.printStackTrace(); } 
    }
    private Runnable ringDownloadRunnable() {
	return new Runnable() {
		public void run() {
		    processRingDownloadComplete();
		}
	    }; 
    }
    public void startDownload() {

	startThrobber();
    }

    public void propertyChanged( Property property )
    {
	// Registered only on the ringer volume property while a session exists, so volume changes
	// apply to the preview while it plays.
	if (property.getName().
			equals("device.settings.mediamanager.ringervolumelevel")) {

	    int val = ((IntegerProperty)property).getValue();

	    if(ringerSession != null) {
		ringerSession.setLevel(val);
	    }
	}
    }
    public void propertyAdded( Property property ){}
    public void propertyRemoved( Property property ){}

} // class RingListModel
