/*
 * Draws a framed action button whose icon is a page with its top-right corner folded. `initShapes`
 * allocates seven slots and lets `fillFrame` fill the frame entries. It then calls
 * `onBoundsChanged`, which writes the page outline into slot 5 and the fold triangle into slot 6,
 * so `parts` must exist before that call. `pickItem` paints the fold a shade darker than the page,
 * and `indexIterator` draws slots 5 and 6 after the inherited order, placing the icon over the
 * frame.
 */
package com.melrolin.poja.shape;

import com.melrolin.slides.FillPaint;
import com.melrolin.util.geom.FloatPolygon;

import java.awt.Color;
import java.awt.Shape;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActionButtonDocumentShape extends FramedShape {
    /**
     * One static array is shared by every instance and handed out as-is by `getRatios`.
     */
    final static double[] ratios = {.144, 0.150, .712, .700};

    @Override
    public final double[] getRatios() {
		return ratios;
	} // end getRatios
	
    @Override
    final void initShapes() {
		// Seven slots hold the frame entries plus the icon's two parts, 5 and 6.
		parts = new Shape[7];
		fillFrame(parts, width, height);
		onBoundsChanged(width, height);
	} // end initShapes
	
	// lazily built draw order shared by all instances
	static private List darker = null;
	
	@Override
	public final void onBoundsChanged(float newWidth, float newHeight) {
		float side = inset(newWidth, newHeight);
		// The page is three quarters as wide as it is tall; for side 40, `back` is 30 and the
		// notch starts about 20 in from `loff`.
		float back = (float)(.75 * side);
		float toff = offsetY(newWidth, newHeight);
		float loff = offsetX(newWidth, newHeight) + (side * .125f);

		// Six vertices trace the page with a rectangular notch cut out of the top-right corner, a
		// quarter of `side` deep.
		parts[5] = new FloatPolygon(
				new float[] {loff, loff, loff + back,
					loff + back, loff + .667f * back,
					loff + .667f * back},
				new float[] {toff, toff + side, toff + side,
					toff + .25f * side, toff + .25f * side,
					toff}, 6);
		// This triangle fills the notch diagonally, from the notch's top-left, down to its
		// bottom-left, then across to the page's right edge.
		parts[6] = new FloatPolygon(new float[] {loff + .667f * back,
					loff + .667f * back, loff + back},
				new float[] {toff, toff + .25f * side,
					toff + .25f * side}, 3);
	} // end onBoundsChanged
	
    @Override
    public final Object pickItem(int i, Color default_, FillPaint part) {
		Object result = null;
		switch(i) {
			case 6:
				// Part 5 falls to `super.pickItem` through the default branch. If that returns
				// anything other than a `Color`, the fold's result stays null.
				Object darkerPart = pickItem(5, default_, part);
				if (darkerPart instanceof Color) {
					result = ((Color)darkerPart).darker();
				}
				break;
			default:
				result = super.pickItem(i, default_, part);
				break;
        } // end switch
        return result;
    } // end pickItem
	
	@Override
	final Iterator indexIterator() {
		// Built on the first call by copying `drawOrder` and appending 5 and 6, then cached in the
		// static field for every later call and instance.
		if (darker == null) {
			darker = new LinkedList(drawOrder);
			darker.add(new Integer(5));
			darker.add(new Integer(6));
			darker = Collections.unmodifiableList(darker);
		}
		return darker.iterator();
	} // end indexIterator
	
} // end class
