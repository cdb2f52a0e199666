/*
 * Decodes three kinds of input audio into one 64000-byte ring buffer of 16-bit big-endian samples
 * and drains that buffer into an ImVi backend. loadFrames decodes bit-packed frames of 160 samples
 * with a filter-based synthesizer, loadMuLaw expands one byte per sample, and loadPcm byte-swaps
 * little-endian pairs. Each writer blocks while the ring is full, pumping fillDevice and sleeping.
 * readPos is advanced by fillDevice or by the backend itself, writePos by the writers, and stop,
 * restartSource and seekTo reset both. bytesPlayed counts consumed samples at 8 per millisecond,
 * and the synthesizer keeps state across frames, so frames must arrive in stream order.
 */
package com.melrolin.v500;

import java.io.IOException;

public class ImSound
{

    int frameCount;
    int channelCount;
    int sampleRate;
    int bitsPerSample;
    int sampleFormat;
    boolean finished;
    int streamOffset;
    byte[] pcmBuffer = new byte[64000];           // PCM ring buffer, 16-bit big-endian samples
    /**
     * Byte offsets into pcmBuffer; equal offsets mean empty, and writers stop one sample short of
     * readPos so a full ring never looks empty.
     */
    int readPos;
    int writePos;
    byte[] chunkBuffer = new byte[640];           // input staging buffer
    ImVi videoSource;
    /**
     * Counts consumed samples, not bytes: fillDevice adds bytes/2 and ImViAudio1.read adds one per
     * sample, giving the playback clock at 8 per millisecond.
     */
    int bytesPlayed;
    /**
     * Read cursor for readBits: byte index into chunkBuffer, with bitPos bits of the current byte
     * still unread; loadFrames resets them to 0 and 8 for each chunk.
     */
    int chunkOffset;
    /**
     * While suspended or failed, input is still read from the stream but is not decoded.
     */
    boolean suspended;
    boolean audioFailed;
    /**
     * Scale 0..255; ImViAudio1 treats 255 as unscaled.
     */
    int volume;

    /**
     * Indexed by the 3-bit mantissa from decodeExponent to scale pulse amplitudes in decodePulses.
     */
    private static final int[] adGainTab = {
        18431,
        20479,
        22527,
        24575,
        26623,
        28671,
        30719,
        32767
    };
    /**
     * Indexed by the 2-bit gain code of each subframe; the Q15 gain applyPitch puts on the delayed
     * history.
     */
    private static final int[] adPitchTab = {
        3277,
        11469,
        21299,
        32767
    };

    private int[] lagGains = new int[4];
    private int[] adExcBuf = new int[280];    // [0..119] = residual history, [120..159] = current subframe
    private int[] subframe = new int[40];
    private int[] expParts = new int[2];
    private int adLspIdx;                     // current coefficient history bank index
    /**
     * Eight coded filter values per frame, read 6,6,5,5,4,4,3,3 bits wide.
     */
    private int[] larCodes = new int[8];
    private int[] adIn = new int[8];
    /**
     * Two banks of dequantized coefficients; synthFrame alternates them so one always holds the
     * previous frame's values.
     */
    private int[][] adLspHist = new int[2][8];
    private int[] gridPositions = new int[4];
    private int prevOutput;                   // de-emphasis filter state
    private int[] lags = new int[4];
    /**
     * Last lag in 40..120, reused when a coded lag falls outside that range.
     */
    private int lastLag;
    private int[] synthOut = new int[160];
    int bitPos;
    private int[] mem = new int[9];           // synthesis filter memory
    private int[] frameOut = new int[160];    // full-frame excitation assembled from 4 subframes of 40 samples
    private int[] maxAmplitudes = new int[4];
    /**
     * Thirteen 3-bit pulse codes per subframe; subframe s starts at index s*13.
     */
    private int[] pulseIndices = new int[52];
    private int[] pulseValues = new int[13];

    /**
     * Returns free space in samples: the bytes from writePos up to readPos, minus one sample kept
     * as the gap. With both at 0 this gives 64000/2 - 1 = 31999.
     */
    public final int availableSamples()
    {
        int i = readPos - writePos;
        if (i <= 0)
        {
            i += 64000;
        }
        return (i >> 1) - 1;
    }

    final void shutdown()
    {
        stop();
        release();
    }

    final boolean empty()
    {
        return readPos == writePos;
    }

