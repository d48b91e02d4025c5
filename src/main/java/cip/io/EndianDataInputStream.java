package cip.io;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Since java is bigendian, you must use this class when reading data from a 
 * communications stream that is not bigendian.
 */
public class EndianDataInputStream extends InputStream implements DataInput {
    /**
     * Every multi-byte read goes through this big-endian stream, and the result is then
     * byte-swapped.
     */
    private final DataInputStream in;

    /**
     * With EndianDataInputStream you are able to read data otherwise as from
     * java.io.DataInputStream. The main difference is, that the methods
     * in this class read 2 and more byte values as "little" endian.
     */
    public EndianDataInputStream(final InputStream in) {
        // A DataInputStream is built here, so input wrapped in this class is read through that
        // stream.
        this.in = new DataInputStream(in);
    }

    /**
     * See the general contract of the <code>read</code>
     * method of <code>InputStream</code>.
     *
     * @return the next byte of data, or <code>-1</code> if the end of the
     * stream is reached.
     *
     * @throws IOException if an I/O error occurs.
     */
    public final int read() throws IOException {
        return in.read();
    }

    /**
     * See the general contract of <code>readFully(byte[])</code> in the interface
     * <code>DataInput</code>.
     *
     * @param b the buffer into which the data is read.
     *
     * @throws IOException if an I/O error occurs.
     */
    public final void readFully(final byte[] b) throws IOException {
        in.readFully(b);
    }

    /**
     * see the general conract of <code>readFully(byte[],int,int)</code> in the
     * interface <code>DataInput</code>.
     *
     * @param b   the buffer into which the data is read.
     * @param off offset of data read into b.
     * @param len length of data read into b.
     *
     * @throws IOException if an I/O error occurs.
     */
    public final void readFully(final byte[] b, final int off, final int len) throws IOException {
        in.readFully(b, off, len);
    }


    /**
     * See the general contract of the <code>read</code>
     * method of <code>InputStream</code>.
     *
     * @param  b     destination buffer.
     * @return The number of bytes read.
     * @throws IOException if an I/O error occurs.
     */
    public final int read(final byte[] b) throws IOException {
        return in.read(b, 0, b.length);
    }

    /**
     * See the general contract of the <code>read</code>
     * method of <code>InputStream</code>.
     *
     * @param  b     destination buffer.
     * @param off    offset at which to start storing bytes.
     * @param len    maximum number of bytes to read.
     * @return The number of bytes read.
     * @throws IOException if an I/O error occurs.
     */
    public final int read(final byte[] b, final int off, final int len) throws IOException {
        return in.read(b, off, len);
    }

    /**
     * See the general contract of the <code>skipBytes</code>
     * method of <code>DataInput</code>.
     *
     * @param n The number of bytes to be skipped.
     * @return The total number of bytes skipped.
     * @throws IOException if an I/O error occurs.
     */
    public final int skipBytes(final int n) throws IOException {
        return in.skipBytes(n);
    }

    /**
     * See the general contract of the <code>readBoolean</code>
     * method of <code>DataInput</code>.
     * <p/>
     * Bytes
     * for this operation are read from the contained
     * input stream.
     *
     * @return the <code>boolean</code> value read.
     * @throws IOException if an I/O error occurs.
     */
    public boolean readBoolean() throws IOException {
        return in.readBoolean();
    }

    /**
     * See the general contract of the <code>readByte</code>
     * method of <code>DataInput</code>.
     * <p/>
     * Bytes
     * for this operation are read from the contained
     * input stream.
     *
     * @return the next byte of this input stream as a signed 8-bit
     *         <code>byte</code>.
     * @throws IOException if an I/O error occurs.
     */
    public byte readByte() throws IOException {
        return in.readByte();
    }

    /**
     * See the general contract of the <code>readUnsignedByte</code>
     * method of <code>DataInput</code>.
     * <p/>
     * Bytes
     * for this operation are read from the contained
     * input stream.
     *
     * @return the next byte of this input stream, interpreted as an
     *         unsigned 8-bit number.
     * @throws IOException if an I/O error occurs.
     */
    public final int readUnsignedByte() throws IOException {
        return in.readUnsignedByte();
    }


