/*
 * Holds one call agent's node names, ports and priority as final fields, with a toString meant for
 * logging.
 */
package cip.xml;

public final class XmlCallAgentObject {
    public final int priority;
    public final int ethernetPort;
    public final int sipPort;
    public final int securePort;
    public final String ipv4NodeName;
    public final String ipv6NodeName;

    public XmlCallAgentObject() {
        // Default entry: priority 0x7fff, all three ports 0 and both names empty.
        this(0x7fff, 0, 0, "", "", 0);
    }

    /**
     * securePort comes last here, after the two names, even though it sits among the ports as a
     * field.
     */
    public XmlCallAgentObject(int priority, int ethernetPort, int sipPort, String ipv4NodeName, String ipv6NodeName, int securePort) {
        this.ethernetPort = ethernetPort;
        this.sipPort = sipPort;
        this.securePort = securePort;
        // Any negative priority is replaced by 0x7fff; for example -5 becomes 32767, while 0 stays
        // 0.
        this.priority = ((priority <= -1) ? 0x7fff : priority);
        this.ipv4NodeName = ipv4NodeName;
        this.ipv6NodeName = ipv6NodeName;
    }

    public String toString() {
        return "XmlCallAgentObject: IPv4-name=[" + this.ipv4NodeName + "] IPv6-name=[" + this.ipv6NodeName + "] ethernetPhonePort=" + this.ethernetPort + " sipPort=" + this.sipPort + " securedSipPort=" + this.securePort + " priority=" + this.priority;
    }
}
