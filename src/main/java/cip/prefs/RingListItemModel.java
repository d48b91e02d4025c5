/*
 * Toggle list item for a ring tone whose data must be a RingItemData, or the casts throw
 * ClassCastException. Items sort by label ignoring case, and two items are equal when they share
 * ringtone type and exact label; hashCode uses the same two fields.
 */
package cip.prefs;

import cip.comp.ListItemModel;
import cip.comp.ListItemType;

public final class RingListItemModel extends ListItemModel implements Comparable
{

   //-------------------------------------------------------------------------
   // RingListItemModel ctor
   //
   public RingListItemModel(final String nameId, final int iconId, final String label, final String tag, boolean dirty, final Object data)
   {
      super(ListItemType.TYPE_TOGGLE, nameId, iconId, label, tag, null, dirty, false, data);
   }

   public String getValue()
   {
      RingItemData dd = (RingItemData)getData();
      return dd.getDisplayValue();
   }

   //-------------------------------------------------------------------------
   // compareTo
   //
   public int compareTo(final Object obj)
   {
      if (this == obj)
      {
         return 0;
      }
      // Case-insensitive, so "Chirp" and "chirp" compare as 0 while equals, which compares labels
      // exactly, reports them unequal.
      return getLabel().compareToIgnoreCase(((RingListItemModel)obj).getLabel());
   }

   //-------------------------------------------------------------------------
   // equals
   //
   public boolean equals(final Object obj) {
      if (this == obj) {
         return true;
       }
      if (! (obj instanceof RingListItemModel)) {
         return false;
       }

      RingItemData dd1 = (RingItemData)getData();
      RingItemData dd2 = (RingItemData)((RingListItemModel)obj).getData();
      return ((dd1.getRingtoneType() == dd2.getRingtoneType()) && (getLabel().equals(((RingListItemModel)obj).getLabel())));
   }

   //-------------------------------------------------------------------------
   // hashCode
   //
   public int hashCode()
   {
      int result = 1;
      RingItemData dd = (RingItemData)getData();
      result = 37*result + dd.getRingtoneType();
      // Example: type 1 gives 37 * (37 + 1) = 1406 plus the label hash, built from the same fields
      // equals checks.
      result = 37*result + getLabel().hashCode();
      return result;
   }
}
