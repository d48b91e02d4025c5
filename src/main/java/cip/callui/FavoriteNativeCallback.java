package cip.callui;

import cip.callagent.CallHistoryProperty;
import cip.callhist.CallHistoryItemModel;
import cip.comp.ListItemType;
import cip.dir.FavoriteService;
import cip.l10n.PhraseTags;
import cip.snf.BLFSubscriptionData;

import java.util.Date;

/** 
 * JNI class for Directory Favorites. 
 */
public final class FavoriteNativeCallback
{
    
    /** The classname for tracetool */
    private final static String FAV_CALLBACK_CLS = "FavoriteNativeCallback";
  
    /** 
     * Indicates if Favorites service has been initialized yet or not.
     */
    private static boolean _jniInitialized = false;
    
    /** Indicates model to add search result list entries to. */
    private static DialModel _model = null;
    
    /** Indicates LINE index value entry view is running on. */
    private static int _lineIndex = 0;
    
    /** Indicates the directory number to send call to. */
    private static String _lineDn = "";
    
      
    /**
     * Communicates back to the Java layer the result model to add the search 
     * result entries to. 
     * 
     * @param model results list model.
     */
    public static void setResultModel(DialModel model)
    {
      // The model is shared statically by every caller, and each search overwrites it before the
      // native query runs.
      _model = model; 
    }

    /**
     * Communicates back to the Java layer the line instance to add the search 
     * result entries to. 
     * 
     * @param lineIndex the target line value for favorites entries.
     */
    public static void setLineIndex(int lineIndex)
    {
      _lineIndex = lineIndex;
      return;
    }
    
    /**
     * Communicates back to the Java layer the directory number of the line
     * to add the search result entries to. 
     * 
     * @param lineDn the directory number of the line.
     */
    public static void setLineDn(String lineDn)
    {
      _lineDn = lineDn;
      return;
    }
    
    /**
     * Initializes the Favorites service. This method should be invoked only once 
     * in the application life cycle.
     *
     * @return int result of the Favorites service initialization, 0 on success.
     */
    public static synchronized int init()
    {
      int rc = 0;
      // Initialization runs only until it succeeds once; a nonzero rc leaves the flag false, so
      // the next call tries again.
      if (!_jniInitialized)
      {
          debug("init calling initJniForFavorites");
          rc = FavoriteService.initJNIForFavorites();
          if (rc == 0)
          {
              _jniInitialized = true;
          }
      }
      debug("favorites service init rc=" + rc);
      return rc;
    }
    
    /**
     * Issues a search query against favorites database and adds search result 
     * entries to the result model.
     * 
     * @param callback result model to add search result entries to.
     * 
     * @param lineIndex the target line value for favorites entries.
     * 
     * @param lineDn the directory number of the line.
     * 
     * @param search search criteria to apply.
     * 
     * @return int -1 if the Favorites service could not be initialized,
     *         otherwise the result of the Favorites search.
     */
    public static int updateModelWithFavorites(DialModel callback, int lineIndex,
                                               String lineDn, String search)
    {
        int retVal = -1;
        int startIndex = 0;
        int count = 100;

        debug("updateModelWithFavorites");
        
        // When init fails, nothing is fetched and -1 is returned.
        if (init() != 0)
        {
          err("Failed to init FavoriteService");
          return retVal;
        }
        // The model, line index and DN are stored before the query, because
        // searchCompletedCallback reads them rather than receiving them.
        setResultModel(callback);
        
        setLineIndex(lineIndex);
        
        setLineDn(lineDn);
        
        debug("updateModelWithFavorites: lineIndex=" + lineIndex + ", lineDn='" + 
              lineDn + "'");
        
        // The search asks for at most 100 entries, starting from the first one.
        retVal = FavoriteService.getFavorites(search, startIndex, count);
        return retVal;
    }
    
