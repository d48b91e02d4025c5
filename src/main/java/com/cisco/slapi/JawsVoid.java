/*
 * Represents a protobuf message with no fields. serialize writes nothing, and deserialize skips
 * every tag until the end tag, so any well-formed input parses to the same empty instance.
 */
package com.cisco.slapi;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

// Message JawsVoid
public class JawsVoid implements Message
{
	public JawsVoid()
	{
		super();
	}

	public final void serialize(CodedOutputStream output) throws IOException
	{
	}

	/**
	 * Every field is discarded through skipTag; only a zero tag ends reading.
	 */
	public final void deserialize(CodedInputStream input) throws IOException
	{
		while (true)
		{
			int tag = input.readTag();
			switch (tag)
			{
				case 0:
				{
					return;
				}
				default:
				{
					input.skipTag(tag);
					break;
				}

			}
		}
	}

	public static JawsVoid fromBytes(byte[] message) throws EncodingException
	{
		JawsVoid result = new JawsVoid();
		ProtoUtil.messageFromBytes(message, result);
		return result;
	}

	public byte[] toBytes() throws EncodingException
	{
		return ProtoUtil.messageToBytes(this);
	}

}
