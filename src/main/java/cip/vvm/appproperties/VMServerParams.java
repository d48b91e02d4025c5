/*
 * Bundles an application, a server address and a record-store flag. They are set once in the
 * constructor and only read back through getters, since no setters exist.
 */
package cip.vvm.appproperties;

import cip.vvm.applayer.Application;

public class VMServerParams {
	private Application application = null;
	private String vmServerIPAddress = null;
    private boolean isServerUnityCxnSetInRecordStore = false;

	/**
	 * Arguments are stored as given; null is accepted, and the matching getter then returns null.
	 */
	public VMServerParams(Application application, String vmServerIPAddress, boolean isServerUnityCxnSetInRecordStore) {
		this.application = application;
		this.vmServerIPAddress = vmServerIPAddress;
        this.isServerUnityCxnSetInRecordStore =isServerUnityCxnSetInRecordStore;
	}

	/**
	 * @return the application
	 */
	public Application getApplication() {
		return application;
	}

	/**
	 * @return the vmServerIPAddress
	 */
	public String getVmServerIPAddress() {
		return vmServerIPAddress;
	}

    /**
     * @return isServerUnityCxnSetInRecordStore
     */
    public boolean isIsServerUnityCxnSetInRecordStore() {
        return isServerUnityCxnSetInRecordStore;
    }

}
