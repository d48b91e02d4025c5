/*
 * Defines the media manager's trace categories and answers text "show" requests about streams,
 * network settings and security settings. Static initialization looks up the trace-command and
 * trace services through SystemManager, and caches each interface Class in a field the first time
 * it is used. All four listener objects share one static level: every setLevel call overwrites it,
 * and checkLevel compares against it to decide whether caught exceptions get a stack trace. Stream
 * requests ask the media manager service for data on each call and format
 * NativeStreamingStatProperty dumps through getStatistics. Security requests read property-manager
 * entries and build indented text blocks in a StringBuffer.
 */
package cip.mmgr;

import cip.l10n.PhraseTags;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.Property;
import cip.sec.CtlInfoProperty;
import cip.sec.DeviceAuthStateObject;
import cip.sec.ISecurity;
import cip.sec.SrstCertificateProperty;
import cip.sec.TvsProperty;
import cip.sys.MethodCanceledException;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.webdiag.NetConfig;

class TraceDefaults {
  /**
   * These Class fields start null. The first ternary that sees null calls loadClass and stores the
   * result, and every later lookup of the same interface reuses the stored Class.
   */
  static private Class iTraceCmdClass;
  static private Class iTraceClass;
  static private Class iSecurityClass;
  static private Class iMediaManagerClass;

  /**
   * Current trace threshold shared by checkLevel and all four listeners. It starts at NOTICE, and
   * any listener's setLevel replaces it for all of them.
   */
  static private Level      level             = Level.NOTICE;
  static final String       SRST_ROUTER       = "SRST Router";

  /**
   * Static initializers run in textual order, so this line loads and caches iTraceCmdClass and the
   * next line finds it already set. A missing class surfaces as NoClassDefFoundError from
   * loadClass, which makes initialization of TraceDefaults fail.
   */
  static final Service      traceManagerService = SystemManager.getService(iTraceCmdClass == null? (iTraceCmdClass = loadClass("cip.logger.ITraceCmd")): iTraceCmdClass);
  static final ITraceCmd    traceManager      = (ITraceCmd) traceManagerService.getInterface(iTraceCmdClass == null? (iTraceCmdClass = loadClass("cip.logger.ITraceCmd")): iTraceCmdClass);


  static final Service      traceService      = SystemManager.getService(iTraceClass == null? (iTraceClass = loadClass("cip.logger.ITrace")): iTraceClass);
  /**
   * The same load-once pattern applies to the trace service; traceInterface is used by the stream
   * branches to print caught exceptions.
   */
  static final ITrace       traceInterface    = (ITrace) traceService.getInterface(iTraceClass == null? (iTraceClass = loadClass("cip.logger.ITrace")): iTraceClass);

  // Category.
  static final String       TRACE_HELP_INDEX          = "show stream index <1-6>";
  static final String       TRACE_NAME                = "cip.mmgr";
  static final String       TRACE_DISPLAYNAME         = "MediaManager";
  static final String       TRACE_TOOLTIP             = "";
  /**
   * level.toString() is evaluated once, during class initialization, so the category gets NOTICE's
   * text; later setLevel calls do not change the string passed here.
   */
  static final Category     category          = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

  // Category: stream index <1-6>.
  static final String       TRACE_STREAMINDEX         = "stream";
  /**
   * Each show-type category is named after the command word it answers: stream, config network or
   * config security.
   */
  static final Category     category_streamindex      = new Category(TRACE_NAME, "show", TRACE_STREAMINDEX   , "" , ""         , "");

  static final String       TRACE_CONFIGNETWORK         = "config network";
  static final Category     category_confignetwork      = new Category(TRACE_NAME, "show", TRACE_CONFIGNETWORK , "" , ""         , "");

  static final String       TRACE_CONFIGSECURITY        = "config security";
  static final Category     category_configsecurity     = new Category(TRACE_NAME, "show", TRACE_CONFIGSECURITY   , "" , ""         , "");

  /**
   * Listener for the main debug category. It records the level and answers every request with
   * null.
   */
  static TraceCmdListenerIF listener          = new TraceCmdListenerIF(){
    public void    setLevel(Level iLevel)           { level = iLevel; }
    public String  userRequest(String iRequest)     { return null; }
  };

