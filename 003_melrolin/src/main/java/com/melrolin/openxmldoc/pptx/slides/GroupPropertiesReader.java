/*
 * Converts a DrawingML group-shape properties element into an ElementCursor, using converters
 * inherited from PropertyConverter. Each property that is present is converted and copied onto a
 * cursor created fresh on every getContent call. A converter that returns null leaves that cursor
 * field unset, and a null properties element yields an empty cursor.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ContentHolder;
import com.melrolin.poja.generalelmts.ElementCursor;
import com.melrolin.poja.generalelmts.ElementData;
import com.melrolin.poja.generalelmts.GradientFill;
import com.melrolin.poja.generalelmts.ImageElement;
import com.melrolin.poja.generalelmts.TimeWindow;
import com.melrolin.poja.generalelmts.TreeNode;

import org.openxmlformats.schemas.drawingml.x2006.main.CTGroupShapeProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGroupTransform2D;

public class GroupPropertiesReader extends PropertyConverter implements ContentSource {
	/**
	 * May be null, in which case getContent skips every conversion and returns a bare cursor.
	 */
	private CTGroupShapeProperties groupShapeProperties = null;
	/**
	 * Replaced on each getContent call, so a cursor returned earlier is not touched by later
	 * calls.
	 */
	private ElementCursor cursor = null;

	public GroupPropertiesReader(CTGroupShapeProperties props) {
		this.groupShapeProperties = props;
	}

	@Override
	public final TreeNode getContent() {
		this.cursor = new ElementCursor();
		if (groupShapeProperties != null) {
			// localize transform
			TimeWindow tw = buildTransform();
			if (tw != null) {
				cursor.setWindow(tw);
			}
			ElementData imData = convertBlipFill(groupShapeProperties.getBlipFill());
			if (imData != null) {
				cursor.setElementData(imData);
			}
			ImageElement di = convertEffectList(groupShapeProperties.getEffectLst());
			if (di != null) {
				cursor.setBodyProps(di);
			}
			if (groupShapeProperties.getEffectDag() != null) {

			}
			if (groupShapeProperties.getExtLst() != null) {

			}
			GradientFill prop = convertGradientFill(groupShapeProperties.getGradFill());
			if (prop!=null){
			cursor.setTextProps(prop);
			// The one gradient result feeds two fields: it becomes the text properties, and its
			// tint becomes the shape code.
			cursor.setShapeCode(prop.getTint());
			} 
			// Only the presence of grpFill is checked, and it sets hidden. Likewise only the
			// presence of noFill is checked below, and it sets locked. The content of neither
			// element is read.
			if (groupShapeProperties.getGrpFill() != null) {
				cursor.setHidden(true);
			}
			if (groupShapeProperties.getNoFill() != null){
				cursor.setLocked(true);
			}
			if (groupShapeProperties.getPattFill() != null) {

			}
			if (groupShapeProperties.getScene3D() != null) {

			}
			ContentHolder sf = convertSolidFill(groupShapeProperties.getSolidFill());
			if (sf != null) {
				cursor.setContentHolder(sf);
			}
		}
		return  cursor;
	}
	
	/**
	 * Returns null when xfrm is unset, and getContent treats that as no window to set.
	 */
	private TimeWindow buildTransform() {
	       CTGroupTransform2D gt = null;
	       TimeWindow tw = null;
	       if (groupShapeProperties.isSetXfrm()) {
	           gt = groupShapeProperties.getXfrm();
	           tw = new GroupTransformConverter(gt).toGroupTransform();
	       }
	 
	       return tw;
	    }
}
