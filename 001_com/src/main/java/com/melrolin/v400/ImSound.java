/*
 * Decodes incoming audio into 16-bit big-endian samples held in a 64000-byte ring buffer and hands
 * them to the ImVi output returned by isys.createVisual. Three feed paths fill the buffer. feedPcm
 * copies little-endian PCM, feedMuLaw expands 8-bit mu-law bytes, and feedFromStream unpacks
 * 260-bit coded frames that synthesize turns into 160 samples each, through pulse decoding, a
 * long-term predictor and a lattice filter. Writers advance writePos, and the output side advances
 * readPos, either in pump() or directly from a pull-based output's own read. One slot is kept
 * empty, so equal indices mean an empty buffer. samplesPlayed counts consumed samples at 8 per
 * millisecond and drives position reporting and seeking.
 */
package com.melrolin.v400;

import java.io.IOException;

public class ImSound {
    /** Buffer size in bytes. */
    static final int BUFFER_SIZE = 64000;
    
    int lastFrame;
    
    int bufferedFrames;

    int startFrame;

    int endFrame;

    int frameCount;

    boolean ended;

    /** RingBuffer containing media data waiting for delivery to the system audio system.
     * The remaining capacity is the total size of the buffer minus the number of used slots.*/
    byte[] ringBuffer = new byte[BUFFER_SIZE];
    
    /** Offset of the next byte to read. */
    int readPos;
    
    /** Offset of the next byte to write. */
    int writePos;
    
    /** Buffer for raw input from the stream. */
    byte[] inputBuffer;
    
    /** System audio output. */
    ImVi videoSource;
    
    /** The number of samples played.  With a sample size of 16 bits, the number
     * of bytes played is 2 * samplesPlayed. */
    int samplesPlayed;
    
    /** Position of the next byte in the input buffer to read. */
    int inputPos;
    
    /** Is play suspended (sound inactive). */
    boolean suspended;
    
    /** Has the audio output failed. */
    boolean audioFailed;
    
    /** Volume level, range 0-255. */
    int volume;

    /**
     * Indexed by the 0..7 value from computeShiftExp; decodeFrame shifts the entry left 12 before
     * scaling each pulse by it.
     */
    private static final int[] STEP_TABLE = new int[] { 0x47ff, 0x4fff, 0x57ff, 0x5fff, 0x67ff, 0x6fff, 0x77ff, 0x7fff };
    /**
     * Indexed by a 2-bit field in applyFilter; each entry multiplies the lagged history sample,
     * and the product is then divided by 2^15 with rounding.
     */
    private static final int[] THRESHOLD_TABLE = new int[] { 0xccd, 0x2ccd, 0x5333, 0x7fff };
    
    /**
     * Per-subframe 2-bit values, passed to applyFilter as its gain index.
     */
    private int[] lspIdx;
    /**
     * Long-term predictor memory: 0..119 hold the last 120 excitation samples, oldest first, and
     * applyFilter writes each new subframe at 120..159.
     */
    private int[] history;
    private int[] subFrame;
    private int[] lpcOut;
    /**
     * Picks the filterState slot that receives this frame's coefficients; it is toggled every
     * frame.
     */
    private int pIndex;
    /**
     * The frame's eight raw coefficient fields, 6, 6, 5, 5, 4, 4, 3 and 3 bits wide.
     */
    private int[] lspPrev;
    private int[] tmpA;
    /**
     * Coefficients of this frame and the previous one, so that synthesizeFrame can blend across
     * the frame boundary.
     */
    private int[][] filterState;
    /**
     * Per-subframe 2-bit pulse offset, 0..3, for fillFrame.
     */
    private int[] pitchGain;
    /**
     * Last output of the recursive smoothing in synthesize; it carries over into the next frame.
     */
    private int prevOut;
    /**
     * Per-subframe 7-bit values that applyFilter uses as the lag.
     */
    private int[] ltpGain;
    /**
     * Lag reused whenever a coded lag falls outside 40..120; reset sets it to 40.
     */
    private int lastLag;
    private int[] outBuf;
    /**
     * Count of bits still unread in inputBuffer[inputPos]; 8 means a fresh byte.
     */
    int bitPos;
    /**
     * Lattice filter state with 9 entries; it persists across lpcFilter calls and across frames.
     */
    private int[] filterMem;
    private int[] excBuf;
    /**
     * Per-subframe 6-bit values fed to computeShiftExp as the pulse scale.
     */
    private int[] lags;
    /**
     * 52 three-bit pulse codes, 13 per subframe.
     */
    private int[] pulses;
    private int[] lpcTmp;
    
