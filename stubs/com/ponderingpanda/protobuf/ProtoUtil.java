/*
 * Stand-in for the small protobuf runtime (com.ponderingpanda.protobuf) that the project's
 * generated slapi messages are written against; see Message.java. Hands on to protobuf-java.
 */
package com.ponderingpanda.protobuf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Converts messages to and from their encoded bytes. */
public final class ProtoUtil
{
    private ProtoUtil()
    {
    }

    public static byte[] messageToBytes(Message message) throws EncodingException
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = new CodedOutputStream(com.google.protobuf.CodedOutputStream.newInstance(bytes));
            message.serialize(out);
            out.flush();
            return bytes.toByteArray();
        }
        catch (IOException e)
        {
            throw new EncodingException("cannot encode " + message.getClass().getName(), e);
        }
    }

    public static void messageFromBytes(byte[] bytes, Message message) throws EncodingException
    {
        try
        {
            message.deserialize(new CodedInputStream(com.google.protobuf.CodedInputStream.newInstance(bytes)));
        }
        catch (IOException e)
        {
            throw new EncodingException("cannot decode " + message.getClass().getName(), e);
        }
    }
}
