package cip.video;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * A class is responsible for storing PIP property values.
 */
public class PipProperty extends Property {
    /**
     * Top-left corner of the PIP rectangle in screen pixels.
     */
    protected int x = 0;
    protected int y = 0;
    /**
     * Y as last set through setValue, so shiftDown can restore it after shiftUp lowered y.
     */
    protected int originalY = 0;
    protected int width = 0;
    protected int height = 0;

    public PipProperty() {
        super();
    }

    public void setDimension(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Setting a position also records y as the origin that shiftDown returns to.
     */
    public void setValue(final int x, final int y) {
        this.x = x;
        this.y = y;
        originalY = y;
    }

    /**
     * Places the PIP in a screen corner, then lifts it clear of the soft keys. PIP_OFF gets the SE
     * corner. An unknown location gives (0, 0), which shiftUp leaves as it is.
     */
    public void resetPipOffsets(final int pipLocation) {
        int pipX = 0;
        int pipY = 0;

        switch (pipLocation) {
            // x and y are the offsets of the pip rectangle in the screen
            // For example, if the pip is located at SE on the screen, then its x and y should be 553, 345. The 553(= 800 - 240 - 7) is the offset from the left of the screen.
            // 800 is the width of the screen, 240 is the width of pip rectangle. 480 is the height of the screen,
            // and the 128 is the height of the pip rectangle. 7 is the offset from the bottom of the screen.
            case PackageConstants.PIP_LOC_SE:
            case PackageConstants.PIP_OFF:
                pipX = PackageConstants.VIDEO_PIP_EAST_X;
                pipY = PackageConstants.VIDEO_PIP_SOUTH_Y;
                break;

            case PackageConstants.PIP_LOC_NE:
                pipX = PackageConstants.VIDEO_PIP_EAST_X;
                pipY = PackageConstants.VIDEO_PIP_NORTH_Y;
                break;

            case PackageConstants.PIP_LOC_NW:
                pipX = PackageConstants.VIDEO_PIP_WEST_X;
                pipY = PackageConstants.VIDEO_PIP_NORTH_Y;
                break;

            case PackageConstants.PIP_LOC_SW:
                pipX = PackageConstants.VIDEO_PIP_WEST_X;
                pipY = PackageConstants.VIDEO_PIP_SOUTH_Y;
                break;

            default:
                break;
        }

        this.setValue(pipX, pipY);
        // Must follow setValue: setValue stores the corner y in originalY before shiftUp lowers y,
        // so shiftDown can still return to the corner.
        this.shiftUp();
    }

    /**
     * Only lowers y. South corners move from 345 to 293, and north corners at 7 stay put.
     */
    public void shiftUp() {
        if (y > PackageConstants.VIDEO_PIP_ABOVE_SOFTKEY_Y) {
            y = PackageConstants.VIDEO_PIP_ABOVE_SOFTKEY_Y;
        }
    }

    /**
     * Only raises y, and only back to the last value given to setValue.
     */
    public void shiftDown() {
        if (originalY > y) {
            y = originalY;
        }
    }

    // This method does nothing for the time being.
    @Override
    public void readAttributes(final DataInput in) throws EOFException, IOException {
    }

    // This method does nothing for the time being.
    @Override
    public void writeAttributes(final DataOutput out) throws IOException {
    }

    /**
     * Both attribute methods are empty, so nothing of this property is persisted.
     */
    @Override
    public int getClassVersion() {
        return 1;
    }
}
