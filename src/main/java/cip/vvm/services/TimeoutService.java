/*
 * Manages a single Timeout that startTimeout creates on demand; resetTimeout and exitTimeout do
 * nothing when none exists.
 */
package cip.vvm.services;

import cip.vvm.applayer.TimeoutResetter;
import cip.vvm.ui.Timeout;

/**
 * Service to help in controlling the user timeout.
 *
 *
 */
public class TimeoutService implements TimeoutResetter {
    
    private Timeout timeout;

    public void exitTimeout() {
        if (timeout != null) {
            timeout.exit();
            // Dropping it makes the next startTimeout build a fresh Timeout.
            timeout = null;
        }
    }
    
    public void resetTimeout() {
        if (timeout != null) {
            timeout.reset();
        }
    }
    
    public void startTimeout() {
        if (timeout == null) {
            timeout = new Timeout();
        }
        timeout.start();
    }
}
