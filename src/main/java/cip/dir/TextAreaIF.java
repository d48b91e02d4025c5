package cip.dir;

/**
 * Source of the text shown in a Directory TextArea.
 */
public interface TextAreaIF {
    /**
     * Gets the current text of the TextArea.
     * @return the text as a String
     */
    String getText();
}