    /**
     * i counts output samples. Two frames (320 samples) arrive as 65 bytes and one frame as 33
     * bytes. One frame is 260 bits (36 filter bits plus four subframes of 7+2+2+6+39), so two
     * frames fill 520 bits exactly, while one leaves 4 padding bits.
     */
    final void loadFrames(ImIstream istream, int i) throws IOException
    {
        while (i > 0)
        {
            int j, k;
            if (i >= 320)
            {
                j = 65;
                k = 320;
                i -= 320;
            } else
            {
                j = 33;
                k = 160;
                i -= 160;
            }
            int l = 0;
            int n;
            // read may return fewer bytes than asked, so this loops until the whole chunk is in;
            // end of stream throws.
            for (; j > 0; j -= n)
            {
                n = istream.read(chunkBuffer, l, j);
                if (n <= 0)
                {
                    throw new IOException("eof");
                }
                l += n;
            }

            if (!suspended && !audioFailed)
            {
                // Each chunk starts byte-aligned; in a 320-sample chunk the second frame continues
                // at bit 4 of byte 32.
                chunkOffset = 0;
                bitPos = 8;
                synthesizeBlock(k);
            }
        }
    }

    // input is 16-bit little-endian PCM
    public final void writePcm(byte[] buf, int nbytes)
    {
        int ptr = 0;
        int wp = writePos;
        int i = nbytes;
        while (i > 0)
        {
            // The low byte comes first and the high byte is sign-extended; the sample is stored
            // high byte first to match pcmBuffer.
            int sampleVal = (buf[ptr++] & 0xff) | (buf[ptr++] << 8);
            int j = wp + 2;
            if (j == 64000)
            {
                j = 0;
            }
            // The ring is full, so this publishes what is written so far for fillDevice to drain,
            // then polls every 100 ms; the caller stays blocked until something consumes.
            while (j == readPos)
            {
                writePos = wp;
                fillDevice();
                waitMs(100);
            }
            pcmBuffer[wp] = (byte) (sampleVal >> 8);
            pcmBuffer[wp + 1] = (byte) sampleVal;
            wp = j;
            i -= 2;
        }
        writePos = wp;
        fillDevice();
    }

    /**
     * Reads up to 640 bytes per pass and decodes each byte into one sample; a read of 0 leaves i
     * unchanged and the loop just runs again.
     */
    public final void loadMuLaw(ImIstream istream, int i) throws IOException
    {
        int n;
        for (; i > 0; i -= n)
        {
            int j = 640;
            if (i < 640)
            {
                j = i;
            }
            n = istream.read(chunkBuffer, 0, j);
            if (n == -1)
            {
                throw new IOException("eof");
            }
            if (!suspended && !audioFailed)
            {
                decodeMuLaw(chunkBuffer, n);
            }
        }
    }

    /**
     * Expands mu-law by inverting the byte, rebuilding ((mantissa*8)+132) << exponent, then
     * removing the 132 bias with the sign applied. Byte 0xFF gives code 0, result 132, pcm 0; byte
     * 0x00 gives mantissa 15, exponent 7, result 252<<7 = 32256, pcm -32124.
     */
    final void decodeMuLaw(byte[] buf, int i)
    {
        int ptr = 0;
        int wp = writePos;
        while (i > 0)
        {
            int code = ~buf[ptr++];
            int result = (((code & 0xf) << 3) + 132 << ((code & 0x70) >>> 4));
            int pcm = ((code & 0x80) != 0) ? (0x84 - result) : (result - 0x84);
            int j = wp + 2;
            if (j == 64000)
            {
                j = 0;
            }
            while (j == readPos)
            {
                writePos = wp;
                fillDevice();
                waitMs(100);
            }
            pcmBuffer[wp] = (byte) (pcm >> 8);
            pcmBuffer[wp + 1] = (byte) pcm;
            wp = j;
            i--;
        }
        writePos = wp;
        fillDevice();
    }

    /**
     * When a read ends on an odd byte count, this keeps reading single bytes so writePcm receives
     * whole 16-bit samples.
     */
    public final void loadPcm(ImIstream istream, int i) throws IOException
    {
        int n;
        for (; i > 0; i -= n)
        {
            int j = 640;
            if (i < j)
            {
                j = i;
            }
            n = istream.read(chunkBuffer, 0, j);
            if (n == -1)
            {
                throw new IOException("eof");
            }
            while ((n & 1) != 0 && n < j)
            {
                int r = istream.read(chunkBuffer, n, 1);
                if (r == -1)
                {
                    throw new IOException("eof");
                }
                n += r;
            }
            if (!suspended && !audioFailed)
            {
                writePcm(chunkBuffer, n);
            }
        }
    }

