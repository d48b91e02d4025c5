/*
 * Keeps one shared, eagerly created status record for the CAPF client (active address, state code
 * and end reason) together with the codes those fields use. setValue overwrites the shared
 * record's fields, and getStatus queries the native status and returns that same record.
 * capfSessionInProgress sorts a state code into in-progress or not, naming the code in traces
 * through a private lookup.
 */
package cip.sec;

import cip.logger.Level;

// CAPF states
public class CapfStatusObject
{
   // High-level CAPF states.
   static final int  CAPF_ST_UNKNOWN       = -1;
   static final  int  CAPF_ST_NONE           = 0;
   static final  int  CAPF_ST_STARTED        = 1;
   static final  int  CAPF_ST_CONNECTING     = 2;  
   static final  int  CAPF_ST_CONN_FAILED    = 3;  
   static final  int  CAPF_ST_CONNECTED      = 4;
   static final  int  CAPF_ST_AUTH           = 5;  
   static final  int  CAPF_ST_AUTH_FAILED    = 6;
   static final  int  CAPF_ST_KEYGEN         = 7;
   static final int  CAPF_ST_KEYGEN_FAILED  = 8;
   static final int  CAPF_ST_PROCESSING     = 9;
   static final int  CAPF_ST_RETRY_WAIT     = 10;
   static final  int  CAPF_ST_CANCELLED=11;
   static final int  CAPF_ST_ABORTED=12;
   static final int  CAPF_ST_TIMEOUT=13;
   static final int  CAPF_ST_FAILED=14;
   static final int  CAPF_ST_SUCCESS=15;
   static final int  CAPF_ST_LSC_INSTALLED=16;
   static final int  CAPF_ST_LSC_UPDATED=17;
   static final int  CAPF_ST_LSC_DELETED=18;

   /**
    * Counts the codes 0 to 18; CAPF_ST_UNKNOWN (-1) is outside this range.
    */
   static final int  CAPF_ST_MAX = 19; // max. number of values up to CAPF_ST_LSC_DELETED
   
   /**
    * End reasons carried in the reason field, where CAPF_END_NA is the starting value.
    */
   static final int  CAPF_END_NA             = -1;
   static final int  CAPF_END_NO_ACTION      = 0;
   static final int  CAPF_END_CERT_UPDATE    = 1;
   static final int  CAPF_END_UNEXPECTED     = 2;
   
   
   /**
    * CAPF status object.
    */
   public String activeAddress  = ""; 
   public int    status         = CAPF_ST_NONE;      // actual CAPF state
   public int    reason         = CAPF_END_NA;       // optional additional information on the state
   
   
   /**
    * Created once at class load and never replaced, so every caller of getStatus holds the same
    * object.
    */
   private static CapfStatusObject theInstance = new CapfStatusObject();
   
   private CapfStatusObject()
   {
   }
   
   /**
    * Assigns data to the shared status object.
    */
   static public void setValue(String activeAddress, int status, int reason)
   {
      if (TraceDefaults.checkLevel(Level.DEBUG))
         TraceDefaults.traceInterface.debug("CapfStatusObject", "?",
                                            "activeAddr=[" + activeAddress + "], status=[" + status + "], reason=[" + reason + "]");
      
      // The fields of the one shared object are overwritten, so a reference returned earlier by
      // getStatus shows the new values.
      theInstance.activeAddress = activeAddress;
      theInstance.status = status;
      theInstance.reason = reason;
   }

   // queries the native layer and returns the shared status object
   static public CapfStatusObject getStatus()
   {
      // A nonzero native result is only logged. The shared object is returned either way, and its
      // fields change only through setValue.
      if (NativeSecurity.getCapfStatus() != 0)
      {
         if (TraceDefaults.checkLevel(Level.WARN))
            TraceDefaults.traceInterface.warn("CapfStatusObject", "?",
                                              "SECD library failed when trying to get CAPF status!");
      }
      
      return theInstance;
   }   
   
   // check if a CAPF session is currently being processed
   // theCapfStatus is expected to be CAPF client status, either
   // directly fetched from the native layer or already cached somewhere
   static public boolean capfSessionInProgress(int theCapfStatus)
   {
      boolean isInProgress = false;
      
      // Seven codes count as in progress. NONE, UNKNOWN, the *_FAILED codes, codes 11 to 18 and
      // any other value do not, so CAPF_ST_AUTH (5) gives true and CAPF_ST_AUTH_FAILED (6) gives
      // false.
      switch (theCapfStatus)
      {
         case CAPF_ST_STARTED:
         case CAPF_ST_CONNECTING:
         case CAPF_ST_CONNECTED:
         case CAPF_ST_AUTH:
         case CAPF_ST_KEYGEN:
         case CAPF_ST_PROCESSING:
         case CAPF_ST_RETRY_WAIT:
            isInProgress = true;
            break;            
      }
      
      if (TraceDefaults.checkLevel(Level.DEBUG))
         TraceDefaults.traceInterface.debug("CapfStatusObject", "?",
                                            "capfSessionInProgress, theStatus=" + getStatus(theCapfStatus) + "(" + theCapfStatus + ")" + ", result=" + isInProgress);
      return isInProgress;
   }
   
   
   
   /**
    * Gives a trace name for a code. Codes without a case, such as CAPF_ST_CONNECTING (2) or
    * CAPF_ST_AUTH (5), get the default text.
    */
   static private String getStatus(int aValue)
   {
      switch (aValue)
      {
         case CAPF_ST_UNKNOWN: return "CAPF_ST_UNKNOWN";
         case CAPF_ST_NONE: return "CAPF_ST_NONE";
         case CAPF_ST_STARTED: return "CAPF_ST_STARTED";
         case CAPF_ST_CONN_FAILED: return "CAPF_ST_CONN_FAILED";
         case CAPF_ST_CONNECTED: return "CAPF_ST_CONNECTED";
         case CAPF_ST_KEYGEN: return "CAPF_ST_KEYGEN";
         case CAPF_ST_PROCESSING: return "CAPF_ST_PROCESSING";
         case CAPF_ST_RETRY_WAIT: return "CAPF_ST_RETRY_WAIT";
         case CAPF_ST_CANCELLED: return "CAPF_ST_CANCELLED";
         case CAPF_ST_ABORTED: return "CAPF_ST_ABORTED";
         case CAPF_ST_TIMEOUT: return "CAPF_ST_TIMEOUT";
         case CAPF_ST_SUCCESS: return "CAPF_ST_SUCCESS";
         default: return "UNKOWN";
      }
   }
}
