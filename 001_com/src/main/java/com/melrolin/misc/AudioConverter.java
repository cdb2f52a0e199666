package com.melrolin.misc;

/**
 * The Java sound compression beside the native one (ImpImage.soundCompressE): encodes 8 kHz
 * 16-bit little-endian samples into the compact audio the players decode (AudioDecoder,
 * SoundDecoder). Each block of 160 samples becomes the parameters of a full-rate GSM 06.10
 * frame: 8 log-area ratios (6, 6, 5, 5, 4, 4, 3, 3 bits), then for the four sub-frames the
 * pitch lags (7 bits), the pitch gains (2), the grid positions (2), the block maxima (6) and the
 * 4 x 13 pulses (3), 260 bits written high bit first; two frames fill 65 bytes. The encoder keeps
 * its filter state from one call to the next, so a stream is converted with one object.
 */
public class AudioConverter {

	// filter state
	private int z1;
	/**
	 * Filter state of the pre-processing stage (offset compensation and pre-emphasis), carried
	 * from one frame into the next.
	 */
	private long lz2;
	private int mp;
	private final int[] u = new int[8];
	private final int[] larppPrevious = new int[8];
	/**
	 * Past reconstructed excitation: entries 0..119 are the previous 120 samples and 120..279 the
	 * current frame. Lags of 40..120 read back into the older part.
	 */
	private final int[] dp0 = new int[280];

	// bit writer
	private byte[] out;
	private int outPos;
	private int bitBuffer;
	private int bitCount;

	/**
	 * DLB are the decision levels that pick the gain code bc; QLB are the gains that code stands
	 * for.
	 */
	private static final int[] DLB = { 6554, 16384, 26214, 32767 };
	private static final int[] QLB = { 3277, 11469, 21299, 32767 };
	private static final int[] H = { -134, -374, 0, 2054, 5741, 8192, 5741, 2054, 0, -374, -134 };
	private static final int[] NRFAC = { 29128, 26215, 23832, 21846, 20165, 18725, 17476, 16384 };
	private static final int[] FAC = { 18431, 20479, 22527, 24575, 26623, 28671, 30719, 32767 };
	private static final int[] LAR_BITS = { 6, 6, 5, 5, 4, 4, 3, 3 };

	/**
	 * Converts count samples (a multiple of 160) from src into dst.
	 *
	 * @return the offset in dst after the last byte written
	 */
	public final int convert(byte[] src, int srcOff, byte[] dst, int dstOff, int count) {
		// The bit writer restarts on every call. A call with an odd number of frames therefore
		// ends on a padded half byte, even in the middle of a stream.
		out = dst;
		outPos = dstOff;
		bitBuffer = 0;
		bitCount = 0;
		int[] s = new int[160];
		// Trailing samples that do not fill a 160-sample frame are ignored.
		for (int frame = 0; frame + 160 <= count; frame += 160) {
			for (int k = 0; k < 160; k++) {
				int i = srcOff + 2 * (frame + k);
				// Little-endian. The cast to short undoes the sign extension of src[i + 1] << 8.
				s[k] = (short) ((src[i] & 0xff) | (src[i + 1] << 8));
			}
			encodeFrame(s);
		}
		// A single frame leaves half a byte; it is written with low zero bits.
		if (bitCount > 0) {
			out[outPos++] = (byte) (bitBuffer << (8 - bitCount));
			bitCount = 0;
		}
		return outPos;
	}

	private void put(int value, int bits) {
		// The value is masked to its width and appended below the bits already held. At most 7
		// bits stay behind, so the int cannot overflow.
		bitBuffer = (bitBuffer << bits) | (value & ((1 << bits) - 1));
		bitCount += bits;
		while (bitCount >= 8) {
			bitCount -= 8;
			out[outPos++] = (byte) (bitBuffer >> bitCount);
		}
		bitBuffer &= (1 << bitCount) - 1;
	}

