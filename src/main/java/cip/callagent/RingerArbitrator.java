/*
 * Arbitrates one shared ringer among phone lines. startRing and stopRing keep a queue of per-line
 * ring requests, and kickStartRing plays the queue head once the ringer resource reservation is
 * granted, asks for the reservation otherwise, and withdraws that request when the queue empties.
 * Ringer completions and reservation grants and revokes arrive through message-queue proxies that
 * initialize creates, so initialize must run after construction and before any ring call. Each
 * queue walk and change holds the ringReqList lock, which also guards pendingStopCompletions and
 * the shared iterator. Listeners hear ringStarted and ringStopped with the request's userData plus
 * one.
 */
package cip.callagent;

import cip.cfg.PropertyNames;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaRingerRequestListener;
import cip.mmgr.MediaRingerRequest;
import cip.props.IPropertyListener;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.sys.IResourceListener;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.MessageQueueManager;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

final class RingerArbitrator implements RingControlIF, IRingerArbitratorListener.Source {
    
    /**
     * Passed to stopRing to clear every queued line and also stop whatever ringer the media
     * manager reports active.
     */
    static final int ALL_LINES = 0;
    
    /**
     * One queue entry: the line it rings for and the media request that plays it; lookups by line
     * take the first match in queue order.
     */
    private final class RingRequest {
        int line;
        MediaRingerRequest ringerRequest;
        /**
         * Releases the media request and, if this entry was the one sounding as
         * audibleRingRequest, clears that field so kickStartRing stops treating it as playing;
         * removing the entry from ringReqList is left to the caller.
         */
        public void dispose() {
            if (ringerRequest != null) {
                ringerRequest.dispose();
            } 
            if ((audibleRingRequest != null) &&
            (audibleRingRequest.ringerRequest == ringerRequest)) {
                audibleRingRequest = null;
            }
        }
    } 
    
    
    private IPropertyListener thePropertyListener;
    private PropertyManagerServices thePropertyManager;
    /**
     * Ring catalogue and per-line ring choice, reloaded by updateRingInfo; a line is mapped
     * through theLineRingProperty to an entry of theRingsProperty, and a null result means the
     * line has no ring to play.
     */
    private RingListProperty theRingsProperty;
    private LineRingProperty theLineRingProperty;

    private IMediaRingerRequestListener theRingerCompleteListener;
    /**
     * Queue of RingRequest entries in arrival order; the head is the line that owns the ringer.
     * Its monitor is the lock for the queue, ringIterator, pendingStopCompletions and the
     * decisions in kickStartRing.
     */
    private List ringReqList;
    /**
     * Single iterator reused by every scan; each scan resets it first and runs only while holding
     * the ringReqList lock, because two interleaved scans would move each other's position.
     */
    private ListIterator ringIterator;

    /**
     * Created lazily by kickStartRing from the ringer resource; while it is null, arbitration does
     * nothing and requests just wait in the queue.
     */
    private ResourceReservation ringerReservation = null;
    private IResourceListener reservationListener;
    /**
     * Dispatcher and proxy pairs built in initialize: reservationListenerProxy carries grant and
     * revoke events to reservationListener, and reservationProxy carries ringer completions to
     * theRingerCompleteListener and is handed to each new MediaRingerRequest.
     */
    IResourceListener.Dispatcher reservationListenerDispatcher;
    IResourceListener.Proxy reservationListenerProxy;
    IMediaRingerRequestListener.Dispatcher reservationDispatcher;
    IMediaRingerRequestListener.Proxy reservationProxy;
    /**
     * The count is not tied to a particular request, so whichever completion arrives next while it
     * is positive consumes one unit.
     */
    private int pendingStopCompletions = 0;
    /**
     * Holds IRingerArbitratorListener registrations, keyed by that interface's class, which is
     * resolved on first use.
     */
    private final ListenerManager listenerManager =
    new ListenerManager(ringerArbitratorListenerClass == null ? (ringerArbitratorListenerClass = classForName("cip.callagent.IRingerArbitratorListener")) : ringerArbitratorListenerClass);
    private MessageQueueManager messageQueueManager;
    /**
     * Entry behind the head that kickStartRing started because the head's ringer was active but
     * not audible; null when no such entry is playing.
     */
    private RingRequest audibleRingRequest;
    /**
     * Fetched from CallAgent in initialize and used only by ringerCompleted, which calls
     * kickstartRinger on it after dropping a finished entry.
     */
    private IRingerArbitrator theRingArbitratorInterface;
    