    /**
     * Returns the number of samples that can still be written to the buffer.
     */
    public final int getFreeSamples() {
        // Free space is the byte gap from writePos forward to readPos, and equal indices count as
        // a fully free buffer. Example: an empty buffer gives 64000 bytes, which is 32000 samples,
        // of which 31999 can be used.
        int i = readPos - writePos;
        if (i <= 0)
            i += BUFFER_SIZE; /* ring buffer capacity */
        i >>= 1; /* 16 bit samples */
        return i - 1; /* leave one sample unavailable to differentiate full from empty */
    }
    
    /**
     * Stop resources associated with this object.
     */
    final void shutdown() {
        stop();
    }

    /** Is the buffer empty. */
    final boolean isBufferEmpty() {
        return readPos == writePos;
    }


    /**
     * length counts output samples. Each step of 320 is read as 65 bytes; any smaller step reads
     * 33 bytes and counts as 160, so a final remainder under 160 still reads a whole frame.
     * synthesize consumes 260 bits per 160-sample frame, so two frames pack exactly into 65 bytes,
     * while one frame leaves 4 bits unused in 33.
     */
    final void feedFromStream(ImIstream stream, int length) throws IOException {
        while (length > 0) {
            int bytesRead;
            int inputLength;
            if (length >= 320) {
                /* full operation all at once */
                inputLength = 320;
                bytesRead = 65;
                length -= 320;
            } else {
                /* half operation */
                inputLength = 160;
                bytesRead = 33;
                length -= 160;
            }
            int offset = 0;
            do {
                // The read loops because read may return fewer bytes than asked; a stream that
                // ends early raises IOException instead of leaving a partial frame.
                int actualRead = stream.read(inputBuffer, offset, bytesRead);
                if (actualRead <= 0)
                    throw new IOException("eof");
                offset += actualRead;
                bytesRead -= actualRead;
            } while (bytesRead > 0);
            // The bytes are consumed even while suspended or failed, which keeps the stream
            // aligned on block boundaries.
            if (!suspended && !audioFailed) {
                // Bit reading restarts at the top bit of inputBuffer[0]; the second frame of a
                // 65-byte block continues where the first one stopped.
                inputPos = 0;
                bitPos = 8;
                synthesize(inputLength);
            }
        }
    }
    
    /**
     * length is in bytes, and input holds little-endian 16-bit samples. Each sample is stored
     * big-endian, the order that ImViAudio1.read and ImViAudio2's line format use. If the next
     * slot would reach readPos, the call blocks: it pumps every 100 ms until the output frees
     * space.
     */
    public final void writeSamples(byte[] input, int length) {
        int nextWrite = writePos;
        int pos = 0;
        while (length > 0) {
            int sample = (input[pos++] & 0xFF) | (input[pos++] << 8);
            int newWrite = nextWrite + 2;
            if (newWrite == BUFFER_SIZE)
                newWrite = 0;
            while (newWrite == readPos) {
                /* buffer full, keep pushing data to the audio output */
                writePos = nextWrite;
                pump();
                sleepMs(100);
            }
            ringBuffer[nextWrite] = (byte)(sample >> 8);
            ringBuffer[nextWrite+1] = (byte)sample;
            nextWrite = newWrite;
            length -= 2;
        }
        writePos = nextWrite;
        pump();
    }

    public final void feedPcm(ImIstream stream, int length) throws IOException {
        while (length > 0) {
            int chunkSize = length;
            if (chunkSize >= 640)
                chunkSize = 640;
            int actualRead = stream.read(inputBuffer, 0, chunkSize);
            if (actualRead == -1)
                throw new IOException("eof");
            // An odd byte count is topped up one byte at a time, so writeSamples receives whole
            // samples, unless the chunk is already full.
            while ((actualRead & 1) != 0 && actualRead < chunkSize) {
                int n = stream.read(inputBuffer, actualRead, 1);
                if (n == -1)
                    throw new IOException("eof");
                actualRead += n;
            }
            if (!suspended && !audioFailed) {
                writeSamples(inputBuffer, actualRead);
            }
            length -= actualRead;
        }
    }


