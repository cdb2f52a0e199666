package com.melrolin.poja;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.melrolin.misc.Encoder;
import com.melrolin.v330.ImViInterface;
import com.melrolin.v330.ImViPlayer;

/**
 * A WMF picture in a slide is drawn by the project's own decoder (MetafileOnlyImage, taken
 * where the native library is absent) into the film the v5 converter writes. wmf.ppt holds one
 * 720 x 540 slide with film/pic.wmf (red square left, blue circle right) placed at
 * (100, 150, 400 x 200).
 */
class WmfPictureTest {

	@TempDir
	Path dir;

	@Test
	void theWmfPictureIsDrawnIntoTheFilm() throws Exception {
		File ppt = dir.resolve("wmf.ppt").toFile();
		try (InputStream in = getClass().getResourceAsStream("/wmf/wmf.ppt")) {
			Files.copy(in, ppt.toPath());
		}
		ConversionSettings settings = new ConversionSettings(ppt.getPath());
		settings.setSetting(133, Boolean.FALSE);
		settings.setSetting(134, Boolean.FALSE);
		File imp = dir.resolve("wmf.imp").toFile();
		new PresentationProcessor().convert(settings, imp, "", "", "", "", true, true);
		String part = dir.resolve("part").toString();
		Encoder.run(new String[] { imp.getAbsolutePath(), "0", "0", "16", "split", part });

		// The one-element array lets the anonymous interface reach the player before the
		// constructor call has returned.
		final ImViPlayer[] player = new ImViPlayer[1];
		player[0] = new ImViPlayer(new ImViInterface() {
			public void eof() throws IOException { throw new IOException("eof"); }
			public void audio(int op) { }
			public void audioWait() { }
			// With no screen to paint, each repaint is acknowledged at once so decoding goes on.
			public void repaintRect(int x, int y, int w, int h) { player[0].paintDone(); }
			public void error(String msg) { throw new AssertionError(msg); }
			public boolean open(String url) { return false; }
		});
		ImViPlayer p = player[0];
		try (InputStream in = new FileInputStream(part + ".imv")) {
			assertTrue(p.open(in));
			// run() is called on the test thread, so every frame is decoded before the pixels are
			// read.
			p.m_thread = Thread.currentThread();
			p.run();
		}
		// the red square at (200, 250), the blue circle at (400, 250)
		int red = p.m_rgb[250 * p.m_width + 200];
		int blue = p.m_rgb[250 * p.m_width + 400];
		// The picture spans x 100..500 and y 150..350, so its halves centre at 200 and 400, y 250.
		// Red must be above 0xB0 with green under 0x60, e.g. 0xFFFF0000 passes.
		assertTrue((red >> 16 & 0xFF) > 0xB0 && (red & 0xFFFF) < 0x6060, Integer.toHexString(red));
		assertTrue((blue & 0xFF) > 0xB0 && (blue >> 8 & 0xFFFF) < 0x6060, Integer.toHexString(blue));
	}
}
