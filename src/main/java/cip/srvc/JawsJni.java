/*
 * Loads the native "jaws" library, starts its server on a separate thread and builds recent-call
 * lists for queries passed in as bytes. generateRecents decodes the query, walks missed, received
 * and placed call history in that order, turns each item into a Contact, keeps those that match
 * the query and merges them into a list ordered newest first without duplicates, then returns the
 * list encoded as bytes. The private helpers do the history lookup, matching, merging and tracing
 * for it.
 */
package cip.srvc;

import cip.callagent.CallHistoryProperty;
import cip.logger.Level;
import cip.props.Property;
import cip.util.StringTokenizer;

import com.cisco.slapi.Contact;
import com.cisco.slapi.ContactList;
import com.cisco.slapi.QueryString;

public class JawsJni
{
    /**
     * Runs once when the class is initialized, so the native methods are bound before any of them
     * is called.
     */
    static
    {
        System.loadLibrary("jaws");
    }

    /**
     * Returns at once, because runServer runs on a new thread. Each call starts another thread.
     */
    public static void initialize()
    {        
        // Create a new thread so that the JNI call doesn't block the rest of
        // the app
        new Thread(new Runnable()
                   {
                       public void run()
                       {
                           JawsJni.runServer();
                       }
                   }).start();        
    }
    
    /** 
     * Runs the service
     */
    public native static void runServer();        
    
    /**
     * Kills the service
     */
    public native static void killServer();
        
    /**
     * Maps 0, 1 and 2 to the missed, received and placed histories. Any other type, or a property
     * that is absent, gives null, which generateRecents skips.
     */
    private static CallHistoryProperty getCallHistoryProperty(int type)
    {
        CallHistoryProperty prop = null;
        switch (type)
        {
            case 0:
                prop = (CallHistoryProperty)Property.getProperty("device.calls.missed");
                break;
            case 1:
                prop = (CallHistoryProperty)Property.getProperty("device.calls.received");
                break;
            case 2:
                prop = (CallHistoryProperty)Property.getProperty("device.calls.placed");
                break;
        }
        
        return prop;
    }
    
    public static byte[] generateRecents(byte bytes[])
    {
        ContactList contactList = new ContactList();
        QueryString queryString = QueryString.fromBytes(bytes);
        
        String query = queryString.getQueryString();        
        debug("QueryString: " + query);
                
        // The type numbers here must match those in getCallHistoryProperty and the call-type
        // switch below.
        for ( int type = 0; type <= 2; type++)
        {
                        
            CallHistoryProperty prop = getCallHistoryProperty(type);
            
            if (prop == null)
            {
                continue;
            }
            
            for ( int i = 0; i < prop.getNumberCalls(); i++)
            {
                CallHistoryProperty.CallHistoryItem history = prop.getCall(i);
                
                if (history == null)
                {
                    continue;
                }
                
                String name, number, call_uri;
                // Placed calls record the called party. Missed and received calls record the
                // calling party at index 0.
                if (type == 2)
                {
                    // placed
                    name = history.getCalledPartyName();
                    number = history.getCalledPartyNumber();
                    call_uri = history.getCalledPartyUri();                
                }
                else
                {
                    // missed or received
                    name = history.getCallingPartyName(0);
                    // The alternate number is preferred, and the main number is used only when the
                    // alternate is an empty string.
                    number = history.getAlternateCallingPartyNumber(0);
                    if (number.length() == 0)
                    {
                        number = history.getCallingPartyNumber(0);
                    }
                    call_uri = history.getCallingPartyUri(0);
                }
                
                // With no URI the number becomes the dial string, so the contact can still be
                // dialed.
                if (call_uri == null || call_uri.length() == 0)
                {      
                    notice("call_uri is null, setting it to call_number");
                    call_uri = number;
                }
                
                Contact contact = new Contact();
                contact.setDisplayName(name);
                contact.setDialString(call_uri);
                contact.setPrimaryPhone(number);
                contact.setTimestamp(history.getTimestamp());
                
                // call type: 0 missed, 1 received, 2 placed
                switch (type)
                {
                    case 0:
                        contact.setCallType(Contact.MISSED);
                        break;
                    case 1:
                        contact.setCallType(Contact.INCOMING);
                        break;
                    case 2:
                        contact.setCallType(Contact.OUTGOING);
                        break;
                }
                
                // Only add to the list if there is a match with query string
                if (queryMatches(query, contact))
                {
                    addUniqueContact(contactList, contact);
                }
            }
        }
        
        return contactList.toBytes();
    }        
    
