/*
 * Model for a page where the user types a digit string that is stored as the certificate of the
 * lscinstalled property. initialize builds a digit password field, looks up that property, builds
 * the feature set and focuses the field, and activated then puts the field into input mode through
 * the input proxy. Submit writes the typed digits to the property and closes the page, cancel and
 * back close it without writing, and backspace deletes one character. notifyInputUpdate keeps the
 * backspace feature enabled only while the field holds input.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.DigitPasswordModel;
import cip.comp.ListItemModel;
import cip.comp.QtProvider;
import cip.comp.SLComponentModel;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.sec.CertificateProperty;
import cip.sys.SystemManager;

/** The model class for the LSC Upgrade Page
 *  Handles user input of the digit authentication string used
 *  to download LSC onto the phone. */
public class LscUpgradeModel extends SLComponentModel {

    static final String pageId = "LSC";
   
    private CertificateProperty lscProp;
    
    Feature[] featureSet;

    // backspace feature, enabled only while there is input
    private Feature bkspFeature = Features.createBackspaceFeature();

    public LscUpgradeModel() {
        super(pageId);
    }

    protected void initialize() {

        // Must be created before initFeatures, which reads the field's data.
        inputField = new DigitPasswordModel("authStr", 0, null);

	    // The cast fails with a ClassCastException if the property manager returns another type
	    // for this name.
	    lscProp = (CertificateProperty)
      SystemManager.getPropertyManager().getProperty("device.settings.security.lscinstalled");

        initFeatures();
        setFocusElement("INPUT_FIELD");
		
		setDynamicFeatures(getFeatures());
	}
    
    protected void activated(int reason) {
	
		super.activated(reason);
		
		SLInputProxy sep = SLInputProxy.getInstance(getApplicationProxy().getAppName());
		sep.enterInputMode(inputField, this, getApplicationProxy());
	}

    protected void featureInvoked(Feature f, int reason) {
	
		if (f.getData().equals(Features.SUBMIT)) {

            // set the certificate property to the contents of the digit field model
            String theDigits = inputField.getData().toString();
            // Relies on lscProp having been looked up in initialize.
            lscProp.setCertificate(theDigits);

            // exit the page
            removeMe();
        }

        else if (f.getData().equals(Features.CANCEL) || f.getData().equals(Features.BACK)) {

            // exit out of the page
            removeMe();
		}

        else if (f.getData().equals(Features.BKSP)) {
            backspace();
		}
	}
    
    public void initFeatures() {

        Feature[] features = new Feature[3];

        features[0] = Features.createApplicationFeature(Features.CANCEL);
        features[1] = Features.createApplicationFeature(Features.SUBMIT);
      
        // Backspace starts enabled only when the field already holds text; an empty string
        // disables it.
        boolean test = (!inputField.getData().toString().equals("")) ? true : false;
        bkspFeature.setEnabled(test);
        features[2] = bkspFeature;

        featureSet = features;
	}

    public Feature[] getFeatures() {
        return featureSet;
    }

    public void notifyInputUpdate() {

        int inputLength = inputField.getDataString().length();
        boolean test = (inputLength > 0) ? true : false;
        // Only a length of 0 or 1 can change the enabled state (the field just emptied or just got
        // its first digit), so the feature set is republished only then; going from 3 to 4 digits
        // skips it.
        if(inputLength == 0 || inputLength == 1) {
            bkspFeature.setEnabled(test);
            setDynamicFeatures(getFeatures());

        }
        if (this.getFocusElement().equals("INPUT_FIELD")) {
            this.notifyUpdateToView(5);
        }
    }

    protected SLComponentModel createChildModel(ListItemModel item) {
        return null;
    }
    
    protected String getPromptText() {
        String x = getPrompt();
        // Falls back to the page info text when no prompt is set or the prompt is empty.
        if(x == null || x.equals(""))
            x = QtProvider.getPageInfo(getName(), 2);
        return x;
    }
}