    private final void restartSource()
    {
        videoSource.stop();
        readPos = 0;
        writePos = 0;
        videoSource.start();
    }

    /**
     * Positions are sample counts at 8 per millisecond, so 8000 gives 1000.
     */
    final int getPositionMillis()
    {
        return getPosition() / 8;
    }

    final void pause()
    {
        videoSource.stop();
    }

    final int getPosition()
    {
        if (videoSource == null)
        {
            return 0;
        } else
        {
            return videoSource.getPosition();
        }
    }

    /**
     * The null check matters during construction, where reset runs before videoSource is assigned.
     */
    private final void setPlayed(int i)
    {
        bytesPlayed = i;
        if (videoSource != null)
        {
            videoSource.setPosition(i);
        }
    }

    /**
     * i is in milliseconds. A forward seek keeps the buffer but skips up to the needed bytes from
     * the saved readPos; a backward seek leaves the ring empty after restartSource. Example: with
     * bytesPlayed 8000 and a seek to 1500 ms, j is 12000 and k is 8000 bytes, so 3000 buffered
     * bytes are all skipped and readPos ends equal to writePos.
     */
    final void seekTo(int i)
    {
        int j = i * 8;
        int k = (j - bytesPlayed) << 1;
        // Saved first because restartSource zeroes both offsets.
        int l = readPos;
        int m = writePos;
        restartSource();
        if (k > 0)
        {
            int n = m - l;
            if (n < 0)
            {
                n += 64000;
            }
            if (n > k)
            {
                n = k;
            }
            if (n > 0)
            {
                int p = l + n;
                if (p >= 64000)
                {
                    p -= 64000;
                }
                readPos = p;
                writePos = m;
            }
        }
        setPlayed(j);
    }

    public final void setVolume(int i)
    {
        // Kept here too because a backend such as ImViAudio1 reads volume straight from this
        // object.
        volume = i;
        videoSource.setVolume(i);
    }

    public final void start()
    {
        videoSource.start();
    }

    public final void stop()
    {
        videoSource.stop();

        // Stopping discards everything buffered.
        readPos = 0;
        writePos = 0;
    }

    public final void release()
    {
    }

    /**
     * Non-positive waits return at once; an interrupt ends the wait early, is swallowed, and
     * leaves the thread's interrupt status cleared.
     */
    final void waitMs(int i)
    {
        try
        {
            if (i > 0)
            {
                Thread.sleep(i);
            }
        } catch (InterruptedException e)
        {
        }
    }

    /**
     * Offers the backend one contiguous run starting at readPos, ending at writePos or at the
     * buffer end, whichever comes first, and advances by the byte count readSamples returns. Data
     * after a wrap goes out on a later call. A backend returning 0, as ImViAudio1 does, leaves
     * readPos for its own reads to move.
     */
    public final void fillDevice()
    {
        int rp = readPos;
        int signal = writePos;

        // how much signal is ready in buffer
        int available = signal - rp;
        if (available < 0)
        {
            available += 64000;
        }
        if (available <= 0)
        {
            return;
        }

        // The cap keeps the run from crossing the end, so rp reaches at most 64000.
        int maxAvailable = 64000 - rp;
        if (available > maxAvailable)
        {
            available = maxAvailable;
        }

        available = videoSource.readSamples(pcmBuffer, rp, available);
        // how much the output consumed from the buffer
        bytesPlayed += available >> 1;

        rp += available;

        // wrap around
        if (rp == 64000)
        {
            rp = 0;
        }
        readPos = rp;
    }

    private static final int clampAdd(int a, int b)
    {
        int r = a + b;
        if (r < -32768)
        {
            r = -32768;
        } else if (r > 32767)
        {
            r = 32767;
        }
        return r;
    }

