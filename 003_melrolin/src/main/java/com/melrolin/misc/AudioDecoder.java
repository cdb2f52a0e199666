/*
 * Turns compressed frames, mu-law bytes or 16-bit little-endian PCM into 16-bit samples in a
 * 64000-byte ring buffer, which a subclass drains through the InputStream interface. Writers
 * advance writeIndex and the consumer advances readIndex, both as even byte offsets; equal indices
 * mean empty. A writer never steps onto readIndex, so when the ring is full it flushes and sleeps
 * in 100 ms steps until room frees. Frame decoding unpacks bits from frameBytes, decodes and
 * places each 40-sample subframe, applies long-term prediction, and then runs all 160 samples
 * through an interpolated 8-stage lattice and a one-pole feedback filter. The clock, clearBuffer,
 * start and stop come from the subclass, and the skipping and failed flags make readers consume
 * input without decoding it.
 */
package com.melrolin.misc;

import java.io.IOException;
import java.io.InputStream;

public abstract class AudioDecoder extends InputStream
{
    /**
     * Only stops playback; the ring buffer and decoder state are left as they are.
     */
    void release() 
    {
        stop();
    }
    
    /**
     * True when the consumer has read every sample written so far.
     */
    final boolean empty() 
    {
        return readIndex == writeIndex;
    }
    
    /**
     * Consumes 65 bytes per 320 samples while at least 320 remain, then 33 bytes per 160. A
     * remainder under 160 still takes a whole 33-byte frame and leaves samples negative; for
     * example, 800 samples read 65, 65 and then 33 bytes.
     */
    final void decodeStream(InputStream src, int samples) throws IOException {
        while (samples > 0) {
            int frameLen;
            int frameSamples;
            if (samples >= 320) {
                frameLen = 65;
                frameSamples = 320;
                samples -= 320;
            } else {
                frameLen = 33;
                frameSamples = 160;
                samples -= 160;
            }
            int offset = 0;
            // InputStream.read may return fewer bytes than asked, so this loop keeps filling the
            // same frame until all frameLen bytes are in; a return of 0 or -1 counts as end of
            // stream.
            do {                                
                int len = src.read(frameBytes, offset, frameLen);
                if (len <= 0) {
                    throw new IOException("eof");
                }                
                offset += len;
                frameLen -= len;
                
            } while (frameLen > 0);
            
            // Bytes are consumed even when decoding is skipped, so the stream stays aligned on
            // frame boundaries. The bit reader is reset so that it starts at the frame's first
            // bit.
            if (!skipping && !failed) {
                frameOffset = 0;
                bitsLeft = 8;
                generate(frameSamples);
            }
        }
    }
    
    /**
     * samples counts 16-bit samples and is doubled into a byte count, which is then read in chunks
     * of at most 1024 bytes.
     */
    public final void readPcmStream(InputStream in, int samples) 
    throws IOException 
    {
        if (chunk == null) {
            chunk = new byte[1024];
        }
        samples <<= 1;
        while (samples > 0) {
            int n = chunk.length;
            if (samples < n) {
                n = samples;
            }
            if ((n = in.read(chunk, 0, n)) == -1) {
                throw new IOException("eof");
            }            
            // An odd read would split a sample across two writePcm calls, so one more byte is read
            // to complete it; an odd n is at most 1023, so the extra byte still fits in chunk.
            if ((n & 1) != 0) {
                int b;
                if ((b = in.read()) == -1) {
                    throw new IOException("eof");
                }
                chunk[n++] = (byte) b;
            }
            if (!skipping && !failed) {
                writePcm(chunk, 0, n);
            }            
            samples -= n;
        }
    }
    
    /**
     * Stores each pair high byte first, so input bytes 0x34, 0x12 become ring bytes 0x12, 0x34.
     * srcLen is expected to be even.
     */
    public final void writePcm(byte[] src, int srcOff, int srcLen) 
    {
        int wi = writeIndex;        
        while (srcLen > 0) {
            srcLen -= 2;
            // Low byte is first; the unsigned low byte is added to the shifted high byte, and the
            // stored value is rebuilt from the top and bottom 8 bits.
            int sample = (src[srcOff++] & 0xFF) + (src[srcOff++] << 8);
            int next;
            if ((next = wi + 2) == 64000) {
                next = 0;
            }
            // next equals readIndex only when the ring is full. The work done so far is published
            // and flushed so the consumer can drain it, then the writer polls every 100 ms. One
            // slot always stays unused, so a full ring never looks empty.
            while (next == readIndex) {
                writeIndex = wi;
                flush();
                sleepMillis(100);
            }
            ringBuffer[wi] = (byte) (sample >> 8);
            ringBuffer[wi + 1] = (byte) sample;
            wi = next;
        }
        // writeIndex is published only here and in the wait loop, so the consumer only ever sees
        // whole samples.
        writeIndex = wi;
        flush();
    }
    
