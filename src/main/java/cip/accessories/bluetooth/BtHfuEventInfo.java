/*
 * Carries one hands-free event from the Bluetooth layer. It holds the base event type and status
 * from BtEventInfo, an HFU subtype resolved from its integer code through Type.get, and an
 * optional payload object. The nested param classes are the payload shapes for call add, remove
 * and update, volume, reported values and subscriber number. The three that hold text copy at most
 * 32 characters of the caller's array. getParams returns a plain Object, so the consumer casts it
 * to whichever param class the producer supplied.
 */
package cip.accessories.bluetooth;

public class BtHfuEventInfo extends BtEventInfo {
	private Type btHfuEventType;
	private Object params;

	public BtHfuEventInfo(int eventType, int eventStatus,
			int hfuEventType) {
		super(eventType, eventStatus);
		// Codes outside 0 to 10 make Type.get return null, so getType can return null for such
		// events.
		this.btHfuEventType = Type.get(hfuEventType);
		this.params = null;
	}

	public BtHfuEventInfo(int eventType, int eventStatus,
			int hfuEventType, Object params) {
		super(eventType, eventStatus);
		this.btHfuEventType = Type.get(hfuEventType);
		this.params = params;
	}

	public Type getType() {
		return btHfuEventType;
	}

	public Object getParams() {
		return params;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{BtHfgEventInfo: btEventType=").append(
				eventType);
		sb.append(", btEventStatus=").append(status);
		sb.append(", btHfgEventType=").append(btHfuEventType);
		// Events built without params leave the params part out of the text entirely.
		if (null != params) {
			sb.append(", params=").append(params);
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Payload for a call being added: slot index, service link id, call state and up to 32
	 * characters of line text.
	 */
	public static class BtHfuEventParamCallAdded {
		private int index;
		private int state;
		private char[] line = null;
		private int sl_id;

		public BtHfuEventParamCallAdded(int index, int sl_id,
				int state, char[] line) {
			this.index = index;
			this.state = state;
			this.sl_id = sl_id;
			if (null != line) {
				// Keeps at most 32 characters: a 40-character line keeps its first 32, and a
				// 5-character line keeps all 5. A null or zero-length array leaves line null
				// rather than empty.
				int l = line.length >= 32 ? 32 : line.length;
				if (l > 0) {
					this.line = new char[l];
					for (int i = 0; i < l; i++) {
						this.line[i] = line[i];
					}
				}
			}
		}

		public int getIndex() {
			return index;
		}

		public int getServiceLinkId() {
			return sl_id;
		}

		public int getState() {
			return state;
		}

		/**
		 * Returns null when no text was given or the given array was empty.
		 */
		public char[] getLine() {
			return line;
		}

		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("{BtHfuEventParamCallAdded: sl_id=").append(sl_id)
					.append(", index=").append(index);
			sb.append(",state=").append(state);
			if (null != line) {
				sb.append(",line[");
				for (int i = 0; i < line.length; i++) {
					sb.append(line[i]);
				}
				sb.append("]");
			}
			sb.append("}");
			return sb.toString();
		}
	}

	public static class BtHfuEventParamCallRemoved {

		private int index;

		public BtHfuEventParamCallRemoved(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb
					.append("{BtHfuEventParamCallRemoved: index=")
					.append(index);
			sb.append("}");
			return sb.toString();
		}
	}

	/**
	 * Payload for a call whose state changes; line follows the same 32-character cap and
	 * null-for-empty rule as the added-call payload.
	 */
	public static class BtHfuEventParamCallUpdated {
		private int index;
		private int state;
		private char[] line = null;

		public BtHfuEventParamCallUpdated(int index, int state,
				char[] line) {
			this.index = index;
			this.state = state;
			if (null != line) {
				int l = line.length >= 32 ? 32 : line.length;
				if (l > 0) {
					this.line = new char[l];
					for (int i = 0; i < l; i++) {
						this.line[i] = line[i];
					}
				}
			}
		}

		public int getIndex() {
			return index;
		}

		public int getState() {
			return state;
		}

		public char[] getLine() {
			return line;
		}

		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append(",state=").append(state);
			sb.append("}");
			return sb.toString();
		}
	}

	/**
	 * Pairs a volume level with the service link it applies to.
	 */
	public static class BtHfuEventParamSetVolume {

		private int volume;
		private int sl_id;

		public BtHfuEventParamSetVolume(int sl_id, int volume) {
			this.sl_id = sl_id;
			this.volume = volume;
		}

		public int getsl_id() {
			return sl_id;
		}

