package cip.sec;

import cip.io.FileSystem;
import cip.props.Property;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * This property stores the Certificate used for SRST
 *
 */
public class SrstCertificateProperty extends Property {

    /**
     * The property name.
     */
    public final static String PROPERTY_NAME = "device.settings.srst.cert";

    /**
     * Its actual path comes from FileSystem and is passed to native code as the certificate file.
     */
    private final String fileName = "SRSTCERT";
    private byte[] decodedCert;
    private String ipAddress;
    private boolean isSecure;
    private boolean addedToCtlSuccessfully;

    /**
     * An empty certificate makes hasCert() return false.
     */
    public SrstCertificateProperty() {
        decodedCert = new byte[0];
        setValue("", decodedCert, false);
    }

    public SrstCertificateProperty(String ip, byte[] cert, boolean isSrstSecure) {
        setValue(ip, cert, isSrstSecure);
    }

    /**
     * Set all values of this property
     *
     * @param ip       The IP address
     * @param cert     The certificate
     * @param isSecure If SRST is secure
     */
    public void setValue(String ip, byte[] cert, boolean isSecure) {
        // The array is stored as given; later changes to the caller's array change this property.
        this.decodedCert = cert;
        this.ipAddress = ip;
        this.isSecure = isSecure;
        setPropertyChanged();
    }

    /**
     * If the certificate has been added to the CTL
     *
     * @return If the certificate has been added to the CTL
     */
    public boolean addedToCtl() {
        return addedToCtlSuccessfully;
    }

    /**
     * If SRST is secure.
     *
     * @return If SRST is secure.
     */
    public boolean isSecure() {
        return isSecure;
    }

    /**
     * If a SRST certificate is stored.
     *
     * @return If a SRST certificate is stored.
     */
    public boolean hasCert() {
        return decodedCert.length > 0;
    }

    /**
     * The IP address of SRST.
     *
     * @return The IP address of SRST.
     */
    public String getAddress() {
        return this.ipAddress;
    }

    /**
     * Get a path to the certificate file.
     *
     * @return Path to the certificate file.
     */
    public String getCertFileLocation() {
        return FileSystem.getActualPath(fileName);
    }

    private boolean addSrstToCtl(String ip, byte[] cert, boolean secure) {
        int result;
        // In system state 3 the call goes through the registered ISecurity service; otherwise
        // native code is called directly with entity type 1 (SRST).
        if (SystemManager.getSystemState() == SystemManager.SYSTEM_RUNNING) {
            result = ((ISecurity) SystemManager.getService(
                    iSecurityClass == null ? (iSecurityClass = classForName("cip.sec.ISecurity")) : iSecurityClass)
                    .getInterface(
                            iSecurityClass == null ? (iSecurityClass = classForName("cip.sec.ISecurity")) :
                                    iSecurityClass))
                    .addSrstToCtl(ip, null, getCertFileLocation(), decodedCert, secure);
        } else {
            result = NativeSecurity.addEntityToCtl(1, ip, null, getCertFileLocation(), decodedCert,
                    secure ? 1 : 0);
        }
        // Native result 0 means success.
        return result == 0;
    }

    public void readAttributes(DataInput input) throws EOFException, IOException {
        ipAddress = input.readUTF();
        isSecure = input.readBoolean();

        int length = input.readInt();
        // The length comes from the stream; a negative value makes the array allocation throw.
        decodedCert = new byte[length];
        input.readFully(decodedCert, 0, length);

        // Loading the property also re-adds the SRST entity to the CTL, and the result is
        // recorded.
        addedToCtlSuccessfully = addSrstToCtl(ipAddress, decodedCert, isSecure);
    }

    public void writeAttributes(DataOutput output) throws IOException {
        // Every save re-adds the entity to the CTL before the data is written, so the success flag
        // reflects the most recent attempt.
        addedToCtlSuccessfully = addSrstToCtl(ipAddress, decodedCert, isSecure);

        output.writeUTF(ipAddress);
        output.writeBoolean(isSecure);

        output.writeInt(decodedCert.length);
        output.write(decodedCert);
    }

    public int getClassVersion() {
        return 6;
    }


    static Class iSecurityClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
