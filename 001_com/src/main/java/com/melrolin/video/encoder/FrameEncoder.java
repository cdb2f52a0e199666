package com.melrolin.video.encoder;

import java.awt.image.BufferedImage;

/**
 * Finds what changed from one movie frame to the next. The frame is divided into square blocks
 * of the given size; a key frame is returned whole, a later frame as the smallest run of whole
 * blocks that holds every changed pixel, or null when nothing changed. getWidth and getHeight
 * give the column and row (in pixels) where the last returned part starts.
 */
public class FrameEncoder {
	private final int blockSize;
	/**
	 * Pixels of the last frame, one int per pixel, row by row with previousWidth per row.
	 */
	private int[] previous;
	private int previousWidth;
	private int previousHeight;
	private int x;
	private int y;

	/** @param blockSize the block size in pixels, e.g. 4 or 8 */
	public FrameEncoder(int blockSize) {
		this.blockSize = blockSize;
	}

	/** Returns the whole frame and keeps it as the reference for the next one. */
	public final BufferedImage encodeKeyFrame(BufferedImage image) {
		remember(image);
		x = 0;
		y = 0;
		return image;
	}

	/**
	 * Returns the changed part of the frame, or null when the frame (or a null frame, which
	 * repeats the last one) holds no change.
	 */
	public final BufferedImage encodeFrame(BufferedImage image) {
		// A null frame changes neither the reference nor the last start column and row.
		if (image == null) {
			return null;
		}
		int w = image.getWidth();
		int h = image.getHeight();
		// A frame of a new size cannot be compared pixel by pixel, so it becomes a key frame.
		if (previous == null || w != previousWidth || h != previousHeight) {
			return encodeKeyFrame(image);
		}
		int[] current = image.getRGB(0, 0, w, h, null, 0, w);
		// If nothing differs, maxX stays -1, which is the "no change" test below.
		int minX = w, minY = h, maxX = -1, maxY = -1;
		for (int row = 0; row < h; row++) {
			int i = row * w;
			for (int col = 0; col < w; col++, i++) {
				if (current[i] != previous[i]) {
					if (col < minX) minX = col;
					if (col > maxX) maxX = col;
					if (row < minY) minY = row;
					if (row > maxY) maxY = row;
				}
			}
		}
		// The reference moves on even when nothing changed, so the next frame compares with this
		// one.
		previous = current;
		if (maxX < 0) {
			return null;
		}
		// Widen the part to whole blocks, within the frame.
		x = (minX / blockSize) * blockSize;
		y = (minY / blockSize) * blockSize;
		// Example: block 8, width 20, changed columns 10..17 give x=8 and right=min(20,24)=20, a
		// part 12 wide.
		int right = Math.min(w, ((maxX / blockSize) + 1) * blockSize);
		int bottom = Math.min(h, ((maxY / blockSize) + 1) * blockSize);
		BufferedImage part = new BufferedImage(right - x, bottom - y, BufferedImage.TYPE_INT_RGB);
		// Offset y*w+x with scan w copies the part straight out of the full-frame array.
		part.setRGB(0, 0, right - x, bottom - y, current, y * w + x, w);
		return part;
	}

	/** The column (in pixels) where the last returned part starts. */
	public final int getWidth() {
		return x;
	}

	/** The row (in pixels) where the last returned part starts. */
	public final int getHeight() {
		return y;
	}

	/**
	 * Key frames are stored as pixel arrays so later frames compare values, not the image object.
	 */
	private void remember(BufferedImage image) {
		previousWidth = image.getWidth();
		previousHeight = image.getHeight();
		previous = image.getRGB(0, 0, previousWidth, previousHeight, null, 0, previousWidth);
	}
}
