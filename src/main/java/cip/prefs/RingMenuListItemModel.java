/*
 * Menu list item for one line's ring setting. Its data is a RingMenuData whose line number picks
 * that line's ring from LineRingProperty, and RingListProperty supplies the display name shown as
 * the label value. Items sort by linePosition, which is a separate value from the data's line
 * number.
 */
package cip.prefs;

import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.props.Property;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;

public class RingMenuListItemModel extends ListItemModel implements Comparable
{
   public String fullyQualifiedDn = null;
   /**
    * Ordering key for compareTo; the constructor always overwrites the -1 default.
    */
   private int linePosition = -1;
   private LineRingProperty theLineRingProperty = null;
   RingListProperty ringListProp = null;

   //-------------------------------------------------------------------------
   // RingMenuListItemModel ctor
   //
   public RingMenuListItemModel(final String nameId, final int iconId, final String label,
                                final Object data, final String fullyQualifiedDn, final int linePosition)
   {
      super(ListItemType.TYPE_MENU, nameId, iconId, label, "", null, false, false, data);
      this.fullyQualifiedDn = fullyQualifiedDn;
      this.linePosition = linePosition;
      theLineRingProperty = (LineRingProperty)Property.getProperty(LineRingProperty.PROPERTY_NAME);
      ringListProp = (RingListProperty)Property.getProperty(RingListProperty.PROPERTY_NAME);
      // The label value is computed once here from the current ring assignment.
      setLabelValue(getValue());
   }

   public String getFullyQualifiedDn()
   {
      return fullyQualifiedDn;
   }

   public String getValue()
   {
      RingMenuData menuData = (RingMenuData)getData();
      // Two lookups: the line's ring entry from theLineRingProperty, then that entry's display
      // name from the ring list.
      return ringListProp.getValue(theLineRingProperty.get(menuData.getLineNumber())).getDisplayName();
   }
   
   //-------------------------------------------------------------------------
   // compareTo
   //
   public int compareTo(final Object obj)
   {
      int result;

      if (this == obj)
      {
         result =  0;
      }
      else
      {
         int lp2 = ((RingMenuListItemModel)obj).linePosition;
         if (linePosition < lp2)
         {
            result = -1;
         }
         else
         {
            // Example: positions 1 and 3 give -1, 3 and 1 give 1, and equal positions give 0.
            result = (linePosition == lp2) ? 0 : 1;
         }

      }
      return result;
   }
}
