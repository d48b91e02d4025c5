/*
 * Adapts the DataInput interface to one native property, named by the integer id given at
 * construction, by forwarding each supported read to NativePropertyManager. There is no stream
 * position: every read queries the same id again and returns that property's current value in the
 * requested type. The protected constructor, in a final class, means instances are made from
 * within this package.
 */
package cip.props;

import cip.logger.Level;

import java.io.DataInput;
import java.io.IOException;

/**
 * This class implements <b>DataInput</b> interface on top of NativePropertyManager.
 */
public final class NativeDataInput implements DataInput {
    /**
     * Selects the native property; it is set once by the constructor and passed on every read.
     */
    private int id;

    protected NativeDataInput(int id) {
        this.id = id;
    }

    // Begin implementation of the DataInput interface
    public void readFully(byte[] b) throws IOException {
        // Copies the whole stored array into b from index 0, so b must be at least temp.length
        // long or arraycopy throws IndexOutOfBoundsException.
        byte[] temp = NativePropertyManager.readByteArrayValue(id);
        System.arraycopy(temp, 0, b, 0, temp.length);
    }

    public void readFully(byte[] b, int off, int len) throws IOException {
        byte[] temp = NativePropertyManager.readByteArrayValue(id);
        // Copies the first len stored bytes into b at off; for a 10-byte value with off 2 and len
        // 4, temp[0..3] lands in b[2..5], and len above temp.length throws
        // IndexOutOfBoundsException.
        System.arraycopy(temp, 0, b, off, len);
    }

    public int skipBytes(int n) throws IOException {
        return 0;
    }

    public boolean readBoolean() throws IOException {
        return NativePropertyManager.readBooleanValue(id);
    }

    public byte readByte() throws IOException {
        return NativePropertyManager.readByteValue(id);
    }

    public int readUnsignedByte() throws IOException {
        return 0;
    }

    public short readShort() throws IOException {
        return NativePropertyManager.readShortValue(id);
    }

    public int readUnsignedShort() throws IOException {
        return 0;
    }

    public char readChar() throws IOException {
        return NativePropertyManager.readCharValue(id);
    }

    public int readInt() throws IOException {
        // data type 6 holds a byte array; its size is reported instead
        if (NativePropertyManager.getPropertyDataType(id) == 6) {
            return NativePropertyManager.readByteArrayValueSize(id);
        } else {
            // Any other data type is read as a plain int.
            return NativePropertyManager.readIntValue(id);
        }
    }

    public long readLong() throws IOException {
        return NativePropertyManager.readLongValue(id);
    }

    public String readUTF() throws IOException {
        // The native string is returned directly, with no modified UTF-8 length prefix decoded
        // here.
        return NativePropertyManager.readStringValue(id);
    }

    public float readFloat() {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(this.getClass().getName(),"?","readFloat() is not implemented in "+ this.getClass());
        }
        return 0.0f;
    }

    public double readDouble() {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(this.getClass().getName(),"?","readDouble() is not implemented in "+ this.getClass());
        }
        return 0.0;
    }

    public String readLine() {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(this.getClass().getName(),"?","readLine() is not implemented in "+ this.getClass());
        }
        return "";
    }
    // End implementation of the DataInput interface
}
