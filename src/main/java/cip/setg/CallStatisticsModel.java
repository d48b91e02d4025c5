/*
 * Builds a live call-statistics list that refreshes itself once per second while the page is
 * shown. A timer subscribed through the application proxy calls updateCallStats, which renders the
 * current peg counters as newline-separated lines in getText and pushes only the changed lines to
 * the list items. Two flags choose between an audio view and a video view; the feature keys switch
 * between them, and the page falls back to the audio view whenever a video stream appears or
 * disappears mid-call. The subscription and timer are created in initialize, dropped in
 * deactivated, rebuilt in activated, and cancelled in dispose.
 */
package cip.setg;

import cip.app.Feature;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.ListItemModel;
import cip.comp.LogListModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.ccprovider.CallStats;
import cip.sys.ITimerListener;
import cip.sys.Timer;
import cip.util.ListIterator;

import com.cisco.sessionapi.StreamStatistics;

import java.util.StringTokenizer;

public class CallStatisticsModel extends LogListModel {

	private final static String pageId = "CallStatistics";
	protected Feature[] myFeatureSet; 
	private Timer theTimer;
	private ITimerListener.Proxy proxy;
    /**
     * Localized row labels, each looked up by getText the first time it is still null and reused
     * on every later one-second refresh.
     */
    private String mosLqk;
    private String mosLqkVersion;
    private String cmltConcealRatio;
    private String intrConcealRatio;
    private String maxConcealRatio;
    private String concealedSeconds;
    private String sevConcealedSeconds;
    private String rxCount;
    private String txCount;
    private String rcvrDiscarded;
    private String rxLost;
    private String latency;
    private String senderResolution;
    private String rcvrResolution;
    private String senderFrames;
    private String rcvrFrames;
    private String rcvrReqIFrames;
    private String senderFrameRate;
    private String rcvrFrameRate;
    private String senderBandwidth;
    private String recvBandwidth;
    private String senderIDRFrames;
    private String rcvrIDRFrames;

    /**
     * Video state seen at the last check; activated sets it as a baseline and hasVideoChanged
     * updates it on each tick.
     */
    private boolean hadVideo;
	/**
	 * View selectors read by getText and getFeatures; showAudioStats and showVideoStats set one
	 * true and the other false.
	 */
	private boolean audio;
	private boolean video;

    /**
     * Timer callback that drives the periodic refresh; timer events reach it through the proxy
     * subscribed in initialize or activated.
     */
    private ITimerListener theTimerListener =
            new ITimerListener() {
                public void timerFired(Timer paramTimer) {
                    // Ticks that arrive after the timer has been cancelled are ignored, so a
                    // paused page does not rebuild its list.
                    if(theTimer.getIsRunning()){
						updateCallStats();
				    }
                }
                public void timerCanceled(Timer paramTimer) {}
            };


	public CallStatisticsModel() {
		super(pageId,null);
	}

	protected void initialize() {
		// The proxy must exist before the timer, because the timer delivers its one-second events
		// through it.
		proxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(theTimerListener));
		theTimer = new Timer(proxy, 1000L, "CallStatisticsModel");

