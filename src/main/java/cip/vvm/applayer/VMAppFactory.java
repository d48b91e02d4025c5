package cip.vvm.applayer;

import cip.vvm.appproperties.ModuleRegistryProperties;
import cip.vvm.appproperties.VMServerParams;
import cip.vvm.data.vmserver.EmulatedVMServer;
import cip.vvm.data.vmserver.LocalizationEmulatedVMServer;
import cip.vvm.data.vmserver.soap.SoapVMServer;

/**
 *	Factory class: creates objects in applayer package and sets up connections to objects in data or ui layers
 */
public class VMAppFactory {
    
    /**
     * the server 
     */
    private static VMServer vmServer;
 
    
    /**
     * @return the VMServer instance
     */
    public static VMServer getServer() {
        // Null until createVMServer has run; each call to createVMServer replaces the shared
        // instance.
        return vmServer;
    }
    
    
    /**
     * Create the VMServer
     * @return the created VMServer instance
     */
    public static VMServer createVMServer(VMServerParams serverInstParams) {
        
        // The emulator flag is checked first, so it wins when both emulator flags are set; with
        // neither set the SOAP server is used.
        if(ModuleRegistryProperties.VM_SERVER_EMULATOR) {
            vmServer = new LocalizationEmulatedVMServer(serverInstParams);
        }
        else if(ModuleRegistryProperties.VM_SERVER_EMULATOR_DEV) {
            vmServer = new EmulatedVMServer(serverInstParams);        
        }
        else {
            vmServer = new SoapVMServer(serverInstParams);
        }
        
        // The current server starts as the address from the parameters and can be changed later
        // through setCurrentServer.
        vmServer.setCurrentServer(serverInstParams.getVmServerIPAddress());

        return vmServer;
    }
}
