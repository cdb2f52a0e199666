package com.melrolin.oncue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.melrolin.video.AudioModel;
import com.melrolin.video.VideoPlayer;
import com.melrolin.video.encoder.EncodeProgress;

/**
 * The quality-searching .imv encoder that the v4 converter's embedded-video step (ui.EncodeJob)
 * runs: an error report of an encoding pass ends the search instead of starting the pass again.
 */
class ImvEncoderSearchTest {

	@TempDir
	Path dir;

	/** A still picture of 24-bit depth: nothing plays, so the encoder takes the static image. */
	static final class Still implements VideoPlayer {
		public void play() {
		}

		public AudioModel getController() {
			return null;
		}

		public int getBitDepth() {
			return 24;
		}

		public float getFrameRate() {
			return 1;
		}

		public int getHeight() {
			return 0;
		}

		public Image getFrameAt(double sec, Dimension d) {
			return null;
		}

		public int getFrameCount() {
			return 3000;
		}

		public int getWidth() {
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
	void anUnlicensedPassEndsTheSearch() {
		// A key that is not a licence makes the pass report a refusal: type 600, status 9.
		ImvEncoder encoder = new ImvEncoder(new Still(), null, "Nobody", "Product", "Code", "NOT-A-KEY");
		List<EncodeProgress> reports = new ArrayList<EncodeProgress>();
		encoder.addListener(reports::add);
		encoder.setStaticImage(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB));
		encoder.setAudioEnabled(false);
		String base = dir.resolve("clip").toString();
		encoder.setOutputName(base + ".imv");

		// If a refusal started the pass again, encode would not return; the preemptive timeout
		// fails after 20 s instead of hanging.
		assertTimeoutPreemptively(Duration.ofSeconds(20), encoder::encode);

		// Reports come in order: 400 with the output path first, then the 600 refusal, then 500
		// last.
		assertEquals(400, reports.get(0).getType());
		assertEquals(base + ".imv", reports.get(0).getPath());
		assertEquals(600, reports.get(1).getType());
		assertEquals(9, reports.get(1).getStatus());
		assertEquals(500, reports.get(reports.size() - 1).getType());
		// one pass only: a single licence refusal
		assertEquals(1, reports.stream().filter(p -> p.getType() == 600 && p.getStatus() == 9).count());
		// The refused pass leaves no output behind.
		assertFalse(new File(base + ".imv").exists());
	}
}
