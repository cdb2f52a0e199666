package com.melrolin.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

/**
 * The film player under the Encoder draws display tracks linked to a group (op 30) at the group's
 * place (op 33) plus their own, as SlideWriter writes a shape that an animation moves; linking
 * again keeps the group's place.
 */
class FilmGroupTest {

	@Test
	void linkedTracksMoveWithTheirGroup() throws Exception {
		FilmWriter w = new FilmWriter();
		w.reset();
		w.newTrack(1, (byte) 1);
		w.selectTrack(1);
		int red = w.newTrack(8, (byte) 6);
		w.addImage(EncoderTest.png(Color.red), red, 0, 0);	// 40 x 30
		// frame 1: group 3 at (100, 80), the picture on track 4 at (-20, -15) inside it
		move(w, 3, 100, 80);
		// A frame count of 0, so nothing waits between the ops.
		EncoderTest.picture(w, 4, red, -20, -15, 0);
		w.writeByte(30);
		w.writeVarUInt(3);
		w.writeVarUInt(4);
		// Op 30 links display 4 to group 3.
		w.writeVarUInt(1);
		// Moving the group after the link places the picture at (100 - 20, 80 - 15) = (80, 65),
		// covering 80..120 x 65..95.
		move(w, 3, 100, 80);
		// Op 17 ends frame 1.
		w.writeByte(17);
		// frame 2: the same picture shown again at (10, 10) and linked again, with no move: at (110, 90)
		EncoderTest.picture(w, 4, red, 10, 10, 0);
		w.writeByte(30);
		w.writeVarUInt(3);
		w.writeVarUInt(4);
		w.writeVarUInt(1);
		w.writeByte(17);
		w.setProperties(true, 200, 150, 10, 255, 255, 255);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(w.save(out, false));

		FilmWriterBase film = new FilmWriterBase();
		assertTrue(film.setInput(new ByteArrayInputStream(out.toByteArray())));
		film.nextFrame();
		// Each frame's pixels are read after nextFrame and tick.
		film.tick();
		assertEquals(0xFFFF0000, film.pixels[70 * 200 + 85]);	// inside (80..120, 65..95)
		assertEquals(0xFFFFFFFF, film.pixels[12 * 200 + 12]);
		film.nextFrame();
		film.tick();
		// The group's place (100, 80) is kept, so (10, 10) lands at (110, 90).
		assertEquals(0xFFFF0000, film.pixels[100 * 200 + 120]);	// inside (110..150, 90..120)
		assertEquals(0xFFFFFFFF, film.pixels[70 * 200 + 85]);
	}

	/** Op 33: display track d to (x, y). */
	private static void move(FilmWriter w, int d, int x, int y) {
		w.writeByte(33);
		w.writeVarUInt(d);
		w.writeSignedVarInt(x);
		w.writeSignedVarInt(y);
	}
}
