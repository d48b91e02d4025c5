package cip.skin;

/**
* Declaration for an <I>Icon</I>, an image that is displayed at some location
* on the screen. An icon can be animated, in which case the size of each cell
* and the amount of time that each cell is displayed are also specified.
*/
public class IconInfo
{
	/**
	 * Animated icons carry one duration per cell; non-animated icons have no cells.
	 */
	protected final boolean      animated;

	protected final int          cellCount;
	protected final int[]        cellDurations;
	protected final int          cellWidth;
	protected final int          cellHeight;

	protected final ImageResource iconResource;      // Image source

	// Constructor for an animated icon.
	protected IconInfo( int[] cellDurations, int cellWidth, int cellHeight,
		ImageResource image)
	{
		animated = true;
		iconResource = image;
		// The array is stored by reference and not copied, so cellCount is fixed at construction;
		// cellDurations must not be null.
		cellCount = cellDurations.length;
		this.cellDurations = cellDurations;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;

	}

	protected IconInfo( int cellWidth, int cellHeight, ImageResource image)
	{
		animated = false;
		iconResource = image;

		cellCount = 0;
		// Non-animated, so there is no cell count or duration array, but a cell size is still
		// given.
		cellDurations = null;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
	}


	// Constructs a single-image non-animated icon with no cell size.

	protected IconInfo( ImageResource image) {
		animated = false;							// Non-animated
		iconResource = image;

		// Since non-animated, no cells
		cellCount = 0;
		cellDurations = null;

		cellWidth = 0;
		cellHeight = 0;
	}

}
