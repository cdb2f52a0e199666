/*
 * Produces 16-bit samples, high byte first, in a 64000-byte ring buffer from three sources:
 * little-endian PCM (writeSamples), 8-bit companded bytes (writeUlaw) and packed compressed frames
 * (loadFrame). Producers write at readPos and publish it after each batch; this code only reads
 * writePos, pausing 100 ms at a time until it moves, and one sample slot always stays empty so
 * equal positions mean empty. Each 160-sample frame is unpacked bit by bit, its four 40-sample
 * subframes are rebuilt from 13 pulses plus a long-term predictor over past output, then passed
 * through an 8-stage lattice filter whose coefficients are blended with the previous frame's, and
 * finally through a one-pole recursive filter. Filter, predictor and output state carry over from
 * frame to frame.
 */
package com.melrolin.misc;

import java.io.InputStream;

public abstract class SoundDecoder extends InputStream {
  /**
   * Ring storage for 32000 samples of two bytes each.
   */
  byte[] buffer = new byte[64000];
  /**
   * Only read here: a producer blocks while its next slot would reach this position.
   */
  int writePos;
  int readPos;
  /**
   * Holds one packed frame (33 bytes) or two (65 bytes); inPos and bitsLeft form the bit cursor
   * into it.
   */
  byte[] frame = new byte[65];
  boolean isMac;
  int inPos;
  boolean audioFailed;
  int volume;
  
  private static final int[] stepSizes = {18431, 20479, 22527, 24575, 26623, 28671, 30719, 32767};
  private static final int[] gainTable = {3277, 11469, 21299, 32767};
  private int[] predictorA = new int[4];
  /**
   * Indices 0-119 hold past subframes and 120-159 the subframe being built; only 0-159 are
   * touched.
   */
  private int[] history = new int[280];
  private int[] workBuffer = new int[40];
  /**
   * Exponent and mantissa from splitExponent for the current subframe.
   */
  private int[] stateBuf = new int[2];
  private int historyIndex;
  private int[] coefA = new int[8];
  private int[] tmpState = new int[8];
  /**
   * Two coefficient sets selected by historyIndex, so each frame can be blended with the one
   * before.
   */
  private int[][] stateHistory = new int[2][8];
  private int[] gainB = new int[4];
  /**
   * Running output of the final one-pole filter, carried across frames.
   */
  private int accum;
  private int[] gainA = new int[4];
  /**
   * Lag reused when a subframe's lag falls outside 40-120; reset sets it to 40.
   */
  private int lastPeriod;
  private int[] outBuf = new int[160];
  private int bitsLeft;
  /**
   * Lattice filter memory, one entry per stage plus one, carried across frames.
   */
  private int[] filterState = new int[9];
  private int[] synthBuf = new int[160];
  private int[] predictorB = new int[4];
  private int[] tableBuf = new int[52];
  private int[] scratch = new int[13];

  // free room in the ring buffer, in 16-bit samples
  public final int freeSamples() {
    int n = this.writePos - this.readPos;
    if (n <= 0) {
      // Equal positions mean empty, so n becomes the full 64000; writePos == readPos gives 31999,
      // one slot held back.
      n += 64000;
    }
    return (n >> 1) - 1;
  }

  final void release() {
    stop();
  }

  final boolean isEmpty() {
    return this.writePos == this.readPos;
  }

  public final void writeSamples(byte src[], int offset, int sampleNum) {
    int copyIndex = this.readPos;
    while (sampleNum > 0) {
      // little-endian input, stored big-endian
      int sample = (src[offset++] & 0xFF) + (src[offset++] << 8);
      // sampleNum is really a byte count here: it drops by 2 for each sample.
      sampleNum -= 2;

      int nextIndex = copyIndex + 2;
      // to process 'a Circle List'
      if (nextIndex == 64000) {
        nextIndex = 0;
      }
      // readPos is published before each wait, so the consumer sees the samples already written
      // while this thread sleeps.
      while (nextIndex == this.writePos) {
        this.readPos = copyIndex;
        flush();
        pause(100);
      }

      this.buffer[copyIndex] = (byte)(sample >> 8);
      this.buffer[(copyIndex + 1)] = (byte)sample;
      copyIndex = nextIndex;
    }
    this.readPos = copyIndex;
    flush();
  }

