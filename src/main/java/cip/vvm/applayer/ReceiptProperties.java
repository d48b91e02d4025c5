package cip.vvm.applayer;

/**
 * This class contains the names and failure reasons of
 * the Server receipt properties.
 */

public class ReceiptProperties {

    /** Names of Server ReceiptProperties */
    private String[] names = null;

    /** Failure reasons of Server ReceiptProperties */
    private String[] failureReasons = null;

    /**
     * The arrays are stored by reference and not checked, so they can be null or of different
     * lengths, and later changes by the caller are visible here.
     */
    public ReceiptProperties(String[] n, String[] ft) {
        names = n;
        failureReasons = ft;
    }

    public String[] getNames() {
        return names;
    }

    public String[] getFailureReasons() {
        return failureReasons;
    }

}
