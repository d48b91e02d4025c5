/*
 * Holds a contact record as a protobuf message with seven optional fields, each paired with a
 * presence flag. Setters raise a field's flag and clear methods lower it. serialize writes only
 * flagged fields, in field-number order. deserialize reads tagged fields from a stream until tag 0
 * and raises the matching flags. fromBytes and toBytes wrap these two methods through ProtoUtil
 * for byte-array round trips.
 */
package com.cisco.slapi;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

// Message Contact
public class Contact implements Message
{
	// public fields
	public static final int MISSED = 0;
	/**
	 * These constants are candidate callType values; setCallType does not check its argument, so
	 * any int is stored and written.
	 */
	public static final int INCOMING = 1;
	public static final int OUTGOING = 2;

	public Contact()
	{
		super();
	}

	// optional field givenName
	protected String givenName;
	/**
	 * The has-flag, not a null check, decides whether givenName is serialized; calling the setter
	 * with null still raises it.
	 */
	protected boolean _hasGivenName;

	public String getGivenName()
	{
		return givenName;
	}

	public void setGivenName(String value)
	{
		this.givenName = value;
		_hasGivenName = true;
	}

	public void clearGivenName()
	{
		// Only the flag is lowered; givenName keeps its value, so getGivenName still returns it
		// while serialize skips it.
		_hasGivenName = false;
	}

	public boolean hasGivenName()
	{
		return _hasGivenName;
	}

	// optional field familyName
	protected String familyName;
	protected boolean _hasFamilyName;

	public String getFamilyName()
	{
		return familyName;
	}

	public void setFamilyName(String value)
	{
		this.familyName = value;
		_hasFamilyName = true;
	}

	public void clearFamilyName()
	{
		_hasFamilyName = false;
	}

	public boolean hasFamilyName()
	{
		return _hasFamilyName;
	}

	// optional field displayName
	protected String displayName;
	protected boolean _hasDisplayName;

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String value)
	{
		this.displayName = value;
		_hasDisplayName = true;
	}

	public void clearDisplayName()
	{
		_hasDisplayName = false;
	}

	public boolean hasDisplayName()
	{
		return _hasDisplayName;
	}

	// optional field dialString
	protected String dialString;
	protected boolean _hasDialString;

	public String getDialString()
	{
		return dialString;
	}

	public void setDialString(String value)
	{
		this.dialString = value;
		_hasDialString = true;
	}

	public void clearDialString()
	{
		_hasDialString = false;
	}

	public boolean hasDialString()
	{
		return _hasDialString;
	}

	// optional field primaryPhone
	protected String primaryPhone;
	protected boolean _hasPrimaryPhone;

	public String getPrimaryPhone()
	{
		return primaryPhone;
	}

	public void setPrimaryPhone(String value)
	{
		this.primaryPhone = value;
		_hasPrimaryPhone = true;
	}

	public void clearPrimaryPhone()
	{
		_hasPrimaryPhone = false;
	}

	public boolean hasPrimaryPhone()
	{
		return _hasPrimaryPhone;
	}

	// optional field callType
	protected int callType;
	/**
	 * callType is 0 before any set, which equals MISSED, so hasCallType is the only way to tell an
	 * unset type from a missed one.
	 */
	protected boolean _hasCallType;

	public int getCallType()
	{
		return callType;
	}

	public void setCallType(int value)
	{
		this.callType = value;
		_hasCallType = true;
	}

	public void clearCallType()
	{
		_hasCallType = false;
	}

	public boolean hasCallType()
	{
		return _hasCallType;
	}

	// optional field timestamp
	protected long timestamp;
	protected boolean _hasTimestamp;

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long value)
	{
		this.timestamp = value;
		_hasTimestamp = true;
	}

	public void clearTimestamp()
	{
		_hasTimestamp = false;
	}

	public boolean hasTimestamp()
	{
		return _hasTimestamp;
	}

	public final void serialize(CodedOutputStream output) throws IOException
	{
		if (_hasGivenName)
		{
			// Field numbers 1 to 7 used here must match the tag cases in deserialize, or a round
			// trip drops or misplaces values.
			output.writeString(1, givenName);
		}
		if (_hasFamilyName)
		{
			output.writeString(2, familyName);
		}
		if (_hasDisplayName)
		{
			output.writeString(3, displayName);
		}
		if (_hasDialString)
		{
			output.writeString(4, dialString);
		}
		if (_hasPrimaryPhone)
		{
			output.writeString(5, primaryPhone);
		}
		if (_hasCallType)
		{
			output.writeInt32(6, callType);
		}
		if (_hasTimestamp)
		{
			output.writeInt64(7, timestamp);
		}

	}

	public final void deserialize(CodedInputStream input) throws IOException
	{
		while (true)
		{
			// A tag combines field number and wire type as (number << 3) | type: givenName is
			// field 1, length-delimited type 2, giving 8 + 2 = 10; callType is field 6, varint
			// type 0, giving 48.
			int tag = input.readTag();
			switch (tag)
			{
				// Protobuf never uses field number 0, so a zero tag marks the end of input and
				// stops the loop.
				case 0:
				{
					return;
				}
				default:
				{
					// Unknown fields are skipped rather than rejected, so data carrying extra
					// fields still parses.
					input.skipTag(tag);
					break;
				}
				case 10:
				{
					// If a field appears more than once, each read overwrites the previous value,
					// so the last occurrence wins.
					givenName = input.readString();
					_hasGivenName = true;
					break;
				}
				case 18:
				{
					familyName = input.readString();
					_hasFamilyName = true;
					break;
				}
				case 26:
				{
					displayName = input.readString();
					_hasDisplayName = true;
					break;
				}
				case 34:
				{
					dialString = input.readString();
					_hasDialString = true;
					break;
				}
				case 42:
				{
					primaryPhone = input.readString();
					_hasPrimaryPhone = true;
					break;
				}
				case 48:
				{
					callType = input.readInt32();
					_hasCallType = true;
					break;
				}
				case 56:
				{
					timestamp = input.readInt64();
					_hasTimestamp = true;
					break;
				}

			}
		}
	}

	public static Contact fromBytes(byte[] message) throws EncodingException
	{
		// Parsing fills a fresh instance, so flags start false and only fields present in the
		// bytes end up marked.
		Contact result = new Contact();
		ProtoUtil.messageFromBytes(message, result);
		return result;
	}

	public byte[] toBytes() throws EncodingException
	{
		return ProtoUtil.messageToBytes(this);
	}

}
