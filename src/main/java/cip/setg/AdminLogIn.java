package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.go4.OverviewModel;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.sys.SystemManager;

/**
 * Provides the user with a login screen. If the
 * password is correct, they are moved to the settings view.
 *
 */
public class AdminLogIn
   extends SLComponentModel
{
   final static String pageId = "AdminLogIn";
   private Feature bkspFeature;
   private Feature signInFeature;

   /**
    * Constructs the component
    */
   public AdminLogIn()
   {
      super(pageId);

      // Setup the features
      bkspFeature = Features.createBackspaceFeature();
      signInFeature = Features.createApplicationFeature(Features.SIGN_IN);
   }

   /**
    * Initialize ourself
    */
   protected void initialize()
   {
      inputField = new StringPasswordModel("adminPassword", 0, null);
      setFocusElement("INPUT_FIELD");

      // Set the list of features for our model
      setDynamicFeatures(getFeatures());
   }

   /**
    * Called when the window has been activated.
    */
   protected void activated(int flags)
   {
      super.activated(flags);

      // Enter input
      enterInput();
   }

   /**
    * Enter input mode
    */
   private void enterInput()
   {
      startKeyEvents();
      // Input mode routes typed text into inputField; it is re-entered after the
      // incorrect-password alert closes.
      SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField, this, getApplicationProxy());
   }

   /**
    * Called after a feature is invoked. This is where
    * you deal with your features
    */
   protected void featureInvoked(Feature feature, int model)
   {
      if(feature.getData().equals(Features.SIGN_IN))
      {
         // Exit from input mode.
         SLInputProxy.getInstance(getApplicationProxy().getAppName()).escapeInputMode();

         // Do not receive any more key events
         stopKeyEvents();

         // Grab the currently entered text
         String enteredPassword = inputField.getDataString();

         // Obtain and validate the password
         String adminPassword = null;
         try
         {
            // If the cast or lookup fails with PropertyException, adminPassword stays null, so no
            // entered password can match.
            StringProperty stringProperty = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.password");
            adminPassword = stringProperty.getValue();
         }
         catch(PropertyException pe)
         {
            if (TraceDefaults.checkLevel(Level.INFO))
            {  TraceDefaults.traceInterface.info(getClass().getName(),"?","Failed to get property: device.settings.password");  }
         }

         // enteredPassword is assumed non-null here; a null from getDataString would throw.
         if (enteredPassword.equals(adminPassword))
         {
            // If good, go to the settings model

            // Setup the next page. We'll set it as the top component.
            SettingsModel settingsModel = new SettingsModel();
            // The view is built for its side effect of binding itself to settingsModel before it
            // becomes the top component.
            new SLComponentView(settingsModel, new SLFullDisplay(""));
            ((OverviewModel)getParent()).setTopComponent(settingsModel);
         }
         else
         {
            // Display "Incorrect password" alert
            displayIncorrectPasswordAlert();

            // Clear the password
            inputField.setData("");
         }
      }
      else if (feature.getData().equals(Features.CANCEL) || feature.getData().equals(Features.BACK))
      {
         // Close this screen
         removeMe();
      }
      else if(feature.getData().equals(Features.BKSP))
      {
         backspace();
      }
   }

   /**
    * Return the set of features for this screen
    */
   public Feature[] getFeatures()
   {
      Feature features[] = new Feature[3];
      features[0] = Features.createApplicationFeature(Features.CANCEL);
      features[1] = signInFeature;

      // Enable BKSP if we have a non-empty input field
      boolean enableBksp = ((null != inputField.getDataString()) && !inputField.getDataString().equals(""));

      bkspFeature.setEnabled(enableBksp);
      features[2] = bkspFeature;

      return features;
   }

   public void inputTextChanged(String inputString)
   {
      // Both backspace and sign-in are disabled while the input is empty, so sign-in cannot fire
      // with no text.
      boolean enable = inputString.length() > 0;
      bkspFeature.setEnabled(enable);
      signInFeature.setEnabled(enable);
   }

   /**
    * No children
    */
   protected SLComponentModel createChildModel(ListItemModel child)
   {
      return null;
   }

   /**
    * Display the "Incorrect password" alert
    */
   private void displayIncorrectPasswordAlert()
   {
      String title = PhraseTags.getPhraseText(PhraseTags.INCORRECT_PASSWORD);
      String message = PhraseTags.getPhraseText(PhraseTags.INCORRECT_PASSWORD_MESSAGE);

      SLAlertModel alert = new SLAlertModel(title, message)
      {
         protected Feature[] getFeatures()
         {
            // Slots 0 and 1 are null so that only OK is offered in the third position.
            Feature features[] = new Feature[3];

            // Remove the application and Exit features
            features[0] = null;
            features[1] = null;
            features[2] = Features.createApplicationFeature(Features.OK);
            features[2].setMode(0);

            return features;
         }

         protected void featureInvoked(Feature feat, int hFeat) {

            // Default action is acknowledge

            if(feat.getData().equals(Features.OK))
            {
               performDefaultAction();
            }
         }

         // Removes the alert and then puts the login screen back into input mode, since
         // featureInvoked left it on sign-in.
         public void performDefaultAction(){
            removeMe();
            AdminLogIn.this.enterInput();
         }
      };

      // Display the Alert
      alert.setView(new SLComponentView(alert, new SLFullDisplay("")));
      addChild(alert);
      openChild(alert.getName());
   }
}
