/*
 * Runs the device's certificate enrollment (CAPF) for one certificate property and reports whether
 * that certificate is installed, not installed or pending. setCertificate starts the native
 * enrollment, records the start arguments and reason, and arms two timers that share one queue
 * proxy. The status timer polls the native status and, when an end reason appears, clears the CAPF
 * settings, stores a status message and may request a hard reset. The retry timer repeats the
 * start while the native status stays at 3, and can switch to IPv6 once before giving up.
 * setMessageQueueManager and initialize must run before setCertificate, since the proxy needs both
 * the queue manager and the listener.
 */
package cip.sec;

import cip.cfg.DeviceOtherCapabilities;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.Property;
import cip.setg.IpStacksStateProperty;
import cip.setg.StatusProperty;
import cip.sys.IReset;
import cip.sys.ITimerListener;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.sys.Timer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class CertificateProperty extends Property
{
    /**
     * Certificate state values.
     */
    public static final int INSTALLED     = 0;
    /**
     * These are the only values getCertificateValue returns; toString maps each to a phrase and
     * gives an empty string for anything else.
     */
    public static final int NOT_INSTALLED = 1;
    public static final int PENDING       = 2;

    /**
     * Passed to NativeSecurity.getCertInfo to choose which certificate is queried, depending on
     * the property name.
     */
    public static final int CERT_TYPE_MIC=0;
    public static final int CERT_TYPE_LSC=1;

    /**
     * Timer intervals, retry count and timer names.
     */
    private static final int STATUS_UPDATE  = 3000;
    /**
     * The retry timer starts with a counter of CAPF_RETRY_COUNT + 1, so with 3 it allows four
     * firings before the counter reaches 0 and the timer is cancelled.
     */
    private static final int CAPF_RETRY_INTERVAL = 20000;
    private static final int CAPF_RETRY_COUNT = 3;
    private static String STATUS_UPDATE_TIMER = "CertificateProperty";
    private static String CAPF_RETRY_TIMER = "CapfRetryTimer";

    /**
     * An object listener to respond to timer events.
     */
    private ITimerListener theTimerListener;

    /**
     * Timers
     */
    private Timer theTimer;
    private Timer theCapfRetryTimer; 

    /**
     * Created on first use by setCertificate or retryCapf and shared by both timers, so their
     * events reach theTimerListener through the message queue; dispose removes it.
     */
    private ITimerListener.Proxy theTimerProxy;
    /**
     * Message queue manager
     */
    private MessageQueueManager queueManager = null;
    /**
     * CAPF status, end reason and certificate value
     */
    private int status;
    private int reason;
    private int value;
    /**
     * Reason given to the last successful setCertificate; timerFired uses it to decide whether a
     * no-action end still needs a hard reset, then resets it to 0.
     */
    private int lastCapfStartReason = 0;
    /**
     * 0 means the start used IPv4 with no usable IPv6; 1 means IPv4 was chosen although IPv6 is
     * available, so one switch to IPv6 is still allowed; 2 means IPv6 is in use or the switch is
     * done.
     */
    private int CAPFviaIPv6 = 0;

    /**
     * Arguments of the last extended start, kept so the retry timer can repeat the same call; set
     * only when DeviceOtherCapabilities.isSynSecd() is true.
     */
    private CapfCache capfCache; 

    /**
     * Initialize the property to use the message queue manager passed 
     * in.
     *
     * @param queueManager a message queue manager.
     */
    public void setMessageQueueManager(MessageQueueManager queueManager) 
    {
        this.queueManager = queueManager;
    }

    /**
     * Arms the retry timer with a counter of CAPF_RETRY_COUNT + 1, held as its user data; when the
     * timer already exists, the counter is reset and the interval restarted rather than creating a
     * second timer.
     */
    void retryCapf()
    {
        if ( theTimerProxy == null )
        {
            theTimerProxy = (ITimerListener.Proxy) (Object)
                queueManager.createProxy( new ITimerListener.Dispatcher( 
                            theTimerListener ), 
                        ITimerListener.FAMILY );
        }
        if( theCapfRetryTimer == null )
        {
           theCapfRetryTimer = new Timer(theTimerProxy, CAPF_RETRY_INTERVAL, 
                 4, new Integer(CAPF_RETRY_COUNT + 1), CAPF_RETRY_TIMER);
        }
        else
        {
           theCapfRetryTimer.setUserData(new Integer(CAPF_RETRY_COUNT + 1));
           theCapfRetryTimer.setInterval(CAPF_RETRY_INTERVAL)  ;
        }
    }
    /**
     * Initialize the property.
     */
    public void initialize()
    {
        // A single listener serves both timers and tells them apart by identity; the status and
        // reason it acts on are loaded from the native layer at the start of each firing.
        theTimerListener = new ITimerListener()
        {
            /**
             * Method to handle a timer event.
             */
            public void timerFired(Timer timer)
            {
            	getLastStatus();
            	// Status-timer branch: each known end reason cancels polling, and any other reason
            	// leaves the timer running so the next firing polls again.
            	if( timer.equals(theTimer)){
            		switch ( reason ) {
            		case 0: // CAPF_END_NO_ACTION
                        if (TraceDefaults.checkLevel(Level.DEBUG))
                            TraceDefaults.traceInterface.debug(getClass().getName(),"?", "--- CAPF_END_NO_ACTION ---");
                        CapfProperty capfProperty = (CapfProperty)SystemManager.getPropertyManager().getProperty( "device.settings.capf" );
                        // Clears the stored CAPF settings before the status message is saved and
                        // the timer is cancelled.
                        capfProperty.clear();

                        ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue("LSC: " + getStatus());							
                        if (TraceDefaults.checkLevel(Level.CRIT))
                            TraceDefaults.traceInterface.crit(getClass().getName(),"?", "LSC: " + getStatus());                        										
                        timer.cancel();
                        // Runs after cancel so the value is read again from the native certificate
                        // info instead of staying PENDING.
                        updateCertificateValue();
                        if (TraceDefaults.checkLevel(Level.DEBUG))
                            TraceDefaults.traceInterface.debug(getClass().getName(),"?", "CAPF_END_NO_ACTION, hard reset  LSC: " + getStatus());
            			// Only start reasons 4 and 3 lead to a hard reset on this end reason; the
            			// stored reason is cleared first.
            			if (lastCapfStartReason == 4 ||
            				lastCapfStartReason == 3)
            			{
            				setLastReason(0);
                            if (TraceDefaults.checkLevel(Level.DEBUG))
                                TraceDefaults.traceInterface.debug(getClass().getName(),"?", "hard reset  lastCapfStartReason: " + lastCapfStartReason );
                            ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).hardResetRequest();                             
            			}
                        break;
            		case 1: // CAPF_END_CERT_UPDATE
                        if (TraceDefaults.checkLevel(Level.DEBUG))
                            TraceDefaults.traceInterface.debug(getClass().getName(),"?", "--- CAPF_END_CERT_UPDATE ---");
                        (((CapfProperty)SystemManager.getPropertyManager().getProperty( "device.settings.capf" ))).clear();
                        // Cancelling before getStatus is called matters here: with reason 1,
                        // getStatus returns text only once the status timer has stopped.
                        timer.cancel();
                        updateCertificateValue();
	                    ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue("LSC: " + getStatus());							
                        if (TraceDefaults.checkLevel(Level.INFO))
                            TraceDefaults.traceInterface.info(getClass().getName(),"?", "LSC: " + getStatus());  						
                        if (TraceDefaults.checkLevel(Level.DEBUG))
                            TraceDefaults.traceInterface.debug(getClass().getName(),"?","CAPF_END_CERT_UPDATE, hard reset  LSC: " + getStatus() );
                        ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).hardResetRequest();                             
            			setLastReason(0);
                        break;
            		// Unlike the other two end reasons, this one keeps the CAPF settings and does
            		// not request a reset.
            		case 2: // CAPF_END_UNEXPECTED
                        ( (StatusProperty) SystemManager.getPropertyManager().getProperty(  "device.settings.status.messages") ).persistValue("LSC: " + getStatus());							
                        if (TraceDefaults.checkLevel(Level.CRIT))
                            TraceDefaults.traceInterface.crit(getClass().getName(),"?", "LSC: " + getStatus());                        										
                        timer.cancel();	
                        updateCertificateValue();
                        if (TraceDefaults.checkLevel(Level.DEBUG))
                            TraceDefaults.traceInterface.debug(getClass().getName(),"?", " CAPF_END_UNEXPECTED, LSC: " + getStatus());
            			break;
                    default:
                        break;
            		}
                    // Notifies listeners after every status-timer firing, including those that
                    // only keep polling.
                    setPropertyChanged();         	
            	}
            	else if( timer.equals(theCapfRetryTimer) )
            	{ 
            	   // The user data is the remaining retry count; it is lowered before any attempt,
            	   // so a counter of 4 gives attempts with retry 4, 3, 2 and 1, and the firing
            	   // with 0 cancels the timer.
            	   int retry = ((Integer)timer.getUserData()).intValue();
            	   timer.setUserData(new Integer(retry - 1)); 
                   if (TraceDefaults.checkLevel(Level.DEBUG))
            	      TraceDefaults.traceInterface.debug(getClass().getName(),"?", "theCapfRetryTimer, retry=" + retry);
                   // Retries happen only while the native status is 3 and a cached start exists;
                   // any other status, or a spent counter, ends the retry timer.
                   if (status == 3 &&
                       capfCache != null &&  retry >= 1) 
                   {
            	       // On the last IPv4 attempt, when IPv6 is available, the cached address
            	       // becomes the IPv6 one and the counter is set to 5 (overwriting the 0 just
            	       // stored), so five more firings follow; CAPFviaIPv6 becomes 2, so this
            	       // switch happens at most once.
            	       if( retry == 1 && CAPFviaIPv6 == 1)
            	       {
                          //switch to the IPv6 address and restart the retry count
                          CAPFviaIPv6 = 2; 
                          capfCache.ipAddress =  ((CapfProperty)SystemManager.getPropertyManager().getProperty( "device.settings.capf" )).getIPv6Address();
                          timer.setUserData(new Integer(5)); 
                          if (TraceDefaults.checkLevel(Level.DEBUG))
                             TraceDefaults.traceInterface.debug(getClass().getName(),"?", " theCapfRetryTimer, start try IPv6");
            	       }
                       int errCode = 1; 
            	       // Repeats the start with the cached arguments; errCode's initial value is
            	       // always overwritten by this call.
            	       if( (errCode = NativeSecurity.startCapfExt(capfCache.ipAddress,capfCache.port, capfCache.capfMode,capfCache.authString,capfCache.reason)) != 0)
                       {
        			       // A failed restart sets status 14 and returns without restarting the
        			       // status timer.
        			       status = 14;
                           setPropertyChanged(); 
                           if (TraceDefaults.checkLevel(Level.WARN))
                               TraceDefaults.traceInterface.warn(getClass().getName(),"?", "RETURNING Can't start capf! Capf status is " + status + "---");
                           return;
            		    } 

                        // A successful retry restarts status polling, so updateCertificateValue
                        // then reports PENDING.
                        if (theTimer == null)
                            theTimer = new Timer(theTimerProxy, STATUS_UPDATE, STATUS_UPDATE_TIMER);
                        else
                            theTimer.setInterval(STATUS_UPDATE);
                        updateCertificateValue();
                   }
                   else{
                       if (TraceDefaults.checkLevel(Level.DEBUG))
          	              TraceDefaults.traceInterface.debug(getClass().getName(),"?", "status=[" + status + "], retry=[" + retry + "], cancel theCapfRetryTimer");
                       theCapfRetryTimer.cancel();  
                   }
            	}

            }

            public void timerCanceled( Timer timer )
            {
            }

        };
        // The listener is built first so that a later setCertificate can wrap it in the proxy;
        // with no status timer yet, the first value comes from the native certificate info or
        // falls back to NOT_INSTALLED.
        super.initialize();
        updateCertificateValue();
    }

    /**
     * Method to release the resources allocated by the property.
     */
    public void dispose()
    {
        // Only the status timer is cancelled here; the proxy is then removed from the queue
        // manager, which must have been set.
        if ( theTimer != null )
        {
            theTimer.cancel();
        }

        queueManager.removeProxy( theTimerProxy );

        super.dispose();
    }

    public String toString()
    {
        return toString(true);
    }

    /**
     * @param doLocalization Whether to do localization on the value string or not.
     */
    public String toString(boolean doLocalization)
    {
        // Values other than the three states leave the string empty.
        String valueString = "";
        switch( getCertificateValue() )
        {
        case INSTALLED:
            valueString =  doLocalization ? PhraseTags.getPhraseText( PhraseTags.INSTALLED )
                : "Installed";
            break;
        case NOT_INSTALLED:
            valueString =  doLocalization ? PhraseTags.getPhraseText( PhraseTags.NOT_INSTALLED )
                : "Not installed";
            break;
        case PENDING:
            valueString =  doLocalization ? PhraseTags.getPhraseText( PhraseTags.PENDING )
                : "Pending";
            break;
        }
        return valueString;
    }

    /**
     * The property does not read any attributes from the input.
     */
    public void readAttributes(DataInput input) throws EOFException, IOException
    {
    }

    /**
     * The property does not write any attributes to the output.
     */
    public void writeAttributes(DataOutput output) throws IOException
    {
    }
    /**
     * Get Certificate Value
     */
    public int getCertificateValue()
    {
        return value;
    }

    /**
     * Update Certificate Value
     */
    private void updateCertificateValue()
    {
       // Stays -1 when the value is PENDING or NOT_INSTALLED, which is what the trace below then
       // shows.
       int certType = -1;
        // if the timer is running, use PENDING.  Otherwise update
        // to what has been set in the NativeSecurity class.
        if (theTimer != null && theTimer.getIsRunning())
        {
            value = PENDING;
        }
        else if( getName().equals( "device.settings.security.lscinstalled" ) )
        {
           certType = CERT_TYPE_LSC;	
           value = NativeSecurity.getCertInfo( certType );
        }
        else if( getName().equals( "device.settings.security.micinstalled" ) )
        {
            certType = CERT_TYPE_MIC;
            value = NativeSecurity.getCertInfo( certType );
        }
        else
        {
            value = NOT_INSTALLED;
        }
        if (TraceDefaults.checkLevel(Level.INFO))            
            TraceDefaults.traceInterface.info(getClass().getName(),"?","Cert Type is " + certType + " ---");
    }


     /**
     * setCertificate
     */
    public void setCertificate(String authorizationString)
    {
        // Starts enrollment with authMode 1 and reason 1.
        setCertificate(1, authorizationString, 1);
    }

    /**
     * setCertificate
     */
    public void setCertificate(int authMode, String authorizationString, int theReason)
    {
        int mStartCapf;
        CapfProperty capfProperty;
        IpStacksStateProperty ipState;
        String ipAddress = "";
        capfProperty = (CapfProperty)SystemManager.getPropertyManager().getProperty( "device.settings.capf" );
        // Only "null" or "****" goes into the trace, so the authorization string itself is never
        // written there.
        String authValue = authorizationString;
        if( authValue == null ) 
           authValue = "null";
        else
           authValue = "****";
        if (TraceDefaults.checkLevel(Level.NOTICE))            
            TraceDefaults.traceInterface.notice(getClass().getName(),"?","CertificateProperty.setCertificate() authMode=" + CapfProperty.getAuthModeString(authMode) + " authorizationString=" + authValue +
                                                " theReason=" + CapfProperty.getReasonString(theReason) );  
                                      
        if (DeviceOtherCapabilities.isSynSecd())
        {
            ipState = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty( 
                                      "device.settings.network.ipstacksstate" );
                                              
            // IPv6 is used only when an IPv6 address is configured, the IPv6 stack is valid and
            // the IP mode is 1; with IPv6 available but another mode, IPv4 is tried first and
            // CAPFviaIPv6 is set to 1, so the retry timer may switch later.
            if( capfProperty.getIPv6Address().length() > 0  && ipState.isIPv6Valid())
            {
                  CAPFviaIPv6 = 2;                  	
                  if( capfProperty.getIpMode() == 1 )
                      ipAddress = capfProperty.getIPv6Address();
                  else
                  { 
                     CAPFviaIPv6 = 1; 
                     ipAddress = capfProperty.getIPv4Address();
                  }
            }
            else
            {
               ipAddress = capfProperty.getIPv4Address();
               CAPFviaIPv6 = 0;
            }

            if (TraceDefaults.checkLevel(Level.DEBUG))
              TraceDefaults.traceInterface.debug(getClass().getName(),"?"," start capf: serverAddress=[" + ipAddress + 
                "], ipMode=[" + capfProperty.getIpMode() + 
                "], isIPv4Valid = [" + ipState.isIPv4Valid() + 
                "], isIPv6Valid = [" + ipState.isIPv6Valid() + "]");        
            // The cache is filled even if this start fails, but a failure returns before any timer
            // is armed.
            mStartCapf = NativeSecurity.startCapfExt(ipAddress,capfProperty.getPort(), authMode,authorizationString,theReason);  
            capfCache = new CapfCache(ipAddress,capfProperty.getPort(), authMode,authorizationString,theReason);  
        }
        else
            mStartCapf = NativeSecurity.startCapf(authMode,authorizationString,theReason);

        // A non-zero start result sets status 14, notifies listeners and returns; no timer is
        // armed and the last reason is kept.
        if (mStartCapf != 0)
        {
            status = 14;
            setPropertyChanged(); 
            if (TraceDefaults.checkLevel(Level.WARN))
                TraceDefaults.traceInterface.warn(getClass().getName(),"?", "RETURNING Can't start capf! Capf status is " + status + "---");
            return;
        }
       
        // save the reason so we can take some action when the capf process is stopped
        setLastReason(theReason);

        // The proxy and status timer are created on first use and restarted on later calls, so
        // repeated calls reuse one timer each.
        if ( theTimerProxy == null )
        {
            theTimerProxy = (ITimerListener.Proxy) (Object)
                queueManager.createProxy( new ITimerListener.Dispatcher( 
                            theTimerListener ), 
                        ITimerListener.FAMILY );
        }
        if( theTimer == null )
        {
           theTimer = new Timer(theTimerProxy, STATUS_UPDATE, STATUS_UPDATE_TIMER);
        }
        else
        {
           theTimer.setInterval(STATUS_UPDATE);
        }
        // The status timer is running now, so the value becomes PENDING.
        updateCertificateValue();
        // Polls once at once on the caller's thread; if the native layer already reports an end
        // reason, the status timer is cancelled here.
        theTimerListener.timerFired(theTimer); 
        // Armed last, after the proxy exists; retryCapf creates the proxy itself only if it is
        // still null.
        retryCapf();
    }

    private void setLastReason(int theReason)
    {
        if (TraceDefaults.checkLevel(Level.INFO))            
           TraceDefaults.traceInterface.info(getClass().getName(),"?",
        	   "Setting Last CAPF Reason to " + theReason);  
    	lastCapfStartReason = theReason;
    }

    private void getLastStatus()
    {
    	// Copies status and reason from one status object, so both fields come from the same
    	// snapshot.
    	CapfStatusObject statObj = CapfStatusObject.getStatus();
        status = statObj.status;
        reason = statObj.reason;
    }
    /**
     * getStatus
     */
    public String getStatus()
    {
        String statusValue = "";
        // With reason 1, text is given only after the status timer has stopped: 16 or 17 give
        // INSTALLED, 18 NOT_INSTALLED, 15 UPDATED, and any other status an empty string.
        if ( reason == 1)
        {
            if (!theTimer.getIsRunning() ) 
            {
                if (  status == 16 ||
                		status == 17)
                {
                    statusValue = PhraseTags.getPhraseText( PhraseTags.INSTALLED );
                }
                else if (status == 18)
                {
        	        statusValue = PhraseTags.getPhraseText( PhraseTags.NOT_INSTALLED );
                }        	

                if (status == 15)
        	        statusValue = PhraseTags.getPhraseText( PhraseTags.UPDATED );
            }
            
        }
        else
        {
        	// Status 14, which this class sets when a start fails, shares a phrase id with 6, 12
        	// and any unlisted status.
        	switch (status)
            {
                case 2:
                    statusValue = PhraseTags.getPhraseText( 720 );
                    break;
                case 3:
                    statusValue = PhraseTags.getPhraseText( PhraseTags.CONNECTION_FAILED );
                    break;
                case 5:
                    statusValue = PhraseTags.getPhraseText( PhraseTags.AUTHORIZATION_REQUEST );
                    break;
                case 6:
                case 12:
                case 14:
                    statusValue = PhraseTags.getPhraseText( 724 );
                    break;
                case 7:
                    statusValue = PhraseTags.getPhraseText( PhraseTags.GENERATING_KEYS );
                    break;
                case 8:
                    statusValue = PhraseTags.getPhraseText( PhraseTags.KEY_GENERATION_FAILED );
                    break;
                case 9:
                    statusValue = PhraseTags.getPhraseText( PhraseTags.PROCESSING );
                    break;
                case 10:
                    statusValue = PhraseTags.getPhraseText( PhraseTags.RETRY_CAPF );
                    break;
                case 11:
                    statusValue = PhraseTags.getPhraseText( PhraseTags.OPERATION_CANCELLED );
                    break;
                case 13:
                    statusValue = PhraseTags.getPhraseText( PhraseTags.TIMEOUT );
                    break;
                default:
                    statusValue = PhraseTags.getPhraseText( 724 );
                    break;
            }
        }	
        return statusValue;
    }
     /**
     * cancelCertificate
     */
    public void cancelCertificate()
    {
        // Only the native call is made; the timers stop through timerFired when the native layer
        // reports an end reason or a status other than 3.
        NativeSecurity.cancelCapf();
    }

    /**
     * Get the class version number.
     *
     * @return The class version number.
     */
    public int getClassVersion()
    {
        return 1;
    }
    /**
     * Mutable holder of the last start arguments; the retry path changes ipAddress in place when
     * it switches to IPv6.
     */
    private class CapfCache
    {
       String ipAddress;
       int port;
       int capfMode;
       String authString;
       int reason;

       CapfCache(String ip, int pt, int mode,String auth,  int rsn)
       {
          ipAddress = ip;
          port = pt;
          capfMode = mode;
          authString = auth;
          reason = rsn;
       }

    }


}
