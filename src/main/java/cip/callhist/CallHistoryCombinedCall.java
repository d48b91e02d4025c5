package cip.callhist;

import java.util.List;
import java.util.Vector;

/**
 * Groups adjacent calls that match into one entry, whose first call carries the group size.
 */
public class CallHistoryCombinedCall
{

  /**
   * The call Object representing a combined Call Entry
   */
  public CallHistoryItemModel call;
  
  /**
   * The combined Calls List, the actual List containing the calls in an internal logical group
   */
  public Vector combinedCallsList = new Vector();

  /**
   * The final List containing the combinedCall Object one corresponding to each internal logical group
   */
  public Vector finalList = new Vector();

  /**
   * The implementation needs to handle grouping
   * @param callList List of calls received from the hashtable or whatever datastructure since the
   * entries are grouped according to the indexes Received, Placed, Missed
   * @return List containing the combined CallObjects, one corresponding to each internal logical group
   */
  public List createCombinedCallHistoryList(Vector callList)
  {
  	// Reset the final list if it already contains entries 
	finalList.clear();
	if (callList.isEmpty())
	{
	  return finalList;
	}
	
	// The call list will be sorted based on the index (received, placed, missed).  If a received call is made to number 2000 
	// and after some time placed call is made to number 2000.  Then the internal list contains the following order -->
    //                         received call to 2000
    //                         received call to 2000
    //                         received call to 2000
    //                         placed call to 2000
    //                         placed call to 2000
    //                         placed call to 2000

	// Since we have to group the calls containing to a single number into one call Entry, the algorithm 
	// starts from the first item, check for the grouping criteria and creates internal logical group Call Entries.

	int base = 0;

	// create the empty combined call list
	CallHistoryCombinedCall combinedCall = new CallHistoryCombinedCall();

	// initialize the base call model
	combinedCall.call = (CallHistoryItemModel)callList.get(base);
	combinedCall.combinedCallsList.add(combinedCall.call);
	//Initially it has one call in the group
	combinedCall.call.setCombinedCallCount(combinedCall.combinedCallsList.size());
	finalList.add(combinedCall);

	int index = 0;
	for (index = 1; index < callList.size();)
	{
      // Only adjacent runs group, each compared with its first call. For example, A,A,B,A gives
      // three groups of sizes 2, 1 and 1.
      if(((CallHistoryItemModel)callList.get(base)).matchGroupingCriteria((CallHistoryItemModel)callList.get(index)))
      {
		  combinedCall.combinedCallsList.add((CallHistoryItemModel)callList.get(index));
		  //Set the count to the number found so far
		  combinedCall.call.setCombinedCallCount(combinedCall.combinedCallsList.size());
		  index++; //look for the next guy
	  }
	  else
	  {
	    // The unmatched call starts a new group and becomes its base.
	    base = index;
	    index++;
	    //If it does not match the grouping criteria create a new one and Proceed.
		combinedCall = new CallHistoryCombinedCall();
		combinedCall.call = (CallHistoryItemModel)callList.get(base);
		combinedCall.combinedCallsList.add(combinedCall.call);
		//Set the count to the number found so far
		combinedCall.call.setCombinedCallCount(combinedCall.combinedCallsList.size());
		finalList.add(combinedCall);
	  }
    }
	// Returns the same reused vector, so the next call clears the result held by earlier callers.
	return finalList;
  }

}