	private void encodeFrame(int[] input) {
		int[] so = new int[160];
		preprocess(input, so);

		int[] larc = new int[8];
		long[] lacf = new long[9];
		autocorrelation(so, lacf);
		int[] r = reflectionCoefficients(lacf);
		transformToLar(r);
		quantizeLar(r, larc);
		shortTermAnalysis(larc, so);

		int[] nc = new int[4];
		int[] bc = new int[4];
		int[] mc = new int[4];
		int[] xmaxc = new int[4];
		int[] xmc = new int[52];
		int[] e = new int[50];
		int[] dpp = new int[40];
		for (int k = 0; k < 4; k++) {
			// Sub-frame k writes dp0[120 + 40k ..]. The largest lag, 120, reaches back at most to
			// index 0.
			int dpBase = 120 + 40 * k;
			int[] d = new int[40];
			System.arraycopy(so, 40 * k, d, 0, 40);
			int[] ncbc = ltpParameters(d, dpBase);
			nc[k] = ncbc[0];
			bc[k] = ncbc[1];
			int bp = QLB[bc[k]];
			for (int i = 0; i < 40; i++) {
				// The long-term prediction is the excitation nc samples back, scaled by the
				// quantized gain.
				dpp[i] = multR(bp, dp0[dpBase + i - nc[k]]);
				e[5 + i] = sub(d[i], dpp[i]);
			}
			int[] rpe = rpeEncoding(e, xmc, 13 * k);
			xmaxc[k] = rpe[0];
			mc[k] = rpe[1];
			for (int i = 0; i < 40; i++) {
				// The reconstructed excitation, not the input, is stored, so later lags predict
				// from what the decoder will have.
				dp0[dpBase + i] = add(e[5 + i], dpp[i]);
			}
		}
		// The last 120 samples become the history for the next frame.
		System.arraycopy(dp0, 160, dp0, 0, 120);

		// Field order and widths are the frame layout the decoders read. Any reordering breaks
		// playback.
		for (int i = 0; i < 8; i++) put(larc[i], LAR_BITS[i]);
		for (int i = 0; i < 4; i++) put(nc[i], 7);
		for (int i = 0; i < 4; i++) put(bc[i], 2);
		for (int i = 0; i < 4; i++) put(mc[i], 2);
		for (int i = 0; i < 4; i++) put(xmaxc[i], 6);
		for (int i = 0; i < 52; i++) put(xmc[i], 3);
	}

	// 16-bit arithmetic as the codec defines it

	private static int sat(long x) {
		return x < -32768 ? -32768 : (x > 32767 ? 32767 : (int) x);
	}

	private static int add(int a, int b) {
		return sat((long) a + b);
	}

	private static int sub(int a, int b) {
		return sat((long) a - b);
	}

	private static int mult(int a, int b) {
		// -32768 * -32768 would give 32768, which is outside 16 bits.
		if (a == -32768 && b == -32768) return 32767;
		// mult truncates and multR rounds. The steps must keep whichever one they use, or the
		// output drifts from what the decoder expects.
		return (a * b) >> 15;
	}

	private static int multR(int a, int b) {
		if (a == -32768 && b == -32768) return 32767;
		return (a * b + 16384) >> 15;
	}

	private static int abs(int a) {
		// -32768 has no positive counterpart in 16 bits, so it saturates to 32767.
		return a < 0 ? (a == -32768 ? 32767 : -a) : a;
	}

	/**
	 * Left shifts needed to normalize the low 32 bits: norm(1) is 30, norm(0x40000000) is 0, and
	 * norm(0) is 31.
	 */
	private static int norm(long a) {
		int v = (int) a;
		if (v < 0) {
			if (v <= -1073741824) return 0;
			v = ~v;
		}
		return Integer.numberOfLeadingZeros(v) - 1;
	}

	private static long ladd(long a, long b) {
		long x = a + b;
		return x > Integer.MAX_VALUE ? Integer.MAX_VALUE : (x < Integer.MIN_VALUE ? Integer.MIN_VALUE : x);
	}

	/**
	 * A negative n shifts the other way. Counts of 16 or more give 0, or -1 for negative values.
	 */
	private static int asl(int a, int n) {
		if (n >= 16) return 0;
		if (n <= -16) return a < 0 ? -1 : 0;
		return n < 0 ? a >> -n : a << n;
	}

	private static int asr(int a, int n) {
		if (n >= 16) return a < 0 ? -1 : 0;
		if (n <= -16) return 0;
		return n < 0 ? a << -n : a >> n;
	}