    /**
     * Only builds the queue, its iterator and the three listener objects; no proxies exist and no
     * properties are loaded until initialize runs.
     */
    RingerArbitrator() {
        
        ringReqList = new DoublyLinkedList();
        ringIterator = ringReqList.listIterator();
        thePropertyManager = SystemManager.getPropertyManager();
        
        // Reloads both ring properties whenever either of them changes; additions and removals are
        // ignored.
        thePropertyListener = new IPropertyListener() {
            
            public void propertyChanged(cip.props.Property property) {
                String propertyName = property.getName();
                
                if (propertyName.equals(PropertyNames.RING_LINES) || propertyName.equals(PropertyNames.RING_INFO)) {
                    updateRingInfo();
                }
            }
            
            public void propertyRemoved(cip.props.Property property) {
            }
            
            public void propertyAdded(cip.props.Property property) {
            }
        };
        
        theRingerCompleteListener = new IMediaRingerRequestListener() {
            public void ringerCompleted(MediaRingerRequest mediaRingerRequest) {
                
                if(TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.toString(), " ringerCompleted ", "thread=" + Thread.currentThread());
                }

                
                // pendingStopCompletions is counted up under the queue lock before each deliberate
                // stopRinger during an update, removal or revoke, so each completion caused by such
                // a stop is swallowed once here instead of removing the queue entry.
                boolean suppressed;
                synchronized (ringReqList) {
                    suppressed = pendingStopCompletions > 0;
                    if (suppressed) {
                        pendingStopCompletions--;
                    }
                }
                // A completion that no deliberate stop accounts for means the ringer finished on
                // its own, so the stop is reported, that line's entry is dropped and arbitration
                // is handed on.
                if (!suppressed) {
                    notifyListeners(false, mediaRingerRequest.userData + 1);
                    stopRemoveAddUpdateRequestQueue(mediaRingerRequest.userData);
                    // dispose already clears the field when the entry is found and removed; this
                    // check also covers a completion whose entry is no longer queued.
                    if ((audibleRingRequest != null) &&
                    (audibleRingRequest.ringerRequest == mediaRingerRequest)) {
                        audibleRingRequest = null;
                    }
                    theRingArbitratorInterface.kickstartRinger();
                    
                }
                if(TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(this.toString(),"ringerCompleted","finished");

            } 
        }; 
        
        reservationListener = new IResourceListener() {
            
            public void resourceAdded(ResourceReservation reservation, Resource resource) {
            }
            
            public void resourceRemoved(ResourceReservation reservation, Resource resource) {
            }
            
            // Events for any other reservation are ignored; on this one's grant, arbitration
            // re-runs and can start the head's ringer.
            public void reservationGranted(ResourceReservation reservation, Resource resource) {
                if(TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug("RingerArbitrator.IResourceListener", "reservationGranted", "enter");
                }

                
                if (reservation.equals(ringerReservation)) {
                    kickStartRing();
                }
                if(TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug("RingerArbitrator.IResourceListener", "reservationGranted", "return");
                }
                
            }
            
            public void reservationRevoked(ResourceReservation reservation, Resource resource, boolean propagate) {
                if(TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug("RingerArbitrator.IResourceListener", "reservationRevoked", "enter");
                }

                
                if (reservation.equals(ringerReservation)) {
                    if(TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug("RingerArbitrator.IResourceListener", "reservationRevoked", "before enter synchronized");
                    }
                    // On revoke, the head ringer and any audible ringer behind it are stopped
                    // under the queue lock, each stop counted so its completion keeps the entry
                    // queued; then the reservation is yielded and arbitration re-run, which with a
                    // non-empty queue asks for the ringer again.
                    synchronized(ringReqList) {
                        if(TraceDefaults.checkLevel(Level.DEBUG)) {
                            TraceDefaults.traceInterface.debug("RingerArbitrator.IResourceListener", "reservationRevoked", "enter synchronized");
                        }

                        RingRequest ringRequest = (RingRequest)ringReqList.getFirst();

                        if (ringRequest != null) {
                            if(TraceDefaults.checkLevel(Level.DEBUG)) {
                                TraceDefaults.traceInterface.debug("RingerArbitrator.IResourceListener", "reservationRevoked", "ringRequest != null");
                            }

                            // An idle head is neither stopped nor counted, since counting a stop
                            // that produces no completion would swallow a later real one.
                            if (ringRequest.ringerRequest.ringerActive) {
                                pendingStopCompletions++;
                                ringRequest.ringerRequest.stopRinger();
                            }
                        }
                        if ((audibleRingRequest != null) &&
                        (audibleRingRequest != ringRequest) &&
                        audibleRingRequest.ringerRequest.ringerActive) {
                            pendingStopCompletions++;
                            audibleRingRequest.ringerRequest.stopRinger();
                        }
                    }
                    ringerReservation.yield();
                    kickStartRing();
                }
                if(TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.info("RingerArbitrator.IResourceListener", "reservationRevoked", "return synchronized");
                    TraceDefaults.traceInterface.info("RingerArbitrator.IResourceListener", "reservationRevoked", "return");
                }
            } 
        }; 
    }
    
    
    
