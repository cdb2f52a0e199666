/*
 * Builds a slide element from a presentation picture by first checking its outline, preset
 * geometry and outer shadow. An unstroked rectangle with no shadow becomes a Picture wrapping the
 * converted blip fill. It also gets an aspect lock, a trigger and id, non-visual character
 * formatting and shape properties. Anything else becomes an absolutely positioned PresetShape
 * whose body is filled with the blip fill. Helper converters each handle one sub-element:
 * BlipFillConverter, CNvPropsReader, NonVisualPropsReader and ShapePropertiesConverter.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ElementBuilder;
import com.melrolin.poja.generalelmts.CharFormat;
import com.melrolin.poja.generalelmts.ElementProcessor;
import com.melrolin.poja.generalelmts.ElementTrigger;
import com.melrolin.poja.generalelmts.Picture;
import com.melrolin.poja.generalelmts.PresetShape;
import com.melrolin.poja.generalelmts.ShapeProperties;
import com.melrolin.poja.generalelmts.SlideElement;

import org.openxmlformats.schemas.drawingml.x2006.main.CTLineProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTNonVisualDrawingProps;
import org.openxmlformats.schemas.drawingml.x2006.main.CTNonVisualPictureProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTOuterShadowEffect;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPictureLocking;
import org.openxmlformats.schemas.drawingml.x2006.main.CTShapeProperties;
import org.openxmlformats.schemas.presentationml.x2006.main.CTApplicationNonVisualDrawingProps;
import org.openxmlformats.schemas.presentationml.x2006.main.CTPicture;
import org.openxmlformats.schemas.presentationml.x2006.main.CTPictureNonVisual;

public class PictureConverter implements ElementBuilder {

	private CTPicture m_pic=null;
	public PictureConverter(CTPicture pic)
	{
		m_pic=pic;
	}

	@Override
	public final ElementProcessor build()
	{
		ElementProcessor ret=null;
		Picture picShape=null; PresetShape shapeTemp=null;
		ElementTrigger trigger=null;
		SlideElement element=null;
		CharFormat charFormat=null;

		CTShapeProperties sp=null;
		CTLineProperties outline=null;
		ShapeProperties shapePr=null;
		CTOuterShadowEffect shadow=null;
		CTApplicationNonVisualDrawingProps nvPr=null;
		CTNonVisualDrawingProps cNvPr=null;
		CTNonVisualPictureProperties cNvPicPr;
		CTPictureNonVisual nvPicPr=null;

		String shapeTypeStr="rect";

		// An outline that has a noFill child is treated as no outline at all.
		if(m_pic.getSpPr().getLn()!=null && m_pic.getSpPr().getLn().getNoFill()==null)
			outline=m_pic.getSpPr().getLn();
		// A missing preset geometry or preset value keeps "rect", so such pictures still take the
		// simple-picture path unless an outline or shadow is present.
		if(m_pic.getSpPr().getPrstGeom()!=null && m_pic.getSpPr().getPrstGeom().getPrst()!=null)
			shapeTypeStr=m_pic.getSpPr().getPrstGeom().getPrst().toString();
		if(m_pic.getSpPr().getEffectLst()!=null && m_pic.getSpPr().getEffectLst().getOuterShdw()!=null)
			shadow=m_pic.getSpPr().getEffectLst().getOuterShdw();

		// A plain rectangle without outline or shadow becomes a simple picture; anything else a shape filled with the image
		if((outline==null || outline.getW()<=0) && shapeTypeStr.equalsIgnoreCase("rect") && shadow==null)
		{
			picShape=new Picture();
			element=(SlideElement)new BlipFillConverter(m_pic.getBlipFill()).build();
			picShape.setImage(element);
			// The image and its Picture reference each other, since the image's owner is set to
			// the new Picture.
			element.setOwner(picShape);
			nvPr=m_pic.getNvPicPr().getNvPr();
			if(m_pic.getNvPicPr() != null)
			{
				nvPicPr=m_pic.getNvPicPr();
				cNvPicPr=nvPicPr.getCNvPicPr();
				if(cNvPicPr!=null)
				{
					CTPictureLocking locks=cNvPicPr.getPicLocks();
					if(locks!=null)
						picShape.setNoChangeAspect(locks.getNoChangeAspect());
				}
				cNvPr=nvPicPr.getCNvPr();
				if(cNvPr!=null)
				{
					trigger=(ElementTrigger)new CNvPropsReader(cNvPr).build();
					picShape.setTrigger(trigger);
					// The trigger's id becomes the element id, narrowed to int.
					picShape.setId((int)trigger.getId());
				}
				nvPr=m_pic.getNvPicPr().getNvPr();
				if(nvPr!=null)
				{
					charFormat=(CharFormat)new NonVisualPropsReader(nvPr).build();
					if(charFormat!=null)
					{
						// Formatting is stored first, then the trigger's two children are
						// attached, and only then is the formatting applied.
						picShape.setProperties(charFormat);
						picShape.setChildren(trigger.getFirstChild(), trigger.getSecondChild());
						picShape.applyProperties(charFormat);
					}
				}
				// On this path the shape properties are read only when the non-visual picture
				// properties exist.
				sp=m_pic.getSpPr();
				if(sp != null)
				{
					shapePr=(ShapeProperties)new ShapePropertiesConverter(sp).build();
					picShape.setShapeProperties(shapePr);
				}
			}
			ret=picShape;
		}
		else
		{
			shapeTemp=new PresetShape();
			shapeTemp.setAbsolute(true);
			sp=m_pic.getSpPr();
			shapePr=(ShapeProperties)new ShapePropertiesConverter(sp).build();
			// The shape properties are always converted here and marked unlocked before being
			// attached to the preset shape.
			shapePr.setLocked(false);
			shapeTemp.setShapeProperties(shapePr);
			BlipFillConverter bfConverter=new BlipFillConverter(m_pic.getBlipFill());
			SlideElement sourceFill=(SlideElement)bfConverter.build();
			// The image becomes the fill of the shape body instead of a separate image element.
			shapeTemp.getBody().setFill(sourceFill);
			nvPicPr=m_pic.getNvPicPr();
			nvPr=nvPicPr.getNvPr();
			if(nvPicPr != null)
			{
				cNvPr=nvPicPr.getCNvPr();
				if(cNvPr!=null)
				{
					trigger=(ElementTrigger)new CNvPropsReader(cNvPr).build();
					shapeTemp.setTrigger(trigger);
					shapeTemp.setId((int)trigger.getId());
				}
				nvPr=m_pic.getNvPicPr().getNvPr();
				if(nvPr!=null)
				{
					charFormat=(CharFormat)new NonVisualPropsReader(nvPr).build();
					// On the shape path the CharFormat is only stored; unlike the picture path, no
					// children are attached and applyProperties is not called.
					if(charFormat!=null)
						shapeTemp.setProperties(charFormat);
				}
			}
			ret=shapeTemp;
		}

		return ret;
	}

}
