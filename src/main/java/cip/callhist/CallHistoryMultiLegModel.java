/*
 * Shows the two call legs of one selected call-history record as a two-row list that the user can
 * dial, inspect or delete. Row 0 comes from the first caller-id entry and row 1 from the calling
 * party. For placed history (type 2), both rows use the called party. Selecting a row pushes its
 * dial string into the dial reservation. Call dials it enbloc, Details opens a detail child, and
 * Delete opens a confirmation alert whose Delete clears the record and sets deleteCall. BLF
 * subscriptions per row plus a repeating timer refresh the view. initialize must run before
 * resumeMe, pauseMe or dispose, which dereference the proxies it creates.
 */
package cip.callhist;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.KeypadKey;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallPartyId;
import cip.callagent.LineProperty;
import cip.callui.CallUi;
import cip.comp.BLFListIF;
import cip.comp.BLFListItemModel;
import cip.comp.BLFSubscribeProxy;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sipcc.FeatureKeyHandler;
import cip.snf.BLFSubscriptionData;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.sys.Timer;

import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class CallHistoryMultiLegModel extends SLComponentModel
                      implements IPropertyListener, CallHistoryExitIf,DialReservationIF, BLFListIF{
  
  private static final String pageId = "CallHistoryMultileg";

  private CallFeaturesProperty callFeaturesProp = null;
  /**
   * Four slots filled by getFeatures in the order exit, call, delete, details; updateData passes
   * this same array to setDynamicFeatures.
   */
  Feature myFeatureSet[]= new Feature[4];
  private final Feature exitFeature = Features.createApplicationFeature(Features.EXIT);
  private final Feature callFeature = Features.createApplicationFeature(Features.CALL,
          1016);
  private final Feature detailsFeature = Features.createApplicationFeature(Features.DETAILS,
          1016);
  private final Feature deleteFeature = Features.createApplicationFeature(Features.DELETE,
          1016);

  /**
   * Set only by deleteCallRecord; childRemoved reads it so this list also closes once the delete
   * alert has gone.
   */
  private boolean deleteCall; 
  /**
   * Static, so shared by every instance; holds the selected row plus one (1 or 2) after
   * getDialString or openDetailsDisplay, and 0 after exit, dispose or child removal; read through
   * getMutliLegIndex.
   */
  public static int multiLegIndex = 0;
  /**
   * Copy of the constructor's item vector, handed unchanged to each CallHistoryDetailModel built
   * by openDetailsDisplay.
   */
  private Vector multiLegDetailsList;
  /**
   * Line filter captured on first initialize; childRemoved closes this list when the current
   * filter differs from it.
   */
  private int lineIndex =0;
  private BLFSubscribeProxy blfSubscribeProxy ;
  /**
   * NULL_TIMER marks that no refresh timer has been made yet; startUpdateListTimer replaces it on
   * the first BLF subscription.
   */
  protected Timer updateListTimer = Timer.NULL_TIMER;
  protected ITimerListener.Proxy timerProxy;
  protected static final String UPDATE_MULTILEG_TIMER="timer_update_multileg";
  /**
   * Interval and repeat count passed together to Timer and setInterval, so a started timer fires
   * twice.
   */
  protected static final int UPDATE_LIST_TIMER_INTEVAL=300;
  protected static final int UPDATE_LIST_TIMER_REPEAT_COUNT=2;

  /**
   * Blocks a second dial request from a double select; set by openCall, cleared by callBusy,
   * callError and dispose.
   */
  private boolean isDialingInProgress = false;
  protected DialReservationProxy dialerReservation;
  /**
   * Disposition of the first constructor item; 0 chooses the missed-calls subtitle, and the value
   * is copied into each row built by addItem.
   */
  private int historyType;
  
  private ITimerListener theTimerListener = new ITimerListener(){

      public void timerFired(Timer timer){
          // Locks the anonymous listener object, not the model.
          synchronized(this)
          {
           // Only the multileg timer triggers a refresh; any other timer arriving on the same
           // proxy is ignored.
           if(timer.timerName.equals(UPDATE_MULTILEG_TIMER))
           {
              notifyUpdateToView(8);
           }
          }
      }

      public void timerCanceled(Timer timer) {}};


  /**
   * With an empty vector the subtitle stays null and historyType stays 0. Otherwise a disposition
   * of 0 gives missed calls, and any other value gives remote-received or received depending on
   * whether the first item's record is remote.
   */
  public CallHistoryMultiLegModel( final Vector iItemList ){
        super(pageId);
        setTitle(PhraseTags.getPhraseText(PhraseTags.DETAILS));

        String subTitle = null;
        if(iItemList.size() !=0){
            historyType= ((CallHistoryItemModel)iItemList.elementAt(0)).getDisposition();
            if(historyType == 0) {
                subTitle = PhraseTags.getPhraseText(PhraseTags.MissedCalls);
            } else 
            {
               if ( ((CallHistoryItemModel)iItemList.elementAt(0)).getCallHistoryItem().isRemote())
               {
                  subTitle = PhraseTags.getPhraseText(PhraseTags.REMOTE_RECEIVED);
               } 
               else
               {
                  subTitle = PhraseTags.getPhraseText(PhraseTags.ReceivedCalls);
               }
            }
        }
        if(multiLegDetailsList == null){
        multiLegDetailsList = new Vector( iItemList );
        Collections.copy( multiLegDetailsList, iItemList );
        }
        setPrompt( subTitle );
        // Resets the shared static index so this new list starts with no leg chosen.
        multiLegIndex=0;
    }

  protected void onEventOccured(String iEvent,Object iData,Object iExtraData)
  {
    
  }

  /**
   * Restores the BLF subscriptions dropped by pauseMe. The dial reservation is re-registered only
   * when no child is open, so a details or alert child keeps it paused.
   */
  protected void resumeMe(){
        addSubscriptions();
        if ( !hasChildren() && dialerReservation != null )
        {
           dialerReservation.register();
           dialerReservation.resume();
        }
       super.resumeMe();
  }
  /**
   * Requires initialize to have run, since callFeaturesProp, blfSubscribeProxy and
   * dialerReservation are dereferenced here. Listener, BLF, timer and reservation are released
   * before super.dispose.
   */
  protected void dispose(){
	    isDialingInProgress = false;
        multiLegIndex=0;
        callFeaturesProp.removeListener(this);
        callFeaturesProp = null;
        blfSubscribeProxy.removeSubscriptions(false);
        blfSubscribeProxy.dispose();
        blfSubscribeProxy = null;
        if(timerProxy != null)
        {
        proxy.unsubscribe(timerProxy);
        timerProxy=null;
        }
        dialerReservation.dispose();
        dialerReservation = null;
        super.dispose();
  }
  

  /**
   * Pauses the reservation if one exists and drops BLF subscriptions; resumeMe undoes both.
   */
  protected void pauseMe(){
		if ( dialerReservation != null )
              dialerReservation.pause();
        blfSubscribeProxy.removeSubscriptions(false);
        
  }
  
        
  /**
   * Each child implementing CallHistoryExitIf is told to exit first. The walk stops at the first
   * null child, and then this list removes itself.
   */
  public void performExitAction()
    {
        multiLegIndex=0;
    	Enumeration i = getChildren();
    	while(i.hasMoreElements()){
    		SLComponentModel childModel =(SLComponentModel)i.nextElement();
    		if(childModel == null) break;
    		if(childModel instanceof CallHistoryExitIf)
    			((CallHistoryExitIf)childModel).performExitAction();
    	}
    	removeMe();
    }

  
   
   /* (non-Javadoc)
   * @see cip.props.IPropertyListener#propertyChanged(cip.props.Property)
   */
  public void propertyChanged( Property iProperty )
   {
	   // Only the call-features-enabled property affects this list; propertyAdded routes through
	   // here as well.
	   if(iProperty.getName().equals("device.callagent.callfeaturesenabled"))
	   {
		   // update the status of the call feature key
		   updateData( this        , 0 );

	   }

   }

   /* (non-Javadoc)
   * @see cip.props.IPropertyListener#propertyAdded(cip.props.Property)
   */
public void propertyAdded( Property iProperty )
   {
	   propertyChanged( iProperty );

   }

   /* (non-Javadoc)
   * @see cip.props.IPropertyListener#propertyRemoved(cip.props.Property)
   */
  public void propertyRemoved( Property iProperty )
   {
	   // do nothing   
   }

  /**
   * A new dial reservation is made on every call, but listener, BLF proxy, timer proxy, rows and
   * line filter are set up only once. The timer proxy is subscribed before addSubscriptions
   * because that may start a Timer using it.
   */
  protected void initialize()
   {   
      dialerReservation = new DialReservationProxy(this, getApplicationProxy());
      dialerReservation.initialize();
	  
      if(!isInitialized())
      {
         
         callFeaturesProp = (CallFeaturesProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
         callFeaturesProp.addListener( this );
         blfSubscribeProxy=new BLFSubscribeProxy(this, getApplicationProxy());
        blfSubscribeProxy.initialize();
         timerProxy = (ITimerListener.Proxy) proxy.subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(theTimerListener));
         buildMenu();
         addSubscriptions();
         lineIndex =  CallHistoryModel.getInstance().getCurrentLineFilter();
         
      }
      setSubTitle(CallHistoryModel.getInstance().getLineLabel() );
   }
  protected void activate(){
		super.activate(); 

		if ( dialerReservation!=null && dialerReservation.isPaused() )
		   {
			 dialerReservation.register();
			 dialerReservation.resume(); 

		   }

  }
  
  /**
   * A line type is looked up only for a filter above 0, so a filter of 0 leaves type 0 and keeps
   * Delete. Line type 3 leaves the delete slot null, hiding that key.
   */
  protected Feature[] getFeatures() {
	  
	  int lineFilter = CallHistoryModel.getInstance().getCurrentLineFilter();

	  int currLineType = 0;

	  // get the line type
	  if (lineFilter > 0)
	  {
		  LineProperty currLine = (LineProperty) LineProperty.getProperty(LineProperty.createPropertyName(lineFilter));
		  currLineType = currLine.getLineType();
	  }

	  myFeatureSet[0] = exitFeature;
	  myFeatureSet[1]=callFeature;
   if (currLineType != 3){
	  myFeatureSet[2] = deleteFeature;
         } else {
          myFeatureSet[2] = null;
         }
	  myFeatureSet[3]=detailsFeature;              
	  return myFeatureSet;
  }

   /**
    * Always builds exactly two rows, indexes 0 and 1, and selects the first.
    */
   private  void buildMenu(){

	     removeAllElements();

         //Set the DN text for every call history item...
         addItem(0);
         addItem(1);
         setSelectedIndex(0);
   }

/**
 * For placed history, both rows show the called party. For other histories, index 1 uses the
 * calling party and index 0 uses callerId[0]. An empty name is replaced by phrase 879. The row
 * gets id "id0" or "id1" and BLF data from the record's DN and the chosen number.
 */
private void addItem(int index)
{
  
	 CallHistoryProperty.CallHistoryItem callHistoryItem = CallHistoryModel.getSelectedCall();

     String name = "";
     String number = "";
     String uri = "";

	 // get the details
	 
	 if (CallHistoryModel.getSelectedCallHistory() == 2)	
	 {
		 name = callHistoryItem.getCalledPartyName();
		 number = callHistoryItem.getCalledPartyNumber();
		 uri = callHistoryItem.getCalledPartyUri();
	 }
	 else
	 {
   
     if(index==1)
     {
		 name = callHistoryItem.getCallingPartyName();
		 number = callHistoryItem.getCallingPartyNumber();
		 uri = callHistoryItem.getCallingPartyUri();
     }
     else
     {
		 name = callHistoryItem.callerId[0].callingPartyName;
		 number = callHistoryItem.callerId[0].callingPartyNumber;
		 uri = callHistoryItem.callerId[0].callingPartyUri;
     }
	 }

    if (name.length() == 0) 
	 {
     name = PhraseTags.getPhraseText(879);
    }
   
    CallHistoryItemModel changeListItem=new CallHistoryItemModel(name, number,uri,historyType, new Date(callHistoryItem.getTimestamp()),callHistoryItem.getLineIndex(),callHistoryItem,new BLFSubscriptionData(callHistoryItem.getDn(),number));
    changeListItem.setId("id" + index);
    changeListItem.setIndex(index);
    theList.addLast(changeListItem); 
   
}
  
   
 /**
  * In CCM mode 0 with an '@' in the dial string, Call follows only the property. Otherwise the
  * selected row also needs a non-empty DN; for example, property true, mode 1 and DN "" gives
  * disabled. getDialString also rewrites multiLegIndex here.
  */
 protected void updateData( Object iSource                               ,
		                       int    iSelectedIndex ) 
  { 
	 boolean currEnabledStatus;

	 if (FeatureKeyHandler.getInstance().getCcmMode() == 0 &&
     getDialString().indexOf('@') >= 0){
	    currEnabledStatus = callFeaturesProp.getValue();
	  }
	 else{
	    currEnabledStatus = callFeaturesProp.getValue() && !(((CallHistoryItemModel)getSelectedEntry()).getDn().equals(""));
	  }

	 // set the "Call" Feature,
	 callFeature.setEnabled(currEnabledStatus);
  
    setDynamicFeatures( myFeatureSet );  
  }

  protected boolean canInvokeBySelect( final ListItemModel iItem )
  {
	  return true;
  }

  /**
   * The reservation gets the new dial string before the Call key state is refreshed.
   */
  protected void onItemSelected( ListItemModel iItem )
  {
    dialerReservation.setDialString(getDialString());
    updateData( this                                   , 
		           getSelectedIndex() );
  }

  
   // pauses the dial reservation
  public void updateMe() 
  {
         dialerReservation.pause();
  }
  
  /**
   * Nothing is deleted here; the alert child deletes only if the user picks its Delete key.
   */
  public void deleteRecord()
  {
	  String  dialogText     = "";
	  String  heading        =PhraseTags.getPhraseText(PhraseTags.DEL_RECORD_MSG);
	  String toDeleteCall = PhraseTags.getPhraseText(PhraseTags.DELETE_REC_TITLE);
	  String one="";
	 dialogText = dialogText + toDeleteCall+one;
	  // create a confirmation alert model
	  CallHistoryMultiDetailAlertModel alertModel = new CallHistoryMultiDetailAlertModel( dialogText    ,	  heading );

	  // set the full display
	  new SLComponentView(alertModel,
					             new SLFullDisplay("")      );

	  // add its model to the view....
	  addChild   (alertModel);
	  // open the component
	  openChild  (alertModel.getName());

	  
  }
  /**
   * deleteCall is set before deleting so that childRemoved, run when the alert closes, also closes
   * this list.
   */
  private void deleteCallRecord()
  { 
      deleteCall = true;
      CallHistoryModel.deleteSelectedCall();
       
  }
  
   
  /**
   * Stores the selected row plus one in the static index before the detail child is built; for
   * example, row 1 gives 2.
   */
  public void openDetailsDisplay()
  {
  
      multiLegIndex=getSelectedIndex();
      multiLegIndex++;
 
	  
	 // create the details component feature
	 ComponentFeature detailsFeature = new ComponentFeature("Details", true, 1, null);
	 detailsFeature.setTitle(PhraseTags.getPhraseText(PhraseTags.DETAILS));

	 // create the component model
	 CallHistoryDetailModel model = new CallHistoryDetailModel(multiLegDetailsList);

	 // set the full display
	 new SLComponentView( model,
			              new CallHistoryDetailFullDisplay("") );

	 // add its model to the view....
	 addChild( model );
     	openChild( model.getName());
      
  }
  
  /**
   * Sets multiLegIndex to selected row plus one. For placed history the URI is used when the
   * record dials by URI and the URI is non-empty. For other histories, index 2 picks the calling
   * party and anything else picks callerId[0], shown through CallPartyId. Mode 0 returns that
   * string; other modes return the bare number.
   */
  private String getDialString()
  {
      String dialDn = "";
      String dialUri = "";
      String dialString = "";
      
       String number = "";
       String uri = "";
      
      CallHistoryProperty.CallHistoryItem callHistoryItem = CallHistoryModel.getSelectedCall();
      multiLegIndex=getSelectedIndex();
      multiLegIndex++;

      if (CallHistoryModel.getSelectedCallHistory() == 2)	  
	   {
		   number = callHistoryItem.getCalledPartyNumber();
		   uri = callHistoryItem.getCalledPartyUri();

       if(callHistoryItem.isDialByUri() && uri.length() > 0) {     
         dialString = uri;
       }
       else{
         dialString = number;
       }
       dialDn = number;
       dialUri = uri;
	   }
	   else
	   {
        if(multiLegIndex==2)
        {
		   number = callHistoryItem.getCallingPartyNumber();
		   uri = callHistoryItem.getCallingPartyUri();
        }
        else
          {
		   number = callHistoryItem.callerId[0].callingPartyNumber;
		   uri = callHistoryItem.callerId[0].callingPartyUri;
          }

       // we will be using the display string here since
     // this is what we should be dialing

		   dialString = new CallPartyId("",number,"",uri).getCallPartyDisplay();
       
       dialDn = number;
       dialUri = uri;	
	   }
      
    
      debug("CallHistoryMultiLegModel::getDialString &&&&  dialDn="+dialDn
                                                                                   
                                                                                   +
                                                                                   " dialUri="+dialUri);
      if(FeatureKeyHandler.getInstance().getCcmMode() == 0){
          return dialString ;
      }
      else{
    	  return dialDn;
      }
  }  
  
  /**
   * The line comes from the call UI. The flag is set only after the request is made and is cleared
   * again by callBusy or callError.
   */
  private void openCall() 
  {
	  // ignore events raised due to double click.
	  if(!isDialingInProgress)
	  {
          int lineIndexToDialWith = CallUi.getCallUIModel().getLineIndexToDialWith();
          dialerReservation.dialEnblocOnLine(lineIndexToDialWith, getDialString() );	  
          isDialingInProgress = true;
	  }
  }
  
  /**
   * Select dials when Call is currently enabled and otherwise falls back to the details view.
   */
  public void performDefaultAction() 
  {
        setDynamicFeatures( getFeatures() ); 
	   if (callFeature.getEnabled())
		{   openCall();}
	   else
		{   openDetailsDisplay();}

  }


  protected SLComponentModel createChildModel(ListItemModel iItemModel){
        return null;
  }

  public InterfaceProxy subscribe(MessageFamily iProxyFamily, MessageSink iSink){
    return getApplicationProxy().subscribe(iProxyFamily,iSink);
  }

  public void unsubscribe(InterfaceProxy iProxy){
    getApplicationProxy().unsubscribe(iProxy);
  }

  public void callBusy(Component iComponentSource){
    isDialingInProgress = false;
  }

  /**
   * A completed call closes the whole application.
   */
  public void callComplete(){
    getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
  }

  public void callError(){
    isDialingInProgress = false;
  }

private void debug(String msg)
  {

  	  if (TraceDefaults.checkLevel(Level.DEBUG))
  		     TraceDefaults.traceInterface.debug(getClass().getName(),"?",msg);
	  
  }
  
  public void emptyStrDialed()
  {
    getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
  } 
 
  public static int getMutliLegIndex()
  {
      return multiLegIndex;
  }

  /**
   * BACK closes only this list, while EXIT closes the whole application.
   */
  public void featureInvoked(Feature iFeature, int iOrigin)
   {

	  if (iFeature.getData().equals(Features.BACK))
      {
         removeMe();
      }
	  else if (iFeature.getData().equals(Features.EXIT))
	   {
		   getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
	   }
	   else if (iFeature.getData().equals(Features.DETAILS))
	   {
		   openDetailsDisplay();
	   }
	   else if (iFeature.getData().equals(Features.CALL)) 
	   {
		   openCall();	    
	   }
	   else if (iFeature.getData().equals(Features.DELETE)) 
	   {
		   	deleteRecord();	    
	   }
	   
   }

 /**
  * Any navigation key opens details, whatever the key.
  */
 public void handleNavKeyAction(KeypadKey kk) {
				openDetailsDisplay();
		}
 /**
  * Skips the refresh while the timer runs, since each timer fire already refreshes the view.
  */
 public void updateList()
 {
		if ((updateListTimer == null)||(!updateListTimer.getIsRunning()))
        {
           notifyUpdateToView(8);
		}
 }


 /**
  * The list closes itself after a deletion or when the line filter changed since initialize;
  * otherwise only the child is dropped.
  */
 public void childRemoved( String iChildName )
  {
    /* If a call was deleted or the line filter has changed, this list
     * is removed as well.
    */
	  multiLegIndex=0;

      int lineFilter = CallHistoryModel.getInstance().getCurrentLineFilter();

	  if (deleteCall==true || (lineIndex != lineFilter))
		  removeMe();
	  else
	  super.childRemoved(iChildName);
  }

 
  /**
   * Clears every row's BLF flag first, then either resubscribes all rows or removes the
   * subscriptions.
   */
  public void enableBlf(boolean iEnableBlf){
      for(int i=0;i<getSize();i++){
              ((BLFListItemModel)getListItem(i)).setBlfEnabled(false);
      }

      if(iEnableBlf){
              addSubscriptions();
      }else{
              blfSubscribeProxy.removeSubscriptions(true);
      }

  }
  /**
   * Does nothing unless the proxy reports BLF enabled; the timer is started before the rows are
   * subscribed.
   */
  protected void addSubscriptions(){
  if(blfSubscribeProxy.isBlfEnabled())
  {
    startUpdateListTimer();
     for(int i=0;i<getSize();i++){
     BLFListItemModel changeListItem=(BLFListItemModel)getListItem(i);
     blfSubscribeProxy.subscribeItem(changeListItem);
     }
  }
  }
  /**
   * The first call creates the timer. Later calls refresh at once and rearm the existing timer
   * with the same interval and count.
   */
  protected void startUpdateListTimer()
  {
    if((updateListTimer==null)||(updateListTimer==Timer.NULL_TIMER))
    updateListTimer=new Timer(timerProxy,UPDATE_LIST_TIMER_INTEVAL,UPDATE_LIST_TIMER_REPEAT_COUNT,UPDATE_MULTILEG_TIMER);
    else
    {
      notifyUpdateToView(8);
      updateListTimer.setInterval(UPDATE_LIST_TIMER_INTEVAL,UPDATE_LIST_TIMER_REPEAT_COUNT);
    }
  }

 /**
  * Confirmation alert for deleting the record. Cancel closes only the alert. Delete calls the
  * outer deleteCallRecord before closing, so childRemoved on the outer list sees deleteCall set.
  */
 public class CallHistoryMultiDetailAlertModel extends SLAlertModel implements CallHistoryExitIf
 {
    /**
    * Constructor.
    *
    * @param iPrompt the prompt.
    * @param iHeader the header.
    */
    public CallHistoryMultiDetailAlertModel( final String iPrompt, final String iHeader )
    {
          super( iPrompt, iHeader );
    }
    /*
    * The Action to performed when a feature is invoked
    * @see cip.comp.SLComponentModel#featureInvoked(cip.app.Feature, int)
    */
    protected void featureInvoked(Feature iFeature, int iOrigin)
    {
       if (iFeature.getData().equals(Features.CANCEL))
       {
            removeMe();
            
       }
          
       else if (iFeature.getData().equals(Features.DELETE))
        {
            deleteCallRecord();
            removeMe();

        }
         
        
    }
   
    public void performExitAction()
      {
           removeMe();
      }
       /**
        * The left slot is left empty, Cancel is set to mode 0, and Delete fills the third slot.
        */
       protected Feature[] getFeatures()
      {
        Feature  menuFeatures[] = new Feature[3];
        menuFeatures[0]       = null;
        menuFeatures[1] = Features.createApplicationFeature(Features.CANCEL,
                         1016);
        menuFeatures[1].setMode(0);
        menuFeatures[2]=Features.createApplicationFeature(Features.DELETE,
                         1016);
        return menuFeatures;
      }

    }
}
