package com.melrolin.metafiledecoder.gdi;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

/**
 * Raster Operation Composite is used to draw and image onto another. The
 * composite is used to merge two images using a combining operation.
 * 
 */
public class RopComposite implements Composite {

	/**
	 * Raster operation code passed to every context created from this composite.
	 */
	private int rop;

	public RopComposite(int rop) {
		this.rop = rop;
	}

	/**
	 * Create a context by specifying a rop type and pass some colormodels to it
	 */
	@Override
	public final CompositeContext createContext(ColorModel source,
			ColorModel dest, RenderingHints hints) {
		// Each call creates a new context with the colour models given by the caller.
		return new RopCompositeContext(source, dest, rop);
	}
}
