/*
 * Converts 16-bit sample streams between rates with a Kaiser-windowed sinc filter. setRates must
 * run first: it designs the coefficient table through designFilter and fillWindow, chooses exact
 * polyphase stepping for small reduced ratios, and splits one 8192-float buffer between input and
 * output. resample appends input, filters what has enough lookahead into the output part, shifts
 * the kept history down and converts back to 16 bits, while flush pushes silence through resample.
 * All position state lives in the fields between calls.
 */
package com.melrolin.misc;

public class Resampler
{
  double ratio;
  double rolloff;
  double kaiserBeta;
  /**
   * Negative selects resampleFixed; otherwise resampleFractional runs, quadratic unless the mode
   * is 0. setRates sets only 1 or -1.
   */
  int mode;
  int filterLength;
  int filterSize;
  int phases;
  float[] coefficients;
  double phasePos;
  /**
   * Table entries per input sample in 16.16 fixed point; 8388608 is 128 << 16, one full set of the
   * 128 phases.
   */
  int fixedScale;
  int inFactor;
  int outFactor;
  /**
   * Polyphase read position in 1/outFactor input samples: the quotient by outFactor is the sample,
   * the remainder the phase.
   */
  int phaseIndex;
  int historyLen;
  int latency;
  int writePos;
  int consumed;
  /**
   * Input fills buffer[0, bufferLimit); outputs are written from outStart, equal to bufferLimit,
   * into the tailStart slots that remain.
   */
  int bufferLimit;
  int tailStart;
  float[] buffer;
  int outStart;

  private final int gcd(int a, int b)
  {
    return b == 0 ? a : gcd(b, a % b);
  }

  /**
   * Prepares the filter for converting from inRate to outRate. Small integer
   * ratios use a polyphase filter (mode -1), others interpolate the filter
   * table. Returns 0 on success and -1 on failure.
   */
  public final int setRates(int inRate, int outRate)
  {
    this.kaiserBeta = 16.0D;
    this.rolloff = 0.94D;
    this.mode = 1;
    this.filterLength = 149;

    this.ratio = ((double) outRate / inRate);

    int divisor = gcd(inRate, outRate);

    this.inFactor = (inRate / divisor);
    this.outFactor = (outRate / divisor);

    // A 1:2 ratio takes this path with 2 phases. An outFactor above 136 pushes filterSize past the
    // 10240 limit in designFilter, so for example 147:160 makes setRates return -1.
    if ((this.inFactor <= this.outFactor) && (this.outFactor <= 511)) {
      this.mode = -1; this.phases = this.outFactor; } else {
      this.phases = 128;
    }
    // With filterLength 149 this is phases * 75 + 1: 9601 for 128 phases, 151 for 2.
    this.filterSize = (this.phases * (this.filterLength / 2 + 1) + 1);

    this.coefficients = new float[this.filterSize + 2];

    if (designFilter(this.coefficients, this.filterSize, this.rolloff, this.kaiserBeta, this.phases, 1) <= 0)
      return -1;
    int history;
    if (this.mode < 0) {
      this.historyLen = (this.filterSize / this.outFactor);
    } else {
      // At a ratio of 1 or above, each input sample spans 128 table entries; below 1 the step
      // shrinks by the ratio, widening the filter, so ratio 0.5 gives historyLen 150 instead of
      // 75.
      this.fixedScale = 8388608;
      if (this.ratio < 1.0D) {
        this.fixedScale = ((int)(this.ratio * 8388608.0D + 0.5D));
      }
      this.historyLen = (this.filterSize << 16) / this.fixedScale;
    }

    // All read and write positions start latency samples in, over the zeroed history, so the first
    // outputs see silence before the input.
    this.latency = (history = this.historyLen + 10);
    this.consumed = history;
    this.writePos = history;

    this.phasePos = history;

    if (this.mode < 0) {
      this.phaseIndex = (history * this.phases);
    }
    // Beyond 2 * history, room is split 1 : ratio between input and output: at 1:2 with history
    // 85, bufferLimit is 170 + 2674 = 2844 and tailStart is 5348.
    int room = 8192 - 2 * history;

    if (room < this.ratio + 1.0D / this.ratio) {
      return -1;
    }

    this.bufferLimit = ((int)(2 * history + room / (1.0D + this.ratio)));

    this.tailStart = (8192 - this.bufferLimit);
    this.buffer = new float[8192];
    this.outStart = this.bufferLimit;

    for (int k = 0; k < history; k++) {
      this.buffer[k] = 0.0F;
    }

    return 0;
  }

