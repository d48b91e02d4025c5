package cip.app;

/*
 * The class Priority is used for defining constants of priority-levels
 * of softkeys and prompt status.
 */
public final class Priority {
    private Priority() {
    }
    // constants for PromptStatus:
    public final static int PROMPTSTATUS_PROMPT = 10;
    /**
     * Prompt status levels run from 10 to 31, and softkey bar levels are 50 and 100. Keep each new
     * value distinct within its group.
     */
    public final static int PROMPTSTATUS_HIGH = 11;
    public final static int PROMPTSTATUS_NORMAL = 15;
    public final static int PROMPTSTATUS_MEDIA_MANAGER = 16;
    public final static int PROMPTSTATUS_NOTIFICATION = 20;
    public final static int PROMPTSTATUS_STATUS = 30;
    public final static int PROMPTSTATUS_LOW = 31;

    // constants for SoftkeyBar:
    public final static int SOFTKEYBAR_APPLICATION_MANAGER = 100;
    public final static int SOFTKEYBAR_MEDIA_MANAGER = 50;
}