  // read frame to synthesize
  public final void loadFrame(byte src[], int offset, int byteLen) {
    int sampleNum;
    // 65 bytes carry two frames back to back (2 x 260 bits = 65 bytes); 33 bytes carry one 260-bit
    // frame with 4 bits spare; other lengths throw.
    if (byteLen == 65) {
      sampleNum = 320;
    } else if (byteLen == 33){
      sampleNum = 160;
    } else {
      throw new Error();
    }
    System.arraycopy(src, offset, this.frame, 0, byteLen);
    // The bit cursor restarts at the first byte with all 8 bits unread.
    this.inPos = 0;
    this.bitsLeft = 8;
    synthesize(sampleNum);
  }

  final void writeUlaw(byte src[], int offset, int sampleNum) {
    int copyIndex = this.readPos;
    while (sampleNum > 0) {
      int ulawByte = src[offset++];
      // After inverting, bit 7 is the sign, bits 4-6 a shift and bits 0-3 a mantissa; byte 0x00
      // becomes 0xFF, giving (15<<3)+132 = 252, shifted by 7 to 32256, then 132-32256 = -32124,
      // while byte 0xFF gives 0.
      ulawByte ^= 255;
      ulawByte &= 0xFF;

      int pcmSample = (ulawByte & 0xF) << 3;
      pcmSample += 132;
      pcmSample <<= ((ulawByte & 0x70) >>> 4);

      if ((ulawByte & 0x80) != 0) {
        pcmSample = 132 - pcmSample;
      } else {
        pcmSample -= 132;
      }

      int nextIndex = copyIndex + 2;
      if (nextIndex == 64000) {
        nextIndex = 0;
      }
      while (nextIndex == this.writePos) {
        this.readPos = copyIndex;
        flush();
        pause(100);
      }

      this.buffer[copyIndex] = (byte)(pcmSample >> 8);
      this.buffer[(copyIndex + 1)] = (byte)pcmSample;
      copyIndex = nextIndex;

      // Unlike writeSamples, sampleNum here counts samples, one input byte each.
      sampleNum--;
    }
    this.readPos = copyIndex;
    flush();
  }
  // sets the playback volume
  public final void setVolume(int vol) {
    this.volume = vol;
  }

  /**
   * synthesize treats a status of 0 while it waits for room as a failed poll.
   */
  abstract int getStatus();

  public abstract void start();

  public abstract void stop();

  abstract void setMode(int mode);

  // wait
  final void pause(int ms) {
    // Non-positive durations return at once; an interrupt only ends the sleep early.
    if (ms > 0) {
      try {
        Thread.sleep(ms);
      } catch (InterruptedException e) {
      }
    }
  }

  abstract void init();

  // no-op
  public final void flush() {}

  // saturating 16-bit add
  private static final int saturatedAdd(int a, int b) {
    int sum = a + b;
    if (sum < -32768) {
      sum = -32768;
    } else if (sum > 32767) {
      sum = 32767;
    }
    return sum;
  }

  // decodes the 13 excitation pulses of one subframe
  private final void decodeBlock(int[] data, int dataOffset, int block, int sel, int[] out) {
    // sel (0-7) picks the step size and block sets the shift: each 3-bit pulse d becomes
    // (2d-7)<<12, an odd level from -7 to 7 times 4096, is scaled by the step, rounded by adding
    // 1<<(modifier-1) and shifted right by modifier = 6-block.
    int stepSize = stepSizes[sel];
    int modifier = subtractClamped(6, block);// [-32768, 32767]

    int rounding = shiftLeft(1, subtractClamped(modifier, 1));

    int outIndex = 0;
    int count = 13;
    while (count-- > 0) {
      int scaled = mulRound(stepSize, (data[dataOffset++] << 1) - 7 << 12);
      int sample = clamp(scaled + rounding);
      out[outIndex++] = shiftRight(sample, modifier);
    }
  }

  /**
   * Shift with a bounded count: 16 or more bits left gives 0, 16 or more right gives the sign (-1
   * or 0), and a negative count shifts the other way.
   */
  private static final int shiftLeft(int v, int bits) {
    if (bits >= 16) {
      return 0;
    }
    if (bits <= -16) {
      return v < 0 ? -1 : 0;
    }
    return (bits < 0) ? shiftRight(v, -bits) : (v << bits);
  }

  private static final int shiftRight(int v, int bits) {
    if (bits >= 16) {
      return v < 0 ? -1 : 0;
    }
    if (bits <= -16) {
      return 0;
    }
    return (bits < 0) ? (v << -bits) : (v >> bits);
  }

  private static final void mixA(int[] a, int[] b, int[] out) {
    for (int i = 0; i < 8; i++) {
      // Gives a/4 + b/4 + a/2, so three quarters of a and one quarter of b; the shifts round
      // toward minus infinity.
      int v = saturatedAdd(a[i] >> 2, b[i] >> 2);
      v = saturatedAdd(v, a[i] >> 1);
      out[i] = v;
    }
  }