    // mulaw
    
    final void decodeMuLaw(byte[] input, int count) {
        int nextWrite = writePos;
        int pos = 0;
        while (count-- > 0) {
            /* mulaw to PCM:
             * mulaw = ~input
             * exponent = (mulaw >> 4) & 7
             * shifted = (mulaw & 15) * 8 + 132
             * magnitude = shifted << exponent
             * pcm sample = sign bit set ? 132 - magnitude : magnitude - 132
             * */
            int mulaw = ~input[pos++];
            // The byte sign-extends before it is complemented, but only its low 8 bits survive the
            // masks. Example: byte 0xFF complements to 0 and decodes as 132 - 132 = 0. Byte 0x00
            // gives exponent 7 and (15 << 3) + 132 = 252; 252 << 7 = 32256, and with the sign bit
            // set the result is 132 - 32256 = -32124.
            int exponent = (mulaw & 112) >>> 4;
            int shifted = ((mulaw & 15) << 3) + 132;
            int sample = (shifted << exponent);
            if ((mulaw & 128) != 0)
                sample = 132 - sample;
            else
                sample = sample - 132;
            int newWrite = nextWrite + 2;
            if (newWrite == BUFFER_SIZE)
                newWrite = 0;
            // Same full-buffer wait as in writeSamples: publish, pump and retry until a slot
            // frees.
            while (newWrite == readPos) {
                /* buffer full, keep pushing data to the audio output */
                writePos = nextWrite;
                pump();
                sleepMs(100);
            }
            ringBuffer[nextWrite] = (byte)(sample >> 8);
            ringBuffer[nextWrite+1] = (byte)sample;
            nextWrite = newWrite;
        }
        writePos = nextWrite;
        pump();
    }

    /**
     * count is in bytes, one per sample. Each pass reads up to 640 bytes, accepts short reads and
     * decodes only what arrived.
     */
    public final void feedMuLaw(ImIstream stream, int count) throws IOException {
        while (count > 0) {
            int amount = count;
            if (amount >= 640)
                amount = 640;
            int actualRead = stream.read(inputBuffer, 0, amount);
            if (actualRead == -1)
                throw new IOException("eof");
            if (!suspended && !audioFailed) {
                decodeMuLaw(inputBuffer, actualRead);
            }
            count -= actualRead;
        }
    }    
    
    /**
     * Resets the entire buffer for the new play position.
     */
    private final void resetBuffer() {
        // Stopping first means the output is not consuming while both indices are cleared;
        // ImViAudio2.stop also flushes the line's queued data.
        videoSource.stop();
        readPos = writePos = 0;
        videoSource.start();
    }

    /**
     * Returns the current play position in milliseconds.
     */
    final int getBufferedBytes() {
        // Divides the sample position by 8, the samples per millisecond at the 8 kHz rate
        // ImViAudio2 opens; 8000 samples give 1000.
        return getPlaybackPosition() / 8;
    }

    /**
     * Returns the current play position of the audio stream.
     */
    final int getPlaybackPosition() {
        if (videoSource == null) {
            // audio not extant yet
            return 0;
        }
        return videoSource.getPosition();
    }


    
    /**
     * Set the current play position of the audio stream.
     * @param playPosition Time in ms (* 8).
     */
    private final void setPlaybackPos(int playPosition) {
        // samplesPlayed and the output's position move together, so later counts in pump continue
        // from here.
        samplesPlayed = playPosition;
        if (videoSource != null) {
            videoSource.setPosition(playPosition);
        }
    }

    /** Do the real work of seeking, skipping to a time offset in the audio stream.
     * @param targetFrame Timecode in msecs.
     */
    final void seekTo(int targetFrame) {
        int sample = targetFrame * 8;
        int samplesToSkip = sample - samplesPlayed;
        int bytesToSkip = samplesToSkip << 1;
        // Both indices are saved before resetBuffer zeroes them, so a forward seek can keep
        // buffered audio that lies past the target.
        int savePos = readPos, endPos = writePos;
        resetBuffer();
        // adjust to skip ahead or behind the current position
        if (bytesToSkip > 0) {
            int available = endPos - savePos;
            if (available < 0)
                available += BUFFER_SIZE;
            if (available > bytesToSkip)
                available = bytesToSkip;
            if (available > 0) { /* don't bother if nothing to skip */
                savePos += available;
                if (savePos >= BUFFER_SIZE)
                    savePos -= BUFFER_SIZE;
                readPos = savePos;
                writePos = endPos;
            }
        }
        setPlaybackPos(sample);
    }

