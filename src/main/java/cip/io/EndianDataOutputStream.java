package cip.io;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * With EndianDataOutputStream you are able to write data otherwise as from
 * java.io.DataOutputStream. The main difference is, that the methods
 * in this class write 2 and more byte values as "little" endian.
 */
public class EndianDataOutputStream extends OutputStream implements DataOutput {

    /**
     * Multi-byte values are swapped before they reach this big-endian stream, which makes the
     * bytes come out little-endian.
     */
    private final DataOutputStream out;

    /**
     * Creates a new data output stream to write data to the specified
     * underlying output stream.
     *
     * @param out the underlying output stream, to be saved for later
     *            use.
     * @see java.io.FilterOutputStream#out
     */
    public EndianDataOutputStream(OutputStream out) {
        this.out = new DataOutputStream(out);
    }

    /**
     * Writes the specified byte (the low eight bits of the argument
     * <code>b</code>) to the underlying output stream.
     * <p/>
     * Implements the <code>write</code> method of <code>OutputStream</code>.
     *
     * @param b the <code>byte</code> to be written.
     * @throws IOException if an I/O error occurs.
     * @see java.io.FilterOutputStream#out
     */
    public final void write(int b) throws IOException {
        out.write(b);
    }

    /**
     * Writes <code>b.length</code> bytes from the specified byte array
     * to the underlying output stream.
     *
     * @param b the data.
     * @throws IOException if an I/O error occurs.
     * @see java.io.DataOutputStream#write(byte[], int, int)
     */
    public final void write(byte b[])
            throws IOException {

        out.write(b, 0, b.length);
    }

    /**
     * Writes <code>len</code> bytes from the specified byte array
     * starting at offset <code>off</code> to the underlying output stream.
     *
     * @param b   the data.
     * @param off the start offset in the data.
     * @param len the number of bytes to write.
     * @throws IOException if an I/O error occurs.
     * @see java.io.FilterOutputStream#out
     * @see java.io.OutputStream#write(int)
     */
    public final void write(byte b[], int off, int len)
            throws IOException {

        out.write(b, off, len);
    }

    /**
     * Writes a <code>boolean</code> value to this data output stream.
     * An value of <code>true</code>
     * is written as the value <code>(byte)1</code>; a value of
     * <code>false</code> is written as the value
     * <code>(byte)0</code>.  The written value is written out to the
     * underlying output stream as a 1-byte value.
     * <p/>
     * For details, see <code>writeBoolean</code> in interface
     * <code>DataOutput</code>.
     *
     * @param v a <code>boolean</code> value to be written.
     * @throws IOException if an I/O error occurs.
     * @see java.io.DataOutputStream#out
     * @see java.io.OutputStream#write(int)
     */
    public final void writeBoolean(boolean v)
            throws IOException {

        out.writeBoolean(v);
    }

    /**
     * Writes a <code>byte</code> value to this data output stream.
     * The writtten value is written out to the
     * underlying output stream as a 1-byte value.
     * <p/>
     * For details, see <code>writeByte</code> in interface
     * <code>DataOutput</code>.
     *
     * @param i a <code>byte</code> value to be written.
     * @throws IOException if an I/O error occurs.
     * @see java.io.DataOutputStream#out
     * @see java.io.OutputStream#write(int)
     */
    public final void writeByte(int i)
            throws IOException {

        out.writeByte(i);
    }

    /**
     * Writes a <code>short</code> value to this data output stream.
     * The written value is written
     * out to the underlying output stream as two 1-byte values: first
     * the lower eight bits, then the upper 8 bits.
     * <p/>
     * For details, see <code>writeShort</code> in interface
     * <code>DataOutput</code>.
     *
     * @param v a <code>short</code> value to be written.
     * @throws IOException if an I/O error occurs.
     * @see java.io.DataOutputStream#out
     * @see java.io.OutputStream#write(int)
     */
    public final void writeShort(int v)
            throws IOException {

        // The int overload of swapShort is used, and writeShort writes only the low 16 bits.
        // Example: 0x1234 is written as 34 12.
        out.writeShort(cip.util.Endian.swapShort(v));
    }

    /**
     * Writes a <code>char</code> value to this data output stream.
     * The written value is written
     * out to the underlying output stream as two 1-byte values: first
     * the lower eight bits, then the upper 8 bits.
     * <p/>
     * For details, see <code>writeChar</code> in interface
     * <code>DataOutput</code>.
     *
     * @param v a <code>char</code> value to be written.
     * @throws IOException if an I/O error occurs.
     * @see java.io.DataOutputStream#out
     * @see java.io.OutputStream#write(int)
     */
    public final void writeChar(int v)
            throws IOException {

        // writeChar writes the low 16 bits of the swapped value, so the low byte goes out first.
        out.writeChar(cip.util.Endian.swapShort(v));
    }

