/*
 * Converts a DrawingML shape transform into ElementBounds. It stores rotation in whole degrees,
 * the two flip flags, the extent both in raw EMUs and in points, and the offset both raw and in
 * eighths of a point. Unlike GroupTransformConverter, it reads no child extent or child offset.
 * toTransform returns null when the converter was built with a null transform.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.poja.generalelmts.ElementBounds;

import org.openxmlformats.schemas.drawingml.x2006.main.CTTransform2D;

public class Transform2DConverter {

	private CTTransform2D transform = null;
	
	/**
	 * Constructs Transform2DConverter for the given CTTransform2D transform  
	 * @param tr given CTTransform2D transform for the construction of Transform2DConverter
	 */
	public Transform2DConverter(CTTransform2D tr) {
		transform = tr;
	}
	/**
	 * Converts transform to ElementBounds, Poja Representation of CTTransform2D
	 * @return ElementBounds, Poja representation for the given CTTransform2D transform
	 */
	public final ElementBounds toTransform() {
		
		ElementBounds retTran = null;
		
		if (transform != null) {
			retTran = new ElementBounds();

			// Rotation in 60000ths of a degree is truncated to whole degrees, so 2700000 gives 45.
			retTran.setRotation(transform.getRot() / 60000);
			retTran.setSizeFixed(transform.getFlipH());
			retTran.setPositionFixed(transform.getFlipV());

			if (transform.getExt() != null) {
				long cx = transform.getExt().getCx();
				retTran.setScaledWidth(cx);
				long lval = com.melrolin.util.DrawingMlUtils.emuToPoints(cx);
				// Width and height results of zero points are raised to 1, so a present extent is
				// never zero-sized in points.
				if (lval == 0)
					retTran.setWidthPoints(1L);
				else
					retTran.setWidthPoints( lval);	

				long cy = transform.getExt().getCy();
				retTran.setScaledHeight(cy);
				lval = com.melrolin.util.DrawingMlUtils.emuToPoints(cy);
				if (lval == 0)
					retTran.setHeightPoints(1L);
				else
					retTran.setHeightPoints( lval);	
			}
			if (transform.getOff() != null) {
				long offset = transform.getOff().getX();
				retTran.setLeft( offset);
				long coordA = com.melrolin.util.DrawingMlUtils.emuToPoints(offset);
				// Whole points are multiplied by 8, so an offset of 3 points is stored as 24
				// eighths.
				retTran.setXEighths( coordA * 8);

				long offsetY = transform.getOff().getY();
				retTran.setTop( offsetY);
				long coordB = com.melrolin.util.DrawingMlUtils.emuToPoints(offsetY);
				retTran.setYEighths( coordB * 8);
			}
		}
		return retTran;
	}

}
