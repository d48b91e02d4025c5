package cip.tftp;

import cip.edge.EdgeUtilities;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageQueue;
import cip.sys.MessageSink;
import cip.sys.Module;
import cip.sys.ParamMessage;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class TftpService extends Module implements ITftp {

	/**
	 * Declared limit of 550,000 bytes plus one; this class never reads it.
	 */
	private static final int MAX_FILE_SIZE = 550 * 1000 + 1;

	/**
	 * Ties messages built here to the TFTP family so the queue manager can find the ITftp proxy
	 * for them.
	 */
	private static final MessageFamily FAMILY = new MessageFamily() {

		public short getID() {
			return PackageConstants.MESSAGE_FAMILY_TFTP;
		}

		public InterfaceProxy createProxy(MessageSink sink) {
			return new ITftp.Proxy(sink);
		}

	};

	/**
	 * Cancel markers waiting to be matched against requests; an entry is removed once a request
	 * for the same source file and listener is seen.
	 */
	private List theCancelledMessages = new DoublyLinkedList();

	private IpStacksStateProperty IpStacksStateProperty;

	private ITftp tftpInterface;

	private TftpSink theSink;

	/**
	 * @see cip.sys.Module#getUsesSystemQueue()
	 */
	protected boolean getUsesSystemQueue() {
		// Requests run on the private TftpSink queue rather than the shared system queue.
		return false;
	}

	/**
	 * @see cip.sys.Service#onLoad()
	 */
	protected boolean onLoad() {
		return true;
	}

	/**
	 * @see cip.sys.Service#onPreload()
	 */
	protected boolean onPreload() {
		// Registration, sink creation and native client start only happen when the base preload
		// succeeds; a failed preload returns false with nothing registered.
		boolean theResult = super.onPreload();
		if (theResult) {
			TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);
			// Calls on the returned proxy come back through the Dispatcher into this service, so
			// callers never invoke it directly.
			tftpInterface = (ITftp) getQueueManager().createProxy(new ITftp.Dispatcher(this), // the service to call on
					ITftp.FAMILY);
			SystemManager.registerService(cip.tftp.ITftp.class, // interface to register
					this); // interface instance

			// combining theSink and TftpJni
			theSink = new TftpSink();

			// kick-off the NativeTftpClient a.k.a. TftpJNI
			NativeTftpClient.init();
		}
		return theResult;
	}

	/**
	 * @see cip.sys.Service#onUnload()
	 */
	protected void onUnload() {
		// The native client is shut down before the service is unregistered, in reverse order of
		// preload.
		NativeTftpClient.shutdown();
		SystemManager.unregisterService(cip.tftp.ITftp.class);
		TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
		super.onUnload();
	}

	/**
	 * Implements ITftp.tftpCancel
	 */
	public void tftpCancel(String pSourceFile, String pDestinationFile, ITftpListener pListener) {
		// Builds a marker only and never queues it; a request is dropped only when the source file
		// and listener both match a marker.
		TftpMessage cancelTftp = new TftpMessage(pSourceFile, pDestinationFile, pListener, null, null, true, false, null, 0);
		if (TraceDefaults.checkLevel(Level.NOTICE)) {
			TraceDefaults.traceInterface.notice(getClass().getName(), "?", "Received a cancel (srcFile:" + pSourceFile + "destFileName:" + pDestinationFile + ")\n");
		}
		// A duplicate cancel adds another marker, and each marker is used by one matching check.
		theCancelledMessages.add(cancelTftp);
	}

	/**
	 * Implements ITftp.tftpLargeFileRequest
	 */
	public void tftpLargeFileRequest(String pSourceFile, String pDestinationFile, ITftpListener pListener, boolean pCheckExisting) {
		TraceDefaults.traceInterface.info(getClass().getName(), "?", ".... tftpLargeFileRequest...");
		// ID 15 is what sinkMessage reads as the large-file flag; the empty addresses send the
		// request down the default-server path.
		theSink.sendMessage(new TftpMessage((short)15, // new message ID defined for large file
			pSourceFile, // source TFTP file name
			pDestinationFile, // downloading destination
			pListener, // callback listener
			"", // tftp primary IP address
			"", // tftp secondary IP address
			pCheckExisting, false, // verify signature
			null, // keyPath
			1
		));
	}

	/**
	 * Implements ITftp.tftpRequest
	 */
	public void tftpRequest(String pSourceFile, String pDestinationFile, ITftpListener pListener) {
		// The short overloads default to checkExisting true, no signature check, no key and secure
		// level 1.
		theSink.sendMessage(new TftpMessage(pSourceFile, // source TFTP file name
			pDestinationFile, // downloading destination
			pListener, // callback listener
			"", // tftp primary IP address
			"", // tftp secondary IP address
			true, false, // verify signature
			null, 1));
	}

	/**
	 * Implements ITftp.tftpRequest
	 */
	public void tftpRequest(String pPrimaryAddress, String pSourceFile, String pDestinationFile, ITftpListener pListener) {
		theSink.sendMessage(new TftpMessage(pSourceFile, // source TFTP file name
			pDestinationFile, // downloading destination
			pListener, // callback listener
			pPrimaryAddress, // tftp primary IP address
			"", // tftp secondary IP address
			true, false, // verify signature
			null, 1));
	}

	/**
	 * Implements ITftp.tftpRequest
	 */
	public void tftpRequest(String pPrimaryAddress, String pSecondaryAddress, String pSourceFile, String pDestinationFile, ITftpListener pListener) {
		theSink.sendMessage(new TftpMessage(pSourceFile, // source TFTP file name
			pDestinationFile, // downloading destination
			pListener, // callback listener
			pPrimaryAddress, // tftp primary IP address
			pSecondaryAddress, // tftp secondary IP address
			true, false, // verify signature
			null, 1));
	}

	/**
	 * Implements ITftp.tftpRequest
	 */
	public void tftpRequest(String pSourceFile, String pDestinationFile, ITftpListener pListener, boolean pCheckExisting) {
		// Empty address strings mean not given; sinkMessage picks its path by testing for "".
		theSink.sendMessage(new TftpMessage(pSourceFile, // source TFTP file name
			pDestinationFile, // downloading destination
			pListener, // callback listener
			"", // tftp primary IP address
			"", // tftp secondary IP address
			pCheckExisting, false, // verify signature
			null, 1));
	}

	/**
	 * Implements ITftp.tftpRequest
	 */
	public void tftpRequest(String pPrimaryAddress, String pSourceFile, String pDestinationFile, ITftpListener pListener, boolean pCheckExisting) {
		theSink.sendMessage(new TftpMessage(pSourceFile, // source TFTP file name
			pDestinationFile, // downloading destination
			pListener, // callback listener
			pPrimaryAddress, // tftp primary IP address
			"", // tftp secondary IP address
			pCheckExisting, false, // verify signature
			null, 1));
	}

	/**
	 * Implements ITftp.tftpRequest
	 */
	public void tftpRequest(String pPrimaryAddress, String pSecondaryAddress, String pSourceFile, String pDestinationFile, ITftpListener pListener, boolean pCheckExisting) {
		theSink.sendMessage(new TftpMessage(pSourceFile, // source TFTP file name
			pDestinationFile, // downloading destination
			pListener, // callback listener
			pPrimaryAddress, // tftp primary IP address
			pSecondaryAddress, // tftp secondary IP address
			pCheckExisting, false, // verify signature
			null, 1));
	}

	/**
	 * Implements ITftp.tftpRequest
	 */
	public void tftpRequest(String pSourceFile, String pDestinationFile, ITftpListener pListener, boolean pCheckExisting, int pSecureLevel) {
		// The secure level passed here can still be forced to 0 in edge or Huron mode when the
		// request is handled.
		theSink.sendMessage(new TftpMessage(pSourceFile, // source TFTP file name
			pDestinationFile, // downloading destination
			pListener, // callback listener
			"", // tftp primary IP address
			"", // tftp secondary IP address
			pCheckExisting, false, // verify signature
			null, pSecureLevel));
	}

	/**
	 * Implements ITftp.tftpRequest
	 */
	public void tftpRequest(String pPrimaryAddress, String pSourceFile, String pDestinationFile, ITftpListener pListener, boolean pCheckExisting, int pSecureLevel) {
		theSink.sendMessage(new TftpMessage(pSourceFile, // source TFTP file name
			pDestinationFile, // downloading destination
			pListener, // callback listener
			pPrimaryAddress, // tftp primary IP address
			"", // tftp secondary IP address
			pCheckExisting, false, // verify signature
			null, pSecureLevel));
	}

	/**
	 * Implements ITftp.tftpRequest
	 */
	public void tftpRequest(String pPrimaryAddress, String pSecondaryAddress, String pSourceFile, String pDestinationFile, ITftpListener pListener, boolean pCheckExisting, int pSecureLevel) {
		theSink.sendMessage(new TftpMessage(pSourceFile, // source TFTP file name
			pDestinationFile, // downloading destination
			pListener, // callback listener
			pPrimaryAddress, // tftp primary IP address
			pSecondaryAddress, // tftp secondary IP address
			pCheckExisting, false, // verify signature
			null, pSecureLevel));
	}

	/**
	 * Implements ITftp.tftpRequest
	 */
	public void tftpRequest(String pSourceFile, String pDestinationFile, ITftpListener pListener, boolean pCheckExisting, boolean pVerify, String keyPath) {
		// A key path is only used when pVerify is true.
		theSink.sendMessage(new TftpMessage(pSourceFile, // source TFTP file name
			pDestinationFile, // downloading destination
			pListener, // callback listener
			"", // tftp primary IP address
			"", // tftp secondary IP address
			pCheckExisting, pVerify, // verify signature
			keyPath, 1));
	}

	/**
	 * Implements ITftp.tftpRequest
	 */
	public void tftpRequest(String pPrimaryAddress, String pSourceFile, String pDestinationFile, ITftpListener pListener, boolean pCheckExisting, boolean pVerify, String keyPath) {
		theSink.sendMessage(new TftpMessage(pSourceFile, // source TFTP file name
			pDestinationFile, // downloading destination
			pListener, // callback listener
			pPrimaryAddress, // tftp primary IP address
			"", // tftp secondary IP address
			pCheckExisting, pVerify, // verify signature
			keyPath, 1));
	}

	/**
	 * Implements ITftp.tftpRequest
	 */
	public void tftpRequest(String pPrimaryAddress, String pSecondaryAddress, String pSourceFile, String pDestinationFile, ITftpListener pListener, boolean pCheckExisting, boolean pVerify, String keyPath) {
		theSink.sendMessage(new TftpMessage(pSourceFile, // source TFTP file name
			pDestinationFile, // downloading destination
			pListener, // callback listener
			pPrimaryAddress, // tftp primary IP address
			pSecondaryAddress, // tftp secondary IP address
			pCheckExisting, pVerify, // verify signature
			keyPath, 1));
	}

	public void setTempTftpAddress(boolean pPriToTemp, boolean pSecToTemp, String pTempPriAddress, String pTempSecAddress,
								   String pCurPriAddress, String pCurSecAddress) {

		// The native side takes int flags, so the booleans are passed as 1 or 0.
		NativeTftpClient.setTempTftpAddress(pPriToTemp ? 1:0, pSecToTemp ? 1:0, pTempPriAddress, pTempSecAddress, pCurPriAddress, pCurSecAddress);

	}

	public int changeTos(int pTosOctet) {
		NativeTftpClient.changeTos(pTosOctet);
		// Always reports 1; the native call gives no result back here.
		return 1; // success
 	}

	public void info(String pMessage) {
		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.traceInterface.info(getClass().getName(), "?", pMessage);
		}
	}

	public void notice(String pMessage) {
		if (TraceDefaults.checkLevel(Level.NOTICE)) {
			TraceDefaults.traceInterface.notice(getClass().getName(), "?", pMessage);
		}
	}

	/**
	 * @see cip.sys.Module#getInterface(java.lang.Class)
	 */
	public Interface getInterface(Class pClass) {
		// Only ITftp is answered with the proxy; every other class goes to the base module.
		Interface theResult = null;
		if (pClass.equals(cip.tftp.ITftp.class))
			theResult = tftpInterface;
		else {
			theResult = super.getInterface(pClass);
		}
		return theResult;
	}

	// Message sink that handles tftp requests on its own queue.
	// combining theSink and TftpJni
	class TftpSink implements MessageSink {

		MessageQueue queue;

		TftpSink() {
			// The queue belongs to this service and delivers each queued request to sinkMessage.
			queue = new MessageQueue(TftpService.this, "TftpQueue", this, 5, 5, true);
		}

		/**
		 * Unpacks the message in the param order the TftpMessage constructors use; a missing or
		 * mistyped param throws here.
		 */
		public void sinkMessage(Message message) {
			TftpMessage tftpMessage = (TftpMessage)message;
			String pSourceFile = (String)tftpMessage.getParam1();
			String pDestinationFile = (String)tftpMessage.getParam2();
			String pPrimaryAddress = (String)tftpMessage.getParam3();
			String pSecondaryAddress = (String)tftpMessage.getParam4();
			ITftpListener pListener = (ITftpListener) tftpMessage.getParam5();
			boolean pCheckExisting = ((Boolean)tftpMessage.getParam6()).booleanValue();
			boolean checkSignature = ((Boolean)tftpMessage.getParam7()).booleanValue();
			String keyPath = (String)tftpMessage.getParam8();
			int pSecureLevel = ((Integer) tftpMessage.getParam9()).intValue();

			// Edge and Huron modes always fetch without security, whatever level the caller asked
			// for.
			if (EdgeUtilities.isInEdgeMode() || EdgeUtilities.isInHuronMode()) {
				if (TraceDefaults.checkLevel(Level.NOTICE)) {
					TraceDefaults.traceInterface.notice(getClass().getName(), "?", "adjust secure from "+pSecureLevel+" to non-secure ("+0+")");
				}
				pSecureLevel = 0;
			}

			// Only messages built with ID 15 are large-file requests; the constructor without an
			// ID sets 0.
			boolean isLargeFile = (message.getID() == 15);

			// if no primary address.
			if (pPrimaryAddress.equals("")) {
				// With no primary address the request still goes through with an empty server
				// address.
				tftpRequest("", pSourceFile, pDestinationFile, pListener, pCheckExisting, checkSignature, keyPath, pSecureLevel, isLargeFile);
			}

			// if no secondary address
			else if (pSecondaryAddress.equals("")) {
				tftpRequest(pPrimaryAddress, pSourceFile, pDestinationFile, pListener, pCheckExisting, checkSignature, keyPath, pSecureLevel, isLargeFile);
			}
			else {
				// both primary and secondary address defined.
				tftpRequest(pPrimaryAddress, pSecondaryAddress, pSourceFile, pDestinationFile, pListener, pCheckExisting, checkSignature, keyPath, pSecureLevel, isLargeFile);
			}
		}

		public void tftpRequest(String pPrimaryAddress, String pSourceFile, String pDestinationFile, ITftpListener pListener, boolean pCheckExisting, boolean checkSignature, String keyPath, int pSecureLevel, boolean isLargeFile) {
			// A result of -1 means the request was cancelled, so the listener is not told.
			int tmpResult = makeTftpRequest(pPrimaryAddress, pSourceFile, pDestinationFile, pListener, pCheckExisting, checkSignature, keyPath, pSecureLevel, isLargeFile);
			// notify listener of result if the engine is ticking!
			if ((tmpResult != -1) && (TftpService.this.getState() == 3)) {
				pListener.tftpRequest(pSourceFile, pDestinationFile, tmpResult);
			}
		}

		public void tftpRequest(String pPrimaryAddress, String pSecondaryAddress, String pSourceFile, String pDestinationFile, ITftpListener pListener, boolean pCheckExisting, boolean checkSignature, String keyPath, int pSecureLevel, boolean isLargeFile) {
			// The secondary server is only tried after code 7, which is also what makeTftpRequest
			// returns when no IP stack is valid.
			int tmpResult = makeTftpRequest(pPrimaryAddress, pSourceFile, pDestinationFile, pListener, pCheckExisting, checkSignature, keyPath, pSecureLevel, isLargeFile);
			// if primary fails with code 7, try secondary here.
			if (tmpResult == 7) {
				tmpResult = makeTftpRequest(pSecondaryAddress, pSourceFile, pDestinationFile, pListener, pCheckExisting, checkSignature, keyPath, pSecureLevel, isLargeFile);
			}
			// notify listener of result if the engine is ticking!
			if ((tmpResult != -1) && (TftpService.this.getState() == 3)) {
				pListener.tftpRequest(pSourceFile, pDestinationFile, tmpResult);
			}

		}

		/**
		 * Removes one matching marker per hit, so a second check for the same request finds none
		 * unless another cancel came in.
		 */
		private boolean isCancelledRequest(String pSourceFile, ITftpListener pListener) {

			ListIterator tmpIt = theCancelledMessages.listIterator();

			while (tmpIt.hasNext()) {
				TftpMessage tmpMsg = (TftpMessage)tmpIt.next();
				String tmpSourceFile = (String)tmpMsg.getParam1();
				ITftpListener tmpListener = (ITftpListener)tmpMsg.getParam5();
				// Listeners are compared with equals, so a cancel has to pass the same listener as
				// the request.
				if (tmpSourceFile.equals(pSourceFile) && tmpListener.equals(pListener)) {
					boolean r = theCancelledMessages.remove(tmpMsg);
					notice("[isCancelledRequest] removed cancel-request for file:" + pSourceFile + ", r = " + r);
					return true;
				}
			}
			return false;
		}

		/**
		 * Returns the native result code, 7 when no IP stack is usable, 0 when the file already
		 * exists and checking is on, or -1 when cancelled during the transfer.
		 */
		private int makeTftpRequest(String pServerAddress, String pSourceFile, String pDestinationFile,
									ITftpListener pListener, boolean pCheckExisting, boolean checkSignature, String keyPath, int pSecureLevel, boolean isLargeFile) {
			int tmpResult;

			// A cancel that arrived before the transfer deletes the destination file and stops
			// the request.
			if (isCancelledRequest(pSourceFile, pListener)) {
				FileUtil.deleteFile(pDestinationFile);
				return -1;
			}

			// check if the ip stack is valid to kick off a tftp request
			IPAddressingModeProperty ipModeProperty = (IPAddressingModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode");
			IpStacksStateProperty ipStacksProperty = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
			// A stack counts only when it is both up and allowed by the addressing mode.
			boolean isValidIPv4 = ipStacksProperty.isIPv4Valid() && ipModeProperty.ipV4ModeValid();
			boolean isValidIPv6 = ipStacksProperty.isIPv6Valid() && ipModeProperty.ipV6ModeValid();
			if (!isValidIPv4 && !isValidIPv6) {
				info("TFTP REQUEST for \"" + pSourceFile + "\" is ignored since there is no valid ip@");
				return 7;
			}

			// check if target file already exists if user wants to do so.
			if (pCheckExisting) {
				try {
					// Opening the file is the existence test; any IOException, not just a missing
					// file, leads to a new download.
					FileInputStream tmpInput = new FileInputStream(FileSystem.getActualPath(pDestinationFile));
					tmpInput.close();
					info(pDestinationFile + " already in filesystem");
					return 0;
				}
				catch (IOException e) {
				}
			}
			else {	// if not check, then overwrite, delete file if exists
				(new File(FileSystem.getActualPath(pDestinationFile))).delete();
			}

			info(pSourceFile + " tftping ");

			tmpResult = 0;

			if (checkSignature) {
				// Do not pass pSecureLevel for encrypt if only common key based verification.
				tmpResult = NativeTftpClient.readAndCommonKeyVfy(pServerAddress, pSourceFile, FileSystem.getActualPath(pDestinationFile), FileSystem.getActualPath(keyPath), isLargeFile);
			} else {
				tmpResult = NativeTftpClient.read(pServerAddress, pSourceFile, FileSystem.getActualPath(pDestinationFile), pSecureLevel, isLargeFile);
			}

			// Codes 0 and 18 both count as success, here and in the delete step below.
			if (tmpResult == 18 || tmpResult == 0) {
				info("Download " + pSourceFile + " successfully.");
			}
			else {
				info("Download " + pSourceFile + " failed."+ "\tErrorCode:"+ tmpResult +"\tErrorReason:" + NativeTftpClient.getErrorReason(tmpResult));
			}

			// Checked again after the read so a cancel that came in during the transfer throws
			// away even a finished file.
			if (isCancelledRequest(pSourceFile, pListener)) {
				info("TFTP REQUEST IS FOR A CANCELLED MESSAGE: " + pSourceFile);
				FileUtil.deleteFile(pDestinationFile);
				return  -1;
			}

			// Any other code deletes the partial file before it is returned to the listener.
			if ((tmpResult != 0) && (tmpResult != 18))
				// delete the file if the copy over is not successful
				(new File(FileSystem.getActualPath(pDestinationFile))).delete();

			if (tmpResult == 5) {
				TraceDefaults.traceInterface.crit(getClass().getName(), "makeTftpRequest",
					"!!!DISKFULL error should never come to JVM. Check JNI!!!");
			}

			return tmpResult;

		}

		protected void sendMessage(TftpMessage message) {
			// Queues the message so the caller's thread returns without waiting for the download.
			queue.sinkMessage(message);
		}

		protected void shutdown() {
			queue.dispose();
		}

	}


	// Helper class that simply holds the tftp request parameters
	static final class TftpMessage extends ParamMessage {

		/**
		 * Constructor for tftpp messages with message id.
		 * @param pMessageID message id
		 * @param pSourceFile source TFTP file name
		 * @param pDestinationFile downloading destination
		 * @param pListener callback listener
		 * @param pPrimaryAddress tftp primary IP address
		 * @param pSecondaryAddress tftp secondary IP address
		 * @param pCheckExisting check existing file
		 * @param pCheckSignature download signature and check it
		 * @param pKeyPath path of the key used for signature check
		 * @param pSecureLevel the secure info of this tftp request
		 */
		TftpMessage(int pMessageID, String pSourceFile, String pDestinationFile, ITftpListener pListener,
			String pPrimaryAddress, String pSecondaryAddress, boolean pCheckExisting, boolean pCheckSignature, String pKeyPath, int pSecureLevel) {
			// Param order must match the getParam reads in sinkMessage and isCancelledRequest.
			super(
				TftpService.FAMILY,	// the message family to which this belongs
				null,	// the return address (Message envelope)
				(short)pMessageID,	// for proxy dispatching
				pSourceFile,	// param1
				pDestinationFile,	// param2
				pPrimaryAddress,	// param3
				pSecondaryAddress,	// param4
				pListener,	// param5
				new Boolean(pCheckExisting),	// param6
				new Boolean(pCheckSignature),	// param7
				pKeyPath,   // param8
				new Integer(pSecureLevel)	// param9
			);
		}

		/**
		 * Constructor for tftpp messages without message id.
		 * @param pSourceFile source TFTP file name
		 * @param pDestinationFile downloading destination
		 * @param pListener callback listener
		 * @param pPrimaryAddress tftp primary IP address
		 * @param pSecondaryAddress tftp secondary IP address
		 * @param pCheckExisting check existing file
		 * @param pCheckSignature download signature and check it
		 * @param pKeyPath path of the key used for signature check
		 * @param pSecureLevel the secure info of this tftp request
		 */
		TftpMessage(String pSourceFile, String pDestinationFile, ITftpListener pListener,
			String pPrimaryAddress, String pSecondaryAddress, boolean pCheckExisting, boolean pCheckSignature, String pKeyPath, int pSecureLevel) {
			super(
				TftpService.FAMILY,	// the message family to which this belongs
				null,	// the return address (Message envelope)
				(short) 0,	// for proxy dispatching
				pSourceFile,	// param1
				pDestinationFile,	// param2
				pPrimaryAddress,	// param3
				pSecondaryAddress,	// param4
				pListener,	// param5
				new Boolean(pCheckExisting),	// param6
				new Boolean(pCheckSignature),	// param7
				pKeyPath,   // param8
				new Integer(pSecureLevel)	// param9
			);
		}

	}
}
