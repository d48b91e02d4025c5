/*
 * Singleton that adds three cached application softkeys to the call agent's feature sets and acts
 * on them when pressed. modify goes through handleFeatureSet, which reads the registration and
 * call-preservation properties to choose a layout, then copies the result into an
 * ApplicationFeature array. ownFeature and featureInvoked share getUri, which matches a feature by
 * the identity of its data object. The softkey array is built once, and the same Feature objects
 * appear in every returned set.
 */
package cip.callagent;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.State;
import cip.go4.Features;
import cip.go4.Uris;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.PropertyManagerServices;
import cip.push.UriRegistry;
import cip.sys.SystemManager;

/**
 *  This class inserts special application softkeys into the featureSet.
 *
 *  - registered, more than two features: insert the applications after the first two features
 *  - registered, at most two features: append the applications
 *  - unregistered: only the first application, appended in call preservation mode
 */
public final class AppSoftkeyHandler implements SoftkeyHandlerIF
{
    /**
     * Size of appSoftkeys, and so the number of slots added to a registered feature set.
     */
    private static final int APPCATION_SOFTKEY_NUM = 3;
    private static AppSoftkeyHandler handlerObj = null;
     
    public Feature[] appSoftkeys = null;

    private AppSoftkeyHandler()
    {
	createAppSoftkeys();
    }

    // create ApplicationFeature and cache them
    private void createAppSoftkeys()
    {
	// The null check makes creation happen once. Any later call keeps the existing array and its
	// objects.
	if(appSoftkeys == null ) {
	    appSoftkeys = new Feature[ APPCATION_SOFTKEY_NUM ];
	    appSoftkeys[0] = Features.createApplicationFeature(Features.APPLICATIONS);
	    appSoftkeys[1] = Features.createApplicationFeature(Features.CONTACTS);
	    appSoftkeys[2] = Features.createApplicationFeature(Features.MESSAGES);	    
	}
    }
    
    public static AppSoftkeyHandler getInstance()
    {
	// Creates the single instance on the first call; later calls return the same object.
	if(handlerObj == null ) {
	    handlerObj = new AppSoftkeyHandler();
	}
	return handlerObj;
    }
   
    public Feature[] handleFeatureSet( Feature[] featureSet )
    {
	Feature[] newFeatureSet = null;
	int len = 0;

	debug( "handleFeatureSet", "ready to handle featureSet" );
	// isPhoneRegistering is true unless the phone is fully registered, so a missing property also
	// takes the unregistered path.
	if( isPhoneRegistering() ) {
	    newFeatureSet = handleUnregFeatureSet(featureSet);		  
	}
	else {
	    // phone is in full registered mode
	    if( featureSet == null || featureSet.length==0 ) {
		warn("handleFeatureSet", 
		     "provide a default feature set");
		// Null or empty input yields only the first application softkey, not all three.
		newFeatureSet = new Feature[1];
		newFeatureSet[0] = appSoftkeys[0];		
	    }
	    else {
		len = featureSet.length;
		newFeatureSet = new Feature[ len+APPCATION_SOFTKEY_NUM ];
		debug( "handleFeatureSet", 
		       "create new featureSet after combined");
		
		// Example: [A,B,C,D] gives a 7-slot array of A, B, the three softkeys at 2 to 4, then C at
		// 5 and D at 6, because each remaining index i moves to 3+i.
		if( len > 2 ) {
		    newFeatureSet[0] = featureSet[0];
		    newFeatureSet[1] = featureSet[1];

		    for(int i=0; i<appSoftkeys.length ; i++) {
			newFeatureSet[2+i] = appSoftkeys[i];
		    }
		    for(int i=2; i<len; i++) {
			newFeatureSet[appSoftkeys.length+i] = 
			    featureSet[i];
		    }		   
		}
		else {
                    // featureset has at most two features
		    for(int i=0; i<len; i++) 
			newFeatureSet[ i ] = featureSet[i];
                  		    
		    // Example: [A,B] gives A, B, then the softkeys at 2 to 4, for a length of 5.
		    for(int i=0; i<appSoftkeys.length ; i++) {
			newFeatureSet[len+i] = appSoftkeys[i];
		    }
		}
	    }
	}

	debug( "handleFeatureSet", 
	       "coompleted new len="+newFeatureSet.length);
	return newFeatureSet;
    }