	/**
	 * A 15-bit fraction num / denum, for 0 <= num <= denum. div(1, 2) is 16384 and div(5, 5) is
	 * 32767.
	 */
	private static int div(int num, int denum) {
		long lnum = num;
		int d = 0;
		for (int k = 0; k < 15; k++) {
			d <<= 1;
			lnum <<= 1;
			if (lnum >= denum) {
				lnum -= denum;
				d++;
			}
		}
		return d;
	}

	// 4.2.1 - 4.2.3: down-scaling, offset compensation, pre-emphasis

	private void preprocess(int[] s, int[] so) {
		for (int k = 0; k < 160; k++) {
			// Drops the low 3 bits and keeps half the value: 1000 becomes 500.
			int sof = (s[k] >> 3) << 2;
			int s1 = sof - z1;
			z1 = sof;
			long ls2 = ((long) s1) << 15;
			int msp = (int) (lz2 >> 15);
			int lsp = (int) (lz2 - ((long) msp << 15));
			ls2 += multR(lsp, 32735);
			long ltemp = (long) msp * 32735;
			lz2 = ladd(ltemp, ls2);
			ltemp = ladd(lz2, 16384);
			// msp must be computed from the previous mp before mp is replaced.
			msp = multR(mp, -28180);
			mp = (int) (ltemp >> 15);
			so[k] = add(mp, msp);
		}
	}

	// 4.2.4 - 4.2.7: LPC analysis

	private static void autocorrelation(int[] s, long[] lacf) {
		int smax = 0;
		for (int k = 0; k < 160; k++) smax = Math.max(smax, abs(s[k]));
		// Scales the signal down when it is large, so the sums cannot overflow. With smax 16384,
		// norm is 0, scalauto is 4 and factor is 2048, which divides by 16.
		int scalauto = smax == 0 ? 0 : 4 - norm((long) smax << 16);
		if (scalauto > 0) {
			int factor = 16384 >> (scalauto - 1);
			for (int k = 0; k < 160; k++) s[k] = multR(s[k], factor);
		}
		for (int k = 0; k <= 8; k++) {
			long sum = 0;
			for (int i = k; i < 160; i++) sum += (long) s[i] * s[i - k];
			lacf[k] = sum << 1;
		}
		if (scalauto > 0) {
			// so is filtered next, so the scaling is undone here, at the cost of the low bits.
			for (int k = 0; k < 160; k++) s[k] <<= scalauto;
		}
	}

	private static int[] reflectionCoefficients(long[] lacf) {
		int[] r = new int[8];
		// A silent frame gives all-zero reflection coefficients.
		if (lacf[0] == 0) return r;
		int temp = norm(lacf[0]);
		int[] acf = new int[9];
		for (int i = 0; i <= 8; i++) acf[i] = (int) ((lacf[i] << temp) >> 16);
		int[] p = new int[9];
		int[] kk = new int[9];
		for (int i = 1; i <= 7; i++) kk[i] = acf[i];
		for (int i = 0; i <= 8; i++) p[i] = acf[i];
		for (int n = 1; n <= 8; n++) {
			int t = abs(p[1]);
			// div needs |p[1]| <= p[0]. When that fails, the remaining coefficients stay 0.
			if (p[0] < t) {
				return r;
			}
			int rn = div(t, p[0]);
			if (p[1] > 0) rn = -rn;
			r[n - 1] = rn;
			if (n == 8) return r;
			p[0] = add(p[0], multR(p[1], rn));
			for (int m = 1; m <= 8 - n; m++) {
				p[m] = add(p[m + 1], multR(kk[m], rn));
				kk[m] = add(kk[m], multR(p[m + 1], rn));
			}
		}
		return r;
	}

	private static void transformToLar(int[] r) {
		for (int i = 0; i < 8; i++) {
			int t = abs(r[i]);
			if (t < 22118) t >>= 1;
			else if (t < 31130) t -= 11059;
			else t = (t - 26112) << 2;
			r[i] = r[i] < 0 ? -t : t;
		}
	}

	private static final int[][] LAR_STEPS = { { 20480, 0, 31, -32 }, { 20480, 0, 31, -32 },
			{ 20480, 2048, 15, -16 }, { 20480, -2560, 15, -16 }, { 13964, 94, 7, -8 }, { 15360, -1792, 7, -8 },
			{ 8534, -341, 3, -4 }, { 9036, -1144, 3, -4 } };

