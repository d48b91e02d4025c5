package cip.vvm.ui.serverproxy;

/** Callback receiving the result of an asynchronous server command. */
public interface CommandEvent
{
    /** This event will contain the information about the result of a server operation. */
    public void event(RetCode code);
}
