/*
 * Reads whole byte arrays from streams and URLs. readUrl takes the length from the connection,
 * falling back to the Content-Length header. It hands off to readExactly when the length is known
 * and to readAll when it is -1.
 */
package com.melrolin.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class StreamUtil {

  /**
   * something like a blocking InputStream.read(byte []) for situations where
   * you know the perfect size of the array.
   */
  public final static byte [] readExactly(InputStream socketIn, int readSize)
      throws IOException {
    byte [] buf = new byte[readSize];
    byte [] buf2 = null;
    int bytesRead = 0;
    // Loops because a single read may return fewer bytes than asked for; a readSize of 0 returns
    // an empty array at once.
    while(bytesRead < buf.length) {
      int intended = buf.length - bytesRead;
      int nextBytes = socketIn.read(buf, bytesRead,
          intended);
      // End of stream cuts the result short, so asking for 100 bytes of a 60-byte stream returns
      // 60.
      if(nextBytes < 0) {
        // return as much as was actually read
        buf2 = new byte[bytesRead];
        System.arraycopy(buf, 0, buf2, 0, bytesRead);
        break;
      }
      bytesRead += nextBytes;
    }
    return buf2 == null ? buf : buf2;
  }

  /**
   * read all data published by the given URL.
   */
  public final static byte [] readUrl(URL url) throws IOException {
    URLConnection connx = url.openConnection();
    InputStream imStrm = connx.getInputStream();
    int expectedLength = connx.getContentLength();
    if(expectedLength == -1) {
      expectedLength = connx.getHeaderFieldInt("Content-Length", -1);
    }
    byte [] retVal = null;
    if(expectedLength == -1) {
      retVal = readAll(imStrm);
    } else {
      retVal = readExactly(imStrm, expectedLength);
    }
    // Errors while closing are ignored because the data has already been read.
    try {
      imStrm.close();
      if(connx instanceof HttpURLConnection) {
        ((HttpURLConnection)connx).disconnect(); // close socket
      }
    } catch(Throwable th) {
    }
    return retVal;
  }

  /**
   * read all of a java.io.InputStream to a byte [].
   */
  public final static byte [] readAll(InputStream intrm) throws IOException {
    byte [] bytes = new byte [10*1024];
    int totalReadCount = 0;
    int curReadCount = 0;
    while((curReadCount = intrm.read(
        bytes, totalReadCount, bytes.length - totalReadCount)) > -1) {
      totalReadCount += curReadCount;
      // Doubling as soon as the buffer is full (10240, then 20480 and so on) keeps the length
      // passed to the next read above zero.
      if(totalReadCount == bytes.length) {
        byte [] newBytes = new byte [bytes.length*2];
        System.arraycopy(bytes, 0, newBytes, 0, bytes.length);
        bytes = newBytes;
      }
    }
    // Trims the buffer to the bytes actually read.
    if(totalReadCount < bytes.length) {
      byte [] newBytes = new byte [totalReadCount];
      System.arraycopy(bytes, 0, newBytes, 0, newBytes.length);
      bytes = newBytes;
    }
    return bytes;
  }

}
