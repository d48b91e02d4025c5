/*
 * Persistent property that describes one line: label, directory numbers, instance, position, line
 * type, caller-ID display flags and the LineFeature built for the line. The full constructor
 * listens to the forwarding property of the same instance, makes sure the line's message property
 * exists, and commits last. dispose removes that listener. writeAttributes and readAttributes must
 * keep the same field order, and each handles the MessageProperty of the same instance after the
 * line fields in the same stream. isPlar asks the native session API only when a line property
 * with that name exists.
 */
package cip.callagent;

import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sessionmgr.JniNativeSessionApi;

public final class LineProperty extends Property {
    /**
     * Marks this line property changed whenever the forwarding property named for this instance is
     * changed, added or removed, so listeners on the line also learn of forwarding changes.
     */
    private final IPropertyListener propertyChangeListener = new IPropertyListener()
    {
        public void propertyChanged(Property property)
        {
            if (property.getName().equals(ForwardProperty.createPropertyName(LineProperty.this.instance)))
            {
                LineProperty.this.setPropertyChanged();
            }
        }

        public void propertyAdded(Property property)
        {
            if (property.getName().equals(ForwardProperty.createPropertyName(LineProperty.this.instance)))
            {
                // A forwarding property added after construction also gets this listener, so its
                // later changes still reach the line.
                property.addListener(this);
                LineProperty.this.setPropertyChanged();
            }
        }

        public void propertyRemoved(Property property)
        {
            if (property.getName().equals(ForwardProperty.createPropertyName(LineProperty.this.instance)))
            {
                LineProperty.this.setPropertyChanged();
            }
        }
    };

    public static final String  PROPERTY_NAME                     = "device.callagent.lines";

    public static final String  PROPERTY_NAME_PATTERN             = "device.callagent.lines.*";

    /**
     * Returned by getClassVersion; it matches the field layout that writeAttributes and
     * readAttributes use.
     */
    private static final int    PROPERTY_VERSION = 7;


    /**
     * Line instance; it is the key for the forwarding and message properties this line uses.
     */
    private int           instance;
    private String        label;
    private int           lineType;

    /**
     * @associates <{cip.callagent.LineFeature}>
     */
    private                  LineFeature                                 lineFeature;


    private String        dn;


    private String fullyQualifiedDn;
    private boolean displayOriginalDialedNumber;
    private boolean displayRedirectedDialedNumber;
    private boolean displayCallingLineId;
    private boolean displayCallingNameId;

    private int           position;



    public LineProperty()
    {
        super();
    }

    /**
     * The line type is taken from lineFeature, so lineFeature must not be null. commit runs last
     * so the initial state is published with every field already set.
     */
    LineProperty(int position, int instance, String label, String dn, String fullyQualifiedDn, boolean displayOriginalDialedNumber,
                 boolean displayRedirectedDialedNumber, boolean displayCallingLineId,
                 boolean displayCallingNameId, LineFeature lineFeature)
    {
        super();

        this.label                       = label;
        this.instance                    = instance;
        this.dn                          = dn;
        this.fullyQualifiedDn            = fullyQualifiedDn;
        this.position                    = position;
        this.displayOriginalDialedNumber = displayOriginalDialedNumber;
        this.displayRedirectedDialedNumber = displayRedirectedDialedNumber;
        this.displayCallingLineId        = displayCallingLineId;
        this.displayCallingNameId        = displayCallingNameId;
        this.position                    = position;
        this.lineFeature                 = lineFeature;
        this.lineType                    = lineFeature.getLineType();

        // Listen to forwarding property changes.
        final Property fProp = ForwardProperty.getInstance(instance);
        // dispose removes this listener again for the same instance.
        fProp.addListener(propertyChangeListener);
        // Make sure the message property for this line exists.
        getMessageFeature();

        // Set the initial state.
        commit();
    }

    /**
     * After this call getLineFeature returns null.
     */
    protected void dispose()
    {
        super.dispose();

        lineFeature = null;
        ForwardProperty.getInstance(instance).removeListener(propertyChangeListener);
    }

    // STATIC METHODS
    //--------------------------------------------------------------------------

    public static String createPropertyName(int ltid)
    {
        // For example, ltid 3 gives "device.callagent.lines.3".
        String retval = PROPERTY_NAME + '.' + ltid;

        return retval;
    }

    // PUBLIC ATTRIBUTE ACCESSORS
    //--------------------------------------------------------------------------

