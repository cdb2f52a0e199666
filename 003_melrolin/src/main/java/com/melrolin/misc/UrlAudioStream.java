/*
 * Buffers a URL's bytes in a 1 MiB ring that a background thread fills, so callers wait only for
 * buffered data and not for each network read. The reader thread moves writePos and callers move
 * readPos. The writer leaves one byte free, so equal positions mean empty. run loops while
 * readerThread names the current thread; end of stream, IOException and close clear it, which
 * closes the source and clears running. Reads poll every 10 ms and return -1 only after running is
 * false and the ring is drained.
 */
package com.melrolin.misc;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class UrlAudioStream extends InputStream implements Runnable 
{
    URL url;
    InputStream source;
    boolean running;
    Thread readerThread;
    int readPos, writePos;    
    long bytesRead;
    byte[] buffer = new byte[0x100000];    
    
    /**
     * Clearing readerThread ends run's loop, and the wait lasts until run has closed the source;
     * it does nothing when no reader is running.
     */
    public final void close() 
    {
        if (running) {
            readerThread = null;
        } else {
            return;
        }
        
        while (running) {            
            pause(10);
        }
    }
    
    final void open(URL streamUrl) throws IOException 
    {
        close();
        // Positions are reset only after the old reader has finished, so it cannot write into the
        // fresh ring.
        readPos = writePos = 0;
        bytesRead = 0L;
        url = streamUrl;
        URLConnection urlConnection = url.openConnection();
        urlConnection.setUseCaches(true);
        source = urlConnection.getInputStream();
        readerThread = new Thread(this);
        // Set before the thread starts so an early read waits instead of returning -1.
        running = true;
        readerThread.start();
    }
    
    public final int read() {
        int pos = readPos;
        while (pos == writePos) {
            if (!running) {
                return -1;
            }
            pause(10);
        }       
        int ch = buffer[pos] & 0xFF;
        if (++pos == 0x100000) {
            pos = 0;
        }
        readPos = pos;
        bytesRead += 1L;        
        return ch;       
    }
    
    public final int read(byte[] dst, int dstOff, int dstLen) 
    {
        int len;        
        int pos = readPos;
        while (pos == writePos) {
            if (!running) {
                return -1;
            }
            pause(10);
        }        
        // Copies only the contiguous run up to writePos or the array end; a wrapped remainder
        // comes back on the next call.
        if ((len = writePos - pos) < 0) {
            len = 1048576 - pos;
        }        
        if (len > dstLen) {
            len = dstLen;
        }        
        System.arraycopy(buffer, pos, dst, dstOff, len);
        if ((pos += len) == 0x100000) {
            pos = 0;
        }       
        readPos = pos;        
        bytesRead += len;        
        return len;
    }
    
    @Override
    public final void run()
    {
        int pos = writePos;
        int len;
        while (Thread.currentThread() == readerThread) {
            try {
                for (;;) {
                    // Measures contiguous free space. pos 100 with readPos 50 gives 1048476 bytes
                    // to the array end, and pos 50 with readPos 100 gives 49. The minus one keeps
                    // pos from landing on readPos. When the ring is full, the reader waits 1 s and
                    // checks again.
                    if (pos > readPos) {
                        if ((len = 1048576 - pos) == 0 || readPos == 0) {
                            len--;
                        }
                    } else if ((len = readPos - pos - 1) < 0) {
                        if ((len = 1048576 - pos) == 1048576) {
                            len--;
                        }
                    }
                    if (len > 0) {
                        break;
                    }
                    pause(1000);
                }
                // Reading at most 1024 bytes per call publishes writePos in small steps.
                if (len > 1024) {
                    len = 1024;
                }
                int n;
                if ((n = source.read(buffer, pos, len)) == -1) {
                    readerThread = null;
                    break;
                }
                if ((pos += n) == 0x100000) {
                    pos = 0;
                }
                writePos = pos;
                // Slow down once the buffer is more than half full
                for (n = 0; n < 1; n++) {
                    len = writePos - readPos;
                    if (len < 0) {
                        len += 1048576;
                    }
                    if (len < 524288) {
                        break;
                    }
                    pause(1000);
                }                
            } catch (IOException ioException) {
                // A read error stops the reader like end of stream; bytes already buffered stay
                // readable.
                readerThread = null;
            }
        }        
        try {
            source.close();
        } catch (IOException e) {
        }        
        // Cleared last, so close returns only after the source is closed.
        running = false;
     }

     /**
      * An interrupt ends the sleep early and is dropped.
      */
     private final void pause(int ms) {
         try {
             Thread.sleep(ms);
         } catch (InterruptedException e) {
         }
     }   
}