  private static final void mixB(int[] a, int[] b, int[] out) {
    for (int i = 0; i < 8; i++) {
      int v = saturatedAdd(a[i] >> 1, b[i] >> 1);
      out[i] = v;
    }
  }

  private static final void mixC(int[] a, int[] b, int[] out) {
    for (int i = 0; i < 8; i++) {
      int v = saturatedAdd(a[i] >> 2, b[i] >> 2);
      v = saturatedAdd(v, b[i] >> 1);
      out[i] = v;
    }
  }

  private static final void copyArray(int[] src, int[] dst) {
    for (int i = 0; i < 8; i++) {
      dst[i] = src[i];
    }
  }

  /**
   * Maps the 8 coefficient indices to filter values: each is centered by half its field range (32
   * for the 6-bit fields, then 16, 8, 4 for the 5-, 4- and 3-bit ones), scaled by 1024, most get a
   * fixed offset, then each is multiplied by its own factor and doubled with saturation.
   */
  private static final void filterStage(int[] w, int[] out) {
    int v;
    int h;

    v = saturatedAdd(w[0], -32) << 10;
    h = mulRound(13107, v);
    out[0] = saturatedAdd(h, h);

    v = saturatedAdd(w[1], -32) << 10;
    h = mulRound(13107, v);
    out[1] = saturatedAdd(h, h);

    v = saturatedAdd(w[2], -16) << 10;
    v = subtractClamped(v, 4096);
    h = mulRound(13107, v);
    out[2] = saturatedAdd(h, h);

    v = saturatedAdd(w[3], -16) << 10;
    v = subtractClamped(v, -5120);
    h = mulRound(13107, v);
    out[3] = saturatedAdd(h, h);

    v = saturatedAdd(w[4], -8) << 10;
    v = subtractClamped(v, 188);
    h = mulRound(19223, v);
    out[4] = saturatedAdd(h, h);

    v = saturatedAdd(w[5], -8) << 10;
    v = subtractClamped(v, -3584);
    h = mulRound(17476, v);
    out[5] = saturatedAdd(h, h);

    v = saturatedAdd(w[6], -4) << 10;
    v = subtractClamped(v, -682);
    h = mulRound(31454, v);
    out[6] = saturatedAdd(h, h);

    v = saturatedAdd(w[7], -4) << 10;
    v = subtractClamped(v, -2288);
    h = mulRound(29708, v);
    out[7] = saturatedAdd(h, h);
  }

  private final void synthesize(int sampleNum) {
    int idx,offset;
    int phase;
    int readPtr;
    int avail;
    int diff;
    int sample;
    while (sampleNum >= 160) {
      // unpack the frame parameters
      readBits(coefA, 0, 2, 6);
      readBits(coefA, 2, 4, 5);
      readBits(coefA, 4, 6, 4);
      readBits(coefA, 6, 8, 3);

      // Per frame: 36 bits of coefficients, four 7-bit lags, four 2-bit gain indices, four 2-bit
      // grid offsets, four 6-bit scale codes and 52 three-bit pulses, 260 bits in all.
      readBits(gainA, 0, 4, 7);
      readBits(predictorA, 0, 4, 2);

      readBits(gainB, 0, 4, 2);
      readBits(predictorB, 0, 4, 6);

      readBits(tableBuf, 0, 52, 3);
      offset = 0;

      // Subframe phase uses pulses phase*13 to phase*13+12 of the 52.
      for (phase = 0; phase < 4; phase++) {
        // decode each 40-sample subframe and apply long-term prediction
        processStage(predictorB[phase], gainB[phase], tableBuf, phase * 13, this.workBuffer);
        updateHistory(gainA[phase], predictorA[phase], workBuffer, history);
        for (idx = 0; idx < 40; idx++) {
          // history[120..159] still holds the new subframe after updateHistory's shift, because
          // the copy only overwrites 0-119.
          synthBuf[(idx + offset)] = history[(idx + 120)];
        }
        offset += 40;
      }

      runFilter(this.coefA, synthBuf);

      // readPtr is a local copy; readPos is published only after all 160 samples are stored.
      readPtr = readPos;

      // Waits until more than 320 bytes are free, so the frame fits and one slot stays empty; once
      // getStatus has returned 0 on 100 polls, audioFailed is set and this call returns without
      // writing the frame.
      int catchTimes = 100;
      while (true) {
        avail = writePos - readPtr;
        if (avail <= 0) {
          avail += 64000;
        }
        if (avail > 320) {
          break;
        }

        if (getStatus() == 0) {
          catchTimes--;
          if (catchTimes == 0) {
            System.out.println("Audio not working");
            this.audioFailed = true;
            return;
          }
        }
        pause(100);
        flush();
      }

      for (idx = 0; idx < 160; idx++) {
        diff = outBuf[idx];
        // One-pole filter: accum = out + accum*28180/32768; for example accum 10000 and out 0 give
        // 8600.
        phase = mulRound(accum, 28180);
        accum = clamp(diff + phase);
        // Doubling then clearing the low 3 bits; for example accum 1001 gives 2002 & -8 = 2000.
        sample = accum + accum;
        sample &= -8;
        if (sample < -32768) {
          sample = -32768;
        } else if (sample > 32767) {
          sample = 32767;
        }
        // Wraps per sample, since other writers can leave readPos at any even offset.
        buffer[readPtr++] = (byte)(sample >> 8);
        buffer[readPtr++] = (byte)sample;
        if (readPtr == 64000) {
          readPtr = 0;
        }
      }

      if (readPtr == 64000) {
        readPtr = 0;
      }
      readPos = readPtr;
      flush();
      sampleNum -= 160;
    }
  }

