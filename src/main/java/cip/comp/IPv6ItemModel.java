package cip.comp;

import cip.l10n.KateProperty;
import cip.props.Property;
import cip.setg.SettingsMediatorFactory;

/**
 * The implementation of ListItemModel for IPv6 address input.
 *
 */
public class IPv6ItemModel extends InputItemModel
{
    /**
     * Construct a new IPv6ItemModel.
     *
     * @param prefix String
     * @param index int
     * @param label String
     * @param property Property
     */
    public IPv6ItemModel(String prefix, int index, String label,
        Property property)
    {
        super(prefix, index, KateProperty.KATE_HEX, property);

        type = ListItemType.TYPE_IPV6_ADDR;

        this.setLabel(label);
        this.setEditable(false);
        // Input starts from the stored value each time, with all text selected for overwrite.
        this.setNeedResetOnInputStart(true);
        // 39 characters fit a full address of eight four-digit groups and seven colons.
        this.setAllowedMaxChars(39);
        this.setAutoSelectAllOnInputStart(true);

        if (property != null)
        {
            property.setValidator(SettingsMediatorFactory.getMediator());
        }
    }
}
