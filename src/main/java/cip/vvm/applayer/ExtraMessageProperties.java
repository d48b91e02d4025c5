/*
 * Holds a message's duration in milliseconds and its non-voice attachment names as passed in, with
 * a check for any real attachment and a bracketed debug string.
 */
package cip.vvm.applayer;

public class ExtraMessageProperties {

	private long durationInMs;
	private String[] nonVoiceAttachments;

	public ExtraMessageProperties(long durationMs,String[] nvas) {
		durationInMs = durationMs;
		nonVoiceAttachments = nvas;
	}

	public long getDurationInMs(){
		return durationInMs;
	}

	public String[] getNonVoiceAttachments(){
		return nonVoiceAttachments;
	}

	public boolean hasNonVoiceAttachments(){

		if(nonVoiceAttachments != null){
			for( int i = 0; i < nonVoiceAttachments.length; i++){
				// Null and empty entries do not count, so {null, ""} gives false and {"", "fax"}
				// gives true.
				if(nonVoiceAttachments[i] != null && nonVoiceAttachments[i].length() > 0)
					return true;
			}
		}

		return false;
	}

	public String toString(){
		StringBuffer nvAttachs = new StringBuffer("] NonVoiceAttachments: [");

		if(nonVoiceAttachments != null){
			for( int i = 0; i < nonVoiceAttachments.length; i++){
				nvAttachs.append(nonVoiceAttachments[i]);
				nvAttachs.append(" : ");
			}
		}
		nvAttachs.append("]");

		return "ExtraMessageProperties: durationInMs: [" + durationInMs + nvAttachs;
	}
}
