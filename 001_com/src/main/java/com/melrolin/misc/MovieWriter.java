package com.melrolin.misc;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes the movie (.imv) that the phone player (v330.ImViPlayer) reads, frame by frame as the
 * Encoder hands them on.
 * <p>
 * Header: "IMV", version digit, width and height (16-bit little-endian), frames a second, audio
 * type, frame count (24-bit), 16 (bits a pixel), a check byte. Then one record per frame, all
 * numbers 7-bit groups high first: 0 is a frame that repeats the last; a width (at most the
 * screen width) starts a frame: height, x, y of the changed area, then codes over the whole
 * screen (1xxxxxxx xxxxxxxx a 15-bit pixel; 0kkccccc a run of c pixels, c = 0 taking a longer
 * count from the next byte(s): k = 0 unchanged, 1 repeat the pixel before, 2/3 copy from the
 * pixel a byte / a short (+ 2) before). Values above the width are commands: +1 the last frame
 * lasts n more frames (0: wait for a click), +2 wipe, +3 marker, +4 link, +5 audio.
 */
public class MovieWriter {

	/** 256 colours (r, g, b): the 6x6x6 cube, then greys. */
	static final byte[] defaultColors = new byte[256 * 3];
	static {
		// 216 cube colours in steps of 51 (0 to 255) fill entries 0..215, and 40 greys fill the
		// rest.
		int i = 0;
		for (int r = 0; r < 6; r++)
			for (int g = 0; g < 6; g++)
				for (int b = 0; b < 6; b++) {
					defaultColors[i++] = (byte) (r * 51);
					defaultColors[i++] = (byte) (g * 51);
					defaultColors[i++] = (byte) (b * 51);
				}
		for (int k = 216; k < 256; k++) {
			// Entry 216 is 0 and entry 255 is 255.
			int v = (k - 216) * 255 / 39;
			defaultColors[i++] = (byte) v;
			defaultColors[i++] = (byte) v;
			defaultColors[i++] = (byte) v;
		}
	}

	/** The movie: a file when a name is given, otherwise in memory. */
	public FileByteStream output;

	private int width, height, fps, audioType, depth;
	private IndexColorModel colorModel;
	private boolean sideways;
	private int frames;
	/** The screen as the player holds it (15-bit colours as it decodes them). */
	private int[] screen;
	private boolean first;
	private Map paletteCounts;
	private BufferedImage target;

	final void resetPalette() {
		paletteCounts = new HashMap();
	}

