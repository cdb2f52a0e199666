package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ElementBuilder;
import com.melrolin.poja.generalelmts.ElementProcessor;
import com.melrolin.poja.generalelmts.PictureElement;
import com.melrolin.poja.generalelmts.SlideElement;

import org.openxmlformats.schemas.drawingml.x2006.main.CTBlipFillProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTRelativeRect;
import org.openxmlformats.schemas.drawingml.x2006.main.CTStretchInfoProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTileInfoProperties;

/**
 * Builds a SlideElement that holds the picture from a blipFill, with the rectangle and tile values
 * copied into general-purpose fields.
 */
public class BlipFillConverter implements ElementBuilder
{
	private CTBlipFillProperties blipFill;

	public BlipFillConverter(CTBlipFillProperties blipFill)
	{
		this.blipFill = blipFill;
	}

	@Override
	public final ElementProcessor build()
	{
		SlideElement img = new SlideElement();
		// blipFill and its blip must not be null. The picture is set on img and gets img as its
		// parent, which links them both ways.
		BlipBuilder blipBuilder = new BlipBuilder(blipFill.getBlip());
		PictureElement picture = (PictureElement)blipBuilder.build();
		img.setGeometry(picture);
		picture.setParent(img);
		CTRelativeRect rel = blipFill.getSrcRect();
		if(rel != null){
			// The srcRect edges are stored in the rotation, z-order, flags and opacity fields, in
			// the order b, r, t, l.
			img.setRotation(rel.getB());
			img.setZOrder(rel.getR());
			img.setFlags(rel.getT());
			img.setOpacity(rel.getL());
		}
		CTStretchInfoProperties infoProperties = blipFill.getStretch();
		if(infoProperties != null) {
			CTRelativeRect rect =infoProperties.getFillRect();
			if(rect != null) {
				int bottom = rect.getB(); // 4% is represented by 4000
				int right = rect.getR();// 4% is represented by 4000
				int top = rect.getT();// 4% is represented by 4000
				int left = rect.getL();// 4% is represented by 4000
				// The edges are assigned crosswise: r goes to left, l to top, t to width and b to
				// height. Readers of img must use the same mapping.
				img.setLeft(right);
				img.setTop(left);
				img.setWidth(top);
				img.setHeight(bottom);
			}
		}
		CTTileInfoProperties tile = blipFill.getTile();
		if(tile != null) {
			// getAlgn() is read only when set; getFlip() is dereferenced directly, so it must be
			// non-null whenever a tile is present. The dpi and rotWithShape values are copied only
			// when there is a tile.
			if(tile.getAlgn() != null)
				img.setName(tile.getAlgn().toString());
			img.setDescription(tile.getFlip().toString());
			img.setTimestamp(blipFill.getDpi());
			img.setHidden(blipFill.getRotWithShape());
		}
		return img;
	}
}