    // dequantizes the 13 pulse codes of a subframe using the decoded exponent and mantissa
    private final void decodePulses(int[] codes, int ci, int exp, int mant, int[] outPulses)
    {
        int gain = adGainTab[mant];
        // decodeExponent yields exp in -4..6, so shift is 0..10 and round is half a shift step (0
        // when shift is 0).
        int shift = diff16(6, exp);
        int round = shiftLeft(1, diff16(shift, 1));
        int k = 0;
        int n = 13;
        while (n-- > 0)
        {
            // Each code c maps to the odd level 2c-7 in -7..7, placed at Q12 and scaled by gain;
            // for example c = 7 gives 7<<12 = 28672.
            int value = clamp16(mulRound(gain, (codes[ci++] << 1) - 7 << 12) + round);
            outPulses[k++] = shiftRight(value, shift);
        }
    }

    // left shift; negative counts shift right
    private static final int shiftLeft(int value, int count)
    {
        if (count >= 16)
        {
            return 0;
        }
        if (count <= -16)
        {
            return value < 0 ? -1 : 0;
        }
        if (count < 0)
        {
            return shiftRight(value, -count);
        }
        return value << count;
    }

    // arithmetic right shift; negative counts shift left
    private static final int shiftRight(int value, int count)
    {
        if (count >= 16)
        {
            return value < 0 ? -1 : 0;
        }
        if (count <= -16)
        {
            return 0;
        }
        if (count < 0)
        {
            return value << -count;
        }
        return value >> count;
    }

    /**
     * Writes prev/4 + cur/4 + prev/2, roughly three quarters of the previous frame's values and
     * one quarter of the current, with each sum saturated.
     */
    private static final void combineHistory(int[] dbp, int[] acc, int[] qBase)
    {
        for (int _i = 0; _i < 8; _i++)
        {
            qBase[_i] = clampAdd(dbp[_i] >> 2, acc[_i] >> 2);
            qBase[_i] = clampAdd(qBase[_i], dbp[_i] >> 1);
        }
    }

    /**
     * Midpoint: prev/2 + cur/2.
     */
    private static final void scaleHistory(int[] dbp, int[] acc, int[] qBase)
    {
        for (int _i = 0; _i < 8; _i++)
        {
            qBase[_i] = clampAdd(dbp[_i] >> 1, acc[_i] >> 1);
        }
    }

    /**
     * prev/4 + cur/4 + cur/2, roughly one quarter previous and three quarters current.
     */
    private static final void mixHistory(int[] dbp, int[] acc, int[] qBase)
    {
        for (int _i = 0; _i < 8; _i++)
        {
            qBase[_i] = clampAdd(dbp[_i] >> 2, acc[_i] >> 2);
            qBase[_i] = clampAdd(qBase[_i], acc[_i] >> 1);
        }
    }

    private static final void copyVector(int[] dbp, int[] qBase)
    {
        for (int i = 0; i < 8; i++)
        {
            qBase[i] = dbp[i];
        }
    }

    // dequantizes the 8 coded filter coefficients
    private static final void applyLpc(int[] dbp, int[] qBase)
    {
        // Each code has its own offset, bias and scale, and the Q15 product is doubled with
        // saturation. First coefficient: code 40 gives 8<<10 = 8192, mulRound(13107, 8192) = 3277,
        // stored as 6554; code 32 gives 0.
        int t = mulRound(13107, clampAdd(dbp[0], -32) << 10);
        qBase[0] = clampAdd(t, t);
        t = mulRound(13107, clampAdd(dbp[1], -32) << 10);
        qBase[1] = clampAdd(t, t);
        t = mulRound(13107, diff16(clampAdd(dbp[2], -16) << 10, 4096));
        qBase[2] = clampAdd(t, t);
        t = mulRound(13107, diff16(clampAdd(dbp[3], -16) << 10, -5120));
        qBase[3] = clampAdd(t, t);
        t = mulRound(19223, diff16(clampAdd(dbp[4], -8) << 10, 188));
        qBase[4] = clampAdd(t, t);
        t = mulRound(17476, diff16(clampAdd(dbp[5], -8) << 10, -3584));
        qBase[5] = clampAdd(t, t);
        t = mulRound(31454, diff16(clampAdd(dbp[6], -4) << 10, -682));
        qBase[6] = clampAdd(t, t);
        t = mulRound(29708, diff16(clampAdd(dbp[7], -4) << 10, -2288));
        qBase[7] = clampAdd(t, t);
    }

