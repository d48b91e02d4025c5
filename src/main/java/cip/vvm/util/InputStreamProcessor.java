package cip.vvm.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Callback that consumes a stream supplied by ResourceLoader, which closes the stream afterwards.
 */
public interface InputStreamProcessor {

    /**
     * Process the InputStream to do what you would like the stream to 
     * be processed to do
     * 
     * @param stream the source data in the form of an InputStream
     * @param size the size of the stream in bytes or
     * -1 if size unknown
     */
    public void process(InputStream stream, long size) throws IOException;

}
