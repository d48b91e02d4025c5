package cip.vpn;

import cip.props.Property;
import cip.xml.XmlVersionString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Property holding records of past VPN connections. With a maximum size
 * the records are kept in a circular array, otherwise in a growing array.
 */
public class VpnPastConnectionsProperty extends Property {

   /**
    * This is the value store.
    */
   VpnTunInfoObject[] value;

   /**
    * first is the slot of the oldest record and last is the slot the next record is written to;
    * both stay in 0..maxSize-1 and are used only when maxSize > 0.
    */
   private int first, last;        // these are indexes into the circular array

   private int numElems;           // the number of valid elements in the array

   /**
    * Zero means no cap, so the growing-array branches are taken everywhere; only the int
    * constructor and readAttributes set it positive.
    */
   private int maxSize;            // max number of elements we can hold

   /**
    * Becomes true the first time last wraps back to 0 and never returns to false except when
    * setValue(VpnTunInfoObject[]) clears the store.
    */
   private boolean isFilled = false; // is it full yet?

   private static XmlVersionString version = new XmlVersionString();

   public static final int CLASS_VERSION = 1;

   public static final int UNKNOWN_TIME = -1;

   /**
    * Constructor
    * @param maxSize maximum number of entries in circular queue
    * @throws IllegalArgumentException if maxSize < 1
    */ 
   public VpnPastConnectionsProperty(int maxSize) throws IllegalArgumentException {
      if (maxSize < 1) {
         throw new IllegalArgumentException("The maxSize argument (" + maxSize + ") is not a positive integer.");
      }
      // Starting with first == last and no elements makes the first addValue land in slot 0.
      first = last = numElems = 0;
      this.maxSize = maxSize;
      this.value = new VpnTunInfoObject[maxSize];
      isFilled = false;
   }

   /**
    * Construct and set its value.
    * @param value (can be null).
    */
   public VpnPastConnectionsProperty(VpnTunInfoObject[] value) {
      // With this constructor maxSize stays 0, so the passed array is used directly as a growing
      // store.
      this.value = (value != null) ? value : new VpnTunInfoObject[0];
      this.numElems = (value != null) ? value.length : 0;
   }

   /**
    * Initialize to an empty, growing store.
    */
   public VpnPastConnectionsProperty() {
      // One spare slot so the first addValue needs no reallocation; maxSize stays 0, so the store
      // grows without limit.
      this.value = new VpnTunInfoObject[1];
      this.numElems = 0;
   }
  
   /**
    * Sets the value of the property.
    * @param what new value.
    */
   public void setValue(VpnTunInfoObject[]what) {
      // A capped store is rebuilt through addValue so that first, last, numElems and isFilled stay
      // consistent with the new contents.
      if (maxSize > 0) {
         if (what != null) {
            // throw exception if they try to set more elements than is allowed
            if (what.length > maxSize) {
               throw new ArrayIndexOutOfBoundsException(maxSize);
            }

            // clear out all elements first
            isFilled = false;
            first = last = numElems = 0;
            // A fresh array of the full capacity is used even when fewer records are given,
            // because addValue indexes up to maxSize-1.
            value = new VpnTunInfoObject[maxSize];

            // add one element at a time
            for (int i=0; i < what.length; i++) {
               // Each addValue also marks the property changed, so no separate setPropertyChanged
               // call is made in this branch.
               addValue(what[i]);
            }
         } else {
            isFilled = false;
            first = last = numElems = 0;
            value = new VpnTunInfoObject[maxSize];
         }
      } else {
         // In the uncapped branch the array is taken as is, and numElems is its full length,
         // including any null entries.
         this.value = (what != null) ? what : new VpnTunInfoObject[0];
         setPropertyChanged();
         numElems = (what != null) ? what.length : 0;
      }
   }

   public String xmlToString() {
      StringBuffer temp = new StringBuffer();

      // save the version information about the xml
      temp.append(version.xmlToString());

      // write the state of the device
      temp.append("<DeviceLog>");

      // getValue() returns the records oldest first, so the XML lists them in insertion order even
      // after the circular array has wrapped.
      VpnTunInfoObject[] value = getValue();
      for (int i=0; i<numElems; i++) {
         temp.append("<status>"+value[i]+"</status>");
      }

      // close the log element
      temp.append("</DeviceLog>");

      return temp.toString();
   }

   /**
    * Sets the value at an index position of the array of values.
    * @param index the position of the value to be set.
    * @param what the value to set at the specified index position.
    * @throws IndexOutOfBoundsException if maxSize > 0 and index > maxSize. 
    */
   public void setValue (int index, VpnTunInfoObject what)  {
      if (maxSize > 0) {
         if (index > maxSize) {
            throw new ArrayIndexOutOfBoundsException(index + " > " + maxSize);
         } else {
            // The index is logical, counted from the oldest record; for example, with maxSize 3
            // and first 1, index 2 maps to slot (1+2)%3 = 0.
            value[(first+index)%maxSize] = what;
            setPropertyChanged();
         }
      } else {
         value[index] = what;
         setPropertyChanged();
      }
   }

   /**
    * Appends a VpnTunInfoObject value onto value array since values are capped, it may drop 
    * older values to make room for new ones.
    * @param what VpnTunInfoObject value to set.
    */
   public void addValue(VpnTunInfoObject what) {
      // if we have a max size, use an array
      if (maxSize > 0) {
         // new values go at last position first
         value[last] = what;

         // reset the last index if it exceeds the bounds
         if (++last == maxSize) {
            last = 0;
            isFilled = true;
         }

         // increase the count of elements if possible
         if (numElems < maxSize) {
            numElems++;
         } else if (++first == maxSize){
            first = 0;
         }

         // otherwise use an automatically re-sizing array
      } else {
         // Capacity is checked against numElems+1 because numElems is also the next free index.
         ensureCapacity(numElems+1); 
         value[numElems++] = what;
      }
      setPropertyChanged();
   }

