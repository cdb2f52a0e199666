/*
 * Plays a clip read from an ImIstream: a header that starts with the bytes IMV, then for each
 * frame a rectangle record and image bytes, optionally followed by audio that is handed to
 * ImSound. open parses the header, then decodes and draws the first frame on the caller's thread.
 * start runs two threads through run: a loader that fills a 20-slot ring of prepared images and
 * audio, and a player that paces frames against the audio clock or wall time and draws them into
 * backBuffer. readIndex and writeIndex pass slots between the two threads. open, setPosition and
 * destroy call stop before they touch the stream, so neither thread is reading it at that point.
 */
package com.melrolin.v500;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.IOException;

public class ImVideo extends Applet implements ImVi, Runnable {
	boolean needsRepaint;
	Thread audioThread;
	boolean playbackActive;
	Thread playThread;
	int version;
	int videoWidth;       // frame width
	int videoHeight;      // frame height
	int frameRate;        // frames per second
	int audioMode;        // audio format, 0 = none
	int frameCount;
	int frameFormat;
	/**
	 * Length of the byte prefix that format-8 frames copy from slot 0; it is set while decoding a
	 * frame.
	 */
	int firstFrameSize;   // header bytes shared with frame 0
	Dimension frameSize;
	String overlayText;
	int dataOffset;       // offset of frame data in file
	ImIsys host;          // host interface
	ImIstream stream;     // data stream
	ImSound audio;        // audio stream
	int posX;             // X position
	int posY;             // Y position
	Image backBuffer;     // Back image buffer
	boolean active;       // activity flag
	boolean loading;      // feeding flag
	boolean paused;       // pause flag
	boolean seeking;      // seeking flag
	int audioBytes;       // bytes of audio decoded
	boolean isPng;        // frames are PNG
	/**
	 * Ring slot the player presents next; the ring is empty when readIndex equals writeIndex.
	 */
	int readIndex;        // read index
	/**
	 * Ring slot the loader fills next; the loader waits while the slot after it is readIndex, so
	 * the ring holds at most 19 frames.
	 */
	int writeIndex;       // write index
	/**
	 * Index of the last frame read; -1 means none yet, so the first readFrame makes it 0.
	 */
	int decodedFrames;    // frames decoded
	int presentedFrames;  // frames presented
	Image frameImages[] = new Image[20];
	Rectangle frameRects[] = new Rectangle[20];
	byte frameBuffers[][] = new byte[20][];
	/**
	 * Passed to stream.throttle while the loader waits for a free slot.
	 */
	int throttleMs = 6000;
	int javaVersion;

	public ImVideo() {
		for (int i = 0; i < 20; i++) {
			frameRects[i] = new Rectangle();
		}
		try {
			String version = System.getProperty("java.version");
			// For "1.8.0" this gives 1*100 + 8 = 108; if the property is missing or too short, the
			// exception is ignored and the value stays 0.
			javaVersion = ((version.charAt(0) - '0') * 100) + (version.charAt(2) - '0');
		} catch (Throwable ex) {
		}
	}

	public final boolean isReady() {
		return playThread != null;
	}

	public final void layout() {
		move(posX, posY);
	}

	public final Dimension minimumSize() {
		return preferredSize();
	}

	public final boolean open(ImIsys isys, ImIstream istream) {
		host = isys;
		active = true;
		try {
			// Both threads must be finished before the stream and the ring are reset.
			stop();
			decodedFrames = -1;
			presentedFrames = -1;
			isPng = false;
			resetState();
			for (int i = 0; i < 20; i++) {
				frameBuffers[i] = null;
			}

			close();
			stream = istream;

			if (readByte() != 'I' ||
				readByte() != 'M' ||
				readByte() != 'V') {
				throw new IOException();
			}
			// Versions '0' to '2' are accepted; a version 0 header is 14 bytes: magic 3, version
			// 1, width 2, height 2, rate 1, audio 1, count 3, format 1.
			version = readByte() - '0';
			if (version >= 0 && version <= 2) {
				videoWidth = readShort();
				videoHeight = readShort();
				frameSize = null;
				frameRate = readByte();
				audioMode = readByte();
				frameCount = readInt24();
				frameFormat = readByte();
				overlayText = null;

				dataOffset = 14;
				if (version >= 1) {
					int header1 = readByte();
					dataOffset++;
					// The check byte is the low byte of width + height + frameCount, e.g. 160 +
					// 120 + 100 = 380, which gives 124.
					if (header1 != ((videoWidth + videoHeight + frameCount) & 0xff)) {
						// When the check fails, overlay text is built from this constant by
						// lowering each character by one, and paint draws it over the video.
						String ovtext = "xxx/jnqbujdb/dpn";

						overlayText = "";
						for (int i = 0; i < ovtext.length(); i++) {
							overlayText += (char) (ovtext.charAt(i) - 1);
						}
					}
				}

				resize(videoWidth, videoHeight);

				boolean ok;

				if (audioMode != 0) {
					audioBytes = 0;
					if (audio == null) {
						audio = new ImSound(isys);
					} else {
						audio.seekTo(0);
					}
				}
				// The first frame and its audio are read and drawn here before any thread exists;
				// the ring is empty, so readFrame never waits.
				ok = feedAudio();
				if (ok) {
					ok = presentFrame();
				}
				return ok;
			} else {
				throw new IOException();
			}
		} catch (IOException e) {
			return false;
		}
	}