	final void addPaletteImage(int[] pixels) {
		if (pixels == null)
			return;
		if (paletteCounts == null)
			resetPalette();
		for (int i = 0; i < pixels.length; i++) {
			// Alpha and the low 3 bits of each channel are dropped, so near colours share one
			// count.
			Integer key = Integer.valueOf(pixels[i] & 0xF8F8F8);
			Integer n = (Integer) paletteCounts.get(key);
			paletteCounts.put(key, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
		}
	}

	/** The most used colours of the palette images, the default colours after them. */
	final IndexColorModel buildColorModel(int bits) {
		int size = 1 << bits;
		byte[] cmap = new byte[size * 3];
		int n = 0;
		if (paletteCounts != null) {
			Map.Entry[] entries = (Map.Entry[]) paletteCounts.entrySet().toArray(new Map.Entry[0]);
			// Most used first. Counts are positive, so the subtraction cannot overflow.
			java.util.Arrays.sort(entries, (a, b) -> ((Integer) b.getValue()).intValue() - ((Integer) a.getValue()).intValue());
			for (; n < size && n < entries.length; n++) {
				int rgb = ((Integer) entries[n].getKey()).intValue();
				cmap[n * 3] = (byte) (rgb >> 16);
				cmap[n * 3 + 1] = (byte) (rgb >> 8);
				cmap[n * 3 + 2] = (byte) rgb;
			}
		}
		// Free entries are filled from the start of the default colours, which may repeat colours
		// already taken.
		for (int k = 0; n < size; n++, k++) {
			cmap[n * 3] = defaultColors[k * 3];
			cmap[n * 3 + 1] = defaultColors[k * 3 + 1];
			cmap[n * 3 + 2] = defaultColors[k * 3 + 2];
		}
		return new IndexColorModel(bits, size, cmap, 0, false);
	}

	/** Starts the movie; with a name it goes to name + ".imv". */
	final void open(String fileName, int w, int h, int framesPerSecond, int audio, int bits,
			IndexColorModel cm, boolean turn, boolean lowQuality) throws IOException {
		width = w;
		height = h;
		// A tempo of 0 or less becomes 10. It is capped at 255 because the header holds it in one
		// byte.
		fps = framesPerSecond <= 0 ? 10 : Math.min(framesPerSecond, 255);
		audioType = audio;
		depth = bits;
		colorModel = cm;
		sideways = turn;
		frames = 0;
		first = true;
		screen = new int[w * h];
		for (int i = 0; i < screen.length; i++)
			screen[i] = 0x00FFFFFF;
		target = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// A null name keeps the movie in memory.
		output = new FileByteStream(fileName == null ? null : fileName + ".imv");
		output.setLength(0);
		output.seek(0);
		writeHeader();
	}

	private void writeHeader() throws IOException {
		FileByteStream o = output;
		o.writeByte('I');
		o.writeByte('M');
		o.writeByte('V');
		o.writeByte('1');
		o.writeByte(width);
		o.writeByte(width >> 8);
		o.writeByte(height);
		o.writeByte(height >> 8);
		o.writeByte(fps);
		o.writeByte(audioType);
		// The count is 0 at first. close() seeks back and rewrites the header with the final
		// count.
		o.writeByte(frames);
		o.writeByte(frames >> 8);
		o.writeByte(frames >> 16);
		o.writeByte(16);
		// The check byte is width + height + frames; it is written 37 off, as ImvEncoder writes
		// it for a movie that shows the evaluation mark: no licence is at hand here.
		o.writeByte(width + height + frames + 37);
	}

	/**
	 * Seven bits per byte, high group first, with bit 128 set on every byte but the last: 300
	 * gives 0x82, 0x2C.
	 */
	private void writeNumber(int v) throws IOException {
		if (v > 127) {
			int shift = 28;
			while ((v & (127 << shift)) == 0)
				shift -= 7;
			for (; shift != 0; shift -= 7)
				output.writeByte((v >> shift & 127) | 128);
		}
		output.writeByte(v & 127);
	}

	final void writeMarker(String marker) throws IOException {
		// Commands are numbered above the width, so a reader cannot mistake them for a frame
		// width. One byte is written per character.
		writeNumber(width + 3);
		writeNumber(marker.length());
		for (int i = 0; i < marker.length(); i++)
			output.writeByte(marker.charAt(i));
	}

	/** A link over the area; an empty address removes link id. */
	final void writeLink(int id, String url, int x, int y, int w, int h) throws IOException {
		writeNumber(width + 4);
		writeNumber(id);
		// An empty address or a width of 0 or less writes length 0, which removes the link.
		if (url.length() == 0 || w <= 0) {
			writeNumber(0);
			return;
		}
		writeNumber(w);
		writeNumber(h);
		// Numbers are written as non-negative values, so negative positions become 0.
		writeNumber(Math.max(0, x));
		writeNumber(Math.max(0, y));
		writeNumber(url.length());
		for (int i = 0; i < url.length(); i++)
			output.writeByte(url.charAt(i));
	}

	final void writeFrame(Image image, int ticks, int keyFrame, int[] frameInfo) throws IOException {
		writePicture(image, ticks, keyFrame, frameInfo);
	}

	final void writeDirectFrame(FilmWriterBase film, int[] pixels, int ticks, int keyFrame, int[] frameInfo)
			throws IOException {
		writePicture(film.image, ticks, keyFrame, frameInfo);
	}

	/** Scales (and turns) the picture to the movie size and writes what changed. */
	private void writePicture(Image image, int ticks, int keyFrame, int[] frameInfo) throws IOException {
		Graphics2D g = target.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		// The picture is turned a quarter turn. It is drawn height by width so that after turning
		// it fills width by height.
		if (sideways) {
			g.translate(width, 0);
			g.rotate(Math.PI / 2);
			g.drawImage(image, 0, 0, height, width, null);
		} else
			g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		int[] rgb = target.getRGB(0, 0, width, height, null, 0, width);
		for (int i = 0; i < rgb.length; i++) {
			int c = rgb[i];
			// Colours are mapped to the palette only at 8 bits or fewer with a colour model.
			if (colorModel != null && depth <= 8)
				c = nearest(c);
			// Keeps the 15 bits the player stores, so that comparing against screen matches what
			// the player holds.
			rgb[i] = c & 0xF8F8F8;
		}
		// A wipe is written before the frame record it applies to.
		if (frameInfo != null) {
			writeNumber(width + 2);
			output.writeByte(frameInfo[0]);
			writeNumber(frameInfo[1]);
		}
		// The first frame is always written whole, whatever keyFrame says.
		encode(rgb, keyFrame != 0 || first);
		first = false;
		frames++;
		// A frame of one tick needs no command. A frame of n ticks adds n - 1 to the count. Ticks
		// of 0 write 0, which waits for a click.
		if (ticks != 1) {
			// the frame lasts ticks frames; 0 waits for a click
			writeNumber(width + 1);
			writeNumber(ticks > 1 ? ticks - 1 : 0);
			if (ticks > 1)
				frames += ticks - 1;
		}
	}

	private int nearest(int c) {
		int best = 0, bestD = Integer.MAX_VALUE;
		int r = c >> 16 & 255, gr = c >> 8 & 255, b = c & 255;
		// The loop runs downward with a strict <, so ties keep the higher index.
		for (int i = colorModel.getMapSize(); i-- > 0;) {
			int dr = colorModel.getRed(i) - r, dg = colorModel.getGreen(i) - gr, db = colorModel.getBlue(i) - b;
			int d = dr * dr + dg * dg + db * db;
			if (d < bestD) {
				bestD = d;
				best = i;
			}
		}
		return colorModel.getRGB(best);
	}

	private void encode(int[] rgb, boolean whole) throws IOException {
		int n = rgb.length;
		// Bounding box of the changed pixels; on a whole frame it is the full screen.
		int x0 = width, y0 = height, x1 = -1, y1 = -1;
		for (int i = 0; i < n; i++)
			if (whole || rgb[i] != screen[i]) {
				int x = i % width, y = i / width;
				if (x < x0) x0 = x;
				if (x > x1) x1 = x;
				if (y < y0) y0 = y;
				if (y > y1) y1 = y;
			}
		if (x1 < 0) {
			writeNumber(0);	// nothing changed
			return;
		}
		// The box is written only as a header. The codes that follow still cover the whole screen
		// from pixel 0.
		writeNumber(x1 - x0 + 1);
		writeNumber(y1 - y0 + 1);
		writeNumber(x0);
		writeNumber(y0);
		int p = 0;
		while (p < n) {
			int run = 0;
			// Runs of unchanged pixels are used only when the frame is not written whole.
			if (!whole)
				while (p + run < n && rgb[p + run] == screen[p + run])
					run++;
			if (run > 0) {
				writeRun(0, 0, run);
				p += run;
				continue;
			}
			if (p > 0 && rgb[p] == rgb[p - 1]) {
				while (p + run < n && rgb[p + run] == rgb[p - 1])
					run++;
				writeRun(1, 0, run);
				p += run;
				continue;
			}
			// A copy from the row above is written with the distance width - 2, using one byte
			// below 256 and two otherwise.
			if (p >= width && rgb[p] == rgb[p - width]) {
				while (p + run < n && rgb[p + run] == rgb[p + run - width])
					run++;
				// A single match falls through to a literal pixel, which is two bytes as well.
				if (run > 1) {
					writeRun(width - 2 < 256 ? 2 : 3, width - 2, run);
					p += run;
					continue;
				}
			}
			int c = rgb[p++];
			// Packed as 1rrrrrgg gggbbbbb.
			int r = c >> 19 & 31, g = c >> 11 & 31, b = c >> 3 & 31;
			output.writeByte(0x80 | r << 2 | g >> 3);
			output.writeByte((g & 7) << 5 | b);
		}
		// The screen is updated only after the whole frame is coded, so every comparison above
		// sees the previous frame.
		System.arraycopy(rgb, 0, screen, 0, n);
	}

	private void writeRun(int kind, int distance, int count) throws IOException {
		while (count > 0) {
			// Counts below 32 fit in the code byte. Otherwise count - 32 follows in one byte, or
			// as 255 then 16 bits little-endian: 40 gives 8, and 300 gives 255, 0x0C, 0x01.
			int c = Math.min(count, 65535 + 32);
			if (c < 32)
				output.writeByte(kind << 5 | c);
			else {
				output.writeByte(kind << 5);
				if (c - 32 < 255)
					output.writeByte(c - 32);
				else {
					output.writeByte(255);
					output.writeByte(c - 32);
					output.writeByte((c - 32) >> 8);
				}
			}
			// Every chunk repeats its distance.
			if (kind == 2)
				output.writeByte(distance);
			else if (kind == 3) {
				output.writeByte(distance);
				output.writeByte(distance >> 8);
			}
			count -= c;
		}
	}

	/** The sound of the frame: 8 kHz samples of the film's sound, when it has one. */
	final void audio(FilmWriterBase film) throws IOException {
		// Only a byte-array sound is written. It is cleared afterwards, so it goes out once.
		if (film.sound instanceof byte[]) {
			byte[] samples = (byte[]) film.sound;
			writeNumber(width + 5);
			writeNumber(samples.length);
			for (int i = 0; i < samples.length; i++)
				output.writeByte(samples[i]);
			film.sound = null;
		}
	}

	final void flushAudio() {
	}

	final void finishFrames() {
	}

	/** Puts the frame count into the header and ends the movie. */
	final void close(boolean noSound) throws IOException {
		// The frame count and audio type are final only now. The header is rewritten in place and
		// the file is cut at the end of the frames.
		long end = output.getPosition();
		if (noSound)
			audioType = 0;
		output.seek(0);
		writeHeader();
		output.seek(end);
		output.setLength(end);
		output.close();
	}
}
