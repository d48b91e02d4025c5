/*
 * Builds plain-text diagnostic reports on softkey features, installed and running applications,
 * directory and message services, ringtones, network statistics and application focus, and offers
 * them as "show" commands of the trace command service. Class initialization looks up the
 * trace-command and trace services through SystemManager and builds one Category per command. It
 * then pairs each Category with an anonymous TraceCmdListenerIF and registers the pairs in the
 * static block, so loading the class is what makes the commands available. Each listener's
 * userRequest calls a static report builder that writes a tab-separated table into a string; when
 * something fails, the builder catches the exception and returns the part already built. A single
 * static level, which some listeners change through setLevel, controls both stack-trace printing
 * in the reports and the public debug-to-error logging helpers.
 */
package cip.app;

import cip.accessories.Bluetooth;
import cip.callagent.LineProperty;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.PropertyNames;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.l10n.PhraseTags;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.NativePortInfoProperty;
import cip.props.PropertyException;
import cip.props.XmlProperty;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.StringUtil;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class TraceDefaults {

	/**
	 * Shared threshold for checkLevel. It starts at NOTICE and is overwritten by setLevel of the
	 * first four listeners below, so a change made through any of them affects every gated call in
	 * the class.
	 */
	private static Level level = Level.NOTICE;
	
	/**
	 * The ternary fills the iTraceCmdClass cache on first use and the interface lookup below
	 * reuses it. If the class cannot be found, classForName throws an Error, which makes class
	 * initialization fail.
	 */
	final static Service traceManagerService = SystemManager.getService( TraceDefaults.iTraceCmdClass == null ? TraceDefaults.iTraceCmdClass = classForName( "cip.logger.ITraceCmd" ) : TraceDefaults.iTraceCmdClass );

	/**
	 * Used only by the static block to register the commands; the cast requires that getInterface
	 * hand back an ITraceCmd implementation.
	 */
	final static ITraceCmd traceManager = ( ITraceCmd )
		traceManagerService.getInterface( TraceDefaults.iTraceCmdClass == null ? TraceDefaults.iTraceCmdClass = classForName( "cip.logger.ITraceCmd" ) : TraceDefaults.iTraceCmdClass );
		
    /**
     * Same caching pattern as the command service, here for the ITrace interface class.
     */
    final static Service traceService = SystemManager.getService( TraceDefaults.iTraceClass == null ? TraceDefaults.iTraceClass = classForName( "cip.logger.ITrace" ) : TraceDefaults.iTraceClass  );

	/**
	 * Receives the stack traces printed by the report builders and the messages of the five
	 * logging helpers at the end of the class.
	 */
	final static ITrace traceInterface = ( ITrace )
		traceService.getInterface( TraceDefaults.iTraceClass == null ? TraceDefaults.iTraceClass = classForName( "cip.logger.ITrace" ) : TraceDefaults.iTraceClass );		
    
    // Trace Interface Constants
    
    final static String TRACE_NAME = "cip.app";
    final static String TRACE_DISPLAYNAME = "Application";
    final static String TRACE_TOOLTIP = "";
    
    /**
     * This is built while level still holds its initial NOTICE, so the level text passed here is
     * computed once at class load and does not follow later setLevel calls.
     */
    final static Category category =  new Category(TRACE_NAME, 
    		"debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString() );
    	
    final static String TRACE_SOFTKEYALL = "ui softkey all";
    /**
     * The three softkey categories pass the current level text and a sixth empty argument, while
     * the other "show" categories further down pass an empty string in the level position.
     */
    final static Category show_softkeyall = new Category ( TRACE_NAME, "show", 
    TRACE_SOFTKEYALL, "", level.toString(), "" );
     
    final static String TRACE_SOFTKEYDISPLAYED = "ui softkey displayed";
    final static Category show_softkeydisplayed = new Category ( TRACE_NAME, "show", 
    TRACE_SOFTKEYDISPLAYED, "", level.toString(), "" );
    
    final static String TRACE_SOFTKEYEXPAND = "ui softkey expanded";
    final static Category show_softkeyexpand = new Category ( TRACE_NAME, "show", 
    TRACE_SOFTKEYEXPAND, "", level.toString(), "" );
     
    final static String TRACE_APPLICATION = "applications";
    final static Category show_application = new Category (TRACE_NAME,"show",
    TRACE_APPLICATION, "", "", "" );
    
    final static String TRACE_CONTACTS = "contacts";
    final static Category show_contacts = new Category (TRACE_NAME,"show",
    TRACE_CONTACTS, "", "", "" );
    
    final static String TRACE_MESSAGES = "messages";
    final static Category show_messages = new Category (TRACE_NAME,"show",
    TRACE_MESSAGES, "", "", "" );    
    
    final static String TRACE_RINGTONES = "ringtones";
    final static Category show_ringtones = new Category (TRACE_NAME,"show",
    TRACE_RINGTONES, "", "", "" );
    
    final static String TRACE_LINERINGPROPERTY = "lineringproperty";
    final static Category show_lineRingProperty = new Category (TRACE_NAME,"show",
    TRACE_LINERINGPROPERTY, "", "", "" );
    
    final static String TRACE_RINGLISTPROPERTY = "ringlistproperty";
    final static Category show_ringListProperty = new Category (TRACE_NAME,"show",
    TRACE_RINGLISTPROPERTY, "", "", "" );      
    
    final static String TRACE_SHOWAPP = "running-applications";
    final static Category show_runningapp = new Category ( TRACE_NAME, "show",
    TRACE_SHOWAPP, "", "", "" );
    
    final static String TRACE_SHOWSTATNETWORK = "statistics network";
    final static Category show_statnetwork = new Category( TRACE_NAME, "show",
    TRACE_SHOWSTATNETWORK, "", "", "" );
    
    final static String TRACE_SHOWSTATACCESS = "statistics access";
    final static Category show_stataccess = new Category( TRACE_NAME, "show",
    TRACE_SHOWSTATACCESS, "", "", "" );

    final static String TRACE_SHOW_APP_ENVIRONMENTS = "app-envs";
    final static Category show_apps = new Category( TRACE_NAME, "show",
    TRACE_SHOW_APP_ENVIRONMENTS, "", "", "" );

	/**
	 * Sets the shared threshold and answers any request with null.
	 */
	static TraceCmdListenerIF listener = new TraceCmdListenerIF (){		
		public void setLevel( Level nLevel ) {
			level = nLevel;
		}
		
		public String userRequest(String qualifier){
	        return null;
		}
	};
	
	/**
	 * Besides returning the full softkey table, this listener's setLevel also moves the shared
	 * threshold.
	 */
	static TraceCmdListenerIF listener_softkeyall = new TraceCmdListenerIF (){		
		public void setLevel( Level nLevel ) {
			level = nLevel;
		}
		
		public String userRequest(String qualifier){			
			return getSoftkeys();
		}
	};
	
	static TraceCmdListenerIF listener_softkeydisplayed = new TraceCmdListenerIF (){		
		public void setLevel( Level nLevel ) {
			level = nLevel;
		}
		
		// Lists only the features that are currently displayed and visible, in the same
		// Id/Status/Label layout as getSoftkeys. Ids are array positions plus one, so skipped
		// NULL_FEATURE slots leave gaps: a null entry at index 1 yields ids 1, 3, 4 and so on.
		public String userRequest(String qualifier){
	        String reply = "";	        
	        try{
		        reply += "\n";
		        reply += "Id";
		        reply += "\t";
		        reply += StringUtil.formatStringByLength("Status",15);	                
		        reply += "Label";
		        reply += "\n";
		        
		        Feature [] featureList =  SystemManager.getApplicationManager().
		        	getDisplayedVisibleFeatureSet();
		        for(int i=0; i < featureList.length; i++){
		        	try{
		        		
		        		if( featureList[i].equals( Feature.NULL_FEATURE ) ){
		        			continue;
		        		}
		        		// Entries labelled ".." or matching the settings phrase are listed with id 4.
		        		if( (featureList[i].getLabel().startsWith("..") ) ||
		        				(featureList[i].equals( 
		        						PhraseTags.getPhraseText( PhraseTags.TAG_more ) ) ) ){
		        			reply += "4";		        			
		        		}else{
		        			reply += i+1;	
		        		}		        		
		        		reply += "\t";
		        		// The status cell is formatted with width 15, the same width as the Status
		        		// header cell, so the label column lines up with the header.
		        		String status = (featureList[i].getEnabled())? "Enabled" : "Disabled";
		        		reply += StringUtil.formatStringByLength(status,15);		        		
		        		reply += getFeatureLabel(featureList[i]);		        		
		        		reply += "\n";
		        	}catch( RuntimeException ex ){
		        		reply += "\n";
			            if( checkLevel( Level.ERROR ) ){
			                traceInterface.printStackTrace( ex );
			            }
		        	}
		        }		        
	        }catch( RuntimeException ex ){
	            if( checkLevel( Level.ERROR ) ){
	                traceInterface.printStackTrace( ex );
	            }
	        }
	        
			return reply;
		}
	};
	
	static TraceCmdListenerIF listener_softkeyexpand = new TraceCmdListenerIF (){		
		public void setLevel( Level nLevel ) {
			level = nLevel;
		}
		
		// Prints each visible feature as a block of labelled lines instead of a table row;
		// Identifier is the array position plus one, as in the other softkey reports.
		public String userRequest(String qualifier){
	        String reply = "";
	        
	        try{	        	
		        reply += "\n";
		        
		        Feature [] featureList = SystemManager.getApplicationManager().
		        	getVisibileFeatureSet();	        
		        for(int i=0; i < featureList.length; i++){
		        	try{   		        		
		        		if( featureList[i].equals( Feature.NULL_FEATURE ) ){
		        			continue;
		        		}
		        		reply += "\n";
		        		reply += "Identifier : ";	        		
		        	    reply += i+1;
		        	    reply += "\n";		        	    
		        	    reply += "Status : ";
		        		String status = (featureList[i].getEnabled())? "Enabled" : "Disabled";
		        		reply += StringUtil.formatStringByLength(status,15);
		        		reply += "\n";
		        		reply += "Content : ";
		        		reply += getFeatureLabel(featureList[i]);
		        		reply += "\n";		        		
		        		reply += "x/y/width/height : ";
		        		reply += "\n";		        		
		        	}catch( RuntimeException ex ){
		        		reply += "\n";		        		
			            if( checkLevel( Level.ERROR ) ){
			                traceInterface.printStackTrace( ex );
			            }
		        	}
		        }		        
	        }catch( RuntimeException ex ){
	            if( checkLevel( Level.ERROR ) ){
	                traceInterface.printStackTrace( ex );
	            }
	        }	        
	        
			return reply;
		}
	};
	
	
	
	/**
	 * The listeners from here on leave setLevel empty, so only the four listeners above can change
	 * the shared threshold.
	 */
	static TraceCmdListenerIF listener_showapp = new TraceCmdListenerIF (){		
		public void setLevel( Level nLevel ) {
		}
		
		public String userRequest(String qualifier){
			return getApplications();
		}
	};
	
	static TraceCmdListenerIF listener_showcontacts = new TraceCmdListenerIF (){		
		public void setLevel( Level nLevel ) {
		}
		
		public String userRequest(String qualifier){
			return getContacts();
		}
	};
	
	static TraceCmdListenerIF listener_showmessages = new TraceCmdListenerIF (){		
		public void setLevel( Level nLevel ) {
		}
		
		public String userRequest(String qualifier){
			return getMessages();
		}
	};
	
	public static TraceCmdListenerIF listener_showringtones = new TraceCmdListenerIF (){		
		public void setLevel( Level nLevel ) {
		}
		
		public String userRequest(String qualifier){
			return getRingtones();
		}
	};	
	
	public static TraceCmdListenerIF listener_showLineRingProperty = new TraceCmdListenerIF (){		
		public void setLevel( Level nLevel ) {
		}
		
		public String userRequest(String qualifier){
			return getLineRingProperty();
		}
	};	
	
	public static TraceCmdListenerIF listener_showRingListProperty = new TraceCmdListenerIF (){		
		public void setLevel( Level nLevel ) {
		}
		
		public String userRequest(String qualifier){
			return getRingListProperty();
		}
	};
	
	static TraceCmdListenerIF listener_running = new TraceCmdListenerIF (){
		public void setLevel( Level nLevel ) {
		}
		
		public String userRequest(String qualifier){
			return getRunningApps();
		}
	};
	
	static TraceCmdListenerIF listener_statnetwork = new TraceCmdListenerIF (){
		public void setLevel( Level nLevel ) {
		}
		
		public String userRequest(String qualifier){
			// The integer argument selects which statistics NativePortInfoProperty returns; this
			// command and the access command differ only in that argument.
			return NativePortInfoProperty.
				getNetworkStatistics( 5 );
		}
	};
	
	static TraceCmdListenerIF listener_stataccess = new TraceCmdListenerIF (){
		public void setLevel( Level nLevel ) {
		}
		
		public String userRequest(String qualifier){
			return NativePortInfoProperty.
				getNetworkStatistics( 4 );
		}
	};

	static TraceCmdListenerIF listener_show_app_envs = new TraceCmdListenerIF (){		
		public void setLevel( Level nLevel ) {
		}
		
		public String userRequest(String qualifier){
			return getAppEnvs();
		}
	};

	// Init 
	
    static {
    	// Static initializers run in textual order, so this block runs after every field above is
    	// set and all categories and listeners already exist. Thirteen command/listener pairs are
    	// registered here, and the first use of the class triggers the registration.
    	traceManager.registerCmd( show_softkeyall, listener_softkeyall );
    	traceManager.registerCmd( show_softkeydisplayed, listener_softkeydisplayed );    	
    	traceManager.registerCmd( show_softkeyexpand, listener_softkeyexpand );
    	traceManager.registerCmd( show_application, listener_showapp );
    	traceManager.registerCmd( show_contacts, listener_showcontacts ) ;
    	traceManager.registerCmd( show_ringtones, listener_showringtones ) ;
    	traceManager.registerCmd( show_lineRingProperty, listener_showLineRingProperty ) ;
    	traceManager.registerCmd( show_ringListProperty, listener_showRingListProperty ) ;    	
    	traceManager.registerCmd( show_runningapp, listener_running ); 
    	traceManager.registerCmd( show_statnetwork, listener_statnetwork );
    	traceManager.registerCmd( show_stataccess, listener_stataccess );
    	traceManager.registerCmd( show_messages, listener_showmessages);
    	traceManager.registerCmd( show_apps, listener_show_app_envs);
    }
    
	/**
	 * The class has only static members, and the private constructor prevents instances.
	 */
	private TraceDefaults() { }
	/**
	 * Returns true whatever criteria is passed.
	 */
	static boolean decide( String criteria ) { return true; }
	/**
	 * True when thislevel is at or above the shared threshold according to Level.isGreaterOrEqual.
	 * Every stack-trace print and logging helper in the class is gated by this check.
	 */
	static boolean checkLevel( Level thislevel ){return thislevel.isGreaterOrEqual( level );}
    
    /**
     * Returns a table of all softkey features.
     */    
    public static String getSoftkeys(){
        // Covers every feature returned by getAllFeatureSet, not only the displayed ones, and
        // builds the reply row by row through string concatenation under an Id/Status/Label
        // header.
        String reply = "";
        try{
	        reply += "\n";
	        reply += "Id";
	        reply += "\t";
	        reply += StringUtil.formatStringByLength("Status",15);	                
	        reply += "Label";
	        reply += "\n";
	        
	        Feature [] featureList =  SystemManager.getApplicationManager().getAllFeatureSet();
	        for(int i=0; i < featureList.length; i++){
	        	try{
	        		if(featureList[i].equals( Feature.NULL_FEATURE ) ){
	        			continue;
	        		}
	        		// The id is the array position plus one, so a NULL_FEATURE at index 0 makes
	        		// the first printed id 2.
	        		reply += i+1;
	        		reply += "\t";
	        		String status = (featureList[i].getEnabled())? "Enabled" : "Disabled";
	        		reply += StringUtil.formatStringByLength(status,15);
	        		reply += getFeatureLabel(featureList[i]);
	        		reply += "\n";
	        	}catch( RuntimeException ex ){
	        		reply += "\n";
		            if( checkLevel( Level.ERROR ) ){
		                traceInterface.printStackTrace( ex );
		            }
	        	}
	        }		        
        }catch( RuntimeException ex ){
            if( checkLevel( Level.ERROR ) ){
                traceInterface.printStackTrace( ex );
            }
        }
        
		// Returns at least the header unless building the header itself failed.
		return reply;
	}
    
    /**
     * Chooses the text for the label column. For feature types other than 2 and 3, the icon file
     * name replaces the label whenever one exists; for types 2 and 3, the label is followed by a
     * comma and the icon name. Example: label "Hold" with enabled icon "img/hold.png" gives
     * "hold.png" for type 1 and "Hold,hold.png" for type 2; with no icon, both give "Hold".
     */
    private static String getFeatureLabel( Feature feature ){

        String iconName = getIconString( feature );
        String label = feature.getLabel();
        
        if( feature.getType() != 2 && 
            feature.getType() != 3 ){
         
            if( iconName != null && !iconName.equals("") ){
            	return iconName;
            }
            return label;
        }
        if( iconName != null && !iconName.equals("") ){
            return label +","+ iconName;
        }
        return label;
    }

    /**
     * Gets the feature icon file name based on feature status.
     */
    private static String getIconString( Feature feature ){
        
        // Chooses the enabled or the disabled icon path according to the feature's current enabled
        // state. The result stays empty when the path for that state is null or empty, so the
        // caller falls back to the label.
        String reply = "";
        
        boolean en = feature.getEnabled(); 
        String icon = feature.getIcon();
        String iconDis = feature.getDisabledIcon();
        
        if( en && icon != null && !icon.equals("") ){        	
            // lastIndexOf returns -1 when there is no '/', so adding 1 gives 0 and the whole
            // string is kept; "a/b/c.png" yields "c.png".
            reply = icon.substring( icon.lastIndexOf("/")+1 );            
        }else if( !en && iconDis != null && !iconDis.equals("") ){
            reply = iconDis.substring( iconDis.lastIndexOf("/")+1 );
        }
        return reply;
    }
    
	/**
	 * Returns string for applications.
	 */
	public static String getApplications(){
		
		// Lists the entries of AppDataRepository.getApplicationsList(1) under Id, Name and Image
		// columns, with names formatted to width 23.
		String reply = "";
		try{		
			
			reply += "\n";
			reply += "Id";
			reply += "\t";
			reply += StringUtil.formatStringByLength("Name",23);
			reply += "Image";			
			reply += "\n";
			
	        List list =  AppDataRepository.getApplicationsList( 1 );	        
	        int index = 1;
	        ListIterator itr = list.listIterator();
	        while( itr.hasNext() ){
	        	ApplicationDataIF app = ( ApplicationDataIF )itr.next();
	        	
	        	// BLANK_DATA is matched by reference. The index still advances for it, so ids
	        	// follow list positions: a blank second entry makes the next application's id 3.
	        	if( app == ApplicationDataIF.BLANK_DATA ){
	        		index++;
	        		continue;
                }
	        	
	        	reply += index;
	        	reply += "\t";
	        	reply += StringUtil.formatStringByLength( app.getDisplayName(), 23);
	        	// A null or empty icon name is shown as "-" so that the Image column is never
	        	// blank.
	        	if(  app.getIconName() ==  null || app.getIconName().equals("") ){
	        		reply += "-";
	        	}else{
	        		reply += app.getIconName().toString();
	        	}
                reply += "\n";
                index++;	            
	        }	        
		}catch( RuntimeException ex ){
        	if( checkLevel( Level.ERROR ) ){
        		traceInterface.printStackTrace( ex );
        	}
		}
		
		return reply;
	}
	
	/**
	 * Reads the parsed phoneservices XML and returns true only when its protocol value equals the
	 * exact string "true". A missing property or a null parsed item gives false. getContacts and
	 * getMessages call this again for each directory row.
	 */
	private static boolean httpsEnabled(){
		if( SystemManager.getPropertyManager().propertyExists( 
			"device.settings.config.phoneservices" ) ){
			
				 XmlProperty phoneServices = ( XmlProperty )SystemManager
				.getPropertyManager().getProperty( 
						"device.settings.config.phoneservices" );
		 		
				 XmlServicesObject servicesObject = 
					 	( XmlServicesObject )phoneServices.getParsedItem();
         
				if ( servicesObject != null	){
					String httpsFlag = servicesObject.getProtocol();
					if( httpsFlag.equals("true") ){
						return true;
					}
				} 
		}
		return false;
	}
	
	/**
	 * Returns the list of directory services.
	 */
	public static String getContacts(){
		
		// Lists services of type "1" from the parsed phoneservices property, then the Bluetooth
		// contact sources. index counts only the rows actually printed, so ids stay contiguous
		// even when services are skipped.
		String reply = "";
		int index = 1;
		try{			
			reply += "\n";
			reply += "Id";
			reply += "\t";
			reply += StringUtil.formatStringByLength("Name", 23);
			reply += "URL";
			reply += "\n";

			String url = "";
			String name = "";
			// When the property is missing or has no parsed item, only the header is returned and
			// the Bluetooth rows below are never reached.
			if( !SystemManager.getPropertyManager().propertyExists( 
					"device.settings.config.phoneservices" ) ){
				return reply;
			}
			 XmlProperty property = ( XmlProperty )SystemManager.
			 	getPropertyManager().getProperty( 
			 		"device.settings.config.phoneservices" );
			 
			 XmlServicesObject servicesObj = ( XmlServicesObject )property.getParsedItem();
			 if( servicesObj == null ){
				 return reply;
			 }
	         Iterator iter = servicesObj.getServiceIter();		         		         
	         while( iter.hasNext() ){
	             XmlServiceObject curr = ( XmlServiceObject )iter.next();
	             if( curr.getServiceType().equals( "1" ) ){
	            	 url = curr.getUrl();
	            	 // The three call-history application URLs are left out of the list; any other
	            	 // "Application:" URL is printed.
	            	 if( url != null && url.startsWith("Application:") ){
	            		 if( url.equals("Application:Cisco/MissedCalls") 
                  	         ||url.equals("Application:Cisco/PlacedCalls")
                             ||url.equals("Application:Cisco/ReceivedCalls") ){
	            			 continue;
	            		 }
	            	 }
	    	        // The post-increment prints the current id and then advances it for the next
	    	        // row.
	    	        reply += index++;
	    	        reply += "\t";
	    	        reply += StringUtil.formatStringByLength(
	    	        		curr.getName(), 23);
	    	        // The two directory application entries are printed as a built HTTP URL
	    	        // instead of their "Application:" form.
	    	        if( url.equals("Application:Cisco/PersonalDirectory") || 
	    	        		url.equals("Application:Cisco/CorporateDirectory"))
	    	        {
	    	            String personalDirectoryURL =null;
	    	            String corporateDirectoryURL =null;
	    	           
	    	            // Scheme and port depend on httpsEnabled; both branches append the same
	    	            // two paths to the active server address.
	    	            if ( httpsEnabled()){
	    	                personalDirectoryURL =  "https://"+
	    	                	SystemManager.getPropertyManager().
	    	                	getProperty("device.settings.activeserver")+ 
	    	                	":8443";
	    	                personalDirectoryURL += "/ccmpd/pdCheckLogin.do";
	    	     
	    			        corporateDirectoryURL =  "https://"+ 
	    			        	SystemManager.getPropertyManager().
	    			        	getProperty("device.settings.activeserver")+ 
	    			        	":8443";
	    	                corporateDirectoryURL += "/ccmcip/xmldirectoryinput.jsp";
	    	    	    }else {
	    	                personalDirectoryURL =  "http://"+ 
	    	                	SystemManager.getPropertyManager().
	    	                	getProperty("device.settings.activeserver")+ 
	    	                	":8080";
	    	                personalDirectoryURL += "/ccmpd/pdCheckLogin.do";
	    			        corporateDirectoryURL =  "http://"+ 
	    			        	SystemManager.getPropertyManager().
	    			        	getProperty("device.settings.activeserver")+ 
	    			        	":8080";
	    	                corporateDirectoryURL += "/ccmcip/xmldirectoryinput.jsp";
	    				}
				        String deviceName = "SEP" + 
				        	SystemManager.getPropertyManager().
				        	getProperty( "device.settings.network.macaddress" ).toString(); 
	
	    	            personalDirectoryURL += "?name=" +deviceName ;
	    	            corporateDirectoryURL +="?name=" +deviceName ;
		                    
	    	            // Both URLs are always built, but only the one that matches this entry's
	    	            // url is appended.
	    	            if( url.equals("Application:Cisco/PersonalDirectory") ){
	    	    	    	reply += personalDirectoryURL;
	    	            }else{
	    	            	reply += corporateDirectoryURL;
	    	            }	
	    		}else{
	    	        // Entries that are not directories print their stored url exactly as is.
	    	        reply += url;	
		    	}		    	    
	        reply += "\n";		    
	        }
	    }
			
			// Bluetooth
			if( DeviceOtherCapabilities.supportsBtHFP() ){
				// Runs only when the device supports Bluetooth HFP. The saved contacts name is
				// listed before the current one, each only when it is non-empty; these rows
				// continue the numbering and have no padded name column or URL.
				String btname = Bluetooth.getSavedBtContactsName();
				if( !btname.equals("") ){
			        reply += index++;
			        reply += "\t";
		    		reply += btname;		    	        			    	            	            
				    reply += "\n";
				}
		    	btname = Bluetooth.getBtContactsName();
				if( !btname.equals("") ){
			        reply += index++;
			        reply += "\t";
		    		reply += btname;		    	        			    	            	            
				    reply += "\n";
				}				
			}			
		}catch( RuntimeException ex ){
        	if( checkLevel( Level.ERROR ) ){
        		traceInterface.printStackTrace( ex );
        	}
		}
		return reply;
	}	
	
	/**
	 * Returns the list of message services.
	 */
	public static String getMessages(){
		
		// Uses the same layout, skip rules and directory expansion as getContacts, but for
		// services of type "2", and adds no Bluetooth rows.
		String reply = "";
		int index = 1;
		try{			
			reply += "\n";
			reply += "Id";
			reply += "\t";
			reply += StringUtil.formatStringByLength("Name", 23);
			reply += "URL";
			reply += "\n";

			String url = "";
			String name = "";
			if( !SystemManager.getPropertyManager().propertyExists( 
					"device.settings.config.phoneservices" ) ){
				return reply;
			}
			 XmlProperty property = ( XmlProperty )SystemManager.
			 	getPropertyManager().getProperty( 
			 		"device.settings.config.phoneservices" );
			 
			 XmlServicesObject servicesObj = ( XmlServicesObject )property.getParsedItem();
			 if( servicesObj == null ){
			 	return reply;
			 }
	         Iterator iter = servicesObj.getServiceIter();		         		         
	         while( iter.hasNext() ){
	             XmlServiceObject curr = ( XmlServiceObject )iter.next();
	             if( curr.getServiceType().equals( "2" ) ){
	            	 url = curr.getUrl();
	            	 if( url != null && url.startsWith("Application:") ){
	            		 if( url.equals("Application:Cisco/MissedCalls") 
                  	         ||url.equals("Application:Cisco/PlacedCalls")
                             ||url.equals("Application:Cisco/ReceivedCalls") ){
	            			 continue;
	            		 }
	            	 }
	    	        reply += index++;
	    	        reply += "\t";
	    	        reply += StringUtil.formatStringByLength(
	    	        		curr.getName(), 23);
	    	        // Directory application URLs are expanded here exactly as in getContacts,
	    	        // using the same scheme choice and device-name suffix.
	    	        if( url.equals("Application:Cisco/PersonalDirectory") || 
	    	        		url.equals("Application:Cisco/CorporateDirectory"))
	    	        {
	    	            String personalDirectoryURL =null;
	    	            String corporateDirectoryURL =null;
	    	           
	    	            if ( httpsEnabled()){
	    	                personalDirectoryURL =  "https://"+
	    	                	SystemManager.getPropertyManager().
	    	                	getProperty("device.settings.activeserver")+ 
	    	                	":8443";
	    	                personalDirectoryURL += "/ccmpd/pdCheckLogin.do";
	    	     
	    			        corporateDirectoryURL =  "https://"+ 
	    			        	SystemManager.getPropertyManager().
	    			        	getProperty("device.settings.activeserver")+ 
	    			        	":8443";
	    	                corporateDirectoryURL += "/ccmcip/xmldirectoryinput.jsp";
	    	    	    }else {
	    	                personalDirectoryURL =  "http://"+ 
	    	                	SystemManager.getPropertyManager().
	    	                	getProperty("device.settings.activeserver")+ 
	    	                	":8080";
	    	                personalDirectoryURL += "/ccmpd/pdCheckLogin.do";
	    			        corporateDirectoryURL =  "http://"+ 
	    			        	SystemManager.getPropertyManager().
	    			        	getProperty("device.settings.activeserver")+ 
	    			        	":8080";
	    	                corporateDirectoryURL += "/ccmcip/xmldirectoryinput.jsp";
	    				}
				        String deviceName = "SEP" + 
				        	SystemManager.getPropertyManager().
				        	getProperty( "device.settings.network.macaddress" ).toString(); 
	
	    	            personalDirectoryURL += "?name=" +deviceName ;
	    	            corporateDirectoryURL +="?name=" +deviceName ;
		                    
	    	            if( url.equals("Application:Cisco/PersonalDirectory") ){
	    	    	    	reply += personalDirectoryURL;
	    	            }else{
	    	            	reply += corporateDirectoryURL;
	    	            }	
	    		}else{
	    	        reply += url;	
		    	}	
	        reply += "\n";		    
	        }
	    }
			
		}catch( RuntimeException ex ){
        	if( checkLevel( Level.ERROR ) ){
        		traceInterface.printStackTrace( ex );
        	}
		}
		return reply;
	}		
	
    /**
     * Get ringtones
     */
    public static String getRingtones(){
        
    	// Builds one row per registered line of type 1, showing its directory number, its label
    	// and the display name of its assigned ringtone.
    	StringBuffer s = new StringBuffer("");
        Enumeration lines = null;
        
        try{
            RingListProperty rlp = ( RingListProperty )
				SystemManager.getPropertyManager().getProperty( PropertyNames.RING_INFO );
            
            LineRingProperty lr = ( LineRingProperty )
            	SystemManager.getPropertyManager().getProperty( PropertyNames.RING_LINES );
            
            // Get the lines.
            try {
                // A PropertyException means no line properties exist; lines then stays null and
                // only the header is returned.
                lines = SystemManager.getPropertyManager().getProperties( "device.callagent.lines.*" );
            } catch ( PropertyException pe ) {
                // There are no lines defined.
                lines = null;
            }

            // Header.
            s.append('\n');
            s.append( "Id" );            
            s.append( '\t' );            
            s.append( StringUtil.formatStringByLength("PhoneNumber", 23) );
            s.append( '\t' );            
            s.append( StringUtil.formatStringByLength("UserName", 23) );
            s.append( '\t' );            
            s.append( StringUtil.formatStringByLength("Ringtone", 23) );
            s.append( '\n' );            
            
            if( lines != null ){
            	
            	// count numbers only the printed lines, so skipped or unregistered lines leave no
            	// gaps in the ids.
            	int count = 0;
            	while (lines.hasMoreElements()){
            		LineProperty lineProp = (LineProperty) lines.nextElement();
            		
            		// Line types other than 1 are skipped before any lookup is made.
            		if( lineProp.getLineType() != 1 ){
            			continue;
            		}
            		
                    int instance = lineProp.getInstance();
                    // A row is written only when the line-ring table is present and the line has a
                    // registered feature.
                    if (lr != null && lineProp.getLineFeature() != null && lineProp.getLineFeature().isRegistered()) {
                    	count++;
                    	
    		            String displayname = lineProp.getLabel();
    		            // An empty label, number or ringtone is shown as "-" so that every column
    		            // stays filled.
    		            if (displayname == null || displayname.length() == 0)
    		            	displayname = "-";

                        String dn = lineProp.getDn();
                        if (dn == null || dn.length() == 0)
                        	dn = "-";

    		            // Two-step lookup: lr maps the line instance to a ring number, and rlp
    		            // maps that number to an entry. For example, instance 2 mapped to ring 5
    		            // prints the display name of entry 5. If rlp is missing, the call throws
    		            // here and the catch below ends the table early.
    		            String ringtone = rlp.getValue( lr.get(instance) ).getDisplayName();
                        if (ringtone == null || ringtone.length() == 0)
                        	ringtone = "-";

    		            s.append(count);
    		            s.append('\t');                    
    		            s.append(StringUtil.formatStringByLength(dn, 23));
    		            s.append('\t');                    
    		            s.append(StringUtil.formatStringByLength(displayname, 23));
    		            s.append('\t');
    		            s.append(StringUtil.formatStringByLength(ringtone, 23));                    
		                s.append( '\n' );                    
                    }
            	}
            	// Ringtone Lines iter.
            }            
        }catch( Exception ex ){
            if( checkLevel( Level.ERROR ) ){
                traceInterface.printStackTrace( ex );
            }
        }        
        return s.toString();
    }

    /**
     * Lists, for each slot of the line-ring array, the ring number stored there and the display
     * name of that ring from rlp.
     */
    public static String getLineRingProperty(){
        
    	StringBuffer s = new StringBuffer("");
        
        try{
            RingListProperty rlp = ( RingListProperty )
				SystemManager.getPropertyManager().getProperty( PropertyNames.RING_INFO );
            
            LineRingProperty lr = ( LineRingProperty )
            	SystemManager.getPropertyManager().getProperty( PropertyNames.RING_LINES );
            
            // Header.
            s.append('\n');             
            s.append(StringUtil.formatStringByLength("LineInstance", 23));
            s.append('\t');                    
            s.append(StringUtil.formatStringByLength("RingNumber", 23));
            s.append('\t');
            s.append(StringUtil.formatStringByLength("Ringtone", 23));                    
            s.append( '\n' );
            
            if( lr != null ){
            	
            	// Each value of the array from lr.get() is a ring number, which is resolved
            	// through rlp in the same way as in getRingtones.
            	for( int i=0; i < lr.get().length; i++ ){
            		int linenum = lr.get(i);            		
                    String ringtone = rlp.getValue( linenum ).getDisplayName();
                    if (ringtone == null || ringtone.length() == 0)
                    	ringtone = "-";
                    
                    s.append('\t');                    
                    s.append(StringUtil.formatStringByLength( String.valueOf(linenum), 23));
                    s.append('\t');                    
                    s.append(StringUtil.formatStringByLength(ringtone, 23));                    
                    s.append( '\n' );
            	}
            }            
        }catch( Exception ex ){
            if( checkLevel( Level.ERROR ) ){
                traceInterface.printStackTrace( ex );
            }
        }        
        return s.toString();
    }    
    
    public static String getRingListProperty(){
        
    	// Lists every entry of the ring list by its array position, together with the entry's
    	// display name, under RingNumber and Ringtone headers.
    	StringBuffer s = new StringBuffer("");
        
        try{
            RingListProperty rlp = ( RingListProperty )
				SystemManager.getPropertyManager().getProperty( PropertyNames.RING_INFO );
            
            LineRingProperty lr = ( LineRingProperty )
            	SystemManager.getPropertyManager().getProperty( PropertyNames.RING_LINES );
            
            // Header.
            s.append('\n');             
            s.append(StringUtil.formatStringByLength("RingNumber", 23));
            s.append('\t');                    
            s.append(StringUtil.formatStringByLength("Ringtone", 23));                    
            s.append( '\n' );
            
            if( rlp != null ){
            	String ringtone = "";
            	for( int i=0; i <rlp.getValue().length; i++ ){
            		// The printed ring number is the array position, so entry 0 appears as ring 0.
            		int ringnum = i;
                    ringtone = rlp.getValue( ringnum ).getDisplayName();
                    if (ringtone == null || ringtone.length() == 0)
                    	ringtone = "-";
                    
                    s.append(StringUtil.formatStringByLength( String.valueOf(ringnum), 23));                    
                    s.append('\t');                    
                    s.append(StringUtil.formatStringByLength(ringtone, 23));                    
                    s.append( '\n' );
            	}
            }            
        }catch( Exception ex ){
            if( checkLevel( Level.ERROR ) ){
            }
        }        
        return s.toString();
    }        
	
    
	/**
	 * Returns list of running applications.
	 */
	public static String getRunningApps(){
		// Numbers running applications from 1 in list order. Only a null icon name is replaced by
		// "-", whereas getApplications also replaces an empty one.
		String reply = "";
		int index = 1;
		try{
			reply += "\n";
			reply += "Id";
			reply += "\t";
			reply += StringUtil.formatStringByLength("Name",23);
			reply += "Image";			
			reply += "\n";
			
	        ListIterator itr = SystemManager.getApplicationManager().
	        	getRunningAppsDataList().listIterator();
	        
	        while( itr.hasNext() ){
	        	ApplicationDataIF app = ( ApplicationDataIF )itr.next();
	        	
	        	reply += index;
	        	reply += "\t";
	        	reply += StringUtil.formatStringByLength( app.getDisplayName(),23);
	        	if( app.getIconName() == null){
	        		reply += "-";
	        	}else{
	        		reply += app.getIconName();
	        	}
                reply += "\n";
                index++;
	        }	        
		}catch( RuntimeException ex ){
        	if( checkLevel( Level.ERROR ) ){
        		traceInterface.printStackTrace( ex );
        	}
		}
		return reply;
	}

	/**
	 * Returns application environments
	 */
	public static String getAppEnvs(){

		// Returns an empty string when there is no application manager or no applications; the
		// manager is fetched again for each call below.
		if( SystemManager.getApplicationManager() == null ){
			return "";
		}
		
		StringBuffer reply = new StringBuffer();		
		Application [] appArray =
				SystemManager.getApplicationManager().getApplications(); 
		if( appArray == null || appArray.length == 0 ){
			return "";
		}
		
    	// The three focus roles are read once before formatting, and the loop below compares
    	// against this same in-focus reference.
    	Application appInFocus = SystemManager.getApplicationManager().
    		getApplicationInFocus();
    	Application appLoweringFocus = SystemManager.getApplicationManager().
    		getApplicationLoweringFocus();
    	Application appRequestingFocus = SystemManager.getApplicationManager().
    		getApplicationRequestingFocus();    		

		try{
			
			// When a role has no application, string concatenation turns the null into "null"
			// inside the quotes, for example appInFocus:"null".
			reply.append( "appInFocus:" + "\""+ ( ( appInFocus != null )?
					appInFocus.getEnvironment() :  null ) + "\"" + "\n" );
			
			reply.append( "appRequestingFocus:" + "\""+ ( ( appRequestingFocus != null )?
					appRequestingFocus.getEnvironment() :  null ) + "\"" + "\n" );

			reply.append( "appLoweringFocus:" + "\""+ ( ( appLoweringFocus != null )?
					appLoweringFocus.getEnvironment() : null ) +"\""+ "\n" );

			// Applications are listed by zero-based index. The one that is the same object as
			// appInFocus gets a leading "*", for example *[0]="env".
			for( int i =0; i < appArray.length; i++ ){
				Application app = appArray[i];
				if( appInFocus != null && appInFocus == app ){
					reply.append( "*" + "[" + i + "]=" + "\"" + app.getEnvironment() + "\"" + "\n" );	
				}else{
					reply.append( "[" + i + "]=" +"\""+ app.getEnvironment() +"\"" + "\n" );	
				}
			}			
		}catch( RuntimeException ex ){
        	if( checkLevel( Level.ERROR ) ){
        		traceInterface.printStackTrace( ex );
        	}
		}		
		return reply.toString();
	}
	
	/**
	 * Each helper forwards to traceInterface only when its level passes checkLevel. The ""+ prefix
	 * turns a null argument into the text "null" before it is passed on.
	 */
	public static void debug( String s,String s1,String s2 ) {
    	if( checkLevel( Level.DEBUG ) ) {
    		traceInterface.debug( ""+s,""+s1,""+s2);
     	}
    }
    
    public static void info( String s,String s1,String s2 ) {
    	if( checkLevel( Level.INFO ) ) {
    		traceInterface.info( ""+s,""+s1,""+s2);
     	}
    }
    
    public static void notice( String s,String s1,String s2 ) {
    	if( checkLevel( Level.NOTICE ) ) {
    		traceInterface.notice( ""+s,""+s1,""+s2);
     	}
    }
    
    public static void warn( String s,String s1,String s2 ) {
    	if( checkLevel( Level.WARN ) ) {    		
    		traceInterface.warn( ""+s,""+s1,""+s2);
     	}
    }
                 
    public static void error( String s,String s1,String s2 ) {
    	if( checkLevel( Level.ERROR ) ) {
    		traceInterface.error( ""+s,""+s1,""+s2);
     	}
    }

    /**
     * Converts ClassNotFoundException into NoClassDefFoundError while keeping the original cause,
     * so a missing trace interface aborts class initialization as an Error.
     */
    static Class classForName(String pClazz){
        try{
            return Class.forName(pClazz);
        }catch(ClassNotFoundException cnfe){
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
        }
    }
    
    /**
     * Cache for the two interface Class objects. This declaration has no initializer, so it does
     * not reset the values that the earlier static field initializers already assigned, even
     * though it appears after them.
     */
    static Class iTraceCmdClass, iTraceClass;

}
