/*
 * Edits a date as three text segments (month, day, year) split from a slash-separated string and
 * checks whether they form a real calendar date. initEditStr must run before isInputValid, because
 * validation indexes editStr directly, while the display and getter methods fall back to the raw
 * data or -1 until then.
 */
package cip.comp;

import cip.l10n.KateProperty;

import java.util.StringTokenizer;

/**
 * A date input item: MM/DD/YYYY
 */
public class DateItemModel extends SegmentalInputItemModel {

    /**
     * Creates a new DateItemModel object.
     */
    public DateItemModel(String name, int index, String label, String title) {
        super(name, index, KateProperty.KATE_DATE, label, title);
    }

    /**
     * Splits the date value into its month, day and year segments.
     */
    public void initEditStr() {
        // The array is kept on later calls; only its contents are overwritten.
        if (editStr == null) {
            editStr = new String[3];
        }

        // data must be a String. The repeated slash in the delimiter set adds nothing, and empty
        // tokens are skipped, so fewer than three segments make nextToken throw
        // NoSuchElementException.
        StringTokenizer st = new StringTokenizer((String) data, "//");

        for (int i = 0; i < 3; i++) {
            editStr[i] = st.nextToken();
		}

        // Editing starts on the month segment, with the cursor and the selection end both placed
        // after its last character.
        setEditingIndex(0);
        setCursorPosition(editStr[0].length());
        setSelectionEnd(editStr[0].length());
        changeMask |= 0x400;
        changeMask |= 4;
    }

    public void restoreEditStr(String data) {
    }

    public String getDisplayValue() {
        if (editStr != null) {
            return editStr[0] + "/" + editStr[1] + "/" + editStr[2];
        } else {
            return (String) data;
        }
    }

    /**
     * @return 4 digits for the year segment, 2 otherwise
     */
    public int getAllowedMaxChars() {
        // editingIndex 2 is the year segment, so "2024" may take 4 characters while the month and
        // day take 2.
        return editingIndex == 2 ? 4 : 2;
    }

    /**
     * For a date, valid means that all segments are filled in and form an
     * existing date in 1970 or later.
     *
     * @return true if the date is valid
     */
    public boolean isInputValid() {
        for (int i = 0; i < 3; i++) {
            if ((editStr[i] == null) || (editStr[i].length() == 0)) {
                return false;
            }
        }

        // A segment that is not a decimal integer makes parseInt throw NumberFormatException.
        final int month = Integer.parseInt(editStr[0]);
        final int day = Integer.parseInt(editStr[1]);
        final int year = Integer.parseInt(editStr[2]);

        // Only a day of zero is rejected here; the upper bound depends on the month below.
        if (day == 0) {
            return false;
        }

        if (year < 1970) {
            return false;
        }

        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return day <= 31;

            case 4:
            case 6:
            case 9:
            case 11:
                return day <= 30;

            case 2:
                // Leap-year rule: 2024 allows 29 days, 2100 allows 28 (divisible by 100), and 2000
                // allows 29 (divisible by 400).
                return (day <= ((((year % 4) == 0) && ((year % 100) != 0))
                    || ((year % 400) == 0) ? 29 : 28));

            default:
                // Month 0 or anything above 12 is invalid.
                return false;
        }
    }

    public int getYear() {
        // -1 until initEditStr has split the data into segments.
        if (editStr == null) {
            return -1;
        } else {
            return Integer.parseInt(editStr[2]);
        }
    }

    public int getMonth() {
        if (editStr == null) {
            return -1;
        } else {
            return Integer.parseInt(editStr[0]);
        }
    }

    public int getDay() {
        if (editStr == null) {
            return -1;
        } else {
            return Integer.parseInt(editStr[1]);
        }
    }
}