    /** Change the player volume.
     * @param volume 0-255 for full volume range.
     */
    public final void setVolume(int volume) {
        // The field matters because ImViAudio1.setVolume does nothing and its read() scales by
        // this value instead.
        this.volume = volume;
        videoSource.setVolume(volume);
    }
    
    /**
     * Enable audio.
     */
    public final void start() {
        videoSource.start();
    }
    
    /**
     * Disable audio.
     */
    public final void stop() {
        videoSource.stop();
    }
    
    final void sleepMs(int n) {
        if (n > 0) {
            try {
                // An interruption is swallowed and only ends the wait early.
                Thread.sleep(n);
            } catch (InterruptedException e) {
            }
        }
    }
    
    /**
     * Sends buffered data to the audio output.
     */
    public final void pump() {
        // Only the stretch up to the end of the array is offered in one call; wrapped data goes
        // out on a later pump. Example: readPos 63000 and writePos 1000 give 2000 queued bytes but
        // only 1000 contiguous ones, and readPos wraps to 0 once all 1000 are taken.
        int savePos = readPos;
        int writeSize = writePos - savePos;
        if (writeSize < 0) {
            writeSize += BUFFER_SIZE;
        }
        if (writeSize > 0) {
            int contigSize = BUFFER_SIZE - savePos;
            if (writeSize > contigSize) {
                writeSize = contigSize;
            }
            // The output may take fewer bytes than offered (ImViAudio2 caps at its free space,
            // ImViAudio1 takes none); only the bytes taken advance readPos and samplesPlayed.
            int wrote = videoSource.writeSamples(ringBuffer, savePos, writeSize);
            samplesPlayed += (wrote >> 1);
            if ((savePos += wrote) == BUFFER_SIZE)
                savePos = 0;
            readPos = savePos;
        }
    }


    /**
     * Saturating 16-bit add, so overflow in the decoder clips instead of wrapping.
     */
    private static final int addClamp(int a, int b) {
        int newA = a + b;
        if (newA < -32768) {
            newA = -32768;
        } else if (newA > 32767) {
            newA = 32767;
        }
        return newA;
    }

    /**
     * Each 3-bit code v maps to the odd level 2v - 7 in -7..7. It is multiplied by
     * STEP_TABLE[step] << 12 with a rounded 2^15 shift, then shifted right by 6 - exponent with
     * half a step added for rounding. When that shift is 0, shiftLeft(1, -1) returns 0, so no bias
     * is added.
     */
    private final void decodeFrame(int[] input, int input_off, int exponent, int step, int[] output) {
        int stepSize = STEP_TABLE[step];
        int actual = difference(6, exponent);
        int constant = shiftLeft(1, difference(actual, 1));
        int frames = 13;
        do {
            int msg = (input[input_off++] << 1) - 7;
            int stepVal = stepSize << 12;
            int info = mulRound(stepVal, msg);
            info = clamp16(info + constant);
            output[13 - frames--] = shiftRight(info, actual);
        } while (frames > 0);
    }

    /**
     * Shifts by a signed distance: a negative distance shifts the other way, and a distance of 16
     * or more yields 0.
     */
    private static final int shiftLeft(int i, int dist) {
        if (dist >= 16)
            return 0;
        if (dist <= -16)
            return i < 0 ? -1 : 0;
        if (dist < 0)
            return shiftRight(i, -dist);
        // dist >= 0
        return i << dist;
    }

    /**
     * A right shift of 16 or more keeps only the sign, -1 or 0.
     */
    private static final int shiftRight(int i, int dist) {
        if (dist >= 16)
            return i < 0 ? -1 : 0;
        if (dist <= -16)
            return 0;
        if (dist < 0)
            return i << -dist;
        // dist >= 0
        return i >> dist;
    }

