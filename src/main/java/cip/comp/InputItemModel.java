package cip.comp;

import cip.l10n.KateProperty;
import cip.props.Property;
import cip.util.StringEnum;

import java.util.List;

/**
 * The implementation of ListItemModel for text input.
 *
 */
public class InputItemModel extends ListItemModel
{
    /**
     * Equal to the default allowedMaxChars, so the default length is unlimited.
     */
    public static final int UNLIMITED_LENGTH = Integer.MAX_VALUE;

    protected static final int FIELD_SHOWKATE = 1 << 3;
    protected static final int FIELD_KATECHARS = 1 << 4;
    protected static final int FIELD_CURSORPOS = 1 << 5;
    protected static final int FIELD_KATEINDEX = 1 << 6;
    protected static final int FIELD_INPUTMODE = 1 << 7;
    protected static final int FIELD_SELECTIONEND = 1 << 8;

    protected StringEnum inputMode = KateProperty.KATE_NUMERIC;
    protected boolean showKate = false;
    protected int cursorPosition = 0;
    protected String kateCharSet = "";
    protected int kateSelectedIndex = 0;
    protected int allowedMaxChars = Integer.MAX_VALUE;
    protected boolean needResetOnInputStart = false;
		private boolean allowLeftRightNavigation = true;
		protected boolean autoSelectAllOnInputStart = false;
		private int selectionEnd = 0;
		
		protected String queryStringParam = "";

    /**
     * Construct a new InputItemModel.
     *
     * @param prefix String
     * @param index int
     * @param kateProp StringEnum
     * @param property Property
     */
    public InputItemModel(String prefix, int index, StringEnum kateProp,
        Property property)
    {
        this(prefix, index, kateProp, property, true);
    }

    /**
     * Construct a new InputItemModel.
     *
     * @param prefix String
     * @param index int
     * @param kateProp StringEnum
     * @param property Property
     * @param editable boolean
     */
    public InputItemModel(String prefix, int index, StringEnum kateProp,
        Property property, boolean editable)
    {
        super(ListItemType.TYPE_TEXTFILED, prefix, index, "", "", property, editable,
                false);
        inputMode = kateProp;
        // Runs during construction, before subclass constructors set their own fields.
        reset();
    }

    /**
     * Construct a new InputItemModel.
     *
     * @param prefix String
     * @param index int
     * @param kateProp StringEnum
     * @param property Property
     * @param editable boolean
     * @param resetOnInputStart boolean
     */
    public InputItemModel(String prefix, int index, StringEnum kateProp,
        Property property, boolean editable, boolean resetOnInputStart)
    {
    	this( prefix, index, kateProp, property, editable );
        needResetOnInputStart = resetOnInputStart;
    }
    
    public void enableLeftRightNavigation( boolean enable )
    {
    	allowLeftRightNavigation = enable;
    }
    
    public boolean allowLeftRightNavigation()
    {
    	return allowLeftRightNavigation;
    }

    /**
     * Reset the input field data.
     */
    protected void reset()
    {
        if (property != null)
        {
	    // Use provisional data in case it's there.
	    if (property.getProvisionalIF().hasProvisionalValue())
	    {
		data = property.getProvisionalIF().getProvisionalValue().toString();
	    }
	    else
	    {
		data = property.toString();
	    }
        }
        else
        {
            data = "";
        }

        // Bit 4 marks the data as changed; the cursor is placed after the last character.
        changeMask |= 4;
        cursorPosition = data.toString().length();
        changeMask |= FIELD_CURSORPOS;
	// Set only when auto-select is on; otherwise the previous selection end is kept.
	if( autoSelectAllOnInputStart )
	{
	  setSelectionEnd(data.toString().length());
	}
    }

    /**
     * Returns true if on input the data should be reset.
     *
     * @return boolean
     */
    public boolean resetOnInputStart()
    {
        return needResetOnInputStart;
    }

    /**
     * Whether to reset on input start.
     *
     * @param reset boolean
     */
    public void setNeedResetOnInputStart(boolean reset)
    {
        needResetOnInputStart = reset;
    }

    /**
     * Set the default input text.
     *
     * @param text String
     */
    public void setDefaultText(String text)
    {
        setData(text);
        // Throws on null text, after setData has already run.
        cursorPosition = text.length();
        changeMask |= FIELD_CURSORPOS;
    }

    /**
     * Return a raw string presentation of data.
     *
     * @return String
     */
    public String getDataString()
    {
        // Null data reads as an empty string.
        return data == null ? "" : data.toString();
    }

    /**
     * Return currently selected kate index.
     *
     * @return int
     */
    public int getKateSelectedIndex()
    {
        return kateSelectedIndex;
    }

    /**
     * Set current selected kate index.
     *
     * @param selectedIndex int
     */
    public void setKateSelectedIndex(int selectedIndex)
    {
        kateSelectedIndex = selectedIndex;
        changeMask |= FIELD_KATEINDEX;
    }

    /**
     * Judge if show kate.
     *
     * @return boolean
     */
    public boolean isShowKate()
    {
        return showKate;
    }

    /**
     * Set show kate.
     *
     * @param show boolean
     */
    public void setShowKate(boolean show)
    {
        showKate = show;
        changeMask |= FIELD_SHOWKATE;
    }

