package cip.userio;

/**
 * Identifiers for the video controls.
 */
final class VideoValues
{
	// Make constructor not public
	private VideoValues()
	{
	}

	/**
	 * These are plain int codes, and callers compare them by value.
	 */
	final static int PAN = 1, ZOOM = 2, BRIGHT = 3, CAMERA = 4;
}
