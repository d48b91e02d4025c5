/*
 * Adapts the DataOutput interface to one native property, named by the integer id given at
 * construction, by forwarding each supported write to NativePropertyManager. Each write targets
 * that same id, and a false result from the manager becomes an IOException with no message. Int
 * arguments are narrowed by a cast to the target type before being passed on.
 */
package cip.props;

import cip.logger.Level;

import java.io.DataOutput;
import java.io.IOException;

/**
 * This class implements <b>DataOutput</b> interface on top of
 * NativePropertyManager.
 */
public final class NativeDataOutput implements DataOutput {
    /**
     * Selects the native property; it is set once by the constructor and passed on every write.
     */
    private int id;

    protected NativeDataOutput(int id) {
        this.id = id;
    }

    // Begin implementation of DataOutput
    public void write(int b) throws IOException {
        // Stores the full int through writeIntValue, with no cast to a byte.
        if (!NativePropertyManager.writeIntValue(id, b ))
            throw new IOException();
    }

    public void write(byte[] b) throws IOException {
    }

    public void write(byte[] b, int off, int len) throws IOException {
    }

    public void writeBoolean(boolean v) throws IOException {
        if (!NativePropertyManager.writeBooleanValue(id, v))
            throw new IOException();
    }

    public void writeByte(int v) throws IOException {
        // The cast keeps only the low 8 bits, so 300 is stored as 44.
        if (!NativePropertyManager.writeByteValue(id, (byte)v))
            throw new IOException();
    }

    public void writeShort(int v) throws IOException {
        // The cast keeps the low 16 bits as a signed value, so 70000 is stored as 4464.
        if (!NativePropertyManager.writeShortValue(id, (short)v))
            throw new IOException();
    }

    public void writeChar(int v) throws IOException {
        // The cast keeps the low 16 bits as an unsigned char, so 65601 is stored as 65.
        if (!NativePropertyManager.writeCharValue(id, (char)v))
            throw new IOException();
    }

    public void writeInt(int v) throws IOException {
        if (!NativePropertyManager.writeIntValue(id, v))
            throw new IOException();
    }

    public void writeLong(long v) throws IOException {
        if (!NativePropertyManager.writeLongValue(id, v))
            throw new IOException();
    }

    public void writeChars(String s) throws IOException {
        // writeChars and writeUTF both pass the string to writeStringValue, so they store the same
        // value with no per-character or UTF-8 encoding done here.
        if (!NativePropertyManager.writeStringValue(id, s))
            throw new IOException();
    }

    public void writeUTF(String s) throws IOException {
        if (!NativePropertyManager.writeStringValue(id, s))
            throw new IOException();
    }

    public void writeFloat(float v) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(this.getClass().getName(),"?","writeFloat() is not implemented in "+ this.getClass());
        }
    }

    public void writeDouble(double v) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(this.getClass().getName(),"?","writeDouble() is not implemented in "+ this.getClass());
        }
    }

    public void writeLine(String s) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(this.getClass().getName(),"?","writeLine() is not implemented in "+ this.getClass());
        }
    }

    public void writeBytes(java.lang.String s) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(this.getClass().getName(),"?","writeBytes() is not implemented in "+ this.getClass());
        }
    }
    // End implementation of DataOutput
}
