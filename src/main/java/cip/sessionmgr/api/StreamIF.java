package cip.sessionmgr.api;

import com.cisco.sessionapi.StreamStatistics;

/**
 * A client can get the stream statistics of a stream by using this interface.
 *
 * @see StreamStatistics
 */
public interface StreamIF {
    /**
     * Get the receive streaming statistics.
     *
     * @return The stream statistics.
     * @see StreamStatistics
     */
    StreamStatistics getStreamStatistics();
}
