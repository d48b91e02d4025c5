package cip.vvm.applayer;

/**
 * 
 * Special user indicating that the page size was exceeded
 * during the last lookup.
 */
public class RecipientPageSizeExceededUser extends User
{
	public RecipientPageSizeExceededUser()
	{
		// The id must be non-null, so an empty string stands in; the other fields stay null and
		// their getters return "".
		super( "", null, null, null ); 
	}
}
