/*
 * Searches the server for recipients matching a string, as an extension search or not, limited by
 * maxResults, and stores the User array returned. A TooManySearchResultsException maps to its own
 * error code; other exceptions go to the inherited mapping.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.TooManySearchResultsException;
import cip.vvm.applayer.User;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * Command to search for message recipients.
 */
public class SearchRecipientsCommand extends Command {

	public static int ERROR_CODE_TOO_MANY_SEARCH_RESULTS = 161;
	String searchString;
	long maxResults;
	boolean extensionSearch;
	User [] searchResults;

	public SearchRecipientsCommand(String searchString, boolean extensionSearch, long maxResults) {
		super();
		this.searchString = searchString;
		this.extensionSearch = extensionSearch;
		this.maxResults = maxResults;
	}

	/* (non-Javadoc)
	 * @see cip.vvm.ui.serverproxy.Command#run()
	 */
	public void run() throws VMServerException {
		searchResults = VMAppFactory.getServer().searchRecipient(searchString, extensionSearch, maxResults);
	}

	public String toString() {
		int length = 0;
		// Results are null until run succeeds, so the count shown is 0 until then. Only the number
		// of results is printed, not the users.
		if (searchResults != null) {
			length = searchResults.length;
		}
		return "SearchRecipientsCommand: searchString= [" +
			searchString + "] extensionSearch= [" +
			extensionSearch + "] maxResults= [" +
			maxResults + "] num results = [" + 
			length + "]";
	}

	public int getUserErrorCode() {
		return 16;
	}

	/**
	 * @return Returns the searchResults.
	 */
	public User[] getSearchResults()
	{
		// Null before a successful run.
		return searchResults;
	}

	int getErrorCodeForException(VMServerException e) {
		if (e instanceof TooManySearchResultsException) {
			return ERROR_CODE_TOO_MANY_SEARCH_RESULTS;
		}
		return super.getErrorCodeForException(e);
	}
}
