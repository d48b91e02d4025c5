package cip.io;

/**
 * wrapper for any {@link java.io.OutputStream}.  Data written is buffered in a
 * byte array (default size 2048) and passed to the embedded stream, followed by
 * a flush of that stream, whenever the buffer is full or on flush() and close().
 */
public final class BufferedOutputStream extends java.io.OutputStream {
  /** Default buffer size: {@value} */
  private static final int DEFAULT_BUFFER_SIZE = 2048;
  
  /**
   * internal buffer for caching output bytes
   */
  private byte[] buffer;

  /**
   * the output stream that this BufferedOutputStream encapsulates
   */
  private final java.io.OutputStream rawOutputStream;

  /**
   * current write position for the output buffer
   */
  private int writePos = 0;

  public BufferedOutputStream(java.io.OutputStream out) {
    this(out,DEFAULT_BUFFER_SIZE);
  }

  public BufferedOutputStream(java.io.OutputStream out,int bufferSize) {
    rawOutputStream = out;
    buffer = new byte[bufferSize];
  }

  /**
   * {@inheritDoc}      
   */
  public void write(int b) throws java.io.IOException {
    // The buffer is flushed as soon as it fills, so writePos never reaches buffer.length between
    // calls.
    buffer[writePos++] = (byte)b;
    if (writePos == buffer.length) {
      flush();
    }
  }

  public void write(byte b[]) throws java.io.IOException {
    write(b,0,b.length);
  }

  /**
   * {@inheritDoc}      
   */
  public void write(byte[] b,int off,int len) throws java.io.IOException {
    int w_len = len;
    int w_off = off;
    // The first chunk fills only the space left in the buffer; each later chunk can use the whole
    // buffer.
    int min_len = buffer.length - writePos;

    while (w_len > 0) {
      min_len = (w_len <= min_len)?(w_len):(min_len);
      System.arraycopy( b , w_off , buffer , writePos , min_len );
      writePos += min_len;
      w_len -= min_len;
      // Flushes only when input is left over; a final chunk that exactly fills the buffer is
      // handled after the loop.
      if (w_len > 0) {
        flush();
        w_off += min_len;
        min_len = buffer.length;
      }
    }
    if (writePos == buffer.length) {
      flush();
    }
  }

  /**
   * {@inheritDoc}      
   */
  public void flush() throws java.io.IOException {
    if (writePos > 0) {
      int i = writePos;
      // writePos is cleared before writing, so a failing write drops the buffered bytes instead of
      // sending them twice.
      writePos = 0;
      rawOutputStream.write(buffer,0,i);
      
      rawOutputStream.flush();
    }
  }

  /**
   * {@inheritDoc}      
   */
  public void close() throws java.io.IOException {
    // Buffered bytes are written out before the wrapped stream is closed; reversing the order
    // would lose them.
    flush();
    rawOutputStream.close();
  }
}
