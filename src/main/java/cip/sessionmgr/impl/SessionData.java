/*
 * Reads and writes a tag-length-value byte layout in which each tag and each length is a 4-byte
 * big-endian int, followed by that many value bytes. The read helpers decode one field at a given
 * offset. The get*Value methods walk the buffer from offset 0, skipping each entry by its length
 * until the wanted tag appears, then decode its value with the matching read helper. writeInt
 * emits one int entry in the form getIntValue reads back. bytesToPhraseString turns a
 * zero-terminated mix of UTF-8 text and escape bytes into text, replacing each escaped tag with
 * its PhraseTags text, and readVideoResolution walks the same layout for two tags; all members are
 * static and keep no state.
 */
package cip.sessionmgr.impl;

import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.sessionmgr.impl.util.TraceDefaults;

import java.io.UnsupportedEncodingException;

public final class SessionData {
    /**
     * Byte sizes in the layout: tag field, length field, int value and single-byte value.
     */
    public static final int TLV_TLENGTH    = 4;
    public static final int TLV_LLENGTH    = 4;
    public static final int TLV_INT_LENGTH = 4;
    public static final int TLV_BYTE_LENGTH = 1;
    
    
    // UTF-8 Ecoding of Strings out of a byte array.
    private static final int CM_DICTIONARY_ESCAPE_TAG      = 128; // 0x80
    /**
     * Escape bytes handled by bytesToPhraseString: after 30 the next byte is passed to PhraseTags
     * as the tag itself, after 128 the next byte plus 100 is used as the tag.
     */
    private static final int NEW_CM_DICTIONARY_ESCAPE_TAG  =  30; // 0x1E
    
    /**
     * Returns -1 when index is negative or fewer than four bytes remain, so a stored value of -1
     * reads the same as a missing field. Example: bytes 00 00 01 02 give 258.
     */
    public static int readInt( byte[] data, int index ) {
        if ( index < 0 || index > data.length - TLV_INT_LENGTH ) {
            return -1;
        }
        
        // Masking each byte with 0xFF stops sign extension, so a byte such as 0xFF adds 255 in its
        // slot instead of -1 spreading into the upper bits.
        int value = 
            ((data[ index ] & 0x000000FF) << 24) +
            ((data[ index + 1 ] & 0x000000FF) << 16) +
            ((data[ index + 2 ] & 0x000000FF) << 8) +
            (data[ index + 3 ] & 0x000000FF);

        return value;
    }
    
    /**
     * Expects a boolean stored as a 4-byte int and checks only the lowest byte; it is true only
     * when that byte is exactly 1, and an out-of-range index gives false.
     */
    public static boolean readBoolean( byte[] data, int index ) {
        if ( index < 0 || index > data.length - TLV_INT_LENGTH ) {
            return false;
        }
        return ( data[index + 3] == 1);
    }
    
    public static byte readByte( byte[] data, int index ) {
        return (byte)(data[index] & 0xFF);
    }
    
    /**
     * No bounds check: a range past the end throws ArrayIndexOutOfBoundsException, and a negative
     * length throws NegativeArraySizeException.
     */
    public static byte[] readBytes( byte[] data, int index, int length ) {
        if ( length == 0) {
            return new byte[0];
        }
        
        byte[] value = new byte[length];
        for (int i = 0; i < length; i++) {
            value[i] = data[index + i];
        }

        return value;
    }

    public static String readString(byte[] data, int index, int length) { 
        return readString(data, index, length, null);
    }
    
    /**
     * Decodes with the named charset, or with the platform default when character is null or
     * empty; an unknown charset name also falls back to the default.
     */
    public static String readString(byte[] data, int index, int length, String character) { 
        if (length == 0) {
            return "";
        }
        
        byte[] value = new byte[length];
        for (int i = 0; i < length; i++) {
            value[i] = data[index + i];
        }

        try {
            return ( character == null || character.length() == 0 ) ? new String(value) : new String(value, character );
        }
        catch(UnsupportedEncodingException e) {
            // nohting to do we tried
        }
        
        // Reached only after UnsupportedEncodingException, so the bytes are decoded with the
        // platform default instead.
        return new String(value);
    }
    
