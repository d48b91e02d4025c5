/*
 * Presents a three-item edit menu (problem date, problem time, problem description) and submits a
 * problem report built from their values. initialize fills the default date and time from the
 * current clock, builds the items and features, and binds the PRT state property. activate enables
 * Submit only once setProblemDescription has stored a description. Submitting disables input, then
 * either flags a running debug shell or starts a ProblemReportingTool and listens to the state
 * property, whose changes drive prompts, a throbber and finally reportCompleted. reportCompleted
 * unhooks the listener, shows an alert whose Retry reruns submit, and re-enables input.
 */
package cip.appmenu;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.comp.DateItemModel;
import cip.comp.InputValidator;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.SegmentalInputItemModel;
import cip.comp.TimeItemModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.props.Property;
import cip.prt.PRTHttpResults;
import cip.prt.PRTStateProperty;
import cip.prt.ProblemReportingTool;
import cip.prt.PrtUtil;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.TimeFormat;

import java.util.Date;

/**
 * PRT problem reporting tool 
 */
public class PhonePRTModel extends SLEditMenuModel implements InputValidator {


    /* feature set of this menu model */
    protected Feature[] myFeatureSet = null;


  //ListItem model of problem date
   private DateItemModel dateOfProblemItem = null;
  //ListItem model of problem time
   private TimeItemModel timeOfProblemItem = null;
  //ListItem model of problem description
   private ListItemModel problemDescriptionItem = null;
  //Problem description string value
   private String problemDescription = null;
  //Date string display on screen
   private String reportDate;
  //Time string display on screen
   private String reportTime;
  // problem reporting tool and its state
   ProblemReportingTool prt;
   /**
    * Created once in the constructor and handed to every ProblemReportingTool that submit builds,
    * including retries, and to reportCompleted in the failure and upload cases.
    */
   PRTHttpResults prtHttpResult;
   /**
    * Bound in initialize; submit registers this model as its listener, and reportCompleted and
    * dispose remove it again.
    */
   PRTStateProperty prtStateProperty;  
    
  /**
  * feature for submit to report problem
  */
   private Feature submitFeature;
  /**
  * Construct a model, which corresponds to a menu item.
  */
   public PhonePRTModel() {
      super("PhonePRT");

      needMediator = false;
      // Built here rather than in submit, so every retry reuses the same results object.
      prtHttpResult = new PRTHttpResults();
   }
   
   /**
    * The description is stored even when the item is not built yet or the label is null; only the
    * label update needs a non-null item, label and description. Passing a null description clears
    * the stored value, so Submit is disabled at the next activate, but the visible label is left
    * unchanged.
    */
   public void setProblemDescription(String problemDescLabelText,String desc){
      problemDescription = desc;
      if(problemDescriptionItem != null){
              if(desc != null && problemDescLabelText != null){
                 problemDescriptionItem.setLabelValue(problemDescLabelText);
              }
      }
   }

   /**
   * Initialize PhonePRTModel
   */
   protected void initialize() {
      // Both strings must exist before initItemMenu, because the date and time items are
      // constructed with them as their initial values; each call takes its own new Date.
      reportDate = TimeFormat.formatDateString(new Date(),false, false, new int[]{2,5,1}, '/');
      reportTime = TimeFormat.formatTimeString(new Date(),false, true, false, " ");
      setTitle(PhraseTags.getPhraseText(PhraseTags.PROBLEM_REPORTING_TOOL));
      initItemMenu();
      initFeatureSet();
      updateItemMenu();
      updateFeatureSet();

      // Seeds the state with idle when the property does not exist yet, before it is fetched and
      // cast to PRTStateProperty below.
      if (!Property.propertyExists("device.settings.config.prt.state")) {
         PRTStateProperty.setState(PRTStateProperty.PRT_STATE_IDLE);
       }
      prtStateProperty =
         (PRTStateProperty)Property.getProperty("device.settings.config.prt.state");
   }

   /**
   * Initialize the features. It will be called when the model is constructed.
   */
   protected void initFeatureSet() {
      // The null guard keeps repeated calls from creating new Feature objects; submitFeature is
      // also kept in its own field so activate can toggle it. Slot 0 holds Exit and slot 1 holds
      // Submit.
      if (myFeatureSet == null) {
         submitFeature = Features.createApplicationFeature(Features.SUBMIT, 0);
         myFeatureSet = new Feature[2];
         myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
         myFeatureSet[1] = submitFeature;
      }
   }

