/*
 * Stand-in for the small protobuf runtime (com.ponderingpanda.protobuf) that the project's
 * generated slapi messages are written against; see Message.java. Hands on to protobuf-java.
 */
package com.ponderingpanda.protobuf;

import java.io.IOException;

/** Writes tagged fields in the protobuf wire format. */
public class CodedOutputStream
{
    private final com.google.protobuf.CodedOutputStream out;

    CodedOutputStream(com.google.protobuf.CodedOutputStream out)
    {
        this.out = out;
    }

    public void writeString(int field, String value) throws IOException
    {
        out.writeString(field, value);
    }

    public void writeInt32(int field, int value) throws IOException
    {
        out.writeInt32(field, value);
    }

    public void writeInt64(int field, long value) throws IOException
    {
        out.writeInt64(field, value);
    }

    /** An embedded message, length-delimited. */
    public void writeMessage(int field, Message value) throws IOException
    {
        out.writeByteArray(field, ProtoUtil.messageToBytes(value));
    }

    void flush() throws IOException
    {
        out.flush();
    }
}
