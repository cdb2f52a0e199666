package com.melrolin.metafiledecoder.gdi;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * A device-independent bitmap read from a metafile record through BitmapDecoder; monochrome
 * bitmaps are colored when the image is made.
 */
public class BitmapReader {
	private BitmapDecoder decoder;

	/** Reads a bitmap (info header, palette, bits) from the record. */
	public BitmapReader(EmfInputStream input, Handler handler) {
		try {
			decoder = new BitmapDecoder(input, handler, false);
		} catch (IOException e) {
			// A read failure leaves no decoder; isSupported is then false, so check it before the
			// size getters or createImage.
			decoder = null;
		}
	}

	/** Reads a monochrome bitmap whose two colors are given as {red, green, blue}. */
	public BitmapReader(EmfInputStream input, Handler handler, int[] rgbZero, int[] rgbOne) {
		try {
			decoder = new BitmapDecoder(input, handler, rgbZero, rgbOne);
		} catch (IOException e) {
			decoder = null;
		}
	}

	public final boolean isSupported() {
		return decoder != null && decoder.isValid() && decoder.getWidth() > 0 && decoder.getHeight() > 0;
	}

	public final int getWidth() {
		return decoder.getWidth();
	}

	public final int getHeight() {
		return decoder.getHeight();
	}

	/** The bitmap as an image; a monochrome bitmap takes the two colors given. */
	public final BufferedImage createImage(Color zero, Color one) {
		// At least 1 x 1, because BufferedImage rejects a zero size; an empty bitmap gives one
		// transparent pixel.
		int w = Math.max(1, decoder.getWidth());
		int h = Math.max(1, decoder.getHeight());
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		int[] pixels = decoder.getColoredPixels(zero, one);
		// Pixels are copied only when there are enough for the full bitmap; otherwise the image
		// stays transparent.
		if (pixels != null && pixels.length >= decoder.getWidth() * decoder.getHeight()) {
			image.setRGB(0, 0, decoder.getWidth(), decoder.getHeight(), pixels, 0, decoder.getWidth());
		}
		return image;
	}
}
