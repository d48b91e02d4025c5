/*
 * Package-private bridge that sets and clears socket options through native code in the same
 * library, loaded at class initialization.
 */
package cip.io;

final class NativeSocket 
{

    static 
    {
        try
        {
            System.loadLibrary("FileSystemDll");
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
    }

    private NativeSocket() 
    {
    
    }  
    
    static native int setSocketOptions(String id, int dscp, int e1, int e2, int e3);

	static native void clearSocketOptions();
}