    /**
     * Return current cursor position.
     *
     * @return int
     */
    public int getCursorPosition()
    {
        return cursorPosition;
    }

    /**
     * Set current cursor position.
     *
     * @param position int
     */
    public void setCursorPosition(int position)
    {
        cursorPosition = position;
        changeMask |= FIELD_CURSORPOS;
    }

    /**
     * Return current kate character set name.
     *
     * @return String
     */
    public String getKateCharSet()
    {
        return kateCharSet;
    }

    /**
     * Set current kate character set name.
     *
     * @param name String
     */
    public void setKateCharSet(String name)
    {
        kateCharSet = name;
        changeMask |= FIELD_KATECHARS;
    }

    /**
     * Return current input mode.
     *
     * @return StringEnum
     */
    public StringEnum getInputMode()
    {
        return inputMode;
    }

    /**
     * Set the current input mode.
     *
     * @param mode StringEnum
     */
    public void setInputMode(StringEnum mode)
    {
        inputMode = mode;
        changeMask |= FIELD_INPUTMODE;
    }

    /**
     * Return allowed max characters.
     *
     * @return int
     */
    public int getAllowedMaxChars()
    {
        return allowedMaxChars;
    }

    /**
     * Set allowed max characters.
     *
     * @param maxChars int
     */
    public void setAllowedMaxChars(int maxChars)
    {
        // Not added to changeMask, so the limit is never sent as a changed attribute.
        allowedMaxChars = maxChars;
    }

    
    /**
     * Returns true if text should be selected when text input is started.
     *
     * @return boolean
     */
     public boolean isAutoSelectAllOnInputStart() {
        return autoSelectAllOnInputStart;
    }
    
    
    /**
     * Sets auto select all on input for text input model.
     *
     * @param sel boolean
     */
    public void setAutoSelectAllOnInputStart(boolean sel) {
    	autoSelectAllOnInputStart = sel;
    }
    
    /**
     * Return the value of the field. See cip.comp.ListItemModel for details.
     *
     * @return String
     */
    protected String getValue()
    {
        return getDataString();
    }

    /**
     * Return a json representation of all attributes of this item.
     *
     * @return List
     */
    protected List getAllAttrsInJson()
    {
        List attrs = super.getAllAttrsInJson();

        attrs.add(QtProvider.makeJsonAttribute("showKate", showKate));
        attrs.add(QtProvider.makeJsonAttribute("kateCharSet", kateCharSet));
        attrs.add(QtProvider.makeJsonAttribute("kateCursorPosition", cursorPosition));
        attrs.add(QtProvider.makeJsonAttribute("kateSelectedIndex", kateSelectedIndex));
        attrs.add(QtProvider.makeJsonAttribute("inputMode", inputMode.toString()));
        attrs.add(QtProvider.makeJsonAttribute("textSelectionEnd", selectionEnd));
        return attrs;
    }

    /**
     * Return a json representation of all changed attributes of this item.
     *
     * @return List
     */
    protected List getChangedAttrsInJson()
    {
        List attrs = super.getChangedAttrsInJson();

        if ((changeMask & FIELD_SHOWKATE) != 0)
        {
            attrs.add(QtProvider.makeJsonAttribute("showKate", showKate));
        }
        if ((changeMask & FIELD_KATECHARS) != 0)
        {
            attrs.add(QtProvider.makeJsonAttribute("kateCharSet", kateCharSet));
        }
        if ((changeMask & FIELD_CURSORPOS) != 0)
        {
            attrs.add(QtProvider.makeJsonAttribute("kateCursorPosition", cursorPosition));
        }
        if ((changeMask & FIELD_KATEINDEX) != 0)
        {
            attrs.add(QtProvider.makeJsonAttribute("kateSelectedIndex", kateSelectedIndex));
        }
        if ((changeMask & FIELD_INPUTMODE) != 0)
        {
            attrs.add(QtProvider.makeJsonAttribute("inputMode", inputMode.toString()));
        }
        if ((changeMask & FIELD_SELECTIONEND) != 0)
        {
            attrs.add(QtProvider.makeJsonAttribute("textSelectionEnd", selectionEnd));
        }
        
        return attrs;
    }


    /**
     * Method to commit the current model data object to property persistent storage.
     *
     */
    protected void commitValue()
    {
	// Without a property the data is kept only in the model.
	if (property != null)
	    property.setPersistentValue(data);
    }

    /**
     * Get the value to be displayed, which may not be the value commited to the model
     *
     * @return String
     */
    public String getDisplayValue()
    {
        return getDataString();
    }


    /**
     * Return the current selection end.
     *
     * @return int
     */
    public int getSelectionEnd()
    {
        return selectionEnd;
    }
    
    
    /**
     * Set the current selection end.
     *
     * @param selectionEnd int
     */
    public void setSelectionEnd(int selectionEnd)
    {
        this.selectionEnd = selectionEnd;
        changeMask |= FIELD_SELECTIONEND;
    }
    /**
     * Gets the preferred Query String Parameter
     *
     * @return String
     */
    
    public String getQueryStringParam(){
    	return queryStringParam;
    }

    /**
     * Sets the preferred Query String Parameter
     *
     * @param param String
     */
    public void setQueryStringParam(String param){
    	queryStringParam = param;
    }
}
