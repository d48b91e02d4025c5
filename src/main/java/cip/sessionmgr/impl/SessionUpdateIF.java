/*
 * Callbacks that deliver a session event code with its info bytes, or a feature update.
 */
package cip.sessionmgr.impl;

public interface SessionUpdateIF
{
	void updateSession(int event, byte[] info);

    void updateFeature();
}