    // decodes chunkBuffer in frames of 160 samples and writes them to the PCM ring buffer
    final void synthesizeBlock(int count)
    {
        // loadFrames passes 160 or 320, so this runs once or twice, and a second frame continues
        // at the bit cursor the first left.
        while (count >= 160)
        {
            // Fields are grouped by kind, not by subframe: 8 filter codes, then 4 lags, 4 gains, 4
            // positions, 4 amplitudes and 52 pulse codes; this order and these widths must match
            // the stream.
            readBits(larCodes, 0, 2, 6);
            readBits(larCodes, 2, 4, 5);
            readBits(larCodes, 4, 6, 4);
            readBits(larCodes, 6, 8, 3);

            // per-subframe parameters
            readBits(lags, 0, 4, 7);
            readBits(lagGains, 0, 4, 2);
            readBits(gridPositions, 0, 4, 2);
            readBits(maxAmplitudes, 0, 4, 6);
            readBits(pulseIndices, 0, 52, 3);

            int outIdx = 0;

            // synthesize frame (4 sub frames)
            for (int sfIdx = 0; sfIdx < 4; sfIdx++)
            {
                decodeSubframe(maxAmplitudes[sfIdx], gridPositions[sfIdx], pulseIndices, sfIdx * 13, subframe);
                applyPitch(lags[sfIdx], lagGains[sfIdx], subframe, adExcBuf);

                // copy 40 new samples to frame
                for (int k = 0; k < 40; k++)
                {
                    // applyPitch has already shifted the history down, but slots 120..159 still
                    // hold this subframe's output.
                    frameOut[outIdx + k] = adExcBuf[120 + k];
                }
                outIdx += 40;
            }

            synthFrame(larCodes, frameOut);

            // wait until the PCM buffer has room for the frame
            int wp = writePos;
            // Allows up to 100 waits of 100 ms, counted only while the backend position stays at
            // 0; once the backend has moved, this waits without limit.
            int ttl = 100;
            while (true)
            {
                // Free bytes before readPos. More than 320 are required so that writing 160
                // samples never makes writePos equal readPos, which would read as empty.
                int h = readPos - wp;
                if (h <= 0)
                {
                    h += 64000;
                }
                // Wraps per sample, since the other writers can leave writePos at any even offset.
                if (h > 320)
                {
                    // de-emphasis filter
                    for (int k = 0; k < 160; k++)
                    {
                        // First-order de-emphasis: y = x + y_prev*28180/32768, rounded and kept in
                        // 16 bits.
                        int t = mulRound(prevOutput, 28180);
                        prevOutput = clamp16(synthOut[k] + t);
                        // By operator precedence this is (2*prevOutput) & ~7: doubled, low three
                        // bits cleared, then saturated; 1003 becomes 2000.
                        int s = prevOutput + prevOutput & ~7;
                        if (s < -32768)
                        {
                            s = -32768;
                        } else if (s > 32767)
                        {
                            s = 32767;
                        }

                        pcmBuffer[wp++] = (byte) (s >> 8);
                        pcmBuffer[wp++] = (byte) s;
                        if (wp == 64000)
                        {
                            wp = 0;
                        }
                    }
                    if (wp == 64000)
                    {
                        wp = 0;
                    }
                    writePos = wp;
                    fillDevice();

                    count -= 160;
                    break;
                }
                // On failure this frame is dropped, and later input is read but not decoded.
                if (getPosition() == 0 && --ttl == 0)
                {
                    System.out.println("Audio not working");
                    audioFailed = true;
                    return;
                }
                waitMs(100);
                fillDevice();
            }
        }
    }

    public ImSound(ImIsys isys)
    {
        // reset runs before videoSource exists, which setPlayed tolerates; volume then starts at
        // 255, the unscaled level.
        reset();

        volume = 255;

        videoSource = isys.createVisual(this);
    }

    /**
     * Reset the decoder state.
     */
    final void reset()
    {
        // Clears only the bank index, the lag fallback and the play count; filter memory,
        // excitation history, de-emphasis state and coefficient banks keep their values.
        adLspIdx = 0;
        lastLag = 40;
        setPlayed(0);
    }

