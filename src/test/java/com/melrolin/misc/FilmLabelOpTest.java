package com.melrolin.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

/**
 * The text ops (26: length, then the characters as var-ints) that the v5 slide writer puts into the
 * display track as slide markers ("s-0", "1-0"): saving the film and reading it back step over the
 * text, so the ops after it stay in place.
 */
class FilmLabelOpTest {

	@Test
	void textOpsInTheDisplayTrackAreSavedAndReadPast() throws Exception {
		FilmWriter w = new FilmWriter();
		// The label goes between the image and the picture op, so ops after it are read at the
		// wrong place unless the text is stepped over.
		w.reset();
		w.newTrack(1, (byte) 1);
		w.selectTrack(1);
		int red = w.newTrack(8, (byte) 6);
		w.addImage(EncoderTest.png(Color.red), red, 0, 0);
		text(w, "s-0");
		EncoderTest.picture(w, 1, red, 0, 0, 5);
		text(w, "1-0");
		w.writeByte(17);	// one more frame
		w.setProperties(true, 40, 30, 10, 0, 255, 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(w.save(out, false));

		FilmWriterBase film = new FilmWriterBase();
		assertTrue(film.setInput(new ByteArrayInputStream(out.toByteArray())));
		film.nextFrame();
		// Time 5 comes from the picture op after the first label, so reaching it shows the label
		// was skipped.
		assertEquals(5, film.time);
		film.tick();
		// Red from the image shows the ops after the second label still line up.
		assertEquals(0xFFFF0000, film.pixels[0]);
	}

	/** As SlideWriter.writeText writes it. */
	private static void text(FilmWriter w, String s) {
		// The length is written as a single byte, which equals its var-int only below 128, so
		// labels must stay shorter than that.
		w.writeByte(26);
		w.writeByte(s.length());
		w.writeString(s);
	}
}