	public final void paint(Graphics g) {
		if (backBuffer != null && frameSize != null) {
			// The back buffer is stretched to the current component size.
			g.drawImage(backBuffer, 0, 0, frameSize.width, frameSize.height, null);
			if (overlayText != null) {
				g.setColor(Color.white);
				g.drawString(overlayText, 4, 24);
			}
		}
		needsRepaint = false;
	}

	public final Dimension preferredSize() {
		if (frameSize == null) {
			if (videoWidth == 0) {
				// default size before a stream is opened
				videoWidth = 160;
				videoHeight = 120;
			}
			frameSize = new Dimension(videoWidth, videoHeight);
		}
		return frameSize;
	}

	public final void pause(boolean flag) {
		if (flag != paused) {
			paused = flag;
			if (audio != null) {
				if (paused) {
					audio.pause();
				} else {
					audio.start();
				}
			}
		}
	}

	public final void configure(int cx, int cy, int w, int h) {
		if (frameSize == null || w != frameSize.width || h != frameSize.height) {
			resize(w, h);
		}
		// Centres the component on (cx, cy): w = 160 puts posX at cx - 80.
		posX = cx - (w >> 1);
		posY = cy - (h >> 1);
		move(posX, posY);
	}

	private int readVarInt() throws IOException {
		// Big-endian groups of 7 bits, where the high bit means another byte follows: 0x81 0x10
		// gives (1 << 7) | 16 = 144.
		int b0 = readByte();
		int result = b0 & 0x7f;
		while ((b0 & 0x80) != 0) {
			b0 = readByte();
			result = (result << 7) | (b0 & 0x7f);
		}
		return result;
	}

	private int readByte() throws IOException {
		int b = stream.read();
		if (b == -1) {
			throw new IOException("eof");
		}
		return b;
	}

	private int readShort() throws IOException {
		// Little-endian: the first byte is the low byte.
		return readByte() | (readByte() << 8);
	}

	private int readInt24() throws IOException {
		return readByte() | (readByte() << 8) | (readByte() << 16);
	}


	private void seekStream(int offset) {
		stream.setPosition(offset);
		resetState();
	}

	/**
	 * Empties the ring but keeps frameBuffers, whose slot-0 prefix later frames reuse.
	 */
	private void resetState() {
		readIndex = 0;
		writeIndex = 0;
		for (int i = 0; i < 20; i++) {
			if (frameImages[i] != null) {
				frameImages[i].flush();
				frameImages[i] = null;
			}
		}
	}

	public final void resize(int w, int h) {
		frameSize = new Dimension(w, h);
		super.resize(w, h);
	}

	public final int readSamples(byte[] data, int offset, int length) {
		return 0;
	}

