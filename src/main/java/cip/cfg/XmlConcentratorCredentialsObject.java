package cip.cfg;

import cip.xml.Base64ByteArrayValue;
import cip.xml.IntegerValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Binds concentratorCredentials: a hash algorithm selector and up to ten certificate hashes
 * encoded in Base64.
 */
public final class XmlConcentratorCredentialsObject extends XmlElement {

	// xml nodes
	private static final String HASH_ALG = "hashAlg"; 
	private static final String HASH1 = "certHash1";
	private static final String HASH2 = "certHash2";
	private static final String HASH3 = "certHash3";
	private static final String HASH4 = "certHash4";
	private static final String HASH5 = "certHash5";
	private static final String HASH6 = "certHash6";
	private static final String HASH7 = "certHash7";
	private static final String HASH8 = "certHash8";
	private static final String HASH9 = "certHash9";
	private static final String HASH10 = "certHash10";

	/*** Start of XML Description ********************************************** 

	<concentratorCredentials>  <!-- XmlElement -->
	  <hashAlg /> 
	  <certHash1 /> 
	  <certHash2 /> 
	  <certHash3 /> 
	  <certHash4 /> 
	  <certHash5 /> 
	  <certHash6 /> 
	  <certHash7 /> 
	  <certHash8 /> 
	  <certHash9 /> 
	  <certHash10 /> 
	</concentratorCredentials>

	*** End of XML Description **********************************************/
	@Override
	protected final XmlNodeFactory[] getXmlNodeMap() {
		// hashAlg is limited to 0 or 1 and defaults to 0. Each certHash element holds 0 to 28
		// bytes and has no default value, which is why the getters fall back to DEFAULT.
		return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
			new IntegerValue.ElementFactory(HASH_ALG, false, 0, 1, 0), // Mandatory
			new Base64ByteArrayValue.ElementFactory(HASH1, false, 0, 28, null),
			new Base64ByteArrayValue.ElementFactory(HASH2, false, 0, 28, null),
			new Base64ByteArrayValue.ElementFactory(HASH3, false, 0, 28, null),
			new Base64ByteArrayValue.ElementFactory(HASH4, false, 0, 28, null),
			new Base64ByteArrayValue.ElementFactory(HASH5, false, 0, 28, null),
			new Base64ByteArrayValue.ElementFactory(HASH6, false, 0, 28, null),
			new Base64ByteArrayValue.ElementFactory(HASH7, false, 0, 28, null),
			new Base64ByteArrayValue.ElementFactory(HASH8, false, 0, 28, null),
			new Base64ByteArrayValue.ElementFactory(HASH9, false, 0, 28, null),
			new Base64ByteArrayValue.ElementFactory(HASH10, false, 0, 28, null)
		});
	}

	// element getters 

	/**
	 * Return a Integer value within a element
	 * @return Integer value.
	 */
	public final int getHashAlg() {
		// Returns 0, the factory default, when the lookup fails.
		try {
			return getIntegerElement(HASH_ALG);
		} catch(IllegalArgumentException e) {
			return 0;
		}
	};

	// Returned when a hash element can't be read: an empty array
	public static byte[] DEFAULT = new byte [0];

	/**
	 * Return a byte array within a element
	 * @return byte array.
	 */
	public final byte[] getCertHash1() {
		// On failure every certHash getter returns the same shared DEFAULT instance. That field is
		// public and not final, so code elsewhere can replace it. A caller checking for an absent
		// hash should test for length 0 rather than compare against DEFAULT by reference.
		try {
			return getByteArrayElement(HASH1);
		} catch(IllegalArgumentException e) {
			return DEFAULT;
		}
	};

	/**
	 * Return a byte array within a element
	 * @return byte array.
	 */
	public final byte[] getCertHash2() {
		try {
			return getByteArrayElement(HASH2);
		} catch(IllegalArgumentException e) {
			return DEFAULT;
		}
	};

	/**
	 * Return a byte array within a element
	 * @return byte array.
	 */
	public final byte[] getCertHash3() {
		try {
			return getByteArrayElement(HASH3);
		} catch(IllegalArgumentException e) {
			return DEFAULT;
		}
	};

	/**
	 * Return a byte array within a element
	 * @return byte array.
	 */
	public final byte[] getCertHash4() {
		try {
			return getByteArrayElement(HASH4);
		} catch(IllegalArgumentException e) {
			return DEFAULT;
		}
	};

	/**
	 * Return a byte array within a element
	 * @return byte array.
	 */
	public final byte[] getCertHash5() {
		try {
			return getByteArrayElement(HASH5);
		} catch(IllegalArgumentException e) {
			return DEFAULT;
		}
	};

	/**
	 * Return a byte array within a element
	 * @return byte array.
	 */
	public final byte[] getCertHash6() {
		try {
			return getByteArrayElement(HASH6);
		} catch(IllegalArgumentException e) {
			return DEFAULT;
		}
	};

	/**
	 * Return a byte array within a element
	 * @return byte array.
	 */
	public final byte[] getCertHash7() {
		try {
			return getByteArrayElement(HASH7);
		} catch(IllegalArgumentException e) {
			return DEFAULT;
		}
	};

	/**
	 * Return a byte array within a element
	 * @return byte array.
	 */
	public final byte[] getCertHash8() {
		try {
			return getByteArrayElement(HASH8);
		} catch(IllegalArgumentException e) {
			return DEFAULT;
		}
	};

	/**
	 * Return a byte array within a element
	 * @return byte array.
	 */
	public final byte[] getCertHash9() {
		try {
			return getByteArrayElement(HASH9);
		} catch(IllegalArgumentException e) {
			return DEFAULT;
		}
	};

	/**
	 * Return a byte array within a element
	 * @return byte array.
	 */
	public final byte[] getCertHash10() {
		try {
			return getByteArrayElement(HASH10);
		} catch(IllegalArgumentException e) {
			return DEFAULT;
		}
	};

	/**
	 * Creates a XmlConcentratorCredentialsObject 
	 * @param sName name of XmlConcentratorCredentialsObject.
	 */
	public XmlConcentratorCredentialsObject(XmlPathName sName) {
		super(sName);
	};
}
