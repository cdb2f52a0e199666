package com.melrolin.animation;

import java.awt.geom.Dimension2D;

/**
 * Class for size curves that depend on the properties of a given {@link Animation}
 * context.
 */
class ContextSizeCurve extends SizeCurve {

	final Animation context;
	final DimensionSource source;
	
	ContextSizeCurve (DimensionSource source, Animation context) {
		this.source = source;
		this.context = context;
	}

	@Override
	public final Dimension2D sizeAt(int currentFrame, int totFrames) {
		// The size comes from the stored context animation, not from the one passed to render.
		return this.source.sizeAt(currentFrame, totFrames, context);
	}

	@Override
	public final boolean isRelative() {
		// Always relative, so SizeCurve centres the size change on the animation.
		return true;
	}

}
