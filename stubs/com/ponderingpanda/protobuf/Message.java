/*
 * Stand-in for the small protobuf runtime (com.ponderingpanda.protobuf) that the project's
 * generated slapi messages are written against; it is not served by a package registry. Only the
 * members those messages call, handing the wire format on to protobuf-java.
 */
package com.ponderingpanda.protobuf;

import java.io.IOException;

/** A message that writes and reads its own fields. */
public interface Message
{
    void serialize(CodedOutputStream output) throws IOException;

    void deserialize(CodedInputStream input) throws IOException;
}