  public SoundDecoder() {
    try {
      // A SecurityException from the property lookup leaves isMac false.
      this.isMac = System.getProperty("os.name").startsWith("Mac");
    } catch (Throwable throwable) {
    }
    reset();
    this.volume = 255;
  }

  public final void reset() {
    // Selects stateHistory slot 0 and a lag of 40; filter memory, accum and the stored coefficient
    // sets are left as they are.
    this.historyIndex = 0;
    this.lastPeriod = 40;
    setMode(0);
  }

  /**
   * Piecewise-linear, sign-symmetric mapping: magnitudes below 11059 double, below 20070 gain
   * 11059, and others become m/4+26112 saturated; the pieces meet at 22118 and 31129, -32768 is
   * treated as 32767 so negating cannot overflow, and 15000 maps to 26059.
   */
  private static final void compress(int[] data) {
    for (int i = 0; i < 8; i++) {
      if (data[i] < 0) {
        int m = data[i] == -32768 ? 32767 : -data[i];
        int r = m < 11059 ? (m << 1)
              : (m < 20070 ? (m + 11059) : saturatedAdd(m >> 2, 26112));
        data[i] = -r;
      } else {
        int r = data[i] < 11059 ? (data[i] << 1) 
              : (data[i] < 20070 ? (data[i] + 11059) : saturatedAdd(data[i] >> 2, 26112));
        data[i] = r;
      }
    }
  }

  /**
   * r1 is the lag and r2 a gain index 0-3; with lag 40-120 and i at most 39, 120+i-r1 stays in
   * 0-119, so prediction reads only earlier subframes, e.g. lag 40 at i 0 reads history[80].
   */
  private final void updateHistory(int r1, int r2, int[] src, int[] dst) {
    // ltpLag
    if (r1 < 40 || r1 > 120) {
      r1 = this.lastPeriod;
    }
    lastPeriod = r1;
    // ltpGain
    int v = gainTable[r2];
    for (int i = 0; i <= 39; i++) {
      int histIndex = 120 + (i - r1);
      // Computes v*sample/32768 rounded; gainTable[3] = 32767 is almost unity gain.
      int sample = v * dst[histIndex];
      sample += 16384;
      sample >>= 15;
      sample = clamp(sample);
      sample += src[i];
      sample = clamp(sample);
      dst[(i + 120)] = sample;
    }

    // Slides the window by one subframe: entries 40-159 move to 0-119 and the oldest 40 are
    // dropped.
    System.arraycopy(dst, 40, dst, 0, 120);
  }

  /**
   * Fixed-point product (a*b + 16384) >> 15, clamped; for example 16384*16384 gives 8192.
   */
  private static final int mulRound(int a, int b) {
    int v = a * b;
    v += 16384;
    v >>= 15;
    v = clamp(v);
    return v;
  }

  /**
   * Spreads 13 pulses over 40 samples, one every third position from offset r1 (0-3): r1 leading
   * zeros, the first pulse, 12 groups of two zeros and a pulse, then 3-r1 trailing zeros, 40 in
   * all. The cases fall through, so case 3 writes three zeros before the first pulse.
   */
  private static final void upsample(int r1, int[] src, int[] dst) {
    int inIndex = 0;
    int outIndex = 0;
    int repeat = 13;
    switch (r1) {
    case 3:
      dst[(outIndex++)] = 0;
    case 2:
      dst[(outIndex++)] = 0;
    case 1:
      dst[(outIndex++)] = 0;
    case 0:
      dst[(outIndex++)] = src[(inIndex++)];
      repeat--;
    default:
      break;
    }

    do {
      dst[(outIndex++)] = 0;
      dst[(outIndex++)] = 0;
      dst[(outIndex++)] = src[(inIndex++)];
      --repeat;
    } while (repeat > 0);

    while (++r1 < 4) {
      dst[(outIndex++)] = 0;
    }
  }

