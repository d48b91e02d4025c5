/*
 * Mutable holder for one Bluetooth device's name, address bytes, class of device, device id,
 * service link id, status text, channel and retry-connect flag, set and read through plain
 * accessors with no validation.
 */
package cip.accessories.bluetooth;

public class BtDeviceInfo {

	private String name;
	private byte[] bdAddr;
	private int cod;
	private int dev;
	private int sl_id;
	private String status;
	private int channel;
	private boolean retryConnect;

	public void setName(String name) {
		this.name = name;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getChannel() {
		return channel;
	}

	/**
	 * Keeps the caller's array itself, so later changes to that array show through getAddr;
	 * setAllAttributes stores its array the same way.
	 */
	public void setAddr(byte[] address) {
		bdAddr = address;
	}

	public void setCod(int cod) {
		this.cod = cod;
	}

	/*
	 * Sets the name, address, class of device and device id
	 */
	public void setAllAttributes(String name, byte[] bdAddr, int cod, int dev) {
		this.name = name;
		this.bdAddr = bdAddr;
		this.cod = cod;
		this.dev = dev;
	}

	/*
	 * Gets Device name
	 */
	public String getName() {
		return name;
	}

	/*
	 * Gets device address
	 */
	public byte[] getAddr() {
		return bdAddr;
	}

	/*
	 * Gets Device CoD
	 */
	public int getCod() {
		return cod;
	}

	public void setDeviceId(int device) {
		this.dev = device;
	}

	public void setServiceLinkId(int serLinkId) {
		this.sl_id = serLinkId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getDeviceId() {
		return dev;
	}

	public int getServiceLinkId() {
		return sl_id;

	}

	public String getStatus() {
		return status;

	}

	/**
	 * The flag starts false and changes only through enableRetryConnect and disableRetryConnect.
	 */
	public boolean isRetryConnectEnabled() {
		return retryConnect;
	}

	public void enableRetryConnect() {

		retryConnect = true;
	}

	public void disableRetryConnect() {

		retryConnect = false;
	}
}
