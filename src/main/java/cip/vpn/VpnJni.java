/*
 * Exposes the native VPN client calls as a service registered under IVpn, and wraps almost every
 * native call in a retry loop. When a call returns -2, or the text "-2", or an object whose return
 * code is -2, the method sleeps one second through waitForVPNProcess and calls again. It stops
 * when the result changes or when more than five seconds have passed since the first call (twenty
 * for the state query). A result still at -2 is then handled per method: configuration calls post
 * a status message through handleVpnuInternalError, tunnel and statistics calls go through
 * handleVpncInternalError, which also moves the VPN to idle, and a few getters substitute a
 * fallback value. Only the protected constructor builds the message-queue proxy and registers the
 * service.
 */
package cip.vpn;

import cip.l10n.PhraseTags;
import cip.setg.StatusProperty;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.Service;
import cip.sys.SystemManager;


public class VpnJni implements IVpn, Service
{  
	/**
	 * Proxy created by the queue manager for IVpn; it is handed out by getInterface and removed by
	 * disposeInterface.
	 */
	private IVpn vpnInterface;
	/**
	 * Only the protected constructor sets this, so the public constructor leaves it and the proxy
	 * null.
	 */
	private MessageQueueManager vpnQueueManager;
	public static final int KEEP_ALIVE_TIMER = 1;
	public static final int DEAD_PEER_DETECTION_TIMER = 2;
	public static final int FAIL_TO_CONNECT_TIMER = 3;
	private static final boolean VERBOSE = true;

	/**
	 * Builds no proxy and does no registration, so getInterface returns null even for IVpn.
	 */
	public VpnJni()
	{
	}

	/**
	 * Builds the proxy and registers the service right away, so the queue manager must be ready
	 * before this constructor runs.
	 */
	protected VpnJni(MessageQueueManager vpnQueueManager)
	{	
		this.vpnQueueManager = vpnQueueManager;
		initInterface();
	}

	private void initInterface()
	{
		// The Dispatcher is built around this instance and the proxy is made for the IVpn family;
		// the cast assumes the returned proxy implements IVpn.
		vpnInterface = (IVpn) vpnQueueManager.createProxy(new Dispatcher(this), IVpn.FAMILY);
		// Registers under the IVpn Class object, which is loaded once and cached in _cl so later
		// lookups reuse the same Class.
		SystemManager.registerService(_cl == null ? (_cl = loadClass("cip.vpn.IVpn")) : _cl, this);
	}

	protected void disposeInterface()
	{
		// The cast matches the proxy made in initInterface, so this must only be called after that
		// has run.
		vpnQueueManager.removeProxy((InterfaceProxy) vpnInterface);
	}

	private void debug(String message)
	{
		TraceDefaults.traceInterface.debug( this.getClass().getName(), "?", "VpnJni: " + message );
	}

	private void warn(String message)
	{
		TraceDefaults.traceInterface.debug( this.getClass().getName(), "?", "VpnJni: " + message );
	}
	
