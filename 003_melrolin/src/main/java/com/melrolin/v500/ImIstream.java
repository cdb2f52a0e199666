package com.melrolin.v500;

import java.io.InputStream;

/**
 * Interface that handles input stream.
 */
public interface ImIstream
{
	/**
	 * Open the underlying resource
	 * @param url - the url of the data
	 * @return true if successful
	 */
	public boolean open(String url);
	
	/**
	 * Open the underlying input stream (for reading from a non-URL source)
	 * @param inputStream that we're reading
	 * @return true if successful
	 */
	public boolean open(InputStream inputStream);
	
	/**
	 * @return the current read position in the stream
	 */
	public int getPosition();
	
	/**
	 * Sets the current read position.
	 * @param streamPosition
	 */
	public void setPosition(int streamPosition);
	
	/**
	 * @return one byte (0-255) from the stream
	 */
	public int read();
	
	/**
	 * Fill the buffer with at most len bytes from the stream at offset
	 * @param b
	 * @param offset
	 * @param len
	 * @return number of bytes actually read, or -1 if we're at the end
	 */
	public int read(byte[] b, int offset, int len);
	
	/**
	 * close the stream
	 */
	public void close();
	
	/**
	 * Limits the download speed. The average download rate is measured in whole
	 * seconds since the stream was opened; if maxDownloadRate is non-zero and the
	 * average rate falls below it, more data is read.
	 * @param maxDownloadRate
	 */
	public void throttle(int maxDownloadRate);
}
