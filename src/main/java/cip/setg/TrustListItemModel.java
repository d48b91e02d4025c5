/*
 * A trust-info list item that carries a certified flag into its JSON attributes. The full
 * attribute list always includes the flag. The changed list includes it only after setCertificated
 * has set its bit in changeMask.
 */
package cip.setg;

import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.QtProvider;

import java.util.List;

public class TrustListItemModel extends ListItemModel
{
    /**
     * Bit in the inherited changeMask marking the certified flag as changed.
     */
    private static final int FIELD_CERTIFIED = 0x08;

    private boolean certified = false;

    public TrustListItemModel(String id, int active, String label, String value, boolean certified)
    {
        super(ListItemType.TYPE_TRUSTINFO,
            id,   // id
            active,   // active
            label,    // label content
            value, // field content
            null, // No action
            true, // enabled
            false); // no selection
        // The constructor stores the flag without marking it as changed.
        this.certified = certified;
    }

    public boolean isCertified()
    {
        return this.certified;
    }

    public void setCertificated(boolean certified)
    {
        this.certified = certified;
        changeMask |= FIELD_CERTIFIED;
    }

    protected List getAllAttrsInJson()
    {
        List attrsLst = super.getAllAttrsInJson();
        attrsLst.add(QtProvider.makeJsonAttribute("certified", certified));
        return attrsLst;
    }

    protected List getChangedAttrsInJson()
    {
        List attrsLst = super.getChangedAttrsInJson();
        if ((changeMask & FIELD_CERTIFIED) != 0)
        {
            attrsLst.add(QtProvider.makeJsonAttribute("certified", certified));
        }
        return attrsLst;
    }
}
