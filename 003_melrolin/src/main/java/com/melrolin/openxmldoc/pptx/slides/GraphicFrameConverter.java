/*
 * Builds a DelegatingElement from a PresentationML graphic frame. The frame's non-visual drawing
 * properties become the element's hyperlink binding, and its graphic data goes through
 * ElementFactory to a handler whose content becomes the parent. The 2D transform becomes the fill.
 * A null frame yields an empty element.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.openxmldoc.ElementFactory;
import com.melrolin.poja.generalelmts.DelegatingElement;
import com.melrolin.poja.generalelmts.HyperlinkContainer;
import com.melrolin.poja.generalelmts.Renderable;

import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGraphicalObject;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGraphicalObjectData;
import org.openxmlformats.schemas.drawingml.x2006.main.CTNonVisualDrawingProps;
import org.openxmlformats.schemas.drawingml.x2006.main.CTNonVisualGraphicFrameProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTransform2D;
import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTGraphicalObjectDataImpl;
import org.openxmlformats.schemas.presentationml.x2006.main.CTGraphicalObjectFrame;

/**
 * Converts a graphic frame into a delegating element.
 * 
 */
public class GraphicFrameConverter implements ContentSource {
	private CTGraphicalObjectFrame frame;

	public GraphicFrameConverter(CTGraphicalObjectFrame frame){
		this.frame=frame;
	}

	@Override
	public final Renderable getContent(){
		DelegatingElement dele=new DelegatingElement();
		NonVisualDrawingPropsConverter nvdpc=null;
		Transform2DConverter t2dc;
		ContentSource cs=null;
		
		if(frame!=null){
			if(frame.getNvGraphicFramePr().getNvPr()!=null)
				{
				}
			
			CTNonVisualDrawingProps cnvdp;
			cnvdp=frame.getNvGraphicFramePr().getCNvPr();
			if(cnvdp!=null){
				nvdpc=new NonVisualDrawingPropsConverter(cnvdp);
				// The cast requires the non-visual properties converter to produce a
				// HyperlinkContainer.
				dele.setBinding((HyperlinkContainer)nvdpc.getContent());
			}
			
			CTNonVisualGraphicFrameProperties nvfp=frame.getNvGraphicFramePr().getCNvGraphicFramePr();
			if(nvfp!=null){
			}
			
			CTTransform2D t2d=frame.getXfrm();
			CTGraphicalObject cgo=frame.getGraphic();
			CTGraphicalObjectData cgod;
			
			XmlObject xData;
			if(cgo!=null){
				cgod=cgo.getGraphicData();
				
				String uri=cgod.getUri();
				ElementFactory el;
				// The factory is built from the graphic data's schema type and then asked for the
				// typed payload matching the data URI. createHandler may return any object, and
				// only a ContentSource result contributes a parent.
				el=new ElementFactory(cgod.schemaType());
				xData=el.getGraphicData((CTGraphicalObjectDataImpl)cgod,uri);
				Object obj=el.createHandler(xData);
				if(obj instanceof ContentSource){
					cs=(ContentSource)obj;
					dele.setParent(cs.getContent());
				}
			}

			// This runs even when the frame has no graphic, so the transform converter receives
			// whatever getXfrm returned.
			t2dc=new Transform2DConverter(t2d);
			dele.setFill(t2dc.toTransform());
		}
		
		return dele;
	}
}
