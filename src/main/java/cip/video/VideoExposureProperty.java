package cip.video;

import cip.props.IntegerProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.impl.CaptureSession;
import cip.sessionmgr.impl.SessionManagerImpl;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Video exposure property.
 *
 */
public class VideoExposureProperty extends IntegerProperty {

    /** Minimum value of the device video exposure */
    public static final int MIN_VALUE = 0;
    /** Default value of the device video exposure */
    public static final int DEFAULT_VALUE = 8;
    /** Maximum value of the device video exposure */
    public static final int MAX_VALUE = 15;

    /**
     * Start at MIN_VALUE until initialize fills them; the constructor calls initialize before
     * setting the value.
     */
    private int defaultValue = MIN_VALUE;
    private int minValue = MIN_VALUE;
    private int maxValue = MIN_VALUE;

    /**
     * Constructor Method.
     */
    public VideoExposureProperty() {
        super();

        this.initialize();
        // Uses super.setValue to store the default without a native exposure call.
        super.setValue(defaultValue);
    }

    /**
     * Initialize Property. Retrieves default, min and max values.
     */
    protected void initialize() {
        super.initialize();

        defaultValue = this.getDefaultValue();
        minValue = this.getMinValue();
        maxValue = this.getMaxValue();
    }

    /**
     * (non-Javadoc)
     *
     * @see cip.props.IntegerProperty#setValue(int)
     */
    @Override
    public boolean setValue(final int newValue) {
        boolean bRetValue = true;

        // Clamps to [min, max]. For example, 20 becomes 15 and -3 becomes 0. An unchanged request
        // returns true without a native call.
        if (newValue != getValue()) {
            int correctValue = newValue;
            // Check value
            if (newValue < minValue) {
                correctValue = minValue;
            } else if (newValue > maxValue) {
                correctValue = maxValue;
            }

            // Sent to native before it is stored.
            setValueToNative(correctValue);
            bRetValue = super.setValue(correctValue);
        }

        return bRetValue;
    }

    /**
     * set the value to JNI.
     *
     * @param newValue int
     */
    private void setValueToNative(final int newValue) {
        CaptureSession cap = (CaptureSession) SessionManagerImpl.getInstance().getCaptureSession();

        // With no capture session the value is only stored; it does not reach the camera.
        if (cap != null) {
            JniNativeMsApi.setCameraExposure(cap.getSid(), newValue);
        }
    }

    /**
     * Revert to what is in the prop file.
     *
     */
    public void revertValue() {
        super.revert();
        setValueToNative(getValue());
    }

    /**
     * increment.
     *
     * @return incremented or not
     */
    public boolean increment() {
        // At 15 this asks for 16, which is clamped back to 15, so it returns true with no change.
        return setValue(getValue() + 1);
    }

    /**
     * decrement.
     *
     * @return decremented or not
     */
    public boolean decrement() {
        return setValue(getValue() - 1);
    }

    // Inherited methods

    /**
     * (non-Javadoc)
     *
     * @see cip.props.Property#getClassVersion()
     */
    @Override
    public int getClassVersion() {
            return 1;
    }

    /**
     * Returns min value.
     *
     * @return int
     */
    public int getMinValue() {
        return MIN_VALUE;
    }

    /**
     * Returns max value.
     *
     * @return int
     */
    public int getMaxValue() {
        return MAX_VALUE;
    }

    /**
     * Returns default value.
     *
     * @return int
     */
    public int getDefaultValue() {
        return DEFAULT_VALUE;
    }

    /**
     * Stored values are clamped like setValue, but are not sent to the camera.
     */
    public void readAttributes(final java.io.DataInput arg0) throws java.io.EOFException, java.io.IOException {
        int val = arg0.readInt();
        if (val != getValue()) {
            // Check value
            if (val < minValue) {
                val = minValue;
            } else if (val > maxValue) {
                val = maxValue;
            }
            super.setValue(val);
        }
    }

    public String toString() {
        StringBuffer toStr = new StringBuffer();
        toStr.append(getClass().getName()).append(" VideoExposureProperty {");
        // Labelled steps, but it prints maxValue, which is 15.
        toStr.append("steps: ").append(maxValue);
        toStr.append(", defaultValue: ").append(defaultValue);
        toStr.append(", minValue: ").append(minValue);
        toStr.append(", currentValue: ").append(getValue());
        toStr.append("}");
        return toStr.toString();
    }
    
}