		// Both flags start false, so the page opens on the audio view.
		if (!isAudio())
		{
			setAudio(true);
		}
		if(DeviceOtherCapabilities.supportsNativeVideo())
		{
			setSubTitle(PhraseTags.getPhraseText(PhraseTags.CALL_STATISTICS_AUDIO));
		}
	}

	/**
	 * Stops the refresh while the page is paused; resumeMe sets the 1000 ms interval again and
	 * rebuilds the feature keys.
	 */
	protected void pauseMe() {
		theTimer.cancel();
	}

	protected void resumeMe() {
		setDynamicFeatures(getFeatures());
		theTimer.setInterval(1000L);
	}
	
	/**
	 * Drops the timer subscription and nulls the proxy; activated uses the null proxy as its
	 * signal to subscribe again.
	 */
	protected void deactivated() {
		if(proxy != null) {
			getApplicationProxy().unsubscribe(proxy);	
			proxy = null;
		}
		super.deactivated();
	}


	protected void activated(int param) {
		super.activated(param);
		if (proxy == null) {
			// deactivated ended the subscription: subscribe again and build the timer on it
			theTimer.cancel();
			proxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(theTimerListener));
			theTimer = new Timer(proxy, 1000L, "CallStatisticsModel");
		}
		// Records the current video state as the baseline, so the first tick does not count an
		// unchanged call as a change.
		hadVideo = checkVideoCall();
		setDynamicFeatures(getFeatures());
		theTimer.setInterval(1000L);
		}

	/**
	 * Cancels and releases the timer before dropping the subscription, so no tick can fire into a
	 * disposed model.
	 */
	protected void dispose() {
		if (theTimer != null) {
			theTimer.cancel();
			theTimer = null;
		}
		getApplicationProxy().unsubscribe(proxy);
		super.dispose();
	}


	/**
	 * Always offers EXIT first; on a video call a second key switches to the view not currently
	 * shown, AUDIO while video stats are up and VIDEO otherwise.
	 */
	protected Feature[] getFeatures() {	
		if(checkVideoCall())
		{
			myFeatureSet = new Feature[2];
			myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
			
			if (isVideo())
				myFeatureSet[1] = Features.createApplicationFeature(Features.AUDIO);
			else
				myFeatureSet[1] = Features.createApplicationFeature(Features.VIDEO);
		}
		else
		{
			myFeatureSet = new Feature[1];
			myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
		}
		return myFeatureSet;
	}	
	
	/**
	 * Returns true when checkVideoCall differs from the stored state, then stores the new state;
	 * for example, false then true gives a change once, and the next tick with true gives none.
	 */
	private boolean hasVideoChanged()
	{
		boolean hasVideo = false;
		hasVideo = checkVideoCall();
		boolean cont = false;
		
		if( (hadVideo && !hasVideo) || (!hadVideo && hasVideo) )
		    cont = true;
		else
			cont = false;
		
		hadVideo = hasVideo;
		return cont ;		
	}

	/**
	 * VIDEO and AUDIO switch the view in place; any other feature goes to the base class.
	 */
	protected void featureInvoked(Feature feature, int param){
		if(feature.getData().equals(Features.VIDEO))
		{
			showVideoStats();
		}
		else if(feature.getData().equals(Features.AUDIO))
		{
			showAudioStats();
		}
		else super.featureInvoked(feature, param);
	}
	
	private void updateCallStats() {
		// When video starts or stops, the view is forced back to audio and the keys and subtitle
		// are rebuilt to match.
		if(hasVideoChanged())
		{
			setAudio(true);
			setVideo(false);
			setDynamicFeatures(getFeatures());
			setSubTitle(PhraseTags.getPhraseText(PhraseTags.CALL_STATISTICS_AUDIO)); 
			notifyUpdateToView(3);	
		}
		
		String stats = getText();
		StringTokenizer st = new StringTokenizer(stats, "\n");
		int lineCount = getSize();
		// A different line count means the layout changed, for example 16 audio lines against 20
		// video lines after a view switch, so the whole item list is rebuilt instead of patched.
		if (lineCount != st.countTokens()) {
			setMenuItems(createMenuItems()); // updates MenuModel
			
		} else {
			// Same line count: lines are matched to items by position and only labels that differ
			// are replaced, so an unchanged tick sends no view update.
			ListIterator lit = getList().look().listIterator();
			boolean modified = false;
			for (int lineNum = 0; lineNum < lineCount; lineNum++) {
				ListItemModel menuItem = (ListItemModel)lit.next();
				String curVal = menuItem.getLabelValue();
				String newVal = st.nextToken();

				if (!curVal.equals(newVal)) {
					menuItem.setLabel(newVal); 
					menuItem.setLabelValue(newVal);
					modified = true;
				} 
			}
			if (modified) {
				notifyUpdateToView(8);
			}
		}
	}

	/**
	 * Renders the selected view as one label-and-value line per statistic, separated by newlines,
	 * from peg counters summed over every stream of the matching type.
	 */
	public String getText() {
			
			int[] pegs = null;
			
			  StringBuffer buffer = new StringBuffer();
		    
  
		    // The labels are looked up only once per model, not on every one-second call.
		    if (rxCount == null) {
		    	rxCount = PhraseTags.getPhraseText(PhraseTags.RcvrPackets);
		    }
		    if (txCount == null) {

		    	txCount = PhraseTags.getPhraseText(PhraseTags.SenderPackets);		
		    }
		    if (rcvrDiscarded == null) {
		    	rcvrDiscarded = PhraseTags.getPhraseText(PhraseTags.RCVR_DISCARDED);
		    }
		    if (rxLost == null) {
		    	rxLost = PhraseTags.getPhraseText(PhraseTags.RcvrLostPackets);
		    }
		    if (mosLqk == null) {
		    	mosLqk = PhraseTags.getPhraseText(PhraseTags.MOS_LQK);
		    }
		    if (mosLqkVersion == null) {
		    	mosLqkVersion = PhraseTags.getPhraseText(PhraseTags.MOS_LQK_VERSION);
		    }
		    if (cmltConcealRatio == null) {
		    	cmltConcealRatio = PhraseTags.getPhraseText(PhraseTags.CUMULATIVE_CONCEAL_RATIO);
		    }
		    if (intrConcealRatio == null) {
		    	intrConcealRatio = PhraseTags.getPhraseText(PhraseTags.INTERVAL_CONCEAL_RATIO);
		    }
		    if (maxConcealRatio == null) {
		    	maxConcealRatio = PhraseTags.getPhraseText(PhraseTags.MAX_CONCEAL_RATIO);
		    }
		    if (concealedSeconds == null) {
		    	concealedSeconds = PhraseTags.getPhraseText(PhraseTags.CONCEAL_SECS);
		    }
		    if (sevConcealedSeconds == null) {
		    	sevConcealedSeconds = PhraseTags.getPhraseText(PhraseTags.SEVERELY_CONCEAL_SECS);
		    }
		    if(senderResolution == null){
		    	senderResolution = PhraseTags.getPhraseText(PhraseTags.SenderResolution);
		    }
		    if(rcvrResolution == null){
		    	rcvrResolution = PhraseTags.getPhraseText(PhraseTags.RcvrResolution);  
		    }
		    if(senderFrames == null){
		    	senderFrames = PhraseTags.getPhraseText(PhraseTags.SenderFrames);
		    }
		    if(rcvrFrames == null){
		    	rcvrFrames = PhraseTags.getPhraseText(PhraseTags.RcvrFrames);
		    }
		    if(rcvrReqIFrames == null){
		    	rcvrReqIFrames = PhraseTags.getPhraseText(PhraseTags.RcvrIFramesReq);
		    }
		    if(senderFrameRate == null){
		    	senderFrameRate = PhraseTags.getPhraseText(PhraseTags.SenderFrameRate);
		    }
		    if(rcvrFrameRate == null){
		    	rcvrFrameRate = PhraseTags.getPhraseText(PhraseTags.RcvrFrameRate);
		    }
		    if(latency == null){
		    	latency = PhraseTags.getPhraseText(PhraseTags.LATENCY);
		    }
		    if(senderBandwidth == null){
		    	senderBandwidth = PhraseTags.getPhraseText(PhraseTags.SenderBandwidth);
		    }
		    if(recvBandwidth == null){
		    	recvBandwidth = PhraseTags.getPhraseText(PhraseTags.RcvrBandwidth);
		    } 
		    if(senderIDRFrames == null){
		    	senderIDRFrames = PhraseTags.getPhraseText(PhraseTags.SenderIDRFrames);
		    }
		    if(rcvrIDRFrames == null){
		    	rcvrIDRFrames = PhraseTags.getPhraseText(PhraseTags.RcvrIDRFrames);
		    }
		    
		    StreamStatistics[] streamStats = SessionManagerImpl.getInstance().getStreamStatistics();
		    // With no statistics available, an empty string is returned and updateCallStats sees
		    // zero lines.
		    if (null != streamStats){
				if (TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "getStreamStatistics:   " + streamStats.length);
		    	for (int i=0; i<streamStats.length; i++) {
		    		// first find the one with the line stats (if any)
			    		if ((this.isAudio()	&& streamStats[i].getType() == 0) || (this.isVideo()	&& streamStats[i].getType() == 1))		    		
			    		{
			    			if (null == pegs) {
			    				pegs = streamStats[i].getPegs();
			    			} else {	    				
			    				// accumulate stats from other streams if any or add non-zero values which were zero before
			    				int[] newpegs  = streamStats[i].getPegs();
			    				for (int cnt =0; cnt < newpegs.length; cnt++){
			    					
			    					// Counters are summed across streams, but the two codec slots,
			    					// 11 and 12, keep the first non-zero value; for example,
			    					// packet counts 100 and 50 give 150, while codec values 0 then
			    					// 8 give 8.
			    					if(cnt != 12 && cnt!=11)
										pegs[cnt] += newpegs[cnt];
									else
									{
										if(pegs[cnt]==0)
											pegs[cnt]= newpegs[cnt];
									}
			    				}	    				
			    			}
			    		}
		    	}

		    	// No stream of the wanted type: empty result.
		    	if(pegs == null) return buffer.toString();
		    	
		    	// Audio view: 16 lines, the codecs, packet size, packet counts, jitter, loss,
		    	// concealment ratios and seconds, and latency.
		    	if(this.isAudio())
		    	{	
		    	  buffer.append(PhraseTags.getPhraseText(PhraseTags.RCVR_CODEC))
 		    	  .append(": ").append(CallStats.getCodec(pegs[12]))
 		    	  .append("\n");
		      
		    	  buffer.append(PhraseTags.getPhraseText(PhraseTags.SENDER_CODEC))
 		    	  .append(": ").append(CallStats.getCodec(pegs[11]))
 		    	  .append("\n");

		    	  // This row's phrase formats the value itself, so the code adds no ": " separator
		    	  // here.
		    	  buffer.append (PhraseTags.RCVR_SIZE_MS.toString(pegs[10]))
 		    	  .append("\n");
 		    	  buffer.append (PhraseTags.SENDER_SIZE_MS.toString(pegs[9]))
 		    	  .append("\n");
 		    	  
			      buffer.append(rxCount)
			      .append(": ").append(String.valueOf(pegs[1]))
			       .append("\n");
				  buffer.append(txCount)
				  .append(": ").append(String.valueOf(pegs[2]))
				   .append("\n");
			      buffer.append(PhraseTags.getPhraseText(PhraseTags.AVG_JITTER))
			      .append(": ").append(String.valueOf(pegs[3]))
			      .append("\n");
			      buffer.append(PhraseTags.getPhraseText(PhraseTags.MAX_JITTER))
			      .append(": ").append(String.valueOf(pegs[4]))
			      .append("\n");
				  buffer.append(rcvrDiscarded)					    	  
				  .append(": ").append(String.valueOf(pegs[5]))
				   .append("\n");
				  buffer.append(rxLost)
				  .append(": ").append(String.valueOf(pegs[6]))
			      .append("\n");
				  	    			       
				  // The concealment ratios go through formatFloat with 1 as the second argument,
				  // unlike the other rows, which print the raw integer.
				  buffer.append(cmltConcealRatio)					    						       
				  .append(": ").append(StreamStatistics.formatFloat(
				   pegs[38],
				   1))
				   .append("\n");
				  buffer.append(intrConcealRatio)					    						       
				  .append(": ").append(StreamStatistics.formatFloat(
				   pegs[39],
				   1))
				   .append("\n");

				  
				  buffer.append(maxConcealRatio)					    						    
				  .append(": ").append(StreamStatistics.formatFloat(
				   pegs[40],
				   1))
				   .append("\n");
			      buffer.append(concealedSeconds)					    						    
			      .append(": ").append(pegs[32])
			       .append("\n");
			      buffer.append(sevConcealedSeconds)					    						   
			      .append(": ").append(pegs[33])
			       .append("\n");
 
			      buffer.append(latency)
			      .append(": ").append(pegs[44])
			      .append("\n");
		      
				      if (TraceDefaults.checkLevel(Level.DEBUG))
				    	  TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Displaying CallStatstics::  "+ buffer.toString());
		    	} 
		    	else if(this.isVideo())
		    	{
		    		  buffer.append(PhraseTags.getPhraseText(PhraseTags.RCVR_CODEC))
		 		    	  .append(": ").append(CallStats.getCodec(pegs[12]))
		 		    	  .append("\n");
		      
				 	  buffer.append(PhraseTags.getPhraseText(PhraseTags.SENDER_CODEC))
				 	  .append(": ").append(CallStats.getCodec(pegs[11]))
				 	  .append("\n");
		 		    	 
				      buffer.append(rxCount)
				      .append(": ").append(String.valueOf(pegs[1]))
				       .append("\n");
					  buffer.append(txCount)
					  .append(": ").append(String.valueOf(pegs[2]))
					   .append("\n");
				      buffer.append(PhraseTags.getPhraseText(PhraseTags.AVG_JITTER))
				      .append(": ").append(String.valueOf(pegs[3]))
				      .append("\n");
				      buffer.append(PhraseTags.getPhraseText(PhraseTags.MAX_JITTER))
				      .append(": ").append(String.valueOf(pegs[4]))
				      .append("\n");
					  buffer.append(rcvrDiscarded)					    	  
					  .append(": ").append(String.valueOf(pegs[5]))
					   .append("\n");
					  buffer.append(rxLost)
					  .append(": ").append(String.valueOf(pegs[6]))
				      .append("\n");
					  
					  
				      
			    	// Resolution is printed as the pair "pegs[91] * pegs[92]", for example 640 and
			    	// 480 give "640 * 480".
			    	buffer.append(senderResolution)
			    	      .append(": ").append(String.valueOf(pegs[91]))
			    	      .append(" * ").append(String.valueOf(pegs[92]))
				    	  .append("\n");
				      
				      buffer.append(rcvrResolution)
				      .append(": ").append(String.valueOf(pegs[93]))
				      .append(" * ").append(String.valueOf(pegs[94]))
				      .append("\n");
				      
				      buffer.append(senderFrames)
				      .append(": ").append(String.valueOf(pegs[62]))
				      .append("\n");
				      
				      buffer.append(senderIDRFrames)
				      .append(": ").append(String.valueOf(pegs[65]))
				      .append("\n");
				      
				      buffer.append(rcvrFrames)
				      .append(": ").append(String.valueOf(pegs[67]))
				      .append("\n");
				      
				      buffer.append(rcvrIDRFrames)
				      .append(": ").append(String.valueOf(pegs[70]))
				      .append("\n");
				      
				      buffer.append(rcvrReqIFrames)
				      .append(": ").append(String.valueOf(pegs[81]))
				      .append("\n");
				      
				      buffer.append(senderFrameRate)
				      .append(": ").append(String.valueOf(pegs[73]))
				      .append("\n");
				      
				      buffer.append(rcvrFrameRate)
				      .append(": ").append(String.valueOf(pegs[75]))
				      .append("\n");
				      
				      buffer.append(latency)
				      .append(": ").append(pegs[44])
				      .append("\n");
				      
				      buffer.append(senderBandwidth)
				      .append(": ").append(pegs[88])
				      .append("\n");
				      
				      buffer.append(recvBandwidth)
				      .append(": ").append(pegs[90])
				      .append("\n");
				      
				      
				      if (TraceDefaults.checkLevel(Level.DEBUG))
				    	  TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Displaying CallStatstics::  "+ buffer.toString());
		    	}
		    	
		    }
		
			// If neither view flag is set, pegs is found but neither branch runs, so the result is
			// empty.
			return buffer.toString();

	}

	/**
	 * Reports a video call only when some type 1 stream has moved packets, meaning a non-zero
	 * value at peg index 1 or 2.
	 */
	public boolean checkVideoCall()
	{
		boolean hasVideo = false;
		int[] pegs = null;
		
	  	StreamStatistics[] streamStats = SessionManagerImpl.getInstance().getStreamStatistics();
	  	// A single stream never counts as video here; at least two streams must be present.
	  	if((streamStats != null) && (streamStats.length>1))
	  	{
	  		for(int i=0;i<streamStats.length;i++)
	  		{
	  			pegs = streamStats[i].getPegs();
	  			if(streamStats[i].getType() == 1)
	  			{
	  				if(pegs[2] != 0 || pegs[1] != 0)
	  					return true;
	  			}
	  		}
	  		
	  	}
	  	
	  	return hasVideo;
	}
	
	/**
	 * Switches to the video view and rebuilds the keys so the second key offers AUDIO; the
	 * line-count change then makes the next tick rebuild the list.
	 */
	public void showVideoStats()
	{
		setVideo(true);
		setAudio(false);
		setDynamicFeatures(getFeatures());
		setSubTitle(PhraseTags.getPhraseText(PhraseTags.CALL_STATISTICS_VIDEO));
		notifyUpdateToView(3);
	}

	/**
	 * Switches to the audio view; updateCallStats calls this same sequence when the video state
	 * changes.
	 */
	public void showAudioStats()
	{
		setAudio(true);
		setVideo(false);
		setDynamicFeatures(getFeatures());
		setSubTitle(PhraseTags.getPhraseText(PhraseTags.CALL_STATISTICS_AUDIO));
		notifyUpdateToView(3);
	}
	
	public boolean isAudio() {
		return audio;
	}

	public void setAudio(boolean audio) {
		this.audio = audio;
	}

	public boolean isVideo() {
		return video;
	}

	public void setVideo(boolean video) {
		this.video = video;
	}
}
