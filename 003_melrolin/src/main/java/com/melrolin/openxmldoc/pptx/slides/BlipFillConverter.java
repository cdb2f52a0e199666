package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.poja.generalelmts.PictureRef;
import com.melrolin.poja.generalelmts.Renderable;

import org.openxmlformats.schemas.drawingml.x2006.main.CTBlipFillProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTRelativeRect;
import org.openxmlformats.schemas.drawingml.x2006.main.CTStretchInfoProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTileInfoProperties;

/**
 * <b>Class name: BlipFillConverter</b> 
 *
 */
public class BlipFillConverter implements com.melrolin.openxmldoc.ContentSource {

	private CTBlipFillProperties blipFill;

	/**
     * Constructs BlipFillConverter with CTBlipFillProperties as an Source 
     * @param blip given CTBlipFillProperties blip as an Source 
     */
	public BlipFillConverter(CTBlipFillProperties blip) {
		blipFill = blip;
	}

	/**
	 * Converts blipFill to Renderable Node Implementation in Poja Engine of CTBlipFillProperties 
	 * as an ElementData Object
	 * @return correspondent Renderable Node Implementation in Poja of CTBlipFillProperties 
	 */
	@Override
	public final Renderable getContent() {

		
		com.melrolin.poja.generalelmts.ElementData retElm = new com.melrolin.poja.generalelmts.ElementData();
		
		// Get reference.
		PictureRef picRef = (PictureRef) new BlipConverter(blipFill.getBlip()).getContent();
		retElm.setPicture(picRef);
		picRef.setParent(retElm);		

		// Get some element data options
		CTRelativeRect relRect = blipFill.getSrcRect();

		if ( relRect != null )  {
			// The initial 1 is always overwritten and never reaches a setter.
			int coordStub = 1;

			// srcRect edges are copied without scaling; in DrawingML they are thousandths of a
			// percent, so 25000 means 25%.
			coordStub = relRect.getB();
			retElm.setHeight(coordStub);

			coordStub = relRect.getR();
			retElm.setWidth(coordStub);

			coordStub = relRect.getT();
			retElm.setTop(coordStub);

			coordStub = relRect.getL();
			retElm.setLeft(coordStub);
		}

		CTStretchInfoProperties cSTF = blipFill.getStretch();

		if ( cSTF != null ) {

			int coordStub = 1;
			relRect = cSTF.getFillRect();
			if ( relRect != null )
			{
				coordStub = relRect.getB();
				retElm.setZOrder3(coordStub);

				coordStub = relRect.getR();
				retElm.setRotation(coordStub);

				coordStub = relRect.getT();
				retElm.setOffsetY(coordStub);

				coordStub = relRect.getL();
				retElm.setOffsetX(coordStub);
			}
		}
		CTTileInfoProperties cTIF = blipFill.getTile();
		
		// Tile alignment is read only when set, flip is dereferenced without a null check, and dpi
		// and rotWithShape are copied to the element only when a tile is present.
		if ( cTIF != null ) {
		
		    if ( cTIF.getAlgn() != null )
		        retElm.setName( cTIF.getAlgn().toString());
			retElm.setDescription( cTIF.getFlip().toString());
			retElm.setScaleX(cTIF.getSx());
			retElm.setScaleY(cTIF.getSy());
			retElm.setCreatedTime(cTIF.getTx());
			retElm.setModifiedTime(cTIF.getTy());
			retElm.setLastModified(blipFill.getDpi());
			retElm.setHidden(blipFill.getRotWithShape());
		}

		// The picture gets rotateWithShape whether or not a tile is present.
		if ( blipFill.getRotWithShape() )
			picRef.setRotateWithShape(true);

		return retElm;
	}

}