  static TraceCmdListenerIF listener_configsecurity          = new TraceCmdListenerIF(){
    // Request: trust-list | 802.1x | tvs, anything else dumps everything
    public void    setLevel(Level iLevel)                    { level = iLevel; }
    // Compares the whole request text exactly. A request such as "trust-list extra" therefore
    // matches none of the three words and falls through to the full security dump.
    public String  userRequest(String iRequest)              {

        iRequest.substring(iRequest.indexOf(" ") + 1);
        String output = "";

        if (iRequest.equals("trust-list")) {
            output = getTrustListDump();
        }
        else if (iRequest.equals("802.1x")) {
            output = get802dot1xDump();
        }
        else if (iRequest.equals("tvs")) {
            output = getTvsDump();
        }
        else
            output = getSecurityDump();

        return output;
    }
  };

  static TraceCmdListenerIF listener_confignetwork          = new TraceCmdListenerIF(){
    public void    setLevel(Level iLevel)                    { level = iLevel; }
    // Ignores the request text. It writes a "Network Configuration:" header followed by one
    // tab-indented line for each entry NetConfig.dumpInfo returns, so an empty array yields only
    // the header.
    public String  userRequest(String iRequest)              {

        NetConfig nc = new NetConfig();
        String iCommand[] = nc.dumpInfo();
        StringBuffer output = new StringBuffer("");
        output.append("\n");
        output.append("Network Configuration:");

        for (int i = 0; i < iCommand.length; i++) {
            output.append("\n\t");
            output.append(iCommand[i]);
        }
        return output.toString();
    }
  };
  static TraceCmdListenerIF listener_streamindex  = new TraceCmdListenerIF(){
    // Request: index <1-6> | summary | session <id> | active
    public void    setLevel(Level iLevel)                    { level = iLevel; }
    // Dispatches on the request's leading word: index, summary, session or active; any other text
    // returns null. Each branch collects its text in iCommand, which starts with a newline, and
    // returns whatever it holds even when a RuntimeException cut the branch short.
    public String  userRequest(String iRequest)              {
        // The media manager service is looked up on every request; only its Class is cached, in
        // iMediaManagerClass.
        IMediaManager mmgrinterface = (IMediaManager)SystemManager.getService(iMediaManagerClass==null? (iMediaManagerClass=loadClass("cip.mmgr.IMediaManager")): iMediaManagerClass).getInterface(iMediaManagerClass==null? (iMediaManagerClass=loadClass("cip.mmgr.IMediaManager")): iMediaManagerClass);
        StringBuffer iCommand = new StringBuffer("\n");
        String output       = null;

        if (iRequest.startsWith("index")) {      // show stream index <1-6>
            try {
                int             i           = 0;
                try {
                    // Parses the text after the first space, so "index 3" gives 3. With no space
                    // indexOf returns -1, the whole word "index" is parsed, and the resulting
                    // NumberFormatException produces the failure text.
                    i  = Integer.valueOf(iRequest.substring(iRequest.indexOf(" ")+1).trim()).intValue();
                    // Users number streams from 1, so 0 and 7 are rejected here.
                    if (i < 1 || i > 6)
                        return "\ncommand failed\nshow stream index <1-6>";
                } catch (NumberFormatException ex) {
                        return "\ncommand failed\nshow stream index <1-6>";
                }
                // NativeStreamingStatProperty slots count from 0, so user index 3 reads slot 2.
                NativeStreamingStatProperty objNativeStreamingStat   = new NativeStreamingStatProperty(i-1);
                iCommand.append("StreamIndex : "+i);
                iCommand.append("\n");
                objNativeStreamingStat.update();
                output      = getStatistics(objNativeStreamingStat.dumpInfo());
                iCommand.append(output);
            }
            catch (RuntimeException ex) {
                    // Runtime failures are traced only when ERROR passes checkLevel. The text
                    // gathered so far is still returned, because output is taken from iCommand
                    // after the try.
                    if (checkLevel(Level.ERROR)) {
                        traceInterface.printStackTrace(ex);
                    }
            }
            output = iCommand.toString();
        }
        else if (iRequest.startsWith("summary")) { //show stream summary
            NativeStreamingStatProperty objNativeStreamingStat;
            try {
                System.err.println("stream summary");
                // These tab-separated header columns are in the same order as the values each row
                // appends below.
                iCommand.append("StrmID");
                iCommand.append("\t");
                iCommand.append("MSsID");
                iCommand.append("\t");
                iCommand.append("Status");
                iCommand.append("\t");
                iCommand.append("Direc");
                iCommand.append("\t");
                iCommand.append("TxCodec");
                iCommand.append("\t");
                iCommand.append("RxCodec");
                iCommand.append("\t");
                iCommand.append("SndPkts");
                iCommand.append("\t");
                iCommand.append("RcvPkts");
                iCommand.append("\t");
                iCommand.append("Socket");
                iCommand.append("\t");
                iCommand.append("RemoteAddr");
                iCommand.append("\t");
                // Walks stream slots 0 to 4 and labels the rows 1 to 5.
                for (int i = 0; i < 5; i++) {
                    objNativeStreamingStat = new NativeStreamingStatProperty(i) ;
                    iCommand.append("\n");
                    iCommand.append(i+1);
                    iCommand.append("\t");
                    try {
                        // If the party ID lookup throws, the exception is traced at WARN and the
                        // column stays blank. The tab below is still appended, so later columns
                        // stay aligned.
                        iCommand.append(mmgrinterface.getPartyID(i));
                    } catch (MediaManagerException me) {
                        if (checkLevel(Level.WARN)) {
                            traceInterface.printStackTrace(me);
                        }
                    } catch (MethodCanceledException me) {
                        if (checkLevel(Level.WARN)) {
                            traceInterface.printStackTrace(me);
                        }
                    }
                    iCommand.append("\t");
                    // Status is R when the stream status text equals the localized Active phrase,
                    // otherwise NR.
                    if(objNativeStreamingStat.getValue(NativeStreamingStatProperty.STREAM_STATUS).equals(PhraseTags.getPhraseText(PhraseTags.Active)))
                        iCommand.append("R");
                    else
                        iCommand.append("NR");
                    iCommand.append("\t");
                    // Direction depends on which codecs differ from the localized NONE phrase:
                    // neither gives None, only the receiver gives Rx, only the sender gives Tx,
                    // and both give Both.
                    if(objNativeStreamingStat.getValue(NativeStreamingStatProperty.SENDER_CODEC).equals(PhraseTags.getPhraseText(PhraseTags.NONE))
                       && objNativeStreamingStat.getValue(NativeStreamingStatProperty.RCVR_CODEC).equals(PhraseTags.getPhraseText(PhraseTags.NONE)))
                        iCommand.append("None");
                    else if(objNativeStreamingStat.getValue(NativeStreamingStatProperty.SENDER_CODEC).equals(PhraseTags.getPhraseText(PhraseTags.NONE))
                            && !objNativeStreamingStat.getValue(NativeStreamingStatProperty.RCVR_CODEC).equals(PhraseTags.getPhraseText(PhraseTags.NONE)))
                        iCommand.append("Rx");
                    else if(!objNativeStreamingStat.getValue(NativeStreamingStatProperty.SENDER_CODEC).equals(PhraseTags.getPhraseText(PhraseTags.NONE))
                            && objNativeStreamingStat.getValue(NativeStreamingStatProperty.RCVR_CODEC).equals(PhraseTags.getPhraseText(PhraseTags.NONE)))
                        iCommand.append("Tx");
                    else
                        iCommand.append("Both");
                    iCommand.append("\t");
                    iCommand.append(objNativeStreamingStat.getValue(NativeStreamingStatProperty.SENDER_CODEC));
                    iCommand.append("\t");
                    iCommand.append(objNativeStreamingStat.getValue(NativeStreamingStatProperty.RCVR_CODEC));
                    iCommand.append("\t");
                    iCommand.append(objNativeStreamingStat.getValue(NativeStreamingStatProperty.SENDER_PKTS));
                    iCommand.append("\t");
                    iCommand.append(objNativeStreamingStat.getValue(NativeStreamingStatProperty.RCVR_PKTS));
                    iCommand.append("\t");
                    String value = objNativeStreamingStat.getValue(NativeStreamingStatProperty.LOCAL_ADDR);
                    // Keeps the text after the first slash. With no slash indexOf returns -1, the
                    // substring starts at 0, and the whole value is kept.
                    iCommand.append(value.substring(value.indexOf('/')+1));
                    iCommand.append("\t");
                    iCommand.append(objNativeStreamingStat.getValue(NativeStreamingStatProperty.REMOTE_ADDR));
                    iCommand.append("\t");
                }
            }
            catch (RuntimeException ex) {
                    if (checkLevel(Level.ERROR)) {
                        traceInterface.printStackTrace(ex);
                    }
            }
            output = iCommand.toString();
        }
        else if (iRequest.startsWith("session")) {  // show stream session <id>
            try {
                int             j           = 0;
                try {
                    // Parses the id the same way as the index branch but with no range check, so
                    // any int is accepted.
                    j  = Integer.valueOf(iRequest.substring(iRequest.indexOf(" ")+1).trim()).intValue();
                } catch (NumberFormatException ex) {
                        return "\ncommand failed\nshow stream index <1-6>";
                }
                // Scans slots 0 to 4 for the first whose party ID equals the requested id. With no
                // match the result is just the leading newline. A lookup exception on one slot is
                // traced at WARN and the scan moves on to the next slot.
                for (int i = 0; i < 5; i++) {
                    try{
                        if((mmgrinterface.getPartyID(i)) == j) {
                            NativeStreamingStatProperty objNativeStreamingStat   = new NativeStreamingStatProperty(i);
                            iCommand.append("MSSessionID : "+j);
                            iCommand.append("\n");
                            objNativeStreamingStat.update();
                            output      = getStatistics(objNativeStreamingStat.dumpInfo());
                            iCommand.append(output);
                            break;
                        }
                    }
                    catch (MediaManagerException me) {
                            if (checkLevel(Level.WARN)) {
                                traceInterface.printStackTrace(me);
                            }
                    }
                    catch (MethodCanceledException me) {
                            if (checkLevel(Level.WARN)) {
                                traceInterface.printStackTrace(me);
                            }
                    }
                }
            }
            catch (RuntimeException ex) {
                    if (checkLevel(Level.ERROR)) {
                        traceInterface.printStackTrace(ex);
                    }
            }
            output = iCommand.toString();
        }
        else if (iRequest.startsWith("active")) {    // show stream active
            NativeStreamingStatProperty objNativeStreamingStat;
            try {
                iCommand.append("All Active Streams:");
                for (int i = 0; i < 5; i++) {
                    try {
                        // An active slot is dumped with a separator line, its 1-based index, its
                        // party ID and its statistics. Slots whose queries throw are traced at
                        // WARN and skipped.
                        if(mmgrinterface.isActiveStream(i)) {
                            iCommand.append("\n");
                            iCommand.append("------------------------");
                            objNativeStreamingStat = new NativeStreamingStatProperty(i) ;
                            iCommand.append("\n");
                            iCommand.append("StreamIndex : "+(i+1));
                            iCommand.append("\n");
                            iCommand.append("MSSessionID : "+mmgrinterface.getPartyID(i));
                            objNativeStreamingStat.update();
                            output      = getStatistics(objNativeStreamingStat.dumpInfo());
                            iCommand.append(output);
                            break;
                        }
                    }
                    catch(MediaManagerException me){
                            if (checkLevel(Level.WARN)) {
                                traceInterface.printStackTrace(me);
                            }
                    }
                    catch(MethodCanceledException me){
                            if (checkLevel(Level.WARN)) {
                                traceInterface.printStackTrace(me);
                            }
                    }
                }
            }
            catch (RuntimeException ex) {
                    if (checkLevel(Level.ERROR)) {
                        traceInterface.printStackTrace(ex);
                    }
            }
            output = iCommand.toString();
        }
        return output;
    }
  };