    /**
     * Writes an <code>int</code> value to this data output stream.
     * The written value is written
     * out to the underlying output stream as four 1-byte values, lowest
     * byte first.
     * <p/>
     * For details, see <code>writeInt</code> in interface
     * <code>DataOutput</code>.
     *
     * @param v an <code>int</code> value to be written.
     * @throws IOException if an I/O error occurs.
     * @see java.io.DataOutputStream#out
     * @see java.io.OutputStream#write(int)
     */
    public final void writeInt(int v)
            throws IOException {

        // Example: 1 is written as 01 00 00 00.
        out.writeInt(cip.util.Endian.swapInt(v));
    }

    /**
     * Writes a <code>long</code> value to this data output stream.
     * The written value is written
     * out to the underlying output stream as eight 1-byte values, lowest
     * byte first.
     * <p/>
     * For details, see <code>writeLong</code> in interface
     * <code>DataOutput</code>.
     *
     * @param v a <code>long</code> value to be written.
     * @throws IOException if an I/O error occurs.
     * @see java.io.DataOutputStream#out
     * @see java.io.OutputStream#write(int)
     */
    public final void writeLong(long v)
            throws IOException {

        // Eight bytes are written with the lowest byte first.
        out.writeLong(cip.util.Endian.swapLong(v));
    }

    /**
     * Writes out the String to the underlying output stream as
     * a sequence of Chars (2-byte values).
     * <p/>
     * The bytes of each char are written in little endian byte order.
     * <p/>
     * For details, see <code>writeChars</code> in interface
     * <code>DataOutput</code>.
     *
     * @param s a <code>String</code> value to be written.
     * @throws IOException if an I/O error occurs.
     * @see java.io.DataOutputStream#out
     * @see java.io.OutputStream#write(int)
     */
    public final void writeChars(String s)
            throws IOException {

        // Each char goes through writeChar, so every char comes out little-endian.
        for (int i = 0; i < s.length(); i++) {
            writeChar(s.charAt(i));
        }
    }

    /**
     * Writes a string to the underlying output stream using UTF-8
     * encoding in a machine-independent manner.
     * <p/>
     * First, two bytes are written to the output stream as if by the
     * <code>writeShort</code> method giving the number of bytes to
     * follow. This value is the number of bytes actually written out,
     * not the length of the string. Following the length, each character
     * of the string is output, in sequence, using the UTF-8 encoding
     * for each character.
     * <p/>
     * For details, see <code>writeUTF</code> in interface
     * <code>DataOutput</code>.
     *
     * @param str a string to be written.
     * @throws IOException if an I/O error occurs.
     * @see java.io.DataOutputStream#write(byte[], int, int)
     * @see java.io.DataOutputStream#writeShort(int)
     */
    public final void writeUTF(String str) throws IOException {

        // Unlike the other writers, the length prefix stays big-endian.
        out.writeUTF(str);
    }


    /**
     * Flushes the date output stream.
     *
     * @throws IOException if an I/O error occurs.
     * @see java.io.FilterOutputStream#out
     * @see java.io.OutputStream#flush()
     */
    public final void flush() throws IOException {
        out.flush();
    }

    /**
     * Closes the underlying stream
     *
     * @throws IOException if an I/O error occurs.
     * @see java.io.DataOutputStream#flush()
     * @see java.io.DataOutputStream#close()
     * @see java.io.DataOutputStream#out
     * @see java.io.OutputStream#close()
     */
    public final void close() throws IOException {
        // Buffered data is flushed before the close.
        flush();
        out.close();
    }


    /**
     * This method is not implemented.
     *
     * @param v an <code>float</code> value to be written.
     */
    public final void writeFloat(float v) {
        // Nothing is written, so the layout the reader expects will be short by 4 bytes.
        if(TraceDefaults.checkLevel(cip.logger.Level.WARN)) {
            TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "writeFloat() is not implemented in " + getClass());
        }
    }

    /**
     * This method is not implemented.
     *
     * @param v a <code>double</code> value to be written.
     */
    public final void writeDouble(double v) {
        // Nothing is written, so the output will be 8 bytes shorter than a reader expects.
        if(TraceDefaults.checkLevel(cip.logger.Level.WARN)) {
            TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "writeDouble() is not implemented in " + getClass());
        }
    }

    /**
     * Not implemented.
     *
     * @param s ignored string.
     */
    public final void writeLine(String s) {
        // Only logs; no bytes are written.
        if(TraceDefaults.checkLevel(cip.logger.Level.WARN)) {
            TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "writeLine() is not implemented in " + getClass());
        }
    }

    /**
     * Not implemented.
     *
     * @param s ignored string.
     */
    public final void writeBytes(String s) {
        // Only logs; no bytes are written.
        if(TraceDefaults.checkLevel(cip.logger.Level.WARN)) {
            TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "writeBytes() is not implemented in " + getClass());
        }
    }
}
