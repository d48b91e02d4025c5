package cip.sec;

public class HardwareRNG
{
	/**
	 * Attempts to read from the hwrng to acquire a specified number of bytes.
  	 *
	 * @exception java.io.FileNotFoundException if the data cannot be retrieved from the hwrng
	 */
	public static byte[] readHwRNG(int aByteCount)
		throws java.io.FileNotFoundException
    {
        byte[] bytes = new byte[aByteCount];
        // The whole buffer is discarded on failure; a partly filled array is never returned.
        if (NativeSecurity.getHWRNG(bytes) == false)
        {
        	throw new java.io.FileNotFoundException("Unable to get data from HW RNG");
        }
        return bytes;
	}
}
