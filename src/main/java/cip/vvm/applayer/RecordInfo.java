/*
 * Holds the outcome of one audio recording: the audio ID, the stop position, the stream size and
 * the termination reason code. The constructor checks its input, and after that the values are
 * only read through getters, since no setter exists.
 */
package cip.vvm.applayer;

/**
 * This class encapsulate audio record information. 
 * 
 * 
 */
public class RecordInfo {

	private long stopPosition = 0L;
	private long streamSize = 0L; 
	private String audioID;
	private int terminationReason = 0;
		
	/**
	 * The reason code is checked before the ID, so when both are bad the exception names the
	 * reason. A code passes only if TerminationReason.isValidTerminationReason accepts it, which
	 * means 0 to 5 there. Position and size are stored without checks, so negative values are
	 * kept.
	 */
	public RecordInfo( String audioID, long stopPosition, long streamSize, int terminationReason ) {
		
		if (!TerminationReason.isValidTerminationReason(terminationReason))
			throw new IllegalArgumentException( "PlayInfo: Invalid terminationReason: " + terminationReason );
		
		if (audioID == null)
			throw new IllegalArgumentException( "RecordInfo: audioID parameter cannot be null" );

		this.audioID = audioID;
		this.stopPosition = stopPosition;
		this.streamSize = streamSize;
		this.terminationReason = terminationReason;
	}
		

	public String getAudioID() {
		return audioID;
	}
	
	/**
	 * Get the stop position of a recording
	 */
	public long getStopPosition() {
		return stopPosition;
	}

	
	/**
	 * Get the streamSize of a recording
	 */
	public long getStreamSize() {
		return streamSize;
	}

	
	/**
	 * Get the terminationReason code. These codes are:
	 * 
	 * TERM_REASON_FINISHED						= 0;
	 * TERM_REASON_DTMF							= 1;
	 * TERM_REASON_DISCONNECT					= 2;
	 * TERM_REASON_USER_REQUEST					= 3;
	 * TERM_REASON_IMPLCIT_PLAY_DISCONNECT		= 4;
	 * TERM_REASON_SECURITY_PROBLEM			= 5;
	 */
	public int getTerminationReason() {
		return terminationReason;
	}
	
	
	/**
	 * The class label is followed by a newline, and all fields then follow on one line.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("RecordInfo:\n")
		.append("audioID= [").append(audioID).append("] ")
		.append("stopPosition= [").append(stopPosition).append("] ")
		.append("streamSize= [").append(streamSize).append("] ")
		.append("terminationReason= [").append(terminationReason).append("]");

		return sb.toString();
	}

}
