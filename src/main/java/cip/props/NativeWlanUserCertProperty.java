/*
 * Holds four strings about the wireless user certificate, addressed by the USER_CERT constants and
 * filled through initItem. update passes this object to the native property manager under TYPE 11.
 * The stream methods and clear do nothing, so the values live only in memory.
 */
package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class NativeWlanUserCertProperty extends Property {
   public static final int USER_CERT_COMMON_NAME                = 0;
   public static final int USER_CERT_ISSUER_NAME                = 1;
   public static final int USER_CERT_VALID_FROM     	        = 2;
   public static final int USER_CERT_VALID_TO     	            = 3;
   
   public static final int TOTAL_NUM_ENTRIES = 4;
   public static final int TYPE = 11;
   
   private final String[] strValue = new String[TOTAL_NUM_ENTRIES];
   
   public NativeWlanUserCertProperty() {
   }

   public void initItem(int index, String p) {
	TraceDefaults.traceInterface.debug(getClass().getName(), 
			"initItem",  "i = " + index+ " value = " + p );
	// index must be 0 to 3, or the array store throws ArrayIndexOutOfBoundsException.
	strValue[index] = p;
   }

   public void clear() {
   }

   public void update() {
      NativePropertyManager.updateNativeStatProperty(this, TYPE); 
   }

   public void checkPropertyStore() { setPropertyChanged(); }

   public String getValue(int index) {
   	return strValue[index];
   }



   public int getClassVersion() { return 0; } 
   
   public void readAttributes(DataInput inputStream)
	  throws EOFException,IOException { } 
	   
	public void writeAttributes(DataOutput outputStream) 
	  throws IOException { }

} // end NativeWlanUserCertProperty
