/*
 * Converts a presentation picture into a PictureElement by handing each part to its own converter
 * and casting the result to the type it expects. The blip fill becomes the element's data. The
 * non-visual drawing properties supply the binding and element id. The application non-visual
 * properties yield media shape properties. The shape properties are built separately.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ElementData;
import com.melrolin.poja.generalelmts.PictureElement;
import com.melrolin.poja.generalelmts.HyperlinkContainer;
import com.melrolin.poja.generalelmts.Renderable;
import com.melrolin.poja.generalelmts.ShapeProperties;
import com.melrolin.poja.generalelmts.ShapeProperties2;

import org.openxmlformats.schemas.drawingml.x2006.main.CTNonVisualDrawingProps;
import org.openxmlformats.schemas.drawingml.x2006.main.CTNonVisualPictureProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPictureLocking;
import org.openxmlformats.schemas.drawingml.x2006.main.CTShapeProperties;
import org.openxmlformats.schemas.presentationml.x2006.main.CTApplicationNonVisualDrawingProps;
import org.openxmlformats.schemas.presentationml.x2006.main.CTPicture;
import org.openxmlformats.schemas.presentationml.x2006.main.CTPictureNonVisual;

/**
 * Builds an PictureElement from a presentation picture, combining its blip fill, non-visual
 * properties, media settings and shape properties.
 */
public class PictureConverter implements ContentSource
{
	/**
	 * Source picture; getContent reads its shape properties before any null check, so it and its
	 * spPr must be set before conversion.
	 */
	private CTPicture picture = null;
	
	public PictureConverter(CTPicture picture)
	{
		this.picture = picture;
	}
	
	@Override
	public final Renderable getContent()
	{
		String geomType = "rect";
		
		if ((picture.getSpPr().getLn() != null) && (picture.getSpPr().getLn().getNoFill() == null))
		{
			picture.getSpPr().getLn();
		}
		
		if ((picture.getSpPr().getPrstGeom() != null) && (picture.getSpPr().getPrstGeom().getPrst() != null))
		{
			geomType = picture.getSpPr().getPrstGeom().getPrst().toString();
		}
		
		if ((picture.getSpPr().getEffectLst() != null) && (picture.getSpPr().getEffectLst().getOuterShdw() != null))
		{
			picture.getSpPr().getEffectLst().getOuterShdw();
		}
		
		PictureElement element = new PictureElement();
		HyperlinkContainer nonVisual = null;
		ShapeProperties properties = null;
		
		// The blip fill is converted first and cast to ElementData, and the two are linked both
		// ways so the data can reach its owning element.
		ElementData elementData = (ElementData)new BlipFillConverter(picture.getBlipFill()).getContent();
		element.setElementData(elementData);
		elementData.setParent(element);
		
		picture.getNvPicPr().getNvPr();
		
		CTPictureNonVisual nonVisualProp = null;
		// Every step below reads from the non-visual properties, and the shape properties at the
		// end are also applied only inside this block.
		if (picture.getNvPicPr() != null)
		{
			nonVisualProp = picture.getNvPicPr();
			CTNonVisualPictureProperties ctNonVisualPictureProperties = nonVisualProp.getCNvPicPr();
			if (ctNonVisualPictureProperties != null)
			{
				CTPictureLocking ctPictureLocking = ctNonVisualPictureProperties.getPicLocks();
				if (ctPictureLocking != null)
				{
					element.setVisible(ctPictureLocking.getNoChangeAspect());
				}
			}
			
			CTNonVisualDrawingProps ctNonVisualdrawingProps = nonVisualProp.getCNvPr();
			NonVisualDrawingPropsConverter conv = null;
			if (ctNonVisualdrawingProps != null)
			{
				conv = new NonVisualDrawingPropsConverter(ctNonVisualdrawingProps);
				nonVisual = (HyperlinkContainer) conv.getContent();
				element.setBinding(nonVisual);
				// The binding's timestamp becomes the element id through an int cast, so a value
				// outside int range keeps only its low 32 bits.
				element.setElementId((int) nonVisual.getTimestamp());
			}
			
			CTApplicationNonVisualDrawingProps cTApplicationNonVisualDrawingProps = picture.getNvPicPr().getNvPr();
			if (cTApplicationNonVisualDrawingProps != null)
			{
				// The application non-visual properties carry media settings, which
				// MediaShapeBuilder turns into ShapeProperties.
				MediaShapeBuilder mediaShape = new MediaShapeBuilder(cTApplicationNonVisualDrawingProps);
				properties = (ShapeProperties)mediaShape.getContent();
				// Hyperlinks and audio are set only when media properties exist, and the same
				// properties object is passed as both the properties and the audio source.
				if (properties != null)
				{
					element.setProperties(properties);
					element.setHyperlinks(nonVisual.getHoverLink(), nonVisual.getClickLink());
					element.setAudio(properties);
				}
			}
			
			CTShapeProperties spPr = picture.getSpPr();
			// Shape properties are converted last by their own builder and cast to
			// ShapeProperties2.
			if (spPr != null) 
			element.setShapeProperties((ShapeProperties2)new ShapePropertiesBuilder(spPr).getContent());
		
		}
		return element;
	}

}