	private static void quantizeLar(int[] lar, int[] larc) {
		for (int i = 0; i < 8; i++) {
			int[] st = LAR_STEPS[i];
			int t = mult(st[0], lar[i]);
			t = add(t, st[1]);
			t = add(t, 256);
			t >>= 9;
			// Clamps to the code range and offsets it to be non-negative. For the first LAR,
			// -32..31 becomes 0..63, which fits its 6 bits.
			larc[i] = t > st[2] ? st[2] - st[3] : (t < st[3] ? 0 : t - st[3]);
		}
	}

	// 4.2.8 - 4.2.10: short term analysis filtering with interpolated coefficients

	private static final int[] MIC = { -32, -32, -16, -16, -8, -8, -4, -4 };
	private static final int[] B = { 0, 0, 2048, -2560, 94, -1792, -341, -1144 };
	private static final int[] INVA = { 13107, 13107, 13107, 13107, 19223, 17476, 31454, 29708 };

	private void shortTermAnalysis(int[] larc, int[] s) {
		int[] larpp = new int[8];
		for (int i = 0; i < 8; i++) {
			// Decodes larc back as a decoder would, so the encoder filters with the coefficients
			// the decoder will use.
			int t = add(larc[i], MIC[i]) << 10;
			t = sub(t, B[i] << 1);
			t = multR(INVA[i], t);
			larpp[i] = add(t, t);
		}
		int[] larp = new int[8];
		// Coefficients are interpolated between frames. Samples 0..12 take 3/4 old and 1/4 new,
		// 13..26 half of each, 27..39 1/4 old and 3/4 new, and 40..159 the new ones only.
		for (int i = 0; i < 8; i++) larp[i] = add(larppPrevious[i] >> 2, larpp[i] >> 2);
		for (int i = 0; i < 8; i++) larp[i] = add(larp[i], larppPrevious[i] >> 1);
		filter(larp, s, 0, 13);
		for (int i = 0; i < 8; i++) larp[i] = add(larppPrevious[i] >> 1, larpp[i] >> 1);
		filter(larp, s, 13, 27);
		for (int i = 0; i < 8; i++) larp[i] = add(larppPrevious[i] >> 2, larpp[i] >> 2);
		for (int i = 0; i < 8; i++) larp[i] = add(larp[i], larpp[i] >> 1);
		filter(larp, s, 27, 40);
		System.arraycopy(larpp, 0, larp, 0, 8);
		filter(larp, s, 40, 160);
		// Kept as the "old" set for the next frame.
		System.arraycopy(larpp, 0, larppPrevious, 0, 8);
	}

	private void filter(int[] larp, int[] s, int from, int to) {
		int[] rp = new int[8];
		for (int i = 0; i < 8; i++) {
			int t = abs(larp[i]);
			if (t < 11059) t <<= 1;
			else if (t < 20070) t += 11059;
			else t = add(t >> 2, 26112);
			rp[i] = larp[i] < 0 ? -t : t;
		}
		for (int k = from; k < to; k++) {
			int di = s[k];
			int sav = di;
			for (int i = 0; i < 8; i++) {
				// u holds the lattice memory across segments and across frames.
				int ui = u[i];
				u[i] = sav;
				sav = add(ui, multR(rp[i], di));
				di = add(di, multR(rp[i], ui));
			}
			s[k] = di;
		}
	}

	// 4.2.11: long term predictor parameters