    /**
     * Must run once before startRing, stopRing or dispose: it creates the proxies that new
     * requests and the reservation report through, registers for the ring properties and loads
     * them. A PropertyException while registering is only logged, and the properties are still
     * loaded below.
     */
    public void initialize(MessageQueueManager messageQueueManager) {
        this.messageQueueManager = messageQueueManager;

        reservationDispatcher = new IMediaRingerRequestListener.Dispatcher(theRingerCompleteListener);
        reservationProxy = (IMediaRingerRequestListener.Proxy)
            messageQueueManager.createProxy(reservationDispatcher, IMediaRingerRequestListener.FAMILY);

        reservationListenerDispatcher = new IResourceListener.Dispatcher(reservationListener);
        reservationListenerProxy = (IResourceListener.Proxy)
            messageQueueManager.createProxy(reservationListenerDispatcher, IResourceListener.FAMILY);
        try {
            SystemManager.getPropertyManager().addListener(thePropertyListener, PropertyNames.RING_LINES);
            SystemManager.getPropertyManager().addListener(thePropertyListener, PropertyNames.RING_INFO);
        } catch (PropertyException e) {
            if(TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.error(this.toString(),"?",
            e.getMessage());
        }

        
        
        theRingArbitratorInterface =
        CallAgent.getInstance().getRingerArbitrator();
        
        // Loads the ring properties now, because addUpdateRequestQueue dereferences them on every
        // startRing and the property listener fires only on later changes.
        updateRingInfo();
    }
    
    
    
    /**
     * Clears every line first; the kickStartRing at the end of stopRing then withdraws the
     * reservation request on the empty queue before the reservation itself is disposed, followed
     * by the completion proxy and the property registrations.
     */
    public void dispose() {
        stopRing(ALL_LINES);

        
        if (ringerReservation != null) {
            ringerReservation.dispose();
        }
        
        messageQueueManager.removeProxy(reservationProxy);
        
        try {
            SystemManager.getPropertyManager().removeListener(thePropertyListener, PropertyNames.RING_LINES);
            SystemManager.getPropertyManager().removeListener(thePropertyListener, PropertyNames.RING_INFO);
        } catch (PropertyException e) {
            if(TraceDefaults.checkLevel(Level.INFO)) TraceDefaults.traceInterface.info(this.toString(),"?",
            e.getMessage());
        }
    }
    
    
    /**
     * Returns -1 when the line has no ring configured, so nothing was queued, and 0 when the line
     * was added, updated or already matched; arbitration runs in every case, so a waiting head can
     * still start.
     */
    public int startRing(int line, int ringNumber, int ringDuration) {
        
        int ret = addUpdateRequestQueue(line, ringNumber, ringDuration, false);
        
        kickStartRing();
        return ret;
    }
    
    
    
    
    /**
     * For one line, returns 0 if its entry was found and removed and -1 if the line was not
     * queued; ALL_LINES returns 0. Either way kickStartRing then passes the ringer to the new head
     * or, with an empty queue, withdraws the reservation request.
     */
    public int stopRing(int line) {
        RingRequest ringRequest = null;
        int ret = 0;
        if(TraceDefaults.checkLevel(Level.DEBUG)) 
          TraceDefaults.traceInterface.debug("RingerArbitrator","stopRing","enter,line=" + line);
        
        
        // Any exception while looking up the media manager or stopping its ringer is logged at
        // debug level, and the queue is still cleared below.
        if (line == ALL_LINES) {
            try {
                Service mediaManagerService =
                SystemManager.getService(mediaManagerClass == null ? (mediaManagerClass = classForName("cip.mmgr.IMediaManager")) : mediaManagerClass);
                
                if ((mediaManagerService != null)) {
                    IMediaManager mediaManager =
                    (IMediaManager) mediaManagerService.getInterface(mediaManagerClass == null ? (mediaManagerClass = classForName("cip.mmgr.IMediaManager")) : mediaManagerClass);
                    
                    if (mediaManager != null) {
                        MediaRingerRequest currentRinger = mediaManager.getActiveRinger();
                        
                        if (currentRinger != null) {
                            if (TraceDefaults.checkLevel(Level.INFO)) {
                                TraceDefaults.traceInterface.info(this.toString(), "stopRing", "Current ringer " + currentRinger);
                            }                      
                            
                            
                            currentRinger.stopRinger();
                        } 
                    } 
                } 
            } catch (Exception e) {
                if(TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.toString(), "stopRing", "Caught exception " + e);
                }
            }
            
            if(TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug("RingerArbitrator", "stopRing", "before enter synchronized");
            }
            synchronized(ringReqList) { 
                if(TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug("RingerArbitrator", "stopRing", "enter synchornized");
                }
                ringIterator.resetToBeginning();
                
                // Each entry goes through the same stop, count, dispose and remove path that a
                // single-line stop uses.
                while(ringIterator.hasNext()) {
                    ringRequest = (RingRequest) ringIterator.next();
                    stopRemoveAddUpdateRequestQueue(ringRequest.line);
                } 
            }
            if(TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug("RingerArbitrator", "stopRing", "leave synchronized");
            }
            
        } else {
            
            ret = stopRemoveAddUpdateRequestQueue(line);
        } 
        
        kickStartRing();
        if(TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("RingerArbitrator", "stopRing", "return");
        }
        
        return ret;
    }
    
