/*
 * A Feature for a configurable button whose per-button details (instance, position, feature id,
 * button stimulus id, lamp state and lamp color) live in a private MyData object handed to the
 * Feature constructor as its data; each getter casts getData back to MyData. Only lamp state and
 * lamp color can change after construction. onInvoke forwards the call id to a listener set
 * through setListener, and does nothing while no listener is set. copy builds a blank instance,
 * lets Feature copy into it, then gives the copy the same listener.
 */
package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.State;

public class DynamicFeature extends Feature {

    /** dynamic feature state
      */
    public static final State STATE_ON = State.createState();

    /** dynamic feature state
      */
    public static final State STATE_OFF = State.createState();

    /**
     * Integer codes naming kinds of dynamic feature.
     */
    public static final Integer DIRECTED_CALL_PARK = new Integer(0);
    public static final Integer BUSY_LAMP_FIELD = new Integer(1);
    public static final Integer PRIVACY = new Integer(2);
    public static final Integer GENERIC_STIMULUS = new Integer(3);
    public static final Integer PROGRAMMABLE_LINE_KEY = new Integer(4);
    public static final Integer HUNT_GROUP = new Integer(5);
    public static final Integer DO_NOT_DISTURB = new Integer(6);

    /** dynamic feature state
      */
    public static final State STATE_ON_CUSTOM_LAMP = State.createState();

    /** dynamic feature state
      */
    public static final State STATE_OFF_CUSTOM_LAMP = State.createState();

    /** dynamic feature state
      */
    public static final State STATE_DEFAULT_CUSTOM_LAMP = State.createState();

    /** dynamic feature state
      */
    public static final State STATE_INVALID = State.createState();

    /**
     * Lamp state codes run from 0 (default) to 7 (ring); colors from 0 (default) to 3 (amber).
     */
    public static final int LAMP_STATE_DEFAULT = 0x0;
    
    public static final int LAMP_STATE_OFF = 0x01;
    
    public static final int LAMP_STATE_ON = 0x02;
    
    public static final int LAMP_STATE_WINK = 0x03;
    
    public static final int LAMP_STATE_FLASH = 0x04;
    
    public static final int LAMP_STATE_BLINK = 0x05;
    
    public static final int LAMP_STATE_HOLD = 0x06;
    
    public static final int LAMP_STATE_RING = 0x07;
    
    /* Default lamp color. */
    public static final int LAMP_COLOR_DEFAULT = 0x0;
    
    public static final int LAMP_COLOR_RED = 0x1;
    
    public static final int LAMP_COLOR_GREEN = 0x2; 
    
    public static final int LAMP_COLOR_AMBER = 0x3; 

    /**
     * Type code passed to Feature for every dynamic feature.
     */
    private static final int TYPE = 0;

    /**
     * The first three fields are fixed at construction; lamp state, lamp color and button stimulus
     * id are plain fields, and the two lamp fields are changed by the setters.
     */
    private static final class MyData
    {
        private final int instance;
        private final int position;
        private final int featureId;
        private int                 lampState;
        private int                 lampColor;
        private int                 buttonStimulusId;

        MyData(int  instance,
               int  position,
               int  fid,
               int  lampState,
               int  lampColor,
               int  buttonStimulusId)
        {
            this.instance = instance;
            this.position = position;
            featureId = fid;
            this.lampState = lampState;
            this.lampColor = lampColor;
            this.buttonStimulusId = buttonStimulusId;
        }

    };


    private IFeatureListener listener;

    private DynamicFeature()
    {
        listener = null;
    }

    DynamicFeature(String label, int instance, int position, int featureId,
                   int helpId, int state, int buttonStimulusId)
    {
        // This form starts lamp state and color at 0, the same as LAMP_STATE_DEFAULT and
        // LAMP_COLOR_DEFAULT.
        super(label, true, state, new MyData(instance, position, featureId, 0, 0, buttonStimulusId), TYPE, helpId);
        listener = null;
    }


    DynamicFeature(String label, int instance, int position, int featureId,
                   int helpId, int state, int lampState, int lampColor, int buttonStimulusId)
    {
        super(label, true, state, new MyData(instance, position, featureId, lampState, lampColor, buttonStimulusId), TYPE, helpId);
        listener = null;
    }

    public final int getInstance()
    {
        return ((MyData)getData()).instance;
    }

    public final int getPosition()
    {
        return ((MyData)getData()).position;
    }

    public final int getFeatureId()
    {
        return ((MyData)getData()).featureId;
    }

    public final int getButtonStimulusId()
    {
        return ((MyData)getData()).buttonStimulusId;
    }

    public final int getLampState()
    {
        return ((MyData)getData()).lampState;
    }

    public final int getLampColor()
    {
        return ((MyData)getData()).lampColor;
    }

    /**
     * Writes into the MyData held as feature data; no listener is called.
     */
    public final void setLampState(int lampState)
    {
        ((MyData)getData()).lampState = lampState;
    }

    public final void setLampColor(int lampColor)
    {
        ((MyData)getData()).lampColor = lampColor;
    }

    final void setListener(IFeatureListener listener)
    {
        this.listener = listener;
    }

    /**
     * The cid is passed through unchanged together with this feature.
     */
    public final void onInvoke(int cid)
    {
        if (listener != null) {
            listener.featureInvoked(this, cid);
        }
    }

    public Feature copy() {
        // The private constructor leaves the data unset and listener null; copy(Feature) fills
        // them in.
        DynamicFeature feature = new DynamicFeature();
        return copy(feature);
    }

    protected Feature copy(Feature f) {
        DynamicFeature df = (DynamicFeature)super.copy(f);
        // The copy shares this feature's listener, so invoking either one reaches the same
        // listener.
        df.setListener(listener);
        return f;
    }

}