    /**
     * Decodes a frame already in memory: 65 bytes give two 160-sample frames, 33 bytes give one,
     * and any other length throws Error. Unlike decodeStream, it ignores skipping and failed.
     */
    public final void decodeFrame(byte[] data, int offset, int length) {
        int sampleCount;
        if (length == 65) {
            sampleCount = 320;
        } else if (length == 33) {
            sampleCount = 160;
        } else {
            throw new Error();
        }        
        System.arraycopy(data, offset, frameBytes, 0, length);
        frameOffset = 0;
        bitsLeft = 8;
        generate(sampleCount);
    }
    
    /**
     * count is in bytes, one per output sample. Slices of up to 65 bytes go through frameBytes, so
     * this must not run while a frame is being decoded.
     */
    public final void readMulawStream(InputStream in, int count) 
    throws IOException 
    {
        while( count > 0) {
            int length = 65;
            if (count < 65) {
                length = count;
            }
            int n = in.read(frameBytes, 0, length);
            if (n == -1) {
                throw new IOException("eof");
            }            
            if (!skipping && !failed) {
                writeMulaw(frameBytes, 0, n);
            }                
            count -= n;
        }
    }
    
    // Expands mu-law bytes into 16-bit samples in the ring buffer
    final void writeMulaw(byte[] src, int offset, int length) 
    {
        int wi = writeIndex;        
        while (length > 0) {
           // Byte 0x00 inverts to 0xFF, giving mantissa 15 and segment 7: (120 + 132) << 7 =
           // 32256, and the set sign bit yields 132 - 32256 = -32124. Byte 0xFF inverts to 0 and
           // yields 132 - 132 = 0.
           int sample = (src[offset++] ^ 0xFFFFFFFF) & 0xFF;
           int bias = (sample & 0xF) << 3;
           bias += 132;
           bias <<= (sample & 0x70) >>> 4;           
           if ((sample & 0x80) != 0) {
               bias = 132 - bias;
           } else {
               bias -= 132;
           }           
          int next = wi + 2;
          if (next == 64000) {
              next = 0;
          }           
          while (next == readIndex) {
              writeIndex = wi;
              flush();
              sleepMillis(100);
          }
          ringBuffer[wi] = (byte) (bias >> 8);
          ringBuffer[wi + 1] = (byte) bias;
          wi = next;
          length--;
        }
        writeIndex = wi;
        flush();
    }
    
    /**
     * The clock runs at eight units per millisecond, which matches the << 3 in alignClock.
     */
    final int getTimeMillis() 
    {
        return getClock() / 8;
    }
    
    /**
     * Uses the same units as position; SunAudioStream derives it from wall-clock time and caps it
     * at position.
     */
    abstract int getClock();
    
    abstract void setClock(int millis);
    
    // Drops buffered samples up to the new position and keeps the rest
    final void alignClock(int align) 
    {
        // align is in milliseconds, millis is in clock units and skipLen is in bytes, two per
        // unit. For example, position 800 and align 200 give millis 1600 and skipLen 1600.
        int millis = align << 3;
        int skipLen = (millis - position) << 1;
        // The indices are captured before clearBuffer may reset them, so the unread span can still
        // be measured and partly restored.
        int ri = readIndex;
        int wi = writeIndex;
        clearBuffer();
        // Seeking backwards, or to the current position, leaves the buffer as clearBuffer left it.
        if (skipLen > 0) {
            int len = wi - ri;
            if (len < 0) {
                len += 64000;
            }
            // Only buffered bytes can be dropped. With 3000 bytes buffered and skipLen 1600,
            // readIndex moves 1600 bytes and 1400 remain.
            if (len > skipLen) {
                len = skipLen;
            }
            if (len > 0) {
                int next = ri + len;
                if (next >= 64000) {
                    next -= 64000;
                }
                readIndex = next;
                writeIndex = wi;
            }
        }
        setClock(millis);
    }
    