    /**
     * Refreshes the request's ringer number and file from the current ring properties, which may
     * have changed since it was queued, then starts it and reports ringStarted. Returns false
     * without starting when the line no longer maps to a ring; only the audible path in
     * kickStartRing checks the result.
     */
    private boolean prepareRingForPlay(RingRequest ringRequest) {
        
        
        RingListProperty.Ring lrp = theRingsProperty.getValue(
        theLineRingProperty.get(ringRequest.ringerRequest.userData));
        
        if (lrp != null) {
            ringRequest.ringerRequest.ringerNumber = lrp.ringNameToRingNumber(lrp.getDisplayName());
            ringRequest.ringerRequest.ringerFileName = lrp.getActualFilename();
            ringRequest.ringerRequest.startRinger();
            
            notifyListeners(true, ringRequest.ringerRequest.userData + 1);
            return true;
        }
        return false;
    }		
    
    
    
    
    /**
     * Decides what sounds next. With an idle head and no audible entry sounding, it starts the
     * head if the reservation is granted and otherwise requests it, and the grant callback then
     * re-runs this method. With the head active but not audible and the reservation granted, it
     * plays the first audible entry behind the head. An empty queue withdraws the reservation
     * request.
     */
    protected void kickStartRing() {
        
        // The reservation is created on first need; if the resource lookup returns null, this call
        // does nothing with the queue and the next call retries.
        if (ringerReservation == null) {
            Resource ringerRes = SystemManager.getResource("mediamanager.ringer.resource");
            if (ringerRes != null) {
                ringerReservation = ringerRes.createReservation(
                                reservationListenerProxy, 11);
            }
        } 
        
        if(TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("RingerArbitrator", "kickStartRing", "enter");
        }

        if (ringerReservation != null) {
            if(TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug("RingerArbitrator", "kickStartRing", "before enter synchronized");
            }

            synchronized (ringReqList) {
                if(TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug("RingerArbitrator", "kickStartRing", "enter synchronized");
                }
                
                RingRequest ringRequest = (RingRequest)ringReqList.getFirst();
                if(TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug("RingerArbitrator", "kickStartRing", "ringRequest=" + ringRequest);
                }

                if (ringRequest != null) {
                    
                    // An idle head waits while an audible entry behind it is still sounding, and
                    // only starts once that entry's ringer has stopped.
                    if (ringRequest.ringerRequest.ringerActive == false) {
                        if ((audibleRingRequest == null) ||
                        (audibleRingRequest.ringerRequest.ringerActive == false)) {
                            
                            if(TraceDefaults.checkLevel(Level.DEBUG)) {
                                TraceDefaults.traceInterface.debug("RingerArbitrator", "kickStartRing", "ringerReservation.isGranted()=" + ringerReservation.isGranted());
                            }
                            if (ringerReservation.isGranted()) { 
                                prepareRingForPlay(ringRequest);
                            } else {
                                ringerReservation.setRequested(true);
                                
                            } 
                        }
                        
                    } else {
                        
                        if (ringReqList.size() > 1) {
                            
                            
                            if ((ringRequest.ringerRequest.isRingerAudible() == false) &&
                            (ringerReservation.isGranted())) {
                                
                                // Skips the head, then takes the first later entry whose ringer is
                                // audible; entries that are not audible are passed over, and
                                // audibleRingRequest ends null when none qualifies.
                                ringIterator.resetToBeginning();
                                ringIterator.next();
                                
                                while(ringIterator.hasNext()) {
                                    audibleRingRequest = 
                                    (RingRequest)ringIterator.next();
                                    if (audibleRingRequest.ringerRequest.isRingerAudible()) {
                                        // Once the audible entry starts, the head's entry is
                                        // restarted with its own mode and type and, because
                                        // newInsert is true, a further entry for the head's line
                                        // is appended at the tail.
                                        if (prepareRingForPlay(audibleRingRequest)) {
                                            addUpdateRequestQueue(ringRequest.line,
                                                ringRequest.ringerRequest.ringMode,
                                                ringRequest.ringerRequest.ringType, true);
                                        }
                                        // Leaving the scan here matters, because
                                        // addUpdateRequestQueue has just reset the shared
                                        // iterator.
                                        break;
                                    }
                                    audibleRingRequest = null;
                                }
                            } 
                        } 
                    } 
                } else {

                    if(TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug("RingerArbitrator", "kickStartRing", "ringerReservation.setRequested(false)");
                    }

                    ringerReservation.setRequested(false);
                    
                } 
            } 
            if(TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug("RingerArbitrator", "kickStartRing", "leave synchronized");
            }
        }
        if(TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("RingerArbitrator", "kickStartRing", "return");
        }
        
    } 
    
    
    /**
     * Returns -1 without touching the queue when the line maps to no ring, and 0 otherwise.
     * ringNumber is stored as ringMode and ringDuration as ringType. An entry with the same mode
     * and type is left alone unless newInsert is true; otherwise both are replaced, and an active
     * ringer is stopped and restarted with the new ring number and file. A line not yet queued, or
     * any call with newInsert true, appends a new entry at the tail.
     */
    private int addUpdateRequestQueue(int line, int ringNumber, int ringDuration,
    boolean newInsert) {
        
        RingRequest ringRequest = null;
        
        RingListProperty.Ring lrp = theRingsProperty.getValue(
        theLineRingProperty.get(line));

        if(TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("RingerArbitrator", "addUpdateRequestQueue", "enter");
        }

        if(lrp == null) {
            return -1;
        }

        if(TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("RingerArbitrator", "addUpdateRequestQueue", "before enter synchronized");
        }
        synchronized (ringReqList) {
            if(TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug("RingerArbitrator", "addUpdateRequestQueue", "enter synchronized");
            }

            ringIterator.resetToBeginning();
            
            
            
            while (ringIterator.hasNext()) {
                ringRequest = (RingRequest) ringIterator.next();
                if (ringRequest.line == line) {
                    break;
                }
            } 
            
            // Both checks are needed: when the scan finds no match, ringRequest still holds the
            // last entry walked, or null for an empty queue.
            if (ringRequest != null && ringRequest.line == line) {
                
                
                // Example: startRing(3, 1, 2) issued twice returns 0 here the second time and
                // leaves a playing ringer untouched.
                if ((ringRequest.ringerRequest.ringMode == ringNumber) &&
                (ringRequest.ringerRequest.ringType == ringDuration) &&
                (newInsert == false)) {
                    
                    return 0;
                    
                }
                
                if (ringRequest.ringerRequest.ringerActive) {
                    
                    // Counted before stopRinger so the resulting completion does not remove this
                    // entry, which is restarted just below with the new settings.
                    pendingStopCompletions++;
                    
                    ringRequest.ringerRequest.stopRinger();
                    
                    
                    ringRequest.ringerRequest.ringMode = ringNumber;
                    ringRequest.ringerRequest.ringType = ringDuration;
                    ringRequest.ringerRequest.ringerNumber = lrp.ringNameToRingNumber(lrp.getDisplayName());
                    ringRequest.ringerRequest.ringerFileName = lrp.getActualFilename();
                    
                    ringRequest.ringerRequest.startRinger();	
                    
                } else { 
                    
                    
                    // An idle entry keeps its old ring number and file; prepareRingForPlay
                    // refreshes them when it starts the entry.
                    ringRequest.ringerRequest.ringMode = ringNumber;
                    ringRequest.ringerRequest.ringType = ringDuration;
                    
                    
                } 
                
                if (newInsert == false) {
                    return 0;
                }
            } 
            
            // The new request reports its completion through reservationProxy, so it arrives in
            // theRingerCompleteListener.
            ringRequest = new RingRequest();
            ringRequest.line = line;
            ringRequest.ringerRequest =
            new MediaRingerRequest(reservationProxy, ringNumber,
                ringDuration,
                lrp.ringNameToRingNumber(lrp.getDisplayName()),
                lrp.getActualFilename(), line);
            ringReqList.add(ringRequest);
            if(TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug("RingerArbitrator", "addUpdateRequestQueue", "ringReqList.add");
            }
        } 
        if(TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("RingerArbitrator", "addUpdateRequestQueue", "return 0");
        }
        return 0;
    }
    
