package cip.vvm.applayer;

/**
 * This class holds playInfo data that was collected
 * while the message was being rendered.
 * It has the following attributes:
 *        - lastPlayDuration: How long this part of the message
 *                             was played.
 *         - lastStopPosition: The position in the message audio
 *                             where playback was stopped.
 */

public class PlayInfo {

    // Where playback was stopped.
    private long lastStopPosition = 0;
    // How long the message was played.
    private long lastPlayDuration = 0;

    // Values are validated by TerminationReason.
    private int terminationReason = 0;
    
    public PlayInfo(long position, long duration, int terminationReason) {
        // The termination reason is checked before any field is set, so an invalid reason means no
        // object is created. Position and duration are not checked.
        if (TerminationReason.isValidTerminationReason(terminationReason) == false) {
            throw new IllegalArgumentException("PlayInfo: Invalid terminationReason: " + terminationReason );
        }
        
        this.lastStopPosition = position;
        this.lastPlayDuration = duration;
        this.terminationReason = terminationReason;
    }

    public long getLastPlayDuration() {
        return lastPlayDuration;
    }

    public long getLastStopPosition() {
        return lastStopPosition;
    }

    public int getTerminationReason() {
        return terminationReason;
    }

    public String toString() {
        return new StringBuffer("PlayInfo:").append("\n")
        .append("lastStopPosition").append("= [").append(lastStopPosition).append("]")
        .append(" ")
        .append("lastPlayDuration").append("= [").append(lastPlayDuration).append("]")
        .append(" ")
        .append("terminationReason").append("= [").append(terminationReason).append("]")
        .toString();
    }
    
}
