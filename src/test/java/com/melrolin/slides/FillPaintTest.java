package com.melrolin.slides;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import com.melrolin.poja.BaseElement;
import com.melrolin.poja.generalelmts.ElementData;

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

	/** A tiled picture fill (a:tile, no flip, 100 %) of a 10 x 10 picture over a 40 x 40 shape. */
	@Test
	void aTiledPictureFillCoversTheWholeShape() throws Exception {
		ByteArrayOutputStream jpeg = redJpeg();
		ElementData tile = new ElementData();
		tile.setName("tl");
		tile.setDescription("none");
		tile.setScaleX(100000);
		tile.setScaleY(100000);
		InterpolatedImage fill = new InterpolatedImage(null, 1, "", 0, 0, 0, 0, Color.WHITE, Color.WHITE, false, tile,
				new BaseElement((byte) 5, 0, jpeg.size(), 1), new ByteArrayInputStream(jpeg.toByteArray()), jpeg.size());
		BufferedImage shape = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = shape.createGraphics();
		fill.paintFill(0, 0, 40, 40, new Rectangle(40, 40), g);
		g.dispose();
		assertEquals(0xFF, shape.getRGB(35, 35) >>> 24);
	}

	/** A picture fill made from its reader and stream still reads its picture when copied. */
	@Test
	void aCopiedPictureFillReadsItsPicture() throws Exception {
		ByteArrayOutputStream jpeg = redJpeg();
		ImageFill fill = new ImageFill(0, 0, 0, 0, new BaseElement((byte) 5, 0, jpeg.size(), 1),
				new ByteArrayInputStream(jpeg.toByteArray()), jpeg.size(), Color.RED, Color.BLUE);
		assertEquals(100, fill.clone().readPixels(null).length);
	}

	private static ByteArrayOutputStream redJpeg() throws Exception {
		BufferedImage picture = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		Graphics2D pg = picture.createGraphics();
		pg.setColor(Color.RED);
		pg.fillRect(0, 0, 10, 10);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(picture, "jpg", jpeg);
		return jpeg;
	}
}
