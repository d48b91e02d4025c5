package cip.mmgr;

import cip.callagent.CallHandle;
import cip.io.IpAddress;
import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;

/**
 * Message interface to the multimedia media manager.
 */
public interface IMediaManagerMultiMedia extends Interface {
	/**
	 * Media manager message family interface.
	 */
	public static final MessageFamily FAMILY = new MessageFamily() {
		public short getID() {
			return 2561;
		}

		public InterfaceProxy createProxy(MessageSink sink) {
			return new Proxy(sink);
		}
	};

	/**
	 * Open an egress multimedia connection.
	 */
	int openMultiMediaEgress(int termId, int descId, int mmType,
			int streamDirection, int[] codecs, int jBufSize, int[] formats,
			CallHandle call, OpenChannelAckIF ackListener,
			VideoCommandIF videoCommand) throws MediaManagerException,
			MethodCanceledException;

	/**
	 * Close an egress multimedia connection.
	 */
	int closeMultiMediaEgress(int termId, int descId, CallHandle call)
			throws MediaManagerException, MethodCanceledException;

	/**
	 * Open an ingress multimedia connection.
	 */
	int openMultiMediaIngress(int termId, int descId, int streamDirection,
			IpAddress hostAddress, int portInPort, CallHandle call,
			int[] codecs, int jBufSize, int[] formats,
			VideoCommandIF videoCommand) throws MediaManagerException,
			MethodCanceledException;

	/**
	 * Close an ingress multimedia connection.
	 */
	int closeMultiMediaIngress(int termId, int descId, CallHandle call)
			throws MediaManagerException, MethodCanceledException;

	/**
	 * Request a multimedia port.
	 */
	int requestMultiMediaPort(int termID, CallHandle callHandle, int portDir,
			int rtcpReq, int minPort, int maxPort, PortReqAckIF ackListener)
			throws MediaManagerException, MethodCanceledException;

	/**
	 * Close a multimedia port.
	 */
	int closeMultiMediaPort(int termID, CallHandle callHandle, int portDir,
			int rtpRtcpSelect) throws MediaManagerException,
			MethodCanceledException;

	/**
	 * Issue the miscellaneous video command to the specified target.
	 */
	int miscVideoCommand(int termId, int descId, CallHandle call, int target,
			int[] miscCommand) throws MediaManagerException,
			MethodCanceledException;

	/**
	 * Flow control notification.
	 */
	int flowControlNotify(int termId, int descriptionId, int streamId,
			int maxKbitRate) throws MediaManagerException,
			MethodCanceledException;

	/**
	 * Flow control command.
	 */
	int flowControlCommand(int termId, int descriptionId, CallHandle call,
			int maxKbitRate) throws MediaManagerException,
			MethodCanceledException;

	/**
	 * Implement dispatcher to required class.
	 */
	final class Dispatcher implements MessageSink {
		/**
		 * Maintain a reference to the real implementation.
		 */
		private final IMediaManagerMultiMedia listener;

		/**
		 * Local constructor to build implementation using reference class.
		 */
		public Dispatcher(IMediaManagerMultiMedia listener) {
			this.listener = listener;
		}

		/**
		 * Sink a message to the instance given called.
		 */
		public void sinkMessage(Message message) {
			/**
			 * Synchronize on the media termination class and dispatch to interface.
			 */
			synchronized (IMediaManagerMultiMediaClassLookup.mediaTerminationClass == null ? (IMediaManagerMultiMediaClassLookup.mediaTerminationClass = IMediaManagerMultiMediaClassLookup
					.classForName("cip.mmgr.MediaTermination"))
					: IMediaManagerMultiMediaClassLookup.mediaTerminationClass) {
				sinkMessage(listener, message);
			}
		}