    /**
     * 255 leaves samples unscaled in SunAudioStream.read; any other value scales each sample by
     * volume/256.
     */
    public void setVolume(int volume) 
    {
        this.volume = volume;
    }
    
    abstract void clearBuffer();    
    
    abstract public void start();
    
    abstract public void stop();
    
    /**
     * An interrupt ends the sleep early and is dropped; callers loop on their own conditions.
     */
    final void sleepMillis(int delay) {
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException ex) {
            }
        }
    }
    
    /**
     * Hook called after every write and while writers wait; here it does nothing.
     */
    public void flush() 
    {
    }

    /**
     * Returns free room in samples, not counting the slot kept empty. With readIndex ==
     * writeIndex, available is 64000 and the result is 31999.
     */
    public int freeSpace() 
    {
        int available = readIndex - writeIndex;
        if (available <= 0) {
            available += 64000;
        }
        return (available >> 1) - 1;
    }
    
    /**
     * Saturating addition, so clampSample(30000, 5000) gives 32767.
     */
    private static final int clampSample(int sample, int delta) 
    {
        int x = sample + delta;
         if (x < -32768) {
            x = -32768;
        } else if (x > 32767) {
            x = 32767;
        }
         return x;
    }
    
    /**
     * Turns the 13 three-bit codes at stateOffset into values. Code c becomes the odd level 2c -
     * 7, is shifted left 12, is multiplied in Q15 by STEP_SIZES[index], and is rounded right by 6
     * - step bits. For code 7, index 7 and step 0 this gives 28672, then 28671, then (28671 + 32)
     * >> 6 = 448.
     */
    private final void decodeBands(int[] states, int stateOffset, int step, int index, int[] residual) {
        int initial = STEP_SIZES[index];
        int shift = clampDifference(6, step);
        // bias is half the divisor, so the shift rounds to nearest; for a shift of 0 it becomes 0.
        int bias = shiftLeft(1, clampDifference(shift, 1));
        int ridx = 0;
        int offset = 13;
        do {
           int sample = (states[stateOffset++] << 1) - 7;
           sample <<= 12;
           int value = mulQ15(initial, sample);
           value = clamp16(value + bias);
           residual[ridx++] = shiftRight(value, shift);           
        } while (--offset > 0);
    }
    
    /**
     * The sign of shift picks the direction. A count of 16 or more returns 0, and -16 or less
     * returns the sign fill.
     */
    private static final int shiftLeft(int value, int shift) {
        if (shift >= 16) {
            return 0;
        } else if (shift <= -16) {
            return value < 0 ? -1 : 0;
        } else if (shift < 0) {
            return shiftRight(value, -shift);
        } else {
            return value << shift;
        }
    }
    
    /**
     * Mirror of shiftLeft: a count of 16 or more leaves only the sign (-1 or 0), and -16 or less
     * gives 0.
     */
    private static final int shiftRight(int value, int shift) {
        if (shift >= 16) {
            return value < 0 ? -1 : 0;
        } else if (shift <= -16) {
            return 0;
        } else if (shift < 0) {
            return value << -shift;
        } else {
            return value >> shift;
        }
    }
        
    private final static int[] STEP_SIZES = {
        18431, 20479, 22527, 24575, 26623, 28671, 
        30719, 32767
    };    
    
    /**
     * Computes a/4 + b/4 + a/2 with saturation; a = 1000 and b = 2000 give 250 + 500 + 500 = 1250.
     */
    private static final void mixStates(int[] a, int[] b, int[] dst) {
        for (int i = 0; i < 8; i++) {
            dst[i] = clampSample(a[i] >> 2, b[i] >> 2);
            dst[i] = clampSample(dst[i], a[i] >> 1);
        }
    }
    
    /**
     * Each input is halved before adding, so the average cannot overflow.
     */
    private static final void halveStates(int[] a, int[] b, int[] dst) {
        for (int i = 0; i < 8; i++) {
            dst[i] = clampSample(a[i] >> 1, b[i] >> 1);
        }
    }
    
    /**
     * Gives a quarter of a plus three quarters of b, the reverse weighting of mixStates.
     */
    private static final void mixAlternate(int[] a, int[] b, int[] dst) {
        for (int i = 0; i < 8; i++) {
            dst[i] = clampSample(a[i] >> 2, b[i] >> 2);
            dst[i] = clampSample(dst[i], b[i] >> 1);
        }
    }
    
    /**
     * Copies from the first argument into the second.
     */
    private static final void copyStates(int[] a, int[] b) {
        for (int i = 0; i < 8; i++) {
            b[i] = a[i];
        }
    }
    
    /**
     * Each raw code is recentred by half its field range (32 for the 6-bit fields, then 16, 8 and
     * 4 for the 5-, 4- and 3-bit ones) so it becomes signed. It is then shifted left 10, offset,
     * scaled by a Q15 factor and doubled with saturation through clampSample(t, t).
     */
    private static final void scaleBands(int[] raw, int[] out) 
    { 
        int s = clampSample(raw[0], -32);
        s <<= 10;
        int t = mulQ15(13107, s);
        out[0] = clampSample(t, t);
        
        s = clampSample(raw[1], -32);
        s <<= 10;
        t = mulQ15(13107, s);
        out[1] = clampSample(t, t);
        
        s = clampSample(raw[2], -16);
        s <<= 10;
        t = mulQ15(13107, clampDifference(s, 4096));
        out[2] = clampSample(t, t);
        
        s = clampSample(raw[3], -16);
        s <<= 10;
        t = mulQ15(13107, clampDifference(s, -5120));
        out[3] = clampSample(t, t);
        
        s = clampSample(raw[4], -8);
        s <<= 10;
        t = mulQ15(19223, clampDifference(s, 188));
        out[4] = clampSample(t, t);
        
        s = clampSample(raw[5], -8);
        s <<= 10;
        t = mulQ15(17476, clampDifference(s, -3584));
        out[5] = clampSample(t, t);
        
        s = clampSample(raw[6], -4);
        s <<= 10;
        t = mulQ15(31454, clampDifference(s, -682));
        out[6] = clampSample(t, t);
            
        s = clampSample(raw[7], -4);
        s <<= 10;
        t = mulQ15(29708, clampDifference(s, -2288));
        out[7] = clampSample(t, t);
    }
    
    // Decodes frames of 160 samples from frameBytes into the ring buffer
    private final void generate(int length) 
    {    
        // frameOffset and bitsLeft carry over between passes, so a second frame starts mid-byte.
        // One frame's fields total 260 bits, so one frame fits 33 bytes and two fit 65.
        while (length >= 160) {
            
            int[] varLenIndices = new int[4];
            int[] exponentIndices = new int[4]; 
            int[] outcomeIndcies = new int[52];            
            // Frame parameters, unpacked in bitstream order
            readBits(coefA, 0, 2, 6);
            readBits(coefA, 2, 4, 5);
            readBits(coefA, 4, 6, 4);
            readBits(coefA, 6, 8, 3);
            readBits(varLenIndices, 0, 4, 7);
            readBits(thresholdIdx, 0, 4, 2);
            // A 2-bit start slot (0..3) for each subframe, used by fillHistory.
            readBits(shiftBits, 0, 4, 2);
            readBits(exponentIndices, 0, 4, 6);
            // 52 codes, 13 per subframe, which runStage reads at offset 13 * j.
            readBits(outcomeIndcies, 0, 52, 3);
            
            int outOffset = 0; 
            for (int j = 0; j < 4; j++) {                               
                
                runStage(exponentIndices[j], shiftBits[j], outcomeIndcies, 13 * j, subbandOut);
                // After predict shifts its history, the 40 new samples are still at
                // synthBuffer[120..159], because the shift only overwrites 0..119.
                predict(varLenIndices[j], thresholdIdx[j], subbandOut, synthBuffer);                
                    
                for (int i = 0; i < 40; i++) {
                    outSamples[outOffset + i] = synthBuffer[120 + i];
                }
                outOffset += 40;
            }
            
            processBlock(coefA, outSamples);
            
           
            // Waits until more than 320 bytes are free so the whole frame fits. After 100 waits
            // with the clock still at 0, decoding is marked failed and the frame is dropped.
            int wi = writeIndex;            
            int tries = 100;            
            while (true) {
                int avail = readIndex - wi;
                if (avail <= 0) {
                    avail += 64000;
                }
                                
                if (avail > 320) {                    
                    break;                
                }
                
                if (getClock() == 0 && --tries == 0) {
                    System.out.println("Audio not working");
                    failed = true;
                    return;
                }
                sleepMillis(100);
                flush();
            }
            
            // last100 keeps its value across frames and is scaled by 28180/32768 each sample. The
            // sum is doubled, its low three bits are cleared and it is clamped; input 1000 with
            // last100 at 0 stores 2000.
            for (int i = 0; i < 160; i++) {
                int t = mulQ15(last100, 28180);
                last100 = clamp16(excitation[i] + t);
                t = (last100 + last100) & ~7;                
                if (t < -32768) {
                    t = -32768;
                } else if (t > 32767) {
                    t = 32767;
                }
                
                // There is no per-sample wrap check, so a block must not straddle the end of the
                // ring; 64000 holds exactly 200 blocks of 320 bytes, and wi wraps only when a
                // block ends there.
                ringBuffer[wi++] = (byte) (t >> 8);
                ringBuffer[wi++] = (byte) t;
            }
            
            if (wi == 64000) {
                wi = 0;
            }
            writeIndex = wi;
            flush();
            length -= 160;
        }
    }   
    
    /**
     * Reading os.name can throw, and then isMac stays false. resetState calls the abstract
     * setClock before subclass field initialisers have run.
     */
    public AudioDecoder() {
        try {
            isMac = System.getProperty("os.name").startsWith("Mac");
        } catch (Throwable e) {}
        resetState();
        volume = 255;
    }
    
    /**
     * Seeds the lag with 40, the smallest value predict accepts, and sets the clock to 0.
     */
    final void resetState() {
        phase = 0;
        basePitch = 40;
        setClock(0);
    }
    
    /**
     * Maps each magnitude and keeps its sign: below 11059 it is doubled, below 20070 it gains
     * 11059, and otherwise it becomes a quarter plus 26112, saturated. So 5000 becomes 10000 and
     * 15000 becomes 26059; -32768 is taken as 32767 so negating it cannot overflow.
     */
    private static final void compand(int[] s) {
        for (int i = 0; i < 8; i++) {
            if (s[i] < 0) {
                int v;
                if ((v = s[i]) == -32768) {
                    v = 32767;
                } else {
                    v = -v;
                }
                
                if (v < 11059) 
                    v <<= 1;
                
                else if (v < 20070)
                    v += 11059;
                
                else
                    v = clampSample(v >> 2, 26112);
                
                s[i] = -v;
            } else {
                int v = s[i];
                if (v < 11059)
                    v <<= 1;                
                else if (v < 20070)
                    v += 11059;                
                else
                    v = clampSample(v >> 2, 26112);
                
                s[i] = v;
            }
        }
    }
        
    /**
     * Each new sample is the input plus a Q15 gain times the sample one lag earlier, rounded and
     * saturated. Lags outside 40..120 reuse the previous lag. Because the lag is at least 40, the
     * index i + 120 - pitch never exceeds 119, so only history is read. The last 120 samples then
     * move to the front.
     */
    private final void predict(int pitchIdx, int thresholdIdx, int[] src, int[] dst) 
    {
        int pitch;
        if (pitchIdx < 40 || pitchIdx > 120) {
            pitch = basePitch;
        } else {
            pitch = pitchIdx;
        }
        basePitch = pitch;        
        // Picks one of four Q15 gains with a 2-bit index.
        int gain = THRESHOLDS[thresholdIdx];        
        for (int i = 0; i <= 39; i++) {
            int value = dst[i + (120 - pitch)];
            value = gain * value + 16384;
            value = value >> 15;
            
            if (value < -32768) {
                value = -32768;
            } else if (value > 32767) {
                value = 32767;
            }
            
            value = src[i] + value;
            if (value < -32768) {
                value = -32768;
            } else if (value > 32767) {
                value = 32767;
            }            
            dst[i + 120] = value;
        }
        
        System.arraycopy(dst, 40, dst, 0, 120);
    }
    
    
    private static final int[] THRESHOLDS = { 
        3277, 11469, 21299, 32767 
    };    
    /**
     * The 13 decoded values of the current subframe.
     */
    private int[] bandOut = new int[13]; 
    private int[] shiftBits = new int[4];    
    /**
     * Lattice output for the current frame, which the feedback filter reads.
     */
    private int[] excitation = new int[160];
    /**
     * Indices 0..119 hold past samples, and 120..159 receive each new subframe.
     */
    private int[] synthBuffer = new int[280];      
    
    /**
     * The eight raw coefficient codes of the current frame.
     */
    private int[] coefA = new int[8];
    /**
     * Selects the stateHistory row that receives the new frame; it flips once per frame.
     */
    private int phase;
    /**
     * The interpolated, companded coefficients for the lattice segment being run.
     */
    private int[] coefB = new int[8];
    /**
     * Scaled coefficients of the current and previous frame, used for interpolation.
     */
    private int[][] stateHistory = new int[2][8];
    /**
     * Feedback filter memory, kept across frames.
     */
    private int last100;
    private int[] thresholdIdx = new int[4];    
    /**
     * The last accepted lag, used when a new one is out of range.
     */
    private int basePitch;    
        
    /**
     * Q15 product rounded to nearest and saturated: mulQ15(16384, 1000) is (16384000 + 16384) >>
     * 15 = 500.
     */
    private static final int mulQ15(int a, int b) {
        int r = a * b;
        r += 16384;
        r >>= 15;     
        if (r < -32768) {
            r = -32768;
        } else if (r > 32767) {
            r = 32767;
        }
        return r;
    }
    
    /**
     * Puts the 13 values into 40 slots, one every third slot starting at slot branch, with zeros
     * elsewhere. The switch falls through to write branch leading zeros and the first value; the
     * loop writes the other 12 as 0, 0, value; the tail adds 3 - branch zeros. For branch 2 the
     * values land at 2, 5, ..., 38 and slot 39 is 0.
     */
    private static final void fillHistory(int branch, int[] src, int[] dst) 
    {
        int j = 0;
        int i = 0; 
        int count = 13;        
        switch (branch) {            
            case 3:
                dst[j++] = 0;
            case 2:
                dst[j++] = 0;
            case 1:
                dst[j++] = 0;
            case 0:
                dst[j++] = src[i++];
                --count;
                break;
            default:
                break;
        }
        
        do {
            dst[j++] = 0;
            dst[j++] = 0;
            dst[j++] = src[i++];
        } while (--count > 0);
            
        while (++branch < 4) {
            dst[j++] = 0;
        }
    }    
    
    /**
     * The exponent code becomes a shift term and a STEP_SIZES index, the 13 codes at srcOff are
     * scaled, and the results are spread into the 40 slots of dst.
     */
    private final void runStage(int exponent, int branch, int[] src, int srcOff, int[] dst) 
    {        
        decodeExponent(exponents, exponent);        
        decodeBands(src, srcOff, exponents[0], exponents[1], bandOut);
        fillHistory(branch, bandOut, dst);
    }    
      
    /**
     * [0] holds the shift term and [1] holds the STEP_SIZES index, 0..7.
     */
    private int[] exponents = new int[2];    
    
    private static final int clamp16(int x) 
    {
        if (x < -32768) {
            x = -32768;
        } else {
            if (x > 32767) {
                x = 32767;
            }
        }
        return x;
    }
    
    /**
     * s0 receives this frame's coefficients and s1 keeps the previous frame's. Samples 0..12 use
     * 3/4 old plus 1/4 new, 13..26 use the average, 27..39 use 1/4 old plus 3/4 new, and 40..159
     * use the new set alone; each set is companded first.
     */
    private final void processBlock(int[] coefA, int[] samples) 
    {       
       int[] s0 = stateHistory[phase];
       int[] s1 = stateHistory[phase ^= 1];
       scaleBands(coefA, s0);
       mixStates(s1, s0, coefB);
       compand(coefB);
       runLattice(coefB, 13, samples, excitation, 0);
       halveStates(s1, s0, coefB);
       compand(coefB);
       runLattice(coefB, 14, samples, excitation, 13);
       mixAlternate(s1, s0, coefB);
       compand(coefB);
       runLattice(coefB, 13, samples, excitation, 27);
       copyStates(s0, coefB);
       compand(coefB);
       runLattice(coefB, 120, samples, excitation, 40);
    }
        
    /**
     * Lattice memory, one entry per stage plus one; it is never reset, so it carries across
     * segments and frames.
     */
    private int[] filterState = new int[9];
    
    /**
     * Stages run from 7 down to 0. Each stage subtracts coef times state[j] from the running
     * value, then stores state[j] plus coef times the new value in state[j + 1]. The final value
     * becomes state[0] and the output.
     */
    private final void runLattice(int[] coefA, int length, int[] samples, int[] excitation, int i) 
    {
        int outOffset = i;        
        int index = i;
        while (length-- > 0) {
            int inputVal = samples[index++];          
            for (int j = 7; j >= 0; j--) {                
                int filterCoef = coefA[j];                                
                int value = filterCoef * filterState[j] + 16384;
                value >>= 15; 
                value = clamp16(value);     
                
                value = inputVal - value;
                inputVal = clamp16(value);                
                value = filterCoef * inputVal + 16384;
                value = value >> 15;
                value = clamp16(value);
                value = value + filterState[j];
                filterState[j + 1] = clamp16(value);                
            }
            
            filterState[0] = inputVal;
            excitation[outOffset++] = inputVal;
        }
    }
    
    /**
     * Saturating subtraction a - b.
     */
    private static final int clampDifference(int a, int b) 
    {
        int x = a - b;
        if (x < 0) {
            if (x < -32768) {
                x = -32768;
            }
        } else {
            if (x > 32767) {
                x = 32767;
            }
        }          
        return x;
    }
    
        
    /**
     * Fills dst[offset] up to but not including dst[count], most significant bits first. rem
     * counts unread bits in b, and when it drops below 0 the next byte is shifted in. From
     * bitsLeft 8, two 6-bit reads leave rem at 2, then at 4 after one byte is loaded.
     */
    private void readBits(int[] dst, int offset, int count, int size) 
    {
        // Keeps the low size bits, for example 63 for size 6, which also drops the sign bits of a
        // negative first byte.
        int mask = 255 >> (8 - size);
        int b = frameBytes[frameOffset];     
        int rem = bitsLeft;
        for (int i = offset; i < count; i++) {
            if ((rem -= size) < 0) {
                b = b << 8 | frameBytes[++frameOffset] & 255;
                rem += 8;
            }            
            dst[i] = b >> rem & mask;
        }              
        bitsLeft = rem;
    }
    
    /**
     * The four 40-sample subframes gathered before the lattice.
     */
    private int[] outSamples = new int[160];
    private int bitsLeft;
    /**
     * Set from os.name; SunAudioStream skips its periodic resync when it is true.
     */
    boolean isMac;  
    int volume;    
         
    /**
     * Codes above 15 give n = (i >> 3) - 1 and index i - 8n - 8. Code 0 gives n = -4 and index 7.
     * Small codes are shifted up with a one filled in until they exceed 7, lowering n each time.
     * So 20 gives n 1 and index 4, and 3 becomes 7, then 15, giving n -2 and index 7.
     */
    private final void decodeExponent(int[] ab, int i) 
    {
        
        int n = 0;
        if (i > 15) {
            n = (i >> 3) - 1;            
        } 
       
        i -= (n << 3);
        if (i == 0) {
            n = -4;  
            i = 7;
        } else {
            while (i <= 7) {                
                --n;
                i = i << 1 | 1;
            }
            i -= 8;
        }
        ab[0] = n;
        ab[1] = i;  
    }

    /**
     * The 40-slot output of runStage for the current subframe.
     */
    private int[] subbandOut = new int[40];
    
    /**
     * When set, readers consume input without decoding it.
     */
    boolean skipping;
    /**
     * Set when playback cannot start or the clock stays at 0; it also stops decoding.
     */
    boolean failed;
    /**
     * Samples handed to the consumer, set through setClock; it uses the same units as getClock.
     */
    int position;
    /**
     * Even byte offsets into ringBuffer; equal values mean empty.
     */
    int writeIndex, readIndex;
    /**
     * Holds 32000 samples, high byte first.
     */
    byte[] ringBuffer = new byte[64000];
    /**
     * chunk is allocated on the first PCM read; frameBytes holds one frame or one mu-law slice.
     */
    byte[] chunk, frameBytes = new byte[65];    
    /**
     * Byte offset of the next unread bits in frameBytes.
     */
    int frameOffset;    
}
