/*
 * Loads the PrtNative library at class load and declares two native calls returning
 * PRTHttpResults.
 */
package cip.prt;

public final class NativePRT {
	static {
		try{
			System.loadLibrary("PrtNative");
		} catch(Throwable e){
			e.printStackTrace();	
		}
	}
	
	public static native PRTHttpResults sendFileWithParams(String[] params);
	public static native PRTHttpResults uploadFileWithCucm(String[] params);
}