    /**
     * Java entry point from C Callback - searchCompletedCallback
     * 
     * @param qStr search string user has entered
     * 
     * @param numEntries number of result entries to be added.
     * 
     * @param numTotal total number of entries found for search.
     * 
     * @param fieldsPerEntry number of fields per entry in the result array.
     * 
     * @param entries string array of result entries.
     * 
     * @return int 0 if search results were processed, -1 if no model is set.
     */
    public static int searchCompletedCallback(String qStr, int numEntries, 
                                              int numTotal, 
                                              int fieldsPerEntry, String[] entries)
    {       
        boolean found = false;
        // entries is dereferenced here, before the model check, so a null array fails at this
        // line.
        debug("searchCompletedCallback: " + " qStr:'" + qStr + "' found total:" + numTotal 
              + " out of " + numEntries + ", entry length=" + entries.length);
        // Results are dropped if no model has been set yet.
        if (_model == null)
        {
            err("No model defined for callback");
            return -1;
        }
        String callingName = "";
        String userVisibleDn = "";
        String callingNumber = "";
        int activeForwarding = 0;
        int directoryType = 4;
        
        //Iterate through the Favorites list from the C callback
        for (int index = 0; index < numEntries; ++index)
        {
          debug("searchCompletedCallback: Looping thru favorites array: pos=" + 
            index + " fields start index=" + ((index)*fieldsPerEntry));
          
          // entries holds numEntries rows of fieldsPerEntry fields each, and only the first five
          // fields of a row are read. For example, with 6 fields per entry, row 2 starts at index
          // 12.
          String givenName = entries[index * fieldsPerEntry];
          String familyName = entries[(index * fieldsPerEntry) +1];
          String displayName = entries[(index * fieldsPerEntry) +2];
          String dialString = entries[(index * fieldsPerEntry) +3];
          String primaryNumber = entries[(index * fieldsPerEntry) +4];

          debug("searchCompletedCallback: DB returned: givenName=" + givenName
              + ", familyName=" + familyName + ", displayName=" + displayName 
              + ", dialString=" + dialString + ", primaryNumber=" + primaryNumber);

          // The name is chosen in this order: given plus family name, then display name, then dial
          // string, then a fixed phrase. A single empty given or family name still joins with a
          // space.
          if( (givenName.equals("") || givenName.length() == 0) && 
              (familyName.equals("") || familyName.length() == 0))
          {
            if(displayName.equals("") || displayName.length() == 0)
            {
              if(dialString.equals("") || dialString.length() == 0)
              {
                err("no dialString, so set call name so it is not blank");
                callingName = PhraseTags.getPhraseText( PhraseTags.UNKNOWN_CALLER );
              }
              else
              {
                debug("given, family and display names were empty, setting name to dial string");
                callingName = dialString;
              }             
            }
            else
            {
              debug("given and family names were empty, setting name to display name");
              callingName = displayName;
            }
          }
          else // we had a valid name, so use it
          {
            callingName = givenName + " " + familyName;
          } 
          
          // If both the dial string and the primary number are empty, userVisibleDn is "".
          if( (dialString.equals("")) || (dialString.length() == 0) )
          {
            if( (!primaryNumber.equals("")) && (primaryNumber.length() != 0) )
            {
              debug("no dial string, using primary number for Favorite number");
              userVisibleDn = primaryNumber;
            }
            else
            {
              err("No valid data for user visible DN in Favorites!");
              userVisibleDn = "";
            }
          }
          else
          {
            debug("using dial string for Favorite number");
            userVisibleDn = dialString;
          }

          BLFSubscriptionData blfSubscriptionData = new BLFSubscriptionData( userVisibleDn, userVisibleDn);
          
          CallHistoryProperty.CallHistoryItem callHistoryItem = new CallHistoryProperty.CallHistoryItem();
          callHistoryItem.setCallDisposition(3);
          callHistoryItem.setCallHistoryName(callingName);
          callHistoryItem.setDn( userVisibleDn );
          
          //Don't add now time for favorites, we don't care
          Date date = new Date(index*-1000L);
          
          CallHistoryItemModel item = new CallHistoryItemModel(
                  ListItemType.TYPE_FAVORITE, callingName, userVisibleDn, 
                  callingNumber, directoryType, date,  
                  activeForwarding, callHistoryItem, blfSubscriptionData);
          debug("searchCompletedCallback: calling appendItem..."
                + "with lineIndex=" + _lineIndex 
                +", lineDn='" + _lineDn + "'"
                +" user visible name='" + callingName + "', dialString='" + dialString + "'"
                + ", primaryNumber='" + primaryNumber + "'"
                +", user visible number='" + userVisibleDn + "'");
          
          //Model will store list of Favorites to display on the GUI
          _model.appendItemToList(item, _lineIndex, _lineDn);
          found = true;
        }
        
        // The list is refreshed only if at least one entry was appended; an empty result still
        // returns 0.
        if(found)
        {
            _model.refreshList();
        }
        
        return 0;
    }

    /**
     * Sends tailored trace messages to TraceInterface. 
     * 
     * @param message trace message.
     */
    private static void debug(String message)
    {
        TraceDefaults.traceInterface.debug(FAV_CALLBACK_CLS, "?", message);
    }

    /**
     * Sends tailored trace error messages to TraceInterface. 
     * 
     * @param message trace message.
     */
    private static void err(String message)
    {
        TraceDefaults.traceInterface.error(FAV_CALLBACK_CLS, "?", message);
    }
}