		/**
		 * Sink a message to the instance given statically.
		 */
		public static void sinkMessage(IMediaManagerMultiMedia listener,
				Message message) {
			/**
			 * Check if the family ID matches.
			 */
			if (message.getFamily().getID() == IMediaManagerMultiMedia.FAMILY
					.getID()) {
				/**
				 * Cast to normal paramaterised message.
				 */
				MediaInterfaceMultiMediaMessage param = (MediaInterfaceMultiMediaMessage) message;

				try {
					/**
					 * Handle all calls with predefined exceptions.
					 * 
					 * Switch method message implementation.
					 */
					switch (message.getID()) {
					case Proxy.ID_OPEN_MULTI_MEDIA_EGRESS:
						((MediaInterfaceMultiMediaMessage) message)
								.setIntResult(0);
						((MediaInterfaceMultiMediaMessage) message)
								.setIntResult(listener.openMultiMediaEgress(
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam1(),
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam2(),
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam3(),
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam4(),
										((int[]) ((MediaInterfaceMultiMediaMessage) message)
												.getParam5()),
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam6(),
										((int[]) ((MediaInterfaceMultiMediaMessage) message).param7),
										(CallHandle) ((MediaInterfaceMultiMediaMessage) message).param8,
										(OpenChannelAckIF) ((MediaInterfaceMultiMediaMessage) message).param9,
										(VideoCommandIF) ((MediaInterfaceMultiMediaMessage) message).param10));
						break;
					case Proxy.ID_CLOSE_MULTI_MEDIA_EGRESS:
						((MediaInterfaceMultiMediaMessage) message)
								.setIntResult(0);
						((MediaInterfaceMultiMediaMessage) message)
								.setIntResult(listener.closeMultiMediaEgress(
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam1(),
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam2(),
										(CallHandle) ((MediaInterfaceMultiMediaMessage) message)
												.getParam3()));
						break;
					case Proxy.ID_OPEN_MULTI_MEDIA_INGRESS:
						((MediaInterfaceMultiMediaMessage) message)
								.setIntResult(0);
						((MediaInterfaceMultiMediaMessage) message)
								.setIntResult(listener.openMultiMediaIngress(
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam1(),
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam2(),
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam3(),
										(IpAddress) ((MediaInterfaceMultiMediaMessage) message)
												.getParam4(),
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam5(),
										(CallHandle) ((MediaInterfaceMultiMediaMessage) message)
												.getParam6(),
										((int[]) ((MediaInterfaceMultiMediaMessage) message).param7),
										(Integer) ((MediaInterfaceMultiMediaMessage) message).param8,
										((int[]) ((MediaInterfaceMultiMediaMessage) message).param9),
										(VideoCommandIF) ((MediaInterfaceMultiMediaMessage) message).param10));
						break;
					case Proxy.ID_CLOSE_MULTI_MEDIA_INGRESS:
						((MediaInterfaceMultiMediaMessage) message)
								.setIntResult(0);
						((MediaInterfaceMultiMediaMessage) message)
								.setIntResult(listener.closeMultiMediaIngress(
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam1(),
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam2(),
										(CallHandle) ((MediaInterfaceMultiMediaMessage) message)
												.getParam3()));
						break;
					case Proxy.ID_REQUEST_MULTI_MEDIA_PORT:
						((MediaInterfaceMultiMediaMessage) message)
								.setIntResult(0);
						((MediaInterfaceMultiMediaMessage) message)
								.setIntResult(listener.requestMultiMediaPort(
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam1(),
										(CallHandle) ((MediaInterfaceMultiMediaMessage) message)
												.getParam2(),
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam3(),
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam4(),
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam5(),
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam6(),
										(PortReqAckIF) ((MediaInterfaceMultiMediaMessage) message).param7));
						break;
					case Proxy.ID_CLOSE_MULTI_MEDIA_PORT:
						((MediaInterfaceMultiMediaMessage) message)
								.setIntResult(0);
						((MediaInterfaceMultiMediaMessage) message)
								.setIntResult(listener.closeMultiMediaPort(
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam1(),
										(CallHandle) ((MediaInterfaceMultiMediaMessage) message)
												.getParam2(),
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam3(),
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam4()));
						break;
					case Proxy.ID_MISC_COMMAND:
						((MediaInterfaceMultiMediaMessage) message)
								.setIntResult(0);
						((MediaInterfaceMultiMediaMessage) message)
								.setIntResult(listener.miscVideoCommand(
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam1(),
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam2(),
										(CallHandle) ((MediaInterfaceMultiMediaMessage) message)
												.getParam3(),
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam4(),
										((int[]) ((MediaInterfaceMultiMediaMessage) message)
												.getParam5())));
						break;
					case Proxy.ID_FLOW_CONTROL:
						((MediaInterfaceMultiMediaMessage) message)
								.setIntResult(0);
						((MediaInterfaceMultiMediaMessage) message)
								.setIntResult(listener.flowControlCommand(
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam1(),
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam2(),
										(CallHandle) ((MediaInterfaceMultiMediaMessage) message)
												.getParam3(),
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam4()));
						break;
					case Proxy.ID_FLOW_NOTIFY:
						((MediaInterfaceMultiMediaMessage) message)
								.setIntResult(0);
						((MediaInterfaceMultiMediaMessage) message)
								.setIntResult(listener.flowControlNotify(
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam1(),
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam2(),
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam3(),
										(Integer) ((MediaInterfaceMultiMediaMessage) message)
												.getParam4()));
						break;

					/**
					 * Default case throws canceled exception.
					 */
					default:
						// IDs with no case, including 6, 8 and 9, which no proxy method sends,
						// cancel the caller's result instead of being dropped, so a waiting
						// getResult does not hang.
						throw new MethodCanceledException();
					}
				} catch (MediaManagerException exception) {
					/**
					 * Catch and pass back media manager exceptions.
					 */
					param.setException(exception);
				} catch (MethodCanceledException exception) {
					/**
					 * Canceled methods cancel the result.
					 */
					param.result.cancel();
				}
			}
		}
	}

