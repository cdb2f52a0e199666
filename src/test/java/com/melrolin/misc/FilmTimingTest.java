package com.melrolin.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

import com.melrolin.v330.ImViInterface;
import com.melrolin.v330.ImViPlayer;

/**
 * The film's timing as the Encoder takes it over: a wait longer than 127 frames (multi-byte
 * numbers in the film and the movie) and a wait for a click, which the phone player stops at and
 * goes on from when started again.
 */
class FilmTimingTest {

	static byte[] film() throws IOException {
		FilmWriter w = new FilmWriter();
		w.reset();
		w.newTrack(1, (byte) 1);
		w.selectTrack(1);
		int red = w.newTrack(8, (byte) 6);
		w.addImage2(EncoderJobTest.png(Color.red), red, 0, 0);
		EncoderJobTest.picture(w, 1, red, 0, 0, 130);
		w.writeByte(2);		// erase display track 1
		w.writeVarUInt(1);
		w.writeByte(27);	// wait for a click
		w.writeByte(17);	// one more frame
		w.setProperties(true, 40, 30, 200, 0, 255, 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(w.save(out, false));
		return out.toByteArray();
	}

	@Test
	void longWaitsAndClickWaitsSurviveFilmAndMovie() throws Exception {
		byte[] bytes = film();
		FilmWriterBase film = new FilmWriterBase();
		assertTrue(film.setInput(new ByteArrayInputStream(bytes)));
		film.nextFrame();
		assertEquals(130, film.time);
		film.tick();
		assertEquals(0xFFFF0000, film.pixels[0]);
		film.nextFrame();
		assertTrue(film.paused);
		// the click wait is one frame of the film's time (the writers' labels count it), played with timing 0
		assertEquals(131, film.time);
		assertEquals(0, film.timing);
		film.tick();
		assertEquals(0xFF00FF00, film.pixels[0]);	// erased: the green background

		Encoder encoder = new Encoder(null);
		FilmWriterBase again = new FilmWriterBase();
		again.setInput(new ByteArrayInputStream(bytes));
		FileByteStream imv = encoder.encode(again, null, 40, 30, 16, false, false, false, false, false);

		final ImViPlayer[] player = new ImViPlayer[1];
		ImViPlayer p = player[0] = new ImViPlayer(new ImViInterface() {
			public void eof() throws IOException { throw new IOException("eof"); }
			public void audio(int op) { }
			public void audioWait() { }
			public void repaint2(int x, int y, int w, int h) { player[0].paintDone(); }
			public void error(String msg) { throw new AssertionError(msg); }
			public boolean open(String url) { return false; }
		});
		assertTrue(p.open(new ByteArrayInputStream(imv.toByteArray())));
		assertEquals(132, p.m_nframes);
		// the player's loop stops at the click wait, after the picture's 130 frames and the erase
		p.m_thread = Thread.currentThread();
		p.run();
		assertEquals(131, p.m_frame);
		assertEquals(0x00F800, p.m_rgb[0]);
		// started again, it plays the last frame and ends with the movie
		p.m_thread = Thread.currentThread();
		p.run();
		assertEquals(132, p.m_frame);
	}
}
