/*
 * Holds the settings for one tone: four yn_2 values, four coefficients, eight cadence elements
 * (each a method string and a time), a repeat count, a type and a descriptor. The constructor must
 * build all eight Cadence objects before the cadence setters and getters run, because they
 * dereference elements by index. The array getters for coefficients and yn_2 return the field
 * arrays themselves, while the cadence getters copy values into new arrays.
 */
package cip.xml;

public class XmlToneItemObject {

    private short[] yn_2 = new short[4];
    private short[] coefficient = new short[4];
    /**
     * Filled with eight Cadence objects by the constructor; the setters write slots 0 to 7
     * directly and rely on every slot being non-null.
     */
    private Cadence[] cadence = null;
    private int repeatCount = 0;
    private String type = null;
    private short descriptor = 0;

    public short getCoefficient(int index) {
        return this.coefficient[index];
    }

    /**
     * Returns the field array itself, so a caller writing into the result changes this object's
     * coefficients.
     */
    public short[] getCoefficients() {
        return this.coefficient;
    }

    public short getCadenceTime(int index) {
        return this.cadence[index].time;
    }

    public String getCadenceMethod(int index) {
        return this.cadence[index].method;
    }

    public String[] getCadenceMethods() {
        // A new array of 8 matches the eight elements built by the constructor; slot i gets
        // element i's method, or "" if it was never set.
        String[] arr = new String[8];
        for (int i = 0; i < this.cadence.length; i++) {
            arr[i] = this.cadence[i].method;
        }
        return arr;
    }

    public short[] getCadencePairs() {
        // Slot i of the new array gets element i's time, or 0 if it was never set.
        short[] arr = new short[8];
        for (int i = 0; i < this.cadence.length; i++) {
            arr[i] = this.cadence[i].time;
        }
        return arr;
    }

    public short[] getYN_2() {
        return this.yn_2;
    }

    public short getYN_2(int index) {
        return this.yn_2[index];
    }

    public String getType() {
        return this.type;
    }

    public short getDescriptor() {
        return this.descriptor;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setCoefficients(short i1, short i2, short i3, short i4) {
        this.coefficient[0] = i1;
        this.coefficient[1] = i2;
        this.coefficient[2] = i3;
        this.coefficient[3] = i4;
    }

    public void setYN_2(short c1, short c2, short c3, short c4) {
        this.yn_2[0] = c1;
        this.yn_2[1] = c2;
        this.yn_2[2] = c3;
        this.yn_2[3] = c4;
    }

    /**
     * Arguments map in order onto cadence elements 0 to 7; setCadenceTimes below follows the same
     * order.
     */
    public void setCadenceMethods(String m1, String m2, String m3, String m4,
        String m5, String m6, String m7, String m8) {
        this.cadence[0].setMethod(m1);
        this.cadence[1].setMethod(m2);
        this.cadence[2].setMethod(m3);
        this.cadence[3].setMethod(m4);
        this.cadence[4].setMethod(m5);
        this.cadence[5].setMethod(m6);
        this.cadence[6].setMethod(m7);
        this.cadence[7].setMethod(m8);
    }

    public void setCadenceTimes(short t1, short t2, short t3, short t4,
        short t5, short t6, short t7, short t8) {
        this.cadence[0].setTime(t1);
        this.cadence[1].setTime(t2);
        this.cadence[2].setTime(t3);
        this.cadence[3].setTime(t4);
        this.cadence[4].setTime(t5);
        this.cadence[5].setTime(t6);
        this.cadence[6].setTime(t7);
        this.cadence[7].setTime(t8);
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescriptor(short descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * Creating every element here means any cadence index from 0 to 7 is valid as soon as the
     * object exists.
     */
    public XmlToneItemObject() {
        cadence = new Cadence[8];
        for (int i = 0; i < 8; i++) {
            cadence[i] = new Cadence();
        }
    }

    /**
     * An inner class holding one cadence step; the outer getters read its fields directly.
     */
    protected class Cadence {

        private String method = "";
        private short time = 0;

        public void setTime(short t) {
            time = t;
        }

        public void setMethod(String m) {
            method = m;
        }

        public Cadence() {
            super();
        }
    }

}