    /**
     * For each coefficient, src1/4 + src2/4 + src1/2 with saturation, a 3:1 blend toward src1.
     * Example: 1000 and 2000 give 250 + 500 + 500 = 1250.
     */
    private static final void interpolate(int[] src1, int[] src2, int[] dest) {
        int i;
        for (i = 0; i < 8; ++i) {
            dest[i] = addClamp(src1[i] >> 2, src2[i] >> 2);
            dest[i] = addClamp(dest[i], src1[i] >> 1);
        }
    }
    
    /**
     * Even average with saturation: 1000 and 2000 give 1500.
     */
    private static final void scaleArray(int[] input, int[] output, int[] dest) {
        int i;
        for (i = 0; i < 8; ++i) {
            dest[i] = addClamp(input[i] >> 1, output[i] >> 1);
        }
    }
    
    /**
     * A 1:3 blend toward output: 1000 and 2000 give 250 + 500 + 1000 = 1750.
     */
    private static final void combineArrays(int[] input, int[] output, int[] dest) {
        int i;
        for (i = 0; i < 8; ++i) {
            dest[i] = addClamp(input[i] >> 2, output[i] >> 2);
            dest[i] = addClamp(dest[i], output[i] >> 1);
        }
    }
    
    private static final void copyArray(int[] input, int[] output) {
        int i;
        for (i = 0; i < 8; ++i) {
            output[i] = input[i];
        }
    }
    
    /**
     * Each field is centred by subtracting half its range (32 for the 6-bit fields down to 4 for
     * the 3-bit ones) and shifted left 10. It is then offset by a per-coefficient constant, scaled
     * by a per-coefficient factor through mulRound, and doubled with saturation. Example: a first
     * field of 63 gives 31 << 10 = 31744, mulRound gives 12697, and doubling gives 25394.
     */
    private static final void computeLpc(int[] input, int[] output) {
        int sample1;
        sample1 = mulRound(13107, addClamp(input[0], -32) << 10);
        output[0] = addClamp(sample1, sample1);
        
        sample1 = mulRound(13107, addClamp(input[1], -32) << 10);
        output[1] = addClamp(sample1, sample1);

        sample1 = mulRound(13107, difference(addClamp(input[2], -16) << 10, 4096));
        output[2] = addClamp(sample1, sample1);
        
        sample1 = mulRound(13107, difference(addClamp(input[3], -16) << 10, -5120));
        output[3] = addClamp(sample1, sample1);
        
        sample1 = mulRound(19223, difference(addClamp(input[4], -8) << 10, 188));
        output[4] = addClamp(sample1, sample1);
        
        sample1 = mulRound(17476, difference(addClamp(input[5], -8) << 10, -3584));
        output[5] = addClamp(sample1, sample1);
        
        sample1 = mulRound(31454, difference(addClamp(input[6], -4) << 10, -682));
        output[6] = addClamp(sample1, sample1);

        sample1 = mulRound(29708, difference(addClamp(input[7], -4) << 10, -2288));
        output[7] = addClamp(sample1, sample1);
    }
    
