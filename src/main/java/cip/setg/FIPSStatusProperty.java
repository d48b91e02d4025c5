package cip.setg;

import cip.app.State;
import cip.logger.Level;
import cip.props.IntegerProperty;

import java.util.HashMap;

/**
 * The FIPSStatus Property.
 */
public final class FIPSStatusProperty extends IntegerProperty
{
	public static final String PROPERTY_NAME = "device.settings.config.fipsstatus";
	private static final int PROPERTY_VERSION = 1;
	
	public static final int NONE = 0;
	public static final int SUCCESS = 1;
	public static final int INPROGRESS = 2;
	public static final int FAIL = 3;
	
	public final static State STATE_NONE = State.createState();
	public final static State STATE_SUCCESS = State.createState();
	public final static State STATE_INPROGRESS = State.createState();
	public final static State STATE_FAIL = State.createState();
	
	private static HashMap processStatus = new HashMap();
	
		
	/**
	 * Public Constructor
	 */	
	public FIPSStatusProperty()
    {
		setValue(0);
    }

	/**
	 * Public Constructor taking the FIPSStatus
	 */
	public FIPSStatusProperty(int i)
	{
		setValue(i);
		
	}
	/**
	 * Gets the version for this class.
	 */

	public int getClassVersion()
	{
		return PROPERTY_VERSION;
	}

	public void setFIPSProcessStatus(String processName, int st)
	{
		if (TraceDefaults.checkLevel(Level.INFO))
		{
			TraceDefaults.traceInterface.info(getClass().getName(),
											  "?", 
											  "ProcessName=" + processName + ", status=" + st + 
											  ", device status=" + getValue());
		}
		
		// Unknown status codes count as NONE.
		State status = mapToState(st);
		
		//track the most recent status of each process
		if (!processStatus.containsKey(processName) || processStatus.get(processName) != status)
		{
			processStatus.put(processName, status);
		}

		//now figure out which is highest precedence, need to check in this order
		//since if one process reports fail, everything reports fail and if one process is in progress, 
		//we dont want to show success
		
		if (processStatus.containsValue(STATE_FAIL))
		{
			setValue(FAIL);
		}
		else if (processStatus.containsValue(STATE_INPROGRESS))
		{
			setValue(INPROGRESS);
		}
		else if (processStatus.containsValue(STATE_SUCCESS))
		{
			setValue(SUCCESS);
		}
		else if (processStatus.containsValue(STATE_NONE))
		{
			setValue(NONE);
		}
		
	}

	private static State mapToState(int i)
	{
		switch(i)
		{
		case NONE:
			return STATE_NONE;
			
		case SUCCESS:
			return STATE_SUCCESS;
			
		case INPROGRESS:
			return STATE_INPROGRESS;
			
		case FAIL:
			return STATE_FAIL;
		}
		
		return STATE_NONE;
	}
	
	public String toString()
	{
		switch(getValue())
		{
		case NONE:
			return "NONE";
			
		case SUCCESS:
			return "SUCCESS";
			
		case INPROGRESS:
			return "INPROGRESS";
			
		case FAIL:
			return "FAIL";
		}
		return "UNKOWN";			
	}
}
