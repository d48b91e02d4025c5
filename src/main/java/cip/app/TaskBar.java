package cip.app;

/*
 * This class is used to support user defined prompts. An application querys
 * an UserInteractionService for the default or
 *     TaskBar for this ApplicationEnvironment and passes a string.
 *
 *
 */
public abstract class TaskBar {
    /**
     * The notice text and the right icon can be read and replaced independently.
     */
    public abstract String getNoticeStr();

    public abstract void setNoticeStr(String noticeStr);

    public abstract AnimatedGraphicIF getRightIcon();

    public abstract void setRightIcon(AnimatedGraphicIF rightIcon);
}
