package cip.app;

/*
 * The class Resources is used to register shared resources with the
 * ApplicationManager. The Resources are as follows:
 *  IDLE_PHONE_RESOURCE : Only one application may be active
 *  and focused in this resource at a time.
 */
public class Resources {
    private Resources() {
    }

    /**
     * All resource keys share the "application." prefix so they stay apart from other names.
     */
    public static final String IDLE_PHONE_RESOURCE =
        "application.idlephone";
    public static final String PROMPT_TEXT_WINDOW = "application.prompt.text";
    public static final String PROMPT_LEFT_ICON_WINDOW =
        "application.prompt.icon.left";
    public static final String PROMPT_RIGHT_ICON_WINDOW =
        "application.prompt.icon.right";
    /**
     * Package-private, so only classes in cip.app can refer to the softkey bar resource.
     */
    static final String SOFTKEYBAR = "application.softkeybar";
}