    /**
     * Maps each magnitude piecewise: below 11059 it is doubled, below 20070 it gets 11059 added,
     * otherwise it becomes v/4 + 26112 saturated; the sign is then restored. The pieces meet at
     * 22118 and 31129, so 15000 gives 26059 and 30000 gives 33612, clamped to 32767. -32768 is
     * taken as 32767 so negation cannot overflow.
     */
    private static final void limitGain(int[] qBase)
    {
        for (int _i = 0; _i < 8; _i++)
        {
            int v;
            if (qBase[_i] < 0)
            {
                v = (qBase[_i] == -32768) ? 32767 : -qBase[_i];
                if (v < 11059)
                {
                    v = v << 1;
                } else if (v < 20070)
                {
                    v = v + 11059;
                } else
                {
                    v = clampAdd(v >> 2, 26112);
                }
                qBase[_i] = -v;
            } else
            {
                v = qBase[_i];
                if (v < 11059)
                {
                    v = v << 1;
                } else if (v < 20070)
                {
                    v = v + 11059;
                } else
                {
                    v = clampAdd(v >> 2, 26112);
                }
                qBase[_i] = v;
            }
        }
    }

    // adds the lag-delayed, gain-scaled history to the subframe excitation
    private final void applyPitch(int lag, int gainIdx, int[] exc, int[] res)
    {
        // Lags outside 40..120 reuse the last valid one, which is 40 after reset.
        int nr = lag >= 40 && lag <= 120 ? lag : lastLag;
        lastLag = nr;
        int gain = adPitchTab[gainIdx];
        for (int k = 0; k <= 39; k++)
        {
            // Because the lag is at least 40, index 120+k-lag stays inside the 120-sample history
            // and never reads samples written in this loop; lag 120 at k = 0 reads res[0].
            int p = gain * res[120 + (k - nr)] + 16384 >> 15;
            if (p < -32768)
            {
                p = -32768;
            } else if (p > 32767)
            {
                p = 32767;
            }
            int s = exc[k] + p;
            if (s < -32768)
            {
                s = -32768;
            } else if (s > 32767)
            {
                s = 32767;
            }
            res[120 + k] = s;
        }
        // Slides the newest 120 samples down so they become history for the next subframe.
        System.arraycopy(res, 40, res, 0, 120);
    }

    /**
     * Q15 multiply with rounding and 16-bit saturation: mulRound(16384, 16384) = 8192.
     */
    private static final int mulRound(int a, int b)
    {
        int r = a * b + 16384 >> 15;
        if (r < -32768)
        {
            r = -32768;
        } else if (r > 32767)
        {
            r = 32767;
        }
        return r;
    }

    /**
     * Lays out 13 pulses three samples apart, starting at offset phase (0..3), with zeros between.
     * It writes phase zeros, one pulse, twelve groups of two zeros and a pulse, then 3-phase
     * zeros, giving 40 samples for each phase; phase 2 puts pulses at 2, 5, ..., 38.
     */
    private static final void spreadPulses(int phase, int[] psrc, int[] dst)
    {
        int k = 0;
        int cnt = 13;
        int p = 0;

        // leading zeros (phase layout)
        switch (phase)
        {
            // Cases fall through, so phase n emits n zeros before the first pulse.
            case 3:
                dst[k++] = 0;
            case 2:
                dst[k++] = 0;
            case 1:
                dst[k++] = 0;
            case 0:
                dst[k++] = psrc[p++];
                cnt--;
        }

        do
        {
            dst[k++] = 0;
            dst[k++] = 0;
            dst[k++] = psrc[p++];
        } while (--cnt > 0);

        // trailing padding
        phase++;
        while (phase < 4)
        {
            dst[k++] = 0;
            phase++;
        }
    }

    // decodes one 40-sample excitation subframe into the subframe buffer
    private final void decodeSubframe(int maxAmp, int position, int[] in, int inOfs, int[] out)
    {
        decodeExponent(expParts, maxAmp);
        decodePulses(in, inOfs, expParts[0], expParts[1], pulseValues);
        spreadPulses(position, pulseValues, subframe);
    }

    private static final int clamp16(int x)
    {
        if (x < -32768)
        {
            return -32768;
        }
        if (x > 32767)
        {
            return 32767;
        }
        return x;
    }

