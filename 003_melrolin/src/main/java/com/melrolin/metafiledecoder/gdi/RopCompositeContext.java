/*
 * Combines source and destination pixels with one of sixteen binary raster operations for a Java2D
 * composite. compose copies each raster into a BufferedImage to read packed ARGB ints and combines
 * them index by index into the source array according to the stored rop code. It then writes that
 * array into the output raster through the destination colour model. Pixels are paired by index,
 * so the rasters are expected to share width and height.
 */
package com.melrolin.metafiledecoder.gdi;

import java.awt.CompositeContext;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class RopCompositeContext implements CompositeContext {
	ColorModel sourceCM;

	ColorModel destCM;

	int rop;

	public RopCompositeContext(ColorModel source, ColorModel dest, int rop) {
		sourceCM = source;
		destCM = dest;
		this.rop = rop;
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
		// Wrapping the raster in an image lets getRGB return packed ARGB ints whatever the raster
		// layout.
		BufferedImage sourceImage = new BufferedImage(sourceCM, src
				.createCompatibleWritableRaster(), false, null);
		sourceImage.setData(src);
		int[] sourcePixel = new int[src.getWidth() * src.getHeight()];
		sourceImage.getRGB(src.getMinX(), src.getMinY(), src.getWidth(), src
				.getHeight(), sourcePixel, 0, src.getWidth());

		BufferedImage dstInImage = new BufferedImage(sourceCM, dstIn
				.createCompatibleWritableRaster(), false, null);
		dstInImage.setData(dstIn);
		int[] dstInPixel = new int[dstIn.getWidth() * dstIn.getHeight()];
		dstInImage.getRGB(dstIn.getMinX(), dstIn.getMinY(), dstIn.getWidth(),
				dstIn.getHeight(), dstInPixel, 0, dstIn.getWidth());

		// Each case writes its result over sourcePixel. OR-ing 0xFF000000 forces full alpha; for
		// example, case 0x0007 with 0xFF00FF00 and 0xFF0000FF gives 0x0000FFFF, then 0xFF00FFFF.
		// Cases 11 and 13 keep the original alpha, and codes outside 1 to 16 leave the source
		// pixels unchanged.
		switch (rop) {
		case 0x0001:
			for (int i = 0; i < sourcePixel.length; i++) {
				sourcePixel[i] = 0xFF000000; // Black

			}
			break;

		case 0x0002:
			for (int i = 0; i < sourcePixel.length; i++) {
				sourcePixel[i] = (~(sourcePixel[i] | dstInPixel[i]))
						| 0xFF000000; // DPon
			}
			break;

		case 0x0003:
			for (int i = 0; i < sourcePixel.length; i++) {
				sourcePixel[i] = (~sourcePixel[i] & dstInPixel[i]) | 0xFF000000; // DPna

			}
			break;

		case 0x0004:
			for (int i = 0; i < sourcePixel.length; i++) {
				sourcePixel[i] = (~sourcePixel[i]) | 0xFF000000; // Pn
			}
			break;

		case 0x0005:
			for (int i = 0; i < sourcePixel.length; i++) {
				sourcePixel[i] = (sourcePixel[i] & ~dstInPixel[i]) | 0xFF000000; // PDna
			}
			break;

		case 0x0006:
			for (int i = 0; i < sourcePixel.length; i++) {
				sourcePixel[i] = (~dstInPixel[i]) | 0xFF000000; // Dn
			}
			break;

		case 0x0007:
			for (int i = 0; i < sourcePixel.length; i++) {
				sourcePixel[i] = (sourcePixel[i] ^ dstInPixel[i]) | 0xFF000000; // DPx
			}
			break;

		case 0x0008:
			for (int i = 0; i < sourcePixel.length; i++) {
				sourcePixel[i] = (~(sourcePixel[i] & dstInPixel[i]))
						| 0xFF000000; // DPan
			}
			break;

		case 0x0009:
			for (int i = 0; i < sourcePixel.length; i++) {
				sourcePixel[i] = (sourcePixel[i] & dstInPixel[i]) | 0xFF000000; // DPa
			}
			break;

		case 10:
			for (int i = 0; i < sourcePixel.length; i++) {
				sourcePixel[i] = (~(sourcePixel[i] ^ dstInPixel[i]))
						| 0xFF000000; // DPxn
			}
			break;

		case 11:
			for (int i = 0; i < sourcePixel.length; i++) {
				sourcePixel[i] = dstInPixel[i]; // D
			}
			break;

		case 12:
			for (int i = 0; i < sourcePixel.length; i++) {
				sourcePixel[i] = (~sourcePixel[i] | dstInPixel[i]) | 0xFF000000; // DPno
			}
			break;

		case 13:
			for (int i = 0; i < sourcePixel.length; i++) {
				sourcePixel[i] = (sourcePixel[i]);// P
			}
			break;

		case 14:
			for (int i = 0; i < sourcePixel.length; i++) {
				sourcePixel[i] = (sourcePixel[i] | ~dstInPixel[i])
						| 0xFF000000; // PDno
			}
			break;

		case 15:
			for (int i = 0; i < sourcePixel.length; i++) {
				sourcePixel[i] = (sourcePixel[i] | dstInPixel[i]) | 0xFF000000; // DPo
			}
			break;

		case 16:
			for (int i = 0; i < sourcePixel.length; i++) {
				sourcePixel[i] = (0xFFFFFFFF); // White

			}
			break;

		}

		// The image wraps dstOut itself, so setRGB writes the combined pixels through the
		// destination colour model.
		BufferedImage dstOutImage = new BufferedImage(destCM, dstOut, false,
				null);

		dstOutImage.setRGB(dstOut.getMinX(), dstOut.getMinY(), dstOut
				.getWidth(), dstOut.getHeight(), sourcePixel, 0, src
				.getWidth());
		dstOutImage.copyData(dstOut);

		sourceImage.flush();

		dstInImage.flush();

		dstOutImage.flush();

	}
}