	public final void run() {
		// Loader thread: it reads frames until stop clears loading or the clip ends, then keeps
		// pushing buffered audio to the device.
		if (Thread.currentThread() == audioThread) {
			while (loading) {
				if (!feedAudio()) {
					break;
				}
			}
			while (loading && audio != null && !audio.empty()) {
				audio.fillDevice();
				sleepMs(10);
			}
			audioThread = null;
		} else if (Thread.currentThread() == playThread) {
			if (audio != null) {
				audio.start();
			}
			int ecart = 0;
			// Time is kept as milliseconds times frameRate; for example, at 10 fps each frame adds
			// 1000, which gives a target of 100 ms later.
			int accecart = presentedFrames * 1000;
			int vdelay = accecart / frameRate;
			long lastTime = System.currentTimeMillis() - vdelay;
			for (; ; ) {
				if (!playbackActive) {
					break;
				}
				accecart += 1000;
				ecart = accecart / frameRate;
				int toWait;
				if (audio != null && !audio.audioFailed) {
					// With working audio, frames follow the audio position, so video waits for
					// sound.
					toWait = ecart - audio.getPositionMillis();
				} else {
					long now = System.currentTimeMillis();
					toWait = ecart - (int) (now - lastTime);
					// When playback has fallen behind wall time, the baseline restarts at now
					// instead of rushing through frames to catch up.
					if (toWait < 0) {
						toWait = 0;
						lastTime = now;
						accecart = 0;
					}
				}
				sleepMs(toWait);

				// Waits up to about 5 s (2500 sleeps of 2 ms) for paint to clear needsRepaint, and
				// waits with no limit while paused.
				vdelay = 2500;
				while ((needsRepaint && (vdelay-- != 0)) || paused) {
					if (!playbackActive) {
						break;
					}
					sleepMs(2);
				}
				if (needsRepaint && playbackActive) {
					needsRepaint = false;
					// When paint never arrived, active is set to false so that later frames stop
					// waiting for repaints.
					active = false;
				}

				if (!presentFrame()) {
					break;
				}
			}
			playThread = null;
		}

		// Whichever thread finishes last stops the audio.
		if (audio != null && audioThread == null && playThread == null) {
			audio.stop();
		}
	}

	public final void setPosition(int ms) {
		// Maps time to a frame and clamps it: at 15 fps, 2000 ms gives frame 30.
		int newFrame = (frameRate * ms) / 1000;
		if (newFrame < 0) {
			newFrame = 0;
		} else if (newFrame >= frameCount) {
			newFrame = frameCount - 1;
		}

		if (stream == null) {
			return;
		}

		// Playback stays stopped afterwards, including on the early return; the caller must call
		// start again.
		stop();
		int oldFrame = presentedFrames;

		if (newFrame == oldFrame) {
			return;
		}

		try {
			if (false) {
				throw (IOException) null;
			}
			if (newFrame < oldFrame) {
				// A backward jump replays from the first frame record, because frames only carry
				// changed rectangles.
				seekStream(dataOffset);
				decodedFrames = -1;
				presentedFrames = -1;
				audioBytes = 0;
			}
			seeking = true;
			if (audio != null) {
				audio.suspended = true;
				audio.seekTo(newFrame * 1000 / frameRate);
			}

			// Frames before the target are drawn into backBuffer without repainting; one more
			// frame is read only when the ring is empty (presented equals decoded).
			while (presentedFrames < newFrame - 1) {
				if (presentedFrames == decodedFrames) {
					feedAudio();
				}
				if (!presentFrame())
					break;
			}
			seeking = false;
			if (audio != null) {
				audio.suspended = false;
			}
			feedAudio();
			// The target frame is presented with seeking cleared, so it repaints.
			presentFrame();
		} catch (IOException ex) {
			logError("seek " + ex);
		}
	}

	public final void setVolume(int i) {
		if (audio != null) {
			audio.setVolume(i);
		}
	}

	public final void start() {
		paused = false;
		if (stream == null) {
			return;
		}

		audioThread = new Thread(this);
		loading = true;

		playThread = new Thread(this);
		playbackActive = true;
		audioThread.start();
		playThread.start();
	}

	public final void stop() {
		if (audio != null) {
			audio.stop();
		}
		paused = false;
		loading = false;
		while (audioThread != null) {
			sleepMs(1);
		}
		playbackActive = false;
		while (playThread != null) {
			sleepMs(1);
		}
	}

	public final void update(Graphics g) {
		paint(g);
	}

	public final int getPosition() {
		int fps;

		fps = frameRate == 0 ? 0 : ((presentedFrames * 1000) / frameRate);
		if (audio != null) {
			int afps;
			// Dividing by 8 gives milliseconds if the audio position counts the 8000-per-second
			// units that feedAudio decodes; the larger of the audio and video positions is
			// returned.
			afps = audio.getPosition() / 8;
			if (afps > fps) {
				fps = afps;
			}
		}
		return fps;
	}