    /**
     * count is in samples and is consumed 160 per frame; a remainder under 160 produces nothing.
     */
    final void synthesize(int count) {
        while (count >= 160) {
            // Field order and widths give 36 coefficient bits, then 7, 2, 2 and 6 bits per
            // subframe, then 156 pulse bits: 260 bits per frame.
            readBits(lspPrev, 0, 2, 6);
            readBits(lspPrev, 2, 4, 5);
            readBits(lspPrev, 4, 6, 4);
            readBits(lspPrev, 6, 8, 3);
            readBits(ltpGain, 0, 4, 7);
            readBits(lspIdx, 0, 4, 2);
            readBits(pitchGain, 0, 4, 2);
            readBits(lags, 0, 4, 6);
            readBits(pulses, 0, 52, 3);
            int excOffset = 0;
            int sfIdx = 0;
            do {
                // The pulses for subframe n start at n * 13.
                decodeSubframe(lags[sfIdx], pitchGain[sfIdx], pulses, sfIdx * 13, subFrame);
                // The copy below reads the new subframe from 120..159, which applyFilter's shift
                // leaves in place.
                applyFilter(ltpGain[sfIdx], lspIdx[sfIdx], subFrame, history);
                int i = 0;
                do {
                    i++;
                    excBuf[excOffset + i - 1] = history[120 + i - 1];
                } while (i < 40);
                excOffset += 40;
            } while (++sfIdx < 4);
            synthesizeFrame(lspPrev, excBuf);
            int nxi = writePos;
            int sampleDiff;
            int giveUp = 100;
            // wait until the ring buffer has room for a whole frame
            do {
                sampleDiff = readPos - nxi;
                if (sampleDiff <= 0)
                    sampleDiff += BUFFER_SIZE;
                // More than 320 free bytes hold the frame's 160 samples and still leave the spare
                // slot, so the write loop never reaches readPos.
                if (sampleDiff > 320)
                    break;
                // Only checks that still find the output at position 0 count down. After 100 of
                // them, about 100 ms apart, audioFailed is set, this frame is dropped, and the
                // feed methods stop decoding.
                if (getPlaybackPosition() == 0 && --giveUp == 0) {
                    System.out.println("Audio not working");
                    audioFailed = true;
                    return;
                }
                sleepMs(100);
                pump();
            } while (true);
            int ii = 0;
            do {
                // Recursive smoothing: each output adds the previous one scaled by 28180/32768
                // with rounding, and prevOut carries into the next frame.
                int us = mulRound(prevOut, 28180);
                prevOut = clamp16(outBuf[ii] + us);
                // Example: prevOut 1001 doubles to 2002 and masks to 2000; the clamp catches
                // values that doubling pushes past 16 bits.
                sampleDiff = (prevOut + prevOut) & -8; // double the amplitude and clear the low three bits
                if (sampleDiff < -32768)
                    sampleDiff = -32768;
                else if (sampleDiff > 32767)
                    sampleDiff = 32767;
                // Big-endian like every other writer; BUFFER_SIZE is even, so wrapping only at the
                // exact end is enough.
                ringBuffer[nxi++] = (byte)(sampleDiff >> 8);
                ringBuffer[nxi++] = (byte)sampleDiff;
                if (nxi == BUFFER_SIZE)
                    nxi = 0;
            }
            while (++ii < 160);
            if (nxi == BUFFER_SIZE)
                nxi = 0;
            // writePos is published only after the whole frame is stored, so readers never see a
            // partial frame.
            writePos = nxi;
            pump();
            count -= 160;
        }
    }
    
    /**
     * Array sizes follow the frame layout: 160-sample frames of four 40-sample subframes, 13
     * pulses each, eight coefficients, and up to 640 raw input bytes per feed pass.
     */
    public ImSound(ImIsys isys) {
        inputBuffer = new byte[640];
        lspIdx = new int[4];
        history = new int[120 + 160];
        subFrame = new int[40];
        lpcOut = new int[2];
        lspPrev = new int[8];
        tmpA = new int[8];
        filterState = new int[2][8];
        pitchGain = new int[4];
        ltpGain = new int[4];
        outBuf = new int[160];
        filterMem = new int[9];
        excBuf = new int[160];
        lags = new int[4];
        pulses = new int[52];
        lpcTmp = new int[13];
        reset();
        volume = 255;
        // isys.createVisual is called last, after all fields are set, since this object is passed out.
        videoSource = isys.createVisual(this);
    }
    
    /**
     * Restarts the frame state and the position; the filter memories, history and prevOut keep
     * their values.
     */
    final void reset() {
        pIndex = 0;
        lastLag = 40;
        setPlaybackPos(0);
    }


    /**
     * Reshapes each coefficient's magnitude piecewise and then restores its sign. Below 0x2b33 the
     * magnitude is doubled, below 0x4E66 it gains 0x2b33, and above that it becomes a quarter plus
     * 26112, saturated. The pieces meet at 0x5666 and 0x7999, so the mapping is continuous and
     * increasing. -32768 is treated as 32767 so that the magnitude stays within 16 bits.
     */
    private static final void limitArray(int[] arr) {
        final int ARR_LEN = 8;
        int i;
        for (i = 0; i < ARR_LEN; ++i) {
            if (arr[i] < 0) {
                int val = arr[i] == -32768 ? 32767 : -arr[i];
                if (val < 0x2b33)
                    val <<= 1;
                else if (val < 0x4E66)
                    val += 0x2b33;
                else
                    val = addClamp(val >> 2, 26112);
                arr[i] = -val;
            } else {
                int val = arr[i];
                if (val < 0x2b33)
                    val <<= 1;
                else if (val < 0x4E66)
                    val += 0x2b33;
                else
                    val = addClamp(val >> 2, 26112);
                arr[i] = val;
            }
        }
    }

