package cip.embracecc;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Static setup runs once when the class loads: it looks up the trace services and registers the
 * category and its commands.
 */
class TraceDefaults
{
    /**
     * Shared by every listener below; whichever last receives setLevel decides what checkLevel
     * lets through.
     */
    private static Level level = Level.DEBUG;
    
    /** Access to TraceManager - central point for registration */
    final static Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    /**
     * The static block needs traceManager, so it must be set first; static fields initialise in
     * textual order, ahead of the static block.
     */
    final static ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
    /** Access to ITrace - central point for traces */
    final static Service traceService = SystemManager.getService(ITrace.class);
    final static ITrace tr = (ITrace) traceService.getInterface(ITrace.class);

    final static String TRACE_NAME = "cip.embracecc";
    final static String TRACE_DISPLAYNAME = "EMBRACECC";
    final static String TRACE_TOOLTIP = "";

    /** 
     * Category. Used for a new registration at TraceManager.
     **/
    final static Category category = 
        new Category(TRACE_NAME,
                     "debug",
                     TRACE_DISPLAYNAME,
                     TRACE_TOOLTIP);
    
    /**
     * Registered as commands, not as a category; each has a listener whose userRequest returns an
     * empty string.
     */
    final static Category category_resetsoft = 
    	new Category(TRACE_NAME,
    				 "reset",
    				 "soft",
    				 "",
    				 "",
    				 "");

    final static Category category_resethard = 
    	new Category(TRACE_NAME,
    				 "reset",
    				 "hard",
    				 "",
    				 "",
    				 "");

    final static String BT_REGISTER = "bt register";
    /**
     * The level is read once at class load, so this category keeps the initial DEBUG text even
     * after the level changes.
     */
    final static Category show_register = 
    	new Category(TRACE_NAME,
    				 "show",
    				 BT_REGISTER,
    				 "",
    				 level.toString(),
    				 "");

    final static String BT_ANSWERCALL = "bt answer";
    final static Category answercall_register = 
    	new Category(TRACE_NAME,
    				 "show",
    				 BT_ANSWERCALL,
    				 "",
    				 level.toString(),
    				 "");

    final static String BT_ENDCALL = "bt end";
    final static Category endcall_register = 
    	new Category(TRACE_NAME,
    				 "show",
    				 BT_ENDCALL,
    				 "",
    				 level.toString(),
    				 "");

    /**
     * Listener to be called by TraceManager whenever level is changed
     * by "SET" command.
     */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF()
    {
        /** 
         * On the fly callback to change trace level.
         * 
         * @param newLevel 
         */
        public void setLevel(Level newLevel)
        {
            level = newLevel;
        }
        
        /** 
         * Other commands can be implemented here. 
         * 
         * @param userRequest The command request
         * 
         */
        public String userRequest(String userRequest)
        {
            // Returns null, where the command listeners below return an empty string.
            return null;
        }
    };

    static TraceCmdListenerIF listener_resetsoft = new TraceCmdListenerIF()
    {
        public void setLevel(Level level)
        {
        }
        public String userRequest(String userRequest)
        {
            return "";
        }
    };

    static TraceCmdListenerIF listener_resethard = new TraceCmdListenerIF()
    {
        public void setLevel(Level level)
        {
        }
        public String userRequest(String userRequest)
        {
            
            return "";
        }
    };

    static TraceCmdListenerIF listener_register = new TraceCmdListenerIF()
    {
        public void setLevel(Level newLevel)
        {
            level = newLevel;
        }
        
        public String userRequest(String userRequest)
        {
            return "";
        }
    };

    static TraceCmdListenerIF listener_answercall = new TraceCmdListenerIF()
    {
        public void setLevel(Level newLevel)
        {
            level = newLevel;
        }
        
        public String userRequest(String userRequest)
        {
        	String retVal = "";
        	try 
        	{
        		// Only a string literal is assigned here, so the catch below does not fire for
        		// this body.
        		retVal = "HfuAppAnswerCallCmd!!";
        	}
        	catch (RuntimeException rt)
        	{
        		if(checkLevel(Level.ERROR))
        		{
        			tr.printStackTrace(rt);
        		}
        	}

        	return retVal;
        }
    };
       
    static TraceCmdListenerIF listener_endcall = new TraceCmdListenerIF()
    {
        public void setLevel(Level newLevel)
        {
            level = newLevel;
        }
        
        public String userRequest(String userRequest)
        {
        	String retVal = "";
        	try 
        	{
        		retVal = "HfuAppEndCallCmd!!";
        	}
        	catch (RuntimeException rt)
        	{
        		if(checkLevel(Level.ERROR))
        		{
        			tr.printStackTrace(rt);
        		}
        	}

            return retVal;
        }
    };
        
    /** 
     * Add the category and the commands to TraceManager.
     */
    static
    {
        // The category is registered before the commands that share its TRACE_NAME.
        traceManager.registerCategory(category,listener);
    	traceManager.registerCmd(category_resetsoft,listener_resetsoft);
    	traceManager.registerCmd(category_resethard,listener_resethard);
    	traceManager.registerCmd( show_register, listener_register );
    	traceManager.registerCmd( answercall_register, listener_answercall);
    	traceManager.registerCmd( endcall_register, listener_endcall);
    }
    
    /** 
     * Integrated logic to show/hide traces<br>
     * Maybe if someone want to use levels there <br>
     * *not* based on Levels but on Categories? This could be implemented here then
     * 
     * @param pvdName Name of provider to decide if trace should be hidden or not
     * 
     * @return Yes or no if the trace should be written to TraceManager  
     */
    static boolean decide(String pvdName)
    {

        
        // Every provider name is accepted; pvdName is not read.
        return true;
        
    }
    
    /** 
     * Integrated logic to show/hide traces on level Base<br>
     * 
     * @param levelIn Level to show or hide
     * 
     * @return true, if trace should be shown<br>
     *           false, if trace should be hidden<br>
     */
    static boolean checkLevel(Level levelIn)
    {
        // A trace passes only when its level is at least the current shared level.
        if (levelIn.isGreaterOrEqual(level))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

}