  /**
  * Update the features. It will be called when the model becomes active.
  */
   protected void updateFeatureSet() {
      if (myFeatureSet == null) {
         initFeatureSet();
      }
      // Whether the edit features or Exit and Submit are installed depends on the input proxy's
      // editing state at this moment, so callers end editing before calling this.
      setDynamicFeatures(getFeatures());
   }
   
    /**
   *  Returns the standard edit features while editing, otherwise this menu's own features.
   */
   protected Feature[]getFeatures() {
       // The proxy is looked up by application name, so editing state is shared with any other
       // model of the same application.
       SLInputProxy proxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());

      // while editing, return the standard edit features
      if (proxy.isEditing()){ 
         return super.getFeatures();
      }
      // if not editing, return this menu's own features
       return myFeatureSet;
   }
   /**
    * @param entry the entry you focus on
    * @return the feature for the focused entry, an AM/PM switch on the time's AM/PM segment
    */
    protected Feature getFeatureByItem(ListItemModel entry) {
       // Starts from the default feature and replaces it only while the time item sits on editing
       // segment 2. Example: if the segment shows the AM text, a PM feature is offered; any other
       // text, including an empty string, yields an AM feature.
       Feature feature = super.getFeatureByItem(entry);
       if (entry == timeOfProblemItem &&
             timeOfProblemItem.getEditingIndex() == 2) {
          if (timeOfProblemItem.getEditingString().equals(Features.AM.toString())) {
             //AM is shown, offer switching to PM
             feature = Features.createApplicationFeature(Features.PM);
          } else {
             //PM is shown, offer switching to AM
             feature = Features.createApplicationFeature(Features.AM);
          }
       }
       return feature;
    }

   /*
   * Init menu list for three menu items.
   */
   protected void initItemMenu(){
      // Returning early keeps the three items from being added twice when this runs again through
      // updateItemMenu.
      if(getSize()>0)
         return;

      List items = new DoublyLinkedList();
      // Index 0 for the date item and 1 for the time item matter to displayErrorToast, which shows
      // the date message only for selected index 0.
      dateOfProblemItem=new DateItemModel("dateOfProblem",0,PhraseTags.getPhraseText(PhraseTags.DATE_OF_PROBLEM) ,reportDate);

      timeOfProblemItem=new TimeItemModel("timeOfProblem", 1,PhraseTags.getPhraseText(PhraseTags.TIME_OF_PROBLEM),reportTime);

      // The id "descriptionOfProblem" is what createChildModel matches to open the description
      // screen; until a description is chosen the item shows the "please select" phrase.
      problemDescriptionItem=new ListItemModel(ListItemType.TYPE_VALUEMENU,"descriptionOfProblem",2,PhraseTags.getPhraseText(PhraseTags.PROBLEM_DESCRIPTION),PhraseTags.getPhraseText(PhraseTags.PROBLEM_PLEASE_SELECT),null,true,false);

      items.add(dateOfProblemItem);
      items.add(timeOfProblemItem);
      items.add(problemDescriptionItem);
      setMenuItems(items);
   }

   /*
   * Build the menu list if it is empty and refresh the whole menu.
   */
   protected void updateItemMenu() {
      if(getSize() <=0)
         initItemMenu();
      updateWholeMenu(); 
  }

  /**
  * When the model is activated, enable/disable
  * the submit feature depending the conditions
  */
   protected void activate() {
      // Relies on initialize having run initFeatureSet, which creates submitFeature; the check
      // runs before super.activate so the enabled state is set before activation completes.
      submitFeature.setEnabled(problemDescription != null);

      super.activate();
   }

   /**
    * Handles features.
    */
    protected void featureInvoked(Feature f, int index) {
   Object od = f.getData();
   // EXIT and CANCEL both close only this menu here, while processBack closes the whole
   // application for EXIT. AM and PM come from the feature that getFeatureByItem offers on the
   // time item's AM/PM segment.
   if (od.equals(Features.EXIT)||od.equals(Features.CANCEL)) {
             removeMe();
   } else if (od.equals(Features.SUBMIT)) {
       submit();
   } else if (od.equals(Features.AM)) {
       switchTime(true);
   } else if (od.equals(Features.PM)) {
       switchTime(false);
   } else {
   super.featureInvoked(f,index);
   }
   }

   /**
   * Depending on the item id, create a PhonePRTDescModel
   *
   * @param child the corresponding list item of the new item model
   *
   * @return the new created item model
   */
   protected SLComponentModel createChildModel(ListItemModel child) {
      String code =child.getId();
      // Only the description item gets a custom child; the date and time items fall through to the
      // superclass.
      if (code.equals("descriptionOfProblem")) {
        PhonePRTDescModel pm = new PhonePRTDescModel();
        // The view is built with the new model and not stored here.
        new SLComponentView(pm,
              new SLFullDisplay(""));
        return pm;
      } else{
        return super.createChildModel(child);
      }

  }
