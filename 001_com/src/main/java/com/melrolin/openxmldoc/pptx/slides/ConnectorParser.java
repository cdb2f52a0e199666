package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.poja.generalelmts.CharFormat;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.HyperlinkContainer;
import com.melrolin.poja.generalelmts.PresetShape;
import com.melrolin.poja.generalelmts.ShapeProperties;

import org.openxmlformats.schemas.drawingml.x2006.main.CTNonVisualDrawingProps;
import org.openxmlformats.schemas.presentationml.x2006.main.CTApplicationNonVisualDrawingProps;
import org.openxmlformats.schemas.presentationml.x2006.main.CTConnector;

/**
 * Converts a Microsoft connector to a shape model object.
 * 
 *
 */
public class ConnectorParser extends ShapeReader {

	/** 
	 * The connector being parsed.
	 */
	private CTConnector connector;
	
	/**
	 * Constructor
	 * 
	 * @param source The connector being parsed.
	 */
	public ConnectorParser(CTConnector source) {
		connector = source;
	}
	
	/**
	 * Returns a fully populated preset shape.
	 * 
	 * @return The PresetShape being processed.
	 */
	@Override
	public final ParentAware getContent() {
		PresetShape shape = new PresetShape();
		
		if (connector != null) {
			// Connectors are always placed at absolute positions.
			shape.setAbsolute(true);
			
			// The converter returns the ShapeProperties2 of the connector's spPr.
			shape.setBody(new ShapePropertiesConverter(connector.getSpPr()).getContent());
			
			addNonVisualProps(connector.getNvCxnSpPr().getNvPr(), shape);				
			
			addStyle(connector.getStyle(), shape);
		}
		
		return shape;
	}

    /**
     * 
     * @param nvProps The non-visual properties associated with the shape.
     * @param shape The shape to be processed.
     */
    @Override
    protected final void addNonVisualProps(CTApplicationNonVisualDrawingProps nvProps, PresetShape shape) {
        CharFormat converted = (CharFormat) new NonVisualPropsReader(nvProps).getContent();        
        shape.setProperties(converted);
        // Auto-fit mirrors the converted format, which NonVisualPropsReader sets to true only when
        // a placeholder is present.
        shape.setVisible(converted.getAutoFit());
        
        // The trigger is read from the connector field's cNvPr, not from the nvProps argument, so
        // connector must not be null here.
        CTNonVisualDrawingProps cNvProps = connector.getNvCxnSpPr().getCNvPr();
        shape.setBinding((HyperlinkContainer)new NonVisualDrawingPropsConverter(cNvProps).getContent());
    }    
}
