package com.melrolin.misc;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The film core under the names the v4 code uses (Encoder, FrameSink, GlyphFont, ImpExporter):
 * the 003 FilmBuffer, which it extends, plus the frame-by-frame playing the Encoder drives
 * (nextFrame, tick, time, the rendered image and pixels, the display nodes and the media table).
 */
public class FilmWriterBase extends FilmBuffer {

	/** Frames played so far (ticks at the film's tempo), and the tempo (frames a second). */
	int time;
	/**
	 * The tempo stays at 10 until the first nextFrame sets it from the film.
	 */
	int frameTime = 10;
	/** Nonzero while frames advance by time (0: every frame waits for a click). */
	int timing = 1;
	int mediaCount;
	int frameCount;
	/** Nonzero on a frame that is to be written whole. */
	int keyFrame;
	boolean changed;
	int eventState;
	int audioMode;
	/** The sound playing, null when there is none. */
	Object sound;
	/** The transition of the frame: { wipe type, milliseconds }, or null. */
	int[] frameInfo;

	/** The frame as drawn by tick(), and its pixels. */
	Image image;
	int[] pixels;

	/** The display tracks as nodes: objects[18] their bounds (x0, y0, x1, y1), objects[31] a link. */
	ValueStack[] nodes = new ValueStack[0];
	int nodeCount;

	/** The tracks of the film, indexed like the resource numbers of the operations. */
	Object[] mediaTable = new Object[0];

	public FilmWriterBase() {
	}

	/** Reads the film at the url; the first argument (the applet that would show it) may be null. */
	public final boolean open(Object owner, String url) {
		try {
			// The owner is not used. Any read failure returns false, and the stream is closed even
			// when setInput throws.
			InputStream in = new URL(url).openStream();
			try {
				return setInput(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	public final boolean setInput(InputStream in) {
		// When loading fails, time, frameCount and mediaTable are left as they were.
		if (!load(in))
			return false;
		time = 0;
		frameCount = 0;
		keyFrame = 1;
		mediaTable = tracks;
		return true;
	}

	final void initSize(int width, int height) {
		setSize(width, height);
	}

	/**
	 * Plays the operations up to the end of the next frame; time moves on by the frame's length. A
	 * wait for a click is one frame of the film (as the writers count it for the labels of track 3)
	 * and is played with timing 0, which the Encoder writes as a stop.
	 */
	final void nextFrame() {
		// A transition lasts one frame only. playExtra sets it again when the frame has one.
		frameInfo = null;
		readFrame();
		// A frame that waits for a click counts as one tick, whatever its delay.
		time += paused ? 1 : delay;
		timing = paused ? 0 : 1;
		frameTime = currentTempo;
		// Node 0 is never filled; display tracks start at 1.
		nodeCount = shownTrack.length;
		// The array only grows, so entries at or past nodeCount can be stale. Read only up to
		// nodeCount.
		if (nodes.length < nodeCount)
			nodes = new ValueStack[nodeCount];
		for (int d = 1; d < nodeCount; d++) {
			int[] box = shownBox[d];
			if (shownTrack[d] == 0 || box == null) {
				nodes[d] = null;
				continue;
			}
			ValueStack node = new ValueStack(0, null, 60);
			ValueStack bounds = newBounds();
			int w = box[2], h = box[3];
			// A box with no size takes the image's own size, except for image type 18.
			if (w == 0 && h == 0 && imageType(shownTrack[d]) != 18) {
				Image img = getImage(shownTrack[d]);
				w = img.getWidth(null);
				h = img.getHeight(null);
			}
			int x = box[0] + groupX(d), y = box[1] + groupY(d);
			bounds.values[0] = x;
			bounds.values[1] = y;
			bounds.values[2] = x + w;
			bounds.values[3] = y + h;
			node.objects[18] = bounds;
			nodes[d] = node;
		}
	}

	@Override
	void shownChanged(int d) {
		changed = true;
	}

	@Override
	void playExtra(int op, int a, int b) {
		// Only operations 19 and 25 set a transition.
		if (op == 19 || op == 25)
			frameInfo = new int[] { a, b };
	}

	/** Draws the frame as it stands into image and pixels. */
	final void tick() {
		paintFrame();
		BufferedImage img = (BufferedImage) offscreenImage;
		image = img;
		int w = img.getWidth(), h = img.getHeight();
		// The pixel array is reused while the frame size stays the same.
		if (pixels == null || pixels.length != w * h)
			pixels = new int[w * h];
		img.getRGB(0, 0, w, h, pixels, 0, w);
		frameCount++;
	}

	final ValueStack newBounds() {
		return new ValueStack(0, null, 4);
	}

	final void copyBounds(ValueStack to, ValueStack from) {
		System.arraycopy(from.values, 0, to.values, 0, 4);
	}

	final void unionBounds(ValueStack to, ValueStack a, ValueStack b) {
		to.values[0] = Math.min(a.values[0], b.values[0]);
		to.values[1] = Math.min(a.values[1], b.values[1]);
		to.values[2] = Math.max(a.values[2], b.values[2]);
		to.values[3] = Math.max(a.values[3], b.values[3]);
	}

	final int intAt(int track, int offset) {
		return readTrackInt(track, offset);
	}

	final String stringAt(int track, int start, int length) {
		return readTrackString(track, start, length);
	}

	/** The frame of the label in the label track, 0 when there is none. */
	final int findMarker(int track, String label) {
		int count = intAt(track, 0);
		// The table holds the count at offset 0. Entry i has its frame at 8 + 8i and its text
		// start 4 before that. Its end is the next entry's start, so entry 0 spans offsets 4 to
		// 12.
		for (int i = 0, offset = 8; i < count; i++, offset += 8) {
			int start = intAt(track, offset - 4);
			int end = intAt(track, offset + 4);
			if (label.equals(stringAt(track, start, end - start)))
				return intAt(track, offset);
		}
		// 0 cannot be told apart from a label on frame 0.
		return 0;
	}

	final void selectStream(int track) {
		openEntry(track);
	}

	final void closeStream() {
		closeEntry();
	}

	/** 6 for a track holding a picture. */
	final int mediaType(int index) {
		int type = imageType(index);
		// Image types 21 and 22 count as pictures; every other type gives 0.
		return type == 22 || type == 21 ? 6 : 0;
	}

	final Image mediaImage(int index) {
		return getImage(index);
	}

	final int mediaWidth(int index) {
		return getImage(index).getWidth(null);
	}

	final int mediaHeight(int index) {
		return getImage(index).getHeight(null);
	}

	final void resetMedia(int index) {
		releaseImage(index);
	}
}
