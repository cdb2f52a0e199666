package com.melrolin.metafiledecoder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;

import org.junit.jupiter.api.Test;

import com.melrolin.ImpImage;
import com.melrolin.MetafileOnlyImage;

/**
 * A WMF or EMF picture is drawn by the project's own decoder where the native library is absent.
 * pic.wmf and pic.emf hold a red square on the left half of a 200 x 100 picture and a blue circle
 * on the right half.
 */
class MetafileDrawingTest {

	/**
	 * A missing resource gives a null stream, so the test then fails with a NullPointerException
	 * here rather than with an assertion.
	 */
	static byte[] load(String name) throws Exception {
		try (InputStream in = MetafileDrawingTest.class.getResourceAsStream("/film/" + name)) {
			return in.readAllBytes();
		}
	}

	@Test
	void drawsWmfAndEmfWithTheBuiltInDecoder() throws Exception {
		ImpImage image = ImpImage.createImpImage();
		// The built-in decoder is tested only when the factory returns a MetafileOnlyImage, so
		// this check guards everything below.
		assertTrue(image instanceof MetafileOnlyImage);

		int[] wmf = image.readWMF(load("pic.wmf"), 200, 100, null, 0);
		assertNotNull(wmf);
		assertEquals(200 * 100, wmf.length);
		// The pixel index is row * width + column: (50, 50) lies in the red left half, and (150,
		// 50) in the blue right half.
		assertEquals(0xffff0000, wmf[50 * 200 + 50]);
		assertEquals(0xff0000ff, wmf[50 * 200 + 150]);

		// The EMF square is a filled polygon; the circle is a PolyBezierTo path the decoder skips.
		int[] emf = image.readEMF(load("pic.emf"), 200, 100, null, 0);
		assertNotNull(emf);
		assertEquals(0xffff0000, emf[50 * 200 + 50]);
		// An alpha of 0 means nothing was drawn at the circle's middle.
		assertEquals(0, emf[50 * 200 + 150] >>> 24);
	}

	@Test
	void scalesThePictureToTheRequestedSize() throws Exception {
		int[] wmf = ImpImage.createImpImage().readWMF(load("pic.wmf"), 40, 20, null, 0);
		// At 40 x 20 the halves split at x = 20: (10, 10) is in the square, and (30, 10) in the
		// circle.
		assertEquals(0xffff0000, wmf[10 * 40 + 10]);
		assertEquals(0xff0000ff, wmf[10 * 40 + 30]);
	}
}
