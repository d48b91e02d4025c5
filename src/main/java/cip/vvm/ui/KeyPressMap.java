/*
 * Stores mappings as one table per context number, each mapping a key name string to an Integer
 * action code, and answers lookups in both directions. Asking for a context with no table creates
 * an empty one, so every lookup has a table to read.
 */
package cip.vvm.ui;

import cip.vvm.log.Log;

import java.util.Enumeration;
import java.util.Hashtable;

public class KeyPressMap {

  private Hashtable map;

  public KeyPressMap() {
    map = new Hashtable();
  }

  /**
   * If a multi-key name has no entry, the lookup falls back to its last character, but a fallback
   * that lands on DELETE_MESSAGE is refused. For example, with "12" unmapped and "2" mapped to 3
   * the result is 3; if "2" maps to 4 the result is UNKNOWN_COMMAND.
   */
  public int getAction(int context, String keyPress) {
    Log.info(getClass().getName(), "Got key press: " + keyPress + " for context " + context);
    Hashtable contextTable = getMapForContext_createIfNecessary(new Integer(context));
    Integer integer = (Integer) contextTable.get(keyPress);
    if (integer == null && keyPress.length() > 1) {
      String key = getLastCharacterOfString(keyPress);
      integer = (Integer) contextTable.get(key);
      if (integer != null && integer.intValue() == KeyPressHandler.DELETE_MESSAGE) integer = null;
    }
    int action = (integer != null) ? integer.intValue() : KeyPressHandler.UNKNOWN_COMMAND;
    if (Log.isDebugEnabled()) {
      Log.debug(getClass().getName(), "Returning " + action);
    }
    return action;
  }

  /**
   * Walks values and keys in step and keeps the last key whose action matches; it returns null
   * when none does.
   */
  public String getKeyPress(int context, int action) {
    if (Log.isDebugEnabled()) Log.debug("KeyPressMap", "getKeyPress() context= " + context + " action= " + action);
    String name = null;
    Hashtable contextTable = getMapForContext_createIfNecessary(new Integer(context));
    Enumeration keyPress = contextTable.elements();
    Enumeration keyNames = contextTable.keys();
    while (keyPress.hasMoreElements() && keyNames.hasMoreElements()) {
      Integer integer = (Integer) keyPress.nextElement();
      if (integer != null && action == integer.intValue()) {
        name = (String) keyNames.nextElement();
      } else {
        keyNames.nextElement();
      }
    }
    if (Log.isDebugEnabled()) Log.debug("KeyPressMap", "getKeyPress() result= " + name);
    return name;
  }

  public void addMappingToMap(KeyPressMapping keyPressMapping) {
    getMapForContext_createIfNecessary(new Integer(keyPressMapping.getContext()))
      .put(keyPressMapping.getKeyPress(), new Integer(keyPressMapping.getAction()));
  }

  private String getLastCharacterOfString(String keyName) {
    return keyName.substring(keyName.length() - 1, keyName.length());
  }

  private Hashtable getMapForContext_createIfNecessary(Integer context) {
    Hashtable contextTable = (Hashtable) map.get(context);
    if (contextTable == null) {
      contextTable = new Hashtable();
      map.put(context, contextTable);
    }
    return contextTable;
  }


}