    // interpolates the filter coefficients between the previous and current frame over the frame
    private final void synthFrame(int[] lpcSrc, int[] excSrc)
    {
        // Toggling the index after taking cur makes prev the bank filled in the last frame; both
        // banks start zeroed, so the first frame interpolates from zeros.
        int[] cur = adLspHist[adLspIdx];
        int[] prev = adLspHist[adLspIdx ^= 1];

        applyLpc(lpcSrc, cur);
        combineHistory(prev, cur, adIn);
        limitGain(adIn);
        // Segments of 13, 14, 13 and 120 samples (160 total) use progressively more of the current
        // coefficients.
        lpcFilter(adIn, 13, excSrc, synthOut, 0);

        scaleHistory(prev, cur, adIn);
        limitGain(adIn);
        lpcFilter(adIn, 14, excSrc, synthOut, 13);

        mixHistory(prev, cur, adIn);
        limitGain(adIn);
        lpcFilter(adIn, 13, excSrc, synthOut, 27);

        copyVector(cur, adIn);
        limitGain(adIn);
        lpcFilter(adIn, 120, excSrc, synthOut, 40);
    }

    /**
     * Eight-stage lattice run over n samples from off. Each stage subtracts coef*mem[jj] from the
     * running value and updates mem[jj+1] from mem[jj] and that value, in Q15 with rounding and
     * saturation. mem persists across segments and frames, so calls must follow sample order.
     */
    private final void lpcFilter(int[] in, int n, int[] src, int[] dst, int off)
    {
        int ip = off;
        int jp = off;

        for (int i = 0; i < n; i++)
        {
            int acc = src[ip++];

            for (int jj = 7; jj >= 0; jj--)
            {
                int coef = in[jj];

                // mdpy = (coef * mem[jj]) >> 15, clamped to i16 range
                int mdpy = (coef * mem[jj] + 0x4000) >> 15;
                if (mdpy < -32768)
                {
                    mdpy = -32768;
                } else if (mdpy > 32767)
                {
                    mdpy = 32767;
                }

                // acc -= mdpy (clamped to i16 range)
                acc -= mdpy;
                if (acc < -32768)
                {
                    acc = -32768;
                } else if (acc > 32767)
                {
                    acc = 32767;
                }

                // cpoy = (coef * acc) >> 15
                // mem[jj+1] = mem[jj] + cpoy (clamped)
                int cpoy = (coef * acc + 0x4000) >> 15;
                if (cpoy < -32768)
                {
                    cpoy = -32768;
                } else if (cpoy > 32767)
                {
                    cpoy = 32767;
                }

                int sum = mem[jj] + cpoy;
                if (sum < -32768)
                {
                    sum = -32768;
                } else if (sum > 32767)
                {
                    sum = 32767;
                }
                mem[jj + 1] = sum;
            }

            mem[0] = acc;

            dst[jp++] = acc;
        }
    }

    private static final int diff16(int a, int b)
    {
        return clamp16(a - b);
    }

    // reads fields of len bits from chunkBuffer into lspIdx[startByte..startPos)
    private final void readBits(int[] lspIdx, int startByte, int startPos, int len)
    {
        // len must be 1..8 for the mask and the one-byte refill to hold; the widths used are 2 to
        // 7.
        int mask = 255 >> (8 - len);

        // Sign extension here does no harm, since only the len bits starting at bp, inside the
        // last two bytes loaded, are kept.
        int buf = chunkBuffer[chunkOffset];

        int bp = bitPos;

        for (int i = startByte; i < startPos; i++)
        {
            bp -= len;

            // Example from a fresh chunk: the first 6-bit field gets bp 2, the top 6 bits of byte
            // 0; the next gets bp -4, loads byte 1 and uses bp 4, taking byte 0's low 2 bits and
            // byte 1's top 4.
            if (bp < 0)
            { // at end of buf, need to shift
                chunkOffset++;
                buf = (buf << 8) | (chunkBuffer[chunkOffset] & 0xff);
                bp += 8;
            }

            lspIdx[i] = (buf >> bp) & mask;
        }

        bitPos = bp;
    }

    /**
     * Splits a 6-bit amplitude code into an exponent and a 3-bit mantissa, normalising small
     * values: 20 gives exp 1, mant 4; 5 gives exp -1, mant 3; 0 gives exp -4, mant 7. Codes 0..63
     * keep exp in -4..6.
     */
    private final void decodeExponent(int[] pwf, int scale)
    {
        int exp = 0;
        int mant = scale;

        if (mant > 15)
        {
            exp = (mant >> 3) - 1;
            mant -= exp << 3;
        }

        if (mant == 0)
        {
            exp = -4;
            mant = 7;
        } else
        {
            while (mant <= 7)
            {
                mant = (mant << 1) | 1;
                exp--;
            }
            mant -= 8;
        }
        pwf[0] = exp;
        pwf[1] = mant;
    }
}
