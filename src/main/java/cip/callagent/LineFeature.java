/*
 * Per-line data for a registered line, kept in a private MyData object stored as the Feature's
 * data and reached through casts of getData(). Status queries go to the Feature's manager cast to
 * Line and return false or 0 when there is none. setLineActive instead uses the Line stored in
 * MyData. Button presses pass to an optional listener, which copy() carries over to the new
 * instance.
 */
package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;

/******************************************************************************************
 * The LineFeature class contains per-registered-line data and gives access to the
 * Line object it belongs to.
 ******************************************************************************************/
public final class LineFeature extends Feature
{

    public static final Integer LINE_FEATURE_ID = new Integer(0);

    private IFeatureListener listener = null;

    /**
     * Instance, position and line type are fixed at construction; the other fields can be changed
     * through the package-level setters.
     */
    private static final class MyData
    {
		private final int instance;
		private final int position;
        private String dn;
		private String fullyQualifiedDn;
		/**
		 * Forwarding numbers start as empty strings rather than null.
		 */
		private String callForwardAllNumber = "";
		private String callForwardBusyNumber = "";
		private String callForwardNoAnsNumber = "";
        /**
         * Starts as the NULL_CALL_INFO sentinel, so getTopCall returns it until setTopCall is
         * called.
         */
        private CallInfo topCall = CallInfo.NULL_CALL_INFO;

        /**
         * The lineData Object is applet specific data, and opaque to cip.app framework.
         */
        private Object lineData;
		private cip.callagent.Line theLine;
		private boolean registered;
		private final int lineType;

		MyData(int instance, int position, String dn, String fullyQualifiedDn, cip.callagent.Line theLine, boolean registered, int lineType)
		{
			this.instance = instance;
			this.position = position;
			this.dn = dn;
			this.fullyQualifiedDn = fullyQualifiedDn;
			this.theLine = theLine;
			this.registered = registered;
			this.lineType = lineType;
		}
	}

	/**
	 * Used only by copy() to create an empty instance that super.copy then fills.
	 */
	private LineFeature()
	{
		super();
	}

    LineFeature(String name, int instance, int position, String dn, String fullyQualifiedDn, cip.callagent.Line cc, boolean registered, int lineType)
    {
        // The feature starts in the INACTIVE call-control state, with MyData passed as its data.
        super(name, 2, true, CallControlState.INACTIVE.getId(), new MyData(instance, position, dn, fullyQualifiedDn, cc, registered, lineType));
    }

	public Feature copy()
	{
		return(copy(new LineFeature()));
	}

	protected Feature copy(Feature feature)
	{
		// The listener is set before super.copy runs, and only when the target really is a
		// LineFeature.
		if(feature instanceof LineFeature)
		{
			((LineFeature)feature).setListener(listener);
		}

		return(super.copy(feature));
	}

	public final int getInstance()
	{
		// Every accessor casts getData() to MyData, so it throws ClassCastException if the data
		// was replaced with another type.
		return(((MyData)getData()).instance);
	}

	public final int getPosition()
	{
		return(((MyData)getData()).position);
	}

    public final String getDn()
    {
        return(((MyData)getData()).dn);
    }

	public void setDn(String sDn)
	{
		((MyData)getData()).dn = sDn;
	}
	
	public void setFullyQualifiedDn(String sDn)
	{	
		((MyData)getData()).fullyQualifiedDn = sDn;
	}

	public final int getLineType()
	{
		return ((MyData)getData()).lineType;
	}
	                                   
	public final String getFullyQualifiedDn()
	{
		return(((MyData)getData()).fullyQualifiedDn);
	}

    public final CallInfo getTopCall()
    {
		return(((MyData)getData()).topCall);
	}

	final void setTopCall(CallInfo callInfo)
	{
		((MyData)getData()).topCall = callInfo;
	}

	public final String getForwardAllNumber()
	{
		return(((MyData)getData()).callForwardAllNumber);
	}

	final void setForwardAllNumber(String callForwardAllNumber)
	{
		((MyData)getData()).callForwardAllNumber = callForwardAllNumber;
	}

	public final String getForwardBusyNumber()
	{
		return(((MyData)getData()).callForwardBusyNumber);
	}

	final void setForwardBusyNumber(String callForwardBusyNumber)
	{
		((MyData)getData()).callForwardBusyNumber = callForwardBusyNumber;
	}

	public final String getForwardNoAnsNumber()
	{
		return(((MyData)getData()).callForwardNoAnsNumber);
	}

	final void setForwardNoAnsNumber(String callForwardNoAnsNumber)
	{
		((MyData)getData()).callForwardNoAnsNumber = callForwardNoAnsNumber;	
	}

    /**
     * The lineData Object is applet specific data, and opaque to cip.app framework.
     */
    public final Object getLineData()
    {
        return(((MyData)getData()).lineData);
    }

    /**
     * The lineData Object is applet specific data, and opaque to cip.app framework.
     */
    final void setLineData(Object lineData)
    {
        ((MyData)getData()).lineData = lineData;
    }

	public final boolean isRegistered()
	{
		return(((MyData)getData()).registered);
	}

	final void registered(boolean registered)
	{
		((MyData)getData()).registered = registered;
	}

	void setListener(IFeatureListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Goes through the Line held in MyData, not through getManager() as the status queries do.
	 */
	public void setLineActive(boolean lineActive){
		((MyData)getData()).theLine.setLineActive(lineActive);
	}

	/**
	 * Passes the invocation on to the listener, if one is set.
	 */
	public final void onInvoke(int buttonID)
	{
		// With no listener set, the button press is ignored.
		if(listener != null)
		{
			listener.featureInvoked(this, buttonID);
		}
	}

    /**
     * The no. of calls on hold on the Line, or 0 if there is no Line.
     */
    public final int getHeldCallCountForLine()
    {
        Line line = (Line)getManager();
        // No manager means no line, so the count is 0.
        return((line == null) ? 0 : line.getHeldCallCount());
    }
	
	public final boolean getIsConnected()
	{
		Line line = (Line)getManager();
		// Each status query below follows this pattern and returns false when there is no managing
		// Line.
		return((line == null) ? false : line.isConnected());
	}

	public final boolean getIsWhispering()
	{
		Line line = (Line)getManager();
		return((line == null) ? false : line.isWhispering());
	}	
	
	public final boolean getIsRinging()
	{
		Line line = (Line)getManager();
		return((line == null) ? false : line.isRinging());
	}
	
	public final boolean getIsReverted()
	{
		Line line = (Line)getManager();
		return((line == null) ? false : line.isReverted());
	}
	
	public final boolean getIsHoldReverted()
	{
		Line line = (Line)getManager();
		return((line == null) ? false : line.isHoldReverted());
	}
	
	public final boolean getIsParkReverted()
	{
		Line line = (Line)getManager();
		return((line == null) ? false : line.isParkReverted());
	}
	
	public final boolean getIsDialing()
	{
		Line line = (Line)getManager();
		return((line == null) ? false : line.isDialing());
	}
	
	public final boolean getIsOffHook()
	{
		Line line = (Line)getManager();
		return((line == null) ? false : line.isOffHook());
	}
	
	public final boolean getIsConfConsulted()
	{
		Line line = (Line)getManager();
		return((line == null) ? false : line.isConfConsulted());
	}
	
	public final boolean getIsTrsfConsulted()
	{
		Line line = (Line)getManager();
		return((line == null) ? false : line.isTrsfConsulted());
	}
}
