package com.melrolin.util.graphics;

import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Cuts the two low bits from each colour channel and spreads the lost amount onto the right, lower
 * and lower-right neighbours.
 */
public class ErrorDiffusionOp implements BufferedImageOp {
	public final RenderingHints getRenderingHints() {
		return null;
	}

	
	/*
	 * this method will return the maximum possible bounds the destination image
	 * needs to have.
	 */
	
	public final java.awt.geom.Rectangle2D getBounds2D(BufferedImage src) {
		Rectangle2D bounds = src.getRaster().getBounds();
		return bounds;
	}

	public final java.awt.geom.Point2D getPoint2D(java.awt.geom.Point2D srcPt,
		java.awt.geom.Point2D dstPt) {
		if (dstPt == null) dstPt = new Point2D.Float();
		dstPt.setLocation(srcPt.getX(), srcPt.getY());

		return dstPt;
	}

	public final BufferedImage filter(BufferedImage src, BufferedImage dst) {
		dst = (dst == null) ?
				createCompatibleDestImage(src, src.getColorModel()) :
					dst;
		
		return diffuse(src,dst);
	}
	public final BufferedImage createCompatibleDestImage(BufferedImage src,ColorModel dstCM) {
		Rectangle2D bounds2D = getBounds2D(src);
		// Always ARGB, whatever colour model is passed, so the rasters hold four bands per pixel
		// as diffuse expects.
		BufferedImage dst = new BufferedImage((int)bounds2D.getWidth(),(int)bounds2D.getHeight(),BufferedImage.TYPE_INT_ARGB);
		return dst;	
	}
	// weights for the pixel itself, its right, lower and lower-right neighbours
	private int[] diffusionWeights(int error) {
		int weights[] = {0,0,0,0};
		// error is a&3 for colour bands, so only 0 to 3 are reached. The first slot is for the
		// pixel itself and stays 0.
		switch(error) 
		{
			case 0: return new int[] {0,0,0,0};
			case 1: return new int[] {0,1,0,0};
			case 2: return new int[] {0,1,1,0};
			case 3: return new int[] {0,1,1,1};
			case 4: return new int[] {0,2,1,1};
			case 5: return new int[] {0,2,2,1};
			case 6: return new int[] {0,2,2,2};
			case 7: return new int[] {0,3,2,2};
			default: return new int[]{0,0,0,0};
		}
	}
	
	private BufferedImage diffuse(BufferedImage source,BufferedImage dest) {
		
		if (dest==null) 
			dest = (dest == null) ?
					createCompatibleDestImage(source, source.getColorModel()) :
						dest;
		
		WritableRaster destRaster = dest.getRaster();
		
		Rectangle2D bounds2D = getBounds2D(source);
		int width = (int)bounds2D.getWidth();
		int height = (int)bounds2D.getHeight();
		// Samples per pixel of the source and destination rasters.
		int channels = source.getRaster().getNumBands();
		int destChannels = destRaster.getNumBands();
		
		int inIndex = 0;
		int outIndex = 0;
		int inPixels[] = new int[width*height*channels];
		int outPixels[] = new int[width*height*destChannels];
		
		Raster raster = source.getRaster();
		inPixels  = raster.getPixels(0,0,width,height,inPixels); 
		outPixels = destRaster.getPixels(0,0,width,height,outPixels);

		for(int band=0;band<4;band++) {
			// lets quantize each line
			for(int row=0;row<height;row++) {
				// Pixel data is packed row by row with the raster's samples interleaved per pixel.
				outIndex = row*width*channels;
				for(int col=0;col<width;col++) {
					int i = outIndex + col*channels;
					int o = row*width*destChannels + col*destChannels;
					int a = (band < channels) ? inPixels[i+band] : 255;
					// Example: 203 gives m = 200 and error 3, which adds 1 to the right, lower and
					// lower-right neighbours.
					int m = a&0xfc;
					if (band==3) m = a; // don't quantize alpha
					int error = a-m;
					if (band < destChannels) outPixels[o+band] = m;
					if (band<3) {
						for(int x=0,k=0;x<=1;x++) {
							int y = row+x; 
							if (0<=y&&y<height) {
								for(int z=0;z<=1;z++,k++) {
									int X = z + col;
									if (0<=X&&X<width) {
										int errorD[] = diffusionWeights(error);
										// Changes to inPixels feed later pixels in the same band,
										// so the row-major scan order matters.
										inIndex = y*width*channels + X*channels + band;
										inPixels[inIndex] = clampToByte(inPixels[inIndex]+errorD[k]);
									} // pick up neighbours
								} 
							} // on if y in limits
							else {
								// Skips the two weights meant for the missing row so k stays
								// aligned with the weight array.
								k+=2; // outside of image
							}
						}
					} // not diffusing alpha
				} // pixel iteration
			}; // lines iteration
		} // bands
		// All bands are written in one call once every band is done.
		destRaster.setPixels(0,0,width,height,outPixels);
		outPixels = null ; inPixels = null;
		return dest;
	}


	private static int clampToByte(int a) {
		return a < 0 ? 0 : a > 255 ? 255 : a;
	}

} // class end
