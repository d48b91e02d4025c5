package cip.callui;

import cip.app.KeypadKey;
import cip.comp.QtProvider;
import cip.comp.SLListFullDisplay;

/**
 * CallDetailFullDisplay is used for call detail
 *
*/

public class CallDetailFullDisplay extends SLListFullDisplay
{
    public CallDetailFullDisplay(String name)
    {
        super(name);
    }

    /**
     * Slots 0 to 4 are fixed: name, number, alternate number, hunt info, CAL text; the display
     * side reads them by these indexes.
     */
    protected void setData()
    {
        /* Set all view data  */
        QtProvider.setPreserveString(getPageId(),
                                     ((CallDetailModel)view.getModel()).getNameLabel(),0);

        QtProvider.setPreserveString(getPageId(),
                                     ((CallDetailModel)view.getModel()).getNumberLabel(), 1);

        /* for the alternate number */
        QtProvider.setPreserveString(getPageId(),
                                     ((CallDetailModel)view.getModel()).getAlternateNumLabel(), 2);

        /* for hunt name and number */
        QtProvider.setPreserveString(getPageId(),
                                     ((CallDetailModel)view.getModel()).getHuntNameLabel(), 3);

        /* for the CAL display text */
        QtProvider.setPreserveString(getPageId(),
                                     ((CallDetailModel)view.getModel()).getCalLabel(), 4);

        /* Replacing the entire list instead of only
         * a part of it
         */

        replaceList();
    }


    /**
     * Keys are forwarded to the main call display so it keeps key handling while details show.
     */
    public void processKeyDown(KeypadKey kpk)
    {
    	((CallUiFullDisplay)CallUi.getCallUIModel().getView().getFullDisplay()).processKeyDown(kpk);
    }

    public void processKeyUp(KeypadKey kpk)
    {
    	((CallUiFullDisplay)CallUi.getCallUIModel().getView().getFullDisplay()).processKeyUp(kpk);
    }

}//eof class CallDetailFullDisplay
