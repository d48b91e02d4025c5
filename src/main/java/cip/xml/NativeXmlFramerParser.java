/*
 * Exposes native init, parse and shutdown from the XmlFramerParser library; a failed load is only
 * printed, so the native calls then throw UnsatisfiedLinkError.
 */
package cip.xml;

/*package*/ final class NativeXmlFramerParser {
    static {
        try {
            System.loadLibrary("XmlFramerParser");
        } 
        catch( Throwable t) {
            t.printStackTrace();
        }
    }

    /*package*/ static native void init();

    /*package*/ static native Object parse(String xml, boolean isValidated);

    /*package*/ static native void shutdown();

    private NativeXmlFramerParser() {
    }
}
