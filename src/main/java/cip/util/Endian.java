/*
 * Reverses the byte order of long, int, short and char values by shifting each byte to its
 * mirrored position and masking off sign-extended bits; the short and char forms reuse the int
 * swap.
 */
package cip.util;

public class Endian {
   static public long swapLong(long arg) {
      return arg << 56 |
         (arg << 40) & 0xff000000000000L |
         (arg << 24) & 0x0000ff0000000000L |
         (arg << 8)  & 0x000000ff00000000L |
         (arg >> 8)  & 0x00000000ff000000L |
         (arg >> 24) & 0x0000000000ff0000L |
         (arg >> 40) & 0x000000000000ff00L |
         (arg >> 56) & 0x00000000000000ffL
         ;
   }
   
   static public int swapInt(int arg) {
      return arg << 24 |
         (arg << 8) & 0xff0000 |
         (arg >> 8) & 0xff00 |
         (arg >> 24) & 0xff;
   }
   
   static public int swapShort(int arg) {
      return (arg << 8) | ((arg >> 8) & 0xff);
   }
   
   static public short swapShort(short arg) {
      // The int swap keeps high bits, which this cast drops: 0x1234 gives 0x123412, then 0x3412.
      return (short)swapShort((int)arg);
   }
   
   static public char swapChar(char arg) {
      return (char)swapShort((short)arg);
   }

}
