package com.melrolin.misc;

import java.awt.AlphaComposite;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * The film core under FilmWriter and ThumbnailGenerator: the tracks of a film held in rows of
 * bytes, a cursor over the selected track (var-int, byte, short and int readers and writers),
 * frame seeking over the timeline (track 1), decoded images, and playing the timeline into an
 * offscreen image.
 * <p>
 * A track is an IntObjectArray: ints[7] its length, ints[9] its kind, ints[10] its row, ints[11]
 * its offset in the row; objects[0] keeps its decoded image. Image tracks start with a 12-byte
 * header (width, height, type 22/21, flag, x, y, 0) followed by the image file; outline tracks
 * (type 18) with the same size header followed by signed var-int path codes. Operations name
 * resources relative to track 7. Ints and shorts are little-endian.
 */
public class FilmBuffer extends Canvas {

	/** Track bytes, by row. */
	byte[][] rows;
	/**
	 * These are the used bytes and the allocated size of each row; createTrack starts a new track
	 * at rowLengths[0].
	 */
	int[] rowLengths;
	int[] rowCapacities;
	IntObjectArray[] tracks;
	int trackCount;

	/** Cursor: the selected track, its row, where it starts in the row and its length. */
	int currentTrack;
	int currentRow;
	int trackStart;
	int trackLength;
	/** Position in rows[currentRow]. */
	int pos;
	/** Where editing of the timeline stands while another track is selected. */
	private int timelinePos;
	private int savedTrack;
	private int savedPos;

	/** Frames counted on the timeline (waits read), and the frame seekFrame aims at. */
	int currentFrame;
	private int targetFrame;
	int formatVersion = 4;
	int currentTempo = 10;
	Color background = Color.white;
	Dimension frameSize = new Dimension(0, 0);

	/** Playing: frames still to wait, and whether the film waits for a click. */
	int delay;
	boolean paused;
	Image offscreenImage;

	/** Display tracks: resource track, box, colour and operation shown on each. */
	int[] shownTrack = new int[0];
	int[][] shownBox = new int[0][];
	int[] shownColor = new int[0];
	/**
	 * Groups: op 30 links display tracks to a group track (at 0, 0 unless op 33 placed it); op 33
	 * places or moves a group. A linked track is drawn at its own place plus the places of its groups.
	 */
	int[] shownParent = new int[0];
	int[][] shownOrigin = new int[0][];
	/** Op 31: how transparent a display track (or a group, for its tracks) is, 255 - alpha. */
	int[] shownClear = new int[0];
	/** Op 34: the angle (degrees) a display track, or a group with its tracks, is turned by about its place. */
	int[] shownAngle = new int[0];
	/** Ops 35/36: the scale (x, y) of a display track, or of a group with its tracks, about its place. */
	double[][] shownScale = new double[0][];
	/** Ops 37/38: the wipe of a display track, or of a group with its tracks: { op, direction, frames, first frame }. */
	int[][] shownWipe = new int[0][];

	/**
	 * Starts with one empty 1000-byte row and no tracks; load replaces all of them.
	 */
	public FilmBuffer() {
		rows = new byte[1][];
		rows[0] = new byte[1000];
		rowLengths = new int[1];
		rowCapacities = new int[] { 1000 };
		tracks = new IntObjectArray[1];
	}

	/* ---- tracks ---- */

	final IntObjectArray createTrack(int track) {
		// Grows to track + 10 so that a run of new tracks does not copy the table every time.
		if (track >= tracks.length) {
			IntObjectArray[] t = new IntObjectArray[track + 10];
			System.arraycopy(tracks, 0, t, 0, tracks.length);
			tracks = t;
		}
		if (track >= trackCount)
			trackCount = track + 1;
		IntObjectArray node = new IntObjectArray(12);
		// A new track starts empty at the end of row 0's used bytes.
		node.ints[11] = rowLengths[0];
		tracks[track] = node;
		return node;
	}

	/** Drops what playing built up: decoded images and the display. */
	void close() {
		for (int i = 0; i < tracks.length; i++)
			if (tracks[i] != null)
				tracks[i].objects[0] = null;
		offscreenImage = null;
		shownTrack = new int[0];
		shownBox = new int[0][];
		shownColor = new int[0];
		shownParent = new int[0];
		shownOrigin = new int[0][];
		shownClear = new int[0];
		shownAngle = new int[0];
		shownScale = new double[0][];
		shownWipe = new int[0][];
	}

	final void clearTracks() {
		for (int i = 0; i < tracks.length; i++)
			tracks[i] = null;
		trackCount = 0;
		currentTrack = 0;
		trackStart = trackLength = pos = 0;
		timelinePos = 0;
	}

	/** The kind of a track, 0 when there is none. */
	final int getInt(int track) {
		if (track <= 0 || track >= tracks.length || tracks[track] == null)
			return 0;
		return tracks[track].ints[9];
	}

	/**
	 * tracks[track] must exist. Leaving the timeline stores where its cursor stood, so finishTrack
	 * can return there.
	 */
	public void selectTrack(int track) {
		if (currentTrack == 1 && tracks.length > 1 && tracks[1] != null)
			timelinePos = pos - trackStart;
		IntObjectArray node = tracks[track];
		currentTrack = track;
		currentRow = node.ints[10];
		trackStart = node.ints[11];
		trackLength = node.ints[7];
		pos = trackStart;
	}

