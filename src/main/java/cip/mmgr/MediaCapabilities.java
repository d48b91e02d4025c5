/*
 * Value types for the capability list that IMediaManagerPrivate.getMediaCapabilityList returns.
 * CapabilityElement holds a media type, a frame size and a G.723 frame rate that starts at 0.
 * CapabilityList wraps an array of elements, and both types provide readable toString output.
 */
package cip.mmgr;

public class MediaCapabilities {
    /**
     * Package-private, so the outer class can only be created inside cip.mmgr.
     */
    MediaCapabilities() {}

    public static final class CapabilityElement {
        public static final int CLASS_SIZE = 16;
        private int mediaType;
        private int frameSize;
        private int g723FrameRate;

        public CapabilityElement(int mediaType, int frameSize) {
            this.mediaType = mediaType;
            this.frameSize = frameSize;
            // The frame rate starts at 0 until setG723FrameRate is called.
            this.g723FrameRate = 0;
        }

        public int getMediaType() {
            return mediaType;
        }

        public int getFrameSize() {
            return frameSize;
        }

        public int getG723FrameRate() {
            return g723FrameRate;
        }

        public void setG723FrameRate(int framerate) {
            this.g723FrameRate = framerate;
        }

        public void setMediaType(int type) {
            this.mediaType = type;
        }
        public final String toString() {
            String info = new String();

            info += "(mediaType:" + mediaType;
            info += ",frameSize:" + frameSize;
            // Each element ends with a newline, so a list prints one element per line.
            info += ",g723FrameRate:" + g723FrameRate + ")\n";
            return info;
        }
    }

    public static final class CapabilityList {
        private CapabilityElement[] capabilities;

        public CapabilityList(CapabilityElement[] mediaTypes) {
            // Stores the array reference as given; getCapabilities returns that same array, so
            // changes made through either side are shared.
            capabilities = mediaTypes;
        }

        public CapabilityElement[] getCapabilities() {
            return capabilities;
        }
        public final String toString() {
            String info = new String();

            info += "\n" + "****CapabilityList SHOW BEGIN*****" + "\n";
            // Null entries are skipped, but the array itself must be non-null or len cannot be
            // read.
            for (int i = 0, len = capabilities.length; i < len; i++) {
                if (capabilities[i] != null) {
                    info += capabilities[i].toString();
                }
            }
            info += "\n" + "****CapabilityList SHOW END*****" + "\n";
            return info;
        }
    }
}
