package cip.mmgr;

/**
 * Checked exception of the media manager interfaces: a dispatcher stores it as the result of a
 * request and the waiting caller rethrows it. It carries a message and the manager's error code,
 * which callers such as MediaRingerRequest return as their result.
 */
public class MediaManagerException extends Exception {

    private final int errorCode;

    /**
     * The code is stored as given with no range check, so any int, including 0, reaches
     * getErrorCode.
     */
    public MediaManagerException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
