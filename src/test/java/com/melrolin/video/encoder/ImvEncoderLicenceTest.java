package com.melrolin.video.encoder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.melrolin.video.AudioModel;
import com.melrolin.video.VideoPlayer;

/** The .imv encoder writes nothing for a licence that does not validate, and says so. */
class ImvEncoderLicenceTest {

	@TempDir
	Path dir;

	/** A still picture: no playing movie, so the encoder takes the static image. */
	static final class Still implements VideoPlayer {
		public void play() {
		}

		public AudioModel getController() {
			return null;
		}

		public int getWidth3() {
			return 24;
		}

		public float getFrameRate() {
			return 1;
		}

		public int getHeight3() {
			return 0;
		}

		public Image getFrameAt(double sec, Dimension d) {
			return null;
		}

		public int getFrameCount() {
			return 3000;
		}

		public int getPosition() {
			return 0;
		}

		public boolean isPlaying() {
			return false;
		}

		public boolean isLoaded() {
			return false;
		}

		public boolean isFinished() {
			return false;
		}

		public void stop() {
		}
	}

	@Test
	void refusesToEncodeWithAnInvalidLicence() throws Exception {
		ImvEncoder encoder = new ImvEncoder(new Still(), null, "Nobody", "Product", "Code", "NOT-A-KEY");
		List<EncodeProgress> reports = new ArrayList<EncodeProgress>();
		encoder.addListener(reports::add);
		encoder.setStaticImage(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB));
		File out = dir.resolve("clip.imv").toFile();
		encoder.setOutputFile(out);
		encoder.start().join(10000);

		assertFalse(encoder.isEncoding());
		assertFalse(out.exists());
		assertTrue(reports.size() > 0);
		assertEquals(600, reports.get(0).getType());
		assertEquals(9, reports.get(0).getStatus());
	}
}
