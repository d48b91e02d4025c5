/*
 * Integer property that takes Bluetooth phonebook-access records pushed one at a time and files
 * them into the phone's call history and contact lists. add turns each call-log record into a call
 * history item, parses its timestamp and hands it to the missed, placed or received history.
 * addCact merges contact records that share an index into one contact before storing it. Both look
 * up their target properties lazily and act only while the device.accessories.bt.hfuconnected flag
 * is true or Bluetooth debug mode is on. The class also keeps a table of items keyed by device ID,
 * which setValue reconciles before storing its integer, and it serializes as a single int.
 */
package cip.accessories;

import cip.callagent.CallControlState;
import cip.callhist.PBAPCallHistoryProperty;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BtPBAPListProperty extends IntegerProperty {
  public static final String PROPERTY_NAME_PBAP = "device.settings.accessories.pbaplist";
  public static final String PROPERTY_NAME_INCOMING = "device.settings.accessories.ichlist";
  public static final String PROPERTY_NAME_OUTCOMING = "device.settings.accessories.ochlist";
  public static final String PRPERTY_NAME_MISSED = "device.settings.accessories.mchlist";
  public static final String PRPERTY_NAME_REFRESH = "device.settings.accessories.pbaprefresh";
  public static final String PRPERTY_NAME_SYNCCOMPLETE = "device.settings.accessories.pbapsynccomplete";
  
  /**
   * Items keyed by Integer device ID; getDeviceIDs and processUpdate lock on this table while they
   * read or change it.
   */
  private Hashtable accessories = new Hashtable();
  /**
   * Pending replacement table; processUpdate compares it with accessories and then sets it back to
   * null.
   */
  private Hashtable updatedAccessories = null;
   
  protected int[] to_remove = new int[0];
  protected int[] to_disconnect = new int[0];
  protected int[] to_connect = new int[0];
  protected int[] to_delete = new int[0];
  protected boolean delete_last_connected = false;
  
  PBAPCallHistoryProperty  PBAPmissedHistory = null;
  PBAPCallHistoryProperty  PBAPplacedHistory = null;
  PBAPCallHistoryProperty  PBAPreceivedHistory = null;
  BtContactProperty PBAPContact = null;
  
  BooleanProperty hfuconnected = null;
  /**
   * Static, so every instance shares it: the settings model sets it to 1 when PBAP is turned off
   * and checks for 1 before starting a connection on save.
   */
  public static int  PBAPSyncing = 1;
  
  int LastIndex = -1;
  BtContactProperty.PBAPContactItem tempItem;
  /**
   * Counts the call-log records processed by add; it drives the batched change notification.
   */
  private int callHistoryCount = 0;
  
  static void trace(String msg)
  {
      System.out.println("AccessoryListProperty: " +  msg);
  }
  
  /**
   * Copies each item through getCopy and skips IDs whose lookup returns null, yet sets the integer
   * to the full ID count. It calls super.setValue directly, so processUpdate does not run on the
   * copy.
   */
  private BtPBAPListProperty(BtPBAPListProperty list) {
    int[] ids = list.getDeviceIDs();
    for (int i = 0; i < ids.length; i++) {
      BTPBAPItem acc = list.getDevice(ids[i]);
      if (acc == null) {
        continue;
      }
      accessories.put(new Integer(ids[i]), acc.getCopy());
    }
    super.setValue(ids.length);
  }

  public BTPBAPItem getDevice(int deviceID) {
    Integer deviceIDVal = new Integer(deviceID);
    if (accessories.containsKey(deviceIDVal)) {
      return (BTPBAPItem) accessories.get(deviceIDVal);
    }
    return null;
  }

  /**
   * Takes a snapshot of the keys under the table lock, so callers can iterate without holding it;
   * an empty table gives an empty array.
   */
  protected int[] getDeviceIDs() {
    int[] ids = null;
      // Always return a new array.
      synchronized (accessories) {
        Set set = accessories.keySet();
        Iterator iter = set.iterator();
        ids = new int[set.size()];
        int idx = 0;
        while (iter.hasNext()) {
          ids[idx++] = ((Integer) iter.next()).intValue();
        }
      }
    return ids;
  }
  
  /** Creates a new BtPBAPListProperty */
  public BtPBAPListProperty() {
    // Goes through the overriding setValue, so processUpdate runs here on the still empty table.
    setValue(0);
  }
  /**
   * Collects the values in key-iteration order; a value that is not an AccessoryDevice makes the
   * cast throw.
   */
  private List getList( Hashtable mytable ) {
    List mylist = new ArrayList();
    Set keymap = mytable.keySet();
    for( Iterator I = keymap.iterator(); I.hasNext(); ) {
      Object entry = I.next();
      AccessoryDevice device = (AccessoryDevice)mytable.get( entry );
      mylist.add( device );
    }
    return mylist;
  }
  
  /**
   * Rebuilds the table keyed by each device's ID, so two devices with the same ID leave only the
   * later one. Listeners are notified once, after the rebuild.
   */
  private void commmitUpdatedList( List mylist ) {
    accessories.clear();
    for( int i = 0; i < mylist.size(); i++ ) {
      AccessoryDevice device = (AccessoryDevice) mylist.get( i );
      accessories.put( new Integer( device.getDeviceID() ), device );
    }
    setPropertyChanged();
  }
    
  /**
   * With no pending table the current one is emptied; with a different size the pending values
   * replace it; with equal sizes both value lists are sorted and compared element by element with
   * equals, and replaced only on a difference, so an unchanged list fires no notification. Sorting
   * needs elements that are mutually Comparable.
   */
  private void processUpdate() {
     synchronized( accessories ) {
        if ( updatedAccessories == null ) {
          if( accessories.keySet().size() > 0 ) accessories.clear();
          trace( "**********************got empty accessories list." );
          return;
        } else if( (accessories.keySet().size() != updatedAccessories.keySet().size()) ){
          trace ("Existing: "+ accessories.keySet().size() + 
          " new: "+ updatedAccessories.keySet().size() + " Updating the hashtable." );
          commmitUpdatedList( getList( updatedAccessories ) );  
        } else {
          List mylist1 = getList( accessories );
          List mylist2 = getList( updatedAccessories );
          Collections.sort( mylist1 );
          Collections.sort( mylist2 );
          if( !mylist1.equals( mylist2 ) ) {
            trace( "The lists aren't equal... Something has changed. Updating... " );
            commmitUpdatedList( mylist2 );
          }
        }
        // Dropping the pending table sends the next call into the null branch unless a new table
        // is set first.
        updatedAccessories.clear();  
        updatedAccessories = null;
    }
  }
    public  boolean add(BTPBAPItem value) 
    {
      // Type 0 records are accepted and dropped before any property lookup.
      if(value.getItemType()==0 )
      {
        return true;
      }
      // Cached only once found; while the property is absent, the lookup repeats on every call and
      // the record is ignored below.
      if(hfuconnected==null)
      {
        if(SystemManager.getPropertyManager().propertyExists("device.accessories.bt.hfuconnected"))
          hfuconnected = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected");
      }
      if(PBAPmissedHistory ==  null)
      {
       PBAPmissedHistory  = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.missed");
      }
      if(PBAPplacedHistory ==  null)
      {
       PBAPplacedHistory  = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.placed");
      }
      if(PBAPreceivedHistory ==  null)
      {
       PBAPreceivedHistory  = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.received");
      }
      
      // Records arriving while the flag is false and debug mode is off are dropped but still
      // reported as accepted.
      if(hfuconnected!=null && (hfuconnected.getValue()==true || Bluetooth.bDebugMode == true))
      {
        // an empty timestamp marks the end of the call history transfer
        if(value.getTimeStamp().equals(""))
        {
          // End of transfer: fire change notifications for the outgoing list and all three
          // histories so views update once the whole log is in.
          if(SystemManager.getPropertyManager().propertyExists(PROPERTY_NAME_OUTCOMING))
          {
            SystemManager.getPropertyManager().getProperty(PROPERTY_NAME_OUTCOMING).setPropertyChanged();
          }
          
          PBAPmissedHistory.setPropertyChanged(true);
          PBAPplacedHistory.setPropertyChanged(true);
          PBAPreceivedHistory.setPropertyChanged();
          return true;
        }
        
        PBAPCallHistoryProperty.PBAPCallHistoryItem phone_item = new PBAPCallHistoryProperty.PBAPCallHistoryItem(2,
          value.getCalledPartyName(),
          value.getCalledPartyNumber(),  
          value.getCalledPartyUri(),
          value.getCallingPartyName(), 
          value.getCallingPartyNumber(),
          value.getCallingPartyUri(),                  
          value.getAlternateCallingPartyNumber(),
          new Integer(-1),
          CallControlState.INACTIVE,
          value.getDN() , 
          value.getLineLabel() , 
          value.getCallType(), 
          value.getHuntPilotName(),
          value.getHuntPilotNumber(),
          value.getHuntPilotUri());
        
        Calendar lRaisedTime  = Calendar.getInstance();
        // Characters 0-3 are the year, 4-5 the month (minus one, as Calendar months start at 0),
        // 6-7 the day, and 9-10, 11-12 and 13-14 the hour, minute and second; character 8 is
        // skipped. A string shorter than 15 characters throws StringIndexOutOfBoundsException and
        // non-digits throw NumberFormatException, neither caught here.
        String time = value.getTimeStamp();
  
        // timestamp layout: yyyyMMdd?HHmmss
        lRaisedTime.set(Integer.parseInt(time.substring(0,4))
                       ,Integer.parseInt(time.substring(4,6))-1
                       ,Integer.parseInt(time.substring(6,8))
                       ,Integer.parseInt(time.substring(9,11))
                       ,Integer.parseInt(time.substring(11,13))
                       ,Integer.parseInt(time.substring(13,15)));

        phone_item.setTimestamp(lRaisedTime.getTimeInMillis());
      
        // Only these three types assign a history here; the null check below also covers a history
        // lookup that returned null.
        if (value.getItemType()==BTPBAPItem.PBAP_INCOMING_CALL ) 
        {
          phone_item.callHistory = PBAPreceivedHistory;
        }
        else if(value.getItemType()==BTPBAPItem.PBAP_MISSED_CALL)
        {
          phone_item.callHistory = PBAPmissedHistory ;
        }
        else if(value.getItemType()==BTPBAPItem.PBAP_OUTGOING_CALL)
        {
          phone_item.callHistory = PBAPplacedHistory ;
        }
     
        if(phone_item.callHistory != null)
          phone_item.callHistory.addCall(phone_item);
      
        // Post-increment means the first record (count 0) and then every 150th after it (the
        // 151st, 301st and so on) trigger a refresh, batching notifications during a long
        // transfer.
        if((callHistoryCount++ % 150) == 0)
        {
          PBAPmissedHistory.setPropertyChanged(true);
          PBAPplacedHistory.setPropertyChanged(true);
          PBAPreceivedHistory.setPropertyChanged();
        }
      }    
      return true;
    }
    
    /**
     * Fields of one contact arrive as separate records: records with the same index are merged
     * into tempItem, and a change of index commits a copy of the finished contact before a new one
     * starts. Returns true on every path.
     */
    public  boolean addCact(BTContactItem value) 
    {
      
      if(PBAPContact ==  null)
      {
        PBAPContact = BtContactProperty.getBtContactProperty();
      }
      
      if(tempItem == null)
      {
        tempItem = new BtContactProperty.PBAPContactItem();
      }
      
      if(hfuconnected==null)
      {
        if(SystemManager.getPropertyManager().propertyExists("device.accessories.bt.hfuconnected"))
          hfuconnected = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected");
      }
        
      if(hfuconnected!=null && (hfuconnected.getValue()==true || Bluetooth.bDebugMode == true))
      {
      
        if(value.getIndex()==0) // index 0 marks the end of the contact sync
        {
          if(tempItem.index !=-1) //if we don't have any data just notify sync complete
          { // if we have data then add to list.
            PBAPContact.add(new BtContactProperty.PBAPContactItem(tempItem)); 
          }
          // Resetting the index and replacing the item leaves nothing pending for the next sync.
          tempItem.index =-1;
          tempItem = new BtContactProperty.PBAPContactItem();
          // Listeners of the sync-complete property learn that the transfer ended, whether or not
          // a final contact was stored.
          if(SystemManager.getPropertyManager().propertyExists(PRPERTY_NAME_SYNCCOMPLETE))
          {
              SystemManager.getPropertyManager().getProperty(PRPERTY_NAME_SYNCCOMPLETE).setPropertyChanged();


          }
            
        }
        else if(value.getType()==0) // items of type 0 are ignored
        {
          return true;
        }
        
        else 
        { 
          // An index of -1 means no contact is pending, so the first record of a sync is merged
          // into the current item instead of committing it.
          if(value.getIndex()!=tempItem.index && tempItem.index!=-1)
          {// a new index starts: store the collected contact and begin the next one
              PBAPContact.add(new BtContactProperty.PBAPContactItem(tempItem)); 
              tempItem = new BtContactProperty.PBAPContactItem(); 
              tempItem.Merge(value.getIndex(),value.getName(),value.getCompany(), value.getTitle(),value.getType(),value.getValue());
          }
          else
          {
             tempItem.Merge(value.getIndex(),value.getName(),value.getCompany(), value.getTitle(),value.getType(),value.getValue());
          }
        }
      }
        
      return true;
    }
  
  /**
   * Reconciles the item table before storing the new integer.
   */
  public  boolean  setValue(int value) {
    processUpdate();
    super.setValue(value);
    
    return true;
  }
  
  public boolean isEqual(BtPBAPListProperty anotherProperty) {
    return true;
  }
  
  public BtPBAPListProperty getCopy() {
    return new BtPBAPListProperty(this);
  }
  
  /**
   * Goes through setValue, so reading also reconciles the table.
   */
  public void readAttributes(DataInput in) throws EOFException, IOException {
    setValue(in.readInt());
    
  }
  
  /**
   * Writes the number of items in the table rather than the stored integer, so reading it back
   * sets the value to that count.
   */
  public void writeAttributes(DataOutput out) throws IOException {
  // This writes the count as a full int, matching readAttributes.
  out.writeInt(accessories.keySet().size());
  }
}
