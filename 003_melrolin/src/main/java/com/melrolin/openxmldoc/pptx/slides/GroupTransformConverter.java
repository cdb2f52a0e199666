/*
 * Converts a DrawingML group transform into a TimeWindow. It copies the rotation, both flip flags,
 * the extent and the offset, keeping the raw EMU values and adding point-based values, and copies
 * the child extent and child offset unchanged. toGroupTransform returns null when the converter
 * was built with a null transform, so callers must check the result.
 */
package com.melrolin.openxmldoc.pptx.slides;

import org.openxmlformats.schemas.drawingml.x2006.main.CTGroupTransform2D;

/**
 * <b>Class name: GroupTransformConverter</b>
 *
 */
public class GroupTransformConverter {
	
	
	private CTGroupTransform2D chTrans = null;
	
	
	/**
     * Constructs GroupTransformConverter with CTGroupTransform2D chTrans as an Source 
     * @param chTrans given CTGroupTransform2D chTrans as an Source 
     */
	public GroupTransformConverter(CTGroupTransform2D chTrans) {
		this.chTrans = chTrans;
	}


	/**
	 * Converts chTrans to GroupBounds, Poja representation of CTGroupTransform2D 
	 * @return GroupBounds, Poja representation of CTGroupTransform2D transform
	 */
	public final com.melrolin.poja.generalelmts.TimeWindow toGroupTransform() {
		
		com.melrolin.poja.generalelmts.TimeWindow retGTran = null;
		
		if (chTrans != null) {
			retGTran = new com.melrolin.poja.generalelmts.TimeWindow();
			// Rotation is held in 60000ths of a degree, and integer division truncates it to whole
			// degrees: 5400000 becomes 90, while 30000 becomes 0.
			retGTran.setRotation(chTrans.getRot() / 60000);
			retGTran.setSizeFixed(chTrans.getFlipH());
			retGTran.setPositionFixed(chTrans.getFlipV());
			
			if (chTrans.getExt() != null) {
				long cx = chTrans.getExt().getCx();
				retGTran.setScaledWidth(cx);
				long lval = com.melrolin.util.DrawingMlUtils.emuToPoints(cx);
				// A zero result from the point conversion is raised to 1, so a present width is
				// never zero points; the height below follows the same rule.
				if (lval == 0)
					retGTran.setWidthPoints(1L);
				else
					retGTran.setWidthPoints( lval);	

				long cy = chTrans.getExt().getCy();
				retGTran.setScaledHeight(cy);
				lval = com.melrolin.util.DrawingMlUtils.emuToPoints(cy);
				if (lval == 0)
					retGTran.setHeightPoints(1L);
				else
					retGTran.setHeightPoints(lval);	
			}
			if (chTrans.getOff() != null) {
				long offset = chTrans.getOff().getX();
				retGTran.setLeft(offset);
				long coordA = com.melrolin.util.DrawingMlUtils.emuToPoints(offset);
				// The point value is multiplied by 8 to give eighths, so an offset of 10 points is
				// stored as 80; any fraction below one point is already gone after emuToPoints.
				retGTran.setXEighths( coordA * 8);

				long offsetY = chTrans.getOff().getY();
				retGTran.setTop( offsetY);
				long coordB = com.melrolin.util.DrawingMlUtils.emuToPoints(offsetY);
				retGTran.setYEighths( coordB * 8);

			}
			
			// Child extent and child offset are copied without any unit conversion.
			if (chTrans.getChExt() != null) {
				retGTran.setFirstTick(chTrans.getChExt().getCx());
				retGTran.setLastTick(chTrans.getChExt().getCy());
			}
			if (chTrans.getChOff() != null) {
				retGTran.setOffset(chTrans.getChOff().getX());
				retGTran.setDuration(chTrans.getChOff().getY());
			}
		}
		return retGTran;
	}
}