	private boolean feedAudio() {
		boolean ok;

		try {
			ok = readFrame();
		} catch (IOException ex) {
			logError("frameRead " + ex.getMessage());
			ok = false;
		}
		if (!ok) {
			return false;
		}

		// Decode some audio
		if (audioMode != 0) {
			int currentFrame = decodedFrames + 1;
			// At 15 fps: frame 1 needs 533 bytes, so it decodes 640; frame 2 needs 1066 - 640 =
			// 426, so it decodes another 640.
			int toDecode = (currentFrame * 8000 / frameRate - audioBytes + 319) / 320 * 320;		// bytes still needed up to this frame, rounded up to 320
			audioBytes += toDecode;
			try {
				switch (audioMode) {
					case 16:
						audio.loadPcm(stream, toDecode);
						break;
					case 8:
						audio.loadMuLaw(stream, toDecode);
						break;
					case 1:
						audio.loadFrames(stream, toDecode);
						break;
				}
			} catch (IOException ex) {
				// An audio read failure on the last frame is ignored, so a clip whose audio runs
				// short still plays to its end.
				if (currentFrame != frameCount) {
					logError("frameRead " + ex.getMessage());
					ok = false;
				}
			}
		}
		return ok;
	}

	public final void close() {
		if (stream != null) {
			try {
				if (false) {
					throw (IOException) null;
				}
				stream.close();
			} catch (IOException ex) {
			}
			stream = null;
		}
	}

	public final void destroy() {
		// Threads are stopped before the stream is closed so that neither reads a closed stream.
		stop();
		close();
		if (audio != null) {
			audio.release();
			audio = null;
		}
		resetState();
		if (backBuffer != null) {
			backBuffer.flush();
			backBuffer = null;
		}
	}

	private void logError(String s) {
		System.out.println("ImVideo Error: " + s);
	}

	private void writeLE(byte[] data, int offset, int value, int size) {
		// Despite the name, this writes the most significant byte first: 0x0140 with size 2 gives
		// 0x01 then 0x40.
		while (size-- != 0) {
			data[offset + size] = (byte) value;
			value >>= 8;
		}
	}

