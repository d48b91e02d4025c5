/*
 * Text-input list item that carries a fixed prefix string alongside its field. It adds that prefix
 * as an "inputPrefix" attribute to both the full JSON and the changed-attribute JSON that its
 * superclasses build.
 */
package cip.comp;

import cip.l10n.KateProperty;
import cip.props.Property;
import cip.setg.SettingsMediatorFactory;

import java.util.List;

public class PrefixInputItemModel extends InputItemModel
{
    /**
     * Bit 8 sits apart from ListItemModel's bits 0 to 2, so it can be combined with them in
     * changeMask.
     */
    protected static final int FIELD_PREFIX = (1<<8);
    private String prefixStr;
    public PrefixInputItemModel(String id, int index, String label, String prefix,Property property)
    {
        super(id, index, KateProperty.KATE_ALPHA, property);
        // Assigned after the super constructor call, so the JSON "type" attribute reports this
        // value, 17.
        type = ListItemType.TYPE_TEXTFILED_WITHPREFIX;
        setLabel(label);
        setEditable(false);
        setShowKate(false);
        setNeedResetOnInputStart(true);
        setPrefixStr(prefix);
        if (property != null)
        {
            // The validator comes from the settings mediator; with a null property, no validator
            // is set.
            property.setValidator(SettingsMediatorFactory.getMediator());
        }
    }

    public String getPrefixStr()
    {
        return prefixStr;
    }

    public void setPrefixStr(String prefixStr)
    {
        this.prefixStr = prefixStr;
    }

    protected List getAllAttrsInJson()
    {
        List jsons = super.getAllAttrsInJson();
        jsons.add(QtProvider.makeJsonAttribute("inputPrefix", prefixStr));
        return jsons;
    }

    protected List getChangedAttrsInJson()
    {
        List jsons = super.getChangedAttrsInJson();
        
        // The prefix appears in change output only while FIELD_PREFIX is set in changeMask.
        if ((changeMask & FIELD_PREFIX) != 0) {
            jsons.add(QtProvider.makeJsonAttribute("inputPrefix", prefixStr));
        }
        return jsons;
    }

}
