/*
 * Holds one mapping from a key name to an action within a context, parsed from and printed as text
 * of the form context:keys:action.
 */
package cip.vvm.ui;

public class KeyPressMapping {
    private int context;
    private String keyPress;
    private int action;

    private static final char SEPARATOR = ':';

    private KeyPressMapping(int context, String keyPress, int action) {
        this.context = context;
        this.keyPress = keyPress;
        this.action = action;
    }

    public String toString() {
        return new StringBuffer().append(context).append(SEPARATOR)
                .append(keyPress).append(SEPARATOR)
                .append(action).toString();
    }

    /**
     * Splits at the first and last ':', so the key part may itself contain ':'. For example,
     * "2:12:5" gives context 2, keys "12" and action 5. Ends that are not numbers throw
     * NumberFormatException.
     */
    public static KeyPressMapping valueOf(String mapping) {
        int firstSeparator = mapping.indexOf(SEPARATOR);
        int lastSeparator = mapping.lastIndexOf(SEPARATOR);

        int context = getSubstringAsInt(mapping, 0, firstSeparator);
        String keyPress = mapping.substring(firstSeparator + 1, lastSeparator);
        int action = getSubstringAsInt(mapping, lastSeparator + 1, mapping.length());

        return new KeyPressMapping(context, keyPress, action);
    }

    /**
     * More than one character marks a multi-key sequence; getFirstKeyPress returns the code of its
     * first character.
     */
    public boolean isDoubleKeyPress() {
        return keyPress.length() > 1;
    }

    public int getFirstKeyPress() {
        return keyPress.charAt(0);
    }

    public int getAction() {
        return action;
    }

    public int getContext() {
        return context;
    }

    public String getKeyPress() {
        return keyPress;
    }

    private static int getSubstringAsInt(String countryList, int start, int end) {
        String numberAsString = countryList.substring(start, end);
        return Integer.parseInt(numberAsString);

    }

}