	private void sleepMs(int ms) {
		if (ms > 0) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException ex) {
			}
		}
	}

	private boolean readFrame() throws IOException {
		decodedFrames++;
		if (decodedFrames >= frameCount) {
			decodedFrames--;
			return false;
		}

		int frame = writeIndex;
		int nextFrame = frame + 1;
		if (nextFrame == 20) {
			nextFrame = 0;
		}

		// While the ring is full, the loader waits for the player; it gives up if the player
		// thread has ended.
		while (readIndex == nextFrame) {
			if (!isReady()) {
				return false;
			}
			stream.throttle(throttleMs);
			sleepMs(100);
		}

		Rectangle frameRect = frameRects[frame];
		frameRect.width = readVarInt();
		// A width larger than the video marks an empty record: one value is skipped and the slot
		// is presented without drawing.
		if (frameRect.width > videoWidth) {
			frameRect.width = 0;
			readVarInt();
		} else if (frameRect.width != 0) {
			frameRect.height = readVarInt();
			frameRect.x = readVarInt();
			frameRect.y = readVarInt();
			int soSize, soOff;
			int frameOffset = readInt24();

			if (frameFormat == 8) {
				soOff = firstFrameSize;
			} else {
				// Other formats give the rectangle in 8-pixel blocks, and every frame reuses a
				// fixed 623-byte prefix (163 + 8 + 2 + 2 + 448).
				frameRect.x *= 8;
				frameRect.y *= 8;
				frameRect.width *= 8;
				frameRect.height *= 8;
				soOff = 163 + 8 + 2 + 2 + 448;
			}

			// Frame 0 supplies the whole image, including the prefix; later frames store only the
			// bytes after the prefix and get the prefix from slot 0.
			if (decodedFrames == 0) {
				soSize = frameOffset;
				frameOffset = 0;
			} else {
				soSize = soOff + frameOffset;
				frameOffset = soOff;
			}

			if (frameOffset != 0 && (frameBuffers[0] == null || frameBuffers[0].length < soOff)) {
				throw new IOException("frame size");
			}

			byte[] videoBytes = frameBuffers[frame];
			if (videoBytes == null) {
				videoBytes = new byte[soSize];
				frameBuffers[frame] = videoBytes;
				if (frameOffset != 0) {
					System.arraycopy(frameBuffers[0], 0, videoBytes, 0, soOff);
				}
			} else if (soSize > videoBytes.length) {
				byte[] newVideoBytes = new byte[soSize];
				// When a slot grows, the prefix already in it is kept, because payload is only
				// ever written after soOff.
				System.arraycopy(videoBytes, 0, newVideoBytes, 0, Math.min(soOff, videoBytes.length));
				videoBytes = newVideoBytes;
				frameBuffers[frame] = videoBytes;
			}

			// Read frame data
			if (frameOffset != 0 && isPng) {
				// PNG frames carry their own bytes 29..32
				for (int i = 29; i <= 32; i++) {
					videoBytes[i] = (byte) stream.read();
				}

				soSize -= 4;
			}

			while (frameOffset < soSize) {
				int r = stream.read(videoBytes, frameOffset, soSize - frameOffset);
				if (r == -1) {
					throw new IOException("eof");
				}
				frameOffset += r;
			}

			int headerSize = frameFormat != 8 ? 167 : (videoBytes.length > 0 && videoBytes[0] == (byte) 0x89) ? 39 : 790;
			if (videoBytes.length < headerSize) {
				throw new IOException("frame size");
			}

			if (frameFormat == 8) {
				// Patch frame header
				int b4 = videoBytes[0];
				if (b4 == (byte) 0x89) {
					// PNG frame
					isPng = true;
					writeLE(videoBytes, 16, frameRect.width, 4);
					writeLE(videoBytes, 20, frameRect.height, 4);
					// When a palette chunk follows IHDR, the shared prefix also takes it in: 33 +
					// length + 12 bytes, which is 45 plus the length read from bytes 35 to 36.
					if (videoBytes[37] == 0x50 && videoBytes[38] == 0x4c) {
						firstFrameSize = 45 + ((videoBytes[35] & 255) << 8) + (videoBytes[36] & 255);
					} else {
						firstFrameSize = 33;
					}
				} else {
					// Some other kind of frame
					firstFrameSize = 792;
					videoBytes[6] = (byte) frameRect.width;
					videoBytes[7] = (byte) (frameRect.width >> 8);
					videoBytes[8] = (byte) frameRect.height;
					videoBytes[9] = (byte) (frameRect.height >> 8);
					// The same width and height bytes are also copied to offsets 786 to 789 of the
					// header.
					System.arraycopy(videoBytes, 6, videoBytes, 786, 4);
				}
			} else {
				// Patch frame dimensions
				writeLE(videoBytes, 163, frameRect.height, 2);
				writeLE(videoBytes, 165, frameRect.width, 2);
			}
			Image frame1 = Toolkit.getDefaultToolkit().createImage(videoBytes, 0, soSize);
			long imgHash = 0;

			// Starts decoding now, on the loader thread, so that presentFrame mostly finds the
			// image ready.
			Toolkit.getDefaultToolkit().prepareImage(frame1, -1, -1, null);
			frameImages[frame] = frame1;
		}
		writeIndex = nextFrame;					// Release frame to the display code
		return true;
	}

	private boolean presentFrame() {
		int frame = readIndex;
		// When the ring is empty, this returns false once playback is off or the loader has ended,
		// which ends the player loop.
		while (frame == writeIndex) {
			if (!playbackActive) {
				return false;
			}
			if (audioThread == null) {
				return false;
			}
			sleepMs(10);
		}
		if ((backBuffer == null || backBuffer.getWidth(null) != videoWidth
				|| backBuffer.getHeight(null) != videoHeight) && videoWidth > 0 && videoHeight > 0) {
			backBuffer = createImage(videoWidth, videoHeight);
			if (backBuffer == null) {
				// No screen yet: open and playback wait for one, a seek stops here.
				return !seeking;
			}
		}

		Rectangle frameRect = frameRects[frame];

		if (frameRect.width != 0) {
			Image frame1 = frameImages[frame];

			if (frame1 == null) {
				return false;
			}
			frameImages[frame] = null;
			// 224 is ALLBITS | ERROR | ABORT, so this waits until the image has loaded or has
			// failed.
			while ((Toolkit.getDefaultToolkit().checkImage(frame1, -1, -1, null) & 224) == 0) {
				sleepMs(1);
			}

			Graphics g = backBuffer.getGraphics();
			g.drawImage(frame1, frameRect.x, frameRect.y, null);
			g.dispose();

			frame1.flush();

			if (!seeking) {
				// When active is true, the player waits for paint to draw this frame before it
				// presents the next one.
				needsRepaint = active;
				if (frameSize.width == videoWidth && frameSize.height == videoHeight) {
					repaint(frameRect.x, frameRect.y, frameRect.width, frameRect.height);
				} else {
					// Scales the dirty rectangle with 10-bit fixed point: a width of 320 for a
					// 160-wide video gives 2048, so x = 16 becomes 32.
					int scx = (frameSize.width << 10) / videoWidth;
					int scy = (frameSize.height << 10) / videoHeight;
					repaint((frameRect.x * scx) >> 10, (frameRect.y * scy) >> 10, (frameRect.width * scx) >> 10, (frameRect.height * scy) >> 10);
				}
			}
		}

		frame++;
		if (frame == 20) {
			frame = 0;
		}

		readIndex = frame;
		presentedFrames++;
		return true;
	}
}