	/** The track's length, as the cursor changed it, goes back into its entry. */
	final void updateTrack(int track) {
		IntObjectArray node = tracks[track];
		if (node != null && track == currentTrack)
			node.ints[7] = trackLength;
	}

	/** Called before the bytes of the row move. */
	final void beginEdit() {
		if (tracks[currentTrack] != null)
			tracks[currentTrack].ints[7] = trackLength;
	}

	/** Ends the work on a track: its length is stored and the timeline is selected again. */
	protected void finishTrack() {
		updateTrack(currentTrack);
		if (currentTrack != 1 && tracks.length > 1 && tracks[1] != null) {
			selectTrack(1);
			// The timeline may have shrunk while another track was selected, so the saved place is
			// clamped to its length.
			pos = trackStart + Math.min(timelinePos, trackLength);
		}
	}

	final void sync() {
		finishTrack();
		if (currentTrack != 1 && tracks.length > 1 && tracks[1] != null)
			selectTrack(1);
	}

	final int trackSize() {
		return trackLength;
	}

	final int position() {
		return pos - trackStart;
	}

	final void seek(int offset) {
		pos = trackStart + offset;
	}

	final void skip(int bytes) {
		pos += bytes;
	}

	final boolean atEnd() {
		return pos >= trackStart + trackLength;
	}

	/* ---- readers and writers at the cursor ---- */

	final int readByte() {
		return rows[currentRow][pos++] & 255;
	}

	final int readUnsignedByte() {
		return readByte();
	}

	final int readShort() {
		int v = readByte();
		// The cast sign-extends, so bytes FF FF read as -1; readSize masks the value back to
		// 0..65535.
		return (short) (v | (readByte() << 8));
	}

	final int readInt() {
		int v = readByte() | (readByte() << 8);
		// Little-endian: bytes 01 02 00 00 read as 0x0201 = 513.
		return v | (readByte() << 16) | (readByte() << 24);
	}

	/** 7-bit groups, high group first, bit 7 set on all but the last. */
	final int readVarUInt() {
		int v = 0, b;
		do {
			b = readByte();
			// Example: bytes 0x81 0x05 give (1 << 7) | 5 = 133.
			v = (v << 7) | (b & 127);
		} while ((b & 128) != 0);
		return v;
	}

	/** The sign is bit 0: 7 reads as -3, 6 as 3. */
	final int readSignedVarInt() {
		int u = readVarUInt();
		// 1 reads as 0, the same as 0, since -(0) is 0.
		return (u & 1) != 0 ? -(u >>> 1) : u >>> 1;
	}

	final void putByte(int val) {
		rows[currentRow][pos++] = (byte) val;
	}

	final void putShort(int val) {
		putByte(val);
		putByte(val >> 8);
	}

	final int readTrackInt(int track, int offset) {
		IntObjectArray node = track < tracks.length ? tracks[track] : null;
		// Uses the stored length, which for the selected track may lag the cursor's until
		// updateTrack or beginEdit. A missing track or a read past the end gives 0.
		if (node == null || offset + 4 > node.ints[7])
			return 0;
		byte[] b = rows[node.ints[10]];
		int p = node.ints[11] + offset;
		return (b[p] & 255) | (b[p + 1] & 255) << 8 | (b[p + 2] & 255) << 16 | (b[p + 3] & 255) << 24;
	}

	final String readTrackString(int track, int start, int length) {
		IntObjectArray node = tracks[track];
		byte[] b = rows[node.ints[10]];
		StringBuffer s = new StringBuffer();
		int p = node.ints[11] + start;
		int end = p + length;
		// labels are written as var-int characters
		while (p < end) {
			int v = 0, c;
			do {
				c = b[p++];
				v = (v << 7) | (c & 127);
			} while ((c & 128) != 0 && p < end);
			s.append((char) v);
		}
		return s.toString();
	}

