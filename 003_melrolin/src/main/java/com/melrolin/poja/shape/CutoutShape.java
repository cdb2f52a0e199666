package com.melrolin.poja.shape;

import com.melrolin.util.geom.ShapeUtils;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The superclass of shapes that can get cutout shapes at their top and bottom,
 * which are cut out of the main part.
 */
public abstract class CutoutShape extends CompositeShape {
	
	/**
	 * Runs prepare() before the enabled check so subclasses can set up state even when no cutouts
	 * apply; when disabled, parts are left as they stand and the main part is not stroked.
	 */
	@Override
	void initShapes() {
		prepare();
		if (!isEnabled()) {
			return;
		}

		// collects the areas to cut out of the main part
		Area cutouts = new Area();
		
		// if top cutout is needed
		if (style.getTopCutoutType() > 0) {
			// A null cutout outline skips the whole top step, so no part is appended and nothing
			// is subtracted even if a cutout area exists.
			Shape s = ShapeData.defaultSource.createShape(style.getTopCutoutType(), style.getTopCutoutWidth(), style.getTopCutoutLength(),
							                    style.getLineWidth());
			if (s != null) {
				double mod = getOffset(false);
				// this is the "cutout area subtracted" version of the shape
				Shape t = ShapeData.defaultSource.createOutline(style.getTopCutoutType(), style.getTopCutoutWidth(), style.getTopCutoutLength(), style.getLineWidth());
				// rotate if necessary
				if (t != null) {
					// Both the area and the outline are rotated about the origin before
					// translation, so getOffset must give the angle in the shape's local frame.
					t = ShapeUtil.rotate(t, mod, 0, 0);
				}
				// rotate the cutout itself
				s = ShapeUtil.rotate(s, mod, 0, 0);
				Point2D p = getOrigin(false);
				AffineTransform af = AffineTransform.getTranslateInstance(p.getX(), p.getY());
				s = af.createTransformedShape(s);
				t = (t == null) ? null : af.createTransformedShape(t);
				// Each cutout outline is appended after the existing parts, so with both cutouts
				// the top one lands one slot before the bottom one, at the end of the array.
				Shape[] newparts = new Shape[parts.length + 1];
				System.arraycopy(parts, 0, newparts, 0, parts.length);
				newparts[newparts.length - 1] = s;
				parts = newparts;
				if (t != null) {
					cutouts.add(new Area(t));
				}
			}
		}
		
		// if bottom cutout is needed
		if (style.getBottomCutoutType() > 0) {
			Shape s = ShapeData.defaultSource.createShape(style.getBottomCutoutType(), style.getBottomCutoutWidth(), style.getBottomCutoutLength(), style
							.getLineWidth());
			if (s != null) {
				// Same steps as the top cutout, but offset and origin are asked for with
				// fromBottom set to true.
				double mod = getOffset(true);
				// this is the "cutout area subtracted" version of the shape
				Shape t = ShapeData.defaultSource.createOutline(style.getBottomCutoutType(), style.getBottomCutoutWidth(), style.getBottomCutoutLength(), style
								.getLineWidth());
				// rotate if necessary
				if (t != null) {
					t = ShapeUtil.rotate(t, mod, 0, 0);
				}
				// rotate the cutout itself
				s = ShapeUtil.rotate(s, mod, 0, 0);
				Point2D p = getOrigin(true);
				AffineTransform af = AffineTransform.getTranslateInstance(p.getX(), p.getY());
				s = af.createTransformedShape(s);
				t = (t == null) ? null : af.createTransformedShape(t);
				Shape[] newparts = new Shape[parts.length + 1];
				System.arraycopy(parts, 0, newparts, 0, parts.length);
				newparts[newparts.length - 1] = s;
				parts = newparts;
				if (t != null) {
					cutouts.add(new Area(t));
				}
			}
		}

		// The main part is stroked and turned into an Area so the cutout areas can be subtracted
		// from it; getMainIndex must point inside the parts that existed before the cutouts were
		// appended.
		parts[getMainIndex()] = new Area(applyStroke(parts[getMainIndex()]));
		((Area) parts[getMainIndex()]).subtract(cutouts);
	}
	
	/**
	 * Subclasses whose main part is not at index 2 must override this, or the wrong part gets
	 * stroked and cut.
	 */
	int getMainIndex() {
		return 2;
	}
	
	void prepare() {
		;
	}
	
	double getOffset(boolean fromBottom) {
		return 0.0;
	}
	
	Point2D getOrigin(boolean fromBottom) {
		return new Point();
	}
	
	final boolean isEnabled() {
		return style.hasCutouts();
	}

	@Override
	public void setRotation(double angle)
	{
		// Rotates about the centre of the width and height, offset by the position of the first
		// part's bounds.
		Rectangle2D r = parts[0].getBounds2D();
		applyRotationAt(angle, (float) (width/2 + r.getX()), (float) (height/2 + r.getY()));
	}
	
	@Override
	protected final Area getArea() {
		return ShapeUtils.toArea(parts[0]);
	}
	
	@Override
	public void setFlips(boolean hflip, boolean vflip) {
		this.parts = flipShapes(this.parts, hflip, vflip);
	}
	
	@Override
	public final void applyFlipAt(boolean hflip, boolean vflip, float cx, float cy) {
		this.parts = flipShapesAbout(this.parts, hflip, vflip, cx, cy);
	}
	
	/**
	 * Both flips together equal a point reflection through the centre; with neither flag set the
	 * same array is returned.
	 */
	public static final Shape[] flipShapes(Shape[] parts, boolean hflip, boolean vflip) {
		if (hflip) {
			if (vflip) {
				return pointReflectShapesAtCenter(parts);
			} else {
				return flipHorizontalCentered(parts);
			}
		} else {
			if (vflip) {
				return flipVerticalCentered(parts);
			}
		}
		return parts;
	}
	
	public static final Shape[] flipShapesAbout(Shape[] parts, boolean hflip, boolean vflip, float cx, float cy) {
		if (hflip) {
			if (vflip) {
				return pointReflectShapesAt(parts, cx, cy);
			} else {
				// flip over y centerline
				return flipHorizontalAt(parts, cx);
			}
		} else {
			if (vflip) {
				// flip over x centerline
				return flipVerticalAt(parts, cy);
			}
		}
		return parts;
	}
	
	/**
	 * Reflects the parts through the center of the bounds of the first part.
	 * @param parts the shapes to reflect
	 * @return a new array of reflected shapes.
	 */
	static final Shape[] pointReflectShapesAtCenter(Shape[] parts) {
		// Uses parts[0] as the reference, so the array must be non-empty.
		Rectangle2D r = parts[0].getBounds2D();
		return pointReflectShapesAt(parts, (float) (r.getX() + r.getWidth()/2.0),
				(float) (r.getY() + r.getHeight()/2.0));		
	}
	
	static final Shape[] flipVerticalCentered(Shape[] parts) {
		Rectangle2D r = parts[0].getBounds2D();
		return flipVerticalAt(parts, (float) (r.getY() + r.getHeight()/2.0));
	}
	
	static final Shape[] flipHorizontalCentered(Shape[] parts) {
		Rectangle2D r = parts[0].getBounds2D();
		return flipHorizontalAt(parts, (float) (r.getX() + r.getWidth()/2.0));
	}

	public final Rectangle2D getBounds2() {
		return new Rectangle2D.Float(x, y, width, height);
	}
}
