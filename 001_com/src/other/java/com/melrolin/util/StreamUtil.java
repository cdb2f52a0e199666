package com.melrolin.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class StreamUtil {

  /**
   * Read a specified number of bytes from a stream
   * 
   * @param inputStream the input stream where it reads the bytes
   * @param size the number of bytes to read
   * @return a byte array in which the read bytes are stored
   * @throws IOException if an I/O error occurs
   */
  public static final byte[] readBytes(InputStream inputStream, int size) throws IOException {
    
    byte[] b = new byte[size];
    int read;
    // Loops because read may return fewer bytes than asked for.
    for (int i = 0; i < b.length; i += read) {
      read = inputStream.read(b, i, b.length - i);
      // On early end of stream returns only the i bytes read, so the result can be shorter than
      // size.
      if (read < 0) {
        byte[] tmp = new byte[i];
        System.arraycopy(b, 0, tmp, 0, i);
        return tmp;
      }
    }

    return b;
  }

  /**
   * This method reads the specified url and returns the url contents
   * as a byte array.  This method calls {@link InputStream#close()} on
   * the underlying stream.
   * 
   * @param url the url to be read
   * @return a byte array containing the contents of the specified url
   * @throws IOException
   */
  public static final byte[] readUrl(URL url) throws IOException {
    byte[] data = null;

    URLConnection conn = url.openConnection();
    InputStream inputStream = conn.getInputStream();
    int contentLength = conn.getContentLength();
    // A length of -1 means the connection reported no length.
    if (contentLength == -1) { // try to get from header
      contentLength = conn.getHeaderFieldInt("Content-Length", -1);
    }
    // Without a known length the stream is read to its end.
    if (contentLength == -1) // lets read all
      data = StreamUtil.readStream(inputStream);
    else
      data = StreamUtil.readBytes(inputStream, contentLength);
  
    // Close errors are ignored so the data already read is still returned.
    try {
        inputStream.close();
        if (conn instanceof HttpURLConnection)
          ((HttpURLConnection)conn).disconnect();
    } catch (Throwable ex) {}
    return data;
}
  
  
  
  /**
   * Reads the stream up to its end, growing the buffer as needed.
   */
  public static final byte[] readStream(InputStream inputStream) throws IOException {
    
    byte[] b = new byte[1024 * 10];
    int total = 0;
    int read;

    // Stops only when read returns -1; each full buffer doubles, 10240 then 20480 and so on.
    while ((read = inputStream.read(b, total, b.length - total)) > -1) {
      total += read;
      if (total == b.length) {
        byte[] tmp = new byte[b.length * 2];
        System.arraycopy(b, 0, tmp, 0, b.length);
        b = tmp;
        tmp = null;
      }
    }
    
    // Trims the buffer so the result length equals the bytes read.
    if (total < b.length) {
      byte[] tmp = new byte[total];
      System.arraycopy(b, 0, tmp, 0, total);
      b = tmp;
      tmp = null;
    }

    return b;
  }


}