    /**
     * Writes one complete 12-byte entry at index: tag, the fixed length 4, then value, each
     * big-endian. The caller must leave 12 bytes of room, and because index is a local copy it
     * must advance its own position by 12.
     */
    public static void writeInt(byte[] data, int index, int tag, int value) {
        data[index++] = (byte)(tag >> 24);
        data[index++] = (byte)(tag >> 16);
        data[index++] = (byte)(tag >> 8);
        data[index++] = (byte)(tag & 0x000000FF);

        data[index++] = (byte)(TLV_INT_LENGTH >> 24);
        data[index++] = (byte)(TLV_INT_LENGTH >> 16);
        data[index++] = (byte)(TLV_INT_LENGTH >> 8);
        data[index++] = (byte)(TLV_INT_LENGTH & 0x000000FF);

        data[index++] = (byte)(value >> 24);
        data[index++] = (byte)(value >> 16);
        data[index++] = (byte)(value >> 8);
        data[index++] = (byte)(value & 0x000000FF);
    }
    

    /**
     * Returns the int of the first entry with a matching tag, or -1. Example: entries (tag 5, len
     * 4, value 7) then (tag 9, len 4, value 1); asking for 9 reads tag 5 at 0 and its length at 4,
     * skips to 12, reads tag 9 and its length at 16, then returns the int at 20, which is 1.
     */
    public static int getIntValue(byte[] data, int tag) {
        int position = 0;
        int value    = -1;
        
        while (true) {
            int current_tag = readInt(data, position);
            // A negative tag means fewer than four bytes remain or the tag has its top bit set;
            // either way the scan ends.
            if ( current_tag < 0) {
                break;
            }
            position += 4;

            int len = readInt(data, position);
            position += 4;

            // A negative length (including a missing length field, read as -1) or one running past
            // the end stops the scan, so position never jumps outside the buffer.
            if ( len < 0 || len > data.length - position ) {
                break;
            }

            if (current_tag == tag) {
                // The value is read as an int whatever len says; at the end of the buffer a
                // shorter value gives -1.
                value = readInt(data, position);
                break;
            }
            else {
                // Skipping the whole value leaves position on the next tag.
                position += len;
            }
        }
        
        return value;
    }

    public static String getStringValue(byte[] data, int tag) {
        return getStringValue(data, tag, null);
    }
    
    /**
     * Same scan as getIntValue; a missing tag returns "", which looks the same as a present but
     * empty value.
     */
    public static String getStringValue(byte[] data, int tag, String characterEncoding) {
        int position = 0;
        String value = "";
        
        while (true) {
            int current_tag = readInt(data, position);
            if ( current_tag < 0) {
                break;
            }
            position += 4;

            int len = readInt(data, position);
            position += 4;

            if ( len < 0 || len > data.length - position ) {
                break;
            }

            if (current_tag == tag) {
                value = readString(data, position, len, characterEncoding );
                break;
            }
            else {
                position += len;
            }
        }
        
        return value;
    }

    /**
     * Same scan as getIntValue; a missing tag returns false.
     */
    public static boolean getBooleanValue(byte[] data, int tag) {
        int position = 0;
        boolean value = false;
        
        while (true) {
            int current_tag = readInt(data, position);
            if ( current_tag < 0) {
                break;
            }
            position += 4;

            int len = readInt(data, position);
            position += 4;

            if ( len < 0 || len > data.length - position ) {
                break;
            }

            if (current_tag == tag) {
                value = readBoolean(data, position);
                break;
            }
            else {
                position += len;
            }
        }
        
        return value;
    }