  // decodes one subframe's excitation into workBuffer
  private final void processStage(int r1, int r2, int[] src, int srcOffset, int[] dst) {
    // The 6-bit scale code is split into exponent and mantissa, which set the shift and step size
    // for the 13 pulses; r2 is the grid offset.
    splitExponent(stateBuf, r1);
    decodeBlock(src, srcOffset, stateBuf[0], stateBuf[1], scratch);
    upsample(r2, scratch, workBuffer);
  }

  // [-32768, 32767]
  private static final int clamp(int v) {
    return v < -32768 ? -32768 : v > 32767 ? 32767 : v;
  }

  private final void runFilter(int[] coef, int[] data) {
    // nextState holds the previous frame's coefficients
    int[] currentState = this.stateHistory[this.historyIndex];
    // historyIndex flips every frame, so the set written now is the previous set for the next
    // frame.
    int[] nextState = this.stateHistory[(this.historyIndex ^= 1)];

    filterStage(coef, currentState);

    // samples 0-12: 3/4 previous, 1/4 current
    mixA(nextState, currentState, tmpState);
    compress(tmpState);
    filterFrame(tmpState, 13, data, outBuf, 0);

    // samples 13-26: half previous, half current
    mixB(nextState, currentState, tmpState);
    compress(tmpState);
    filterFrame(tmpState, 14, data, outBuf, 13);

    // samples 27-39: 1/4 previous, 3/4 current
    mixC(nextState, currentState, tmpState);
    compress(tmpState);
    filterFrame(tmpState, 13, data, outBuf, 27);

    // samples 40-159: current only
    copyArray(currentState, tmpState);
    compress(tmpState);
    filterFrame(tmpState, 120, data, outBuf, 40);
  }

  /**
   * 8-stage lattice filter that reads and writes the same positions from outIndex on; filterState
   * carries each stage's memory across calls and frames, so the four segments must run in sample
   * order.
   */
  private final void filterFrame(int[] coef, int sampleLen, int[] input, int[] output, int outIndex) {
    int inIndex;
    inIndex = outIndex;
    
    while (sampleLen > 0) {
      int acc = input[(inIndex++)];

      for (int order = 7; order >= 0; ) {
        int t = coef[order];
        int a = filterState[order];
        int zi = mulRound(a, t);
        acc -= zi;
        acc = clamp(acc);
        
        // Each stage writes its updated memory one slot up while the loop walks from stage 7 down
        // to 0.
        a = mulRound(acc, t);
        filterState[(order + 1)] = clamp(a + filterState[order]);

        order--;
      }

      output[(outIndex++)] = acc;
      filterState[0] = acc;
      sampleLen--;
    }
  }

  private static final int subtractClamped(int a, int b) {
    return clamp(a - b);
  }

  /**
   * Reads end-idx fields of width bits, most significant first; bitsLeft counts the unread low
   * bits of the current byte, e.g. a 6-bit read from a fresh byte leaves 2, and the next 6-bit
   * field takes those 2 plus 4 bits of the next byte.
   */
  private final void readBits(int[] out, int idx, int end, int bits) {
    int mask = 255 >> 8 - bits;

    // The first byte is sign-extended, but the mask keeps only the field bits.
    int data = this.frame[this.inPos];
    int left = this.bitsLeft;

    for (int i = idx; i < end; i++) {
      left -= bits;

      if (left < 0) {
        left += 8;
        data = data << 8 | this.frame[(++this.inPos)] & 0xFF;
      }

      int v = data >> left & mask;
      out[i] = v;
    }

    this.bitsLeft = left;
  }

  /**
   * Examples: v 0 gives exponent -4 and mantissa 7, v 5 shifts once to 11 and gives -1 and 3, v 20
   * gives 1 and 4, and v 63 gives 6 and 7.
   */
  private final void splitExponent(int[] out, int v) {
    int exp = 0;
    int mant;

    if (v > 15) {
      exp = (v >> 3) - 1;
    }
    mant = v - (exp << 3);

    if (mant == 0) {
      exp = -4;
      mant = 7;
    } else {
      while (mant <= 7) {
        mant = mant << 1 | 1;
        exp--;
      }
      mant -= 8;
    }
    // store both results
    out[0] = exp;
    out[1] = mant;
  }
}
