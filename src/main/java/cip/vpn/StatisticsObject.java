package cip.vpn;

/**
 * Class implements VPN statistics
 */
public class StatisticsObject
{
    /**
     * Counters are long so that byte totals beyond 2^31-1 (about 2 GB) do not overflow.
     */
    private final long rx_packets;

    private final long rx_bytes;

    private final long tx_packets;

    private final long tx_bytes;

    /**
     * A caller should check this code before trusting the counters.
     */
    private final int returnCode;

    /**
     * Constructor
     * 
     * @param rx_packets
     *            Number of received packets
     * @param rx_bytes
     *            Number of received bytes
     * @param tx_packets
     *            Number of transmitted packets
     * @param tx_bytes
     *            Number of transmitted bytes
     * @param returnCode
     *            returnCode
     */
    public StatisticsObject( long rx_packets, long rx_bytes, long tx_packets, long tx_bytes, int returnCode )
    {
        // Values are stored without validation, so negative counts from the caller are kept as
        // given.
        this.rx_packets = rx_packets;
        this.rx_bytes = rx_bytes;
        this.tx_packets = tx_packets;
        this.tx_bytes = tx_bytes;
        this.returnCode = returnCode;
    }

    /**
     * Get Rx packets
     * 
     * @return Rx packets
     */
    public long getRxPackets()
    {
        return rx_packets;
    }

    /**
     * Get Rx bytes
     * 
     * @return Rx bytes
     */
    public long getRxBytes()
    {
        return rx_bytes;
    }

    /**
     * Get Tx packets
     * 
     * @return Tx packets
     */
    public long getTxPackets()
    {
        return tx_packets;
    }

    /**
     * Get Tx bytes
     * 
     * @return Tx bytes
     */
    public long getTxBytes()
    {
        return tx_bytes;
    }

    /**
     * Get return code
     * 
     * @return return code
     */
    public int getReturnCode()
    {
        return returnCode;
    }

}