	/**
	 * Provide the interface proxy to the listed interface methods.
	 */
	final class Proxy extends InterfaceProxy implements IMediaManagerMultiMedia {
		/**
		 * Unique message command names for the various methods.
		 */
		private static final short ID_OPEN_MULTI_MEDIA_EGRESS = 1;
		private static final short ID_CLOSE_MULTI_MEDIA_EGRESS = 2;
		private static final short ID_OPEN_MULTI_MEDIA_INGRESS = 3;
		private static final short ID_CLOSE_MULTI_MEDIA_INGRESS = 4;
		private static final short ID_MISC_COMMAND = 5;
		private static final short ID_CLEAR_CONFERENCE = 6;
		private static final short ID_FLOW_CONTROL = 7;
		private static final short ID_CALL_INFO_UPDATE = 8;
		private static final short ID_CALL_STATE_UPDATE = 9;
		private static final short ID_FLOW_NOTIFY = 10;
		private static final short ID_REQUEST_MULTI_MEDIA_PORT = 11;
		private static final short ID_CLOSE_MULTI_MEDIA_PORT = 12;

		/**
		 * Local constructor to pass sink to super class.
		 */
		public Proxy(MessageSink sink) {
			super(sink);
		}

		/**
		 * Open an egress multimedia connection.
		 */
		public int openMultiMediaEgress(int termId, int descId, int mmType,
				int streamDirection, int[] codecs, int jBufSize, int[] formats,
				CallHandle call, OpenChannelAckIF ackListener,
				VideoCommandIF videoCommand) throws MediaManagerException,
				MethodCanceledException {
			/**
			 * Create the message to send the multimedia message to sink.
			 */
			MediaInterfaceMultiMediaMessage param = new MediaInterfaceMultiMediaMessage(
					this, ID_OPEN_MULTI_MEDIA_EGRESS, new Integer(termId),
					new Integer(descId), new Integer(mmType), new Integer(
							streamDirection), codecs, new Integer(jBufSize),
					formats, call, ackListener, videoCommand);

			/**
			 * Send the message.
			 */
			getSink().sinkMessage(param);

			/**
			 * Return the incoming result from the sink implementation.
			 */
			return param.getResult();
		}

		/**
		 * Close an egress multimedia connection.
		 */
		public int closeMultiMediaEgress(int termId, int descId,
				CallHandle call) throws MediaManagerException,
				MethodCanceledException {
			/**
			 * Create the message to send the multimedia message to sink.
			 */
			MediaInterfaceMultiMediaMessage param = new MediaInterfaceMultiMediaMessage(
					this, ID_CLOSE_MULTI_MEDIA_EGRESS, new Integer(termId),
					new Integer(descId), call);

			/**
			 * Send the message.
			 */
			getSink().sinkMessage(param);

			/**
			 * Return the incoming result from the sink implementation.
			 */
			return param.getResult();
		}

