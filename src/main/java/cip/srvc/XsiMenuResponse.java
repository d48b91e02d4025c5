/*
 * Wraps a parsed XSI menu object in a delegate menu and decides which softkeys the menu screen
 * offers. processResponse builds the delegate once, scanning every item URL for dialable ones,
 * then sets Exit, Select and an optional Clear before handing off to the adapter. Selecting an
 * item parses its data as a macro and runs each step in turn: HTTP URIs become requests, dial URIs
 * go to uriFired, and the rest go to the URI registry. Lifecycle and list calls are forwarded to
 * the delegate, which dispose resets to the null menu so a later processResponse rebuilds it.
 */
package cip.srvc;

import cip.app.Feature;
import cip.cfg.DeviceLines;
import cip.comp.ListItemModel;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.logger.Level;
import cip.push.UriRegistry;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlMenuItemElement;
import cip.xsi.XmlMenuObject;

import java.util.ListIterator;

final class XsiMenuResponse 
    extends XsiResponseAdapter
	implements MenuIF
{
    private ListItemModel activatedItem;
   
    /**
     * Starts as the shared null menu; processResponse compares against it so the real delegate is
     * built only once.
     */
    private MenuIF menuResponse = MenuResponse.NULL_MENU_RESPONSE;
    /**
     * Set once any item URL is dialable; gates the Select enabling in processResponse and the
     * feature refresh in onItemSelected.
     */
    private boolean hasDialableMenuItem = false;
    
	XsiMenuResponse(XsiRequestor request, HttpClientResponse cr, XmlDisplayableObject xdo)
	{
		super(request, cr, xdo);
	}
	
	public int getResponseType()
	{
		return 5;
	}
	
	void processResponse()
	{
		XmlMenuObject xmo = (XmlMenuObject)xsiDispObject;
		
		if(menuResponse.equals(MenuResponse.NULL_MENU_RESPONSE)) {
		
            XmlMenuItemElement[] menuItems = xmo.getMenuItems();
            for(int i=0; i<menuItems.length; ++i) {
                // Calls the adapter's check directly rather than this class's override, so the
                // scan does not depend on which item is selected.
                if(super.isDialableUri(menuItems[i].getUrl())) {
                    hasDialableMenuItem = true;
                }
            }    
            
            menuResponse = new MenuResponse(
                menuItems,
                xmo.getTitle(),
                xmo.getPrompt(),
                this);
                
            menuResponse.initialize();
        }
        
		// Slot 2 holds Clear only for call-history items and is null otherwise, so the array
		// always has three slots.
		Feature[] f = new Feature[3];
		
		f[0] = Features.createApplicationFeature(Features.EXIT);
		f[1] = Features.createApplicationFeature(Features.SELECT);
        
        if(hasDialableMenuItem) {
            if(isMenuDialable((ListItemModel)get(getSelectedIndex()))) {
                // Select follows callFeaturesEnabled only when the selected item itself is
                // dialable; otherwise it keeps the state createApplicationFeature gave it.
                f[1].setEnabled(callFeaturesEnabled.getValue());
            }
        }
		
        if(isCallHistoryMenuItem(((ListItemModel)get(getSelectedIndex())))) {
			f[2] = Features.createApplicationFeature(Features.CLEAR);
		} else {
			f[2] = null;
		} 
	
		setDefaultFeatures(f);
        super.processResponse();
	}
    
    protected boolean isDialableUri(String uriStr) {

        // The macro scan runs only when the selected item is dialable; every other case falls
        // through to the adapter's check.
        if(isMenuDialable((ListItemModel)get(getSelectedIndex()))) {
        
            if(uriStr.equals("")) {
                return false;
            }
          
            XsiMacro macro = new XsiMacro(uriStr);
        
            if(!macro.isValid()) {
                return false;
            }
            
            // a macro that presses the Select softkey counts as dialable
            ListIterator iter = macro.getUriList().listIterator();
            while(iter.hasNext()) {
            
                String uri = (String)iter.next();
                
                // For example, "SoftKey:Select" is stripped to "Select" and returns true, while
                // "SoftKey:Exit" is skipped and the scan continues.
                if(uri.startsWith("SoftKey:")) {
                    uri = uri.substring("SoftKey:".length(), uri.length());
                    if(uri.equals("Select")) {
                        return true;
                    }
                }
                
            }
        }
        
        return super.isDialableUri(uriStr);
    }
    
    /**
     * Returns false before any dialable item has been seen, without looking at the item's data.
     */
    protected boolean isMenuDialable(ListItemModel item) {
        if((item != null) && hasDialableMenuItem) {
            return super.isDialableUri((String)item.getData());
        } else {
            return false;
        }
    }
    
    private final boolean isCallHistoryMenuItem(ListItemModel item) {
		if (item != null && item.getData() instanceof String) {
			String s = (String) item.getData();
			// The first three call lists always match, but IntercomCalls matches only when the
			// device lines support intercom.
			if (s.startsWith("Application:")
			    && (   s.equals("Application:Cisco/MissedCalls")
			        || s.equals("Application:Cisco/ReceivedCalls")
			        || s.equals("Application:Cisco/PlacedCalls")
			        || (s.equals("Application:Cisco/IntercomCalls")
			           && DeviceLines.supportsIntercom()))) {
				return true;
			} 
		}
		
		return false;
	}
	
	public boolean menuFeatureInvoked(Feature feature, int index) {
	    return menuResponse.menuFeatureInvoked(feature, index);
	}
	
	void featureInvoked(Feature feature, int index)
	{
		if (feature.getData().equals(Features.SELECT))
		{
		    // The field is assigned before the null check, so it ends up null when nothing is
		    // selected.
		    activatedItem = (ListItemModel)get(getSelectedIndex());
            if(activatedItem == null) {
                 return;
            }
            String macroUriStr = activatedItem.getData().toString();
            
            if(macroUriStr.equals("")) {
                return;
            }
            
            // An invalid macro is logged at WARN level and nothing runs; an empty string returns
            // even earlier, without logging.
            XsiMacro macro = new XsiMacro(macroUriStr);
            
            if(!macro.isValid()) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(
                        getClass().getName(), 
                        "?",
                        "Macro:(" + macroUriStr + ")" + "is INVALID" + ")\n");
                }
                
                return;
            }
            
            // Each step is routed separately, so one macro can mix HTTP requests, dialing and
            // registry URIs, in the order the macro lists them.
            ListIterator iter = macro.getUriList().listIterator();
            while(iter.hasNext()) {
             
                String uri = (String)iter.next();
                
                if(uri.startsWith("http:") || uri.startsWith("https:")) { 
                    
                    makeHttpRequest(uri);
                    
                } else if(containsDialUri(uri)) {
                    uriFired(uri, null);
                } else {
            		UriRegistry.executeUri(uri);
                }
            }
            
		} else 
		{
			super.featureInvoked(feature, index);
		}
	}
	
	
	/**
	 * The delegate is initialized before the adapter.
	 */
	public void initialize() {
		menuResponse.initialize();
		super.initialize();
	}
	
	public void dispose() {
		menuResponse.dispose();
		// Restoring the null menu makes the next processResponse build a fresh delegate.
		menuResponse = MenuResponse.NULL_MENU_RESPONSE;
		super.dispose();
	}
	
	public void activate(int index) {
		menuResponse.activate(index);
	}
	
	public ListItemModel getActivatedItem() {
		return menuResponse.getActivatedItem();
	}
	
	public void childRemoved(String id) {
		menuResponse.childRemoved(id);
	}
	
	/**
	 * A plain prefix test: "Dial:" or "DialLine:" match, but "Application:Cisco/MissedCalls" does
	 * not.
	 */
	public static final boolean containsDialUri(String s) {
		return(
			s.startsWith("Dial:") ||
			s.startsWith("EditDial:") ||
			s.startsWith("DialLine:")||
			s.startsWith("SendDigits:") );
	}
    
    public void onItemSelected(Object item){
        if(hasDialableMenuItem) {
            // Re-applies the current features only for menus with dialable items, whose Select
            // state can depend on the selection.
            setDynamicFeatures(getFeatures());
        }
        menuResponse.onItemSelected(item);
    }
    
    public void setMenuReference(MenuResponse menuRef) {
        menuResponse = menuRef;
    }
	
}