	/**
	 * Reads the text of a label op (26): the number read before it is its length, and its
	 * characters follow as var-ints (SlideWriter.writeText), e.g. the slide markers "s-0", "1-2".
	 */
	final String readButton(int id) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < id; i++)
			s.append((char) readVarUInt());
		return s.toString();
	}

	final void error(String msg) {
		throw new IllegalStateException("Film error: " + msg);
	}

	final void error(String msg, IOException e) {
		// Only logs: unlike error(String), this does not throw, and playback goes on.
		System.err.println(msg + ": " + e);
	}

	/* ---- film properties ---- */

	final void setFormatVersion(int version) {
		formatVersion = version;
	}

	/** Moves the cursor to a place in the header reserved at the track's start. */
	final void writeOp3Zero(int offset) {
		seek(offset);
	}

	/** Fills in a 16-bit value of a reserved header. */
	final void writeOp3Value(int value) {
		putShort(value);
	}

	/** Steps over header space reserved with insertSpace. */
	final void reserveHeader(int bytes) {
		skip(bytes);
	}

	final void setTempo(int tempo) {
		currentTempo = tempo;
	}

	final void setFrameSize(int width, int height) {
		frameSize = new Dimension(width, height);
		setSize(width, height);
	}

	@Override
	public void setBackground(Color c) {
		background = c;
		super.setBackground(c);
	}

	@Override
	public Dimension preferredSize() {
		// Returns a copy, so callers that change it leave frameSize alone.
		return new Dimension(frameSize);
	}

	Graphics createImageGraphics(Image image, boolean antialias) {
		Graphics g = image.getGraphics();
		if (antialias)
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		return g;
	}

	/* ---- images ---- */

	/** The image file of a track (after its 12-byte header), decoded once. */
	final Image getImage(int track) {
		IntObjectArray node = tracks[track];
		if (node.objects[0] instanceof Image)
			return (Image) node.objects[0];
		// SlideWriter.addJpegStream puts a picture (type 2, or 20 while cached) after a 16-byte header
		int type = rows[node.ints[10]][node.ints[11] + 4] & 255;
		int head = type == 2 || type == 20 ? 16 : 12;
		// The selected track's stored length may lag, so the cursor's trackLength is used for it.
		int length = (track == currentTrack ? trackLength : node.ints[7]) - head;
		Image img = null;
		if (length > 0) {
			try {
				img = ImageIO.read(new ByteArrayInputStream(rows[node.ints[10]], node.ints[11] + head, length));
			} catch (IOException e) {
				img = null;
			}
		}
		// A failed or empty decode caches a 1x1 transparent image, so it is not retried on every
		// frame.
		if (img == null)
			img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		node.objects[0] = img;
		return img;
	}

	/** The type byte of a resource track's header: 22/21 image, 18 outline. */
	final int imageType(int track) {
		IntObjectArray node = track < tracks.length ? tracks[track] : null;
		// A track shorter than the 12-byte header counts as having no type.
		if (node == null || node.ints[7] < 12)
			return 0;
		return rows[node.ints[10]][node.ints[11] + 4] & 255;
	}

	final void releaseImage(int track) {
		if (track < tracks.length && tracks[track] != null)
			tracks[track].objects[0] = null;
	}

	/** Bytes of decoded frames the players keep. */
	int cacheBytes;
	/** Transforms the shapes are drawn through (0: none), and the y of the last transformX. */
	AffineTransform[] matrices = new AffineTransform[1];
	int transformedY;

	final IntObjectArray getEntry(int track) {
		return track > 0 && track < tracks.length ? tracks[track] : null;
	}

	/** The size in an image track's header. */
	public final int imageWidth(int track) {
		return readTrackInt(track, 0) & 0xFFFF;
	}

	public final int imageHeight(int track) {
		return readTrackInt(track, 0) >>> 16;
	}

	final boolean isOpaque(int track) {
		Image img = getImage(track);
		return img instanceof BufferedImage && !((BufferedImage) img).getColorModel().hasAlpha();
	}

	/** The resource number of a named entry in a label table (as track 3's), -1 if none. */
	final int findEntry(int track, String name) {
		int count = readTrackInt(track, 0);
		// The count is at 0, then each entry has a label start and a resource number. Entry i's
		// label ends where the next start is. With count 2, the starts are at 4 and 12, the
		// numbers at 8 and 16, and the last end at 20.
		for (int i = 0, offset = 8; i < count; i++, offset += 8) {
			int start = readTrackInt(track, offset - 4);
			if (name.equals(readTrackString(track, start, readTrackInt(track, offset + 4) - start)))
				return readTrackInt(track, offset);
		}
		return -1;
	}

	final int getEntryWidth(int track) {
		return imageWidth(track);
	}

	final int getEntryHeight(int track) {
		return imageHeight(track);
	}

	/** Selects an outline track for reading its header and path. */
	final void openShape(int track) {
		openEntry(track);
	}

	final void closeShape() {
		closeEntry();
	}

	final int readSize() {
		return readShort() & 0xFFFF;
	}

	final int readLineWidth() {
		return readVarUInt();
	}

	final int readOffset() {
		return readShort() & 0xFFFF;
	}

	/**
	 * Returns x and leaves y in transformedY; the casts cut the fraction toward zero.
	 */
	final int transformX(int matrix, int x, int y) {
		AffineTransform at = matrix < matrices.length ? matrices[matrix] : null;
		if (at == null) {
			transformedY = y;
			return x;
		}
		double[] p = { x, y };
		at.transform(p, 0, p, 0, 1);
		transformedY = (int) p[1];
		return (int) p[0];
	}

	/* ---- loading ---- */

	/** Reads a film as FilmWriter.save writes it; false if it is none. */
	public boolean load(InputStream in) {
		try {
			// The header is 'D' 'K', two version bytes, a title length n, then n + 1 bytes of
			// title and its 0. A length of 0 has no bytes after it.
			if (in.read() != 'D' || in.read() != 'K')
				return false;
			// formatVersion is set even if the rest then fails; rows and tracks are replaced only
			// once every byte has been read.
			int minor = in.read(), major = in.read();
			formatVersion = (minor << 8) | major;
			int n = in.read();
			if (n > 0) {
				// n-- >= 0 runs n + 1 times, so n = 5 reads 6 bytes.
				while (n-- >= 0)
					in.read();	// title and its 0
			}
			int rowCount = readLength(in);
			readLength(in);	// number of tracks
			int[] order = new int[16], kinds = new int[16], lengths = new int[16];
			int count = 0;
			int t;
			for (int row = 0; row < rowCount; row++) {
				// Each entry is a track number, a kind byte and a length. A track number of 0 ends
				// a row's list, so track 0 is never loaded.
				while ((t = readLength(in)) != 0) {
					if (count == order.length) {
						order = grow(order);
						kinds = grow(kinds);
						lengths = grow(lengths);
					}
					order[count] = t;
					kinds[count] = in.read();
					lengths[count++] = readLength(in);
				}
			}
			// A final 0 must close the list.
			if (readLength(in) != 0)
				return false;
			int total = 0;
			for (int i = 0; i < count; i++)
				total += lengths[i];
			// All tracks go into one row in listed order, with 1000 spare bytes for edits.
			byte[] row = new byte[total + 1000];
			int off = 0;
			while (off < total) {
				int r = in.read(row, off, total - off);
				if (r == -1)
					return false;
				off += r;
			}
			rows = new byte[][] { row };
			rowLengths = new int[] { total };
			rowCapacities = new int[] { row.length };
			tracks = new IntObjectArray[1];
			trackCount = 0;
			off = 0;
			for (int i = 0; i < count; i++) {
				IntObjectArray node = createTrack(order[i]);
				node.ints[7] = lengths[i];
				node.ints[9] = kinds[i];
				node.ints[10] = 0;
				node.ints[11] = off;
				// Offsets add up: lengths 10 and 20 start at 0 and 10.
				off += lengths[i];
			}
		} catch (IOException e) {
			return false;
		}
		// A film with no timeline gets an empty one, so rewind can select track 1.
		if (tracks.length < 2 || tracks[1] == null)
			createTrack(1);
		rewind();
		return true;
	}

	private static int[] grow(int[] a) {
		int[] b = new int[a.length * 2];
		System.arraycopy(a, 0, b, 0, a.length);
		return b;
	}

	private static int readLength(InputStream in) throws IOException {
		int v = 0, b;
		do {
			b = in.read();
			if (b == -1)
				throw new IOException("eof");
			v = (v << 7) | (b & 127);
		} while ((b & 128) != 0);
		return v;
	}

	/** Back to the first frame of the timeline, with nothing shown. */
	void rewind() {
		// Clearing currentTrack first keeps selectTrack from saving a stale timeline position.
		currentTrack = 0;
		selectTrack(1);
		currentFrame = 0;
		delay = 0;
		paused = false;
		shownTrack = new int[0];
		shownBox = new int[0][];
		shownColor = new int[0];
		shownParent = new int[0];
		shownOrigin = new int[0][];
		shownClear = new int[0];
		shownAngle = new int[0];
		shownScale = new double[0][];
		shownWipe = new int[0][];
	}

	/* ---- entries (the 003 player's names for selecting a track) ---- */

	final void openEntry(int track) {
		// Only one level is kept: a second openEntry before closeEntry overwrites the saved place.
		savedTrack = currentTrack;
		savedPos = pos - trackStart;
		selectTrack(track);
	}

	final void closeEntry() {
		// With nothing saved (track 0), the cursor stays on the entry.
		if (savedTrack != 0 && tracks[savedTrack] != null) {
			selectTrack(savedTrack);
			pos = trackStart + savedPos;
		}
	}

	final int getFramePosition() {
		return currentFrame;
	}

	/* ---- frames ---- */

	/** Goes to the start of the timeline; updateFrame then plays up to the given frame (0 = first). */
	final void seekFrame(int frame) {
		if (tracks.length < 2 || tracks[1] == null)
			return;
		rewind();
		targetFrame = frame;
	}

	/**
	 * Plays the timeline up to the frame seekFrame aimed at, then over that frame's operations up
	 * to the wait that ends it: the place where writing into the frame goes on (setProperties
	 * returns there, so the size, tempo and background written into an empty film stay in front).
	 */
	final void updateFrame() {
		// A wait of several frames can jump past the target; then the second loop does nothing.
		while (currentFrame < targetFrame && !atEnd())
			playOperation();
		// The op byte is only peeked, so the cursor stops in front of the frame's wait.
		while (currentFrame == targetFrame && !atEnd() && !isWait(rows[currentRow][pos] & 255))
			playOperation();
	}

	/** The operations that end a frame. */
	private static boolean isWait(int op) {
		return op == 13 || op == 17 || op == 27;
	}

	/** Plays the operations of one frame, up to and including its wait. */
	final void readFrame() {
		int frame = currentFrame;
		delay = 0;
		paused = false;
		// Op 21 sets delay without counting a frame, so it also ends this call.
		while (!atEnd() && currentFrame == frame && delay == 0 && !paused)
			playOperation();
	}

	/** Draws what is shown into offscreenImage. */
	final void paintFrame() {
		int w = Math.max(1, frameSize.width), h = Math.max(1, frameSize.height);
		if (!(offscreenImage instanceof BufferedImage) || offscreenImage.getWidth(null) != w
				|| offscreenImage.getHeight(null) != h)
			offscreenImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = (Graphics2D) offscreenImage.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(background);
		g.fillRect(0, 0, w, h);
		// Slot 0 is never drawn.
		for (int d = 1; d < shownTrack.length; d++) {
			int t = shownTrack[d];
			if (t <= 0 || t >= tracks.length || tracks[t] == null)
				continue;
			// Cloned because the place transform takes over x and y, which are then zeroed for
			// drawing.
			int[] box = shownBox[d].clone();
			AffineTransform place = placeOf(d, box);
			AffineTransform saved = g.getTransform();
			// The clip is set before the transform because wipeClip returns its shape already
			// placed in frame coordinates.
			g.setClip(wipeClip(d));
			g.transform(place);
			box[0] = 0;
			box[1] = 0;
			float alpha = 1;
			// Clearness multiplies up the group chain: clear 51 (0.8) under a group with clear 128
			// (about 0.5) draws at about 0.4. The cap of 100 stops a loop of group links.
			for (int n = 0, p = d; p != 0 && n < 100; n++, p = parentOf(p))
				alpha *= p < shownClear.length ? (255 - shownClear[p]) / 255f : 1;
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0, Math.min(1, alpha))));
			if (imageType(t) == 18) {
				drawOutline(g, t, box, shownColor[d]);
			} else if (imageType(t) == 13 || imageType(t) == 14) {
				drawPolygonTrack(g, t, box, shownColor[d]);
			} else if (imageType(t) == 9) {
				// a kind-9 outline (SlideWriter.createEffectUnit: a slide's background) fills its box
				g.setColor(new Color(shownColor[d]));
				g.fillRect(0, 0, box[2], box[3]);
			} else {
				Image img = getImage(t);
				// A box without a size draws the image at its own size.
				if (box[2] > 0 && box[3] > 0)
					g.drawImage(img, box[0], box[1], box[2], box[3], null);
				else
					g.drawImage(img, box[0], box[1], null);
			}
			g.setTransform(saved);
			g.setClip(null);
		}
		g.dispose();
	}

	@Override
	public void paint(Graphics g) {
		if (offscreenImage != null)
			g.drawImage(offscreenImage, 0, 0, null);
	}

	/** Fills the outline of a track (coordinates in eighths of its header size) into the box. */
	private void drawOutline(Graphics2D g, int track, int[] box, int color) {
		IntObjectArray node = tracks[track];
		byte[] b = rows[node.ints[10]];
		int start = node.ints[11];
		int end = start + node.ints[7];
		int bw = (b[start] & 255) | (b[start + 1] & 255) << 8;
		int bh = (b[start + 2] & 255) | (b[start + 3] & 255) << 8;
		int[] p = { start + 12 };
		GeneralPath path = new GeneralPath();
		int x = 0, y = 0, code = 63;
		boolean move = true;
		float[] c = new float[6];
		while (p[0] < end) {
			int v = varInt(b, p);
			// Decoded values 60 to 63 are codes: 63 is a line, 62 a quadratic, 60 a cubic, and 61
			// a move that starts a new figure. A point's first x delta in that range is always
			// read as a code.
			if (v >= 60 && v <= 63) {
				if (v == 61) {
					move = true;
					code = 63;
					continue;
				}
				code = v;
				if (p[0] >= end)
					break;
				v = varInt(b, p);
			}
			int n = move ? 1 : code == 63 ? 1 : code == 62 ? 2 : 3;
			for (int i = 0; i < n; i++) {
				int dx = i == 0 ? v : varInt(b, p);
				// Coordinates are running sums of the deltas.
				x += dx;
				y += varInt(b, p);
				c[i * 2] = x;
				c[i * 2 + 1] = y;
			}
			if (move)
				path.moveTo(c[0], c[1]);
			else if (n == 1)
				path.lineTo(c[0], c[1]);
			else if (n == 2)
				path.quadTo(c[0], c[1], c[2], c[3]);
			else
				path.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]);
			move = false;
		}
		// Header bytes 8-9: how far the shape's origin (a glyph's baseline) lies below its top, where
		// the operation places it (TextGlyphEncoder.encodeShape writes -bounds.y there).
		int shift = (short) ((b[start + 8] & 255) | (b[start + 9] & 255) << 8);
		AffineTransform at = new AffineTransform();
		double sx = box[2] > 0 && bw > 0 ? box[2] / (double) bw : 1;
		double sy = box[3] > 0 && bh > 0 ? box[3] / (double) bh : 1;
		at.translate(box[0], box[1] - shift * sy);
		// Path units are eighths: a header width of 100 and a box width of 50 give sx 0.5, so x
		// 800 lands at 50.
		at.scale(sx / 8, sy / 8);
		g.setColor(new Color(color));
		g.fill(path.createTransformedShape(at));
	}

	/**
	 * Draws a polygon track as SlideWriter lays it out: drawPolygon (kind 13: line width at byte
	 * 10, points from byte 16) and drawShapePolygon (kind 14: fill flag at byte 22, 0 = filled,
	 * points from byte 34); the points are absolute in the header's size, scaled into the box, and
	 * take the colour of the operation. A kind-14 shape that is not filled is left out.
	 */
	private void drawPolygonTrack(Graphics2D g, int track, int[] box, int color) {
		IntObjectArray node = tracks[track];
		byte[] b = rows[node.ints[10]];
		int start = node.ints[11];
		int end = start + node.ints[7];
		boolean kind13 = (b[start + 4] & 255) == 13;
		int first = kind13 ? 16 : 34;
		// A kind-14 shape with a nonzero fill flag, or a track too short for its header, draws
		// nothing.
		if (node.ints[7] < first || !kind13 && ((b[start + 22] & 255) | (b[start + 23] & 255) << 8) != 0)
			return;
		int bw = (b[start] & 255) | (b[start + 1] & 255) << 8;
		int bh = (b[start + 2] & 255) | (b[start + 3] & 255) << 8;
		int lineWidth = kind13 ? (b[start + 10] & 255) | (b[start + 11] & 255) << 8 : 0;
		double sx = box[2] > 0 && bw > 0 ? box[2] / (double) bw : 1;
		double sy = box[3] > 0 && bh > 0 ? box[3] / (double) bh : 1;
		GeneralPath path = new GeneralPath();
		int[] p = { start + first };
		boolean move = true;
		while (p[0] < end) {
			// Points are absolute signed var-ints; an x without its y at the end is dropped.
			int x = varInt(b, p);
			if (p[0] >= end)
				break;
			int y = varInt(b, p);
			if (move)
				path.moveTo(box[0] + x * sx, box[1] + y * sy);
			else
				path.lineTo(box[0] + x * sx, box[1] + y * sy);
			move = false;
		}
		if (move)
			return;
		path.closePath();
		g.setColor(new Color(color));
		// A positive line width strokes the outline; otherwise the polygon is filled.
		if (lineWidth > 0) {
			g.setStroke(new java.awt.BasicStroke(lineWidth));
			g.draw(path);
		} else
			g.fill(path);
	}

	/**
	 * The same signed var-int as readSignedVarInt, but over a byte array; p[0] is the cursor and
	 * moves past the value.
	 */
	private static int varInt(byte[] b, int[] p) {
		int v = 0, c;
		do {
			c = b[p[0]++];
			v = (v << 7) | (c & 127);
		} while ((c & 128) != 0);
		return (v & 1) != 0 ? -(v >>> 1) : v >>> 1;
	}

	/** How far the groups of a display track move it. */
	final int groupX(int d) {
		int x = 0;
		// Only the groups count, not the track's own origin, and at most 100 links are followed.
		for (int n = 0, p = parentOf(d); p != 0 && n < 100; n++, p = parentOf(p))
			x += originOf(p)[0];
		return x;
	}

	final int groupY(int d) {
		int y = 0;
		for (int n = 0, p = parentOf(d); p != 0 && n < 100; n++, p = parentOf(p))
			y += originOf(p)[1];
		return y;
	}

	/** Where a display track is drawn: its groups' places and turns, then its own place and turn. */
	private AffineTransform placeOf(int d, int[] box) {
		int[] chain = new int[100];
		int n = 0;
		for (int p = parentOf(d); p != 0 && n < chain.length; p = parentOf(p))
			chain[n++] = p;
		AffineTransform at = new AffineTransform();
		// The outermost group comes first, so a group's turn and scale also move the places of its
		// tracks.
		while (n-- > 0) {
			at.translate(originOf(chain[n])[0], originOf(chain[n])[1]);
			at.rotate(Math.toRadians(angleOf(chain[n])));
			if (chain[n] < shownScale.length && shownScale[chain[n]] != null)
				at.scale(shownScale[chain[n]][0], shownScale[chain[n]][1]);
		}
		at.translate(box[0], box[1]);
		at.rotate(Math.toRadians(angleOf(d)));
		if (d < shownScale.length && shownScale[d] != null)
			at.scale(shownScale[d][0], shownScale[d][1]);
		return at;
	}

	/**
	 * The part of the frame a wiped display track (or a track of a wiped group) shows: of its box
	 * (a group's: its tracks' boxes), WipeIn (37) shows a growing part and WipeOut (38) a shrinking
	 * one, over the op's frames, from the edge its direction names (1 right, 2 left, 3 down, 4 up).
	 */
	private java.awt.Shape wipeClip(int d) {
		for (int n = 0, p = d; p != 0 && n < 100; n++, p = parentOf(p)) {
			int[] w = p < shownWipe.length ? shownWipe[p] : null;
			// The nearest wiped entry from the track up through its groups decides; a direction
			// outside 1 to 4 is no wipe.
			if (w == null || w[1] < 1 || w[1] > 4)
				continue;
			java.awt.Rectangle r = null;
			for (int c = 1; c < shownTrack.length; c++)
				if ((c == p || parentOf(c) == p) && shownTrack[c] != 0 && shownBox[c] != null) {
					int[] b = shownBox[c];
					Image img = b[2] > 0 && b[3] > 0 || imageType(shownTrack[c]) == 18 ? null : getImage(shownTrack[c]);
					java.awt.Rectangle cr = new java.awt.Rectangle(c == p ? 0 : b[0], c == p ? 0 : b[1],
							img == null ? b[2] : img.getWidth(null), img == null ? b[3] : img.getHeight(null));
					r = r == null ? cr : r.union(cr);
				}
			if (r == null)
				return null;
			// Progress runs over the op's frames: a wipe started at frame 4 and lasting 10 gives
			// 0.5 at frame 9. A length of 0 frames counts as 1.
			double f = Math.max(0, Math.min(1, (currentFrame - w[3]) / (double) Math.max(1, w[2])));
			double part = w[0] == 37 ? f : 1 - f;
			double pw = w[1] <= 2 ? r.width * part : r.width, ph = w[1] >= 3 ? r.height * part : r.height;
			// Left and up wipes keep the right or bottom edge fixed.
			java.awt.geom.Rectangle2D shown = new java.awt.geom.Rectangle2D.Double(w[1] == 2 ? r.getMaxX() - pw : r.x,
					w[1] == 4 ? r.getMaxY() - ph : r.y, pw, ph);
			int[] at = shownTrack[p] != 0 && shownBox[p] != null ? shownBox[p].clone() : originOf(p).clone();
			return placeOf(p, at).createTransformedShape(shown);
		}
		return null;
	}

	private int angleOf(int d) {
		return d < shownAngle.length ? shownAngle[d] : 0;
	}

	private void setScale(int d, int nx, int dx, int ny, int dy) {
		if (d >= shownScale.length) {
			double[][] s = new double[d + 8][];
			System.arraycopy(shownScale, 0, s, 0, shownScale.length);
			shownScale = s;
		}
		// A zero denominator clears the scale; nx 3 over dx 2 gives 1.5.
		shownScale[d] = dx == 0 || dy == 0 ? null : new double[] { nx / (double) dx, ny / (double) dy };
	}

	private void setAngle(int d, int angle) {
		if (d >= shownAngle.length) {
			// Missing entries read as 0, so an angle of 0 needs no growth.
			if (angle == 0)
				return;
			int[] a = new int[d + 8];
			System.arraycopy(shownAngle, 0, a, 0, shownAngle.length);
			shownAngle = a;
		}
		shownAngle[d] = angle;
	}

	private int parentOf(int d) {
		return d < shownParent.length ? shownParent[d] : 0;
	}

	private int[] originOf(int d) {
		return d < shownOrigin.length && shownOrigin[d] != null ? shownOrigin[d] : new int[2];
	}

	private void setClear(int d, int clear) {
		if (d >= shownClear.length) {
			// Missing entries read as 0, so a clear value of 0 needs no growth.
			if (clear == 0)
				return;
			int[] c = new int[d + 8];
			System.arraycopy(shownClear, 0, c, 0, shownClear.length);
			shownClear = c;
		}
		shownClear[d] = clear;
	}

	private void setGroup(int d, int parent, int[] origin) {
		// The parent and origin arrays grow together, so the same index is valid in both.
		if (d >= shownParent.length) {
			int[] p = new int[d + 8];
			int[][] o = new int[d + 8][];
			System.arraycopy(shownParent, 0, p, 0, shownParent.length);
			System.arraycopy(shownOrigin, 0, o, 0, shownOrigin.length);
			shownParent = p;
			shownOrigin = o;
		}
		// A parent of -1 keeps the current link, and a null origin keeps the current origin.
		if (parent >= 0)
			shownParent[d] = parent;
		if (origin != null)
			shownOrigin[d] = origin;
	}

	private void show(int d, int track, int[] box, int color) {
		// A slot that gets new content loses its group link, clearness, turn, scale and wipe; a
		// group's own origin stays.
		setGroup(d, 0, null);
		setClear(d, 0);
		setAngle(d, 0);
		if (d < shownScale.length)
			shownScale[d] = null;
		if (d < shownWipe.length)
			shownWipe[d] = null;
		if (d >= shownTrack.length) {
			int n = d + 8;
			int[] t = new int[n];
			int[][] bx = new int[n][];
			int[] c = new int[n];
			System.arraycopy(shownTrack, 0, t, 0, shownTrack.length);
			System.arraycopy(shownBox, 0, bx, 0, shownBox.length);
			System.arraycopy(shownColor, 0, c, 0, shownColor.length);
			shownTrack = t;
			shownBox = bx;
			shownColor = c;
		}
		shownTrack[d] = track;
		shownBox[d] = box;
		shownColor[d] = color;
		shownChanged(d);
	}

	/** Called when what a display track shows changes. */
	void shownChanged(int d) {
	}

	/** Called for the operations that only players with that feature carry out (sound, wipes). */
	void playExtra(int op, int a, int b) {
	}

	private int readColor() {
		// Three bytes, red first: FF 80 00 gives 0xFF8000.
		return readByte() << 16 | readByte() << 8 | readByte();
	}

	/** Reads and carries out one operation of the timeline; waits count frames and set delay. */
	final void playOperation() {
		int op = readByte();
		switch (op) {
		case 0:
			// No break: op 0 reads a number and then the same label that op 26 carries.
			readVarUInt();
		case 26:
			// With formatVersion 514 the label length is one byte; otherwise it is a var-int.
			readButton(formatVersion == 514 ? readByte() : readVarUInt());
			break;
		case 2:
			show(readVarUInt(), 0, null, 0);
			break;
		case 3:
			readVarUInt();
			break;
		case 7: {
			int d = readVarUInt(), id = readVarUInt();
			// Resource ids count from track 7; a zero size draws at the natural size.
			show(d, id + 7, new int[] { readSignedVarInt(), readSignedVarInt(), 0, 0 }, 0);
			break;
		}
		case 8:
			readVarUInt();
			readVarUInt();
			break;
		case 9:
		case 10: {
			int ch = readByte();
			playExtra(op, ch, readVarUInt() + 7);
			break;
		}
		case 11:
			setTempo(readVarUInt());
			break;
		case 13: {
			int n = readVarUInt();
			currentFrame += n;
			delay = n;
			break;
		}
		case 16: {
			int w = readVarUInt();
			setFrameSize(w, readVarUInt());
			break;
		}
		case 17:
			currentFrame++;
			delay = 1;
			break;
		case 27:
			currentFrame++;
			paused = true;
			break;
		case 18:
			background = new Color(readColor());
			break;
		case 19:
		case 25: {
			int type = readByte();
			playExtra(op, type, readVarUInt());
			break;
		}
		case 20:
			playExtra(op, readByte(), 0);
			break;
		case 21:
			// Sets delay without counting a frame.
			delay = readVarUInt();
			break;
		case 23: {
			int d = readVarUInt(), id = readVarUInt();
			int[] box = { readSignedVarInt(), readSignedVarInt(), readVarUInt(), readVarUInt() };
			show(d, id + 7, box, readColor());
			break;
		}
		case 24: {
			int d = readVarUInt(), id = readVarUInt();
			int[] box = { readSignedVarInt(), readSignedVarInt(), readVarUInt(), readVarUInt() };
			for (int i = 0; i < 4; i++)
				readVarUInt();
			show(d, id + 7, box, 0);
			break;
		}
		case 28:
			readByte();
			readByte();
			break;
		case 29:
			playExtra(op, 0, 0);
			break;
		case 31: {
			int d = readVarUInt();
			setClear(d, 255 - readByte());
			shownChanged(d);
			break;
		}
		case 32: {
			int d = readVarUInt(), c = readColor();
			// A colour for a slot that was never shown is dropped.
			if (d < shownColor.length)
				shownColor[d] = c;
			break;
		}
		case 33: {
			int d = readVarUInt(), x = readSignedVarInt(), y = readSignedVarInt();
			setGroup(d, -1, new int[] { x, y });
			// A shown slot moves its box too; otherwise only the group's place changes.
			if (d < shownBox.length && shownBox[d] != null) {
				shownBox[d][0] = x;
				shownBox[d][1] = y;
				shownChanged(d);
			}
			break;
		}
		case 34: {
			int d = readVarUInt();
			setAngle(d, readSignedVarInt());
			shownChanged(d);
			break;
		}
		case 35: {
			int d = readVarUInt(), nx = readVarUInt(), dx = readVarUInt(), ny = readVarUInt();
			setScale(d, nx, dx, ny, readVarUInt());
			shownChanged(d);
			break;
		}
		case 30: {
			int group = readVarUInt(), first = readVarUInt(), n = readVarUInt();
			// Makes sure the group slot has entries; -1 keeps its own link.
			setGroup(group, -1, null);
			// Links first to first + n - 1, skipping the group so it never becomes its own parent.
			for (int d = first; d < first + n; d++)
				if (d != group)
					setGroup(d, group, null);
			shownChanged(group);
			break;
		}
		case 36: {
			int d = readVarUInt(), n = readVarUInt(), den = readVarUInt();
			setScale(d, n, den, n, den);
			shownChanged(d);
			break;
		}
		case 37:
		case 38: {
			int d = readVarUInt(), direction = readVarUInt(), frames = readVarUInt();
			if (d >= shownWipe.length) {
				int[][] w = new int[d + 8][];
				System.arraycopy(shownWipe, 0, w, 0, shownWipe.length);
				shownWipe = w;
			}
			// Remembers the start frame for the progress that wipeClip computes.
			shownWipe[d] = new int[] { op, direction, frames, currentFrame };
			shownChanged(d);
			break;
		}
		case 39:
			readVarUInt();
			readVarUInt();
			readVarUInt();
			break;
		case 41: {
			int a = readVarUInt(), b = readVarUInt();
			// Clears slots a to b inclusive.
			for (int d = a; d <= b; d++)
				show(d, 0, null, 0);
			break;
		}
		case 40:
		case 42:
		case 44:
			readVarUInt();
			readVarUInt();
			break;
		case 43:
		case 45:
			readVarUInt();
			break;
		case 46:
			for (int i = 0; i < 6; i++)
				readVarUInt();
			break;
		default:
			// Throws: the length of an unknown op is not known, so reading the stream cannot go
			// on.
			error("op " + op);
		}
	}
}