    public int getInstance()
    {
        return instance;
    }

    public int getLineType()
    {
        return lineType;
    }

    public String getLabel()
    {
        return label;
    }

    public String getDn()
    {
        return dn;
    }

    /**
     * setDn and setFullyQualifiedDn change only the field and send no notification, unlike
     * setLabel.
     */
    public void setDn(String value)
    {
        dn = value;
    }

    public void setFullyQualifiedDn(final String aFullyQualifiedDn)
    {
        fullyQualifiedDn = aFullyQualifiedDn;
    }

    public void setLabel(final String aLabel)
    {
        // The current label must not be null. Setting the same label again does nothing: it sends
        // no notification and makes no feature update.
        if (label.equals(aLabel) == false) {

            label = aLabel;

            // This is the device property, let all listeners know state has changed
            this.notifyChanged();

            lineFeature.setLabel(aLabel);
        }
    }

    /**
     * Returns the fully qualified DN for the phone line.
     */
    public String getFullyQualifiedDn()
    {
        return fullyQualifiedDn;
    }

    /**
     * MessageProperty.getInstance creates and registers the message property on first use.
     */
    public MessageFeature getMessageFeature()
    {
        // Get the messageFeature for this line.
        final MessageProperty msgProp = MessageProperty.getInstance(instance);
        return msgProp.getMessageFeature();
    }

    /**
     * Returns the feature associated with this property.
     * @return feature.
     */
    public LineFeature getLineFeature()
    {
        return lineFeature;
    }


    public int getPosition()
    {
        return position;
    }


    public boolean getDisplayOriginalDialedNumber()
    {
        return displayOriginalDialedNumber;
    }

    public boolean getDisplayRedirectedDialedNumber()
    {
        return displayRedirectedDialedNumber;
    }

    public boolean getDisplayCallingLineId()
    {
        return displayCallingLineId;
    }

    public boolean getDisplayCallingNameId()
    {
        return displayCallingNameId;
    }

    // PUBLIC INSTANCE METHODS
    //--------------------------------------------------------------------------

    public void writeAttributes(java.io.DataOutput output)
        throws java.io.IOException
    {
        // writeUTF needs non-null strings. The order here must match readAttributes exactly.
        output.writeUTF(label);
        output.writeUTF(dn);
        output.writeUTF(fullyQualifiedDn);
        output.writeInt(instance);
        output.writeInt(position);
        output.writeInt(lineType);
        output.writeBoolean(displayOriginalDialedNumber);
        output.writeBoolean(displayRedirectedDialedNumber);
        output.writeBoolean(displayCallingLineId);
        output.writeBoolean(displayCallingNameId);

        // Save the Message Property
        final MessageProperty msgProp = MessageProperty.getInstance(instance);
        // The message data follows the line fields in the same stream.
        msgProp.writeAttributes(output);
    }

    public void readAttributes(java.io.DataInput input)
        throws java.io.EOFException, java.io.IOException
    {
        label                       = input.readUTF();
        dn                          = input.readUTF();
        fullyQualifiedDn            = input.readUTF();
        instance                    = input.readInt();
        position                    = input.readInt();
        lineType                    = input.readInt();
        displayOriginalDialedNumber = input.readBoolean();
        displayRedirectedDialedNumber = input.readBoolean();
        displayCallingLineId        = input.readBoolean();
        displayCallingNameId        = input.readBoolean();

        // The LineFeature is not stored in the stream; it is rebuilt here from the values just
        // read.
        lineFeature = new LineFeature(label, instance, position, dn, fullyQualifiedDn, null, false, lineType);

        // Restore the Message Property
        final MessageProperty msgProp = MessageProperty.getInstance(instance);
        // The message data is read after the line fields, the same order writeAttributes writes
        // them.
        msgProp.readAttributes(input);
    }

    public int getClassVersion()
    {
        return PROPERTY_VERSION;
    }

    /**
     * Method isPlar
     * @param plid line ID plid of the line whose plar property is to be checked
     * @return true if it's a plar line, false otherwise
     */
    public static boolean isPlar(int plid)
    {
        final String propName = createPropertyName(plid);
        // Without a registered line property the answer is false, and the native check is skipped.
        if (!Property.propertyExists(propName))
        {
           return false;
        }
        return JniNativeSessionApi.dpCheckForPlarLine(plid);
    }
}
