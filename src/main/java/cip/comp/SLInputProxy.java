/*
 * Edits the text of an InputItemModel from keypad and navigation keys, keeping one proxy per
 * string key in a shared static map. enterInputMode binds the item, watcher and application proxy.
 * Key-down, navigation and backspace events then rewrite inputStr and currentCursorPosition, push
 * them into the item with setData and setCursorPosition, and notify the watcher. escapeInputMode
 * unbinds everything again. In multi-tap modes, repeated presses of one key cycle through that
 * key's character list from KateProperty, shown in a bubble that a one-shot timer hides 750 ms
 * after the last press. In telephone mode, a star typed at position zero starts a one-second timer
 * that, unless the key is released first, turns the star into a plus.
 */
package cip.comp;

import cip.app.KeypadKey;
import cip.app.NavigationKey;
import cip.g3.r2d.Skin;
import cip.l10n.KateProperty;
import cip.logger.Level;
import cip.mmgr.IMediaManagerUserInput;
import cip.props.PropertyException;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;

import java.util.HashMap;

public class SLInputProxy implements ITimerListener
{
    /**
     * Maps each caller's key to its proxy. Every access synchronizes on this map object itself.
     */
    private static HashMap mProxyMap = new HashMap();
    private SLTaskModel.ApplicationProxy appProxy = null;
    private InputItemModel target = null;
    /**
     * Working copy of the edited text. Each change is written back to target through setData so
     * the item and the proxy stay in step.
     */
    private String inputStr = "";
    private KateProperty kate;
    /**
     * Index into the current key's character list that the next press of the same key will use. It
     * wraps to 0 after the last entry.
     */
    private int currentCharPosition = 0;
    /**
     * Insertion point within inputStr, from 0 (before the first char) to inputStr.length() (after
     * the last).
     */
    private int currentCursorPosition = 0;
    /**
     * Key of the running multi-tap sequence. Null means the next press starts a new character
     * instead of replacing the last one.
     */
    private KeypadKey lastKey;
    private static final String PLUS_DIAL_TIME_OUT = "timer_plus_dial_timeout";
    private static final String KATE_DISPLAY_TIME_OUT = "timer_kate_display_timeout";
    private ITimerListener.Proxy timerProxy;
    /**
     * Timer.NULL_TIMER is a sentinel for "no bubble timer" and is compared by identity throughout.
     */
    private Timer currentTimer = Timer.NULL_TIMER;
    /**
     * Milliseconds the bubble stays visible after the latest multi-tap press.
     */
    private static final int bubbleTimer = 750;
    private Timer plusDialTimer = Timer.NULL_TIMER;
    private static final int PLUS_DIAL_TIMER_INTERVAL = 1000;
    private InputValidator validator;
    private InputWatcher inputWatcher;
    /**
     * True between a successful enterInputMode and escapeInputMode. It lets escapeInputMode and
     * replaceChar do nothing when no item is bound.
     */
    private boolean isEditing;
    
    /**
     * The containment check and the put happen under one lock, so two threads asking for the same
     * new key receive the same instance.
     */
    public static SLInputProxy getInstance(String key)
    {
        SLInputProxy proxy = null;
        synchronized (mProxyMap)
        {
            if (!mProxyMap.containsKey(key))
            {
                proxy = new SLInputProxy();
                mProxyMap.put(key, proxy);
            }
            else
            {
                proxy = (SLInputProxy)mProxyMap.get(key);
            }
        }
        return proxy;
    }
    
    public static boolean containInputProxy(String key)
    {
        synchronized (mProxyMap)
        {   
            return mProxyMap.containsKey(key);
        }
    }
    
    /**
     * containInputProxy locks mProxyMap again while this method already holds it. Java monitors
     * are reentrant, so the nested lock does not block.
     */
    public static void removeFromProxyMap(String key)
    {
        synchronized (mProxyMap)
        {
            if(containInputProxy(key))
                mProxyMap.remove(key);
        }
    }
    