/**
  * Process apply action.
  */
  protected void processApply() {
     ListItemModel item = (ListItemModel)getSelectedEntry();
      // Invalid date or time input shows a toast and returns with the edit still active and
      // nothing stored.
      if (item instanceof SegmentalInputItemModel && !((SegmentalInputItemModel)item).isInputValid()) { 
           displayErrorToast(getSelectedIndex());
           warn("invalid input, can't store it");
           return;
      }else{
        SLInputProxy proxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
        // Editing is ended only when this model is the input watcher, and before updateFeatureSet
        // runs, so getFeatures sees no active edit and installs Exit and Submit again.
        if (proxy.isEditing() && proxy.getInputWatcher() == this) {
            cancelEdit();
        }
      }

      setModified(false);

      // true copies the displayed value of the selected date or time item into reportDate or
      // reportTime before writing it back as the item's data.
      applyChange(true);

      notifyInputUpdate();

      updateFeatureSet();

     }

    /**
    * Process revert action. Restores the stored value of the selected item.
    */
  protected void processRevert() {
       // Mirrors processApply without the validity check, and passes false so the item's data is
       // reset to the last stored string, dropping the edit.
       SLInputProxy proxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
       if (proxy.isEditing() && proxy.getInputWatcher() == this) {
   cancelEdit();
       }
       setModified(false);
       applyChange(false);
       notifyInputUpdate();
       updateFeatureSet();
   }

  /**
    * Apply change for within one item
  *   
    */
   private void applyChange(boolean isOldValue){
     // Only the date and time items are handled; with the description item selected nothing
     // happens. When isOldValue is true the stored string is first refreshed from the item's
     // display value; in both cases the item's data is then set to that stored string, so false
     // restores the last accepted value.
     ListItemModel selectItem = (ListItemModel)getSelectedEntry();
     if(dateOfProblemItem ==   selectItem )  {
       if(isOldValue){
         reportDate = dateOfProblemItem.getDisplayValue();
         info("reportDate change to "+reportDate);
       }
       dateOfProblemItem.setData(reportDate);
     }
     else if(timeOfProblemItem ==  selectItem){
       if(isOldValue){
         reportTime = timeOfProblemItem.getDisplayValue();
         info("reportTime change to "+reportTime);
       }    
       timeOfProblemItem.setData(reportTime);
     }
  }


   /**
    * Process back action. EXIT closes the application, anything else closes this menu.
    */
  protected void processBack(Feature feature) {
        SLInputProxy proxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
        // Uses stopEdit here, unlike the cancelEdit calls in processApply, processRevert and
        // validate.
        if (proxy.isEditing() && proxy.getInputWatcher()  == this) {
      stopEdit();
        }
        // EXIT asks the application to close entirely; any other back feature closes only this
        // menu.
        if (feature.getData().equals(Features.EXIT)){  
               getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        } 
        else {
                removeMe();
        }
    }

   protected InputValidator getInputValidator() {
       return this;
   }
   private void submit(){
      //disable all dynamic features
      Feature dynfeatures[] = getDynamicFeatures();
      // Features and input events are switched off so a second submit cannot start while a report
      // runs; reportCompleted turns them back on.
      for(int i=0;i <  dynfeatures.length ; i++){
         Feature f = dynfeatures[i];
         if(f !=  null){
              f.setEnabled(false);
         }
      }
      //don't receive feature event any more
      receiveFeatureEvents(false);
      receiveKeypadEvents(false);
      receiveNavigationEvents(false);

      info("submit the prt file to server @" + reportDate + " " + reportTime +"\n" +
          "year:"+ dateOfProblemItem.getYear()+
          "month: "+dateOfProblemItem.getMonth()+
          "day: "+dateOfProblemItem.getDay()+
          "hour: "+timeOfProblemItem.getHoursIn24()+
          "minute: "+timeOfProblemItem.getMinutes()+
          "description: "+((problemDescription == null ?"null":problemDescription)));

      // The listener is registered before the state is set, so propertyChanged sees the
      // debug-shell state and routes it to reportCompleted, which shows an OK-only error alert and
      // resets the state to idle.
      if (PrtUtil.checkDebugshProcess()) {
            prtStateProperty.addListener(this);
            PRTStateProperty.setState(PRTStateProperty.PRT_STATE_DEBUGSH_IS_RUNNING);
      } else {
          // Hours are passed in 24-hour form, whatever display mode the time item uses.
          prt = new ProblemReportingTool(dateOfProblemItem.getYear() ,
                                         dateOfProblemItem.getMonth(),
                                         dateOfProblemItem.getDay() ,
                                         timeOfProblemItem.getHoursIn24() ,
                                         timeOfProblemItem.getMinutes() ,
                                         problemDescription ,
                                         prtHttpResult );

          // If the request cannot be grabbed, status 8 goes straight to reportCompleted, giving a
          // Retry/Cancel alert; the listener is registered only when the request was taken.
          if ( !prt.grabPRTRequest() ) {
             reportCompleted(8,null,null,null);
          }else{
              prtStateProperty.addListener(this);
          }
      }

   }
   /**
    * Replaces the time item's editing string with the AM or PM text and puts the cursor at its
    * end. Example: the item shows AM and PM is invoked, so the string becomes the PM text and the
    * next getFeatureByItem offers AM. An empty or null editing string is only logged.
    */
   private void switchTime(boolean isAM){
      if(timeOfProblemItem  != null){
         String timeStr = timeOfProblemItem.getEditingString();
         if(timeStr != null && timeStr.length() != 0){
           timeOfProblemItem.setEditingString(isAM ? Features.AM.toString() : Features.PM.toString());
           timeOfProblemItem.setCursorPosition(timeOfProblemItem.getEditingString().length());
         }
         else{
           info("timeStr is null when 24h mode configured") ;
         }
       // Refreshing features here makes the offered AM/PM switch follow the new text.
       notifyInputUpdate();
       updateFeatureSet();
     }
   }
   private void  displayErrorToast(int flagIndex){
      // Selected index 0 (the date item) gets the date message; any other index gets the time
      // message.
      String text = (flagIndex == 0 ?  PhraseTags.getPhraseText(PhraseTags.ENTER_VALID_DATE) : PhraseTags.getPhraseText(PhraseTags.ENTER_VALID_TIME));
      SLNotification toast = new SLNotification(1,1000,text,"",5);
      // The notifier service is fetched from SystemManager on every call.
      INotifier notifierService = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
      notifierService.startToastNotification(toast);
  }  

  /**
   * Used by SLInputProxy asking the object if a given input is acceptable.
   *
   * @param input a string that just edited.
   *
   * @return true if <code>input</code> is acceptable.
   */
    public boolean validate(String input){
    	 // Unlike processApply, invalid input does not return early: editing is always ended and
    	 // applyChange gets isValid, so valid input is stored while invalid input is reverted to
    	 // the last stored value and false is returned.
    	 ListItemModel item = (ListItemModel)getSelectedEntry();
       boolean isValid = true;
       if (item instanceof SegmentalInputItemModel && !((SegmentalInputItemModel)item).isInputValid()) {
           displayErrorToast(getSelectedIndex());
           isValid = false;
       }
       SLInputProxy proxy =
         SLInputProxy.getInstance(getApplicationProxy().getAppName());
       if (proxy.isEditing() && proxy.getInputWatcher() == this) {
         cancelEdit();
       }
       setModified(false);
       applyChange(isValid);
       notifyInputUpdate();
 
       this.debug("the input is "+(isValid?"valid":"invalid"));
       return isValid;
    }
    
    /**
     * The PRT has be completed, display Alert Dialog according status
     * 
     * @param status int, status of sending PRT data. 
     * @param result what is the uploading result.
     *
     */
    private void reportCompleted(int status,String fileName ,String webPageLink, PRTHttpResults result){
        // The title defaults to the submitted phrase and is switched to the error phrase only in
        // cases 5 and 7.
        String title = PhraseTags.getPhraseText(PhraseTags.PROBLEM_SUBMITTED);
        String detail;
        // Slot 0 is left null in every case; slots 1 and 2 carry either a single OK or the Retry
        // and Cancel pair.
        final Feature[] msgFeatures = new Feature[3];
        // The listener is removed first so later state changes are ignored until a retry registers
        // it again in submit.
        if ( prtStateProperty!=null )
            prtStateProperty.removeListener(this);
        switch (status) {
           case 6:
               // Case 6 shows the file name in the message with only OK; case 5 shows the web link
               // with only OK.
               detail = PhraseTags.DATA_UPLOADED_SUCCESSFULLY.toString(fileName);
               msgFeatures[0] = null;
               msgFeatures[1] = null;
               msgFeatures[2] = Features.createApplicationFeature(Features.OK);            
               break;
           case 5:
               title = PhraseTags.getPhraseText(PhraseTags.Error);
               detail = PhraseTags.DATA_UPLOADED_FAIL.toString(webPageLink);
               msgFeatures[0] = null;
               msgFeatures[1] = null;
               msgFeatures[2] = Features.createApplicationFeature(Features.OK);
               break;
           case 2:
               // Cases 2 and 8 and any unlisted status offer Retry and Cancel with fixed English
               // text.
               detail = "Failed in collecting logs.";
               msgFeatures[0] = null;
               msgFeatures[1] = Features.createApplicationFeature(Features.RETRY);
               msgFeatures[2] = Features.createApplicationFeature(Features.CANCEL);
               break;
           case 8:
               detail = "Can not send a problem report. Try again later.";
               msgFeatures[0] = null;
               msgFeatures[1] = Features.createApplicationFeature(Features.RETRY);
               msgFeatures[2] = Features.createApplicationFeature(Features.CANCEL);               
               break;
           case 7:
               title = PhraseTags.getPhraseText(PhraseTags.Error);
               detail = PhraseTags.getPhraseText(PhraseTags.DEBGUSH_IS_RUNNING);
               msgFeatures[0] = null;
               msgFeatures[1] = null;
               msgFeatures[2] = Features.createApplicationFeature(Features.OK); 
               //debugsh is running, reset the state to idle
               PRTStateProperty.setState(PRTStateProperty.PRT_STATE_IDLE);
               break;
           default:
                detail = "Failed in problem reporting!";
                msgFeatures[0] = null;
                msgFeatures[1] = Features.createApplicationFeature(Features.RETRY);
                msgFeatures[2] = Features.createApplicationFeature(Features.CANCEL);
                break;
        }
        // In the alert, OK closes only the alert, Cancel closes the whole application, and Retry
        // closes the alert and runs submit again, which disables input and registers the listener
        // anew.
        SLAlertModel alertModel = new SLAlertModel(title,detail) {
            protected Feature[] getFeatures() {
                return msgFeatures;
            }
            protected void featureInvoked(Feature feature, int index) {
                if (feature.getData().equals(Features.OK)) {
                    this.removeMe();
                } else if (feature.getData().equals(Features.CANCEL)) {
                    getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);                                                                    
                } else if (feature.getData().equals(Features.RETRY)) {
                    this.removeMe();
                    PhonePRTModel.this.submit();                      
                }
            }
        };
        // The alert gets a full-display view, is added as a child of this menu and opened by its
        // name.
        alertModel.setView(new SLComponentView(alertModel, new SLFullDisplay("")));
        addChild(alertModel);
        openChild(alertModel.getName());

        // Stops the throbber that propertyChanged starts while logs are collected.
        stopThrobber();

        // Reverses the disabling done in submit: events are accepted again and every non-null
        // dynamic feature is re-enabled.
        receiveFeatureEvents(true);
        receiveKeypadEvents(true);
        receiveNavigationEvents(true);
        Feature[] f = getDynamicFeatures();

        for(int i=0;i <  f.length ; i++){
           Feature f1 = f[i];
           if(f1 !=  null){
                f1.setEnabled(true);
           }
        }
    }
    
      /**
       * Reacts to changes of the PRT state property.
       * 
       * @param property the property that has been changed.
       */
      public void propertyChanged(Property property) {
          // propertyChanged should always invoke super's same method.
          super.propertyChanged(property);
  
        // The state is read through the static getState rather than from the passed property; the
        // cast object is used only for the unknown-state log.
        if (property == null) 
            return;
        String pName = property.getName();
        try{
              if ("device.settings.config.prt.state".equals(pName)) {
                PRTStateProperty state = (PRTStateProperty) property;
                if ((PRTStateProperty.getState() ==  
                            PRTStateProperty.PRT_STATE_DEBUGSH_IS_RUNNING)) {
                   info("debugsh is running");
                    reportCompleted(PRTStateProperty.getState(),null, null,null);
                }else if ((PRTStateProperty.getState() ==  
                            PRTStateProperty.PRT_STATE_COLLECTING)) {
                   info("PRT collecting");
                   // Collecting shows the gathering prompt and starts the throbber, which
                   // reportCompleted stops later.
                   setPrompt(PhraseTags.getPhraseText(PhraseTags.GATHERING_LOGS), 
                             true);                    
                   startThrobber();
                } else if(PRTStateProperty.getState() == PRTStateProperty.PRT_STATE_COLLECTING_FAILED) {
                   info("PRT collecting failed");
                    reportCompleted(PRTStateProperty.getState(),null,null,prtHttpResult);
                } else if ((PRTStateProperty.getState() ==  
                            PRTStateProperty.PRT_STATE_COLLECTED)) {
                   // The collected state only logs the file and web link; the UI waits for the
                   // uploading states.
                   if(prt !=  null){
                   String fileName = prt.getCollectedFile(); 
                   String webLink = prt.getWebPageLink();
                   info("PRT collected at " + fileName);
                   info("PRT collected at webpage-link " + webLink);
                }
                } else if ((PRTStateProperty.getState() ==  
                            PRTStateProperty.PRT_STATE_UPLOADING)) {
                   info("PRT uploading");
                   // When the phrase lookup returns "???", a fixed English prompt is shown
                   // instead.
                   if(! "???".equals(PhraseTags.getPhraseText(PhraseTags.UPLOADING_DATA))){
                      setPrompt(PhraseTags.getPhraseText(PhraseTags.UPLOADING_DATA), true);
                   }else{
                      warn("Phrase-id: 5049 has not been translated");
                      setPrompt("Uploading data to server...", true);
                   }
                } else if ((PRTStateProperty.getState() ==  
                            PRTStateProperty.PRT_STATE_UPLOADING_FAILED)) {
                   info("PRT uploading failed");
                   // When PrtUtil asks for forced web-server access, it is enabled and a timer
                   // started before the failure alert shows the file and link.
                   if(PrtUtil.forceToEnableWebServer()) {
                      PrtUtil.forceToWebAccessAfterPRTUploadFailed();
                      PrtUtil.startPRTTimer();
                   }
                   reportCompleted(PRTStateProperty.getState(),prt.getCollectedFile(),prt.getWebPageLink(),prtHttpResult);
                } else if ((PRTStateProperty.getState() ==  
                            PRTStateProperty.PRT_STATE_UPLOADED
                           )) {
                   info("PRT uploaded");
                   // The listener is removed here and again at the start of reportCompleted.
                   prtStateProperty.removeListener(this);
                   reportCompleted(PRTStateProperty.getState(),prt.getCollectedFile(),prt.getWebPageLink(),prtHttpResult);
                }
                  else{
                   info("PRT unknown state:" + state.toString());
                }
             }
       }catch(Exception e){
          // Any exception is printed and swallowed, so it does not escape to whatever is notifying
          // property listeners.
          e.printStackTrace();
       }
    }  
    
    /**
       * Deconstruction method.
       */
    public void dispose(){
       // prtStateProperty stays null if initialize never ran, so the guard lets dispose work on an
       // unused model.
       if ( prtStateProperty!=null )
            prtStateProperty.removeListener(this);
       super.dispose();   
    }

    /**
     * Each logging helper passes the message to the tracer only when that level is enabled, tagged
     * with this class's name; the message string is still built by the caller either way.
     */
    private void debug(String out){
      if(TraceDefaults.checkLevel(cip.logger.Level.DEBUG) ){
      TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",out);
      }
    }
    private  void info(String out){
       if(TraceDefaults.checkLevel(cip.logger.Level.INFO)){
       TraceDefaults.traceInterface.info(this.getClass().getName(),"?",out);
       }

   }
    private  void warn(String out){
   if(TraceDefaults.checkLevel(cip.logger.Level.WARN)){
   TraceDefaults.traceInterface.warn(this.getClass().getName(),"?",out);
       }
   }

}
