package cip.xml;

import cip.logger.Level;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Collects tone settings keyed by tone type; each setter creates the entry for a type on first
 * use.
 */
public final class XmlTonesObject extends XmlObject {

    public static final String TONES_RINGING = "ringing";
    public static final String TONES_REORDER = "reorder";
    public static final String TONES_BUSY = "busy";
    public static final String TONES_ODIAL = "odial";
    public static final String TONES_IDIAL = "idial";
    public static final String TONES_RECORDING = "recording";
    public static final String TONES_MONITORING = "monitoring";
    public static final String TONES_AMWI = "amwi";

    public static final String TONE_SECURE_WARNING = "securewarning";
    public static final String TONE_NONSECURE_WARNING = "unsecurewarning";

    public static final int MAX_TONES = 10;

    /**
     * Capacity of twice MAX_TONES leaves room for MAX_TONES entries without a rehash under the
     * default load factor. MAX_TONES is not enforced as a limit.
     */
    private final Hashtable toneList = new Hashtable(MAX_TONES * 2);

    /**
     * Sets the coefficients.
     * 
     * @param type
     *            the type
     * @param i1
     *            the i1
     * @param i2
     *            the i2
     * @param i3
     *            the i3
     * @param i4
     *            the i4
     */
    public void setCoefficients(final String type, final short i1,
            final short i2, final short i3, final short i4) {
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "****setCoefficients--(type:" + type + ",i1:" + i1 + ",i2:"
                            + i2 + ",i3:" + i3 + ",i4:" + i4 + ")\n");
        // Each getToneItem call does a lookup, but all four calls return the same item because the
        // first one stores it.
        getToneItem(type).coefficient[0] = i1;
        getToneItem(type).coefficient[1] = i2;
        getToneItem(type).coefficient[2] = i3;
        getToneItem(type).coefficient[3] = i4;
    }

    /**
     * Sets the y n_2.
     * 
     * @param type
     *            the type
     * @param c1
     *            the c1
     * @param c2
     *            the c2
     * @param c3
     *            the c3
     * @param c4
     *            the c4
     */
    public void setYN_2(final String type, final short c1, final short c2,
            final short c3, final short c4) {
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "****setYN_2--(type:" + type + ",c1:" + c1 + ",c2:" + c2
                            + ",c3:" + c3 + ",c4:" + c4 + ")\n");
        getToneItem(type).yn_2[0] = c1;
        getToneItem(type).yn_2[1] = c2;
        getToneItem(type).yn_2[2] = c3;
        getToneItem(type).yn_2[3] = c4;
    }

    /**
     * Sets the cadence methods.
     * 
     * @param type
     *            the type
     * @param m1
     *            the m1
     * @param m2
     *            the m2
     * @param m3
     *            the m3
     * @param m4
     *            the m4
     * @param m5
     *            the m5
     * @param m6
     *            the m6
     * @param m7
     *            the m7
     * @param m8
     *            the m8
     */
    public void setCadenceMethods(final String type, final String m1,
            final String m2, final String m3, final String m4,
            final String m5, final String m6, final String m7,
            final String m8) {
        // Trace output is built only when DEBUG is enabled, so the string concatenation costs
        // nothing otherwise.
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface
                    .debug(getClass().getName(), "?", "****setCadenceMethods--"
                            + "(type:" + type + ",m1:" + m1 + ",m2:" + m2
                            + ",m3:" + m3 + ",m4:" + m4 + ",m5:" + m5 + ",m6:"
                            + m6 + ",m7:" + m7 + ",m8:" + m8 + ")\n");

        // Methods and times are set by separate calls and are stored independently in the same
        // eight slots.
        getToneItem(type).cadence[0].setMethod(m1);
        getToneItem(type).cadence[1].setMethod(m2);
        getToneItem(type).cadence[2].setMethod(m3);
        getToneItem(type).cadence[3].setMethod(m4);
        getToneItem(type).cadence[4].setMethod(m5);
        getToneItem(type).cadence[5].setMethod(m6);
        getToneItem(type).cadence[6].setMethod(m7);
        getToneItem(type).cadence[7].setMethod(m8);
    }

    /**
     * Sets the cadence times.
     * 
     * @param type
     *            the type
     * @param t1
     *            the t1
     * @param t2
     *            the t2
     * @param t3
     *            the t3
     * @param t4
     *            the t4
     * @param t5
     *            the t5
     * @param t6
     *            the t6
     * @param t7
     *            the t7
     * @param t8
     *            the t8
     */
    public void setCadenceTimes(final String type, final short t1,
            final short t2, final short t3, final short t4, final short t5,
            final short t6, final short t7, final short t8) {
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface
                    .debug(getClass().getName(), "?", "****setCadenceTimes--"
                            + "(type:" + type + ",t1:" + t1 + ",t2:" + t2
                            + ",t3:" + t3 + ",t4:" + t4 + ",t5:" + t5 + ",t6:"
                            + t6 + ",t7:" + t7 + ",t8:" + t8 + ")\n");

        getToneItem(type).cadence[0].setTime(t1);
        getToneItem(type).cadence[1].setTime(t2);
        getToneItem(type).cadence[2].setTime(t3);
        getToneItem(type).cadence[3].setTime(t4);
        getToneItem(type).cadence[4].setTime(t5);
        getToneItem(type).cadence[5].setTime(t6);
        getToneItem(type).cadence[6].setTime(t7);
        getToneItem(type).cadence[7].setTime(t8);
    }

    /**
     * Sets the cadence repeat counts; each value applies to a pair of
     * cadence elements.
     * 
     * @param type
     *            the type
     * @param r1
     *            the r1
     * @param r2
     *            the r2
     * @param r3
     *            the r3
     * @param r4
     *            the r4
     */
    public void setCadenceRepeatCounts(final String type, final short r1,
            final short r2, final short r3, final short r4) {
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "****setRepeatCounts--" + "(type:" + type + ", r1:" + r1
                            + ", r2:" + r2 + ", r3:" + r3 + ", r4:" + r4
                            + ")\n");

        // Each repeat value covers one on/off pair of cadence slots: r1 goes to slots 0 and 1, r2
        // to 2 and 3, and so on.
        getToneItem(type).cadence[0].setRepeatCount(r1);
        getToneItem(type).cadence[1].setRepeatCount(r1);
        getToneItem(type).cadence[2].setRepeatCount(r2);
        getToneItem(type).cadence[3].setRepeatCount(r2);
        getToneItem(type).cadence[4].setRepeatCount(r3);
        getToneItem(type).cadence[5].setRepeatCount(r3);
        getToneItem(type).cadence[6].setRepeatCount(r4);
        getToneItem(type).cadence[7].setRepeatCount(r4);

    }

    /**
     * Sets the repeat count.
     * 
     * @param type
     *            the type
     * @param repeatCount
     *            the repeatCount
     */
    public void setRepeatCount(final String type, final int repeatCount) {
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "****setRepeatCount--(type:" + type + ",repeatCount:"
                            + repeatCount + ")\n");
        // A later call for the same type replaces the earlier value.
        this.getToneItem(type).repeatCount = repeatCount;
    }

    /**
     * Sets the descriptor.
     * 
     * @param type
     *            the type
     * @param descriptor
     *            the descriptor
     */
    public void setDescriptor(final String type, final short descriptor) {
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "****setDescriptor--(type:" + type + ",descriptor:"
                            + descriptor + ")\n");
        this.getToneItem(type).descriptor = descriptor;
    }

    /**
     * Method get.
     * 
     * @return Enumeration
     */
    public Enumeration get() {
        // Order of the enumeration follows Hashtable iteration order, not the order in which types
        // were added.
        return toneList.elements();
    }

    /**
     * Gets the tone item from the internal Map, creates it when needed.
     * 
     * @param type
     *            of the ToneItem
     * @return the ToneItem corresponding to <code>type</code>
     */
    private XmlToneItemObject getToneItem(final String type) {
        // A null type makes Hashtable throw a NullPointerException here.
        if (!toneList.containsKey(type)) {
            toneList.put(type, new XmlToneItemObject(type));
        }
        return (XmlToneItemObject) toneList.get(type);
    }

    /**
     * <code>XmlToneItemObject</code> wraps a single <code>XML</code> tone
     * object.
     */
    public static final class XmlToneItemObject {

        /** The compile-time constant {@value} represents the size of the yn_2 list */
        public static final int NUM_YN2 = 4;
        
        /** The compile-time constant {@value} represents the size of the coefficient list */
        public static final int NUM_COEF = 4;

        /** The compile-time constant {@value} represents the number of cadence elements */
        public static final int NUM_CADENCE = 8;

        private short[] yn_2 = new short[NUM_YN2];

        private short[] coefficient = new short[NUM_COEF];

        private Cadence[] cadence = null;

        private int repeatCount = 0;

        private final String type;

        private short descriptor = 0;

        /**
         * Package-private, so items are created only through getToneItem, which keys them by this
         * type.
         */
        XmlToneItemObject(final String type) {
            this.type = type;
            cadence = new Cadence[NUM_CADENCE];
            for (int i = 0; i < NUM_CADENCE; i++) {
                cadence[i] = new Cadence();
            }
        }

        /**
         * Gets the coefficient.
         * 
         * @param i
         *            index in a table.
         * @return the value at <code>index</code>
         */
        public short getCoefficient(final int i) {
            return coefficient[i];
        }

        /**
         * Gets the coefficients, a list of all values.
         * 
         * @return the coeficients
         */
        public short[] getCoefficients() {
            return coefficient;
        }

        /**
         * Gets the cadence time.
         * 
         * @param i
         *            the index in a table
         * @return the item
         */
        public short getCadenceTime(final int i) {
            return cadence[i].time;
        }

        /**
         * Gets the cadence method at the index.
         * 
         * @param i
         *            index in a table.
         * @return the item
         */
        public String getCadenceMethod(final int i) {
            return cadence[i].method;
        }

        /**
         * Gets the cadence methods.
         * 
         * @return all values
         */
        public String[] getCadenceMethods() {
            final String[] arr = new String[NUM_CADENCE];
            for (int i = 0; i < cadence.length; i++) {
                arr[i] = cadence[i].method;
            }
            return arr;
        }

        /**
         * Gets the cadence pairs.
         * 
         * @return the list with all pars
         */
        public short[] getCadencePairs() {
            // Always returns eight entries, one time per cadence slot.
            final short[] arr = new short[8];
            for (int i = 0; i < cadence.length; i++) {
                arr[i] = cadence[i].time;
            }
            return arr;
        }

        /**
         * Gets the cadence repeat counts, one per pair of cadence elements.
         * 
         * @return the list with 4 values
         */
        public short[] getCadenceRepeatCounts() {
            // Reads only the even slots, because setCadenceRepeatCounts writes the same value to
            // both slots of a pair. With eight slots this gives four values, so arr[j] with j from
            // 0 to 3 stays in range.
            final short[] arr = new short[NUM_YN2];
            for (int i = 0, j = 0; i < cadence.length; i += 2, j++) {
                // The value returned is the stored one, so a positive input comes back one lower;
                // for example, 3 reads back as 2.
                arr[j] = cadence[i].repeatCount;
            }
            return arr;
        }

        /**
         * Gets the y n_2.
         * 
         * @return the list with four values.
         */
        public short[] getYN_2() {
            return yn_2;
        }

        /**
         * Gets the y n_2 at a given index.
         * 
         * @param i
         *            index in a table
         * @return the value
         */
        public short getYN_2(final int i) {
            return yn_2[i];
        }

        /**
         * Gets the type.
         * 
         * @return the type
         */
        public String getType() {
            return type;
        }

        /**
         * Gets the descriptor.
         * 
         * @return the descriptor
         */
        public short getDescriptor() {
            return descriptor;
        }

        /**
         * Gets the repeat count.
         * 
         * @return the repeat count
         */
        public int getRepeatCount() {
            return repeatCount;
        }

        /**
         * Represents a single cadence element.
         */
        public static final class Cadence {
            private String method = "";

            private short time = 0;

            private short repeatCount;

            void setTime(final short t) {
                time = t;
            }

            void setMethod(final String m) {
                method = m;
            }

            // Positive counts are stored decremented by one
            void setRepeatCount(final short repeatCt) {
                // A positive count is stored as count minus one, so 1 is stored as 0. Zero and
                // negative counts are stored unchanged.
                if ((repeatCt != 0xffff) && (repeatCt > 0)) {
                    repeatCount = (short) (repeatCt - 1);
                } else {
                    repeatCount = repeatCt;
                }
            }
        }
    }
}
