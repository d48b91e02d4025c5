package cip.userio;

/**
 * A class related to user input whose implementation is provided by native calls.
 *
 */
final class NativeInputManager {

    /**
     * Preload the native library.
     *        A failure to load the library is printed and otherwise ignored.
     */
    static {
        try {
            // Load failures are printed and ignored, so the class still initializes and the first
            // native call fails with UnsatisfiedLinkError instead.
            System.loadLibrary("NativeIO");
        } catch(Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Initialize the Native Object managing the signal received to call the native code
     *
     */
    static native void initInput(int padkeysModel);

    /**
     * Open the output to send msg to Native layer
     *
     */
    static native void initOutput();


    /**
     * Get an UserIO event.  A null event is returned if we didn't get an event.
     *
     * @return the NativeEvent object.
     */
    static native Object getEvent();

    /**
     * Shut down native code
     *
     */
    static native void shutDown();

    /**
     *  Set the state of the specified lamp or LED on the Keypad
     *
     */

    static native boolean lightLamp(int id, int color, int state, int rate);

    /**
    * Indicate if the hook switch is open or not
    * this method can be called just after initInput and before shutDown
    *
    * @return    <b>true</b> if the hook switch is on hook
    *             <b>false</b> if the hook switch is off hook
    */
    public static native boolean isHookSwitchOnHook();
    
    /**
    * Indicate if the camera is open or not
    * this method can be called just after initInput and before shutDown
    *
    * @return    <b>true</b> if the camera is open
    *             <b>false</b> if the camera is closed
    */
    static native boolean isShutterOpen();

}
