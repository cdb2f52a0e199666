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
	public final com.melrolin.poja.generalelmts.GroupBounds toGroupTransform() {
		
		com.melrolin.poja.generalelmts.GroupBounds retGTran = null;
		
		if (chTrans != null) {
			retGTran = new com.melrolin.poja.generalelmts.GroupBounds();
			// Rotation is in 60000ths of a degree; dividing by 60000 keeps only whole degrees.
			retGTran.setRotation(chTrans.getRot() / 60000);
			retGTran.setFlipH(chTrans.getFlipH());
			retGTran.setFlipV(chTrans.getFlipV());
			
			if (chTrans.getExt() != null) {
				long cx = chTrans.getExt().getCx();
				retGTran.setExtentCx(cx);
				long lval = com.melrolin.util.ConversionUtils.fromEmu(cx);
				// A zero converted extent is raised to 1 so the group never gets zero width or
				// height.
				if (lval == 0)
					retGTran.setWidth(1L);
				else
					retGTran.setWidth( lval);	

				long cy = chTrans.getExt().getCy();
				retGTran.setExtentCy(cy);
				lval = com.melrolin.util.ConversionUtils.fromEmu(cy);
				if (lval == 0)
					retGTran.setHeight(1L);
				else
					retGTran.setHeight(lval);	
			}
			if (chTrans.getOff() != null) {
				long offset = chTrans.getOff().getX();
				retGTran.setOffsetX(offset);
				long coordA = com.melrolin.util.ConversionUtils.fromEmu(offset);
				// As in Transform2DConverter, left and top are scaled by 8 and the extents are
				// not.
				retGTran.setLeft( coordA * 8);

				long offsetY = chTrans.getOff().getY();
				retGTran.setOffsetY( offsetY);
				long coordB = com.melrolin.util.ConversionUtils.fromEmu(offsetY);
				retGTran.setTop( coordB * 8);

			}
			
			if (chTrans.getChExt() != null) {
				// The child extent and offset are copied as raw EMU values, not converted, because
				// they define the child coordinate space that nested shapes are mapped from.
				retGTran.setChildCx(chTrans.getChExt().getCx());
				retGTran.setChildCy(chTrans.getChExt().getCy());
			}
			if (chTrans.getChOff() != null) {
				retGTran.setChildOffsetX(chTrans.getChOff().getX());
				retGTran.setChildOffsetY(chTrans.getChOff().getY());
			}
		}
		return retGTran;
	}
}
