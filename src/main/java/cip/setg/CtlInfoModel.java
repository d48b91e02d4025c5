/*
 * Shows the security trust-list page: a first row with the list signature, then one row per
 * certificate entry read from the shared ctlinfo property. The model listens to that property and
 * rebuilds the whole list on every change. initialize fills the list by calling propertyChanged
 * directly, and dispose removes the listener.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sec.CtlInfoProperty;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * Set->CTL Info
 */
public class CtlInfoModel extends SLMenuModel implements IPropertyListener {

	static final String pageId = "Ctl";
	/**
	 * Static, so every instance shares the property fetched by the latest initialize.
	 */
	private static CtlInfoProperty ctlProperty;

	public CtlInfoModel() {
		super(pageId);
	}

	protected void initialize() {
		super.initialize();
		//Get the property instance
		ctlProperty =
			(CtlInfoProperty)getProperty("device.settings.security.ctlinfo");
		ctlProperty.addListener(this);
		// Called once directly, so the page has content before any change event arrives.
		propertyChanged(ctlProperty);
		setDynamicFeatures(getFeatures());
	}

	protected Feature[] getFeatures() {
		Feature[] features = new Feature[1];
		features[0] = Features.createApplicationFeature(Features.EXIT, 0);
		features[0].setEnabled(true);
		return features;
	}

	public void propertyAdded(Property property) {
	}

	public void propertyRemoved(Property property) {
	}

	public void propertyChanged(Property property) {
	  	List items = new DoublyLinkedList();

		// The signature row always comes first at index 0; when no list is installed it shows the
		// not-installed phrase.
		items.add(
				new TrustListItemModel(
						"ctlHash",
						0,
						PhraseTags.getPhraseText(PhraseTags.CTL_SIGNATURE), getCtlHash(), false));		
				
				
		// With nothing installed, only the signature row is shown.
		if(!ctlProperty.isCtlInstalled()){
			if (TraceDefaults.checkLevel(Level.NOTICE)) {
				TraceDefaults.traceInterface.notice(this.getClass().getName(), "setg.ctlPropNotInstalled",
				"CTL Property IS NOT INSTALLED");
			}	  
			this.setList(items);
			return;
		}

		if (TraceDefaults.checkLevel(Level.NOTICE)) {
			TraceDefaults.traceInterface.notice(this.getClass().getName(), "setg.ctlPropCount",
			"CTL Property item count = " +
			ctlProperty.getCtlCount());
		}	

		for (int i = 0; i < ctlProperty.getCtlCount(); i++) {
			// Roles 0 and -1 are skipped, as are entries that are not certificates; each kept
			// entry gets index i+1 to follow the signature row.
			if((ctlProperty.getCtlItemRole(i) != 0) && (ctlProperty.getCtlItemRole(i) != -1)){
				if(ctlProperty.getCtlItemCert(i)){ //it is a cert
					items.add(
										new TrustListItemModel(
												"ctl" + i,
												i+1,
												 ctlProperty.getLocalizedCtlItemRole(i), ctlProperty.getFirstTLSubjectName(true,i), true));						
				}
			}

		}
	  
		this.setList(items);		
		
	}

	protected void dispose() {
		ctlProperty.removeListener(this);
		super.dispose();
	}
	public String getCtlHash(){
		if(ctlProperty.isCtlInstalled())
			return ctlProperty.getCtlHash();
		else
			return PhraseTags.getPhraseText(PhraseTags.NOT_INSTALLED); 		
	}
}
