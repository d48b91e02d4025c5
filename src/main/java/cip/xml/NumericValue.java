/*
 * Base for values parsed from text in a given radix and checked against inclusive bounds;
 * subclasses choose the radix.
 */
package cip.xml;

public abstract class NumericValue extends XmlValue {

    private final int minValue;
    private final int maxValue;

    /**
     * Null until processValue succeeds; a failed parse or range check throws before this is
     * assigned, so any earlier value stays.
     */
    private Integer value = null;

    public NumericValue(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    protected abstract void processValue(String s) throws XmlParserException;

    protected final Object getValue() {
        return value;
    }

    protected final void processValue(String s, int radix) throws XmlParserException {
        int val = 0;
        try {
            val = Integer.parseInt(s, radix);
        } catch (NumberFormatException e) {
            throw new XmlParserException(": Unable to parse number: value=" + s + " radix=" + radix);
        }
        if (val < this.minValue || val > this.maxValue) {
            // Bounds are inclusive: with min 0 and max 15, "f" in base 16 gives 15 and is kept,
            // while "10" gives 16 and is rejected.
            throw new XmlParserException("Integer out of range: value=" + s + " min=" + this.minValue + " max=" + this.maxValue);
        } else {
            this.value = new Integer(val);
        }
    }

    public String toXml() {
        return value.toString();
    }
}
