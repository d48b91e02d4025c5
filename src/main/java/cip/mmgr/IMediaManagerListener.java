package cip.mmgr;

import cip.callagent.CallHandle;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Message interface to the media manager. Every method is one-way: the proxy posts a message and
 * returns at once, with no result or exception coming back.
 */
public interface IMediaManagerListener extends Interface {
	/**
	 * These are the directions of streams.
	 */
	public static final int INGRESS_STREAM = 1;
	public static final int EGRESS_STREAM = 2;
	/**
	 * These are the types of streams.
	 */
	public static final int UNICAST_STREAM = 1;
	public static final int MULTICAST_STREAM = 2;

	/**
	 * Media manager interface message family.
	 */
	public static final MessageFamily FAMILY = new MessageFamily() {
		// Family ID tested by the dispatcher before it reads the message ID. It must differ from
		// the multimedia family, which uses 2561.
		public short getID() {
			return 2560;
		}

		public InterfaceProxy createProxy(MessageSink sink) {
			return new Proxy(sink);
		}
	};

	/**
	 * Start to generate the specified tone.
	 */
	void startTone(int tone, int volume, int duration);

	/**
	 * Stop the specified tone.
	 */
	void stopTone(int tone, int lineId);

	/**
	 * Start to ring the phone.
	 */
	void startRinger(int ringCadence, int lineId, int distinctiveRingParam1);

	/**
	 * Stop the phone from ringing.
	 */
	void stopRinger();

	/**
	 * Start to generate the specified stream.
	 */
	void startStream(CallHandle call, int streamDirection, int streamType,
			String localAddress, String remoteAddress, short localPort,
			short remotePort, int payloadType, int codec, int frameSize,
			int TOS, int RRCodec);

	/**
	 * Stop the specified stream.
	 */
	void stopStream(CallHandle call, int streamType);

	/**
	 * Implement dispatcher to required class.
	 */
	final class Dispatcher implements MessageSink {
		/**
		 * Maintain a reference to the real implementation.
		 */
		private final IMediaManagerListener listener;

		/**
		 * Local constructor to build dispatcher implementation.
		 */
		public Dispatcher(IMediaManagerListener listener) {
			this.listener = listener;
		}

		/**
		 * Sink a message to the instance given called.
		 */
		public void sinkMessage(Message message) {
			sinkMessage(listener, message);
		}

		/**
		 * Sink a message to the instance given statically.
		 */
		private static void sinkMessage(IMediaManagerListener listener,
				Message message) {
			// Messages from any other family are ignored without a trace, so one sink can be
			// shared with other families.
			if (message.getFamily().getID() == IMediaManagerListener.FAMILY
					.getID())
				switch (message.getID()) {
				// Each case unpacks parameters in the order the matching proxy method packed them.
				// Reordering either side makes the casts fail at run time.
				case Proxy.ID_START_TONE:
					listener
							.startTone((Integer) ((ParamMessage) message)
									.getParam1(), (Integer) ((ParamMessage) message)
									.getParam2(),
									(Integer) ((ParamMessage) message)
									.getParam3());
					break;
				case Proxy.ID_STOP_TONE:
					listener.stopTone((Integer) ((ParamMessage) message)
							.getParam1(), (Integer) ((ParamMessage) message)
							.getParam2());
					break;
				case Proxy.ID_START_RINGER:
					listener
							.startRinger((Integer) ((ParamMessage) message)
									.getParam1(), (Integer) ((ParamMessage) message)
									.getParam2(),
									(Integer) ((ParamMessage) message)
									.getParam3());
					break;
				case Proxy.ID_STOP_RINGER:
					listener.stopRinger();
					break;
				case Proxy.ID_START_STREAM:
					// Stream start carries twelve values, more than ParamMessage holds. It arrives
					// as a MediaManagerMessage, and the first seven come from the base getters and
					// the rest from the extra fields.
					listener.startStream((CallHandle) ((MediaManagerMessage) message)
							.getParam1(), (Integer) ((MediaManagerMessage) message)
							.getParam2(),
							((Integer) ((MediaManagerMessage) message).getParam3())
							.intValue(), (String) ((MediaManagerMessage) message)
							.getParam4(), (String) ((MediaManagerMessage) message)
							.getParam5(), (Short) ((MediaManagerMessage) message)
							.getParam6(), (Short) ((MediaManagerMessage) message)
							.getParam7(), (Integer) ((MediaManagerMessage) message).param8,
							(Integer) ((MediaManagerMessage) message).param9,
							(Integer) ((MediaManagerMessage) message).param10,
							(Integer) ((MediaManagerMessage) message).param11,
							(Integer) ((MediaManagerMessage) message).param12);
					break;
				case Proxy.ID_STOP_STREAM:
					// Stream stop fits in a plain ParamMessage: the call handle first, then the
					// stream type.
					listener.stopStream((CallHandle) ((ParamMessage) message)
							.getParam1(), (Integer) ((ParamMessage) message)
							.getParam2());
					break;
				}
		}
	}

