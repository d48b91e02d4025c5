package cip.comp;

import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;

/**
 * The TimeItemModel class is responsible for the Model data specific to time
 * input. The editing logic is specialized for time.
 */
public class TimeItemModel extends SegmentalInputItemModel {
	
	/**
	 * Constructs a TimeItemModel.
	 * 
	 * @param theName
	 *            A name for the ItemModel.
	 * @param theLogicalId
	 *            the logical id for the item
	 * @param theHint
	 *            A hint for the Input.
	 * @param theErrorMsg
	 *            A message to display on error conditions.
	 */
	public TimeItemModel(String theName, int theLogicalId, String theHint,
			String theErrorMsg) {
		super(theName, theLogicalId, KateProperty.KATE_TIME, theHint,
				theErrorMsg);
	}
	
	/**
	 * Initializes the editStr
	 */
	public void initEditStr() {
		if (editStr == null) {
			// The array is allocated once and reused; later calls overwrite its three segments.
			editStr = new String[3];
		}
		// Expects data as "h:mm X" with one colon and one space, for example "9:05 PM" gives "9",
		// "05" and "PM". Without a colon or space, substring throws.
		String dispStr = (String) data;
		int ampmIndex = -1;
		int colonIndex = dispStr.indexOf(":");
		editStr[0] = dispStr.substring(0, colonIndex);
		ampmIndex = dispStr.indexOf(" ");
		// The minutes start right after the colon, which is at the hour segment's length, and run
		// up to the space.
		editStr[1] = dispStr.substring(editStr[0].length() + 1, ampmIndex);
		editStr[2] = dispStr.substring(ampmIndex + 1);
		// Editing starts on the hour segment with the cursor at its end and an empty selection.
		setEditingIndex(0);
		setCursorPosition(editStr[0].length());
		setSelectionEnd(editStr[0].length());
		changeMask = changeMask | 0x400;
		changeMask = changeMask | 4;
	}

	/**
	 * Restore edit string to the original string
	 * 
	 * @param theOrigString
	 *            - the original edit string
	 */
	public void restoreEditStr(String theOrigString) {

	}

	/**
	 * Get the display value for the data.
	 * 
	 * @return the display value
	 */
	public String getDisplayValue() {
		if (editStr != null) {
			return (editStr[0] + ":" + editStr[1] + " " + editStr[2]);
		} else {
			return (String) data;
		}
	}

	/**
	 * Get the maximum number of chars allowed for each segment. For most time
	 * input, the first 2 positions can take at most 2 chars, the 3rd position
	 * denotes AM/PM only.
	 * 
	 * @return the maximum allowed number of chars
	 */
	public int getAllowedMaxChars() {
		int max_chars = 2;

		if (editingIndex == 2) {
			// The third segment allows no typed characters, so it can only be changed by other
			// means.
			max_chars = 0;
		}

		return max_chars;
	}

	/**
	 * Check for validity of input.
	 * 
	 * @return true if input is valid
	 */
	public boolean isInputValid() {
		// Requires initEditStr to have run first; with a null editStr this throws. A non-numeric
		// segment throws NumberFormatException instead of returning false.
		if (editStr[0] != null && editStr[0].length() != 0 && editStr[1] != null
				&& editStr[1].length() != 0) {
			int hours = Integer.parseInt(editStr[0]);
			int minutes = Integer.parseInt(editStr[1]);

			// Hours in 12-hour form, 1 to 12. Minutes have no lower bound here, so a parsed
			// negative value would pass.
			return (hours >= 1 && hours <= 12) && (minutes < 60);
		} else {
			return false;
		}
	}

	/**
	 * Get the hours in 24-hour format.
	 * 
	 * @return the hours (0-23), or -1 if not editing
	 */
	public int getHoursIn24() {
		if (editStr == null) {
			return -1;
		}
		// 12 AM is hour 0 and 12 PM is hour 12
		if (editStr[2].equals(PhraseTags.getPhraseText(PhraseTags.PM_LONG))) {
			// For example 12 PM gives 12 % 12 + 12 = 12, and 3 PM gives 15. Any suffix other than
			// phrase 998 counts as the morning case, so 12 AM gives 0.
			return Integer.parseInt(editStr[0]) % 12 + 12;
		} else {
			return Integer.parseInt(editStr[0]) % 12;
		}

	}

	/**
	 * Get the hours segment
	 * 
	 * @return the hours
	 */
	public int getHours() {
		if (editStr == null) {
			return -1;
		}
		return Integer.parseInt(editStr[0]);
	}

	/**
	 * Get the minutes segment
	 * 
	 * @return the minutes
	 */
	public int getMinutes() {
		if (editStr == null) {
			return -1;
		}
		return Integer.parseInt(editStr[1]);
	}
}