  /**
   * Private constructor; every member is static.
   */
  private TraceDefaults() { }

  /**
   * Returns true for any name; the argument is never read.
   */
  static boolean decide(String name) {
    return true;
  }

  /**
   * Gates the stack traces in the stream branches. It returns itsLevel.isGreaterOrEqual(level),
   * using the level last set by any listener.
   */
  static boolean checkLevel(Level itsLevel) {
    return (itsLevel.isGreaterOrEqual(level));
  }

  /**
   * Prints the toString values of three security properties, then appends the trust-list, 802.1X
   * and TVS blocks in that order. listener_configsecurity returns this for any request it does not
   * recognize.
   */
  static String getSecurityDump(){
        Property securityMode = SystemManager.getPropertyManager().getProperty("device.settings.security.securityMode2");
        Property lsc          = SystemManager.getPropertyManager().getProperty("device.settings.security.lscinstalled");
        Property capfServer   = SystemManager.getPropertyManager().getProperty("device.settings.capf");
        SystemManager.getPropertyManager().getProperty("device.settings.devauth.mode");

        StringBuffer output = new StringBuffer("");
        output.append("\n");
        output.append("Security Configuration:");

        output.append("\n\t");
        output.append("Security Mode: "+securityMode.toString());

        output.append("\n\t");
        output.append("LSC: "+lsc.toString());

        output.append("\n\t");
        output.append("Capf Server: "+capfServer.toString());

        output.append(getTrustListDump());

        output.append(get802dot1xDump());

        output.append(getTvsDump());
        return output.toString();
  }

