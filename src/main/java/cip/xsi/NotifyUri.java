package cip.xsi;

import cip.io.IpAddress;
import cip.logger.Level;
import cip.srvc.Uri;
import cip.util.StringUtil;

/**
 * Utility class to separate and access tokens in a Notify Uri.
 */
public class NotifyUri extends Uri
{
   private static final String NOTIFY_URI_TOKEN = "Notify";
   private static final String HTTP_PROTOCOL_TOKEN = "http";
   private static final String HTTPS_PROTOCOL_TOKEN = "https";

   private static final int MIN_TOKENS = 5;
   private static final int MAX_TOKENS = 7;
   private static final int MIN_PORT   = 1;
   private static final int MAX_PORT   = 65535;

   private String protocol;
   private String host;
   private String port;
   private String path;
   private String credentials;
   private String data;

   private boolean valid = false;

   /**
    * Constructs a NotifyUri object.
    * @param str The uri.
    */
   public NotifyUri( String str )
   {
      super( str );
      data = "";
      credentials = "";
   }
   
   /**
    * Parses this uri.
    * @return true if uri is successfully parsed.
    */
   public final boolean parseUri()
   {
       String originalUri = getUri();
       String translated = originalUri;
       boolean foundIpv6 = false;
       String ipv6Address = "";
       
       /*
        * If we find a ipv6 address, it needs to be converted to something the StringUtil.split() routine can handle properly.
        * So search for '[addr]' in the string and replace ':' with '#' inside the brackets.  For example: 
        * Input String 'Notify:http:[1:2:3:4:5:6:7:8]:80:/nextGetProtocol:'
        * Gets converted to 
        * 'Notify:http:[1#2#3#4#5#6#7#8]:80:/nextGetProtocol:'
        */
       {
           int ndx1 = 0;
           int ndx2 = 0;
           int ndx3 = 0;
           
           ndx1 = originalUri.indexOf("[");  // Start bracket string
           ndx3 = originalUri.indexOf("]");  // End bracket string

           if( ndx1 > -1 && ndx3 > -1 )  // have brackets, looks like we have ipv6 address
           {
               if( ndx1 <= ndx3 && ( ndx3 - ndx1 ) > 1 )  // Valid brackets and they are not adjacent slots
               {
                   try
                   {
                       ipv6Address = originalUri.substring( ndx1 + 1, ndx3 ); 
                       
                       if( ipv6Address.length() > 0 )  // Check to make sure we don't have '[]'
                       {
                           String originalSubString = originalUri.substring( 0, ndx1 + 1 );
                           String replacementString = ipv6Address.replace(':', '#');
                           translated = originalSubString + replacementString + originalUri.substring( ndx3 );
                       }
                       else
                       {
                           translated = originalUri;
                       }
                       
                       foundIpv6 = true;
                       host = ipv6Address;  // send Address portion as host
                       
                   }
                   catch( StringIndexOutOfBoundsException sib )
                   {
                       sib.printStackTrace();
                       translated = originalUri;
                   }
               }
               else  // misplaced or empty brackets
               {
                   return valid;
               }
           }
           else  // no brackets, no modifications
           {
               translated = originalUri;
               
           }
           
           if (TraceDefaults.checkLevel(Level.DEBUG))
               TraceDefaults.traceInterface.debug(getClass().getName(), "NotifyUri.parseUri","[NotifyUri::parseUri] orignal-uri:" + originalUri + ", translated-Uri:" + translated + ", foundIpv6:" + foundIpv6 + ", ipv6Address:" + ipv6Address + "\n");
           
       }
       
       
      String[] tokens = StringUtil.split (translated, ':');  //now perform ':' split for the String 'translated'
      int length = tokens.length;
      if ((length < MIN_TOKENS))
      {
         if (TraceDefaults.checkLevel(Level.WARN))
            TraceDefaults.traceInterface.warn(
               getClass().getName(),
               "xsi.InvalidUri",
               "NotifyUri::parseUri--Invalid URI--(Too few tokens): uri=" +
                   translated);
         return valid;
      }
      for( int i = 0; i < length; i++ )
      {
         String token = tokens[i];
         switch( i )
         {
            // Notify Uri
            case 0:
               if( !token.equals( NOTIFY_URI_TOKEN ) )
               {
                  if (TraceDefaults.checkLevel(Level.WARN))
                     TraceDefaults.traceInterface.warn(
                        getClass().getName(),
                        "xsi.InvalidUri",
                        "NotifyUri::parseUri--Invalid URI--(Invalid Directive): uri=" + translated);
                  return valid;
               }
               break;
            // Protocol (http or https)
            case 1:
               if ( !token.equals(HTTP_PROTOCOL_TOKEN) && !token.equals(HTTPS_PROTOCOL_TOKEN) )
               {
                  if (TraceDefaults.checkLevel(Level.WARN))
                     TraceDefaults.traceInterface.warn(
                        getClass().getName(),
                        "xsi.InvalidUri",
                        "NotifyUri::parseUri--Invalid URI--(Invalid protocol): uri=" + translated);
                  return valid;
               }
               protocol = token;
               break;
            // Host
            case 2:
                // Ignore this field if we found a ipv6 address.  It has
                // already been processed.
                if( !foundIpv6 )
                {
                    host = token;
                }
                break;
            // Port
            case 3:
               int portNumber;
               try
               {
                  portNumber = Integer.parseInt(token);
                  if ((portNumber > MAX_PORT) || (portNumber < MIN_PORT))
                  {
                     if (TraceDefaults.checkLevel(Level.WARN))
                        TraceDefaults.traceInterface.warn(
                           getClass().getName(),
                           "xsi.InvalidUri",
                           "NotifyUri::parseUri--(Invalid URI--(Invalid port): uri=" +
                               translated);
                     return valid;
                  }
               }
               catch (NumberFormatException e)
               {
                  if (TraceDefaults.checkLevel(Level.WARN))
                     TraceDefaults.traceInterface.warn(
                        getClass().getName(),
                        "xsi.InvalidUri",
                        "NotifyUri::parseUri--(Invalid URI--(Invalid port): uri=" +
                                       translated);
                  return valid;
               }
               port = token;
               break;
            // Path
            case 4:
               path = token;
               break;
            case 5:
               credentials = token;
               break;
            case 6:
               data = token;
               break;
            case 7:
            default:
               data += ":" + token;
               break;
         }
      }

      IpAddress address = new IpAddress(host);
      if(address.isValid() && address.isAddressSupported())
      {
         valid = true;
         return valid;
      }

      if (TraceDefaults.checkLevel(Level.WARN))
         TraceDefaults.traceInterface.warn(
            getClass().getName(),
            "xsi.InvalidUri",
            "NotifyUri::parseUri--(Invalid URI--(Invalid address=\"" +
                host + "\"): uri=" + translated);
      valid = false;
      return valid;   
   }
   
   /**
    * Returns the protocol.
    * @return The protocol.
    */
   public final String getProtocol()
   {
      return protocol;
   }

   /**
    * Returns the host.
    * @return The host.
    */
   public final String getHost()
   {
      return host;
   }

   /**
    * Returns the port.
    * @return The port.
    */
   public final String getPort()
   {
      return port;
   }
   
   /**
    * Returns the path.
    * @return The path.
    */
   public final String getPath()
   {
      return path;
   }
   
   /**
    * Returns the credentials.
    * @return The credentials.
    */
   public final String getCredentials()
   {
      return credentials;
   }
   /**
    * Returns the data.
    * @return The data.
    */
   public final String getData()
   {
      return data;
   }

   /**
    * Returns true if uri is valid.
    * @return true if uri is valid.
    */
   public final boolean isValid()
   {
      return valid;
   }

   /**
    * Sets the data for this URI
    * @param d The data.
    */
   public void setData(String d)
   {
      StringBuffer sb = new StringBuffer(getUri().length() + d.length());
      sb.append(getUri());
      if(credentials.equals(""))
         sb.append(":");
      sb.append(":");
      sb.append(d);
      setUri(sb.toString());
   }
   
}
