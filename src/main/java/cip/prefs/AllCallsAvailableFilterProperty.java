/*
 * Persisted set of user line-filter indexes, capped at 20 entries, plus the highest index seen so
 * far, which supplies the number for the next new filter. Adding or removing an index marks the
 * property changed, and the caller commits it. readAttributes and writeAttributes share one binary
 * layout: an int count followed by that many longs. Removing an index never lowers the tracked
 * maximum, so within a session a deleted number is not handed out again.
 */
package cip.prefs;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AllCallsAvailableFilterProperty extends Property {
   public static final int MAX_FILTER_COUNT = 20;
   private List availableFilterList = new ArrayList();
   private long theMaxFilterIndex = 0L;
   private static final int PROPERTY_VERSION = 1;

   /**
    * Returns false once 20 indexes are stored. No duplicate check is made, so an index already
    * present is appended again. The maximum only moves upward.
    */
   public boolean addFilterIndex(long filterIndex) {
      if (this.availableFilterList.size() >= 20) {
         return false;
      } else {
         this.availableFilterList.add(new Long(filterIndex));
         this.setPropertyChanged(true);
         if (filterIndex > this.theMaxFilterIndex) {
            this.theMaxFilterIndex = filterIndex;
         }

         return true;
      }
   }

   /**
    * Removes only the first matching entry. It returns false, with no change flag set, when the
    * list is empty or the index is absent.
    */
   public boolean removeFilterIndex(long filterIndex) {
      if (this.availableFilterList.size() > 0) {
         boolean found = false;
         int i;

         for(i = 0; i < this.availableFilterList.size(); ++i) {
            // The stored Long is unboxed, so the comparison is by value rather than by reference.
            if ((Long)this.availableFilterList.get(i) == filterIndex) {
               found = true;
               break;
            }
         }

         if (found) {
            this.availableFilterList.remove(i);
            this.setPropertyChanged(true);
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   public void readAttributes(DataInput stream) throws EOFException, IOException {
      // The list is cleared, but the maximum is not reset, so a larger maximum from before the
      // read is kept.
      this.availableFilterList.clear();
      int listSize = stream.readInt();

      for(int i = 0; i < listSize; ++i) {
         long index = stream.readLong();
         this.availableFilterList.add(new Long(index));
         if (index > this.theMaxFilterIndex) {
            this.theMaxFilterIndex = index;
         }
      }

   }

   public void writeAttributes(DataOutput stream) throws IOException {
      stream.writeInt(this.availableFilterList.size());

      for(int i = 0; i < this.availableFilterList.size(); ++i) {
         stream.writeLong((Long)this.availableFilterList.get(i));
      }

   }

   public int getClassVersion() {
      return 1;
   }

   public long getTheMaxFilterIndex() {
      return this.theMaxFilterIndex;
   }

   public long getNextFilterIndex() {
      // -100 signals that the list is full. Otherwise the result is max+1; for example, stored [1,
      // 3] gives 4, and after removing 3 it still gives 4.
      return this.isUptoLimit() ? -100L : this.theMaxFilterIndex + 1L;
   }

   public List getAvailableFilterList() {
      // Returns the backing list itself, so changes made through it do not set the
      // property-changed flag.
      return this.availableFilterList;
   }

   public boolean isUptoLimit() {
      return this.availableFilterList.size() >= 20;
   }

   public boolean hasTheFilter(long index) {
      for(int i = 0; i < this.availableFilterList.size(); ++i) {
         if (index == (Long)this.availableFilterList.get(i)) {
            return true;
         }
      }

      return false;
   }
}
