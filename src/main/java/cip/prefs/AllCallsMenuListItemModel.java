package cip.prefs;

import cip.comp.ListItemModel;
import cip.comp.QtProvider;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/** This class should maintain the list items properties for the all calls menu models  */
public class AllCallsMenuListItemModel extends ListItemModel implements Comparable, Observer
{

	protected static final int FIELD_NOTE = 8;

	protected String note = "";

	/**
	 * AllCallsMenuListItemModel constructor
	 *   @param iType item type
	 *   @param iLabel item label
	 *   @param iData item data
	 */
   public AllCallsMenuListItemModel(int iType, String iLabel, Object iData)
   {
	  // The filter index is passed to the base class as a decimal string and the filter label as
	  // the second label, so both must come from the same AllCallsMenuData that becomes the item
	  // data.
	  super(iType, "" + ((AllCallsMenuData)iData).getFilterIndex(), 0,
			  iLabel, ((AllCallsMenuData)iData).getFilterLabel(), null,  false,
              true, iData);

	  // A null note from the data leaves the field at the empty string, so getNote never returns
	  // null after construction.
	  if (((AllCallsMenuData)iData).getNote() != null)
		  note = ((AllCallsMenuData)iData).getNote();
   }
	
   /**
	* Gets the list item filter label
	* @return the filter label
	*/
   public String getValue() {
	  AllCallsMenuData menuData = (AllCallsMenuData)getData();
	  return menuData.getFilterLabel();
   }
	   

   /**
	* sets the item label
	* @param iValue  value to be set as the list item label.
	*/
   public void setValue(String iValue) {
	  AllCallsMenuData menuData = (AllCallsMenuData) getData();
	  menuData.setFilterLabel(iValue);
	  setData(menuData);
	  this.setLabel(iValue);
   }

   /**
	* Compares this list item with another by filter index.
	* @param  o list item object
	* @return -1, 0 or 1 as this filter index is lower, equal or higher
	*/
   public int compareTo(Object o)
   {
	  int index = 0;
	  if(this == o) {
		 return 0;
	  } 
	  // Both items must hold AllCallsMenuData, or the casts throw; comparing with an object of
	  // another class throws ClassCastException.
	  long otherSortedIndex = ((AllCallsMenuData)(((AllCallsMenuListItemModel)o).getData())).getFilterIndex();
	  long  sortedIndex = ((AllCallsMenuData)(this.getData())).getFilterIndex();
	  // Explicit comparison instead of subtraction avoids long overflow and int truncation, for
	  // example 5 against 9 yields -1.
	  index = ( sortedIndex <  otherSortedIndex ? -1 :
				sortedIndex == otherSortedIndex ? 0 : 1);
	  return index;
   }
   
   /** Observer callback; does nothing */
   public void update(Observable o, Object arg)
   {
   }
   
   /** 
	* Returns empty string
	* @return empty string
	*/
   public String getDisplayValue() {
	  return "";
   }

   /**
	* Gets the list item note
	* @return the item note
	*/
   public String getNote()
   {
	  return note;
   }

   /**
	* Sets the list item note
	* @param note the note to set
	*/
   public void setNote(String note)
   {
	  this.note = note;
	  // Setting this bit is what makes getChangedAttrsInJson include the note; assigning the field
	  // directly would leave the change unreported.
	  changeMask |= FIELD_NOTE;
   }

   /** 
	* Converts the attributes to JSON object representation
	* @return  a list of attributes in JSON Object representation
	*/
   protected List getAllAttrsInJson()
   {
	  // The list from the base class is extended in place, so the note is appended after the
	  // inherited attributes.
	  List listJson = super.getAllAttrsInJson();
	  List list = listJson;
	  String attr = null;
	  
	  /* Convert the attributes to a JSON representation */
	  attr  = QtProvider.makeJsonAttribute("note", note);
	  list.add(attr);
	  
	  return list;
   }
   
   /** 
	* Converts the changed attributes to JSON object representation
	* @return  a list of attributes in JSON Object representation
	*/
   protected List getChangedAttrsInJson()
   {
	  List listJson = super.getChangedAttrsInJson();
	  
	  List list = listJson;
	  
	  String attr = null;
	  
	  /* Convert the changed attributes to a JSON representation */
	  if ((changeMask & FIELD_NOTE) != 0) {
		 attr  = QtProvider.makeJsonAttribute("note", note);
		 list.add(attr);
	  }
	  
	  return list;
   }
   
}
