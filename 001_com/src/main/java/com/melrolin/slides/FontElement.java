/*
 * Builds a text glyph track. The constructor resolves a fallback font for the family, style and
 * size. refresh asks the writer to encode the text with that font and stores the returned index,
 * and applyItem writes a scale on the item track after running the inherited applyItem. getOrigin
 * lifts the origin by the baseline offset instead of using TrackBase's (0,0).
 */
package com.melrolin.slides;

import java.awt.Font;
import java.awt.geom.Point2D;

import com.melrolin.animation.FrameState;
import com.melrolin.text.FallbackFont;

public class FontElement
extends AbstractShapeElement
{

	private java.awt.Font font = null;
	private String fontFamily = null;
	private int size = 0;
	private int style = 0;
	private String text = null;
	private float baselineOffset = 0f;

	public FontElement(String fontFamily, int fontStyle, int fontSize, String text, float baselineOffset) {
		this.size = fontSize;
		this.font = FallbackFont.resolve(fontFamily, fontStyle, fontSize);
		this.fontFamily = fontFamily;
		this.style = fontStyle;
		this.text = text;
		this.baselineOffset = baselineOffset;
	}

	/**
	 * Size and style count only through equality of the resolved fonts, and hashCode leaves size
	 * out.
	 */
	public final boolean sameAs(TrackBase obj) {

		return (
			// check for equality of all relevant data members in arg
			this.getClass().equals(obj.getClass()) &&
			this.fontFamily.equals(((FontElement)obj).fontFamily) &&
			this.text != null && this.text.equals(((FontElement)obj).text) &&
			this.font != null && this.font.equals(((FontElement)obj).font) &&
			this.baselineOffset == ((FontElement)obj).baselineOffset
		);
	}


	/**
	 * Returns a hashcode value for this object.
	 *
	 * @return a hashcode value for this object.
	 */
	public final int hashCode() {
		return  text.hashCode() ^ new Integer(style).hashCode() ^ fontFamily.hashCode()
			^ (new Float(baselineOffset)).hashCode();
	}



	public final void refresh() {
		// Passes the resolved font's name and style but the requested size.
		setIndex(getContext().encodeText(font.getName(), font.getStyle(),
				size, text, baselineOffset));
	}

	public final void applyItem(Track zz, FrameState f) {
		super.applyItem(zz, f);
		// Both scale factors start from the frame's opacity value when it is present, and from 1
		// otherwise.
		Double o = f.getOpacity();
		double px = 1.0f;
		double py = 1.0f;

		if (o != null) {
			px = o.doubleValue();
			py = o.doubleValue();
		}

		if (getContext().isScaled()) {
			// correct for the rounding of the scaled size in each direction
			double realW = getContext().scaleXDouble(f.getSize().getWidth());
			double realH = getContext().scaleYDouble(f.getSize().getHeight());
			double alleW = getContext().scaleXInt((int)(Math.round(f.getSize().getWidth())));
			double alleH = getContext().scaleYInt((int)(Math.round(f.getSize().getHeight())));
			// The factor reduces to realW / alleW: if the scaled width is 20.8 and the scaled
			// rounded width is 20, px is multiplied by 1.04.
			px *= (1.0 - ((alleW - realW) / alleW)); // width
			py *= (1.0 - ((alleH - realH) / alleH));	// height
		}

		// No scale is written when both factors stay exactly 1.
		if ((px != 1) || (py != 1)) {
			getContext().writeScale(zz.getIndex(), px, py);
		}

	}

	final Point2D getOrigin() {
		return new Point2D.Float(0,-baselineOffset);
	}

}
