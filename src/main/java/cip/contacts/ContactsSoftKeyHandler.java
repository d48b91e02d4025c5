/*
 * Maps softkey feature data from the contacts window to actions. Backspace edits the input, and
 * exit or back closes the window. Add favorite sends a key to the page straight away. Remove
 * favorite first opens a ContactsRemoveModel child that asks for confirmation and sends the remove
 * key itself. A false result lets the window model defer the feature to its ancestors.
 */
package cip.contacts;

import cip.accessories.TraceDefaults;
import cip.comp.QtProvider;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLSoftKeyProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;

/**
 * The softkey handler for the 'Contacts Search' application.
 */
public class ContactsSoftKeyHandler
                extends SLSoftKeyProxy
{
    /**
     * Same key name the navigator handler sends for select.
     */
    public static final String INITIATE_CALL = "SELECT";

    public static final String INITIATE_ADD_FAVORITE = "ADD_FAVORITE";

    /**
     * Handed to the confirmation alert, which sends it only when delete is chosen.
     */
    public static final String INITIATE_REMOVE_FAVORITE = "REMOVE_FAVORITE";

    private SLComponentModel parentModel;


    /**
     * The constructor for the parent model.
     * 
     * @param aModel The parent model which is the argument for the constructor should be instance of
     *            the model that is using the softkey handler.
     */
    public ContactsSoftKeyHandler(SLComponentModel aModel)
    {
        super(aModel);
        parentModel = aModel;

    }


    public boolean handleSoftKey(Object aFeatureData)
    {
        // Feature data must not be null, because equals is called on it.
        if (aFeatureData.equals(Features.BKSP) || aFeatureData.equals(Features.BACKSPACE))
        {
            backspace();
            return true;
        }
        else if (aFeatureData.equals(Features.EXIT) || aFeatureData.equals(Features.BACK))
        {
            removeWindow();
            return true;
        }
        else if (aFeatureData.equals(Features.ADD_FAVORITE))
        {
            QtProvider.sendKey(getPageId(), INITIATE_ADD_FAVORITE);            
            return true;
        }
        else if (aFeatureData.equals(Features.REMOVE_FAVORITE))
        {

            String title = PhraseTags.getPhraseText(PhraseTags.FAVORITES_REMOVE_TITLE);
            String message1 = PhraseTags
                   .getPhraseText(5243);
            // Requires the parent to be a ContactsWindowModel. The name is whatever
            // setDialStringAndName last stored, and if none was stored it is null and appears as
            // "null" in the text.
            String name = ((ContactsWindowModel)parentModel).getSelectedContactName();
            String message2 = PhraseTags
                   .getPhraseText(5244);
            // With message1 "Remove", name "Ann" and message2 "from favorites?", the result is
            // "Remove Ann from favorites?".
            String completeMessage = message1 + " " + name + " " + message2;

            ContactsRemoveModel removeModel = new ContactsRemoveModel(title, completeMessage,
                                                                      getPageId(),
                                                                      INITIATE_REMOVE_FAVORITE);
            new SLComponentView(removeModel, new SLFullDisplay(""));
            // The child is added before it is opened, because openChild looks it up by name.
            parentModel.addChild(removeModel);
            parentModel.openChild(removeModel.getName());
            return true;
        }
        else
        {
            // Tell the world, we could not handle the feature!
            return false;
        }
    }
    private void debug(String aMsg)
    {
        TraceDefaults.traceInterface.debug(getClass().getName(), "?", aMsg);
    }
}