    /**
     * ltpRaw serves as the lag and falls back to the previous lag outside 40..120; gain picks a
     * THRESHOLD_TABLE factor. Each output is src[i] plus the scaled sample ltpLag places back,
     * with both steps saturated. Because the lag is at least 40 and i stops at 39, every read
     * index 120 + i - ltpLag lies in 0..119, so a subframe draws only on earlier ones.
     */
    private final void applyFilter(int ltpRaw, int gain, int[] src, int[] dest) {
        int i, acc, ltpLag = ltpRaw < 40 || ltpRaw > 120 ? lastLag : ltpRaw;
        lastLag = ltpLag;
        int gainLevel = THRESHOLD_TABLE[gain];
        for (i = 0; i <= 39; ++i) {
            int indexOff = 120 + (i - ltpLag);
            acc = gainLevel * dest[indexOff];
            int val = acc + 16384 >> 15;
            if (val < -32768)
                val = -32768;
            else if (val > 32767)
                val = 32767;
            val = src[i] + val;
            if (val < -32768)
                val = -32768;
            else if (val > 32767)
                val = 32767;
            dest[120 + i] = val;
        }
        // Drops the oldest 40 samples so that 0..119 again hold the latest 120.
        System.arraycopy(dest, 40, dest, 0, 120);
    }
    
    /**
     * Multiplies, divides by 2^15 rounding to nearest, and saturates. Example: mulRound(16384,
     * 1000) = (16384000 + 16384) >> 15 = 500.
     */
    private static final int mulRound(int factor, int sample) {
        int product = factor * sample + 16384 >> 15; /* scale output to same q */
        if (product < -32768)
            product = -32768;
        else if (product > 32767)
            product = 32767;
        return product;
    }
    
    /**
     * Spreads the 13 pulses over 40 samples at positions pulses + 3k for k = 0..12, with zeros
     * elsewhere; pulses must be 0..3. Example: offset 3 writes three leading zeros and puts the
     * last pulse at 39. The trailing loop adds 3 - offset zeros, for 40 samples in all.
     */
    private static final void fillFrame(int pulses, int[] pulse, int[] dest) {
        int itr = 13, outIdx = 0, byteIdx = 0;
        // the cases fall through: the offset selects the number of leading zeros
        switch (pulses) {
        case 3:
            dest[outIdx++] = 0;
        case 2:
            dest[outIdx++] = 0;
        case 1:
            dest[outIdx++] = 0;
        case 0:
            dest[outIdx++] = pulse[byteIdx++];
            --itr;
        }

        do {
            dest[outIdx + 0] = 0;
            dest[outIdx + 1] = 0;
            dest[outIdx + 2] = pulse[byteIdx++];
            outIdx += 3;
        } while (--itr > 0);
        while (++pulses < 4)
            dest[outIdx++] = 0;
    }
    
    /**
     * computeShiftExp turns the 6-bit ltpLag field into the scale for decodeFrame, and coeff is
     * fillFrame's pulse offset; the result always lands in subFrame.
     */
    private final void decodeSubframe(int ltpLag, int coeff, int[] in_, int in_off, int[] out) {
        computeShiftExp(lpcOut, ltpLag);
        decodeFrame(in_, in_off, lpcOut[0], lpcOut[1], lpcTmp);
        fillFrame(coeff, lpcTmp, subFrame);
    }

    private static final int clamp16(int i) {
        if (i < -32768)
            return -32768;
        if (i > 32767)
            return 32767;
        return i;
    }

