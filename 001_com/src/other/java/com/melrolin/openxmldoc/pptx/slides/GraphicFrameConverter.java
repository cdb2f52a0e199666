/*
 * Builds a GraphicFrameHandler for a presentation graphic frame, filling in only its trigger,
 * which comes from the non-visual drawing properties read by CNvPropsReader. A null frame yields
 * an empty handler rather than null, so callers always get an object back.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ElementBuilder;
import com.melrolin.poja.generalelmts.ElementProcessor;
import com.melrolin.poja.generalelmts.ElementTrigger;
import com.melrolin.poja.generalelmts.GraphicFrameHandler;

import org.openxmlformats.schemas.drawingml.x2006.main.CTNonVisualDrawingProps;
import org.openxmlformats.schemas.presentationml.x2006.main.CTGraphicalObjectFrame;

public class GraphicFrameConverter implements ElementBuilder
{
	private CTGraphicalObjectFrame graphicFrame = null;

	public GraphicFrameConverter(CTGraphicalObjectFrame graphicFrame)
	{
		this.graphicFrame = graphicFrame;
	}

	public final ElementProcessor build()
	{
        GraphicFrameHandler elmntProcessor = new GraphicFrameHandler();
        ElementProcessor ep1 = null;
        ElementProcessor ep2 = null;
        if(graphicFrame != null) {
            // Only the non-visual drawing properties are converted; the other parts are checked but not read.
            if(graphicFrame.getNvGraphicFramePr().getNvPr() != null){
            }
            // getNvGraphicFramePr() is dereferenced without a check, so a non-null frame must
            // carry non-visual frame properties.
            CTNonVisualDrawingProps nonVisualDrawingProps = graphicFrame.getNvGraphicFramePr().getCNvPr();
            if(nonVisualDrawingProps != null){
                CNvPropsReader cNvPropsReader = new CNvPropsReader(nonVisualDrawingProps);
                // The reader's result is cast to ElementTrigger, so any other type throws
                // ClassCastException.
                elmntProcessor.setTrigger((ElementTrigger)cNvPropsReader.build());
            }
            if(graphicFrame.getNvGraphicFramePr().getCNvGraphicFramePr() != null){
            }
            if(graphicFrame.getXfrm() != null){
            }
            if(graphicFrame.getGraphic() != null) {
            }
        }
        return elmntProcessor;
    }
}
