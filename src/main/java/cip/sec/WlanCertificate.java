package cip.sec;

import cip.util.DoublyLinkedList;
import cip.util.ListIterator;

import java.util.StringTokenizer;

/**
 * The Class WlanCertificate.
 * Abstract class for all Certificates in WLAN Config.
 */
public abstract class WlanCertificate
{

    /** Path where the user certs are written<code>Property</code>. */
    public final static String USER_CERT_PATH = "/usr/local/wifi/usercert/";

    /** Path where the root CA certs are written to<code>Property</code>. */
    public final static String ROOT_CA_PATH = "/usr/local/wifi/rootca/";

    /**
     * Gets the issuer name.
     * 
     * @return the issuer name
     */
    public abstract String getIssuerName ();

    /**
     * Gets the common name.
     * 
     * @return the common name
     */
    public abstract String getCommonName ();

    /**
     * Gets the valid from.
     * 
     * @return the valid from
     */
    public abstract String getValidFrom ();

    /**
     * Gets the valid to.
     * 
     * @return the valid to
     */
    public abstract String getValidTo ();

    /*
     * prettify the issuerName and subject to show.
     */
    /**
     * Format name.
     * 
     * @param fullName
     *            the full name
     * @param delim
     *            the delim
     * @return the string
     */
    public static final String FormatName ( String fullName, String delim )
    {
        // in LinkedList format
        DoublyLinkedList al = new DoublyLinkedList ();

        // Each token is expected to contain "="; a non-blank token without one is skipped.
        StringTokenizer stn = new StringTokenizer ( fullName, delim );
        while ( stn.hasMoreTokens () )
        {
            String tmpType = stn.nextToken ();
            String tmpItem = "";
            if ( tmpType.trim ().length () == 0 )
            {
                // Skips blank tokens, e.g. the space left after a comma in ", ".
                continue; // deal with the case of ", "
            }
            if ( tmpType.indexOf ( "=" ) < 0 )
            {
                continue;
            }
            // Splits at the first "=", so "CN=a=b" gives type "CN" and value "a=b".
            tmpItem = tmpType.substring ( 0, tmpType.indexOf ( "=" ) );
            tmpType = tmpType.substring ( tmpType.indexOf ( "=" ) + 1, tmpType.length () );

            // insert this type into the alphabetic list
            ascendingInsert ( al, new AttributeItem ( tmpItem, tmpType ) );
        }

        return ListtoString ( al );
    }

    /**
     * Ascending insert into AL.
     * 
     * @param l
     *            the l
     * @param theItem
     *            the the item
     */
    private static final void ascendingInsert ( DoublyLinkedList l, AttributeItem theItem )
    {
        // Keeps the list sorted by attribute type, case-sensitive; equal types stay in arrival
        // order, since only a strictly greater type stops the scan.
        if ( l.size () == 0 )
        {
            l.add ( theItem );
        }
        else
        {
            ListIterator li = l.listIterator ();

            boolean mark = false;
            while ( li.hasNext () )
            {
                if ( ( (AttributeItem) li.next () ).getItemType ().compareTo ( theItem.getItemType () ) > 0 )
                {
                    mark = true;
                    break;
                }
            }

            if ( mark )
            {
                // found a larger one than the item
                if ( li.hasPrevious () )
                {
                    // next() has already moved past the larger item, so step back once and insert
                    // in front of it.
                    li.previous ();
                    li.add ( theItem );
                }
                else
                {
                    // Reached only when the larger item is not preceded by anything; inserts at
                    // the head.
                    l.listIterator ().add ( theItem );
                }

            }
            else
            // all other items are less than it, ADD at the end
            {
                li.add ( theItem );
            }
        }
    }

    /**
     * List to string.
     * 
     * @param l
     *            the l
     * @return the string
     */
    private static final String ListtoString ( DoublyLinkedList l )
    {
        StringBuffer targetBuffer = new StringBuffer ( "" );
        ListIterator li = l.listIterator ();

        while ( li.hasNext () )
        {
            targetBuffer.append ( ( (AttributeItem) li.next () ).toString () );
        }

        // remove ", "
        if ( targetBuffer.length () >= 2 )
        {
            // Every item ends with ", ", so the last two characters are trimmed, e.g. "C=US, CN=x,
            // " becomes "C=US, CN=x".
            targetBuffer.delete ( targetBuffer.length () - 2, targetBuffer.length () );
        }

        return targetBuffer.toString ();
    }

    /**
     * The Class AttributeItem.
     */
    private static class AttributeItem
    {

        /** The item type. */
        private String itemType;

        /** The item value. */
        private String itemValue;

        /**
         * Instantiates a new attribute item.
         * 
         * @param type
         *            the type
         * @param value
         *            the value
         */
        public AttributeItem ( String type, String value )
        {
            itemType = type;
            itemValue = value;
        }

        /**
         * Returns the type of the item attribute.
         * 
         * @return The type of the item.
         */
        public String getItemType ()
        {
            return itemType;
        }

        /**
         * Returns the value of the item attribute.
         * 
         * @return the value of the item
         */
        public String getItemValue ()
        {
            return itemValue;
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.lang.Object#toString()
         */
        public String toString ()
        {
            StringBuffer targetBuffer = new StringBuffer ( "" );

            targetBuffer.append ( itemType );
            targetBuffer.append ( "=" );
            targetBuffer.append ( itemValue );
            targetBuffer.append ( ", " );

            return targetBuffer.toString ();
        }
    }
}