    /**
     * Splits the 160 samples into slices of 13, 14, 13 and 120. The first three use coefficients
     * blended 3:1, 1:1 and 1:3 from the previous frame toward this one, and the last uses this
     * frame's alone. Each set passes through limitArray first, and the output positions 0, 13, 27
     * and 40 run on without gaps.
     */
    private final void synthesizeFrame(int[] src, int[] exc) {
        // alternate between the two filter states
        int[] p1 = filterState[pIndex];
        // After the toggle, p0 is the slot filled on the previous frame and still holds zeros
        // before the first write; p1 receives this frame's coefficients.
        int[] p0 = filterState[pIndex ^= 1];
        computeLpc(src, p1);
        interpolate(p0, p1, tmpA);
        limitArray(tmpA);
        lpcFilter(tmpA, 13, exc, outBuf, 0);
        scaleArray(p0, p1, tmpA);
        limitArray(tmpA);
        lpcFilter(tmpA, 14, exc, outBuf, 13);
        combineArrays(p0, p1, tmpA);
        limitArray(tmpA);
        lpcFilter(tmpA, 13, exc, outBuf, 27);
        copyArray(p1, tmpA);
        limitArray(tmpA);
        lpcFilter(tmpA, 120, exc, outBuf, 40);
    }

    /** Short-term lattice synthesis filter over lspCount samples. */
    private final void lpcFilter(int[] lsp, int lspCount, int[] gains, int[] output, int outPos) {
        int outputIdx1 = outPos, outputIdx2 = outPos;
        // For each sample, the stages run from 7 down to 0. The sample loses the rounded product
        // of the coefficient and the stage memory. The next stage's memory becomes the stage
        // memory plus the coefficient times the updated sample, all saturated. filterMem[0] then
        // takes the output; lspCount must be at least 1.
        do {
            int memIdx = 7;
            int val = gains[outputIdx1++];
            int lspAccum, memVal, product;
            do {
                lspAccum = lsp[memIdx];
                product = lspAccum * filterMem[memIdx];
                product = product + 16384 >> 15;
                if (product < -32768)
                    product = -32768;
                else if (product > 32767)
                    product = 32767;
                val -= product;
                if (val < -32768)
                    val = -32768;
                else if (val > 32767)
                    val = 32767;
                product = lspAccum * val;
                product = product + 16384 >> 15;
                if (product < -32768)
                    product = -32768;
                else if (product > 32767)
                    product = 32767;
                memVal = product + filterMem[memIdx];
                if (memVal < -32768)
                    memVal = -32768;
                else if (memVal > 32767)
                    memVal = 32767;
                filterMem[memIdx + 1] = memVal;
                --memIdx;
            } while (memIdx >= 0);
            filterMem[memIdx + 1] = val;
            output[outputIdx2++] = val;
        } while (--lspCount > 0);
    }

    /**
     * Saturating subtraction.
     */
    private static final int difference(int diffA, int diffB) {
        return clamp16(diffA - diffB);
    }

    /**
     * Reads fields first..last-1, each bitField bits wide (at most 7), most significant bits
     * first. If a field runs past the current byte, the next byte is appended below it. Example:
     * with bitPos 3, a 6-bit field takes those 3 bits plus the top 3 of the next byte, leaving
     * bitPos 5 on that byte.
     */
    private final void readBits(int[] bitSet, int first, int last, int bitField) {
        // decoding bit fields, most significant bits first
        final int bitRange = 8;
        int bitVal = 255 >> (bitRange - bitField);
        int currentByte = inputBuffer[inputPos], location = bitPos, i = first;
        do {
            location -= bitField;
            if (location < 0) {
                // pull in the next byte of the stream
                currentByte = (currentByte << 8) | (inputBuffer[++inputPos] & 0xFF);
                location += 8;
            }
            bitSet[i] = (currentByte >> location) & bitVal;
        } while (++i < last);
        bitPos = location;
    }
    
    /**
     * Splits the 6-bit field into an exponent and a 0..7 STEP_TABLE index. Above 15, the result is
     * exp / 8 - 1 and exp % 8. From 1 to 15, values up to 7 are doubled plus one until they exceed
     * 7, with one exponent step down per doubling. Examples: 20 gives (1, 4), 5 becomes 11 and
     * gives (-1, 3), 15 gives (0, 7), and only 0 gives (-4, 7).
     */
    private final void computeShiftExp(int[] out, int exp) {
        int result, shift;
        if (exp > 15)
            result = (exp >> 3) - 1;
        else
            result = 0;
        shift = exp - (result * 8);
        if (shift == 0) {
            result = -4;
            shift = 7;
        } else {
            while (shift <= 7) {
                shift = shift << 1 | 1;
                result--;
            }
            shift -= 8;
        }
        out[0] = result;
        out[1] = shift;
    }
}