    // SoftkeyHandlerIF: every feature set shown by the call agent gets the application softkeys
    public ApplicationFeature[] modify(ApplicationFeature[] features, CallHandle call, CallControlState state)
    {
	Feature[] featureSet = handleFeatureSet(features);
	ApplicationFeature[] newFeatureSet = new ApplicationFeature[featureSet.length];
	// System.arraycopy checks each element at run time, so every entry, the cached softkeys
	// included, must be an ApplicationFeature or an ArrayStoreException is thrown.
	System.arraycopy(featureSet, 0, newFeatureSet, 0, featureSet.length);
	return newFeatureSet;
    }

    public boolean ownFeature(Feature f)
    {
	return getUri(f) != null;
    }

    // An application softkey does what the matching application key does
    public void featureInvoked(Feature feature, int action)
    {
	debug( "featureInvoked", feature.getLabel() );
	UriRegistry.executeUri(getUri(feature));
    }

    /**
     * The comparison is by reference with ==, so only a feature whose data is the exact Features
     * constant object maps to a URI.
     */
    private String getUri(Feature f)
    {
	if (f == null) return null;
	if (f.getData() == Features.APPLICATIONS) return Uris.MENU_APP_URI;
	if (f.getData() == Features.CONTACTS) return Uris.CONTACTS_URI;
	if (f.getData() == Features.MESSAGES) return Uris.MESSAGES_URI;
	return null;
    }

    /**
     * This handler adds no features on a status change and supplies no mute feature. It never
     * reports mute as disabled, and flipMonitor does nothing.
     */
    public ApplicationFeature[] featureStat(int stat, String data, State state)
    {
	return null;
    }

    public ApplicationFeature getMuteFeature()
    {
	return null;
    }

    public boolean isMuteDisabledByMonitor()
    {
	return false;
    }

    public void flipMonitor()
    {
    }

    // handle the case in the phone is unregistered handling
    private Feature[] handleUnregFeatureSet( final Feature[] featureSet )
	{
	    Feature[] newFeatureSet = null;
	
	    if( isCallPreservation() ) {
		// With call preservation, [A,B] becomes [A,B,softkey0]. Otherwise any input is replaced by
		// softkey0 alone.
		int len = featureSet.length;
		debug( "handleUnregFeatureSet", 
		       "phone access CallPreservation mode: len="+len);
		newFeatureSet = new Feature[ len+1 ];
		for(int i=0; i<len; i++) {
		    newFeatureSet[i] = featureSet[i];
		}
		newFeatureSet[ len ] = appSoftkeys[0];
	    }
	    else {
		newFeatureSet = new Feature[1];
		newFeatureSet[0] = appSoftkeys[0];
	    }
	    return newFeatureSet;
	}

    // Check with following properties in PropertyManager to verify
    //  Section "device.settings" "fullyregistered"
    private boolean isPhoneRegistering()
    {
	final PropertyManagerServices propertyManager = 
	    SystemManager.getPropertyManager();
	// Defaults to true, so an absent property counts as not registered. When present, the result
	// is the negated property value.
	boolean unregistering = true;

	if(propertyManager.propertyExists( 
           "device.settings.fullyregistered"))  {
	    // The cast assumes the property is stored as a BooleanProperty.
	    final BooleanProperty property = 
		(BooleanProperty) 
		 propertyManager.getProperty( 
		  "device.settings.fullyregistered" );
	    unregistering = ! property.getValue();
	}

	return unregistering;
    }
    
    // Check with following properties in PropertyManager to verify
    //  Section "device.callagent" "callpreservationisactive"
    private boolean isCallPreservation()
    {
	final PropertyManagerServices propertyManager = 
	    SystemManager.getPropertyManager();
	// An absent property means call preservation is treated as off.
	boolean enabled = false;

	if(propertyManager.propertyExists( 
           "device.callagent.callpreservationisactive"))  {
	    final BooleanProperty property = 
		(BooleanProperty) 
		 propertyManager.getProperty( 
		  "device.callagent.callpreservationisactive" );
	    enabled = property.getValue();
	}

	return enabled;
    }
     
    private void debug( String method, String desc ) 
    {
	// Trace output goes out only when the DEBUG level is enabled, with the class name as the
	// source.
	if(cip.callui.TraceDefaults.checkLevel(Level.DEBUG)) {
	    cip.callui.TraceDefaults.traceInterface.debug(getClass().getName(), method, desc);
	}
    }

    private void warn( String method, String desc ) 
    {
	if(cip.callui.TraceDefaults.checkLevel(Level.WARN)) {
	    cip.callui.TraceDefaults.traceInterface.warn(getClass().getName(), method, desc);
	}
    }


};