   /**
    * Adds an object to the store and then forces it to commit. 
    * @param vpnTunInfoObject       adds an object to the persistent store and commits it.
    */
   public void persistValue(VpnTunInfoObject vpnTunInfoObject) {

      addValue(vpnTunInfoObject);
      // commit runs after addValue so the new record is included in what is saved.
      commit();
   }

   /**
    * Assures 'value' has enough room for 'capacity' elements.
    */
   private void ensureCapacity(int capacity) {
      int oldCapacity = value.length;
      if (capacity > oldCapacity) {
         VpnTunInfoObject[] oldValue = value;
         // The array grows by one slot at a time, so a run of appends copies the whole array on
         // each one.
         int newCapacity = oldCapacity + 1;

         if (newCapacity < capacity) {
            newCapacity = capacity;
         }
         value = new VpnTunInfoObject[newCapacity];
         // Only the numElems valid entries are copied; any slots beyond them in the new array
         // start out null.
         System.arraycopy(oldValue, 0, value, 0, numElems);
      } 
   }
  
   /**
    * Returns the value of the property.
    * @return value.
    */
   public VpnTunInfoObject[] getValue()  {
      if (maxSize > 0) {
         // Returns a copy in logical order, oldest first, for a capped store. For an uncapped
         // store it returns the internal array itself, so changes made by the caller affect the
         // store.
         VpnTunInfoObject[] elems = new VpnTunInfoObject[(isFilled) ? value.length : numElems];
         for (int i=0; i<numElems; i++) {
            elems[i] = getValue(i);
         }
         return elems;
      } else {
         return value;
      }
   }
  
   /**
    * Returns the value at an index position in the array of values.
    * @param index the position of the value to get.
    * @return The value at the specified index position.
    * @throws IndexOutOfBoundsException - if maxSize is 0 and index is outside the array
    */
   public VpnTunInfoObject getValue (int index) {
      if (maxSize > 0) {
         // Out-of-range indexes on a capped store give null rather than an exception, so callers
         // walking the store must stop at getNumElements().
         if (index < 0 || index >= numElems) {
            // don't throw exception, but return null instead
            return null;
         } else {
            return value[(first+index)%maxSize];
         }
      } else {
         // An uncapped store does no bounds check here, so an index beyond the array length throws
         // ArrayIndexOutOfBoundsException.
         return value[index];
      }
   }

   public int getNumElements() {
      return this.numElems;
   }

   public void readAttributes(DataInput in) throws IOException {
            
      // read the number of entries in the array
      int size = in.readInt();
         
      // read in the number of elements for the array
      VpnTunInfoObject[] temp = new VpnTunInfoObject[size];
      for (int i=0; i<size; i++) {

         // read date/time value of the VPN connection
         Long connectionDateTime = new Long(in.readLong());

         if (connectionDateTime != null) {
            VpnTunInfoObject element = new VpnTunInfoObject();
            element.setConnectionDate(connectionDateTime);

            // read duration of the VPN connection
            element.setConnectionDuration(in.readUTF());

            // read reason the VPN connection failed.
            element.setFailureReason(in.readUTF());

            // read date and time the VPN connection failed.
            element.setTimeOfFailure(in.readUTF());

            // read boolean value for needsTimeUpdate property.
            element.setNeedsTimeUpdate(in.readBoolean());

            // if the connection date time is remaining unknown, set
            // the value to unknown and reset the time update boolean.
            if (element.getNeedsTimeUpdate()) {
               element.setConnectionDate(UNKNOWN_TIME);
               element.setNeedsTimeUpdate(false);
            } 
            
            // set the value for that array element
            temp[i] = element;
         } else {
            value[i] = null;
         }
      } 

      // read the maxSize of the property
      this.maxSize = in.readInt();

      // set the value of the property to that previously stored
      setValue(temp);

   }

   public void writeAttributes(DataOutput out) throws IOException {

      VpnTunInfoObject[] value = this.value;
      // The count written first tells readAttributes how many records follow, so it must equal the
      // number of records written below: null entries have no record form and are not counted.
      int numElements = isFilled ? this.value.length : this.numElems;
      int numRecords = 0;
      for (int i=0; i<numElements; i++) {
         if (getValue(i) != null) {
            numRecords++;
         }
      }

      // write the number of non-null entries in use in the array
      out.writeInt(numRecords);

      // write connection date and time to property file
      for (int i=0; i<numElements; i++) {
         VpnTunInfoObject element = getValue(i);
         // a null entry is skipped, as it was not counted above
         if (element == null) {
            continue;
         }
         
         // write the connection date.
         out.writeLong(element.getConnectionDate());
         // write duration of the VPN connection
         out.writeUTF(element.getConnectionDuration());
         // write reason the VPN connection failed.
         out.writeUTF(element.getFailureReason());
         // write date and time the VPN connection failed.
         out.writeUTF(element.getTimeOfFailure());
         // write whether the connection date still needs a time update
         out.writeBoolean(element.getNeedsTimeUpdate());

      }
         
      // write the size of the store on disk
      out.writeInt(maxSize);

   }

   /**
    * returns the current version of this class
    */
   public int getClassVersion() {
      // Identifies the layout handled by readAttributes and writeAttributes.
      return CLASS_VERSION;
   }
}
