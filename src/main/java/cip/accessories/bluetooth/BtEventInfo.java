/*
 * Carries one Bluetooth event as a plain record with public fields, built by whichever constructor
 * matches the data that event supplies. The nested Type class maps numeric event codes to named
 * constants for comparison and logging. Each constructor fills only its own subset of fields, and
 * fields it skips keep their Java defaults of 0 or null. Most constructors log the event type and
 * status when DEBUG tracing is enabled.
 */
package cip.accessories.bluetooth;

import cip.logger.Level;

public class BtEventInfo {
	/**
	 * Type-safe enumeration of event codes: the constructor is private, so the constants below are
	 * the only instances and can be compared with ==.
	 */
	public static final class Type {
		public static final Type BT_EVENT_RESERVED = new Type(0,
				"BT_EVENT_RESERVED");
		public static final Type BT_EVENT_BT_START = new Type(1,
				"BT_EVENT_BT_START");
		public static final Type BT_EVENT_BT_STOP = new Type(2,
				"BT_EVENT_BT_STOP");
		public static final Type BT_EVENT_INQUIRY_RESULT = new Type(3,
				"BT_EVENT_INQUIRY_RESULT");
		public static final Type BT_EVENT_INQUIRY_COMPLETE = new Type(4,
				"BT_EVENT_INQUIRY_COMPLETE");
		
		public static final Type BT_EVENT_DEVICE_FOUND = new Type(5,
				"BT_EVENT_DEVICE_FOUND");
		
		public static final Type BT_EVENT_DEV_DISCOVERY_COMPLETE = new Type(6,
				"BT_EVENT_DEV_DISCOVERY_COMPLETE");
		public static final Type BT_EVENT_SVC_DISCOVERY_COMPLETE = new Type(7,
				"BT_EVENT_SVC_DISCOVERY_COMPLETE");
		public static final Type BT_EVENT_PIN_CODE_REQ = new Type(8,
				"BT_EVENT_PIN_CODE_REQ");
		public static final Type BT_EVENT_PAIR_IND = new Type(9,
				"BT_EVENT_PAIR_IND");
		public static final Type BT_EVENT_UNPAIR_IND = new Type(10,
				"BT_EVENT_UNPAIR_IND");
		public static final Type BT_EVENT_SVC_LINK_CONNECT_IND = new Type(11,
				"BT_EVENT_SVC_LINK_CONNECT_IND");
		public static final Type BT_EVENT_SVC_LINK_CONNECT_REQ = new Type(12,
				"BT_EVENT_SVC_LINK_CONNECT_REQ");
		public static final Type BT_EVENT_SVC_LINK_DISCONNECT_IND = new Type(
				13, "BT_EVENT_SVC_LINK_DISCONNECT_IND");
		public static final Type BT_EVENT_SVC_LINK_AUTO_RECONNECT_FAIL = new Type(
				14, "BT_EVENT_SVC_LINK_AUTO_RECONNECT_FAIL");
		public static final Type BT_EVENT_SPEAKER_VOLUME = new Type(15,
				"BT_EVENT_SPEAKER_VOLUME");
		public static final Type BT_EVENT_MIC_VOLUME = new Type(16,
				"BT_EVENT_MIC_VOLUME");
		public static final Type BT_EVENT_BUTTON_PRESS = new Type(17,
				"BT_EVENT_BUTTON_PRESS");
		public static final Type BT_EVENT_AUDIO_CONNECTED = new Type(18,
				"BT_EVENT_AUDIO_CONNECTED");
		public static final Type BT_EVENT_AUDIO_DISCONNECTED = new Type(19,
				"BT_EVENT_AUDIO_DISCONNECTED");
		public static final Type BT_EVENT_HFG = new Type(20, "BT_EVENT_HFG");
		public static final Type BT_EVENT_HFU = new Type(21, "BT_EVENT_HFU");
		public static final Type BT_EVENT_PBAP = new Type(22, "BT_EVENT_PBAP");
		public static final Type BT_EVENT_CONFIRM_REQ = new Type(23,
				"BT_EVENT_CONFIRM_REQ");
		/**
		 * Codes run from 0 to 24 with no gaps; 255 is a separate code outside that range.
		 */
		public static final Type BT_EVENT_MAX = new Type(24, "BT_EVENT_MAX");
		public static final Type BT_EVENT_BTMAN_COMM_ERR = new Type(255,
				"BT_EVENT_BTMAN_COMM_ERR");

	    private int type;
	    private String desc;
	    
	    private Type(int type, String desc) {
	      this.type = type;
	      this.desc = desc;
	    }

	    /**
	     * Returns the constant for a listed code, or null for any other, such as 25 or -1; callers
	     * comparing the result with == then simply get no match for unknown codes.
	     */
	    public static Type get(int type) {
	      switch (type) {
	        case 0: return BT_EVENT_RESERVED;
	        case 1: return BT_EVENT_BT_START;
	        case 2: return BT_EVENT_BT_STOP;
	        case 3: return BT_EVENT_INQUIRY_RESULT;
	        case 4: return BT_EVENT_INQUIRY_COMPLETE;
	        case 5: return BT_EVENT_DEVICE_FOUND;
	        case 6: return BT_EVENT_DEV_DISCOVERY_COMPLETE;
	        case 7: return BT_EVENT_SVC_DISCOVERY_COMPLETE;
	        case 8: return BT_EVENT_PIN_CODE_REQ;
	        case 9: return BT_EVENT_PAIR_IND;
	        case 10: return BT_EVENT_UNPAIR_IND;
	        case 11: return BT_EVENT_SVC_LINK_CONNECT_IND;
	        case 12: return BT_EVENT_SVC_LINK_CONNECT_REQ;
	        case 13: return BT_EVENT_SVC_LINK_DISCONNECT_IND;
	        case 14: return BT_EVENT_SVC_LINK_AUTO_RECONNECT_FAIL;
	        case 15: return BT_EVENT_SPEAKER_VOLUME;
	        case 16: return BT_EVENT_MIC_VOLUME;
	        case 17: return BT_EVENT_BUTTON_PRESS;
	        case 18: return BT_EVENT_AUDIO_CONNECTED;
	        case 19: return BT_EVENT_AUDIO_DISCONNECTED;
	        case 20: return BT_EVENT_HFG;
	        case 21: return BT_EVENT_HFU;
	        case 22: return BT_EVENT_PBAP;
	        case 23: return BT_EVENT_CONFIRM_REQ;
	        case 24: return BT_EVENT_MAX;
	        case 255: return BT_EVENT_BTMAN_COMM_ERR;
	        default: return null;
	      }
	    }