  /**
   * Converts up to inCount[0] samples from input (silence when input is null)
   * into at most outCount[0] samples; both counts are updated with the
   * amounts actually used and produced.
   */
  final int resample(short[] input, int inOffset, short[] output, int outOffset, int[] inCount, int[] outCount)
  {
    // Input is capped by the free slots below bufferLimit and so that its outputs fit both the
    // output area and outCount: ratio 2 with outCount 1000 caps limit at 500.
    int limit = this.bufferLimit - this.consumed;

    int space = this.tailStart < outCount[0] ? this.tailStart : outCount[0];

    if (limit * this.ratio >= space) {
      limit = (int)(space / this.ratio);
    }
    int count = limit - this.writePos;

    if (count <= 0) {
      return -1;
    }
    if (count > inCount[0]) {
      count = inCount[0];
    }
    int in = inOffset;
    int out = outOffset;

    int end;
    if (input == null)
    {
      for (end = this.writePos; end < count + this.writePos; end++) {
        this.buffer[end] = 0.0F;
      }
    }
    else
    {
      for (end = this.writePos; end < count + this.writePos; end++) {
        float sample = input[(in++)] / 65536.0F;
        this.buffer[end] = sample;
      }
    }

    // Only samples more than latency past consumed have full lookahead; with none, the input stays
    // buffered and nothing is output.
    int available = end - this.latency - this.consumed;
    if (available <= 0) {
      this.writePos = end;
      outCount[0] = 0;
      return 0;
    }

    int produced;
    if (this.mode < 0) {
      produced = resampleFixed(available);
      System.out.println();
      System.out.println("ResampleFlow -> Nout = " + produced);
      // Rebases the read position on the new consumed point, then folds whole overshot samples
      // into consumed, keeping the read position within one sample of latency.
      this.phaseIndex -= available * this.outFactor;
      this.consumed += available;

      int drift = this.phaseIndex / this.outFactor - this.latency;

      if (drift != 0) {
        this.phaseIndex -= drift * this.outFactor;
        this.consumed += drift;
      }
    } else {
      produced = resampleFractional(available);
      this.phasePos -= available;
      this.consumed += available;

      int drift = (int)(this.phasePos - this.latency);

      if (drift != 0) {
        this.phasePos -= drift;
        this.consumed += drift;
      }
    }
    // Keeps latency samples of history before the read point and drops older ones; writePos
    // becomes the count kept, which is 2 * latency when no drift was folded in.
    int shift = this.consumed - this.latency;
    int k;
    for (k = 0; k < end - shift; k++) {
      this.buffer[k] = this.buffer[(k + shift)];
    }
    this.writePos = k;
    this.consumed = this.latency;

    // Each output is scaled back by 65536 and clamped: 0.6 gives 39321, which is clamped to 32767.
    for (int i = 0; i < produced; i++) {
      int sample = (int)(this.buffer[(i + this.outStart)] * 65536.0F);
      if (sample < -32768)
        sample = -32768;
      else if (sample > 32767)
        sample = 32767;
      output[(out++)] = (short)sample;
    }

    inCount[0] = count;
    outCount[0] = produced;

    return 0;
  }

  /** Feeds silence to drain the samples still held in the filter history. */
  final int flush(short[] output, int offset, int[] outCount)
  {
    int remaining = this.latency;
    int space = outCount[0];
    int[] inCount = new int[1];
    int[] producedCount = new int[1];

    while ((remaining > 0) && (space > 0)) {
      inCount[0] = remaining;
      producedCount[0] = space;

      int status = resample(null, 0, output, offset, inCount, producedCount);

      if (status != 0) {
        return status;
      }
      offset += producedCount[0];
      space -= producedCount[0];
      remaining -= inCount[0];
    }

    // outCount becomes the total produced, the requested space minus what is left; a -1 status
    // returns before this.
    outCount[0] -= space;

    return 0;
  }