	private int[] ltpParameters(int[] d, int dpBase) {
		int dmax = 0;
		for (int k = 0; k < 40; k++) dmax = Math.max(dmax, abs(d[k]));
		int temp = dmax == 0 ? 0 : norm((long) dmax << 16);
		int scal = temp > 6 ? 0 : 6 - temp;
		int[] wt = new int[40];
		for (int k = 0; k < 40; k++) wt[k] = d[k] >> scal;
		long lmax = 0;
		int nc = 40;
		// A strict > keeps the smallest lag on ties. If no sum is positive, nc stays 40 and lmax
		// is 0, which gives bc 0.
		for (int lambda = 40; lambda <= 120; lambda++) {
			long sum = 0;
			for (int k = 0; k < 40; k++) sum += (long) wt[k] * dp0[dpBase + k - lambda];
			if (sum > lmax) {
				nc = lambda;
				lmax = sum;
			}
		}
		lmax <<= 1;
		lmax >>= (6 - scal);
		long lpower = 0;
		for (int k = 0; k < 40; k++) {
			int t = dp0[dpBase + k - nc] >> 3;
			lpower += (long) t * t;
		}
		lpower <<= 1;
		int bc;
		if (lmax <= 0) {
			bc = 0;
		} else if (lmax >= lpower) {
			bc = 3;
		} else {
			int t = norm(lpower);
			int rr = (int) ((lmax << t) >> 16);
			int ss = (int) ((lpower << t) >> 16);
			for (bc = 0; bc <= 2; bc++) {
				if (rr <= mult(ss, DLB[bc])) break;
			}
		}
		return new int[] { nc, bc };
	}

	// 4.2.13 - 4.2.18: regular pulse excitation; e[5..44] holds the residual and is replaced by
	// the reconstructed excitation.

	private static int[] rpeEncoding(int[] e, int[] xmc, int xmcOff) {
		int[] x = new int[40];
		for (int k = 0; k < 40; k++) {
			// 4096 is half of 1 << 13, so the shift below rounds.
			long l = 4096;
			for (int i = 0; i < 11; i++) {
				int idx = k + i;
				// Outside e[5..44] the weighting filter sees zeros.
				int w = (idx >= 5 && idx < 45) ? e[idx] : 0;
				l += (long) w * H[i];
			}
			x[k] = sat(l >> 13);
		}
		// grid selection
		long emMax = -1;
		int mc = 0;
		for (int m = 0; m < 4; m++) {
			long em = 0;
			for (int i = 0; i < 13; i++) {
				// Grid m takes x[m], x[m + 3] up to x[m + 36]; grid 3 ends at x[39].
				int t = x[m + 3 * i] >> 2;
				em += (long) t * t;
			}
			if (em > emMax) {
				emMax = em;
				mc = m;
			}
		}
		int[] xm = new int[13];
		for (int i = 0; i < 13; i++) xm[i] = x[mc + 3 * i];
		// APCM quantization
		int xmax = 0;
		for (int i = 0; i < 13; i++) xmax = Math.max(xmax, abs(xm[i]));
		int exp = 0;
		// exp counts how many halvings xmax >> 9 stays positive, at most 6. For xmax = 1000, exp
		// is 1 and xmaxc is 15 + 8 = 23.
		int t = xmax >> 9;
		boolean itest = false;
		for (int i = 0; i <= 5; i++) {
			itest |= t <= 0;
			t >>= 1;
			if (!itest) exp++;
		}
		int xmaxc = add(xmax >> (exp + 5), exp << 3);
		int[] em = expMant(xmaxc);
		int temp1 = 6 - em[0];
		int temp2 = NRFAC[em[1]];
		for (int i = 0; i < 13; i++) {
			int v = xm[i] << temp1;
			v = mult(v, temp2);
			// The +4 moves the signed value into 0..7 for the 3-bit field.
			xmc[xmcOff + i] = (v >> 12) + 4;
		}
		// inverse quantization and grid positioning
		int fac = FAC[em[1]];
		int shift = sub(6, em[0]);
		int round = asl(1, sub(shift, 1));
		// Only the 13 grid positions get pulses; the other samples of e stay 0.
		for (int k = 5; k < 45; k++) e[k] = 0;
		for (int i = 0; i < 13; i++) {
			int v = ((xmc[xmcOff + i] << 1) - 7) << 12;
			v = multR(fac, v);
			v = add(v, round);
			e[5 + mc + 3 * i] = asr(v, shift);
		}
		return new int[] { xmaxc, mc };
	}

	private static int[] expMant(int xmaxc) {
		int exp = 0;
		if (xmaxc > 15) exp = (xmaxc >> 3) - 1;
		int mant = xmaxc - (exp << 3);
		// A zero mantissa stands for exp -4 with mantissa 7. Otherwise, for xmaxc = 23, the result
		// is exp 1 and mant 7.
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
		return new int[] { exp, mant };
	}
}
