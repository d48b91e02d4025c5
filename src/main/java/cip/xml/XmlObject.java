package cip.xml;

/**
 * Base class that tries to encapsulate behavior that we want to share among
 * all the XML objects.
 *
 */
public class XmlObject {
    
    private final String version;
    private final String characterEncoding;
    
    private static String defaultCharacterEncoding = "ISO-8859-1";
    
    /** Construct the base xml object. */
    XmlObject(){
        this("1.0","");
    }
    
    XmlObject(String version,String characterEncoding){
        this.version = version;
        String encoding = characterEncoding;
        // An empty encoding uses the current default. The default is read when the object is
        // built, so later changes to it don't affect existing objects.
        if (characterEncoding.equals(""))
            encoding = defaultCharacterEncoding;
        else {
            // see if this is valid, else set it to default
            try{
                // This checks the name by encoding the name string itself. An unsupported name
                // quietly falls back to the default instead of throwing.
                characterEncoding.getBytes(characterEncoding);
            }catch(java.io.UnsupportedEncodingException ue){
                encoding = defaultCharacterEncoding;
            }
        }
        this.characterEncoding = encoding;
    }
    
    /**
     * Convenience method to convert a byte array into a string using
     * the encoding specified in the constructor.
     */
    final String convert(byte[] bytes){
        // A null array throws NullPointerException.
        return convert(bytes,0,bytes.length);
    }
    
    /**
     * Convenience method to convert a byte array into a string using
     * the encoding specified in the constructor.
     */
    final String convert(byte[] bytes,int start,int len){
        try{
            return new String(bytes,start,len,characterEncoding);
        }catch(java.io.UnsupportedEncodingException ignore){
            // This placeholder is returned instead of an exception. It can only happen if the
            // encoding, checked at construction, stops being supported.
            return "ENC-ERR?";
        }
    }
    
    /**
     * Return the character encoding to use for this string.  This
     * is either the passed in encoding, or the default encoding
     * if the passed in encoding is bad.
     */
    public final String getCharacterEncoding(){
        return characterEncoding;
    }
    
    /** By default, return the  xml string of this object. */
    public String xmlToString(){
        return "<XmlObject></XmlObject>";
    }
    
    /**
     * Set the default encoding to use for this system.  Used to change
     * the default of ISO-8859-1.
     */
    static void setDefaultCharacterEncoding(String newDef){
        try{
            // check if ok
            newDef.getBytes(newDef);
            defaultCharacterEncoding = newDef;
        }catch(java.io.UnsupportedEncodingException ue){
            throw new IllegalArgumentException(
                    "The Encoding " + newDef + " is invalid");
        }
    }
    
    
}