    /**
     * Removes the first entry for the line, stopping its ringer first if it is active and counting
     * that stop so the completion it causes is swallowed. Returns 0 when an entry was removed and
     * -1 when the line was not queued; re-running arbitration is left to the caller.
     */
    private int stopRemoveAddUpdateRequestQueue(int line) {
        RingRequest ringRequest = null;
        
        if(TraceDefaults.checkLevel(Level.DEBUG)) 
          TraceDefaults.traceInterface.debug("RingerArbitrator", "stopRemoveAddUpdateRequestQueue", "enter");
        
        synchronized (ringReqList) {
            
            if(TraceDefaults.checkLevel(Level.DEBUG)) 
              TraceDefaults.traceInterface.debug("RingerArbitrator", "stopRemoveAddUpdateRequestQueue", "enter synchronized");
            
            ringIterator.resetToBeginning();
            
            while (ringIterator.hasNext()) {
                ringRequest = (RingRequest) ringIterator.next();
                if (ringRequest.line == line) {
                    break;
                }
            } 
            // Same guard against the last walked entry as in addUpdateRequestQueue.
            if (ringRequest != null && ringRequest.line == line) {
                
                if (ringRequest.ringerRequest.ringerActive) {
                    pendingStopCompletions++;
                    
                    ringRequest.ringerRequest.stopRinger();
                }
                // dispose runs before removal so audibleRingRequest is cleared if this entry was
                // the one playing behind the head.
                ringRequest.dispose();
                ringReqList.remove(ringRequest);

                if(TraceDefaults.checkLevel(Level.DEBUG)) 
                  TraceDefaults.traceInterface.debug("RingerArbitrator", "stopRemoveAddUpdateRequestQueue", "return 0");
                return 0;
            }
            if(TraceDefaults.checkLevel(Level.DEBUG)) 
              TraceDefaults.traceInterface.debug("RingerArbitrator", "stopRemoveAddUpdateRequestQueue", "return -1");
            return -1;
        }
    }	
    
