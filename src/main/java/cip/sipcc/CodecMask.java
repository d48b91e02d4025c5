package cip.sipcc;

/**
 * Each capability is one bit, so a mask such as 0x01 | 0x10 = 0x11 means G.711 plus G.722.
 */
public final class CodecMask {

	/**
	 * Bitmask defining different audio codec capabilities
	 * 
	 * DSP_RESOURCE_G711       Bit 0x01 is G.711 Mu/a-law capability
     * DSP_RESOURCE_G729A      Bit 0x02 is G.729 Annex A capability
     * DSP_RESOURCE_G729B      Bit 0x04 is G.729 Annex B capability
     * DSP_RESOURCE_LINEAR     Bit 0x08 is Linear 16bit 8kHz capability
     * DSP_RESOURCE_G722       Bit 0x10 is G.722 capability
     * DSP_RESOURCE_iLBC       Bit 0x20 is iLBC capability 
	 */
	static final int DSP_RESOURCE_G711 = 0x01;
	static final int DSP_RESOURCE_G729A = 0x02;
	static final int DSP_RESOURCE_G729B = 0x04;
	static final int DSP_RESOURCE_LINEAR = 0x08;
	static final int DSP_RESOURCE_G722 = 0x10;
	static final int DSP_RESOURCE_iLBC = 0x20;

	/**
	 * Direction of media stream
	 * 
     * DSP_DECODEONLY          0 - Decode only
     * DSP_ENCODEONLY          1 - Encode only
     * DSP_FULLDUPLEX          2 - Full duplex
	 *
	 */
     static final int DSP_DECODEONLY = 0;
	 /**
	  * Direction values are plain enumerations, not bits, and must not be ORed together.
	  */
	 static final int DSP_ENCODEONLY = 1;
	 static final int DSP_FULLDUPLEX = 2;

	/**
	 * Holds constants only; never instantiated.
	 */
	private CodecMask()   {
		super();
	}
}
