/*
 * Package-private base for a line. It looks up calls by handle, takes state and selection upcalls
 * from its calls, originates calls on request, and writes itself as XML.
 */
package cip.callagent;

import cip.io.FileWriter;
import cip.xml.XmlFrameable;

abstract class AbstractLine implements XmlFrameable
{

    abstract AbstractCall get(final CallHandle callHandle);

    // upcalls from Call
    abstract void callState(final CallHandle callHandle,
		   	    final CallControlState callControlState,
			    final PrivacySetting privacy,
			    final CallPrecedence precedence);
    
    abstract void callSelected(final CallHandle callHandle,
			       final boolean selected);

    // request from application

    abstract void originateCall();

    // XmlFrameable methods

    public abstract void toXml(final FileWriter fileWriter);

};
