package cip.accessories.bluetooth;

/**
 * Parameter class for a number with its type/format
 */
public class BtHfgNumber {

    /** number type formats */
    public static final int NAT_OR_INT_FORMAT = 0x81;
    public static final int INT_FORMAT        = 0x91;
    public static final int NAT_FORMAT        = 0xA1;

    /**
     * -1 means no format set.
     */
    protected int  format = -1;
    /**
     * Null until a non-empty number is set; otherwise at most 32 characters.
     */
    protected char number[] = null;

    /**
     * Creates a number with no format and no digits set
     */
    public BtHfgNumber() {
    }    
    
    /**
     * @param format number type/format
     * @param number dial number
     */
    public BtHfgNumber(int format, String number) {

        // create a char array of character representation of the number
        char[] numberArray = {0x00};
        // An empty string is stored as a single 0x00 character, not left null; a null string
        // throws NullPointerException.
        if (number.length() > 0) {
           numberArray = number.toCharArray();
        }
        this.format = format;
        initNumber(numberArray);
    }
    
    /**
     * @param format number type/format
     * @param number dial number as char array of digits
     */
    public BtHfgNumber(int format, char[] number) {
        this.format = format;
        initNumber(number);
    }

    /**
     * @param format number type/format
     */
    public void setFormat(int format) {
        this.format = format;
    }
    
    /**
     * @param number dial number as char array of digits
     */
    public void setNumber(char[] number) {
        initNumber(number);
    }
    
    /**
     * @return number type/format
     */
    public int getFormat() {
        return this.format;
    }
    
    /**
     * @return number as char array of digits
     */
    public char[] getNumber() {
        return this.number;
    }

    /**
     * Print the object in String format
     * 
     * @return this object in String format
     */
    public String toString() {
        
        // start building the string
        StringBuffer sb  = new StringBuffer("{");
                
        sb.append("Format=").append(this.format);
        
        // Each digit is followed by a comma, e.g. "{Format=129,Number=[1,2,]}".
        if (null != this.number) {
            // add number label
            sb.append(",Number=[");
            for (int i = 0; i < this.number.length; i++) {
                // add digit
                sb.append(this.number[i]).append(",");
            }
            sb.append("]");
        }
        sb.append("}");

        return  sb.toString();
    }
    
    /**
     * @param number entered number as a char array, cut to at most 32 digits
     */
    private void initNumber(char[] number) {
        
        // A null or empty array leaves the current number unchanged rather than clearing it.
        if (null != number) {
            int maxLen  = 32;
            int len     = 0;
            // A number of exactly 32 characters is kept whole; a 40 character one keeps its first
            // 32.
            if (number.length >= maxLen) {
                len = maxLen;
            } else {
                len = number.length;
            }
            if (len > 0) {
                // The characters are copied, so the caller's array can be reused.
                this.number = new char[len];
                for (int i = 0; i < len; i++) {
                    this.number[i] = number[i];
                }
            }
        }
    }
}
