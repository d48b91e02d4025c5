package cip.setg;

import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * The model for the menu of the 802.1x authentication details
 */
public class Auth802Model
   extends SLEditMenuModel
{
   final static String pageId = "802Auth";
   /**
    * Only this value of the EAP property lets the user toggle device authentication.
    */
   private final int EAP_AUTHENTICATION_USER_CONTROLLED= 0;

   private IntegerProperty eapAuthenticationControl = (IntegerProperty)getProperty("device.settings.config.vendorconfig.eapauthentication");

   // Create a property listener to listen for EAP
   // property changed events
   private IPropertyListener theEapPropertyListener = new IPropertyListener(){
      public void propertyAdded(Property property){}
      public void propertyRemoved(Property property){}
      // When the EAP control changes, the toggle's editability, its row and the feature set are
      // all refreshed.
      public void propertyChanged(Property property){
         if(property.equals(eapAuthenticationControl))
         {
            deviceAuth.setEnabled(isEditEnabled(deviceAuth));
            updateListItem(deviceAuth.getIndex());
            setDynamicFeatures(getFeatures());
         }
      }
   };

   private ListItemModel deviceAuth;

   /**
    * Create a new Auth802Model
    */
   public Auth802Model()
   {
      super(pageId);
   }

   /**
    * Initialize our list
    */
   protected void initialize()
   {
      // Add our listener for the EAP property
      eapAuthenticationControl.addListener(theEapPropertyListener);

      // Populate our list...
      List lList = new DoublyLinkedList();

      // Add list item for Device Auth's Enable toggle ie Auth ON/OFF
      deviceAuth = createListItem(ListItemType.TYPE_TOGGLE,"deviceAuth",0,PhraseTags.getPhraseText(PhraseTags.DEVICE_AUTHENTICATION),"","device.settings.devauth.mode", isEditable(), false);
      lList.add(deviceAuth);

      // Add list item for the transaction status menu
      ListItemModel item = createListItem(ListItemType.TYPE_MENU, "transStatus", 1,PhraseTags.getPhraseText(PhraseTags.TRANSACTION_STATUS),"", null, true, false);
      lList.add(item);

      // Tell the MenuModel what our list looks like.
      setList(lList);
      setDynamicFeatures(getFeatures());

   }

   /**
    * The listener must be removed before disposal, or the property would keep calling back into a
    * disposed model.
    */
   protected void dispose()
   {
      // Cleanup by removing our listener
      eapAuthenticationControl.removeListener(theEapPropertyListener);
      super.dispose();
   }

   /**
    * Determine if a list item should be enabled for editing
    */
   protected boolean isEditEnabled(ListItemModel item)
   {
      if(item == deviceAuth)
      {
         return isEditable();
      }

      return super.isEditEnabled(item);
   }

   private boolean isEditable()
   {
      return eapAuthenticationControl.getValue() == EAP_AUTHENTICATION_USER_CONTROLLED;
   }


   /**
    * Create a new child model
    */
   protected SLComponentModel createChildModel(ListItemModel item)
   {
      // not allowing any editable sub-menus here
      SLComponentModel lChild = null;
      // Only the transaction status item opens a child; all others return null.
      if(item.getId().equals("transStatus"))
      {
         lChild = new TransactionStatusModel();
         lChild.setView(new SLComponentView(lChild, new SLFullDisplay("")));
      }

      return lChild;
   }
}
