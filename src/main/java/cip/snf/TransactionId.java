package cip.snf;

import cip.callagent.CallHistoryProperty;
import cip.cfg.DeviceLines;
import cip.logger.Level;

/**
 * Class defines unique transaction ids.
 */
public final class TransactionId {


   /**
    * Speed dials occupy line indices from the start index up to the maximum line count inclusive,
    * hence the +1.
    */
   private static int MAX_SPEEDDIALS =
         DeviceLines.getMaxLineCount() - DeviceLines.getSpeedDialStartLineIndex()
         + 1;

   private static int MAX_MULTILEG_CALLS = 2;
   private static int MAX_LINES = 1000;

   /**
    * One slot per speed dial, three per call history entry, one per multileg call, plus one spare.
    */
   private static int IDS_LENGTH = (MAX_SPEEDDIALS+CallHistoryProperty
         .MAX_NUMBER_CALLS*3+MAX_MULTILEG_CALLS+1);

   /**
    * Ids start above the line range so a transaction id never equals a line index below MIN_IDS.
    */
   private static int MIN_IDS = MAX_LINES+1;
   /**
    * Exclusive upper bound: valid ids are MIN_IDS through MAX_IDS-1, mapping to
    * ids[0..IDS_LENGTH-1].
    */
   private static int MAX_IDS = MIN_IDS+IDS_LENGTH;

   /**
    * Slot i is true while id MIN_IDS+i is handed out; all access is synchronized on the class
    * object.
    */
   private static boolean ids[] = new boolean[IDS_LENGTH];

   /**
    * Next id to try; allocation round-robins from here so a just-freed id is not reused at once.
    */
   private static int currentId = MIN_IDS;

   private int id;

   /**
    * Creates an instance of <code>TransactionId</code> class.
    * 
    * @param id value providing unique id.
    */
   public TransactionId(int id) {
      // Wraps an id that is already allocated; it does not reserve a slot, so an unused or
      // out-of-range id is rejected.
      synchronized (class$("cip.snf.TransactionId")) {
         if (id<MAX_IDS && id>=MIN_IDS && ids[id-MIN_IDS]) {
            this.id = id;
         } else {
            throw new IllegalArgumentException("Must already be a used transaction id");
         }

      }
   }

   /**
    * Creates an empty instance of <code>TransactionId</code> class.
    * 
    */
   private TransactionId() {
      // Scans at most one full cycle starting at currentId, wrapping from MAX_IDS back to MIN_IDS.
      synchronized (class$("cip.snf.TransactionId")) {
         boolean[] localIds = ids;
         int index = currentId;
         boolean found = false;
         while (found==false) {
            if (ids[index-MIN_IDS] == false) {
               if (TraceDefaults.checkLevel(Level.DEBUG)) {
                  TraceDefaults.traceInterface.debug(this.getClass().getName()
                        ,"?","New transaction id "+index+" actually:("
                        +(index-MIN_IDS)+")");
               }
               found = true;
               id = index;
               localIds[index-MIN_IDS] = true;
               // Advance past the issued id, wrapping so the next scan starts inside the range.
               currentId = index + 1;
               if (currentId == MAX_IDS)  {
                  currentId = MIN_IDS;
               }
               return;
            } else {
               index++;
               if (index == MAX_IDS) {
                  index = MIN_IDS;
               }
               // Back at the starting point means every slot is taken.
               if (index == currentId) {
                  break;
               }
            }
         }
         if (found == false) {
            throw new RuntimeException("No transaction ids available");
         }
      }
   }

   /**
    * Returns id of a transaction.
    *
    * @return id of a transaction.
    */
   public int getId() {
      return id;
   }


   /**
    * Creates an empty instance of <code>TransactionId</code> class, by
    * using a static method
    * 
    * @return Transaction id
    */
   public static TransactionId get() {
      return new TransactionId();
   }


   /**
    * Removes a transaction.
    * 
    * @param trans Transaction
    */
   static void remove(TransactionId trans) {

      // Reads trans.getId() before the null check below, so a null argument fails here when DEBUG
      // tracing is on.
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
         TraceDefaults.traceInterface.debug("TransactionId"
               ,"?","Remove transaction id "+trans.getId()
               +" factually:("+(trans.getId()-MIN_IDS)+")");
      }
      synchronized (class$("cip.snf.TransactionId")) {
         // Out-of-range ids are ignored; freeing an id that is already free has no effect.
         if (trans!=null && trans.id<MAX_IDS && trans.id>=MIN_IDS) {
            ids[trans.id-MIN_IDS] = false;
         }
      }
   }

   /**
    * Clearing the transaction table.
    */
   static void clear() {
      // Frees every slot without touching currentId, so objects still holding ids keep them but
      // those ids may be issued again.
      synchronized (class$("cip.snf.TransactionId")) {
         for (int i=0; i<IDS_LENGTH; i++) {
            ids[i] = false;
         }
      }
   }

   /**
    * Checking if objects are identical.
    *
    * @param o Object for checking.
    * @return Returns <code>boolean</code> value - false for null or another
    * class, otherwise whether both ids are equal.
    */
   public boolean equals(Object o) {
      // Exact class match, so equality is by id value only among TransactionId instances.
      if (o == null || !o.getClass().equals(class$("cip.snf.TransactionId"))) {
         return false;
      }
      else {
         return ((TransactionId)o).getId() == getId();
      }
   }

   /**
    * Returns the hash code for an object.
    *
    * @return Returns <code>int</code> value - the transaction id.
    */
   public int hashCode() {
      return id;
   }

   /**
    * Removes a transaction.
    * 
    */
   public void dispose() {
      // After this the id may be given to another TransactionId, which will then compare equal to
      // this one.
      TransactionId.remove(this);
   }

   /**
    * Returns <code>TransactionId</code> class for a method variable.
    * 
    * @param s
    *            Specified initialization variable
    * 
    * @return <code>TransactionId</code> class for a method variable
    */
   static Class class$(String s) {
      try {
         return Class.forName(s);
      } catch (ClassNotFoundException classnotfoundexception) {
         // Converts the checked exception into an error, as the class lookup is expected to always
         // succeed.
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
      }
   }
}
