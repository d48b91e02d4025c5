package cip.io;

import java.io.InputStream;

/**
 * wrapper for any {@link InputStream}.  This implementation is similar to 
 * {@link java.io.BufferedInputStream} from J2SE.  Data read from the embedded
 * {@link InputStream} is buffered in a byte array (default size 3000).
 */
public final class BufferedInputStream extends java.io.InputStream {
  /** Default buffer size: {@value} */
  private static final int DEFAULT_BUFFER_SIZE = 3000;
  
  /**
   * internal buffer for caching input bytes
   */
  private byte[] buffer;

  /**
   * the input stream that this BufferedInputStream encapsulates
   */
  private java.io.InputStream rawInputStream;

  /**
   * current read position for the input buffer
   */
  private int readPos = 0;

  /**
   * number of bytes currently in the read buffer
   */
  private int count = 0;

  private BufferedInputStream() {
  }

  /**
   * New buffered input stream instance using a default sized buffer
   * @param in input stream to wrap
   * @see #DEFAULT_BUFFER_SIZE
   */
  public BufferedInputStream(java.io.InputStream in) {
    this(in,DEFAULT_BUFFER_SIZE);
  }
  
  /**
   * New buffered input stream instance using a given sized buffer
   * @param in input stream to wrap
   * @param bufferSize size of buffer to use to read input data
   */
  public BufferedInputStream(java.io.InputStream in,int bufferSize) {
    rawInputStream = in;    
    buffer = new byte[bufferSize];
  }

  /**
   * Returns the next byte as 0 to 255, so a stored byte of -1 is never mistaken for end of stream.
   */
  public int read() throws java.io.IOException {
    if (fillReadBuffer()) {
      count--;
      return buffer[readPos++] & 0377;
    }
    return -1;
  }
  
  public int read(byte[] b) throws java.io.IOException {
    return read(b,0,b.length);
  }

  /**
   * {@inheritDoc}      
   */
  public int read(byte[] b,int off,int len) throws java.io.IOException {
    // The loop runs until len bytes are copied or the stream ends, so a successful call returns
    // the full requested length unless end of stream is reached first.
    int save_len = len;
    int ow = off;

    while (len != 0) {
      // End of stream part way through returns the bytes already copied into b, or -1 if none.
      if (!fillReadBuffer()) {
        return (len == save_len) ? -1 : (save_len - len);
      }
      
      int min_len = (len < count)?(len):(count);
      System.arraycopy( buffer , readPos , b , ow , min_len );
      len -= min_len;
      count -= min_len;
      ow += min_len;
      readPos += min_len;
    }
    return save_len;
  }

  /**
   * {@inheritDoc}      
   */
  public long skip(long n) throws java.io.IOException {
    // A skip beyond the buffered bytes drops the buffer and passes the rest to the wrapped stream;
    // the result is the buffered count plus what that stream skipped.
    if(n > count) {
      long to_return = count;
      n -= count;
      count = 0;
      to_return += rawInputStream.skip( n );
      return to_return;
    } else {
      readPos += n;
      count -= n;
      return n;
    }
  }

  /**
   * {@inheritDoc}      
   */
  public void close() throws java.io.IOException {
    // Resetting the counters means a later read on this instance goes straight to the closed
    // wrapped stream.
    readPos = 0;
    count = 0;
    rawInputStream.close();
  }

  public int available() throws java.io.IOException {
    // Buffered bytes are added to what the wrapped stream reports, because they can also be read
    // without blocking.
    return rawInputStream.available() + count;
  }

  /**
   * Update copy of data in internal read buffer
   * @returns true if there is data available to return to the client
   */
  private boolean fillReadBuffer() throws java.io.IOException {
    // Refills only when every buffered byte has been consumed, so unread bytes are never
    // overwritten.
    if (count == 0) {
      readPos = 0;
      // Takes only what available() reports, so a partial fill does not block once at least one
      // byte is held.
      while (count < buffer.length) {
        int raw_available = rawInputStream.available();
        int min_len = ( raw_available < (buffer.length - count) ) ? raw_available : (buffer.length - count);
        if ( min_len == 0) {
          // count == 0 -> blocking read of one byte
          // otherwise  -> return true (bytes were read before)
          if(count != 0) { 
            break;
          } else {
            // With nothing buffered and nothing reported as available, read a single byte and
            // block until it arrives or the stream ends.
            min_len = 1;
          }
        }
        int bytes_read = rawInputStream.read( buffer , count , min_len );
        if ( bytes_read == -1) {
          return false;
        }
        // Adds the count that read() returned, so a partial read by the wrapped stream is handled.
        count += bytes_read;
      }
    }
    return true;
  }
}