  /**
   * Prints a single "Not Installed" line only when neither CTL nor ITL is present. Otherwise the
   * CTL and the ITL each get their own section or a "Not installed" line.
   */
  static String getTrustListDump(){
      String    subject;
      CtlInfoProperty ctlinfo = (CtlInfoProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinfo");
      SrstCertificateProperty srstcert = (SrstCertificateProperty)SystemManager.getPropertyManager().getProperty("device.settings.srst.cert");
      StringBuffer output = new StringBuffer("");

      output.append("\n");

      if( (!ctlinfo.isCtlInstalled()) && (!ctlinfo.isItlInstalled()) ){
          output.append("Trust List: Not Installed");
      }
      else{
          output.append("Trust List:");

          if(ctlinfo.isCtlInstalled()){
              output.append("\n\t");
              output.append("CTL File:");
              for(int i = 0; i < ctlinfo.getCtlCount(); i++){
                  // Skip roles 0 and -1 and entries without a certificate
                  if( (ctlinfo.getCtlItemRole(i) != 0) && 
                      (ctlinfo.getCtlItemRole(i) != -1) && 
                      (ctlinfo.getCtlItemCert(i)) ){
                      // Each kept entry prints as "localized role: subject name".
                      subject = ctlinfo.getLocalizedCtlItemRole(i);
                      String certsubject = ctlinfo.getCtlSubjectName(i);
                            
                      output.append("\n\t\t");
                      output.append(subject+": "+certsubject);
                  }
              }
              // The SRST router certificate is listed only inside the CTL section. It is labelled
              // SRST_ROUTER and shows getAddress rather than a subject name.
              if(srstcert.hasCert()){
                  subject = SRST_ROUTER;
                  String certsubject = srstcert.getAddress();
                  output.append("\n\t\t");
                  output.append(subject+": "+certsubject);          
              }
          }
          else{
              output.append("\n\t\t");
              output.append("CTL File: Not installed");
          }
          if(ctlinfo.isItlInstalled()){
              output.append("\n\t");
              output.append("ITL File:");
              for(int i = 0; i < ctlinfo.getItlCount(); i++){
                  // ITL entries use the same filter as CTL entries: role 0, role -1 or no
                  // certificate is skipped.
                  if( (ctlinfo.getItlItemRole(i) != 0) && 
                      (ctlinfo.getItlItemRole(i) != -1) && 
                      (ctlinfo.getItlItemCert(i)) ){
                      subject = ctlinfo.getLocalizedItlItemRole(i);
                      String certsubject = ctlinfo.getItlSubjectName(i);
                        
                      output.append("\n\t\t");
                      output.append(subject+": "+certsubject);
                  }
              }
          }
          else{
              output.append("\n\t\t");
              output.append("ITL File: Not installed");
          }
      }
      return output.toString();
  }

  /**
   * authInfo may be null when the security service has no auth state yet; each use of it is
   * guarded.
   */
  static String get802dot1xDump(){
      // The ISecurity Class is cached in iSecurityClass after the first call, while the service
      // itself is looked up on every call.
      ISecurity iSecurity = (ISecurity) SystemManager.getService(iSecurityClass==null? (iSecurityClass=loadClass("cip.sec.ISecurity")): iSecurityClass).getInterface(iSecurityClass==null? (iSecurityClass=loadClass("cip.sec.ISecurity")): iSecurityClass);        
      DeviceAuthStateObject authInfo = iSecurity.getAuthInfo();
      String deviceAuthStatus;
      // Device authentication reads Enabled only when the devauth.mode property's text is exactly
      // "true"; any other text, such as "TRUE", gives Disabled.
      if (SystemManager.getPropertyManager().getProperty("device.settings.devauth.mode").toString().compareTo("true") == 0)
          deviceAuthStatus = "Enabled";
      else
          deviceAuthStatus = "Disabled";
      String deviceId = (authInfo == null)?"":authInfo.getDeviceId();
      String password;
      // Reports only whether a secret of positive length exists, never its content. A null
      // authInfo counts as not set.
      if (authInfo != null && authInfo.getSecretLength() > 0)
          password = "Password Set";
      else
         password = "Password Not Set"; 
      // The realm line is fixed text and is not read from any setting.
      String md5Realm = "Realm: Network";

      String authState = (authInfo == null)?"":authInfo.toString();
      StringBuffer output = new StringBuffer("");
      output.append("\n");
      output.append("802.1X: ");

      output.append("\n\t");
      output.append("Device Authentication: "+deviceAuthStatus);

      output.append("\n\t");
      output.append("Transaction Status: "+authState);

      output.append("\n\t");
      // Concatenating with an empty string turns the protocol value into text; a null authInfo
      // prints nothing after the label.
      output.append("Protocol: "+((authInfo == null)?"":""+authInfo.getEapAuthentication()));

      output.append("\n\t");
      output.append("Device ID: "+deviceId);
      

      output.append("\n\t");
      output.append("EAP-MD5: ");
        	
      output.append("\n\t\t");
      output.append("Shared Secret: "+password);
	    
      output.append("\n\t\t");
      output.append(md5Realm);
      return output.toString();
  }

  /**
   * Prints three priority blocks, 0 to 2. Each block takes three consecutive entries from
   * getTvsServers as IPv4 address, IPv6 address and port, so priority 1 uses entries 3, 4 and 5.
   * The array must hold at least nine entries, or indexing throws ArrayIndexOutOfBoundsException.
   */
  static String getTvsDump(){
      TvsProperty tvsProps = (TvsProperty)SystemManager.getPropertyManager().getProperty("device.settings.tvs");
      String[] tvsServers = tvsProps.getTvsServers();
      StringBuffer output = new StringBuffer("");
      output.append("\n");
      output.append("TVS Servers: ");

      String tvsIpv4, tvsIpv6, tvsPort;

      output.append("\n\t");
      output.append("Priority : 0");
      tvsIpv4 = tvsServers[0];
	  output.append("\n\t\t");
      output.append("TVS IPv4 Address : "+tvsIpv4);
	  tvsIpv6 = tvsServers[1];
	  output.append("\n\t\t");
      output.append("TVS IPv6 Address : "+tvsIpv6);
	  tvsPort = tvsServers[2];
	  output.append("\n\t\t");
      output.append("TVS Port : "+tvsPort);
	                		
	  output.append("\n\t");
      output.append("Priority : 1");
	  tvsIpv4 = tvsServers[3];
	  output.append("\n\t\t");
      output.append("TVS IPv4 Address : "+tvsIpv4);
	  tvsIpv6 = tvsServers[4];
	  output.append("\n\t\t");
      output.append("TVS IPv6 Address : "+tvsIpv6);
	  tvsPort = tvsServers[5];
	  output.append("\n\t\t");
      output.append("TVS Port : "+tvsPort);
	                		
	  output.append("\n\t");
      output.append("Priority : 2");
	  tvsIpv4 = tvsServers[6];
	  output.append("\n\t\t");
      output.append("TVS IPv4 Address : "+tvsIpv4);
	  tvsIpv6 = tvsServers[7];
	  output.append("\n\t\t");
      output.append("TVS IPv6 Address : "+tvsIpv6);
	  tvsPort = tvsServers[8];
	  output.append("\n\t\t");
      output.append("TVS Port : "+tvsPort);
      return output.toString();
  }

  /**
   * Starts with a newline and puts each dump entry on its own line: {"a","b"} gives a newline, a,
   * a newline, b, a newline. An empty array gives only the leading newline.
   */
  static String getStatistics(String[] iStreamStat)  {
    StringBuffer iReturn    = new StringBuffer("\n");
    for(int i=0; i<iStreamStat.length;i++) {
        iReturn.append(iStreamStat[i]);
        iReturn.append("\n");
    }
    return iReturn.toString();
  }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, keeping it as the cause, so callers
     * need no checked-exception handling. When this is reached from a static initializer, the
     * Error aborts initialization of TraceDefaults.
     */
    static private Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
