package com.melrolin.poja.shape;

import com.melrolin.util.geom.MutablePath;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

public class WaveShape extends ComputedShapeBase {
	
	final static double[] params = {0.0, .2625, 1.0, .475};
	
	@Override
	public final double[] getRatios() {
		return params;		
	}
	
	@Override
	final Shape createShape() {
		// The amplitude default is .125 of the height; dent sets how far the window shifts from
		// center.
		float wavy = getScaledParam(0, .125f);
		float dent = getScaledParam(1, .5f);
		return createWave(width, height, wavy, dent);
	} // end createShape
	
	private static Shape createWave(float width, float height,
								float height1, float width1) {
		// vertical reach of the curve control points
		float wave_region_height = (height1 / .200f) * .737f;
		double ratio_from_widths = (width1 - .5f) / 0.1;
		float ratio_from_heights = (float)(.200f * Math.abs(ratio_from_widths));
		// The window narrows by twice the distance of width1 from .5; at .6 it is .8 wide.
		float wave_window_width =
			1.0f - (2.0f * Math.abs(width1 - .500f));
		// inset the wave from the edges when width1 is above 0.5
		float leftAnchor = 0.000f, rightAnchor = 1.000f;
		// When width1 is .5 or less, the anchors stay at the edges.
		if (width1 > .500) {
			leftAnchor = ratio_from_heights;
			rightAnchor = 1.0f - leftAnchor;
		}
		MutablePath wavePath = new MutablePath();
		// Draw the first arc of the wave.
		float wave_window_start_x = leftAnchor;
		wavePath.moveTo(wave_window_start_x, 1 - height1);
		wavePath.curveTo(wave_window_start_x + wave_window_width * .333f,
						1 - height1 - wave_region_height,
						wave_window_start_x + wave_window_width * .667f,
						1 - height1 + wave_region_height,
						wave_window_start_x + wave_window_width * 1.0f,
						1 - height1);
		// X for next window start is 1 - wave_window_start_x
		float wave_window_next_start_x = rightAnchor;
		// The right edge joins the lower wave, which is mirrored vertically around height1.
		wavePath.lineTo(wave_window_next_start_x, height1);
		// Draw the second arc of the wave, running back to the left.
		wavePath.curveTo(wave_window_next_start_x - wave_window_width * .333f,
						height1 + wave_region_height,
						wave_window_next_start_x - wave_window_width * .667f,
						height1 - wave_region_height,
						wave_window_next_start_x - wave_window_width * 1.0f,
						height1);
		// Close back to the start of the first arc.
		wavePath.closePath();
		// The path is built in the unit square and then scaled up to the real size.
		return new MutablePath(AffineTransform.getScaleInstance(
								width, height).createTransformedShape
								(wavePath));
	} // end createWave
	
} // end class