    /**
     * Same scan as getIntValue; a missing tag returns null, while a present tag with length 0
     * returns an empty array.
     */
    public static byte[] getBytesValue(byte[] data, int tag) {
        int position = 0;
        byte[] value = null;
        
        while (true) {
            int current_tag = readInt(data, position);
            if ( current_tag < 0) {
                break;
            }
            position += 4;

            int len = readInt(data, position);
            position += 4;

            if ( len < 0 || len > data.length - position ) {
                break;
            }

            if (current_tag == tag) {
                value = readBytes(data, position, len);
                break;
            }
            else {
                position += len;
            }
        }
        
        return value;
    }

    
    /**
     * Plain bytes collect in a 128-byte workset that is decoded as UTF-8 and appended whenever an
     * escape is met and once at the end, so text and phrases keep their input order. A zero byte
     * or the end of value stops the loop, and so does an escape or multi-byte character cut off by
     * the end, or a full workset; text gathered until then is still returned.
     */
    public static String bytesToPhraseString(byte[] value) {
        StringBuffer buffer = new StringBuffer( 20 ); // we assume a dectionary string does not contain utf-8 cahracters, otherwise we have to much overhead of stringbuffers
        byte[] workset = new byte[128];
        int    worksetIndex = 0;
        
        
        int len = value.length;
        
        for (int i = 0; i < len; i++) {
            int active = (int)value[i];
            
            // Turns the signed byte into 0..255 so escapes and lead bytes above 127 compare
            // correctly; byte -128 becomes 128.
            if (active < 0) {
                active += 256;
            }
            
            if (active == 0) {
                break;
            }
            else if ( active == NEW_CM_DICTIONARY_ESCAPE_TAG) { // 30 
                // An escape as the last byte has no tag after it, so decoding ends here.
                if ( i+1 >= len) {
                    break;
                }
                
                byte phraseTag = value[++i];
                
                // Pending text is flushed before the phrase is appended, and a fresh workset takes
                // what follows.
                if ( worksetIndex > 0) {
                    buffer.append( bytesToString(workset, 0, worksetIndex) );
                    worksetIndex = 0;
                    workset = new byte[128];
                }
                
                String phrase = PhraseTags.getPhraseText(phraseTag );
                
                buffer.append( phrase );
            }
            else if (active < 127) {
                workset[worksetIndex++] = value[i];
                
                // Once 128 bytes are buffered the loop ends; the buffered text is still appended
                // after the loop.
                if ( worksetIndex >= workset.length ) {
                    break;
                }
            }
            else if (active == CM_DICTIONARY_ESCAPE_TAG) {
                if ( i+1 >= len) {
                    break;
                }
                
                // The following byte is signed, so for example a following 5 gives tag 105.
                int index = (int)value[i+1] + 101 - 1;  // Remove old "entity" tags. We begin at 101. We do not use 0 as a tag.
                
                i++;
                
                if ( worksetIndex > 0) {
                    buffer.append( bytesToString(workset, 0, worksetIndex) );
                    worksetIndex = 0;
                    workset = new byte[128];
                }
                
                String phrase = PhraseTags.getPhraseText(index);
                
                buffer.append( phrase );
                
            } else if (active < 0xDF) { 
                // We handle 2 byte chars
                if (worksetIndex + 2 < workset.length && i + 1 < len ) {
                    workset[worksetIndex++] = value[i++];
                    workset[worksetIndex++] = value[i];
                } else {
                    break;
                }
            } else { 
                // We handle 3 byte chars
                if ( worksetIndex + 3 < workset.length && i + 2 < len ) {
                    workset[worksetIndex++] = value[i++];
                    workset[worksetIndex++] = value[i++];
                    workset[worksetIndex++] = value[i];
                } else {
                    break;
                }
            }
        }

        // Flushes the text left after the last escape.
        if ( worksetIndex > 0) {
            buffer.append( bytesToString(workset, 0, worksetIndex) );
            worksetIndex = 0;
            workset = null;
        }
        
        return buffer.toString(); 

    }
       
    /**
     * Decodes the slice as UTF-8; if the charset is reported unsupported it prints the stack trace
     * and returns the marker "ENC-ERR?".
     */
    private static String bytesToString(byte[] value, int offset, int len) { 
            
        try {
            return new String(value, offset, len, "UTF-8"); // we assume UTF-8 here.
        }
        catch(UnsupportedEncodingException e) {
            TraceDefaults.traceInterface.printStackTrace(e); // Can not occur! We assume UTF-8 exists.
        }
        
        return "ENC-ERR?";
    }

    
    /**
     * Returns {width, height} from the ints under tags 72 and 73; a missing one stays 0, and a
     * later duplicate overwrites an earlier one.
     */
    public static int[] readVideoResolution(byte[] data) {
        int[] resolution = new int[2];
        
        int dataLength  = data.length;
        int position = 0;
        int width  = 0; 
        int height = 0;
        
        while (true) {
            int current_tag = readInt(data, position);
            // Unlike the get*Value scans, a tag of 0 also ends this scan.
            if ( current_tag <= 0) {
                break;
            }
            position += 4;

            int len = readInt(data, position);
            position += 4;

            if ( len < 0 || len > dataLength - position ) {
                break;
            }

            if ( len != 4 ) {
                if ( TraceDefaults.checkLevel(Level.INFO) ) {
                }
            }
            
            
            switch (current_tag) {
                case 72: // video width
                    width  = readInt(data, position);
                    break;
                case 73: // video height
                    height = readInt(data, position);
                    break;
                default:
                    break;
            }
            
            // Every entry, matched or not, is skipped by its own length, so width and height may
            // come in either order.
            position += len;
            
            // Stops once position reaches the end instead of trying to read a tag beyond it.
            if ( position >= dataLength ) {
                break;
            }
        }
        
        resolution[0] = width;
        resolution[1] = height;                
            
        return resolution;
    }

}