  /**
   * Sums coeffs[coeffOffset + phase + m * coeffStep] * data[dataIndex + m * dataStep] for m from
   * taps - 1 down to 0; taps must be at least 1, because the loop body runs before the test.
   */
  private final double dotProduct(float[] coeffs, int coeffOffset, float[] data, int dataIndex, int dataStep, int phase, int coeffStep, int taps)
  {
    double d = 0.0D;
    int i = coeffOffset + (taps - 1) * coeffStep + phase;
    int j = dataIndex + (taps - 1) * dataStep;
    do {
      d += coeffs[i] * data[j];
      i -= coeffStep;
      j -= dataStep;
      taps--; } while (taps != 0);
    return d;
  }

  /**
   * The left wing reads backward from the quotient sample at the remainder phase; the right wing
   * reads forward from the next sample at outFactor - phase, the mirrored position in the
   * symmetric table.
   */
  private final int resampleFixed(int count)
  {
    double d = this.ratio;
    int i = this.phaseIndex;
    int j = this.inFactor;
    int k = this.outFactor;
    int n;
    int m = n = this.outStart;
    // The output count is rounded up: 100 inputs give 200 outputs at 1:2, and (300 + 1) / 2 = 150
    // at 2:3.
    int remaining = (count * k + (j - 1)) / j;
    while (remaining-- != 0) {
      int phase = i % k;
      int index = i / k;
      double value = dotProduct(this.coefficients, 0, this.buffer, index, -1, phase, k, this.historyLen) + dotProduct(this.coefficients, 0, this.buffer, index + 1, 1, k - phase, k, this.historyLen);

      if (d < 1.0D) {
        value *= d;
      }
      this.buffer[(n++)] = ((float)value);
      i += j;
    }

    this.phaseIndex = i;
    return n - m;
  }

  private final int resampleFractional(int count)
  {
    double ratio = this.ratio;
    double position = this.phasePos;
    double step = 1.0D / ratio;
    int j;
    int k = j = this.outStart;
    int remaining = (int)Math.ceil(count / step);
    double value = 0.0D;

    while (remaining-- != 0) {
      double fraction = position - Math.floor(position);
      int i = (int)position;

      if (this.mode == 0) {
        value = interpolateLinear(this.coefficients, 0, this.buffer, i, -1, fraction, this.fixedScale, this.historyLen) + interpolateLinear(this.coefficients, 0, this.buffer, i + 1, 1, 1.0D - fraction, this.fixedScale, this.historyLen);
      }
      else
      {
        value = interpolateQuadratic(this.coefficients, 0, this.buffer, i, -1, 1, fraction, 1.0D - fraction, this.fixedScale, this.historyLen);
      }
      // The widened filter has 1/ratio times as many taps, so scaling by the ratio keeps unity
      // gain.
      if (ratio < 1.0D) {
        value *= ratio;
      }
      this.buffer[(j++)] = ((float)value);

      position += step;
    }

    this.phasePos = position;
    return j - k;
  }

  /**
   * Table positions are 16.16 fixed point: the high bits index coeffs, and the low bits times
   * 1/65536 weight the step to the next entry. Each tap moves scale back in the table.
   */
  private static final double interpolateLinear(float[] coeffs, int coeffOffset, float[] data, int dataIndex, int dataStep, double fraction, int scale, int taps)
  {
    double unit = 1.52587890625E-05D;

    double sum = 0.0D;

    int i = (int)(fraction * scale) + (taps - 1) * scale;

    int j = dataIndex + (taps - 1) * dataStep;
    do
    {
      int k = i >> 16;
      float tap = (float)(coeffs[k] + (coeffs[(k + 1)] - coeffs[k]) * (i & 0xFFFF) * unit);

      sum += tap * data[j];
      j -= dataStep;
      i -= scale;
      taps--; } while (taps != 0);
    return sum;
  }

