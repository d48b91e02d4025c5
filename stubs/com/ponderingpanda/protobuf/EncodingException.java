/*
 * Stand-in for the small protobuf runtime (com.ponderingpanda.protobuf) that the project's
 * generated slapi messages are written against; see Message.java.
 */
package com.ponderingpanda.protobuf;

/** A message could not be encoded or decoded. */
public class EncodingException extends RuntimeException
{
    public EncodingException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
