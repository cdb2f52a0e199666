package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

/**
  Stores a raster op
  */
class RasterOpRecord extends DrawOp {
	int rasterOp;
	
	/**
	  Create the record
	  @param int raster op.
	  */
	public RasterOpRecord(int rasterOp) {
		this.rasterOp = rasterOp;
	}

	/**
	  Apply it to the current graphic state
	  @param Graphics2D used to do the drawing.
	  @param GdiState used to hold the state
	  */
	@Override
	public final void apply(Graphics2D g, GdiState gdiState) {
		gdiState.setRasterOp(rasterOp);
		// State and Graphics are both updated so later records see the same mode.
		applyRasterOp(g, rasterOp);
	}
	
	/**
	  Apply the raster operator to the graphics object
	  @param Graphics2D used to do the drawing.
	  @param int raster operator.
	  */
	public static final void applyRasterOp(Graphics2D g, int rasterOp) {
		// R2_COPYPEN paints normally, everything else goes through a RopComposite
		if (rasterOp == 13) {
			g.setPaintMode();
		} else {
			g.setComposite(new RopComposite(rasterOp));
		}
	}
}
