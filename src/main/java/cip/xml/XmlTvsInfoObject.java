package cip.xml;

/**
 * Holds the information about a TVS server.
 */
public final class XmlTvsInfoObject {

    /** Represents the TVS port. */
    public final int tvsPort;

    /**
     * This is the ordering number for the TVS.
     */
    public final int priority;

    /** TVS name for IPv4 address. */
    public final String ipv4NodeName;

    /** TVS nick name for IPv6 address. */
    public final String ipv6NodeName;

    /**
     * Creates new TvsObject with the lowest priority, empty names and port 0.
     */
    public XmlTvsInfoObject() {
        // Priority Short.MAX_VALUE places this entry last in the ordering.
        this(Short.MAX_VALUE, "", "", 0);
    }

    /**
     * Any priority of -1 or below becomes Short.MAX_VALUE, the lowest ordering; for example, -5
     * becomes 32767.
     */
    public XmlTvsInfoObject(final int priorityValue, final String name1,
            final String name2, final int port) {
        tvsPort = port;
        priority = priorityValue <= -1 ? Short.MAX_VALUE : priorityValue;
        ipv4NodeName = name1;
        ipv6NodeName = name2;
    }

    public String toString() {
        return "XmlTvsInfoObject: IPv4-name=[" + ipv4NodeName + "] IPv6-name=["
                + ipv6NodeName + "] port=" + tvsPort + " priority=" + priority;
    }

}