		/**
		 * Open an ingress multimedia connection.
		 */
		public int openMultiMediaIngress(int termId, int descId,
				int streamDirection, IpAddress hostAddress, int portInPort,
				CallHandle call, int[] codecs, int jBufSize, int[] formats,
				VideoCommandIF videoCommand) throws MediaManagerException,
				MethodCanceledException {
			/**
			 * Create the message to send the multimedia message to sink.
			 */
			MediaInterfaceMultiMediaMessage param = new MediaInterfaceMultiMediaMessage(
					this, ID_OPEN_MULTI_MEDIA_INGRESS, new Integer(termId),
					new Integer(descId), new Integer(streamDirection),
					hostAddress, new Integer(portInPort), call, codecs,
					new Integer(jBufSize), formats, videoCommand);

			/**
			 * Send the message.
			 */
			getSink().sinkMessage(param);

			/**
			 * Return the incoming result from the sink implementation.
			 */
			return param.getResult();
		}

		/**
		 * Close an ingress multimedia connection.
		 */
		public int closeMultiMediaIngress(int termId, int descId,
				CallHandle call) throws MediaManagerException,
				MethodCanceledException {
			/**
			 * Create the message to send the multimedia message to sink.
			 */
			MediaInterfaceMultiMediaMessage param = new MediaInterfaceMultiMediaMessage(
					this, ID_CLOSE_MULTI_MEDIA_INGRESS, new Integer(termId),
					new Integer(descId), call);

			/**
			 * Send the message.
			 */
			getSink().sinkMessage(param);

			/**
			 * Return the incoming result from the sink implementation.
			 */
			return param.getResult();
		}

		/**
		 * Request a multimedia port.
		 */
		public int requestMultiMediaPort(int termID, CallHandle callHandle,
				int portDir, int rtcpReq, int minPort, int maxPort,
				PortReqAckIF ackListener) throws MediaManagerException,
				MethodCanceledException {
			/**
			 * Create the message to send the multimedia message to sink.
			 */
			MediaInterfaceMultiMediaMessage param = new MediaInterfaceMultiMediaMessage(
					this, ID_REQUEST_MULTI_MEDIA_PORT, new Integer(termID),
					callHandle, new Integer(portDir), new Integer(rtcpReq),
					new Integer(minPort), new Integer(maxPort), ackListener);

			/**
			 * Send the message.
			 */
			getSink().sinkMessage(param);

			/**
			 * Return the incoming result from the sink implementation.
			 */
			return param.getResult();
		}

		/**
		 * Close a multimedia port.
		 */
		public int closeMultiMediaPort(int termID, CallHandle callHandle,
				int portDir, int rtpRtcpSelect) throws MediaManagerException,
				MethodCanceledException {
			/**
			 * Create the message to send the multimedia message to sink.
			 */
			MediaInterfaceMultiMediaMessage param = new MediaInterfaceMultiMediaMessage(
					this, ID_CLOSE_MULTI_MEDIA_PORT, new Integer(termID),
					callHandle, new Integer(portDir), new Integer(rtpRtcpSelect));

			/**
			 * Send the message.
			 */
			getSink().sinkMessage(param);

			/**
			 * Return the incoming result from the sink implementation.
			 */
			return param.getResult();
		}

		/**
		 * Issue the miscellaneous video command to the specified target.
		 */
		public int miscVideoCommand(int termId, int descId, CallHandle call,
				int target, int[] miscCommand) throws MediaManagerException,
				MethodCanceledException {
			/**
			 * Create the message to send the multimedia message to sink.
			 */
			MediaInterfaceMultiMediaMessage param = new MediaInterfaceMultiMediaMessage(
					this, ID_MISC_COMMAND, new Integer(termId),
					new Integer(descId), call, new Integer(target),
					miscCommand);

			/**
			 * Send the message.
			 */
			getSink().sinkMessage(param);

			/**
			 * Return the incoming result from the sink implementation.
			 */
			return param.getResult();
		}

		/**
		 * Flow control notification.
		 */
		public int flowControlNotify(int termId, int descId, int flowId,
				int rate) throws MediaManagerException,
				MethodCanceledException {
			/**
			 * Create the message to send the multimedia message to sink.
			 */
			MediaInterfaceMultiMediaMessage param = new MediaInterfaceMultiMediaMessage(
					this, ID_FLOW_NOTIFY, new Integer(termId),
					new Integer(descId), new Integer(flowId), new Integer(rate));

			/**
			 * Send the message.
			 */
			getSink().sinkMessage(param);

			/**
			 * Return the incoming result from the sink implementation.
			 */
			return param.getResult();
		}

