/*
 * Stand-in for the small protobuf runtime (com.ponderingpanda.protobuf) that the project's
 * generated slapi messages are written against; see Message.java. Hands on to protobuf-java.
 */
package com.ponderingpanda.protobuf;

import java.io.IOException;

/** Reads tagged fields in the protobuf wire format; readTag gives 0 at the end of a message. */
public class CodedInputStream
{
    private final com.google.protobuf.CodedInputStream in;

    CodedInputStream(com.google.protobuf.CodedInputStream in)
    {
        this.in = in;
    }

    public int readTag() throws IOException
    {
        return in.readTag();
    }

    public void skipTag(int tag) throws IOException
    {
        in.skipField(tag);
    }

    public String readString() throws IOException
    {
        return in.readString();
    }

    public int readInt32() throws IOException
    {
        return in.readInt32();
    }

    public long readInt64() throws IOException
    {
        return in.readInt64();
    }

    /** An embedded, length-delimited message: its fields end where its length ends. */
    public void readMessage(Message message) throws IOException
    {
        int oldLimit = in.pushLimit(in.readRawVarint32());
        message.deserialize(this);
        in.popLimit(oldLimit);
    }
}
