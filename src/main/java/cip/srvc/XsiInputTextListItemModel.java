/*
 * Input item model that adds nothing to InputItemModel, passing its id, type, input mode and
 * format straight to the superclass.
 */
package cip.srvc;

import cip.comp.InputItemModel;
import cip.props.Property;
import cip.util.StringEnum;

public class XsiInputTextListItemModel extends InputItemModel {

    public XsiInputTextListItemModel(String id, int type, StringEnum inputMode, Property format)    {
        super (id, type, inputMode, format);
    }

}