		/**
		 * Flow control command.
		 */
		public int flowControlCommand(int termId, int descriptionId,
				CallHandle call, int maxKbitRate) throws MediaManagerException,
				MethodCanceledException {
			/**
			 * Create the message to send the multimedia message to sink.
			 */
			MediaInterfaceMultiMediaMessage param = new MediaInterfaceMultiMediaMessage(
					this, ID_FLOW_CONTROL, new Integer(termId), new Integer(
							descriptionId), call, new Integer(maxKbitRate));

			/**
			 * Send the message.
			 */
			getSink().sinkMessage(param);

			/**
			 * Return the incoming result from the sink implementation.
			 */
			return param.getResult();
		}
	}

	/**
	 * Parameterised message for media interface multimedia.
	 */
	final class MediaInterfaceMultiMediaMessage extends ParamMessage {
		/**
		 * Return result handler, plus standard parameters.
		 */
		public final InterfaceMethodResult result = new InterfaceMethodResult();
		/**
		 * Extra slots hold values beyond the base six. Constructors that take fewer parameters
		 * leave them null.
		 */
		private Object param7;
		private Object param8;
		private Object param9;
		private Object param10;

		/**
		 * Local constructor to build message using in reference instances.
		 */
		public MediaInterfaceMultiMediaMessage(Object sender, short id,
				Object param1, Object param2, Object param3, Object param4,
				Object param5, Object param6, Object param7, Object param8,
				Object param9, Object param10) {
			/**
			 * Construct the super class.
			 */
			super(IMediaManagerMultiMedia.FAMILY, sender, id, param1, param2,
					param3, param4, param5, param6);

			/**
			 * Save the provided references.
			 */
			this.param7 = param7;
			this.param8 = param8;
			this.param9 = param9;
			this.param10 = param10;
		}

		/**
		 * Local constructor to build message with interface method result.
		 */
		public MediaInterfaceMultiMediaMessage(Object sender, short id,
				Object param1, Object param2, Object param3) {
			/**
			 * Construct the super class.
			 */
			super(IMediaManagerMultiMedia.FAMILY, sender, id, param1, param2,
					param3);
		}

		/**
		 * Local constructor to build message with interface method result.
		 */
		public MediaInterfaceMultiMediaMessage(Object sender, short id,
				Object param1, Object param2, Object param3, Object param4) {
			/**
			 * Construct the super class.
			 */
			super(IMediaManagerMultiMedia.FAMILY, sender, id, param1, param2,
					param3, param4);
		}

		/**
		 * Local constructor to build message with interface method result.
		 */
		public MediaInterfaceMultiMediaMessage(Object sender, short id,
				Object param1, Object param2, Object param3, Object param4,
				Object param5) {
			/**
			 * Construct the super class.
			 */
			super(IMediaManagerMultiMedia.FAMILY, sender, id, param1, param2,
					param3, param4, param5);
		}

		/**
		 * Local constructor to build message with interface method result.
		 */
		public MediaInterfaceMultiMediaMessage(Object sender, short id,
				Object param1, Object param2, Object param3, Object param4,
				Object param5, Object param6, Object param7) {
			/**
			 * Construct the super class.
			 */
			super(IMediaManagerMultiMedia.FAMILY, sender, id, param1, param2,
					param3, param4, param5, param6);

			/**
			 * Save the provided references.
			 */
			this.param7 = param7;
		}

		/**
		 * Set the exception result.
		 */
		public void setException(MediaManagerException exception) {
			result.setException(exception);
		}

		/**
		 * Set the integer result.
		 */
		public void setIntResult(int intResult) {
			// The value is boxed into the holder, and a later call overwrites an earlier one.
			result.setResult(new Integer(intResult));
		}

		/**
		 * Get the method return result, throwing exception if not completed.
		 */
		public int getResult() throws MediaManagerException,
				MethodCanceledException {
			// waitComplete returning false means an exception was stored, so the result object is
			// cast to MediaManagerException. A cancelled result throws from waitComplete itself.
			if (result.waitComplete())
				return ((Integer) result.getResult()).intValue();
			else
				throw (MediaManagerException) result.getResult();
		}
	}
}
