/*
 * Holds phrases as key and text pairs in insertion order: initPhraseItem appends one per call,
 * converting the bytes with convert, and the getters read by list position.
 */
package cip.xml;

import java.util.Vector;

public final class XmlPhrasesObject extends XmlObject {

	private final Vector phrases = new Vector();

	private static final class PhraseElement {
		
		final int key;
		final String text;
		
		public PhraseElement(int key, String text) {
			this.key = key;
			this.text = text;
		}
	}

	XmlPhrasesObject(String lang, String tz) {
		super(lang, tz);
	}

	/**
	 * index is not used, so positions follow call order and duplicate phrase ids are kept.
	 */
	void initPhraseItem(int index, int phraseId, byte[] data) {
		phrases.addElement(new PhraseElement(phraseId, convert(data)));
	}

	public void dispose() {
		phrases.removeAllElements();
	}

	public int getPhraseCount() {
		return phrases.size();
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException outside 0 to getPhraseCount() minus one.
	 */
	public int getPhraseKey(int index) {
		return ((PhraseElement)phrases.elementAt(index)).key;
	}

	public String getPhraseText(int index) {
		return ((PhraseElement)phrases.elementAt(index)).text;
	}
}
