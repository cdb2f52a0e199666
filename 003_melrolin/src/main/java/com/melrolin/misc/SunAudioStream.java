/*
 * Serves the ring buffer to sun.audio.AudioPlayer as mu-law bytes, encoding each 16-bit sample as
 * it is read and scaling it by volume. position counts the samples handed out. getClock measures
 * wall-clock time since start, adds the position at the last resync, and caps the result at
 * position. start and stop register and unregister the stream with the player, and any Throwable
 * from it sets failed.
 */
package com.melrolin.misc;

public class SunAudioStream extends AudioDecoder 
{
    
    long startTime;
    int lastReportMillis;
    
    final void clearBuffer() 
    {
        readIndex = writeIndex = 0;
    }

    final int getClock() 
    {
        // Elapsed milliseconds times 8, plus the position at the last resync.
        int millis = ((int)(System.currentTimeMillis() - startTime) << 3)
        + lastReportMillis;
        if (position < millis) {
            millis = position;
        }        
        return millis;
    }
    
    final void setClock(int clock) 
    {
        position = clock;
    }
    
    public final int read() 
    {
        int ri = readIndex;
        // On underrun it returns 255, which writeMulaw's expansion maps to 0, so the player hears
        // silence.
        if (ri == writeIndex) {
            return 255;
        }
        int x = ringBuffer[ri] << 8 | ringBuffer[ri + 1] & 255;
        if ((ri += 2) == 64000) {
            ri = 0;
        }
        readIndex = ri;       
        position++;
        if (volume != 255) {
            x = (x * volume) >> 8;
        }        
        int magnitude;
        int mask;        
        // Uses a bias of 132 and eight segments; mask inverts the bits and clears the top bit for
        // negatives. x = 0 gives magnitude 132 and byte 255; x = -32124 gives magnitude 32256, 112
        // + 15, and 127 ^ 127 = 0.
        if (x < 0) {
            magnitude = 132 - x;
            mask = 127;
        } else {
            magnitude = 132 + x;
            mask = 255;
        }        
        if (magnitude <= 4095) {
            if (magnitude <= 255) {
                x = (mask ^ (magnitude >> 3) & 15) & 0xFF;
            } else if (magnitude <= 511) {
                x = (mask ^ 16 + (magnitude >> 4 & 15)) & 0xFF;
            } else if (magnitude <= 1023) {
                x = (mask ^ 32 + (magnitude >> 5 & 15)) & 0xFF;
            } else if (magnitude <= 2047) {
                x = (mask ^ 48 + (magnitude >> 6 & 15)) & 0xFF;
            } else {
                x = (mask ^ 64 + (magnitude >> 7 & 15)) & 0xFF;
            }            
        } else if (magnitude <= 8191) {
            x = (mask ^ 80 + (magnitude >> 8 & 15)) & 0xFF;            
        } else if (magnitude <= 16383) {
            x = (mask ^ 96 + (magnitude >> 9 & 15)) & 0xFF;
        } else if (magnitude <= 32767) {
            x = (mask ^ 112 + (magnitude >> 10 & 15)) & 0xFF;
        } else {
            x = (mask ^ 127) & 0xFF;
        }        
        return x;        
    }
    
    public final int read(byte[] dst, int offset, int length) 
    {
        // Waits 10 ms and moves startTime forward by the same amount so the clock does not count
        // the stall, then returns one silence byte.
        if (readIndex == writeIndex) {
            sleepMillis(10);
            startTime += 10L;
            dst[offset] = -1;
            return 1;
        }
        
        int count = 0;
        while (count < length) {
            int value = read();
            if (value == -1) {
                ++count;
                break;
            }           
            dst[offset++] = (byte)value;          
            ++count;
        }
        
        // Every 32000 samples, except on Mac, pauses 50 ms and rebases the clock on the current
        // position and time.
        if (!isMac && position - lastReportMillis > 32000) {
            sleepMillis(50);
            lastReportMillis = position;
            startTime = System.currentTimeMillis();
        }      
        return count;
    }

    public final void stop() 
    {
        if (!failed) {
            try {
                sun.audio.AudioPlayer.player.stop(this);
            } catch (Throwable e) {            
                    failed = true;            
            }
        }
    }

    public final void start() 
    {
        if (!failed) {
            try {
                lastReportMillis = position;
                sun.audio.AudioPlayer.player.start(this);               
                startTime = System.currentTimeMillis();               
            } catch (Throwable t) {
                failed = true;              
            }
        }
    }
}
