package cip.msui;
import cip.app.IFeatureListener;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.PropertyNames;
import cip.io.FileSystem;
import cip.l10n.TonesProperty;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.SessionImpl;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.setg.LineRingProperty;
import cip.setg.RecordingToneProperty;
import cip.setg.RingListProperty;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.vieo.IVieo;
import com.cisco.sessionapi.Session;

public class MediaControl
	implements
		IPropertyListener,
		IFeatureListener,
		ISessionListener,
		IMediaManager,
		IMediaManagerMultiMedia,
		IMediaManagerUserInput,
		IMediaManagerStreaming,
		IMediaManagerPrivate,
		IMediaResourceManager,
		IVieo,
		Service {

	private ISessionListener.Proxy	sessionLsnrProxy = null;
	private SessionManagerImpl		sessionMgr = null;
	private	MsProvider				msProvider = null;
	private LineRingProperty 		lineRingProperty ;
	private RingListProperty 		ringListProperty ;
	private BooleanProperty   		ringerActiveProperty;
	private int defaultRecToneDuration;
	private Session primaryRingerSession = null;
	private boolean volumeRingerDone = true;   // false while a ringer is playing
	private boolean ringerUpdatePending = false;
	//The below strings contain the list of ringers


	private	String[] ringfiles = null;     

	/** Array to hold all the ringers to avoid continuously creating and 
	*   destroying ringers.
	*
	*/
	private	Session[] ringerSessions = null;    
	private	int[] lineRingerArray = null ;
	private Session mlppRingerSession;

	private void closeSession( Session session ) {
		if( session != null ) {
			session.close();
			// Remove the session from the session provider
			SessionManagerImpl.getInstance().getSessionProvider().removeSession( session ) ;
		}
	} 

	// update the ringers to play for individual lines.
	private void updateLineRingers( ) {
		//  Update the ringing for the line arrays.
		for( int i = 0 ; i < DeviceLines.getEffectiveLineFeatureCount() ; i++ ) {

			// Slot 0 of lineRingProperty is skipped: line i (0-based) reads entry i+1, so entry 1
			// is the first line's ringer index into ringerSessions.
			if( ringerSessions[ lineRingProperty.get( i+1 ) ] != null ) {

				// Only pushes a handle to the provider when the session id differs from the cached
				// one, so unchanged lines cause no provider call; a zero entry means no handle has
				// been sent yet.
				if( ringerSessions[ lineRingProperty.get( i+1 ) ].getSid().intValue() != lineRingerArray[i] ) {  // set it if it is different
					lineRingerArray[i] = ringerSessions[ lineRingProperty.get( i+1 ) ].getSid().intValue();
					msProvider.setLineRingerHandle( i+1, lineRingerArray[i] ) ;

				}

			}

		}
	} 


	/**
	 * Called when there is a change to be made in the ringers 
	 * table. updates the same.
	 * This function creates a session for each changed ringer and stores
	 * it in an array, so the ringer does not have to be created at the
	 * time it is played.
	 */
	private void updateRingers() {    
		// While the phone rings the ringer sessions stay untouched; ringerUpdatePending records
		// that this refresh was skipped so it can be run later.
		if ( ringerActiveProperty.getValue() ) {
			if (TraceDefaults.checkLevel(Level.DEBUG))
			{
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", 
					"Phone is ringing. Delay ringer update until phone stops ringing"
				);
			}
			ringerUpdatePending = true ;
			return;
		}
		// A ringer preview is still playing, so its sessions must stay open; unlike the ringing
		// case, no pending flag is set here.
		if( ! volumeRingerDone )
		{
			if (TraceDefaults.checkLevel(Level.DEBUG))
			{
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
					"Ringer is playing. Delay ringer update until sessionUpdate for FILEPLAYER_PLAYED is processed"
				);
			}
			return;
		}
		// Cleared only once the update is really going ahead, so a deferred request is not lost by
		// an early return above.
		ringerUpdatePending = false ;
		        
		// refresh the property information from the property manager
		ringListProperty = (RingListProperty)
			SystemManager.getPropertyManager().getProperty( PropertyNames.RING_INFO );
		lineRingProperty = (LineRingProperty)
			SystemManager.getPropertyManager().getProperty( PropertyNames.RING_LINES );
		// Seven ringer slots; ringfiles[i] remembers the name used to build ringerSessions[i] so
		// unchanged slots are not rebuilt.
		if ( ringfiles == null )
			ringfiles = new String[7];
		if ( ringerSessions == null )
			ringerSessions = new Session[7];
		
		if( lineRingerArray == null )
		{
			// Sized for the maximum line count, while updateLineRingers only walks the effective
			// line count, which must not exceed it.
			lineRingerArray = new int[DeviceLines.getMaxLineCount()];
			for( int i = 0; i<lineRingerArray.length; i++ )
			{
				lineRingerArray[i] = 0;
			}
		}
		// lets go through all ringers.
		for( int i = 0 ; i < 7 ; i++ ) {
			// With the RT-like template, entries of ringtone type 2 are keyed by display name,
			// other types by file name.
			if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
			{
				// if it is one of the RT ringers check if anymore are created
				if ( 2 ==
					ringListProperty.getValue( i ).getRingtoneType() ) {
					// lets check if the ringer is already created. We do that by going through the file names
					if ( ( ringListProperty.getValue( i ).getDisplayName().length() != 0 ) &&
						( ( ! ringListProperty.getValue( i ).getDisplayName().equals( ringfiles[i] ) ) ) )
					{
						// The filenames dont match - ringer not created yet. So lets create it.
						// close the session for the ringer if created.
						closeSession( ringerSessions[i] );
						if (TraceDefaults.checkLevel(Level.INFO))
						{
							TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
								"++++++++++creating a ringer for file: "+ ringListProperty.getValue(i).getDisplayName()
								+"and Filename is: "+ringListProperty.getValue(i).getFilename()
							);
						}
						String ringUri = ringListProperty.getRingUri(
							ringListProperty.getValue(i).getDisplayName(), 
							FileSystem.CACHE_FILESYSTEM + ringListProperty.getValue(i).getFilename(), 
							ringListProperty.getValue(i).getRingtoneType(), 0, 0 );
						ringerSessions[i] = sessionMgr.createSession(ringUri);
						ringfiles[i] = new String(ringListProperty.getValue( i ).getDisplayName());
					}

				}
				else
				{
					// As written, && binds tighter than ||, so a type 2 entry is rebuilt on every
					// update regardless of the name check.
					if ( ( ringListProperty.getValue( i ).getFilename().length() != 0 ) &&
						( ( ! ringListProperty.getValue( i ).getFilename().equals( ringfiles[i] ) ) ) 
						||
						( 2 ==
							ringListProperty.getValue( i ).getRingtoneType() ) )
					{
						// The filenames dont match - ringer not created yet. So lets create it.
						// close the session for the ringer if created.
						closeSession( ringerSessions[i] );
						System.out.println("+++++++++++++creating a ringer for file: "
							+ringListProperty.getValue(i).getFilename() );
						String ringUri = ringListProperty.getRingUri(
							ringListProperty.getValue(i).getDisplayName(), 
							FileSystem.CACHE_FILESYSTEM + ringListProperty.getValue(i).getFilename(),
							ringListProperty.getValue(i).getRingtoneType(), 0, 0 );
						ringerSessions[i] = sessionMgr.createSession(ringUri);
						ringfiles[i] = new String(ringListProperty.getValue( i ).getFilename());
					}
				}

			}
			else
			{
				// An empty display name leaves the slot as it was, including any older session
				// still open.
				if ( ( ringListProperty.getValue( i ).getDisplayName().length() != 0 ) &&
					( ( ! ringListProperty.getValue( i ).getDisplayName().equals( ringfiles[i] ) ) ) )
				{
					closeSession( ringerSessions[i] );
					String ringUri = ringListProperty.getRingUri(
						FileSystem.CACHE_FILESYSTEM + ringListProperty.getValue(i).getFilename(),
						ringListProperty.getValue(i).ringNameToRingNumber(ringListProperty.getValue(i).getDisplayName()),
						0, 0 );
					if (TraceDefaults.checkLevel(Level.INFO))
					{
						TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
							"++++++++++creating a ringer for file: "+ ringListProperty.getValue(i).getDisplayName()
							+"and Filename is: "+ringListProperty.getValue(i).getFilename()
							+"getRingUir: " + ringUri
						);
					}
					ringerSessions[i] = sessionMgr.createSession(ringUri);
					ringfiles[i] = new String(ringListProperty.getValue( i ).getDisplayName());
				}
			}
		}
		if (TraceDefaults.checkLevel(Level.INFO))
		{
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?", 
				"Checkpoint: LineCount: "+DeviceLines.getEffectiveLineFeatureCount()
				+" lineRingProperty length: "+lineRingProperty.get().length
			);
		}        
		updateLineRingers();
		// The listener is removed before closing so no session events arrive from the old primary
		// ringer after it is released.
		if ( primaryRingerSession != null )
		{
			// Remove ourselves as listeners.
			((SessionImpl)primaryRingerSession).removeListener( sessionLsnrProxy ) ; 
			closeSession( primaryRingerSession );
		}
		// We need to get the line ringer for line 1 and use that
		// as the primary ringer.             
		int primaryRingIndex = lineRingProperty.get( 1 );
		String ringUri;
		if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
		{
			// The last argument is 1 here and 0 for the per-slot ringers above, which tells these
			// two URI kinds apart.
			ringUri = ringListProperty.getRingUri(
				ringListProperty.getValue(primaryRingIndex).getDisplayName(),
				FileSystem.CACHE_FILESYSTEM+ringListProperty.getValue(primaryRingIndex).getFilename(),
				ringListProperty.getValue(primaryRingIndex).getRingtoneType(),
				0, 1);
		}
		else
		{
			ringUri = ringListProperty.getRingUri(
			FileSystem.CACHE_FILESYSTEM + ringListProperty.getValue( primaryRingIndex ).getFilename(),
			ringListProperty.getValue( primaryRingIndex ).ringNameToRingNumber(ringListProperty.getValue(primaryRingIndex).getDisplayName()),
			0, 1);
		}

		primaryRingerSession = sessionMgr.createSession(ringUri);
		// A null session gets no listener; sessionLsnrProxy is the only route by which this class
		// hears of the primary ringer's events.
		if ( primaryRingerSession != null )
		{
			((SessionImpl)primaryRingerSession).addListener( sessionLsnrProxy ) ;
		}

		if ( mlppRingerSession != null )
		{
			closeSession( mlppRingerSession );
		}
		String mlppRingUri;
		if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
		{
			mlppRingUri = ringListProperty.getRingUri(
				"Chirp1", "token/chirp1.raw", 2, 0, 1);
		}
		else
		{
			mlppRingUri = ringListProperty.getRingUri(
				"token/chirp1.raw", 1, 0, 1);
		}
		
		// Rebuilt on every update; the result is dereferenced without a null check, unlike the
		// primary ringer.
		mlppRingerSession = sessionMgr.createSession(mlppRingUri);
		msProvider.setMlppRingerHandle( mlppRingerSession.getSid());
	}






	/**
	 * Returns the first cadence value (the on time) of the localized recording tone; on any
	 * exception it falls back to the first default cadence time.
	 */
	private static final int getDefaultRecToneDuration()
	{
		short[] tonePairs;
		try
		{
			tonePairs = ( (TonesProperty)
				TonesProperty.getProperty("device.localization.tones")).
					getCadencePairs( TonesProperty.TONES_RECORDING );
		}
		catch ( Exception e )
		{
			return TonesProperty.DEFAULT_RECORDING_TONE_CADENCE_TIMES[0];
		}
		return tonePairs[0];
	}
	
	/**
	 * The configured duration is replaced only if it still equals the previous default, so a value
	 * set explicitly by the user survives a change of localized default. For example, old default
	 * 500, new default 400, configured 500: it becomes 400; configured 300 stays 300.
	 */
	private void updateDefaultRecToneDuration()
	{
		int currentDefault = getDefaultRecToneDuration();
		if( currentDefault != defaultRecToneDuration )
		{
			IntegerProperty recToneDurationProperty = (IntegerProperty)
				SystemManager.getPropertyManager().getProperty(
					"device.settings.config.vendorconfig.recordingtoneduration");
			int recToneDurationValue = recToneDurationProperty.getValue();
			if (TraceDefaults.checkLevel(Level.INFO))
			{
				TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
					"updateDefaultRecToneDuration--"+
					"(currentDefault:"+currentDefault+
					",defaultRecToneDuration:"+defaultRecToneDuration+
					",recToneDurationValue:"+recToneDurationValue+")\n"
				);
			}
			if( recToneDurationValue == defaultRecToneDuration )
			{
				recToneDurationProperty.setValue( currentDefault );
				recToneDurationProperty.commit();
			}
			defaultRecToneDuration = currentDefault;
		}
	}

	/**
	 * Any failure to fetch the three vendor properties abandons the whole configuration and sends
	 * nothing to the provider.
	 */
	private void setRecordingToneConfiguration() {
		IntegerProperty localVolumeRecP;
		IntegerProperty remoteVolumeRecP;
		IntegerProperty durationRecP;
		try {
			localVolumeRecP = (IntegerProperty)
				SystemManager.getPropertyManager().getProperty(
					"device.settings.config.vendorconfig.recordingtonelocalvolume");
			remoteVolumeRecP = (IntegerProperty)
				SystemManager.getPropertyManager().getProperty(
					"device.settings.config.vendorconfig.recordingtoneremotevolume");
			durationRecP = (IntegerProperty)
				SystemManager.getPropertyManager().getProperty(
					"device.settings.config.vendorconfig.recordingtoneduration");
		} catch (PropertyException e) {
			if (TraceDefaults.checkLevel(Level.ERROR))
			{
				TraceDefaults.traceInterface.printStackTrace(e);
			}
			return;
		}

		short recordingToneYN2[] = null;
		short recordingToneCoef[] = null;
		int ntemp;
		int nl_recordingToneInterval;

		short recordingTone = 2;
		// Eight entries are four tone/silence pairs; the localized cadence is copied so that entry
		// 0 can be overridden without changing the property's array.
		short recordingToneCadence[] = new short[8];
		short nl_recordingCadence[];
		// 65535 and descriptor 2 are replaced from the tones property when it can be read; the
		// catch path uses descriptor 1 instead.
		int recordingToneRepeatCount = 65535;
		nl_recordingToneInterval = 0;
		short recordingToneDurationValue = (short) durationRecP.getValue();
	        TonesProperty tp;
	    
		try {
			tp = (TonesProperty)
				TonesProperty.getProperty("device.localization.tones");
			recordingToneYN2 = tp.getMemory(TonesProperty.TONES_RECORDING);
			recordingToneCoef = tp.getCoefficients(TonesProperty.TONES_RECORDING);
			nl_recordingCadence = tp.getCadencePairs(TonesProperty.TONES_RECORDING);
			// get total tone interval (sum of tone/silence pairs)
			for (ntemp = 0; ntemp < 8; ntemp++) {
				recordingToneCadence[ntemp] = nl_recordingCadence[ntemp]; 
			}
			for (ntemp = 0; ntemp < 8; ntemp++) {
				nl_recordingToneInterval +=
					(int) (recordingToneCadence[ntemp]);
			}
			recordingTone = tp.getDescriptor(TonesProperty.TONES_RECORDING);
			recordingToneRepeatCount = tp.getRepeatCount(TonesProperty.TONES_RECORDING);
			// The configured on time is used only if it is at most a third of the full cycle. For
			// example, pairs summing to 3000 allow up to 1000; a larger value keeps the localized
			// on time.
			if ( recordingToneDurationValue <= (nl_recordingToneInterval / 3))
			{
			    recordingToneCadence[0] = recordingToneDurationValue;
			} else
			{
				if (TraceDefaults.checkLevel(Level.INFO))
				{
					TraceDefaults.traceInterface.info(this.getClass().getName(), "?", 
						"setRecordingTone--"+
						", WARNING:DURATION VALUE SPECIFIED EXCEEDED LIMIT, USING DEFAULTS"+
						"(recordingToneDurationValue:"+recordingToneDurationValue+
						",nl_recordingToneInterval/3:"+(nl_recordingToneInterval / 3)+")\n"
					);
				}
			}
			if (TraceDefaults.checkLevel(Level.INFO))
			{
				TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
					"setPeriodicTone, VALUES PASSED TO MEDIATERMINATION--"+
					tp.printString(TonesProperty.TONES_RECORDING)+
					"Local Volume = "+localVolumeRecP.getValue()+"\n"+
					"Remote Volume = "+remoteVolumeRecP.getValue()+"\n"+
					"ToneType = "+ToneType.RECORDING_TONE.getId()
				);
			}
		} catch (PropertyException e) {
			recordingToneYN2 = TonesProperty.DEFAULT_RECORDING_TONE_YN2;
			recordingToneCoef = TonesProperty.DEFAULT_RECORDING_TONE_COEF;
			// Here the array itself is the shared default, not a copy; it is only passed on and
			// not modified in this method.
			recordingToneCadence = TonesProperty.DEFAULT_RECORDING_TONE_CADENCE_TIMES;
			// Defaults
			recordingTone = 1;
			recordingToneRepeatCount = 65535;
			if (TraceDefaults.checkLevel(Level.INFO))
			{
				TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
					"setRecordingTone--"+
					", EXCEPTION, DEFAULTS USED"+
					"--()\n"
				);
			}
		}
		msProvider.setBeepToneConfiguration(ToneType.RECORDING_TONE.getId(),
			recordingTone,
			recordingToneCadence,
			recordingToneRepeatCount,
			recordingToneYN2,
			recordingToneCoef,
			localVolumeRecP.getValue(),
			remoteVolumeRecP.getValue(),
			ToneDirection.NETWORK_PCM.getId()
		);
	}


	private void setMonitoringToneConfiguration() {
		TonesProperty tp;
		    
		tp = (TonesProperty)
			TonesProperty.getProperty("device.localization.tones");
		// With no tones property the monitoring tone is not configured at all; there are no
		// defaults as there are for the recording tone.
		if( tp != null )
		{
			// Fixed volumes: full local level, half remote level.
			int localVolume = 100;
			int remoteVolume = 50;
			if (TraceDefaults.checkLevel(Level.INFO))
			{
				TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
					"setPeriodicTone, VALUES PASSED TO MEDIATERMINATION--" +
					tp.printString(TonesProperty.TONES_MONITORING) +
					"Local Volume = " + localVolume + "\n" +
					"Remote Volume = "+ remoteVolume + "\n" +
					"ToneType = " + ToneType.MONITORING_TONE.getId()
				);
			}
	System.out.println("setting beep tone configuration");
			msProvider.setBeepToneConfiguration(ToneType.MONITORING_TONE.getId(),
				tp.getDescriptor(TonesProperty.TONES_MONITORING),
				tp.getCadencePairs(TonesProperty.TONES_MONITORING),
				tp.getRepeatCount(TonesProperty.TONES_MONITORING),
				tp.getMemory(TonesProperty.TONES_MONITORING),
				tp.getCoefficients(TonesProperty.TONES_MONITORING),
				localVolume,
				remoteVolume,
				ToneDirection.NETWORK_PCM.getId() );
		}
	}

	/**
	 * A failed property read sends false, so the recording tone is switched off rather than left
	 * unchanged; the provider's result is returned as is.
	 */
	private int controlRecordingToneConfiguration() {

		boolean recordingToneEnabled = false ;

		try {
			recordingToneEnabled = ((RecordingToneProperty)
				SystemManager.getPropertyManager().getProperty(
					"device.settings.config.vendorconfig.recordingtone")).isEnabled();
		} catch (PropertyException e) {
			if (TraceDefaults.checkLevel(Level.ERROR))
			{
				TraceDefaults.traceInterface.printStackTrace(e);
			}
		}
		if (TraceDefaults.checkLevel(Level.INFO))
		{
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?", 
				"controlRecordingToneConfiguration, "+
				"VALUES PASSED TO MEDIATERMINATION--"+
				"(type:2"+
				","+
				"recordingToneEnabled:"+recordingToneEnabled+")\n"
			);
		}
		return msProvider.setConfiguration(
				 2,
				 recordingToneEnabled);
	}

}