    /**
     * On a PropertyException the message is logged, and a field whose fetch did not complete keeps
     * its previous value.
     */
    private void updateRingInfo() {
        try {
            theRingsProperty = (RingListProperty)thePropertyManager.getProperty(PropertyNames.RING_INFO);
            theLineRingProperty = (LineRingProperty)thePropertyManager.getProperty(PropertyNames.RING_LINES);
        } catch (PropertyException e) {
            if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.toString(), "?", e.getMessage());
            }
        }
    }	


    /* IRingerArbitratorListener.Source methods
     *
     */
    /**
     * Adds the passed in <code>IRingerArbitratorListener</code> to this
     * IRingerArbitrator.  Causes the passed in <code>IRingerArbitratorListener</code>
     * to be notified of later IRingerArbitrator events.
     *
     * @param listener The listener of ringer events for this ringer arbitrator
     * @see  IRingerArbitratorListener
     */
    public void addListener(IRingerArbitratorListener listener) {
        listenerManager.add(listener, ringerArbitratorListenerClass == null ? (ringerArbitratorListenerClass = classForName("cip.callagent.IRingerArbitratorListener")) : ringerArbitratorListenerClass);
    }

    /**
     * Removes the passed in <code>IRingerArbitratorListener</code> from this
     * IRingerArbitrator.  If the <code>IRingerArbitratorListener</code> was not
     * a listener, then this method has no effect.
     *
     * @param listener The listener of ringer events to be removed.
     * @see  IRingerArbitratorListener
     */
    public void removeListener(IRingerArbitratorListener listener) {
        listenerManager.remove(listener, ringerArbitratorListenerClass == null ? (ringerArbitratorListenerClass = classForName("cip.callagent.IRingerArbitratorListener")) : ringerArbitratorListenerClass);
    }

    /**
     * Generic registration path: only the IRingerArbitratorListener class is accepted, and any
     * other interface class is ignored.
     */
    public void addListener(Interface i, Class ifaceClass) {
        if (ifaceClass.equals(ringerArbitratorListenerClass == null ? (ringerArbitratorListenerClass = classForName("cip.callagent.IRingerArbitratorListener")) : ringerArbitratorListenerClass)) addListener((IRingerArbitratorListener) i);
    }

    /**
     * Mirrors the generic add, so removals for any other interface class are ignored.
     */
    public void removeListener(Interface i, Class ifaceClass) {
        if (ifaceClass.equals(ringerArbitratorListenerClass == null ? (ringerArbitratorListenerClass = classForName("cip.callagent.IRingerArbitratorListener")) : ringerArbitratorListenerClass)) removeListener((IRingerArbitratorListener) i);
    }

    /**
     * Calls ringStarted or ringStopped on each registered listener in the order the manager
     * returns them, skipping null slots; callers pass a line number that is already incremented.
     */
    private void notifyListeners(boolean started, int line) {
	Interface[] listeners = listenerManager.getListeners(ringerArbitratorListenerClass == null ? (ringerArbitratorListenerClass = classForName("cip.callagent.IRingerArbitratorListener")) : ringerArbitratorListenerClass);
	for (int i = 0; i < listeners.length; i++){
	    IRingerArbitratorListener listener = (IRingerArbitratorListener)listeners[i];
	    if (listener != null){
		if (started)
    	            listener.ringStarted(line);
 		else
		    listener.ringStopped(line);
	    }
	}
    }
    /**
     * Turns a missing class into a NoClassDefFoundError with the lookup failure as its cause, so
     * callers need no checked-exception handling; callers cache the result in the static fields
     * below.
     */
    static Class classForName(String s) {
	try {
	    return Class.forName(s);
	}
	catch(ClassNotFoundException ex) {
	    throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
	}
    }
    // Lazily resolved class objects, filled in on first use
    static Class ringerArbitratorListenerClass, mediaManagerClass;

}
