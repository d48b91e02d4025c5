/*
 * Keeps track of the lines and calls reported through the VIEO interface and the CTI service, and
 * passes call actions on to the CTI service or to the matching Call objects. initialize wraps this
 * object in two message-queue proxies, one for VIEO events and one for CTI events, so those events
 * reach it through the queue rather than by direct calls; dispose undoes both registrations. Lines
 * are held in one Hashtable keyed by an Integer line id, and calls in another keyed by the Integer
 * value of their CallHandle. initialize has to run before makeCall or dispose, because only
 * initialize sets ctiService.
 */
package cip.vieo;

import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.CallInfo;
import cip.callagent.ICti;
import cip.callagent.ICtiListener;
import cip.callagent.LineProperty;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Listens to the VIEO interface and the CTI service and
 * keeps track of the lines and calls. <BR><BR>
 * 
 *
 */
final class VieoProxy
    implements IVieoListener,ICtiListener

{
   
    /** VIEO interface */
    private final IVieo vieoInterface;
    
    /**
     * Proxy made in initialize that delivers VIEO events to this object through the queue; it is
     * kept so dispose can unsubscribe it and remove it from the queue manager.
     */
    private InterfaceProxy vieoListenerProxy;
    /**
     * Proxy made in initialize that delivers CTI events to this object; dispose unregisters it
     * from ctiService and then removes it from the queue manager.
     */
    private InterfaceProxy ctiEventProxy;
    /**
     * Looked up from the SystemManager in initialize, so it stays null until then.
     */
    private ICti ctiService;
    
    /** reference to the system message queue manager */
    private MessageQueueManager messageQueueManager;
    
    /** Overview reference */
    private final Overview overview;

    /** Lines by line id */
    private final Hashtable lineTable = new Hashtable();
    /**
     * Calls keyed by new Integer(CallHandle.getValue()); Integer keys compare by value, so a fresh
     * Integer built from the same handle value finds the stored entry.
     */
    private final Hashtable callTable = new Hashtable();
    
    /**
     * Set to true only after the overview has been enabled, and cleared before the overview is
     * disabled.
     */
    protected boolean vieoEnabled = false;
    
    /**
     * Constructs a new VieoProxy object
     *
     * @param   o    Vieo overview
     * @param   vi   IVieo interface
     * @param   mqm  message queue manager
     */
    public VieoProxy(Overview o,IVieo vi,MessageQueueManager mqm)
    {
        overview         = o;
        vieoInterface    = vi;
        messageQueueManager = mqm;
        
        if(TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(this.getClass().getName(),"?","Vieo Proxy created");

    }
    
    /**
     * The overview is enabled before the flag is set; disable reverses this order.
     */
    public void enable()
    {
        overview.enable();
        
        vieoEnabled = true;
    }
    
    public void disable()
    {
        vieoEnabled = false;
        overview.disable();
    }
    
    /**
     * Dials only when the line id is already in lineTable, and ignores unknown ids. The whole
     * number goes to the CTI service in one callEnbloc call.
     */
    public void makeCall(int lineId, String number )
    {
        Line l = getLine(new Integer(lineId));
        
        if(l!= null)
        {
            ctiService.callEnbloc(lineId,number);
        }
    }
    
    public  void callStatus(CtiResultCodes resultCode,CallInfo callInfo,CallControlState callControlState,String phoneNumber)
    {
        if(resultCode == CtiResultCodes.OK || resultCode == CtiResultCodes.BUSY || resultCode == CtiResultCodes.ERROR)
        {
        }
    }
    
    /**
     * Handles that are not in callTable are ignored. The Call stays in the table; removeCall takes
     * it out.
     */
    public void endCall(CallHandle ch)
    {
        Call c = getCall(ch);
        if(c!=null)
            c.end();
        
        
    }
    
    /**
     * Asks the matching Call to answer; unknown handles do nothing.
     */
    public void answerCall(CallHandle ch)
    {
        Call c = getCall(ch);
        if(c!=null)
            c.answer();
        else
            return;
    }
   
    
    /**
     * Each listener is wrapped in its family's Dispatcher and turned into a queue proxy by the
     * message queue manager. The proxy, not this object, is what gets subscribed or registered, so
     * events arrive through this module's queue.
     */
    protected void initialize()
    {
        vieoListenerProxy = messageQueueManager.createProxy(new IVieoListener.Dispatcher(this),IVieoListener.FAMILY);
        vieoInterface.subscribe((IVieoListener.Proxy)vieoListenerProxy);
        
       ctiEventProxy = messageQueueManager.createProxy(new ICtiListener.Dispatcher(this),ICtiListener.FAMILY);
       ctiService = (ICti)SystemManager.getService(ICti.class).getInterface(ICti.class);
       ctiService.register((ICtiListener.Proxy)ctiEventProxy);
        
    }
    
    /**
     * Only empties the tables and does not call dispose on the lines or calls (cleanUp does that).
     * Each proxy is unsubscribed or unregistered before it is removed from the queue manager.
     */
    protected void dispose()
    {
        callTable.clear();
        lineTable.clear();
        
        vieoInterface.unsubscribe((IVieoListener.Proxy)vieoListenerProxy);
        messageQueueManager.removeProxy(vieoListenerProxy);
        ctiService.unregister((ICtiListener.Proxy)ctiEventProxy);
        messageQueueManager.removeProxy(ctiEventProxy);        
    }

    /**
     * Disposes all lines and calls
     * by calling their individual dispose methods
     * and clears both lists
     *
     */
    protected void cleanUp()
    {
        Line ln;
        Call c;
        

        // All lines are disposed first, then all calls, and null entries are skipped.
        Enumeration e = lineTable.elements();

        // iterate through the list of lines
        while (e.hasMoreElements())
        {
            ln = (Line)e.nextElement();

            if(ln!=null)
                ln.dispose();
        }

        Enumeration en = callTable.elements();
        while (en.hasMoreElements())
        {
            c = (Call)en.nextElement();
            if(c!=null)
                c.dispose();
        }
        
        // Both tables are emptied only after both loops have finished, so neither table changes
        // while it is being enumerated.
        lineTable.clear();
        callTable.clear();

    }
    
    //*************************************************************************
    //                         LINE METHODS
    //*************************************************************************

    /**
     * Adds a line to the line list
     */
    protected void addLine(Integer lineId, Line ln)
    {
        // The line is initialized before it goes into the table. Putting a second line under an id
        // that is already present replaces the old entry without disposing it.
        ln.initialize();
        lineTable.put(lineId, ln);
    }

    /**
     * The line is taken out of the table before it is disposed; unknown ids are ignored.
     */
    public void removeLine(Integer lineId) 
    {
        Line l = getLine(lineId);
        if(l!=null)
        {
            lineTable.remove(lineId);
            l.dispose();              
        }
    }
    
    /**
     * Returns null for an id that is not in the table; makeCall and removeLine rely on this to
     * ignore unknown lines.
     */
    Line getLine(Integer lineId)
    {
        if(lineTable.containsKey(lineId))
            return (Line)lineTable.get(lineId);
        else
            return null;
    }
    
    //*************************************************************************
    //                         CALL METHODS
    //*************************************************************************

    /**
     * Adds a call to the call list
     */
    protected  void addCall(CallHandle ch,Call c)
    {
        // Keyed by the handle's int value, so getCall and removeCall can find the call again with
        // any CallHandle that has the same value.
        callTable.put(new Integer(ch.getValue()),c);
        
    }
    
    /**
     * Takes the call out of the table without calling dispose on it.
     */
    public void removeCall(CallHandle ch)
    {
        if(getCall(ch) != null)
            callTable.remove(new Integer(ch.getValue()));
    }
    
    
    private Call getCall(CallHandle ch)
    {
        if(callTable.containsKey(new Integer(ch.getValue())))
            return (Call)callTable.get(new Integer(ch.getValue()));
        else
            return null;
    }
   
    private IPropertyListener thePropertyListener = 
        new IPropertyListener()
        {

            public void propertyAdded(Property property)
            {
            }

            public void propertyRemoved(Property property)
            {
            }

            public void propertyChanged(Property property)
            {
                LineProperty lp = (LineProperty)property;
            }
            
        };

}
