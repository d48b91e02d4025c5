package cip.setg;

/**
 * Screen to edit the EAP-FAST credentials: like PEAP, the WLAN user id and password.
 */
public class WlanFASTModel extends WlanPeapMschapv2Model
{
}
