package com.melrolin.poja;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.melrolin.misc.Encoder;
import com.melrolin.misc.FilmWriter;
import com.melrolin.v330.ImViInterface;
import com.melrolin.v330.ImViPlayer;

/**
 * Jobs: the v5 converter's writing step (PresentationProcessor -> PresentationExporter ->
 * SlideWriter) turns a small .ppt (two slides: a title and a blue rectangle, then a title) into an
 * .imp film whose header ImPeek reads back; Encoder re-encodes that film to an .imv that the phone
 * player reads to its end.
 */
class PresentationFilmJobTest {

	@TempDir
	Path dir;

	File convert() throws Exception {
		return convert("/film001/film.ppt", new Dimension(720, 540));
	}

	File convert(String deck, Dimension slideSize) throws Exception {
		File ppt = dir.resolve("film.ppt").toFile();
		try (InputStream in = getClass().getResourceAsStream(deck)) {
			Files.copy(in, ppt.toPath());
		}
		ConversionSettings settings = new ConversionSettings(ppt.getPath());
		settings.setSetting(133, Boolean.FALSE);
		settings.setSetting(134, Boolean.FALSE);
		File imp = dir.resolve("film.imp").toFile();
		Object size = new PresentationProcessor().convert(settings, imp, "", "", "", "", true, true);
		// the slide size of the document
		assertEquals(slideSize, size);
		return imp;
	}

	/** ImPeek is in the default package: called by name. */
	static String peek(String... args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			Class.forName("ImPeek").getMethod("main", String[].class).invoke(null, (Object) args);
		} finally {
			System.setOut(old);
		}
		return out.toString().trim();
	}

	@Test
	void writesAFilmThatImPeekReads() throws Exception {
		File imp = convert();
		assertEquals("40", peek("-v", imp.getPath()));
		// unregistered: no licence name in the header
		assertEquals("", peek("-n", imp.getPath()));
	}

	@Test
	void aTitleSlideIsPartOfTheFilm() throws Exception {
		// slide 1 of this deck has the title-slide layout; slide 2 does not
		File imp = convert("/slides001/deck.ppt", new Dimension(793, 446));
		FilmWriter film = new FilmWriter();
		try (InputStream in = new FileInputStream(imp)) {
			assertTrue(film.load(in));
		}
		film.selectTrack(1);
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			film.dumpFilm();
		} finally {
			System.setOut(old);
		}
		// the slides' labels in the film
		assertTrue(out.toString().contains("1-0:") && out.toString().contains("2-0:"), out.toString());
	}

	@Test
	void encodesTheFilmToAnImvThePhonePlayerReadsToItsEnd() throws Exception {
		File imp = convert();
		String part = dir.resolve("part").toString();
		// 0 x 0 keeps the film's own size, which its first frame gives
		Encoder.run(new String[] { imp.getAbsolutePath(), "0", "0", "16", "split", part });

		final List<String> markers = new ArrayList<>();
		final ImViPlayer[] player = new ImViPlayer[1];
		ImViInterface host = new ImViInterface() {
			public void eof() throws IOException { throw new IOException("eof"); }
			public void audio(int op) { }
			public void audioWait() { }
			public void repaint2(int x, int y, int w, int h) {
				String m = player[0].getMarker();
				if (!m.isEmpty() && !markers.contains(m))
					markers.add(m);
				player[0].paintDone();
			}
			public void error(String msg) { throw new AssertionError(msg); }
			public boolean open(String url) { return false; }
		};
		player[0] = new ImViPlayer(host);
		ImViPlayer p = player[0];
		try (InputStream in = new FileInputStream(part + ".imv")) {
			assertTrue(p.open(in));
			assertEquals(720, p.m_width);
			assertEquals(540, p.m_height);
			// the slides wait for a click: each run stops there, the next one goes on
			for (int click = 0; click < 10 && p.m_frame < p.m_nframes; click++) {
				p.m_thread = Thread.currentThread();
				p.run();
				if (click == 0) {
					// slide 1 as drawn: the blue rectangle (100, 150, 200 x 120) on white
					int rgb = p.m_rgb[210 * 720 + 200];
					assertTrue((rgb & 0xFF) > 0xB0 && (rgb >> 16 & 0xFF) < 0x60, Integer.toHexString(rgb));
					assertEquals(0xF8F8F8, p.m_rgb[400 * 720 + 600]);
				}
			}
		}
		assertEquals(p.m_nframes, p.m_frame);
		assertTrue(p.m_nframes > 0);
		// the slide labels of the film reach the movie as its markers, the second after the click
		assertTrue(markers.containsAll(List.of("1-0", "2-0")), markers.toString());
	}
}
