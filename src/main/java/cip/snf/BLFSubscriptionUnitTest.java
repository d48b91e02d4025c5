package cip.snf;

import cip.props.BooleanProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.push.UriRegistryEntry;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.util.StringTokenizer;

/**
 * Test module that implements "ISubscribeImpl" and drives the subscription
 * manager through URIs.
 */
public class BLFSubscriptionUnitTest extends Module implements ISubscribeImpl {
	/**
	 * Keep reference to the service
	 */
	ISubscriptionManager subscribeService;

	/**
	 * URI handler
	 */
	private IUriListener theSubscriptionListener = new IUriListener() {
					// Expects "Subscription:<transaction>:<command>", e.g. "Subscription:1:BUSY"
					// gives transaction 1 and command BUSY.
					public void uriFired(String uri, PendingElement pendingElement) {
						String command = "";
						int transactionNumber = -1;
						// Parse the command and transaction ID
						StringTokenizer tokenizer = new StringTokenizer(uri, ":");
						// countTokens gives the number of all tokens, not of those left, so it
						// does not shrink as nextToken consumes them and the loop reads every token.
						for (int i = 0; i < tokenizer.countTokens(); i++) {
							String nextToken = (String) tokenizer.nextToken();
							switch (i) {
								case 1:
									try {
										transactionNumber = Integer.parseInt(nextToken);
									} catch (Exception e) {
										transactionNumber = -1;
									}
									break;
								case 2:
									command = nextToken;
									break;
							}
						}
						
						// A length is never below zero, so only a missing or non-numeric
						// transaction is rejected.
						if( command.length() < 0 || transactionNumber == -1) {
							pendingElement.addUriResponse(uri, "Invalid URI" + uri,
											1);
						} else {
							
							// Do something based on the command
							if( command.equals("BUSY"))
								subscribeService.status( SubscriptionFeatureId.BLFFeatureId, 
												 new TransactionId(transactionNumber), 
												 BLFStates.IN_USE );
							else if( command.equals("DND"))
								subscribeService.status( SubscriptionFeatureId.BLFFeatureId, 
												 new TransactionId(transactionNumber), 
												 BLFStates.DND );
							else if( command.equals("UNKNOWN"))
								subscribeService.status( SubscriptionFeatureId.BLFFeatureId, 
												 new TransactionId(transactionNumber), 
												 BLFStates.UNKNOWN );
							else if( command.equals("IDLE"))
								subscribeService.status( SubscriptionFeatureId.BLFFeatureId, 
												 new TransactionId(transactionNumber), 
												 BLFStates.IDLE );
							else if( command.equals("EXPIRED"))
								subscribeService.expired( SubscriptionFeatureId.BLFFeatureId, 
												 new TransactionId(transactionNumber)); 
							else if( command.equals("REJECTED"))
								subscribeService.reject( SubscriptionFeatureId.BLFFeatureId, 
												 new TransactionId(transactionNumber)); 
							
							// An unrecognized command still answers SUCCESS without changing
							// anything.
							pendingElement.addUriResponse(uri, "SUCCESS",
											0);
						}
					}
                        	public void uriFired(String uriStr, int returnStatus, PendingElement pendingElement) {
                        	}
	};
	private final UriRegistryEntry myUri = new UriRegistryEntry(theSubscriptionListener,"Subscription:");


	/**
	 * Will allow us to force state
	 */
	private IUriListener theSubManListener = new IUriListener() {
					public void uriFired(String uri, PendingElement pendingElement) {
						String command;
						// Takes the text after the last colon, e.g. "SubManager:AVAIL" gives
						// AVAIL.
						command = uri.substring(uri.lastIndexOf(':')+1);
						
						if( command.equals("AVAIL")) {
							subscribeService.available();
						} else if( command.equals("UNAVAIL")) {
							subscribeService.unavailable();
						}
						pendingElement.addUriResponse(uri, "SUCCESS",
											0);
					}
                        	public void uriFired(String uriStr, int returnStatus, PendingElement pendingElement) {
                        	}
	};
	private final UriRegistryEntry myUri2 = new UriRegistryEntry(theSubManListener,"SubManager:");

	/**
	 * Will allow us to enable or disable BLF
	 */
	private IUriListener theBLFListener = new IUriListener() {
					public void uriFired(String uri, PendingElement pendingElement) {
						String command;
						command = uri.substring(uri.lastIndexOf(':')+1);
						
						BooleanProperty blfEnabled = (BooleanProperty)SystemManager.
							getPropertyManager().
							getProperty("device.config.blfenabled");

						// Throws NullPointerException if the property is missing; any other
						// command leaves the property unchanged.
						if( command.equals("ENABLED")) {
							blfEnabled.setValue(true);
						} else if( command.equals("DISABLED")) {
							blfEnabled.setValue(false);
						}
						pendingElement.addUriResponse(uri, "SUCCESS",
											0);
					}
                        	public void uriFired(String uriStr, int returnStatus, PendingElement pendingElement) {
                        	}
	};
	private final UriRegistryEntry myUri3 = new UriRegistryEntry(theBLFListener,"BLF:");

/**
 * <P>Module method to indicate load time, this will be called when this module
 * is loaded.
 */
	public boolean onLoad() {
		// The subscription manager service must exist when this module loads.
		subscribeService = (ISubscriptionManager)SystemManager.getService( iSubscriptionManagerClass == null ? (iSubscriptionManagerClass = loadClass("cip.snf.ISubscriptionManager")) : iSubscriptionManagerClass ).getInterface( iSubscriptionManagerClass == null ? (iSubscriptionManagerClass = loadClass("cip.snf.ISubscriptionManager")) : iSubscriptionManagerClass );
		subscribeService.register( this );
		return super.onLoad();
	}

/**
 * <P>Module method to indicate unload time, this will be called when this module
 * is unloaded.
 */ 
	public void onUnload() {
		// Passing null clears the registration made in onLoad.
		subscribeService.register( null );
		super.onUnload();
	}

	public void subscribe(SubscriptionFeatureId feature, TransactionId transaction, SubscriptionData data) {
		System.out.println( "IMPL GOT SUBSCRIPTION " + transaction.getId());
	}

	public void unsubscribe(SubscriptionFeatureId feature, TransactionId transaction) {
		System.out.println( "IMPL GOT UNSUBSCRIPTION " + transaction.getId());
	}

	private void autotests() {
		busy();	
		unknown();	
		idle();	
	}

	/**
	 * The steps run in order: subscriptions on, BLF on, leave the main screen, then send the
	 * status.
	 */
	private void busy() {
		// Enable subscriptions
		UriRegistry.executeUri("SubManager:AVAIL");

		// Enable the blf in general
		UriRegistry.executeUri("BLF:ENABLED");

		// move off the main screen so we can show off busy
		UriRegistry.executeUri("Key:Directories");
		UriRegistry.executeUri("Key:KeyPad3");

		// Show busy
		UriRegistry.executeUri("Subscription:1:BUSY");
	}

	private void unknown() {
		// Show unknown
		UriRegistry.executeUri("Subscription:1:UNKNOWN");
	}

	private void idle() {
		// Show idle 
		UriRegistry.executeUri("Subscription:1:IDLE");
	}
	static Class iSubscriptionManagerClass;

	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (final ClassNotFoundException cnfe) {
			NoClassDefFoundError error = new NoClassDefFoundError();
			error.initCause(cnfe);
			throw error;
		}
	}
}
