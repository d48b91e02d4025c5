/*
 * Holds an ordered list of Contact messages as protobuf repeated field 1. serialize writes each
 * contact in list order as a nested message. deserialize appends one new Contact per tag-10 entry,
 * skipping other tags until the end tag. fromBytes and toBytes wrap both methods through
 * ProtoUtil.
 */
package com.cisco.slapi;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;
import java.util.Vector;

// Message ContactList
public class ContactList implements Message
{
	public ContactList()
	{
		super();
	}

	// repeated field contacts
	protected Vector contacts = new Vector();

	public void addContacts(Contact value)
	{
		contacts.addElement(value);
	}

	public int getContactsCount()
	{
		return contacts.size();
	}

	public Contact getContacts(int index)
	{
		return (Contact) contacts.elementAt(index);
	}

	public Vector getContactsVector()
	{
		// Returns the live vector, so changes made through it change what serialize writes.
		return contacts;
	}

	public void setContactsVector(Vector _concrete)
	{
		// Replaces the list outright; later addContacts calls go into the given vector.
		contacts = _concrete;
	}

	public final void serialize(CodedOutputStream output) throws IOException
	{
		for (int index = 0; index < getContactsCount(); ++index)
		{
			Contact _concrete = getContacts(index);
			output.writeMessage(1, _concrete);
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
					Contact _concrete = new Contact();
					// Tag 10 is field 1 with length-delimited wire type; readMessage fills the new
					// Contact from that bounded payload.
					input.readMessage(_concrete);
					// Entries are appended without clearing first, so parsing into a non-empty
					// list keeps the contacts already there.
					addContacts(_concrete);
					break;
				}

			}
		}
	}

	public static ContactList fromBytes(byte[] message) throws EncodingException
	{
		ContactList result = new ContactList();
		ProtoUtil.messageFromBytes(message, result);
		return result;
	}

	public byte[] toBytes() throws EncodingException
	{
		return ProtoUtil.messageToBytes(this);
	}

}