    /**
     * See the general contract of the <code>readShort</code>
     * method of <code>DataInput</code>.
     * <p/>
     * Bytes
     * for this operation are read from the contained
     * input stream.
     * <p/>
     * The obtained 2 bytes are swapped with reference to the endian
     * byte order, afterwards the signed 16-bit value <tt>val</tt> is
     * returned by:
     * <blockquote><pre>
     *     (short)((val &lt;&lt; 8) | (val &gt;&gt; 8) &amp; 0xff))
     * </pre></blockquote>
     *
     * @return the next two bytes of this input stream, interpreted
     *         endian order as a signed 16-bit number.
     * @throws IOException if an I/O error occurs.
     */
    public short readShort() throws IOException {
        // DataInputStream reads the bytes big-endian; swapping the short gives the little-endian
        // value. The swap comes from cip.util.Endian, not from the Endian class in this package.
        return cip.util.Endian.swapShort(in.readShort());
    }

    /**
     * See the general contract of the <code>readUnsignedShort</code>
     * method of <code>DataInput</code>.
     * <p/>
     * Bytes
     * for this operation are read from the contained
     * input stream.
     * <p/>
     * The obtained 2 bytes are swapped with reference to the endian
     * byte order, afterwards the unsigned 16-bit value <tt>val</tt> is
     * returned by:
     * <blockquote><pre>
     *     (val &lt;&lt; 8) | (val &gt;&gt; 8) &amp; 0xff
     * </pre></blockquote>
     *
     * @return the next two bytes of this input stream, interpreted
     *         endian order as an unsigned 16-bit integer.
     * @throws IOException if an I/O error occurs.
     */
    public final int readUnsignedShort() throws IOException {
        // The int overload of swapShort is used, so the result can go past 16 bits; for an input
        // of 0x0102 it is 0x10201.
        return cip.util.Endian.swapShort(in.readUnsignedShort());
    }

    /**
     * See the general contract of the <code>readChar</code>
     * method of <code>DataInput</code>.
     * <p/>
     * Bytes
     * for this operation are read from the contained
     * input stream.
     * <p/>
     * The obtained 2 bytes are swapped with reference to the endian
     * byte order, werebye the char <tt>ret</tt> is returned:
     * <blockquote><pre>
     *     ret = (char)((ch1 &lt;&lt; 8) | (ch2 &lt;&lt; 0));
     * </pre></blockquote>
     *
     * @return the Unicode character read in endian byte order.
     * @throws IOException if an I/O error occurs.
     */
    public final char readChar() throws IOException {
        // Swapping the char makes the first byte read the low byte.
        return cip.util.Endian.swapChar(in.readChar());
    }

    /**
     * See the general contract of the <code>readInt</code>
     * method of <code>DataInput</code>.
     * <p/>
     * Bytes
     * for this operation are read from the contained
     * input stream.
     * <p/>
     * The obtained 4 bytes are swapped with reference to the endian
     * byte order, and returned as signed 32-bit value <tt>val</tt> is
     * returned:
     * <blockquote><pre>
     *     (ch[0] &lt;&lt; 24) | (ch[1] &lt;&lt; 16) | (ch[2] &lt;&lt; 8) | (ch[3] &lt;&lt; 0);
     * </pre></blockquote>
     * this method blocks until the four bytes are read, the end of the
     * stream is detected, or an exception is thrown.
     *
     * @return the next four bytes of this input stream, interpreted endian
     *         order as an <code>int</code>.
     * @throws IOException if an I/O error occurs.
     */
    public int readInt() throws IOException {
        // Example: the bytes 01 00 00 00 read as 1 and not as 0x01000000.
        return cip.util.Endian.swapInt(in.readInt());
    }

