package cip.contacts;

/**
 * Interface between Qt and Java for the contacts search.
 */

public interface QtContactsListener
{

    /**
     * Updates the number that will be dialed and the name of the selected contact.
     * 
     * @param aDialString the number to dial.
     * @param aName the name of the selected contact.
     */

    public void setDialStringAndName(String aDialString, String aName);


    /**
     * Sets the softkeys as defined by the given state.
     * 
     * @param aState the softkey set, as defined by {@link ContactsSoftKeys}.
     */

    public void updateSoftkeys(int aState);


    /**
     * Method to dial a number.
     * 
     * @param aDialString the number to dial.
     */

    public void dialFromContactsList(String aDialString);




}