	/**
	 * Implement message proxy to interface.
	 */
	final class Proxy extends InterfaceProxy implements IMediaManagerListener {
		/**
		 * Set the various message identifiers for this proxy family.
		 */
		private static final short ID_START_TONE = 1;
		/**
		 * Identifiers are unique only within this family. The dispatcher switches on them, so
		 * changing one means changing both sides together.
		 */
		private static final short ID_STOP_TONE = 2;
		private static final short ID_START_RINGER = 3;
		private static final short ID_STOP_RINGER = 4;
		private static final short ID_START_STREAM = 5;
		private static final short ID_STOP_STREAM = 6;

		/**
		 * Local constructor to pass sink to class implementation.
		 */
		public Proxy(MessageSink sink) {
			super(sink);
		}

		/**
		 * Start to generate the specified tone.
		 */
		public void startTone(int tone, int volume, int duration) {
			// The tone values are boxed in parameter order tone, volume, duration, which is the
			// order the dispatcher casts them back in.
			getSink()
					.sinkMessage(
							new ParamMessage(FAMILY, this, ID_START_TONE,
									new Integer(tone), new Integer(volume),
									new Integer(duration)));
		}

		/**
		 * Stop the specified tone.
		 */
		public void stopTone(int tone, int lineId) {
			getSink()
					.sinkMessage(
							new ParamMessage(FAMILY, this, ID_STOP_TONE,
									new Integer(tone), new Integer(lineId)));
		}

		/**
		 * Start to ring the phone.
		 */
		public void startRinger(int ringCadence, int lineId,
				int distinctiveRingParam1) {
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_START_RINGER,
							new Integer(ringCadence), new Integer(lineId),
							new Integer(distinctiveRingParam1)));
		}

		/**
		 * Stop the phone from ringing.
		 */
		public void stopRinger() {
			// Stop ringer carries no parameters, only its identifier.
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_STOP_RINGER));
		}

		/**
		 * Start to generate the specified stream.
		 */
		public void startStream(CallHandle call, int streamDirection,
				int streamType, String localAddress, String remoteAddress,
				short localPort, short remotePort, int payloadType, int codec,
				int frameSize, int TOS, int RRCodec) {
			// The address strings are copied with new String, so a null localAddress or
			// remoteAddress throws NullPointerException here, before anything is sent.
			getSink().sinkMessage(
					new MediaManagerMessage(this, ID_START_STREAM, call,
							new Integer(streamDirection),
							new Integer(streamType), new String(localAddress),
							new String(remoteAddress), new Short(localPort),
							new Short(remotePort), new Integer(payloadType),
							new Integer(codec), new Integer(frameSize),
							new Integer(TOS), new Integer(RRCodec)));
		}

		/**
		 * Stop the specified stream.
		 */
		public void stopStream(CallHandle call, int streamType) {
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_STOP_STREAM, call,
							new Integer(streamType)));
		}
	}

	/**
	 * ParamMessage with five more slots, param8 to param12. The dispatcher reads these fields
	 * directly, since no getters exist for them.
	 */
	final class MediaManagerMessage extends ParamMessage {
		/**
		 * Standard parameters to this class.
		 */
		private Object param8;
		private Object param9;
		private Object param10;
		private Object param11;
		private Object param12;

		/**
		 * Local constructor to build message using in reference instances.
		 */
		public MediaManagerMessage(Object sender, short id, Object param1,
				Object param2, Object param3, Object param4, Object param5,
				Object param6, Object param7, Object param8, Object param9,
				Object param10, Object param11, Object param12) {
			/**
			 * Construct the base component.
			 */
			super(IMediaManagerListener.FAMILY, sender, id, param1, param2,
					param3, param4, param5, param6, param7);

			/**
			 * Save the provided references.
			 */
			this.param8 = param8;
			this.param9 = param9;
			this.param10 = param10;
			this.param11 = param11;
			this.param12 = param12;
		}
	}
}
