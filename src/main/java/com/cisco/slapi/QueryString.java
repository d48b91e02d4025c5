/*
 * Carries one optional query text as protobuf field 1. setQueryString raises a presence flag that
 * serialize checks before writing. deserialize reads tag 10 into the field and skips other tags
 * until tag 0. fromBytes and toBytes wrap both methods through ProtoUtil.
 */
package com.cisco.slapi;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

// Message QueryString
public class QueryString implements Message
{
	public QueryString()
	{
		super();
	}

	// optional field queryString
	protected String queryString;
	/**
	 * The flag alone governs serialization; clearQueryString lowers it but leaves the string, so
	 * getQueryString keeps returning it.
	 */
	protected boolean _hasQueryString;

	public String getQueryString()
	{
		return queryString;
	}

	public void setQueryString(String value)
	{
		this.queryString = value;
		_hasQueryString = true;
	}

	public void clearQueryString()
	{
		_hasQueryString = false;
	}

	public boolean hasQueryString()
	{
		return _hasQueryString;
	}

	public final void serialize(CodedOutputStream output) throws IOException
	{
		if (_hasQueryString)
		{
			output.writeString(1, queryString);
		}

	}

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
				case 10:
				{
					// Tag 10 is field 1, length-delimited (1 << 3 | 2); a later occurrence
					// overwrites an earlier one.
					queryString = input.readString();
					_hasQueryString = true;
					break;
				}

			}
		}
	}

	public static QueryString fromBytes(byte[] message) throws EncodingException
	{
		QueryString result = new QueryString();
		ProtoUtil.messageFromBytes(message, result);
		return result;
	}

	public byte[] toBytes() throws EncodingException
	{
		return ProtoUtil.messageToBytes(this);
	}

}