    private SLInputProxy()
    {
        try
        {
            // If the property lookup throws PropertyException, the stack trace is printed at debug
            // level and a default KateProperty is used instead.
            kate = (KateProperty)SystemManager.getPropertyManager().getProperty("device.localization.kate");
        }
        catch (PropertyException e)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.printStackTrace(e);
            kate = new KateProperty();
        }
    }
    
    public void enterInputMode(InputItemModel item, InputWatcher inputWatcher,
            SLTaskModel.ApplicationProxy appProxy)
    {
        // The cursor defaults to the end of the item's current data; for "123" it starts at 3.
        enterInputMode(item,inputWatcher,appProxy,item.getDataString().length());
    }
    
    public void enterInputMode(InputItemModel item, InputWatcher inputWatcher,
            SLTaskModel.ApplicationProxy appProxy,int cursorPosition)
    {
        debug("enterInputMode","==! enterInputMode...");
        // For a disabled item nothing is bound and isEditing keeps its previous value.
        if (!item.isEnabled())
        {
            debug("enterInputMode","InputItemModel is disabled, just return.");
            return;
        }
        
        this.inputWatcher = inputWatcher;
        this.appProxy = appProxy;
        this.target = item;
        // After the reset or the cursor move, inputStr and currentCursorPosition are read back
        // from the target, so the proxy starts from whatever the item now holds.
        if (target.resetOnInputStart())
            target.reset();
        else
        {
            target.setCursorPosition(cursorPosition);
        }
        target.setShowKate(false);
        inputStr = target.getDataString();
        currentCursorPosition = target.getCursorPosition();
        target.setEditable(true);
        isEditing = true;
        inputWatcher.notifyInputUpdate();
        inputWatcher.inputStateChanged(true);
        inputWatcher.inputTextChanged(inputStr);
    }
    
    /**
     * A validator that rejects inputStr keeps input open unless isForceToClose is true. With no
     * validator set, input always closes.
     */
    public void stopInput(boolean isForceToClose)
    {
        if (validator != null)
        {
            if (!validator.validate(inputStr))
            {
                if (!isForceToClose)
                    return;
            }
        }
        escapeInputMode();
    }
    
    public void escapeInputMode()
    {
        if (!isEditing)
            return;
        debug("escapeInputMode","==! escapeInputMode");
        // A running bubble timer is cancelled and the bubble hidden before target is cleared
        // below, because hideKate dereferences target.
        if (currentTimer != Timer.NULL_TIMER && currentTimer.getIsRunning())
        {
            currentTimer.cancel();
            hideKate();
        }
        currentTimer = Timer.NULL_TIMER;
        plusDialTimer = Timer.NULL_TIMER;
        target.setEditable(false);
        isEditing = false;
        inputWatcher.notifyInputUpdate();
        removeValidator();
        target = null;
        inputStr = "";
        currentCursorPosition = 0;
        currentCharPosition = 0;
        // inputStateChanged(false) must be sent before the watcher reference is dropped on the
        // next line.
        inputWatcher.inputStateChanged(false);
        inputWatcher = null;
        timerProxy = null;
        lastKey = null;
    }
    
    public boolean isEditing()
    {
        return isEditing;
    }
    
    /**
     * Each input-mode branch below returns on its own. Only modes that none of them match reach
     * the multi-tap handling further down.
     */
    public void processKeyDownEvent(KeypadKey theKey)
    {
        if ( !isValidKeyStrike(theKey) )
        {
            error("processKeyDownEvent"," ignore theKey [inValid]");
            return;
        }
        if (!target.isEnabled() || !target.isEditable())
        {
            error("processKeyDownEvent"," ignore theKey [disable or not editable]");
            return;
        }
        // On a segmental item with an active selection, the next key replaces the whole editing
        // string, so the text and cursor are cleared before the character is inserted.
        if (target instanceof SegmentalInputIF && target.getSelectionEnd()>0)
        {
            inputStr = "";
            currentCursorPosition = 0;
            target.setSelectionEnd(0);
        }
        // In hex mode, a key whose character list is empty is ignored.
        if (target.getInputMode() == KateProperty.KATE_HEX
            && kate.getListFromKey(target.getInputMode().getId(), theKey).length() == 0 )
        {
            return;
        }
        // In hex mode, keys other than '2' and '3' insert the first character of their list
        // directly and close any bubble. '2' and '3' skip this branch and reach the multi-tap code
        // below, so repeated presses cycle through their lists.
        if (target.getInputMode() == KateProperty.KATE_HEX
            && theKey.value != '2' && theKey.value != '3' )
        {
            if (currentTimer != Timer.NULL_TIMER)
            {
                currentTimer.cancel();
                currentTimer = Timer.NULL_TIMER;
                hideKate();
            }
            if (inputStr.length() < target.getAllowedMaxChars())
            {
                addCharacterToView(kate.getListFromKey(target.getInputMode().getId(),theKey).charAt(0));
            }
            return;
        }
        // Telephone mode inserts the key's own character. A star typed at cursor 0 starts the
        // plus-dial timer, and any other key cancels it.
        if (target.getInputMode() == KateProperty.KATE_TELEPHONE)
        {
            if (inputStr.length() < target.getAllowedMaxChars())
            {
                if (KeypadKey.STAR.equals(theKey)&&target.getCursorPosition()==0)
                    startPlusDialTimer();
                else
                    cancelPlusDialTimer();
                addCharacterToView( theKey.value);
            }
            return;
        }
        // These modes insert the digit as typed and drop star and pound. At the maximum length the
        // key is ignored.
        if (target.getInputMode() == KateProperty.KATE_NUMERIC
                || target.getInputMode() == KateProperty.KATE_IPV4ADDR
                || target.getInputMode() == KateProperty.KATE_DATE
                || target.getInputMode() == KateProperty.KATE_TIME)
        {
            if (inputStr.length() < target.getAllowedMaxChars())
            {
                if (KeypadKey.STAR.equals(theKey) || KeypadKey.POUND.equals(theKey))
                    return;
                addCharacterToView(theKey.value);
            }
            return;
        }
        if (target.getInputMode() == KateProperty.KATE_IPV4ADDR)
        {
            if (target instanceof IPv4ItemModel)
            {
                if (KeypadKey.STAR.equals(theKey) || KeypadKey.POUND.equals(theKey))
                    return;
                
                IPv4ItemModel ipItem = (IPv4ItemModel)target;
                if (ipItem.getSelectionEnd()>0)
                {
                    inputStr = String.valueOf(theKey.value);
                    currentCursorPosition = inputStr.length();
                    ipItem.setData(inputStr);
                    ipItem.setCursorPosition(currentCursorPosition);
                    ipItem.setSelectionEnd(0);
                    if ( inputWatcher != null )
                    {
                        inputWatcher.inputTextChanged(inputStr);
                        inputWatcher.notifyInputUpdate();
                    }
                }
                else if (inputStr.length() < ipItem.getAllowedMaxChars())
                {
                    addCharacterToView(theKey.value);
                    inputWatcher.notifyInputUpdate();
                }
            }
            return;
        }
        // Decimal mode maps star to '.' and pound to '-'; other keys insert their own character.
        if (target.getInputMode() == KateProperty.KATE_DECIMAL)
        {
            char decimalKey;
            if (theKey.equals(KeypadKey.STAR))
                decimalKey = '.';
            else if (theKey.equals(KeypadKey.POUND))
                decimalKey = '-';
            else
                decimalKey = theKey.value;
            if (inputStr.length() < target.getAllowedMaxChars())
            {
                addCharacterToView(decimalKey);
            }
            return;
        }
        // A first press, or a press of a different key, cancels the bubble timer and starts a new
        // character from list index 0. For a list "abc", pressing the key once adds 'a' and sets
        // the index to 1, a second press changes it to 'b', a third to 'c' with the index wrapping
        // to 0, and a fourth gives 'a' again.
        if (lastKey == null || lastKey.value != theKey.value)
        {
            if (currentTimer != Timer.NULL_TIMER)
            {
                currentTimer.cancel();
                currentTimer = Timer.NULL_TIMER;
            }
            // At the maximum length a new key adds nothing and only closes the bubble.
            if (inputStr.length() >= target.getAllowedMaxChars())
            {
                hideKate();
                inputWatcher.notifyInputUpdate();
                return;
            }
            else
            {
                currentCharPosition = 0;
                addCharacterToView(kate.getListFromKey(target.getInputMode().getId(), theKey).charAt(currentCharPosition));
                lastKey = theKey;
            }
        }
        else
        {
            // The same key pressed again replaces the character added by the previous press
            // instead of inserting another one.
            updateLastCharacter(kate.getListFromKey(target.getInputMode().getId(), theKey).charAt(currentCharPosition));
        }
        
        // The bubble shows the key's whole list with the character just entered selected, before
        // the index advances below.
        target.setKateSelectedIndex(currentCharPosition);
        target.setKateCharSet(kate.getListFromKey(target.getInputMode().getId(),theKey));
        target.setShowKate(true);
        inputWatcher.notifyInputUpdate();
        currentCharPosition++;
        if (currentCharPosition >= kate.getListFromKey(target.getInputMode().getId(),theKey).length())
        {
            currentCharPosition = 0;
        }
        // The first press creates a one-shot bubble timer. Later presses reset its interval, so
        // the bubble disappears 750 ms after the most recent press.
        if (currentTimer == Timer.NULL_TIMER && getTimerProxy() != null)
        {
            currentTimer = new Timer(getTimerProxy(),bubbleTimer,1,
                    KATE_DISPLAY_TIME_OUT);
        }
        else
            currentTimer.setInterval(bubbleTimer, 1);
    }

    /**
     * Releasing star in telephone mode before the timer fires cancels it, so a short press leaves
     * '*' and only a hold of 1000 ms or more turns it into '+'.
     */
    protected void processKeyUpEvent(KeypadKey theKey)
    {
        if (target.getInputMode()==KateProperty.KATE_TELEPHONE &&
                KeypadKey.STAR.equals(theKey))
        {
            cancelPlusDialTimer();
        }
    }
    
    /**
     * Clearing lastKey and the list index means the next press starts a new character even if it
     * is the same key.
     */
    private void hideKate()
    {

        target.setShowKate(false);
        target.setKateSelectedIndex(0);
        target.setKateCharSet("");
        currentCharPosition = 0;
        lastKey = null;
    }
    
    /**
     * When the item is fully selected and auto-select is on, the character replaces the whole
     * text. Otherwise it is inserted at the cursor and the cursor moves past it; for "1245" with
     * the cursor at 2, adding '3' gives "12"+"3"+"45" = "12345" with the cursor at 3.
     */
    private void addCharacterToView(char characterToAdd)
    {
        if (target.getSelectionEnd()>0 && target.isAutoSelectAllOnInputStart())
        {
            inputStr = String.valueOf(characterToAdd);
            currentCursorPosition = inputStr.length();
            target.setSelectionEnd(0);
            TraceDefaults.debug(getClass().getName(),"addCharacterToView","");
        }
        else
        {
            if (currentCursorPosition == 0)
                inputStr = String.valueOf(characterToAdd) + inputStr;
            else if (currentCursorPosition == inputStr.length())
                inputStr = inputStr + String.valueOf(characterToAdd);
            else
                inputStr = inputStr.substring(0,currentCursorPosition) + 
                    String.valueOf(characterToAdd) + inputStr.substring(currentCursorPosition);
            currentCursorPosition += 1;
        }
        target.setData(inputStr);
        applyInputChange(true,true);
    }
    
    /**
     * Overwrites the character just before the cursor, which is the one the previous multi-tap
     * press entered, and leaves the cursor where it is. For "ab" with the cursor at 2, 'c' gives
     * "ac".
     */
    private void updateLastCharacter(char characterToAdd)
    {
        if (inputStr == "")
            inputStr = inputStr + String.valueOf(characterToAdd);
        else if (currentCursorPosition == inputStr.length())
            inputStr = inputStr.substring(0,inputStr.length()-1) + String.valueOf(characterToAdd);
        else 
            inputStr = inputStr.substring(0,currentCursorPosition-1)
                +String.valueOf(characterToAdd)
                +inputStr.substring(currentCursorPosition);
        target.setData(inputStr);
        applyInputChange(true,false);
    }
    
    /**
     * @return Returns the timerProxy.
     */
    private ITimerListener.Proxy getTimerProxy()
    {
        // The timer proxy is created once, on first use, from the application's queue manager, and
        // stays null if there is no queue manager. Its dispatcher routes timer callbacks back to
        // this instance through that queue.
        if (timerProxy == null && appProxy.getQueueManager() != null)
        {
            timerProxy = (ITimerListener.Proxy) appProxy.getQueueManager().createProxy(
                    new ITimerListener.Dispatcher(this),
                    ITimerListener.FAMILY);
        }
        return timerProxy;
    }
    
    public void timerCanceled(Timer timer) {
        
    }
    
    /**
     * Both timers report here and are told apart by the name they were created with.
     */
    public void timerFired(Timer timer)
    {
        if (timer.timerName.equals(KATE_DISPLAY_TIME_OUT) )
        {
            hideKate();
            inputWatcher.notifyInputUpdate();
        }
        else if(timer .timerName.equals(PLUS_DIAL_TIME_OUT))
        {
            plusDialTimerFired();
        }
    }
    
    /**
     * The first call creates a one-shot timer of 1000 ms. Later calls restart the interval of the
     * existing timer.
     */
    public void startPlusDialTimer()
    {
        debug("startPlusDialTimer","Plus Dial Timer Started");
        if(plusDialTimer == Timer.NULL_TIMER)
            plusDialTimer = new Timer(getTimerProxy(),PLUS_DIAL_TIMER_INTERVAL,
                    1, PLUS_DIAL_TIME_OUT);
        else
            plusDialTimer.setInterval(PLUS_DIAL_TIMER_INTERVAL);
    }
    
    private void cancelPlusDialTimer()
    {
        debug("cancelPlusDialTimer","Plus Dial Timer Canceled");
        if(plusDialTimer != Timer.NULL_TIMER)
            plusDialTimer.cancel();
    }
    
    private void plusDialTimerFired()
    {
        debug("","plus dial timer fired. change * -> +");
        try
        {
            // Puts '+' at index 0 and then switches DTMF off through the media manager service.
            // Any exception from either step is only logged. replaceChar does nothing if editing
            // has ended or the text is empty.
            replaceChar(0, KeypadKey.PLUS.value);
            IMediaManagerUserInput mediaManagerUserInput = (IMediaManagerUserInput)SystemManager.getService(IMediaManagerUserInput.class).getInterface(IMediaManagerUserInput.class);
            mediaManagerUserInput.dtmfOff();
        }
        catch(Exception e)
        {
            error("plusDialTimerFired",e.getMessage());
        }
    }
    
    /**
     * Only items flagged for auto-select are affected. Cursor and selection end both go to the
     * end, so for "1234" both become 4, and the resulting selectionEnd > 0 makes the next key or
     * backspace replace the whole text.
     */
    public void selectAllCharacters()
    {
        if ( target != null &&  target.isAutoSelectAllOnInputStart() )
        {
            int totalSize = target.getDataString().length();
            target.setCursorPosition(totalSize);
            target.setSelectionEnd(totalSize);
            currentCursorPosition = target.getCursorPosition();
            if ( inputWatcher != null )
                inputWatcher.notifyInputUpdate();
        }
    }
    
    public void backspace()
    {
        // On a segmental item, a selection clears the editing string. Otherwise the character
        // before the cursor is deleted, so "123" with the cursor at 1 becomes "23" with the cursor
        // at 0. With the cursor at 0 and no selection, nothing changes and the watcher is not
        // notified.
        if ( target instanceof SegmentalInputIF )
        {
                boolean isDataChanged = false;
                if ( target.getSelectionEnd()>0 )
                {
                    inputStr = "";
                    currentCursorPosition=0;
                    target.setData(inputStr);
                    target.setSelectionEnd(0);
                    isDataChanged = true;
                }
                else if ( currentCursorPosition>0 )
                {
                    if ( currentCursorPosition == inputStr.length() )
                        inputStr = inputStr.substring(0,inputStr.length() - 1);
                    else
                        inputStr = inputStr.substring(0,currentCursorPosition-1)
                            +inputStr.substring(currentCursorPosition);
                    currentCursorPosition -= 1;
                    target.setData(inputStr);
                    isDataChanged = true;
                }
            if ( inputWatcher != null && isDataChanged )
            {
                applyInputChange(true,true);
            }
        }
        else 
        {
            // This path acts only when the cursor is past 0. It also closes the multi-tap bubble,
            // so the next key press starts a new character.
            if ( currentCursorPosition>0 )
            {
                if ( target.isAutoSelectAllOnInputStart() && target.getSelectionEnd()>0 )
                {
                    inputStr = "";
                    currentCursorPosition=0;
                    target.setSelectionEnd(0);
                }
                else
                {
                    if ( currentCursorPosition == inputStr.length() )
                        inputStr = inputStr.substring(0,inputStr.length() - 1);
                    else
                        inputStr = inputStr.substring(0,currentCursorPosition-1)
                            +inputStr.substring(currentCursorPosition);
                    currentCursorPosition -= 1;
                }
                target.setData(inputStr);
                if(currentTimer != Timer.NULL_TIMER && currentTimer.getIsRunning())
                {
                    currentTimer.cancel();
                    hideKate();
                    currentTimer = Timer.NULL_TIMER;
                }
                hideKate();
                applyInputChange(true,true);
            }
        }
    }
    
    /**
     * For segmental items, LEFT at the start of a field moves to the previous field and RIGHT at
     * the end of a field moves to the next one; in both cases cursor and text are reloaded from
     * the new field. Inside a field the cursor moves by one.
     */
    protected void processNavigationKey(NavigationKey theKey)
    {
        if ( target instanceof SegmentalInputIF )
        {
            int cursorPosition = target.getCursorPosition();
            int segmentCount = ((SegmentalInputIF)target).getCount();
            int cursorIndex = ((SegmentalInputIF)target).getEditingIndex();
            String editStr = ((SegmentalInputIF)target).getEditingString();
            debug("processNavigationKey()","cursorPosition:"+cursorPosition+",count:"+segmentCount+",editIndex:"+cursorIndex+",editStr:"+editStr);
            if( theKey == NavigationKey.LEFT )
            {
                if ( cursorPosition == 0 && cursorIndex>0 )
                {
                    ((SegmentalInputIF)target).changeEditingField((cursorIndex - 1));
                    currentCursorPosition = target.getCursorPosition();
                    inputStr = ((SegmentalInputIF)target).getEditingString();
                    applyInputChange(true,false);
                }
                else if ( cursorPosition > 0 )
                {
                    currentCursorPosition = cursorPosition;
                    currentCursorPosition -= 1;
                    applyInputChange(false,true);
                    clearSelectionEnd();
                }                
            }
            else if( theKey == NavigationKey.RIGHT  )
            {
                if ( cursorPosition == editStr.length()
                    && cursorIndex<segmentCount-1)
                {
                    ((SegmentalInputIF)target).changeEditingField((cursorIndex+1));
                    currentCursorPosition = target.getCursorPosition();
                    inputStr = ((SegmentalInputIF)target).getEditingString();
                    applyInputChange(true,false);
                }
                else if ( cursorPosition<editStr.length() )
                {
                    currentCursorPosition += 1;
                    applyInputChange(false,true);
                    clearSelectionEnd();
                }
                else if ( cursorPosition == editStr.length()
                        && cursorIndex==segmentCount-1)
                {
                    clearSelectionEnd();
                }
            }
        }
        else if (target.allowLeftRightNavigation())
        {
            // With a reversed user interface, LEFT and RIGHT swap meanings, so "backward" always
            // means toward index 0.
            boolean isUserInterfaceReversed = Skin.isUserInterfaceReversed();

            if(((theKey == NavigationKey.LEFT) && !isUserInterfaceReversed)
                    || ((theKey == NavigationKey.RIGHT) && isUserInterfaceReversed))
            {
                // The cursor stops at 0, and in telephone mode it also stops at 1 when the text
                // starts with '+', so for "+123" the cursor cannot move before index 1.
                if ((currentCursorPosition == 0) 
                    ||(currentCursorPosition == 1
                        && target.getInputMode() == KateProperty.KATE_TELEPHONE
                        && inputStr.charAt(0) == '+'))
                    return;
                currentCursorPosition -= 1;
                applyInputChange(false,true);
                clearSelectionEnd();
            }
            else if(((theKey == NavigationKey.LEFT) && isUserInterfaceReversed)
                    || ((theKey == NavigationKey.RIGHT) && !isUserInterfaceReversed))
            {
                // At the end of the text the cursor stays put, but the watcher is still notified
                // and the selection cleared.
                if (currentCursorPosition < inputStr.length())
                {
                    currentCursorPosition += 1;
                }
                applyInputChange(false, true);
                clearSelectionEnd();
            }
        }
    }
    
    /**
     * Does nothing when no watcher is bound. The cursor is pushed to the target only when
     * isCursorChanged is set, and the text-changed callback fires only when notifyDataChanged is
     * set.
     */
    private void applyInputChange(boolean notifyDataChanged, boolean isCursorChanged)
    {
        if ( inputWatcher != null )
        {
            if(isCursorChanged)
                target.setCursorPosition(currentCursorPosition);
            inputWatcher.notifyInputUpdate();
            if ( notifyDataChanged )
                inputWatcher.inputTextChanged(inputStr);
        }
    }
    
    private void clearSelectionEnd()
    {
        if ( inputWatcher != null )
        {
            target.setSelectionEnd(0);
            inputWatcher.notifyInputUpdate();
        }
    }
    
    public void setValidator(InputValidator validator)
    {
        this.validator = validator;
    }
    
    public void removeValidator()
    {
        validator = null;
    }
    
    public InputWatcher getInputWatcher()
    {
        return inputWatcher;
    }

    /**
     *  Replace a character to specified location.
     * @param fieldIndex 
     *  replace index
     * @param newChar 
     *  new character
     */
    public void replaceChar(int fieldIndex,char newChar)
    {
        if (!isEditing)
            return;
        // An index at or beyond the text length is ignored; for example, index 0 on an empty
        // string changes nothing.
        char[] chars = inputStr.toCharArray();
        if (fieldIndex<chars.length)
        {
            chars[fieldIndex]=newChar;
            inputStr = new String(chars);
            target.setData(inputStr);
            inputWatcher.notifyInputUpdate();
            if ( inputWatcher != null )
            {
                inputWatcher.inputTextChanged(inputStr);
            }
        }
    }
    
    private void debug(String method, String msg)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(getClass().getName(),
                    method, msg);                   
    }
    
    private void error(String method, String msg)
    {
        if (TraceDefaults.checkLevel(Level.ERROR))
            TraceDefaults.traceInterface.error(getClass().getName(),
                    method, msg);
    }
    
    /**
     * Star and pound are rejected in IPv4, date and time modes, and the caller logs the rejected
     * key as an error.
     */
    private boolean isValidKeyStrike(KeypadKey theKey)
    {
        if (KeypadKey.STAR.equals(theKey) || KeypadKey.POUND.equals(theKey))
        {
            if (target.getInputMode().equals(KateProperty.KATE_IPV4ADDR)
                    || target.getInputMode().equals(KateProperty.KATE_DATE)
                    || target.getInputMode().equals(KateProperty.KATE_TIME))
            {
                return false;
            }
        }
        return true;
    }

}
