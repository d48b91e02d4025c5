package cip.io;

/**
 * <p/>
 * The <code>Endian</code> class holds functions for swaping the "endianess"
 * of a value. It can be used together with java.io.DataInputStream and
 * java.io.DataOuputStream to read and write "Little"-Endian values, while
 * the order used by those streams is always "big"-Endian.
 */
public class Endian {
  /**
   * Swaps the given long value. Those swaped by the first byte are ordered
   * by the last, the second by the 7., ..
   *
   * @param val The long value to be swapped
   *
   * @return The given value in an reverse byte order
   */
  public static long swapLong(final long val) {
    // Each term moves one byte to its mirrored position, and the masks clear bits brought in by
    // sign extension. Example: 0x0102030405060708L becomes 0x0807060504030201L.
    return ((val << 56) | ((val << 40) & 0x00ff000000000000L) |
            ((val << 24) & 0x0000ff0000000000L) |
            ((val << 8) & 0x000000ff00000000L) | ((val >> 8) & 0x00000000ff000000L) |
            ((val >> 24) & 0x0000000000ff0000) | ((val >> 40) & 0x000000000000ff00) |
            ((val >> 56) & 0x00000000000000ff));
  }

  /**
   * Swaps the given integer value. Those swaped by the first byte are ordered
   * by the last and the second by the 3.
   *
   * @param val The integer value to be swapped
   *
   * @return The given value in an reverse byte order
   */
  public static int swapInt(final int val) {
    // Example: 0x11223344 becomes 0x44332211. The mask on val >> 24 removes the copied sign bits.
    return ((val << 24) | ((val << 8) & 0x00ff0000) | ((val >> 8) & 0x0000ff00) |
            ((val >> 24) & 0x000000ff));
  }

  /**
   * Swaps the given short value. Those swaped by the first byte are ordered
   * by the last.
   *
   * @param val The integer value to be swapped
   *
   * @return The given value in an reverse byte order
   */
  public static int swapShort(final int val) {
    // Only the low 16 bits of the result are meaningful; bits above them keep whatever val << 8
    // moved there, so callers cast or truncate. Example: 0x1234 gives 0x3412 in the low 16 bits.
    return ((val << 8) | ((val >> 8) & 0x00ff));
  }

  /**
   * Swaps the given short value. Those swaped by the first byte are ordered
   * by the last.
   *
   * @param val The short value to be swapped
   *
   * @return The given value in an reverse byte order
   */
  public static short swapShort(final short val) {
    // The narrowing cast keeps the low 16 bits, which hold the swapped value.
    return (short)swapShort((int)val);
  }

  /**
   * Swaps the given character value. Those swaped by the first byte
   * are order by the second.
   *
   * @param val The character value swapped
   *
   * @return The given value in an reverse byte order
   */
  public static char swapChar(final char val) {
    // Goes through short and int and then keeps only the low 16 bits, so the char is the two bytes
    // in reverse order.
    return (char)swapShort((short)val);
  }
}
