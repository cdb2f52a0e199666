package com.melrolin.slides;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

import com.melrolin.poja.BaseElement;

/** Picture and pattern fills of the slides package, decoded and painted through their own code. */
class FillPaintTest {

	/** A one-pixel palette DIB (header byte 0xBB) whose pixel is palette index 0, red. */
	@Test
	void paletteIndexZeroTakesTheFirstPaletteColour() {
		byte[] dib = new byte[1 + 15 + 40 + 2 * 4 + 1];
		dib[0] = (byte) 0xBB;
		dib[16 + 4] = 1; // width
		dib[16 + 8] = 1 + 8; // height + 8
		dib[16 + 32] = 2; // palette entries
		dib[56 + 2] = (byte) 255; // entry 0: blue, green, red = 255, reserved
		dib[60 + 1] = (byte) 255; // entry 1: green
		BaseElement dibSource = new BaseElement((byte) 7, 0, dib.length, 1);
		GifShapeRenderer v4 = new GifShapeRenderer(0, 0, 0, 0, dibSource, new ByteArrayInputStream(dib), Color.BLUE, Color.WHITE);
		assertEquals(0xFFFF0000, v4.readPixels(null)[0]);
		FillPaint v5 = new FillPaint(0, 0, 0, 0, dibSource, new ByteArrayInputStream(dib));
		v5.color1 = Color.BLUE;
		assertEquals(0xFFFF0000, v5.readPixels(null)[0]);
	}
}
