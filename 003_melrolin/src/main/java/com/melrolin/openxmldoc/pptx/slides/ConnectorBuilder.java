/*
 * Turns a connector element into a SlideShape. It flags the shape as a placeholder, converts its
 * shape properties through ShapePropertiesBuilder, then applies non-visual properties and the
 * style inherited from ShapeBuilder. The overridden applyNonVisualProps builds media and
 * placeholder data with MediaShapeBuilder and a hyperlink container from the connector's drawing
 * properties.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.HyperlinkContainer;
import com.melrolin.poja.generalelmts.SlideShape;
import com.melrolin.poja.generalelmts.ShapeProperties2;

import org.openxmlformats.schemas.drawingml.x2006.main.CTShapeStyle;
import org.openxmlformats.schemas.presentationml.x2006.main.CTApplicationNonVisualDrawingProps;
import org.openxmlformats.schemas.presentationml.x2006.main.CTConnector;

public class ConnectorBuilder extends ShapeBuilder 
{

	private CTConnector connector = null;

	public ConnectorBuilder(CTConnector connector)
	{
		this.connector = connector;
	}

	@Override
	public final com.melrolin.poja.generalelmts.Renderable getContent() {

		SlideShape slideShape = new SlideShape();

		// A null connector yields an unfilled SlideShape rather than null.
		if(connector != null){

			slideShape.setPlaceholder2(true);

			ShapePropertiesBuilder spPr = new ShapePropertiesBuilder(connector.getSpPr());
			// The cast requires ShapePropertiesBuilder to return a ShapeProperties2; any other
			// node type throws ClassCastException.
			ShapeProperties2 shapProp = (ShapeProperties2) spPr.getContent();
			slideShape.setShapeProperties(shapProp);

			CTApplicationNonVisualDrawingProps nvProps = connector.getNvCxnSpPr().getNvPr();
			applyNonVisualProps(nvProps, slideShape);

			CTShapeStyle style = connector.getStyle();
			applyStyle(style, slideShape);
			
			
		}


		return slideShape;
	}

	@Override
	protected final void applyNonVisualProps(CTApplicationNonVisualDrawingProps nvProps,SlideShape slideShape) 
	{

		MediaShapeBuilder mShapeBuilder = new MediaShapeBuilder(nvProps);

		com.melrolin.poja.generalelmts.ShapeProperties shapProps = (com.melrolin.poja.generalelmts.ShapeProperties) mShapeBuilder.getContent();

		slideShape.setProperties(shapProps);

		// Drawing properties come from the connector field, not from nvProps, so this method
		// depends on the instance's connector being non-null.
		NonVisualDrawingPropsConverter converter = new NonVisualDrawingPropsConverter( 
				connector.getNvCxnSpPr().getCNvPr());
		HyperlinkContainer hyperLink = (HyperlinkContainer) converter.getContent();

		slideShape.setBinding(hyperLink);


	}
}
