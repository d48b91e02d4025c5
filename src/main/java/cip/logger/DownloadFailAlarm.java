package cip.logger;

/**
 * The download failure alarm which extends the CommonAlarm.
 */
public class DownloadFailAlarm extends CommonAlarm {

   // Firmware update methods  
   public static final int METHOD_TFTP = 1;
   public static final int METHOD_HTTP = 2;
   public static final int METHOD_PPID = 3;

   // Known Failure reasons for download alarm

   /** 
    * Errtxt which means the Catchall for output if no matching message is found.
    */
   public static final int FAILURE_ERRTXT              = 1;
   public static final int FAILURE_FNOTFOUND           = 2;
   public static final int FAILURE_INTERNAL            = 3;
   public static final int FAILURE_WRITE               = 4;

   /** 
    * Failed to verify image.
    */
   public static final int FAILURE_VFY_FAILED          = 5;
   /** 
    * Failed to verify file since it is not encrypted.
    */
   public static final int FAILURE_VFY_FILE_NOT_ENCR   = 6;
   /** 
    * Failed to verify file since the private key does not match 
    * the public key.
    */
   public static final int FAILURE_VFY_PKEY_MISMATCH   = 7;
   /** 
    * Failed to verify image since the decryption failed.
    */
   public static final int FAILURE_VFY_DECR_FAILED     = 8;

   /** 
    * Failed since the server is not set for TFTP.
    */
   public static final int FAILURE_NO_SERVER           = 9;
   /** 
    * Failed to TFTP get file.
    */
   public static final int FAILURE_ILLTFTP             = 10;
   /** 
    * Failed, file exists.
    */
   public static final int FAILURE_FEXISTS             = 11;
   /** 
    * Failed, user does not exist.
    */
   public static final int FAILURE_NOUSER              = 12;
   /** 
    * Failed to TFTP get file, status timeout.
    */
   public static final int FAILURE_STATUSTO            = 13;
   /**
    * Failed to TFTP get file, checksum error.
    */
   public static final int FAILURE_CHKSUM              = 14;
   /** 
    * Failed to TFTP get file, block too large.
    */
   public static final int FAILURE_LONG_BLK            = 15;
   /** 
    * Failed since the network is down.
    */
   public static final int FAILURE_NETDOWN             = 16;
   /** 
    * Failed since there is no IPv4 address.
    */
   public static final int FAILURE_NOIPADDR            = 17;
   /** 
    * Failed since there is no DNS server.
    */
   public static final int FAILURE_NODNSSRVR           = 18;
   /** 
    * Download timed out.
    */
   public static final int FAILURE_TIMEOUT             = 19;
   /** 
    * Download was cancelled.
    */
   public static final int FAILURE_CANCELLED           = 20;

   /**
    * Must be raised to the new highest value when a failure code is added, or the new code would
    * be reported as internal.
    */
   private static final int MAX_FAIL_VALUE = FAILURE_CANCELLED;

   // Fields will be set up by values given
   private String loadId;
   private int    method;
   private int    failReason;
   private String active;
   private String inactive;
   private String server;

   /** 
    * Contructor 
    * @param loadId The Id of the load being downloaded during failure.
    * @param method The download method
    * @param reason The reason for the failure
    * @param active The active version of the load
    * @param inactive The inactive version of the load
    * @param server The server address
    */
   public DownloadFailAlarm( String loadId,
                             int    method,
                             int    reason,
                             String active,
                             String inactive,
                             String server )
   {
      // Save these for later use
      this.loadId     = loadId;
      // The method is stored unchecked, so values other than 1 to 3 pass through to the text and
      // XML.
      this.method     = method;
      this.failReason = verifyFailRange(reason);
      this.active     = active;
      this.inactive   = inactive;
      this.server     = server;
   }

   /** 
    * Verify that the failure reason is within the valid range.
    * If its not, return the internal error value.
    * @param reason The reason passed
    * @return The valid reason
    */
   private int verifyFailRange ( int reason )
   {
      // Valid reasons run from 1 to 20 inclusive; 0, negative values and anything above 20 become
      // FAILURE_INTERNAL (3). For example, 25 gives 3.
      return reason > 0 && reason <= MAX_FAIL_VALUE ? reason
                                                    : FAILURE_INTERNAL;
   }

   /** 
    * Gets the download alarm name
    * @return the alarm name of the download failure
    */
   public String getAlarmName()
   {
      return "DeviceImageDownloadFailure";
   }

   /**
    * Gets the severity string of an alarm
    * @return the alarm severity string
    */
   public String getAlarmSeverity()
   {
      return "INFORMATIONAL_ALARM";
   }

   /** 
    * Gets the full text of an alarm
    * @return the alarm text
    */
   public String getAlarmText()
   {
      // The key order and spelling here mirror the XML parameter names and should be changed
      // together.
      StringBuffer sb = new StringBuffer();
      sb.append(getAlarmName());
      sb.append(" DeviceName="+deviceName);
      sb.append(" IPv4Address="+ipv4Address);
      sb.append(" IPv6Address="+ipv6Address);
      sb.append(" Method="+method);
      sb.append(" FailureReason="+failReason);
      sb.append(" Active="+active);
      sb.append(" Inactive="+inactive);
      sb.append(" FailedLoadId="+loadId);
      sb.append(" Server="+server);

      return sb.toString();
   } 

   /** 
    * Gets the xml version of the alarm
    * @return the alarm xml
    */
   public String getAlarmXml()
   {
      // Field values are put in the XML as they are, with no escaping.
      StringBuffer sb = new StringBuffer();

      sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
      sb.append("<x-cisco-alarm>\n");
      sb.append("<Alarm Name=\""+ getAlarmName() +"\">\n");
      sb.append("<ParameterList>\n");
      sb.append("<String name=\"DeviceName\">"+deviceName+"</String>\n");
      sb.append("<String name=\"IPv4Address\">"+ipv4Address+"</String>\n");
      sb.append("<String name=\"IPv6Address\">"+ipv6Address+"</String>\n");
      sb.append("<Enum name=\"Method\">"+method+"</Enum>\n");
      // Always within 1 to 20, because the constructor clamps it.
      sb.append("<Enum name=\"FailureReason\">"+failReason+"</Enum>\n");
      sb.append("<String name=\"Active\">"+active+"</String>\n");
      sb.append("<String name=\"Inactive\">"+inactive+"</String>\n");
      sb.append("<String name=\"FailedLoadId\">"+loadId+"</String>\n");
      sb.append("<String name=\"Server\">"+server+"</String>\n");
      sb.append("</ParameterList>\n");
      sb.append("</Alarm>\n");
      sb.append("</x-cisco-alarm>\n");

      return sb.toString();
   }
}