		public int getVolume() {
			return volume;
		}

		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append(",sl_id=").append(sl_id);
			sb.append(",volume=").append(volume);
			sb.append("}");
			return sb.toString();
		}
	}

	/**
	 * Pairs a reported integer value with its service link id.
	 */
	public static class BtHfuEventParamReportValue {

		private int value;
		private int sl_id;

		public BtHfuEventParamReportValue(int sl_id,int value) {
			this.sl_id = sl_id;
			this.value = value;
		}

		public int getsl_id() {
			return sl_id;
		}

		public int getvalue() {
			return value;
		}

		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append(",sl_id=").append(sl_id);
			sb.append(",value=").append(value);
			sb.append("}");
			return sb.toString();
		}
	}

	public static class BtHfuEventParamSubscriberNumber {
		private int sl_id;
		private char[] number = null;
		
		public BtHfuEventParamSubscriberNumber(int sl_id,
				char[] number) {
			this.sl_id = sl_id;
			if (null != number) {
				// Follows the same copy rule as call lines: at most 32 characters, and null for a
				// null or empty input.
				int l = number.length >= 32 ? 32 : number.length;
				if (l > 0) {
					this.number = new char[l];
					for (int i = 0; i < l; i++) {
						this.number[i] = number[i];
					}
				}
			}
		}

		public int getServiceLinkId() {
			return sl_id;
		}
		public char[] getNumber() {
			return number;
		}

		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("{BtHfuEventParamSubscribleNumber: sl_id=").append(
					sl_id);
			if (null != number) {
				sb.append(",line[");
				for (int i = 0; i < number.length; i++) {
					sb.append(number[i]);
				}
				sb.append("]");
			}
			sb.append("}");
			return sb.toString();
		}
	}

	/**
	 * Fixed set of HFU event subtypes, each pairing a numeric code with a printable name. The
	 * private constructor keeps instances to the constants declared below, so values returned by
	 * get can be compared by identity against them.
	 */
	public static class Type {

		private int type;
		private String desc;
		
		private Type(int type, String desc) {
			this.type = type;
			this.desc = desc;
		}

		/**
		 * Maps a raw code to its constant: 3 gives BT_HFU_EVENT_CALL_UPDATED, and any code below 0
		 * or above 10 gives null.
		 */
		public static Type get(int type) {
			switch (type) {
			case 0:
				return BT_HFU_EVENT_NONE;
			case 1:
				return BT_HFU_EVENT_CALL_ADDED;
			case 2:
				return BT_HFU_EVENT_CALL_REMOVED;
			case 3:
				return BT_HFU_EVENT_CALL_UPDATED;
			case 4:
				return BT_HFU_EVENT_SET_SPK_VOLUME;
			case 5:
				return BT_HFU_EVENT_SET_MIC_VOLUME;
			case 6:
				return BT_HFU_EVENT_SUBSCRIBER_NUMBER;
			case 7:
				return BT_HFU_EVENT_REPORT_STRENGTH;
			case 8:
				return BT_HFU_EVENT_REPORT_BATTERY;
			case 9:
				return BT_HFU_EVENT_REPORT_INBAND;
			case 10:
				return BT_HFU_EVENT_MAX;
			default:
				return null;
			}
		}

		/**
		 * Renders the name followed by the code in brackets, for example
		 * BT_HFU_EVENT_CALL_ADDED(1).
		 */
		public String toString() {
			StringBuffer sb = new StringBuffer(desc);
			sb.append("(").append(type).append(")");
			return sb.toString();
		}

		public static final Type BT_HFU_EVENT_NONE = new Type(
				0, " BT_HFU_EVENT_NONE");
		public static final Type BT_HFU_EVENT_CALL_ADDED = new Type(
				1, "BT_HFU_EVENT_CALL_ADDED");
		public static final Type BT_HFU_EVENT_CALL_REMOVED = new Type(
				2, "BT_HFU_EVENT_CALL_REMOVED");
		public static final Type BT_HFU_EVENT_CALL_UPDATED = new Type(
				3, "BT_HFU_EVENT_CALL_UPDATED");
		public static final Type BT_HFU_EVENT_SET_SPK_VOLUME = new Type(
				4, "BT_HFU_EVENT_SET_SPK_VOLUME");
		public static final Type BT_HFU_EVENT_SET_MIC_VOLUME = new Type(
				5, "BT_HFU_EVENT_SET_MIC_VOLUME");
		public static final Type BT_HFU_EVENT_SUBSCRIBER_NUMBER = new Type(
				6, "BT_HFU_EVENT_SUBSCRIBER_NUMBER");
		public static final Type BT_HFU_EVENT_REPORT_STRENGTH = new Type(
				7, "BT_HFU_EVENT_REPORT_STRENGTH");
		public static final Type BT_HFU_EVENT_REPORT_BATTERY = new Type(
				8, "BT_HFU_EVENT_REPORT_BATTERY");
		public static final Type BT_HFU_EVENT_REPORT_INBAND = new Type(
				9, "BT_HFU_EVENT_REPORT_INBAND");
		public static final Type BT_HFU_EVENT_MAX = new Type(
				10, "BT_HFU_EVENT_MAX");
	}
}
