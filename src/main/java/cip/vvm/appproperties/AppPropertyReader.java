/*
 * Keeps one shared Hashtable of configuration values and offers typed lookups that the property
 * classes call from their loadProperties methods. Every getter reads the shared table directly, so
 * setSource must have run, or the get calls throw NullPointerException. Values are cast to String,
 * and a missing key yields the caller's default.
 */
package cip.vvm.appproperties;

import cip.vvm.log.Log;

import java.util.Enumeration;
import java.util.Hashtable;

public class AppPropertyReader {
    //read from vvm service
    static Hashtable properties = null;
    
    /**
     * Stores the given table itself, then logs every entry as key=value; in Hashtable enumeration
     * order, for example "a=1;b=2;".
     */
    public static void setSource(Hashtable properties ) {
        AppPropertyReader.properties = properties;
        Log.debug("AppPropertyReader", "config from vvm service: ");
        StringBuffer buf =new StringBuffer();
        
        for ( Enumeration i= AppPropertyReader.properties.keys(); i.hasMoreElements();  ){
            String key =(String)i.nextElement();
            buf.append(key + "=" + AppPropertyReader.properties.get(key) + ";");
        }
        Log.debug("AppPropertyReader", buf.toString());
        
    }
    
    /**
     * Example: "250" gives 250; "25x" logs an error and returns defaultValue; a missing key
     * returns defaultValue without logging.
     */
    static  int getIntAppProperty( String name, int defaultValue ) {
        int result = defaultValue;
        
        Object value = properties.get(name);
            
        if (value != null ) {
            try {
                result = Integer.parseInt( (String) value );
                if ( Log.isDebugEnabled() ) Log.debug("AppProperties", "App Property " + name + " : " + result);
            } catch (NumberFormatException e) {
                Log.error("AppProperties","Number Format Exception occurred reading property : " + name + " value was : " + value);
            }
        }
        
        return result;
    }
    
    /**
     * Example: a missing key becomes "0" and gives false; "TRUE", "On" and "yes" give true; "2" or
     * "y" give false.
     */
    static  boolean getBooleanAppProperty( String name ) {
        String value = getStringAppProperty( name, "0");
        
        return value.equals("1") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("on") || value.equalsIgnoreCase("enable") || value.equalsIgnoreCase("yes");
    }
    
    static  String getStringAppProperty( String name, String defaultValue ) {
        Object value = properties.get(name);
        
        if ( value != null ) {
            if ( Log.isDebugEnabled() ) Log.debug("AppProperties", "App Property read : " + name + " : " + value);
            return (String) value;
        } 
        return defaultValue;
    }
    
    /**
     * Turns each '%' plus two hex digits into one character, for example "a%20b" becomes "a b"; a
     * '%' with fewer than two characters after it throws StringIndexOutOfBoundsException, and
     * non-hex digits throw NumberFormatException.
     */
    static  String decodeUrl( String source ) {
        StringBuffer buf = new StringBuffer();
        
        for ( int i =0; i< source.length(); i ++ ) {
            char c= source.charAt(i);
            if (c == '%') {
                char[] chars = { source.charAt(i+1), source.charAt(i+2)};
                String twoHexString = new String (chars);
                int ch = Integer.parseInt(twoHexString, 16);
                buf.append((char)ch);
                // Skips the two hex digits just consumed; the loop's own i++ then moves past the
                // second one.
                i+=2;
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }
}