  private static final double interpolateQuadratic(float[] coeffs, int coeffOffset, float[] data, int dataIndex, int leftStep, int rightStep, double leftFraction, double rightFraction, int scale, int taps)
  {
    float unit = 1.5258789E-05F;

    float leftSum = 0.0F; float rightSum = 0.0F;

    int i = (int)(leftFraction * scale) + (taps - 1) * scale;

    int j = (int)(rightFraction * scale) + (taps - 1) * scale;

    int k = dataIndex + (taps - 1) * leftStep;

    int m = dataIndex + (taps - 1) * rightStep;

    float scratchLeft = 0.0F; float scratchRight = 0.0F;
    do {
      int leftIndex = i >> 16;
      int rightIndex = j >> 16;

      float leftValue = coeffs[leftIndex];
      float rightValue = coeffs[rightIndex];

      float leftBack = leftValue - coeffs[(leftIndex == 0 ? leftIndex : leftIndex - 1)];
      float rightBack = rightValue - coeffs[(rightIndex == 0 ? rightIndex : rightIndex - 1)];

      float leftForward = coeffs[(leftIndex + 1)] - leftValue;
      float rightForward = coeffs[(rightIndex + 1)] - rightValue;

      float leftFrac = (i & 0xFFFF) * unit;
      float rightFrac = (j & 0xFFFF) * unit;

      // v + ((fwd - back) * t + (fwd + back)) * t / 2 gives v at t = 0 and the next entry at t =
      // 1.
      float leftTap = (float)(leftValue + ((leftForward - leftBack) * leftFrac + (leftForward + leftBack)) * leftFrac * 0.5D);

      float rightTap = (float)(rightValue + ((rightForward - rightBack) * rightFrac + (rightForward + rightBack)) * rightFrac * 0.5D);

      leftSum += leftTap * data[k];
      rightSum += rightTap * data[m];
      k -= leftStep;
      m -= rightStep;
      i -= scale;
      j -= scale;
      taps--; } while (taps != 0);
    return leftSum + rightSum;
  }

  /** Modified Bessel function of the first kind, order zero, by its series. */
  private final double besselI0(double x)
  {
    // Term i is (x/2)^(2i) / (i!)^2; the loop stops once a term falls below 1e-21 of the sum, and
    // x = 0 returns 1.
    int i = 1;
    double sum = 1.0D;
    double term = 1.0D;
    double half = x / 2.0D;
    do
    {
      double factor = half / i++;
      term *= factor * factor;
      sum += term; } while (term >= 1E-021D * sum);
    return sum;
  }

  /**
   * Returns the number of table entries filled, or -1 when size exceeds 10240, -2 for a cutoff
   * outside (0, 1], and -4 when length rounds to 0.
   */
  private final int designFilter(float[] table, int size, double cutoff, double beta, int phases, int normalize)
  {
    if (size > 10240) {
      return -1;
    }
    if ((cutoff <= 0.0D) || (cutoff > 1.0D)) {
      return -2;
    }
    // Keeps whole periods of phases / cutoff: 128 phases at 0.94 give 136.17, and 9601 / 136.17 =
    // 70.5 keeps 70 periods, so length is 9532.
    int length = (int)(Math.floor(size / (phases / cutoff)) * (phases / cutoff) + 0.5D);

    if (length == 0) return -4;
    double[] window = new double[length];

    fillWindow(window, length, cutoff, beta, phases);
    if (normalize != 0) {
      double sum = 0.0D;
      // Every phases-th entry lies on one side of the phase-0 branch; doubling that sum and adding
      // the centre gives a gain that makes the branch sum to 1.
      for (int j = phases; j < length; j += phases)
        sum += window[j];
      double gain = 1.0D / (2.0D * sum + window[0]);

      for (int j = 0; j < length; j++)
        table[(j + 1)] = ((float)(window[j] * gain));
    }
    else {
      for (int j = 0; j < length; j++) {
        table[(j + 1)] = ((float)window[j]);
      }
    }
    for (int j = length + 1; j <= size + 1; j++) {
      table[j] = 0.0F;
    }

    // table[1] is the centre tap; table[0] mirrors table[2] as its left neighbour.
    table[0] = table[2];
    return length;
  }

  /** Windowed sinc: Kaiser window for beta above 2, otherwise a cosine-sum window. */
  private final void fillWindow(double[] window, int length, double cutoff, double beta, int phases)
  {
    // sin(x * cutoff) / x tends to cutoff as x goes to 0, so index 0 stores that limit.
    window[0] = cutoff;
    for (int k = 1; k < length; k++) {
      double x = Math.PI * k / phases;
      window[k] = (Math.sin(x * cutoff) / x);
    }

    double scale;
    double position;
    if (beta > 2.0D) {
      scale = 1.0D / besselI0(beta);
      for (int k = 1; k < length; k++) {
        position = (double) k / length;
        window[k] *= scale * besselI0(beta * Math.sqrt(1.0D - position * position));
      }
    } else {
      for (int k = 0; k < length; k++) {
        position = Math.PI * k / length;
        window[k] *= 0.36335819D + 0.4891775D * Math.cos(position) + 0.1365995D * Math.cos(2.0D * position) + 0.0106411D * Math.cos(3.0D * position);
      }
    }
  }
}
