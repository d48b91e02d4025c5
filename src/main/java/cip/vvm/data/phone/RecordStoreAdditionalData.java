/*
 * Holds the per-user preferences and server values kept alongside the login data in the device
 * layer, as a plain mutable object with a getter and setter for each field. Instances come from
 * the package-private constructor or from createInstanceWithDefaultValues. Neither validates its
 * arguments, so nulls pass straight through to the getters.
 */
package cip.vvm.data.phone;

import cip.vvm.applayer.MsgDeleteType;
import cip.vvm.applayer.SettingsDefaults;
import cip.vvm.applayer.SortOrder;

/**
 * This class represents the additional user data that has previously been
 * stored in the device layer for this user that has signed into the local phone.
 *
 */
public class RecordStoreAdditionalData
{
	private String secondaryServer;
	private String primaryServer;
	/**
	 * Voicemail server value recorded at save time. The default factory leaves it null.
	 */
	private String vmServerAppProperty;
	private SortOrder sortOrder;
	private String dialPrefix;
	private MsgDeleteType deleteType;
	private boolean promptForDeleteType;
	/**
	 * A value of -1 means no length has been set, matching what GuinnessAndTNPPhone's getters
	 * return for a missing property.
	 */
	private int maxDateStringLengthNormalFont;
	private int maxDateStringLengthBoldFont;
	/**
	 * Null when no fixed date string has been chosen.
	 */
	private String fixedDateString;

	/**
	 * Constructor
	 * @param secondaryServer
	 * @param sortOrder
	 * @param deleteType
	 * @param promptForDeleteType
	 * @param maxDateStringLengthNormalFont
	 * @param maxDateStringLengthBoldFont
	 * @param fixedDateString
	 */
	RecordStoreAdditionalData(String primaryServer, String secondaryServer, String vmServerAppProperty, SortOrder sortOrder, String dialPrefix,
			MsgDeleteType deleteType, boolean promptForDeleteType, int maxDateStringLengthNormalFont,
			int maxDateStringLengthBoldFont, String fixedDateString)
	{
		// Arguments are stored as given. Note that the parameter order differs from the field
		// order, with primaryServer passed before secondaryServer.
		this.primaryServer = primaryServer;
		this.secondaryServer = secondaryServer;
		this.vmServerAppProperty = vmServerAppProperty;
		this.sortOrder = sortOrder;
		this.dialPrefix = dialPrefix;
		this.deleteType = deleteType;
		this.promptForDeleteType = promptForDeleteType;
		this.maxDateStringLengthNormalFont = maxDateStringLengthNormalFont;
		this.maxDateStringLengthBoldFont = maxDateStringLengthBoldFont;
		this.fixedDateString = fixedDateString;
	}

	/**
	 * Create an instance with default values for all items.  This is used primarily
	 * when there is no data stored in the device layer for the current login
	 */
	public static RecordStoreAdditionalData createInstanceWithDefaultValues()
	{
		// Defaults are no servers, an empty dial prefix, the SettingsDefaults sort order and
		// delete type, prompting enabled, -1 for both date lengths, and no fixed date string.
		// Apart from the dial prefix, which GuinnessAndTNPPhone.getDialPrefix reports as null when
		// missing, these equal the values those getters fall back to.
		return new RecordStoreAdditionalData(	null,
												null,
												null,
												SettingsDefaults.SORT_ORDER,
												"",
												SettingsDefaults.DELETE_TYPE,
												true,
												-1,
												-1,
												null);
	}

	public String getSecondaryServer()
	{
		return secondaryServer;
	}
	
	public String getPrimaryServer()
	{
		return primaryServer;
	}	
	
	public String getdialPrefix()
	{
		return dialPrefix;
	}

	public SortOrder getSortOrder()
	{
		return sortOrder;
	}

	public MsgDeleteType getDeleteType()
	{
		return deleteType;
	}

	public boolean isPromptForDeleteType()
	{
		return promptForDeleteType;
	}

	public int getMaxDateStringLengthNormalFont()
	{
		return maxDateStringLengthNormalFont;
	}

	public int getMaxDateStringLengthBoldFont()
	{
		return maxDateStringLengthBoldFont;
	}

	public String getFixedDateString()
	{
		return fixedDateString;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Joins every field with " : " separators, and null fields print as "null".
		return " : secondaryServer="+secondaryServer+
		" : primaryServer="+primaryServer+
		" : vmServerAppProperty="+vmServerAppProperty+
		" : sortOrder="+getSortOrder()+
		" : dialPrefix="+dialPrefix+
		" : deleteType="+deleteType+
		" : promptForDeleteType="+promptForDeleteType+
		" : dateStringLengthNormalFont="+maxDateStringLengthNormalFont+
		" : dateStringLengthBoldFont="+maxDateStringLengthBoldFont+
		" : fixedDateString="+fixedDateString;
	}

	
	/**
	 * Setters apply no validation; any value, including null, replaces the current one.
	 */
	public void setSecondaryServer(String secondaryServer)
	{
		this.secondaryServer = secondaryServer;
	}
	
	public void setPrimaryServer(String primaryServer)
	{
		this.primaryServer = primaryServer;
	}	

	public String getVmServerAppProperty() {
		return vmServerAppProperty;
	}

	public void setVmServerAppProperty(String vmServerAppProperty) {
		this.vmServerAppProperty = vmServerAppProperty;
	}

	public void setSortOrder(SortOrder sortOrder)
	{
		this.sortOrder = sortOrder;
	}
		
	public void setDialPrefix(String dialPrefix)
	{
		this.dialPrefix = dialPrefix; 
	}

	public void setDeleteType(MsgDeleteType deleteType)
	{
		this.deleteType = deleteType;
	}

	public void setPromptForDeleteType(boolean promptForDeleteType)
	{
		this.promptForDeleteType = promptForDeleteType;
	}

	public void setMaxDateStringLengthNormalFont(int maxDateStringLengthNormalFont)
	{
		this.maxDateStringLengthNormalFont = maxDateStringLengthNormalFont;
	}

	public void setMaxDateStringLengthBoldFont(int maxDateStringLengthBoldFont)
	{
		this.maxDateStringLengthBoldFont = maxDateStringLengthBoldFont;
	}

	public void setFixedDateString(String fixedDateString)
	{
		this.fixedDateString = fixedDateString;
	}

}
