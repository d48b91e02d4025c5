package cip.dir;

/**
 * Holds URI string constants only; the private constructor prevents instances.
 */
public class Uris
	{
	/*
	 * The URI for the Directories key
	 */
	public final static String DIRECTORIES_URI = "Key:Directories";

	/**
	 * no instances allowed; this class namespaces application-wide constants.
	 */
	private Uris()
		{
		}
	}
