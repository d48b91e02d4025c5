/*
 * Stand-in for the non-stock org.ksoap2.transport.WebServiceConnection: the
 * callback a voicemail call-control request is handed, told once the
 * connection for it is up (cip.vvm's CallSetupManager implements it).
 */
package org.ksoap2.transport;

public interface WebServiceConnection {

    void connected();
}
