package com.melrolin.slides;

/**
 * Colour-ramp fill of the 4.0 slide model, drawn at its own size (003 twin: FrameRange; the 4.0
 * readers named it ShadedFill, FillPaintElement named it PatternFill).
 */
public class ShadedFillElement extends FillPaintElement {
	public ShadedFillElement(int shapeType, int gradientType, int gradientPercent, int patternFlags,
			int[] reds, int[] greens, int[] blues) {
		// All arguments go to FillPaintElement unchanged.
		super(shapeType, gradientType, gradientPercent, patternFlags, reds, greens, blues);
	}
}