	    public int getValue() {
	      return this.type;
	    }

	    /**
	     * Formats as the description followed by the code in parentheses, for example
	     * BT_EVENT_PIN_CODE_REQ(8).
	     */
	    public String toString() {
	      StringBuffer sb = new StringBuffer(this.desc);
	      sb.append("(").append(this.type).append(")");
	      return sb.toString();
	    }
	}
	
	/**
	 * Raw numeric event code; Type.get(eventType) turns it into a constant.
	 */
	public int eventType;
	public int status;
	public int devId;
	/**
	 * Assigned the constructor's array reference, so the caller's array and this field share
	 * contents.
	 */
	public byte[] bdAddr;
	public String name;
	public int cod;
	public int svcClass;
	public int slId;
	public int reason;
	/**
	 * Set to two spaces only by the six-argument device constructor; every other constructor
	 * leaves it null.
	 */
	public String status_str;
	public int channelId;
	public int passkey = 0;

	/**
	 * Every assignment here matches the Java default of 0; bdAddr, name, status_str and channelId
	 * stay unset.
	 */
	public BtEventInfo() {
		eventType = 0;
		status = 0;
		devId = 0;
		cod = 0;
		svcClass = 0;
		slId = 0;
		reason = 0;
	}

	public BtEventInfo(int event, int stat) {

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
		TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI: the event type is " + event);
		TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI: the status is " + stat);
		}

		eventType = event;
		status = stat;
		devId = 0;
		cod = 0;
		svcClass = 0;
		slId = 0;
		reason = 0;
	}

	/**
	 * For events that identify a device by id, address array, name and cod value; svcClass, slId
	 * and reason are 0.
	 */
	public BtEventInfo(int event, int stat, int id, byte[] b, String name, int cod_val) {
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI: the event type is " + event);
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?","BT UI: the status is " + stat);
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?","BT UI: the devId is " + id);
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?","BT UI: the Device Name is " + name);
		}

		eventType = event;
		status = stat;
		devId = id;
		cod = cod_val;
		bdAddr = b;
		this.name = name;
		svcClass = 0;
		slId = 0;
		reason = 0;
		status_str = "  ";
	}

	/**
	 * The meaning of id_param depends on the event type. Event 18 with id_param 7 gives slId 7 and
	 * devId 0, while event 5 with id_param 7 gives devId 7 and slId 0.
	 */
	public BtEventInfo(int event, int stat, int id_param) {

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI: the event type is " + event);
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?","BT UI: the status is " + stat);
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?","BT UI: the devID is " + id_param);
		}
		eventType = event;
		status = stat;
		// audio events carry a service link id instead of a device id
		if (Type.get(event) == Type.BT_EVENT_AUDIO_CONNECTED
				|| Type.get(event) == Type.BT_EVENT_AUDIO_DISCONNECTED) {

			devId = 0;
			cod = 0;
			svcClass = 0;
			slId = id_param;
			reason = 0;

		} else {
			devId = id_param;
			cod = 0;
			svcClass = 0;
			slId = 0;
			reason = 0;
		}
	}


	/**
	 * Sets channelId from chan; unlike the other argument-taking constructors, it does no debug
	 * tracing.
	 */
	public BtEventInfo(int event, int stat, int id, int chan) {

		eventType = event;
		status = stat;
		devId = id;
		channelId = chan;
		cod = 0;
		svcClass = 0;
		slId = 0;
		reason = 0;
	}

	/**
	 * For service-link events: svcEnum goes to svcClass and link_id to slId, while reason stays 0.
	 */
	public BtEventInfo(int event, int stat, int id, int svcEnum, int link_id) {
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI: the event type is " + event);
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI: the status is " + stat + " svcClass is " + svcEnum);
		}

		eventType = event;
		status = stat;
		devId = id;
		cod = 0;
		svcClass = svcEnum;
		slId = link_id;
		reason = 0;
	}

	/**
	 * Same as the five-argument form, but also records code as reason.
	 */
	public BtEventInfo(int event, int stat, int id, int svcEnum, int link_id,
			int code) {
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",  "BT UI: the event type is " + event);
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI: the status is " + stat);
		}
		eventType = event;
		status = stat;
		devId = id;
		cod = 0;
		svcClass = svcEnum;
		slId = link_id;
		reason = code;
	}

	/**
	 * Like the six-argument device constructor, but also stores code as passkey; svcClass, slId
	 * and reason keep their default 0, and status_str stays null.
	 */
	public BtEventInfo(int event, int stat, int id, byte[] b, String name, int cod_val, int code) {

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?","event = " + event + "passkey = " + code);
		}

		eventType = event;
		status = stat;
		devId = id;
		cod = cod_val;
		passkey = code;
		bdAddr = b;
		this.name = name;

	}

}
