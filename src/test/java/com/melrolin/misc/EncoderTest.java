package com.melrolin.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.melrolin.poja.ConversionSettings;
import com.melrolin.poja.PresentationFilmTest;
import com.melrolin.poja.PresentationProcessor;
import com.melrolin.v330.ImViInterface;
import com.melrolin.v330.ImViPlayer;

/**
 * Encoder re-encodes a film that FilmWriter wrote to an .imv that the phone player reads to its end,
 * with the film's timing: a wait longer than 127 frames (multi-byte numbers in the film and the movie) and
 * a wait for a click, which the phone player stops at and goes on from when started again.
 */
class EncoderTest {

	@TempDir
	Path dir;

	static byte[] png(Color c) throws IOException {
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(c);
		g.fillRect(0, 0, 40, 30);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/**
	 * Op 7 shows a track on a display (the track number written less 7) at x, y. Op 13 then waits
	 * the given number of frames.
	 */
	static void picture(FilmWriter w, int display, int track, int x, int y, int frames) {
		w.writeByte(7);
		w.writeVarUInt(display);
		w.writeVarUInt(track - 7);
		w.writeSignedVarInt(x);
		w.writeSignedVarInt(y);
		w.writeByte(13);
		w.writeVarUInt(frames);
	}

	/** Two slides: a red picture for 130 frames and a click wait, then a blue one for 5, with their labels. */
	static void writeFilm(File file) throws IOException {
		FilmWriter w = new FilmWriter();
		w.reset();
		w.newTrack(1, (byte) 1);
		w.selectTrack(1);
		int red = w.newTrack(8, (byte) 6);
		w.addImage(png(Color.red), red, 0, 0);
		int blue = w.newTrack(8, (byte) 6);
		w.addImage(png(Color.blue), blue, 0, 0);
		picture(w, 1, red, 10, 20, 130);
		w.writeByte(27);	// wait for a click
		picture(w, 1, blue, 100, 80, 5);
		// size, tempo and background go into the first frame
		w.setProperties(true, 160, 120, 10, 255, 255, 255);
		// Label frames follow the waits: 1 + 130 + 1 for the click = 132, and 132 + 5 = 137.
		w.addLabel(3, "1-0", 1);
		w.addLabel(3, "2-0", 132);
		w.addLabel(3, "END-1", 137);
		w.title = "Alice";
		try (OutputStream out = new FileOutputStream(file)) {
			assertTrue(w.save(out, false));
		}
	}

	@Test
	void encodesFilmToImvThatThePhonePlayerReadsToItsEnd() throws Exception {
		File film = dir.resolve("talk.imp").toFile();
		writeFilm(film);
		String part = dir.resolve("part").toString();

		// Arguments: film, 80 x 60 output, 16-bit colour, split, and the part path; the movie is
		// written to part + ".imv".
		Encoder.run(new String[] { film.getPath(), "80", "60", "16", "split", part });

		final List<String> markers = new ArrayList<>();
		final ImViPlayer[] player = new ImViPlayer[1];
		ImViInterface host = new ImViInterface() {
			public void eof() throws IOException { throw new IOException("eof"); }
			public void audio(int op) { }
			public void audioWait() { }
			public void repaintRect(int x, int y, int w, int h) {
				// Keeps each marker once, in the order first painted.
				String m = player[0].getMarker();
				if (!m.isEmpty() && !markers.contains(m))
					markers.add(m);
				// The player waits for paintDone before it goes on.
				player[0].paintDone();
			}
			public void error(String msg) { throw new AssertionError(msg); }
			public boolean open(String url) { return false; }
		};
		player[0] = new ImViPlayer(host);
		ImViPlayer p = player[0];
		try (InputStream in = new FileInputStream(part + ".imv")) {
			assertTrue(p.open(in));
			assertEquals(80, p.m_width);
			assertEquals(60, p.m_height);
			// the player thread's loop, run on this thread: it paints each frame and stops at the click wait,
			// after the red picture's 130 frames
			p.m_thread = Thread.currentThread();
			p.run();
			// Frame 131 is 1 + the red picture's 130 frames.
			assertEquals(131, p.m_frame);
			// 16-bit colour keeps the top 5 bits of red, so 0xFF shows as 0xF8. The red picture at
			// (10, 20) becomes (5, 10), 20 x 15, at half size.
			assertEquals(0xF80000, p.m_rgb[15 * 80 + 10]);
			// started again, it plays the blue picture and ends with the movie
			p.m_thread = Thread.currentThread();
			p.run();
		}
		assertEquals(p.m_nframes, p.m_frame);
		// 136 frames = 131 + the blue picture's 5.
		assertEquals(136, p.m_nframes);
		assertEquals(List.of("1-0", "2-0"), markers);
		// the blue picture at (100, 80) of 160x120 is at (50, 40) of 80x60; the red one is gone
		assertEquals(0x0000F8, p.m_rgb[45 * 80 + 55]);
		// The white background is 0xF8F8F8 after 16-bit colour.
		assertEquals(0xF8F8F8, p.m_rgb[15 * 80 + 10]);
		// The Encoder also writes film + ".imv", the same length as the one part, so the movie
		// fits in a single part.
		assertEquals(new File(film.getPath() + ".imv").length(), new File(part + ".imv").length());
	}

	@Test
	void aSlideBackgroundColourReachesThePhoneMovie() throws Exception {
		// reader.pptx with slide 1's background a solid green fill
		File pptx = dir.resolve("bg.pptx").toFile();
		// Closing the returned zip stream writes the deck out.
		PresentationFilmTest.readerDeck(pptx, (name, part) -> !name.equals("ppt/slides/slide1.xml") ? part
				: part.replace("<p:cSld><p:spTree>", "<p:cSld><p:bg><p:bgPr><a:solidFill>"
						+ "<a:srgbClr val=\"00B050\"/></a:solidFill><a:effectLst/></p:bgPr></p:bg><p:spTree>")).close();
		ConversionSettings settings = new ConversionSettings(pptx.getPath());
		settings.setSetting(133, Boolean.FALSE);
		settings.setSetting(134, Boolean.FALSE);
		File imp = dir.resolve("bg.imp").toFile();
		new PresentationProcessor().convert(settings, imp, "", "", "", "", true, true);
		Encoder.run(new String[] { imp.getPath(), "180", "135", "16", "split", dir.resolve("bg").toString() });

		// slide 1 as drawn, up to its click: the green background below the text boxes
		ImViPlayer p = played("bg.imv");
		// (5, 130) of 180 x 135 lies near the bottom-left corner, below the text boxes.
		assertEquals(0x00B050, p.m_rgb[130 * 180 + 5]);
	}

	/** The .imv film of the test folder, opened and played on this thread. */
	ImViPlayer played(String name) throws Exception {
		final ImViPlayer[] player = new ImViPlayer[1];
		ImViPlayer p = player[0] = new ImViPlayer(new ImViInterface() {
			public void eof() throws IOException { throw new IOException("eof"); }
			public void audio(int op) { }
			public void audioWait() { }
			public void repaintRect(int x, int y, int w, int h) { player[0].paintDone(); }
			public void error(String msg) { throw new AssertionError(msg); }
			public boolean open(String url) { return false; }
		});
		try (InputStream in = new FileInputStream(dir.resolve(name).toFile())) {
			assertTrue(p.open(in));
			p.m_thread = Thread.currentThread();
			p.run();
		}
		return p;
	}

	/** A WipeIn (op 37: display, direction 3 down, over 4 frames) shows the picture's top half after 2 frames. */
	@Test
	void aWipeShowsPartOfItsTrack() throws Exception {
		FilmWriter w = new FilmWriter();
		w.reset();
		w.newTrack(1, (byte) 1);
		w.selectTrack(1);
		int red = w.newTrack(8, (byte) 6);
		w.addImage(png(Color.red), red, 0, 0);
		w.writeByte(7);
		w.writeVarUInt(1);
		w.writeVarUInt(red - 7);
		w.writeSignedVarInt(0);
		w.writeSignedVarInt(0);
		w.writeByte(37);
		w.writeVarUInt(1);
		w.writeVarUInt(3);
		w.writeVarUInt(4);
		w.writeByte(13);
		w.writeVarUInt(2);
		w.setProperties(true, 40, 30, 10, 255, 255, 255);
		File film = dir.resolve("wipe.imp").toFile();
		try (OutputStream out = new FileOutputStream(film)) {
			assertTrue(w.save(out, false));
		}
		Encoder.run(new String[] { film.getPath(), "40", "30", "16", "split", dir.resolve("wipe").toString() });

		ImViPlayer p = played("wipe.imv");
		// Row 5 is in the top half and row 25 in the bottom half of 30 rows.
		assertEquals(List.of(0xF80000, 0xF8F8F8), List.of(p.m_rgb[5 * 40 + 20], p.m_rgb[25 * 40 + 20]));
	}

	/** A JPEG picture of a slide (SlideWriter.addJpegStream) decodes from its track at its own size. */
	@Test
	void aJpegPictureTrackDecodes() throws Exception {
		BufferedImage red = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		Graphics g = red.getGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 40, 30);
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		ImageIO.write(red, "jpg", jpg);
		SlideWriter w = new SlideWriter(800, 600, 10, 0, 80, false, false, false, null, false, false, false, false, null);
		int track = w.newTrack(8, (byte) 6);
		w.addJpegStream(new java.io.ByteArrayInputStream(jpg.toByteArray()), track, jpg.size());
		// The image keeps the JPEG's 40 x 30 size and is not scaled to the 800 x 600 slide.
		java.awt.Image im = w.getImage(track);
		assertEquals(40, im.getWidth(null));
		assertEquals(30, im.getHeight(null));
	}
}
