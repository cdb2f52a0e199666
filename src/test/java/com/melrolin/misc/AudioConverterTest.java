package com.melrolin.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The Java sound compression writes what the players' decoder (AudioDecoder) plays back: 320
 * samples become 65 bytes, and a tone comes back as the same tone.
 */
class AudioConverterTest {

	/** Decodes into the ring buffer only; nothing is played. */
	static final class Decoder extends AudioDecoder {
		@Override
		int getClock() {
			// The clock and playback are stubs; decodeFrame alone fills ringBuffer.
			return 1;
		}

		@Override
		void setClock(int millis) {
		}

		@Override
		void clearBuffer() {
		}

		@Override
		public void start() {
		}

		@Override
		public void stop() {
		}

		@Override
		public int read() {
			return -1;
		}

		int sample(int i) {
			// The decoder's ring buffer holds 16-bit samples high byte first; the input PCM is low
			// byte first.
			return (short) (((ringBuffer[2 * i] & 0xff) << 8) | (ringBuffer[2 * i + 1] & 0xff));
		}
	}

	static byte[] tone(int samples, double hz, int amplitude) {
		byte[] pcm = new byte[samples * 2];
		for (int i = 0; i < samples; i++) {
			// The sample rate is 8000 Hz.
			int v = (int) Math.round(amplitude * Math.sin(2 * Math.PI * hz * i / 8000));
			pcm[2 * i] = (byte) v;
			pcm[2 * i + 1] = (byte) (v >> 8);
		}
		return pcm;
	}

	@Test
	void toneSurvivesTheRoundTripThroughThePlayersDecoder() {
		int samples = 320 * 20;
		byte[] pcm = tone(samples, 440, 8000);
		// Each 320-sample block packs to 65 bytes: 20 blocks give 1300 bytes.
		byte[] packed = new byte[samples / 320 * 65];
		int end = new AudioConverter().convert(pcm, 0, packed, 0, samples);
		assertEquals(packed.length, end);

		Decoder d = new Decoder();
		for (int off = 0; off < packed.length; off += 65) {
			d.decodeFrame(packed, off, 65);
		}
		// writeIndex counts bytes, two per sample.
		assertEquals(samples * 2, d.writeIndex);

		// After the first frames the codec has settled: compare energy and correlation with the
		// input over the last second half, allowing the codec's delay of a few samples.
		double best = 0;
		double inEnergy = 0, outEnergy = 0;
		int from = samples / 2;
		for (int i = from; i < samples; i++) {
			double x = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
			double y = d.sample(i);
			inEnergy += x * x;
			outEnergy += y * y;
		}
		// Tries lags of 0 to 19 samples, to cover the codec's delay.
		for (int lag = 0; lag < 20; lag++) {
			double c = 0;
			for (int i = from; i < samples - lag; i++) {
				double x = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
				c += x * d.sample(i + lag);
			}
			best = Math.max(best, c / Math.sqrt(inEnergy * outEnergy));
		}
		assertTrue(best > 0.9, "correlation " + best);
		double ratio = Math.sqrt(outEnergy / inEnergy);
		assertTrue(ratio > 0.5 && ratio < 2, "level " + ratio);
	}

	@Test
	void silenceStaysSilentAndAHalfBlockIsPadded() {
		byte[] packed = new byte[33];
		// 160 samples are half a block and still come out as 33 bytes, the padded half frame.
		int end = new AudioConverter().convert(new byte[320], 0, packed, 0, 160);
		assertEquals(33, end);
		Decoder d = new Decoder();
		d.decodeFrame(packed, 0, 33);
		for (int i = 0; i < 160; i++) {
			// Silence may come back as low noise, so up to 63 either way counts as silent.
			assertTrue(Math.abs(d.sample(i)) < 64, "sample " + i + " " + d.sample(i));
		}
	}
}