    /**
     * A contact matches on a case-insensitive prefix of its name or dial string, a case-sensitive
     * substring of its phone number, or when every space-separated query token is a
     * case-insensitive prefix of some name token. For example, "jo sm" is not a prefix of "John
     * Smith", but its tokens "jo" and "sm" match "John" and "Smith", so the contact is kept.
     */
    private static boolean queryMatches(String query, Contact contact)
    {
        // null/empty query - always match
       if (query == null || query.length() == 0)
       {
            return true;
       }
       
       // Name or number matches query
       if (contact.getDisplayName().toLowerCase().startsWith(query.toLowerCase()) ||
           contact.getDialString().toLowerCase().startsWith(query.toLowerCase()) ||
           contact.getPrimaryPhone().indexOf(query) >= 0)
       {
           return true;
       }
       
       // Name tokens match query
       StringTokenizer queryTokens = new StringTokenizer(query, " ");
       while (queryTokens.hasMoreTokens())
       {
           String queryToken = (String)queryTokens.nextToken();
           boolean tokenMatchFound = false;
           StringTokenizer nameTokens = new StringTokenizer(contact.getDisplayName(), " ");
           while (nameTokens.hasMoreTokens())
           {
               String nameToken = (String)nameTokens.nextToken();
               if (nameToken.toLowerCase().startsWith(queryToken.toLowerCase()))
               {                   
                   tokenMatchFound = true;
                   break;
               }
           }
           if (!tokenMatchFound)
           {
               // No sense checking the other tokens in the query
               return false;
           }
       }
       
       // We made it this far, that means all the query tokens match
       return true;
    }
    
    /**
     * Keeps the list newest first. The new contact goes before the first entry with an older
     * timestamp, and a later older duplicate is then removed. A duplicate met before that point is
     * as new or newer, so the new contact is dropped. Example: with [A@300, B@200], adding B@250
     * inserts at index 1 to give [A, B@250, B@200], then index 2 is the duplicate and is removed.
     */
    private static void addUniqueContact(ContactList contactList, Contact contact)
    {
        boolean insertedContact = false;
        
        for (int i = 0; i < contactList.getContactsCount(); i++)
        {
            Contact testContact = (Contact)contactList.getContactsVector().get(i);
                        
            // Contact must be more recent than this one to insert      
            if (!insertedContact && contact.getTimestamp() > testContact.getTimestamp())
            {
                contactList.getContactsVector().insertElementAt(contact, i);
                insertedContact = true;
            }
            // Check for duplicate
            else if (contact.getDisplayName().equals(testContact.getDisplayName()) &&
                     contact.getDialString().equals(testContact.getDialString()) &&
                     contact.getPrimaryPhone().equals(testContact.getPrimaryPhone()))
            {
                // If the contact has already been inserted above, then remove the
                // older duplicate contact
                if (insertedContact)
                {
                    // The method returns right after this, so at most one older duplicate is
                    // removed per call.
                    contactList.getContactsVector().remove(i);
                }
                
                // This is a duplicate, so it can't be more recent
                return;
            }
        }
        
        // If it hasn't been inserted yet, add it to the end
        if (!insertedContact)
        {
            // Reached only when the contact is older than every entry and has no duplicate.
            contactList.addContacts(contact);
        }
    }
    
    /**
     * Logs at NOTICE level only when that level is enabled.
     */
    private static void notice(String msg)
    {
        if (TraceDefaults.checkLevel(Level.NOTICE))
        {
            TraceDefaults.traceInterface.notice("JawsJni", "?", msg);
        }
        
    }
    
    /**
     * Logs at DEBUG level only when that level is enabled. The caller still builds the message
     * string.
     */
    private static void debug(String msg)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug("JawsJni", "?", msg);
        }
        
    }

}
