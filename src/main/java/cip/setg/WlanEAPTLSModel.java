package cip.setg;

import cip.props.Property;
import cip.wlan.WlanCertTypeModel;

/**
 * Screen to pick the client certificate of EAP-TLS: the certificate type menu on the
 * "device.settings.wlan.clientcerttype" property.
 */
public class WlanEAPTLSModel extends WlanCertTypeModel
{
    public WlanEAPTLSModel(Property certTypeProperty)
    {
        // Hands the screen name and the certificate type property to the shared certificate type
        // menu.
        super("EapTlsConfig", certTypeProperty);
    }
}
