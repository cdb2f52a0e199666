/*
 * Buffers an InputStream in 64K blocks, held in an array indexed by position >> 16, so bytes
 * already read can be read again after setPosition. open loads block zero. read loads every
 * missing block up to the one holding the position, and throttle reads one block ahead when the
 * average rate is low. With recycle set, loadBlock reuses the array of an earlier block instead of
 * allocating one.
 */
package com.melrolin.v500;

import java.io.IOException;
import java.io.InputStream;

/**
 * An ImIstream implementation that keeps the data read from a stream
 * in (64K) blocks for later reuse.
 */
public class ImIstreamer extends InputStream implements ImIstream
{
	/**
	 * Block n holds stream bytes n*65536 to n*65536+65535; loadBlock grows this array when a
	 * higher block is needed.
	 */
	byte[][]blocks = new byte[10][];
  boolean recycle;
  boolean endOfStream;
  InputStream source;
  long startTime;
  /**
   * bytesRead counts every byte loaded so far and marks where valid data ends; position is the
   * next byte that read returns.
   */
  int bytesRead, position;

	//
	// Constructors
	//

  /**
   * This constructor is for default ImIstream usage and does not allow the
   * reuse of blocks.
   */
  public ImIstreamer(){}

  /**
   * @param recycle true to reuse blocks before the current position
   */
  public ImIstreamer(boolean recycle){this.recycle = recycle;}

	//
	// Basic functions
	//

	/**
	 * @see ImIstream#open(String)
	 */
  public final boolean open(String url)
  {
  	return false;
  }

	/**
	 * @see ImIstream#open(InputStream)
	 */
  public final boolean open(InputStream source)
  {
  	bytesRead = 0;
  	position = 0;
  	blocks = new byte[10][];
    startTime = System.currentTimeMillis();
    this.source = source;
    loadBlock(0);
    // Reports success only if block zero received at least one byte.
    return (endOfStream = bytesRead == 0) == false;
  }

	/**
	 * @see ImIstream#getPosition()
	 */
  public final int getPosition(){return position;}

	/**
	 * @see java.io.InputStream#read()
	 */
  public final int read()
  {
    final int pos = position, block = pos >> 16;
    byte []data;

    if (block < blocks.length)
        data = blocks[block];
		else
        data = null;
    if (data == null)
    {
      if (!endOfStream)
      {
       	// Loads blocks in order from the first one not yet filled, so a seek past the loaded data
       	// reads the skipped part of the stream too.
       	for (int b = bytesRead >> 16; b <= block; b++)
              data = loadBlock(b);
      }
    }
    // Also catches positions past the end after loading, since data may then be only partly
    // filled.
    if (pos >= bytesRead)
    {
      endOfStream = true;
      return -1;
    }
    position++;
    return data[pos & 0xFFFF] & 0xFF;
  }

	/**
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
  public final int read(byte []data, int pos, int len)
  {
    if (len == 0)
      return 0;
    int i0 = read();
    if (i0 == -1)
      return -1;
    data[pos++] = (byte)i0;
    if (--len == 0)
      return 1;
    // The first byte went through read(), which loaded the block; the rest is copied from the same
    // block only, e.g. position 65536 gives i = 0 and returns 1.
    int i = position & 0xFFFF, l = 64*1024 - i;
    if (l == 64*1024) // at end of block
      return 1;
    if (len > l)
      len = l;
    if (len > bytesRead - position)
      len = bytesRead - position;
    System.arraycopy(blocks[position >> 16], i, data, pos, len);
    position += len;
    return len + 1;
  }

	/**
	 * @see ImIstream#close()
	 */
  public void close()
  {
    if (source != null)
      try{ source.close();} catch(IOException e){}
  }

	/**
	 * @see ImIstream#throttle(int)
	 */
	public final void throttle(int maxDownloadRate)
  {
    if (endOfStream || maxDownloadRate == 0)
      return;
    int elapsedSeconds = (int)((System.currentTimeMillis() - startTime) / 1000);
   
    if(elapsedSeconds == 0)
     return;
    
	// Average bytes per second, e.g. 131072 bytes in 4 seconds gives 32768.
	int k = bytesRead / elapsedSeconds;
    if (k < maxDownloadRate)
    {
      final int bl = bytesRead >> 16;
      if (bl >= blocks.length || blocks[bl] == null)
          loadBlock(bl);
    }
  }

	/**
	 * @see ImIstream#setPosition(int)
	 */
  public final void setPosition(int streamPosition){position = streamPosition;}

  //
  // Protected
  //

  final byte[] loadBlock(int block)
  {
  	byte[]data = null, copy[] = blocks;
  	int offset, seglen;

  	if (recycle)
  	{
    	// Takes the nearest loaded block below the current one and empties its slot, so that data
    	// can no longer be reread.
    	for (int b = (position >> 16) - 1; b >= 0; b--)
    	{
        if ((data = copy[b]) != null)
        {
          blocks[b] = null;
  				break;
  			}
    	}
  	}
  	if (data == null)
    	data = new byte[64*1024];
    if (block >= blocks.length)
    {
    	// Grows to block + 10 slots, keeping the existing entries at their indexes.
    	System.arraycopy(copy, 0, blocks = new byte[block + 10][], 0, copy.length);
   	}
    blocks[block] = data;

    offset = 0;
    seglen = 64*1024;
    // Fills the whole 64K unless the stream ends first, because source.read may return fewer bytes
    // than asked.
    do
    {
 	    int n;
			try{ n = source.read(data,offset,seglen);}
			catch(IOException e) { n = -1;}

      if (n == -1)
      {
       	try{ source.close();} catch(IOException e){}
   			endOfStream = true;
   			return data;
   		}
      bytesRead += n;
      offset += n;
      seglen -= n;
     }
     while (seglen > 0);
     return data;
  }
}