	/**
	 * Lazily filled by the ternaries in initInterface and getInterface.
	 */
	static Class _cl;
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
	 * the original as its cause, so it can be called inside an expression with no try block.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			NoClassDefFoundError x = new NoClassDefFoundError();
			x.initCause(e);
			throw x;
		}
	}
	
	public Interface getInterface(Class interfaceClass)
	{
		// Class.equals matches only IVpn itself; any other class, including a subtype, gets null.
		if (interfaceClass.equals(_cl == null ? (_cl = loadClass("cip.vpn.IVpn")) : _cl))
			return vpnInterface;
		else
			return null;
	}

	/**
	 * Most methods below repeat this pattern. initialPause is taken after the first native call,
	 * each wait sleeps one second and reports a timeout once more than 5000 ms have passed, and
	 * the loop still makes one more native call after that report. For example, the sleeps end
	 * near 1 s, 2 s and so on up to about 5 to 6 s, so roughly five or six retries follow the
	 * first call.
	 */
	public int saveVpnClientConfiguration(){
		int rc = NativeVpn.saveVpnClientConfiguration();
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (rc == -2 && !timedOut) {
			/* saveVpnClientConfiguration() failed...waiting for VPNU to start */
			debug("saveVpnClientConfiguration failed. VPNU Process busy or not running...waiting to try again.");
			timedOut = waitForVPNProcess(initialPause);
			rc = NativeVpn.saveVpnClientConfiguration();
		}
		// Only a result still at -2 after the loop posts the status message, and the -2 is still
		// returned to the caller.
		if (rc == -2)
		{
			handleVpnuInternalError();
		}
		return rc;
	}
			
	public String getVpnClientUserId(){
		String userid = NativeVpn.getVpnClientUserId();
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		// The native string calls report the same busy condition as the text "-2", compared by
		// value.
		while (userid.equals(String.valueOf(-2)) && !timedOut) {
			/* getVpnClientUserId() failed...waiting for VPNU to start */
			debug("getVpnClientUserId failed. VPNU Process busy or not running...waiting to try again.");
			timedOut = waitForVPNProcess(initialPause);
			userid = NativeVpn.getVpnClientUserId();
		}
		if (userid.equals(String.valueOf(-2)))
		{
			handleVpnuInternalError();
		}
		return userid;
	}
	
	public String getVpnClientPassword(){
		String password = NativeVpn.getVpnClientPassword();
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (password.equals(String.valueOf(-2)) && !timedOut) {
			/* getVpnClientPassword() failed...waiting for VPNU to start */
			debug("getVpnClientPassword failed. VPNU Process busy or not running...waiting to try again.");
			timedOut = waitForVPNProcess(initialPause);
			password = NativeVpn.getVpnClientPassword();
		}
		if (password.equals(String.valueOf(-2)))
		{
			handleVpnuInternalError();
		}
		return password;
	}
	
	/**
	 * getVpnClientCipher calls this first, so its retry loop can run before any cipher query.
	 */
	public int getVpnClientMode(){
		int mode = NativeVpn.getVpnClientMode();
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (mode == -2 && !timedOut) {
			/* getVpnClientMode() failed...waiting for VPNU to start */
			debug("getVpnClientMode failed. VPNU Process busy or not running...waiting for VPNU.");
			timedOut = waitForVPNProcess(initialPause);
			mode = NativeVpn.getVpnClientMode();
		}
		if (mode == -2)
		{
			handleVpnuInternalError();
		}
		return mode;
	}
	
	public int getVpnClientDTLSMode(){
		int mode = NativeVpn.getVpnClientDTLSMode();
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (mode == -2 && !timedOut) {
			/* getVpnClientDTLSMode() failed...waiting for VPNU to start */
			debug("getVpnClientDTLSMode failed. VPNU Process busy or not running...waiting for VPNU.");
			timedOut = waitForVPNProcess(initialPause);
			mode = NativeVpn.getVpnClientDTLSMode();
		}
		if (mode == -2)
		{
			handleVpnuInternalError();
		}
		return mode;
	}

	public String getVpnClientCipher(){
		String cipher = "";
		
		// The mode check has its own retry loop, so a missing process can cost two waits. Any mode
		// other than 1 returns an empty cipher without calling the native cipher query.
		if (getVpnClientMode() != 1) {
			debug("[getVpnClientCipher] VPN Client not enabled...setting cipher to none");
			return cipher;
		}
		cipher = NativeVpn.getVpnClientCipher();
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (cipher.equals(String.valueOf(-2)) && !timedOut) {
			/* getVpnClientCipher() failed...waiting for VPNC to start */
			debug("getVpnClientCiper failed. VPNC Process busy or not running...waiting for VPNC");
			timedOut = waitForVPNProcess(initialPause);
			cipher = NativeVpn.getVpnClientCipher();
		}
		// Unlike most getters, a timeout here posts no status message, and the caller just sees an
		// empty cipher.
		if (cipher.equals(String.valueOf(-2)))
		{
			debug("[getVpnClientCipher] VPNC Not Running so VPN is not connected...setting cipher to none");
			cipher = "";
		}
		return cipher;
	}
	
	/**
	 * The timer id is passed unchanged to each native attempt.
	 */
	public int getVpnClientTimer(int timer){
		int time = NativeVpn.getVpnClientTimer(timer);
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (time == -2 && !timedOut) {
			/* getVpnClientTimer() failed...waiting for VPNU to start */
			debug("getVpnClientTimer failed. VPNU Process busy or not running...waiting for VPNU.");
			timedOut = waitForVPNProcess(initialPause);
			time = NativeVpn.getVpnClientTimer(timer);
		}
		if (time == -2)
		{
			handleVpnuInternalError();
		}
		return time;
	}

	public int getVpnClientKeepAlive(){
		// A timeout becomes 0 and no status message is posted, so callers cannot tell it from a
		// real zero.
		int time =  NativeVpn.getVpnClientKeepAlive();
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (time == -2 && !timedOut) {
			/* getVpnClientKeepAlive() failed...waiting for VPNC to start */
			debug("getVpnClientKeepAlive failed. VPNC Process busy or not running...waiting for VPNC.");
			timedOut = waitForVPNProcess(initialPause);
			time = NativeVpn.getVpnClientKeepAlive();
		}
		if (time == -2)
		{
			// VPNC not running...returning a value of 0
			time = 0;
		}
		return time;
	}
	
	public int getVpnClientDPD(){
		// Same handling as the keep-alive query: a timeout yields 0 with no status message.
		int time =  NativeVpn.getVpnClientDPD();
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (time == -2 && !timedOut) {
			/* getVpnClientDPD() failed...waiting for VPNC to start */
			debug("getVpnClientDPD failed. VPNC Process busy or not running...waiting for VPNC.");
			timedOut = waitForVPNProcess(initialPause);
			time = NativeVpn.getVpnClientDPD();
		}
		if (time == -2)
		{
			// VPNC not running...returning a value of 0
			time = 0;
		}
		return time;
	}
	
	public String getVpnClientWorkingUrl(){
		String url =  NativeVpn.getVpnClientWorkingUrl();
		// Logs the raw first result, including a -2, before any retry.
		debug("[getVpnClientWorkingUrl] result:" + url);
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (url.equals(String.valueOf(-2)) && !timedOut) {
			/* getVpnClientWorkingUrl() failed...waiting for VPNU to start */
			debug("getVpnClientWorkingUrl failed. VPNU Process busy or not running...waiting for VPNU.");
			timedOut = waitForVPNProcess(initialPause);
			url = NativeVpn.getVpnClientWorkingUrl();
		}
		if (url.equals(String.valueOf(-2)))
		{
			handleVpnuInternalError();
		}
		return url;				
	}
	
	public String getVpnClientUrl(){
		String url =  NativeVpn.getVpnClientUrl();
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (url.equals(String.valueOf(-2)) && !timedOut) {
			/* getVpnClientUrl() failed...waiting for VPNU to start */
			debug("getVpnClientUrl failed. VPNU Process busy or not running...waiting for VPNU.");
			timedOut = waitForVPNProcess(initialPause);
			url = NativeVpn.getVpnClientUrl();
		}
		if (url.equals(String.valueOf(-2)))
		{
			handleVpnuInternalError();
		}
		return url;				
	}
	
	public int getVpnClientState(){
		int state =  NativeVpn.getVpnClientState();
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (state == -2 && !timedOut) {
			/* getVpnClientState() failed...waiting for VPNC to start */
			debug("getVpnClientState failed. VPNC Process busy or not running...waiting for VPNC.");
			// Uses a 20-second budget instead of 5, so about twenty one-second retries can run
			// before giving up.
			timedOut = waitForVPNProcess(initialPause, 20); 
			state = NativeVpn.getVpnClientState();
		}
		if (state == -2)
		{
			// A timeout is replaced by state 9 and posts no status message, so callers get 9,
			// never -2.
			state = 9;
		}
		return state;
	}

	public NotificationObject getVpnClientNotification(){
		NotificationObject notice = (NotificationObject) NativeVpn.getVpnClientNotification();
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		// The -2 is carried in the returned object's return code. Each retry replaces the whole
		// object, so the caller gets the last one fetched.
		while (notice.getReturnCode() == -2 && !timedOut) {
			/* getVpnClientNotification() failed...waiting for VPNC to start */
			debug("getVpnClientNotification failed.  VPNC Process busy or not running...waiting for VPNC.");
			timedOut = waitForVPNProcess(initialPause);
			notice = (NotificationObject) NativeVpn.getVpnClientNotification();
		}
		if (notice.getReturnCode() == -2)
		{
			handleVpncInternalError();
		}
		return notice;
	}

	public StatisticsObject getVpnClientStatistics(){
		// Same object-based check as the notification query, falling back to
		// handleVpncInternalError.
		StatisticsObject stats =  (StatisticsObject) NativeVpn.getVpnClientStatistics();
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (stats.getReturnCode() == -2 && !timedOut) {
			/* getVpnClientStatistics() failed...waiting for VPNC to start */
			debug("getVpnClientStatistics failed. VPNC Process busy or not running...waiting for VPNC.");
			timedOut = waitForVPNProcess(initialPause);
			stats = (StatisticsObject) NativeVpn.getVpnClientStatistics();
		}
		if (stats.getReturnCode() == -2)
		{
			handleVpncInternalError();
		}
		return stats;	
	}

	public VpnNetInfoObject getVpnClientNetInfo(){
		// Same object-based check as the notification query, falling back to
		// handleVpncInternalError.
		VpnNetInfoObject netInfo = (VpnNetInfoObject) NativeVpn.getVpnClientNetInfo();
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (netInfo.getReturnCode() == -2 && !timedOut) {
			/* getVpnClientNetInfo() failed...waiting for VPNC to start */
			debug("getVpnClientNetInfo failed. VPNC Process busy or not running...waiting for VPNC.");
			timedOut = waitForVPNProcess(initialPause);
			netInfo = (VpnNetInfoObject) NativeVpn.getVpnClientNetInfo();
		}
		if (netInfo.getReturnCode() == -2)
		{
			handleVpncInternalError();
		}
		return netInfo;	
	}

	public int controlVpnClientTunnel(int start){
		
		debug("[controlVpnClientTunnel] start:" + start);

		int rc =  NativeVpn.controlVpnClientTunnel(start);
		debug("[controlVpnClientTunnel] start:" + start + ", result:" + rc);
		
		// -8 returns before the retry loop. Per the warning, the command was already sent and is
		// pending, so it is not re-sent.
		if (rc == -8) 
		{
			warn("cmd(start:" + start +") has been sent to vpnc, but the operation is pending and wait-timeout, do not retry");
			return rc;
		}
		
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (rc == -2 && !timedOut) {
			/* controlVpnClientTunnel() failed...waiting for VPNC to start */
			debug("[controlVpnClientTunnel] failed. VPNC Process busy or not running...waiting for VPNC.");
			timedOut = waitForVPNProcess(initialPause);
			rc = NativeVpn.controlVpnClientTunnel(start);
		}
		// Logged after the loop whether or not any retry ran.
		debug("[controlVpnClientTunnel] [after retry] start: " + start + ", result: " + rc);
		if (rc == -2)
		{
			handleVpncInternalError();
		}
		return rc;	
	}

	public int setVpnClientUserId(String userid){
		int rc = NativeVpn.setVpnClientUserId(userid);
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (rc == -2 && !timedOut) {
			/* setVpnClientUserId() failed...waiting for VPNU to start */
			debug("setVpnClientUserId failed. VPNU Process busy or not running...waiting for VPNU.");
			timedOut = waitForVPNProcess(initialPause);
			rc = NativeVpn.setVpnClientUserId(userid);
		}
		if (rc == -2)
		{
			handleVpnuInternalError();
		}
		return rc;	
	}
	
	public int setVpnClientPassword(String password, String passPhrase){
		// Both arguments are passed unchanged to every attempt.
		int rc = NativeVpn.setVpnClientPassword(password, passPhrase);
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (rc == -2 && !timedOut) {
			/* setVpnClientPassword() failed...waiting for VPNU to start */
			debug("setVpnClientPassword failed. VPNU Process busy or not running...waiting for VPNU.");
			timedOut = waitForVPNProcess(initialPause);
			rc = NativeVpn.setVpnClientPassword(password, passPhrase);
		}
		if (rc == -2)
		{
			handleVpnuInternalError();
		}
		return rc;	
	}
	
	public int setVpnClientMode(int mode){
		int rc = NativeVpn.setVpnClientMode(mode);
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (rc == -2 && !timedOut) {
			/* setVpnClientMode() failed...waiting for VPNU to start */
			debug("setVpnClientMode failed. VPNU Process busy or not running...waiting for VPNU.");
			timedOut = waitForVPNProcess(initialPause);
			rc = NativeVpn.setVpnClientMode(mode);
		}
		if (rc == -2)
		{
			handleVpnuInternalError();
		}
		return rc;	
	}
	
	public int setVpnClientUrl(String url){
		int rc = NativeVpn.setVpnClientUrl(url);
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (rc == -2 && !timedOut) {
			/* setVpnClientUrl() failed...waiting for VPNU to start */
			debug("setVpnClientUrl failed. VPNU Process busy or not running...waiting for VPNU.");
			timedOut = waitForVPNProcess(initialPause);
			rc = NativeVpn.setVpnClientUrl(url);
		}
		if (rc == -2)
		{
			handleVpnuInternalError();
		}
		// -1 is checked after the -2 handling, so a timed-out call never reaches this branch.
		if (rc == -1)
		{
			debug("setVpnClientUrl failed. VPN URL Too Long.  Setting to blank URL.");
			// Sets the shared Vpn.urlTooLong flag, then writes an empty URL in one plain call with
			// no retry loop, and returns that call's code instead of -1.
			Vpn.urlTooLong = true;
			rc = NativeVpn.setVpnClientUrl("");
		}
		return rc;	
	}
	
	public int setVpnClientMTU(int size){
		int rc = NativeVpn.setVpnClientMTU(size);
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (rc == -2 && !timedOut) {
			/* setVpnClientMTU() failed...waiting for VPNU to start */
			debug("setVpnClientMTU failed. VPNU Process busy or not running...waiting for VPNU.");
			timedOut = waitForVPNProcess(initialPause);
			rc = NativeVpn.setVpnClientMTU(size);
		}
		if (rc == -2)
		{
			handleVpnuInternalError();
		}
		if (rc == -1)
		{
			debug("setVpnClientMTU failed. VPN MTU not valid.  Setting to default.");
			// Re-enters the whole method with 1290, so that attempt gets its own retry loop and
			// error handling, and its code is the one returned.
			rc = setVpnClientMTU(1290);
		}
		return rc;	
	}
	
	public int setVpnClientTimer(int id, int time){
		int rc = NativeVpn.setVpnClientTimer(id, time);
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (rc == -2 && !timedOut) {
			/* setVpnClientTimer() failed...waiting for VPNU to start */
			debug("setVpnClientTimer failed. VPNU Process busy or not running...waiting for VPNU.");
			timedOut = waitForVPNProcess(initialPause);
			rc = NativeVpn.setVpnClientTimer(id, time);
		}
		if (rc == -2)
		{
			handleVpnuInternalError();
		}
		if (rc == -1)
		{
			debug("setVpnClientTimer failed. VPN fail to connect time is not valid.  Setting to default.");
			// Handled like the MTU case: keeps the same id and re-enters the method with a time of
			// 30.
			rc = setVpnClientTimer(id, 30);
		}
		return rc;	
	}
	
	public int setVpnClientHostIDCheckEnabled(int serverCert) {
		int rc = NativeVpn.setVpnClientHostIDCheckEnabled(serverCert);
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (rc == -2 && !timedOut) {
			/* setVpnClientHostIDCheckEnabled() failed...waiting for VPNU to start */
			debug("setVpnClientHostIDCheckEnabled failed. VPNU Process busy or not running...waiting for VPNU.");
			timedOut = waitForVPNProcess(initialPause);
			rc = NativeVpn.setVpnClientHostIDCheckEnabled(serverCert);
		}
		if (rc == -2)
		{
			handleVpnuInternalError();
		}
		return rc;
	}
	
	public int setVpnClientCertHash(String file, int size){
		// No retry loop here, so a -2 or any other code goes straight back to the caller.
		return NativeVpn.setVpnClientCertHash(file, size);
	}
	
	public int vpnClientAutoDetect(String url){
		// The url is passed unchanged to every attempt; a timeout falls back to
		// handleVpnuInternalError.
		int rc = NativeVpn.vpnClientAutoDetect(url);
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (rc == -2 && !timedOut) {
			/* vpnClientAutoDetect() failed...waiting for VPNU to start */
			debug("vpnClientAutoDetect failed. VPNU Process busy or not running...waiting for VPNU.");
			timedOut = waitForVPNProcess(initialPause);
			rc = NativeVpn.vpnClientAutoDetect(url);
		}
		if (rc == -2)
		{
			handleVpnuInternalError();
		}
		return rc;
	}
	
	
	public int vpnClientResetStatistics() {
		// Like the tunnel, statistics and notification calls, this falls back to
		// handleVpncInternalError, which also forces the idle state.
		int rc = NativeVpn.vpnClientResetStatistics();
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (rc == -2 && !timedOut) {
			/* vpnClientResetStatistics() failed...waiting for VPNC to start */
			debug("vpnClientResetStatistics failed. VPNC Process busy or not running...waiting for VPNC.");
			timedOut = waitForVPNProcess(initialPause);
			rc = NativeVpn.vpnClientResetStatistics();
		}
		if (rc == -2)
		{
			handleVpncInternalError();
		}
		return rc;
	}
	
	public int setVpnClientPhoneCertFilePath(String file){
		int rc = NativeVpn.setVpnClientPhoneCertFilePath(file);
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (rc == -2 && !timedOut) {
			/* setVpnClientPhoneCertFilePath() failed...waiting for VPNU to start */
			debug("setVpnClientPhoneCertFilePath failed. VPNU Process busy or not running...waiting for VPNU.");
			timedOut = waitForVPNProcess(initialPause);
			rc = NativeVpn.setVpnClientPhoneCertFilePath(file);
		}
		if (rc == -2)
		{
			handleVpnuInternalError();
		}
		return rc;
	}
	
	public int setVpnClientPhoneKeyFilePath(String file){
		int rc = NativeVpn.setVpnClientPhoneKeyFilePath(file);
		long initialPause = System.currentTimeMillis();
		boolean timedOut = false;
		while (rc == -2 && !timedOut) {
			/* setVpnClientPhoneKeyFilePath() failed...waiting for VPNU to start */
			debug("setVpnClientPhoneKeyFilePath failed. VPNU Process busy or not running...waiting for VPNU.");
			timedOut = waitForVPNProcess(initialPause);
			rc = NativeVpn.setVpnClientPhoneKeyFilePath(file);
		}
		if (rc == -2)
		{
			handleVpnuInternalError();
		}
		return rc;
	}
	
	/**
	 * Writes the localized VPN_PROCESS_NOT_RUNNING phrase into the device status-messages property
	 * through persistValue, and changes no VPN state.
	 */
	private void handleVpnuInternalError(){
		debug("[handleVpnuInternalError] Attempts timed out...VPNU process not running.");
		StatusProperty status = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
		status.persistValue(PhraseTags.getPhraseText(PhraseTags.VPN_PROCESS_NOT_RUNNING));
	}
	
	/**
	 * Posts the VPN_CLIENT_NOT_RUNNING phrase. Only when device.vpn.state holds 4 does it report a
	 * failed connection with 4. The state is read before handleVPN_IDLE_STATE, which runs in every
	 * case.
	 */
	private void handleVpncInternalError(){
		debug("[handleVpncInternalError] Attempts timed out...VPNC process not running.");
		StatusProperty status = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
		status.persistValue(PhraseTags.getPhraseText(PhraseTags.VPN_CLIENT_NOT_RUNNING));
		if (((VpnStateProperty)SystemManager.getPropertyManager().getProperty("device.vpn.state")).getValue()==4)
			VpnNotificationHandler.handleFailedConnection(4);
		VpnStateHandler.handleVPN_IDLE_STATE();
	}

	/**
	 * Default five-second budget, used by every retry loop except getVpnClientState.
	 */
	private boolean waitForVPNProcess(long initialPause){
		return waitForVPNProcess(initialPause, 5);
	}
	
	/**
	 * timeOut is in seconds and is measured from initialPause, not from this call, so one budget
	 * spans all retries of a method. For example, with initialPause at 0, after the third sleep
	 * about 3000 ms have passed, which is not over 5000, so false is returned.
	 */
	private boolean waitForVPNProcess(long initialPause, int timeOut){
		boolean timedOut = false;
		//pause for a second before retrying
		try{
			// The sleep always comes before the check, so even a call already past the budget
			// waits one more second.
			java.lang.Thread.sleep(1000);
		}catch(Exception e){
			// An interrupted or failed sleep is only logged, and the elapsed-time check still
			// runs, so the next retry simply comes sooner.
			debug(e.toString());
		}
		if ((System.currentTimeMillis() - initialPause) > (timeOut*1000)) {
			timedOut = true;
		}				
		return timedOut;
	}	
	
}
