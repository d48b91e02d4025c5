/*
 * Reads the mediaStream element of a start-media request: the onStopped and receiveVolume
 * attributes and the type, codec, mode, address and port children. After parsing, onParseComplete
 * requires the audio type, a recognised codec name and a known mode, and it turns the codec name
 * into the numeric code that getCodec returns. Volume and port fall back to -1 and 20480 when
 * reading them throws IllegalArgumentException.
 */
package cip.xml;

public final class XmlStartMediaStreamObject extends XmlElement
{
	/**
	 * Instance state rather than a constant: it stays -1 until onParseComplete matches a codec
	 * name, so getCodec returns -1 before parsing completes.
	 */
	private int CODEC_VALUE = -1;

	private static final String ON_STOPPED = "onStopped";
	private static final String RECEIVE_VOLUME = "receiveVolume";
	private static final String TYPE = "type";
	private static final String CODEC = "codec";
	private static final String MODE = "mode";
	private static final String ADDRESS = "address";
	private static final String PORT = "port";

	protected final XmlNodeFactory [] getXmlNodeMap()
	{
		return XmlNodeFactory.combine(super.getXmlNodeMap(), 
			new XmlNodeFactory [] {
			new StringValue.AttributeFactory(ON_STOPPED, false, 0, 256, ""),
				new IntegerValue.AttributeFactory(RECEIVE_VOLUME, false, 0, 100),
				new StringValue.ElementFactory(TYPE, true, 0, 65),
				new StringValue.ElementFactory(CODEC, true, 0, 65),
				new StringValue.ElementFactory(MODE, true, 0, 65),
				new StringValue.ElementFactory(ADDRESS, true, 7, 15),
				new IntegerValue.ElementFactory(PORT, false, 20480, 32768, 20480),
		});
	}

	public final String getOnStopped()
	{
		return getStringAttribute(ON_STOPPED);
	}

	public int getReceivedVolume() {
		try
		{
			return getIntegerAttribute(RECEIVE_VOLUME);
		}
		catch(IllegalArgumentException ie)
		{
			return -1;
		}
	}
		
	public final String getMediaType() {
		return getStringElement(TYPE);
	}

	public int getCodec(){
	  return CODEC_VALUE;
	 }

	public String getCodecString(){
	  return getStringElement(CODEC);
	 }

	public final String getMode()
	{
		return getStringElement(MODE);
	}

	public final String getIpAddress()
	{
		return getStringElement(ADDRESS);
	}

	public final int getPort()
	{
		try
		{
			return getIntegerElement(PORT);
		}	
		catch (IllegalArgumentException ie)
		{
		    return 20480;
		}
	}

	protected final void onParseComplete() throws XmlParserException {
	  String mediaType = getMediaType();
	  String codecType = getStringElement(CODEC);
	  String mode = getMode();
	  
	  
	  // Each failed check throws XmlParserException with the offending value in its message.
	  if(!(mediaType.equalsIgnoreCase("audio"))) {
	    throw new XmlParserException("InvalidResource (" + mediaType + ")");
	  }
	  if(codecType.equals("")) {
	    throw new XmlParserException("InvalidResource (" + codecType + ")");
	  }
	  // Names are compared ignoring case, so g.711 matches G.711. The names are distinct, so at
	  // most one of these independent checks can set a code.
	  if(codecType.equalsIgnoreCase("G.711")){
	    CODEC_VALUE = 4;
	  }
	  if(codecType.equalsIgnoreCase("G.722")){
	    CODEC_VALUE = 6;
	  }
	  if(codecType.equalsIgnoreCase("G.723")){
	    CODEC_VALUE = 10;
	  }
	  if(codecType.equalsIgnoreCase("G.728")){
	    CODEC_VALUE = 11;
	  }
	  if(codecType.equalsIgnoreCase("G.729")){
	    CODEC_VALUE = 12;
	  }
	  if(codecType.equalsIgnoreCase("GSM")){
	    CODEC_VALUE = 25;
	  }
		if(codecType.equalsIgnoreCase("Wideband")){
			CODEC_VALUE = 21;
		}
		if(codecType.equalsIgnoreCase("iLBC")){
		    CODEC_VALUE = 40;
		}

	  // A value still at -1 means no name matched; for example, G.726 is rejected here.
	  if (CODEC_VALUE == -1) {
	    throw new XmlParserException("InvalidResource (" + codecType + ")");
	  }
	  // Only send, receive and sendReceive pass, in any letter case; the mode checks in
	  // XmlStartMediaHandler depend on this set.
	  if(!(mode.equalsIgnoreCase("send")||mode.equalsIgnoreCase("receive")||mode.equalsIgnoreCase("sendReceive"))) {
	    throw new XmlParserException("InvalidResource (" + mode + ")");
	  }
	  

	}
	public XmlStartMediaStreamObject( XmlPathName name ) { 
		super(name); 
	} 	
}