    /**
     * See the general contract of the <code>readLong</code>
     * method of <code>DataInput</code>.
     * <p/>
     * Bytes
     * for this operation are read from the contained
     * input stream.
     *
     * @return the next eight bytes of this input stream, interpreted as a
     *         <code>long</code>.
     * @throws IOException if an I/O error occurs.
     * @see java.io.FilterInputStream#in
     */
    public final long readLong() throws IOException {
        // Reads eight bytes and reverses their order.
        return cip.util.Endian.swapLong(in.readLong());
    }

    /**
     * See the general contract of the <code>readFloat</code>
     * method of <code>DataInput</code>.
     * <p/>
     * This method is not implemented and returns 0.0F every time.
     *
     * @return 0.0F
     */
    public final float readFloat() {
        // Nothing is read from the stream, so following reads are not moved past a float.
        if(TraceDefaults.checkLevel(cip.logger.Level.WARN)) {
            TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "readFloat() is not implemented in " + getClass());
        }
        return 0;
    }

    /**
     * See the general contract of the <code>readDouble</code>
     * method of <code>DataInput</code>.
     * <p/>
     * This method is not implemented and returns 0.0 every time.
     *
     * @return 0.0
     */
    public final double readDouble() {
        // Nothing is read from the stream here either; the call only logs and returns 0.
        if(TraceDefaults.checkLevel(cip.logger.Level.WARN)) {
            TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "readDouble() is not implemented in " + getClass());
        }
        return 0;
    }

    /**
     * See the general contract of the <code>readLine</code>
     * method of <code>DataInput</code>.
     * <p/>
     * This method is not implemented and returns an empty String every
     * time.
     *
     * @return an empty String
     */
    public final String readLine() {
        // No bytes are consumed and an empty string is returned, so a caller that loops until null
        // will never end.
        if(TraceDefaults.checkLevel(cip.logger.Level.WARN)) {
            TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "readLine() is not implemented in " + getClass());
        }
        return "";
    }

    /**
     * See the general contract of the <code>readUTF</code>
     * method of <code>DataInput</code>.
     * <p/>
     * Bytes
     * for this operation are read from the contained
     * input stream.
     *
     * @return a Unicode string.
     * @throws IOException if an I/O error occurs.
     */
    public final String readUTF() throws IOException {
        // No swap is done here: the length prefix stays big-endian because DataInputStream reads
        // it that way.
        return in.readUTF();
    }

    /**
     * See the general contract of the <code>available</code>
     * method of <code>InputStream</code>.
     *
     * @return the number of bytes that can be read from this input stream
     *         without blocking.
     * @throws IOException if the contained input stream throws an
     *                     <code>IOException</code> when invoking its <code>available</code>
     *                     method.
     * @see java.io.FilterInputStream#in
     * @see java.io.InputStream#available()
     */
    public final int available() throws IOException {
        return in.available();
    }

    /**
     * See the general contract of the <code>close</code>
     * method of <code>InputStream</code>.
     *
     * @throws IOException if an I/O error occurs.
     * @see java.io.InputStream#read()
     */
    public void close() throws IOException {
        in.close();
    }

    /**
     * See the general contract of the <code>mark</code>
     * method of <code>InputStream</code>.
     *
     * @param readlimit the maximum limit of bytes that can be read before the
     *                  mark position becomes invalid.
     * @see java.io.InputStream#reset()
     */
    public final synchronized void mark(final int readlimit) {
        // mark and reset go to the wrapped stream, so support depends on what that stream
        // supports.
        in.mark(readlimit);
    }

    /**
     * See the general contract of the <code>reset</code>
     * method of <code>InputStream</code>.
     * <p/>
     * Bytes
     * for this operation are read from the contained
     * input stream.
     *
     * @throws IOException if an I/O error occurs.
     * @see java.io.FilterInputStream#in
     * @see java.io.InputStream#mark(int)
     */
    public final synchronized void reset() throws IOException {
        in.reset();
    }

    /**
     * See the general contract of the <code>markSupported</code>
     * method of <code>InputStream</code>.
     *
     * @return  <code>true</code> if this stream type supports the
     *          <code>mark</code> and <code>reset</code> method;
     *          <code>false</code> otherwise.
     */
    public final boolean markSupported() {
        return in.markSupported();
    }
}
