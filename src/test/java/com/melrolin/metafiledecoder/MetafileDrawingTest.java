package com.melrolin.metafiledecoder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.Test;

import com.melrolin.ImpImage;
import com.melrolin.MetafileOnlyImage;

/**
 * A WMF or EMF picture is drawn by the project's own decoder where the native library is absent.
 * pic.wmf and pic.emf hold a red square on the left half of a 200 x 100 picture and a blue circle
 * on the right half.
 */
class MetafileDrawingTest {

	static byte[] load(String name) throws Exception {
		try (InputStream in = MetafileDrawingTest.class.getResourceAsStream("/film/" + name)) {
			return in.readAllBytes();
		}
	}

	@Test
	void drawsWmfAndEmfWithTheBuiltInDecoder() throws Exception {
		ImpImage image = ImpImage.createImpImage();
		assertTrue(image instanceof MetafileOnlyImage);

		int[] wmf = image.readWMF(load("pic.wmf"), 200, 100, null, 0);
		assertNotNull(wmf);
		assertEquals(200 * 100, wmf.length);
		assertEquals(0xffff0000, wmf[50 * 200 + 50]);
		assertEquals(0xff0000ff, wmf[50 * 200 + 150]);

		// The EMF square is a filled polygon; the circle is a PolyBezierTo path the decoder skips.
		int[] emf = image.readEMF(load("pic.emf"), 200, 100, null, 0);
		assertNotNull(emf);
		assertEquals(0xffff0000, emf[50 * 200 + 50]);
		assertEquals(0, emf[50 * 200 + 150] >>> 24);
	}

	@Test
	void scalesThePictureToTheRequestedSize() throws Exception {
		int[] wmf = ImpImage.createImpImage().readWMF(load("pic.wmf"), 40, 20, null, 0);
		assertEquals(0xffff0000, wmf[10 * 40 + 10]);
		assertEquals(0xff0000ff, wmf[10 * 40 + 30]);
	}

	/** The file with a record put in at the given offset (the header's size and counts left as they are). */
	static byte[] insert(byte[] file, int at, ByteBuffer record) {
		return ByteBuffer.allocate(file.length + record.capacity()).put(file, 0, at).put(record.array())
				.put(file, at, file.length - at).array();
	}

	@Test
	void scalesTheWindowAndExcludesTheClipRectOfTheRecord() throws Exception {
		ImpImage image = ImpImage.createImpImage();
		// ScaleWindowExt 2/1 by 1/1 doubles the logical width: the square shrinks to the left quarter.
		ByteBuffer scale = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN).putInt(32).putInt(24)
				.putInt(2).putInt(1).putInt(1).putInt(1);
		int[] emf = image.readEMF(insert(load("pic.emf"), 304, scale), 200, 100, null, 0);
		assertEquals(0xffff0000, emf[50 * 200 + 25]);
		assertEquals(0, emf[50 * 200 + 75] >>> 24);
		// The same in WMF (record 0x0410, its factors in reverse order).
		ByteBuffer wmfScale = ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN).putInt(7)
				.putShort((short) 0x0410).putShort((short) 1).putShort((short) 1).putShort((short) 1).putShort((short) 2);
		int[] wmf = image.readWMF(insert(load("pic.wmf"), 1336, wmfScale), 200, 100, null, 0);
		assertEquals(0xffff0000, wmf[50 * 200 + 25]);
		assertEquals(0, wmf[2 * 200 + 75] >>> 24);
		// ExcludeClipRect (0, 0)-(1270, 2540) cuts the left half of the square away.
		ByteBuffer exclude = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN).putInt(29).putInt(24)
				.putInt(0).putInt(0).putInt(1270).putInt(2540);
		emf = image.readEMF(insert(load("pic.emf"), 452, exclude), 200, 100, null, 0);
		assertEquals(0, emf[75 * 200 + 25] >>> 24);
		assertEquals(0xffff0000, emf[25 * 200 + 75]);
	}
}
