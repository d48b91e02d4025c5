/*
 * Exposes a native library named Qt to Java as static methods: the static initializer loads the
 * library once when the class is initialized, and each call then passes names, text, numbers and
 * arrays straight across to native code. No method has a Java body and the class holds no state.
 * Argument checks, the meaning of each int, String, boolean or byte[] result, and any order the
 * calls must follow are not defined anywhere in Java.
 */
package cip.qt;

public final class JniNativeQtApi
{
   static {
      // System.loadLibrary maps "Qt" to the platform's file name, such as libQt.so on Linux or
      // Qt.dll on Windows. If the library can't be found, UnsatisfiedLinkError escapes the first
      // use of this class and later uses fail with NoClassDefFoundError, so no method here can run
      // without it.
      System.loadLibrary("Qt");
   }

   /**
    * The returned int is passed back unchanged from native code and nothing in Java checks it, so
    * callers that care about failure must test it themselves.
    */
   public static native int initializeUI();
   public static native int setTitle(String name, String text);
   /**
    * This returns a String taken directly from native code, and Java supplies no default if that
    * result is null.
    */
   public static native String getPageInfo(String name, int flags);
   public static native int setSubTitle(String name, String text);
   public static native int setPrompt(String name, String prompt);
   public static native int setPromptToSpinner(String prompt);
   public static native int setInput(String name, String input);
   public static native int setState(String name, int state);
   public static native int setSelectedIndex(String name, int index);
   public static native int getFirstOrLastVisibleIndex(String name, boolean first);
   public static native int isReachEdge(String name, boolean reach);
   public static native int setPreserveString(String name, String text, int flags);
   public static native int setParameter(String name, int value);
   /**
    * The six arrays are separate parameters with no null or length check in Java, so callers must
    * keep them consistent with what the native side expects.
    */
   public static native int setListItems(String name, int[] ids, int[] values,
                                         String[] items, Object[] objects, 
                                         boolean[] flags, boolean[] visible);
   /**
    * As with setListItems, the arrays go across unchecked and Java does not compare their lengths.
    */
   public static native int replaceListItems(String name, int[] values, int[] flags,
                                             String[] s1, String[] s2, Object[] objects,
                                             boolean[] visible, boolean[] s3);
   public static native int setListItem(String name, int index, int key, String value, 
                                        Object data, boolean flags, boolean state);
   public static native int addListItemByIndex(String name, String data, int index);
   public static native int delListItem(String name, int index, String key);
   public static native int setData2Qt(String name, String data);
   public static native int replaceData2Qt(String name, String data);
   public static native int updateListItems(String name, int index, String data);
   public static native int setImageData(String name, String data);
   public static native int setVideoData(String name, String data);
   public static native int showPage(String name);
   public static native int hidePage(String name);
   public static native int initializePage(String name);
   public static native int disposePage(String name);
   public static native int showWindow(String name);
   public static native int hideWindow(String name);
   public static native int launchApp();
   public static native int updateSoftkey(int key, String text, int action, boolean enable, 
                                          String name, String data, boolean flag, int state);
   /**
    * Eight arrays are passed unchecked, as with the list methods above.
    */
   public static native int setSoftkeySet(String[] softkeys, int[] sets, int[] s1,
                                          boolean[] s2, String[] s3, String[] s4,
                                          boolean[] s5, int[] s6);
   public static native int softkeyEvent(int key, int index, String name);
   public static native int setPhoneIdle(boolean idle);
   public static native int setRegistered(boolean registered);
   public static native int setCallUiStyle(boolean style);
   public static native int setCallUiSymphony(boolean flag);
   public static native int setHuronMode(boolean flag);
   public static native int setSessionVisible(boolean v);
   public static native int setWallPaper(String name);
   public static native int setHeaderPrompt(String name, boolean flag);
   public static native int setHeaderSubPrompt(String name);
   public static native int setHeaderDn(String dn);
   public static native int setLineLabel(String label);
   public static native int setInitials(String initials);
   public static native int setHeaderDnInfo(String info);
   public static native int setHeaderLabel(String label);
   public static native int setHeaderAudioPath(int path);
   public static native int setHeaderBtState(int state);
   public static native int setHeaderMobileState(boolean state);
   public static native int setHeaderDNDState(boolean state);
   public static native int setHeaderHlogState(boolean state);
   public static native int setHeaderRTPState(int state);
   public static native int setHeaderWifiState(int state);
   public static native int setHeaderArrow(boolean flag);
   public static native int setHeaderTextInData(String data, int size);
   public static native int setHeaderEmbraceStatus(int status, int flag, boolean state);
   public static native int replaceLineKeys(String keys);
   public static native int updateLineKeys(String keys);
   public static native int replaceSessions(String name, String session);
   public static native int updateSessions(String name, String session);
   public static native int selectSession(int session, int line);
   public static native int loadPhrases(int[] ids, String[] phrases);
   public static native int loadPages(boolean flag, int offset);
   public static native int setContrast(String s);
   public static native int startNotification(int type, int id1, String data, 
                                              String timestamp, int priority);
   public static native int startNotificationHUD(int type, int id1, int id2, int x, int y, int width);
   public static native int stopNotification(int type, int id1, int id2);
   public static native int setFontSizeAdjust(int size);
   public static native int setFontSize(int screen, int font, int size, int height, int y);
   public static native int setTimeDate(String date);
   public static native int setSeedTime(int seed);
   public static native int setAppStsTitle(String title);
   public static native int setAppStsVisible(boolean visible);
   public static native int setAppStsTimer(String timer);
   public static native int setAppStsImageData(String name);
   public static native boolean isValidImage(String name, int extra, int size, int flag);
   /**
    * The byte[] result comes from native code, and its length and layout aren't described in Java,
    * so callers shouldn't assume it matches width times height.
    */
   public static native byte[] getAlphaArray(String name, int width, int height, int size, int color);
   public static native boolean setAlignment(boolean flag);
   public static native String showCommand(int cmd, String msg);
   public static native int shutdown();
   public static native boolean checkFont(String msg);
   public static native int videoInitialize();
   public static native int showSoftkeyBar(boolean flag);
   /**
    * This is the only void method here, so a caller gets no status back and can't tell in Java
    * whether the level was applied.
    */
   public static native void setDebugQtLevel(String name, String level);
   public static native int setPreservationMode(boolean flag);
   /**
    * The autoRepeat argument is a String rather than a boolean and is passed on as given.
    */
   public static native boolean sendKey(String key, String autoRepeat);
}
