package cip.callagent;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/** Dynamic Data Property for Call Agent, contains X callfeature properties.
  */
public final class DynamicFeatureProperty extends Property {

    public static final String PROPERTY_NAME = "device.callagent.dynamicfeatures";
    public static final String PROPERTY_NAME_PATTERN = "device.callagent.dynamicfeatures.*";

    /* This should always be incremented anytime the load order
       changes! This is used to migrate properties for
       persistency store. */
    private static final int PROPERTY_VERSION = 2;

    /*  Dynamic Feature object. */
    private DynamicFeature dynamicFeature;

    /* Position of the DCP key on the phone */
    private int            position;

    /**
      * Default Constructor for <CODE>DynamicFeatureProperty</CODE> class.
      */
    public DynamicFeatureProperty(){
    }

    /**
      * Constructor for <CODE>DynamicFeatureProperty</CODE> class.
      */
    DynamicFeatureProperty(int position, DynamicFeature feature){
        dynamicFeature = feature;
        this.position  = position;

        // The new property is committed before it is flagged as changed.
        commit();
        setPropertyChanged();
    }

    /** Returns a name for a Dyn Feature in the prop. The name is based on the position
      * on the phone.
      */
    public static String createPropertyName( int position ){
        return PROPERTY_NAME + "." + position;
    }

    public DynamicFeature getDynamicFeature(){
        return dynamicFeature;
    }

    public int getPosition(){
        return position;
    }

    /**
     * The field order must match readAttributes exactly; lamp state and color are not stored and
     * come back as defaults.
     */
    public void writeAttributes(DataOutput o) throws IOException {
        o.writeUTF    ( dynamicFeature.getLabel()         );
        o.writeInt    ( dynamicFeature.getFeatureId()     );
        o.writeInt    ( dynamicFeature.getHelpAppId()     );
        o.writeInt    ( dynamicFeature.getState()         );
        o.writeInt    ( dynamicFeature.getInstance()       );
        o.writeInt    (position                      );
        o.writeInt    (dynamicFeature.getButtonStimulusId());
    }

    public void readAttributes( DataInput i) throws EOFException, IOException{

        String label        = i.readUTF();
        int    featureId    = i.readInt();
        int    helpAppId    = i.readInt();
        int    dynState     = i.readInt();
        int    instance     = i.readInt();
        // The position read here is used both for this property and for the rebuilt feature.
        position            = i.readInt();
        int    buttonId     = i.readInt();

        dynamicFeature = new DynamicFeature(label, instance, position, featureId, helpAppId,
                                            dynState, buttonId);

    }

    public int getClassVersion(){
        return PROPERTY_VERSION;
    }

    /* Sets a dynfeature to be the current one.
     */
    public void setFeature(DynamicFeature  feature){
        // The change flag is set before commit, which is the opposite order to the constructor.
        dynamicFeature = feature;
        setPropertyChanged();
        commit();
    }

}
