/*
 * Converts a PresentationML shape into a PresetShape. It converts the shape properties, the
 * non-visual properties with their hyperlink binding, and the style, and it attaches the text body
 * when that body has paragraphs.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.CharFormat;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.HyperlinkContainer;
import com.melrolin.poja.generalelmts.PresetShape;
import com.melrolin.poja.generalelmts.ShapeProperties;
import com.melrolin.poja.generalelmts.ShapeStyle;
import com.melrolin.poja.generalelmts.TextShape;

import java.util.ArrayList;

import org.openxmlformats.schemas.drawingml.x2006.main.CTNonVisualDrawingProps;
import org.openxmlformats.schemas.drawingml.x2006.main.CTNonVisualDrawingShapeProps;
import org.openxmlformats.schemas.drawingml.x2006.main.CTShapeStyle;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextBody;
import org.openxmlformats.schemas.presentationml.x2006.main.CTApplicationNonVisualDrawingProps;
import org.openxmlformats.schemas.presentationml.x2006.main.CTShape;

public class ShapeReader implements ContentSource {

    /*************************** Instance Variables *********************************************/
    private CTShape shape = null;

    public ShapeReader(CTShape shape) {
        this.shape = shape;
    }

    /**
     * With this constructor the shape field stays null, so getContent returns a bare PresetShape
     * with no properties set.
     */
    public ShapeReader() {
    }

    public ParentAware getContent() {
        PresetShape presetShape = new PresetShape();

        if (this.shape != null) {
            presetShape.setAbsolute(true);

            /***************** Shape Properties ********************************************/
            ShapePropertiesConverter spc =
                    new ShapePropertiesConverter(this.shape.getSpPr());

            presetShape.setBody(spc.getContent());

            /*************** Non Visual Shape Props *****************************************/
            CTApplicationNonVisualDrawingProps nvdp =
                    this.shape.getNvSpPr().getNvPr();
            addNonVisualProps(nvdp, presetShape);

            /**************** Additional Shape Types ******************************************/
            addStyle(this.shape.getStyle(), presetShape);
            // A shape that uses the background fill is marked hidden.
            if(this.shape.getUseBgFill()) {
                presetShape.setHidden(true);
            }
            if(this.shape.getTxBody() != null) {
                CTTextBody txBody = this.shape.getTxBody();

                TextBodyConverter tbc = new TextBodyConverter(txBody);
                ParentAware ep =
                        tbc.getContent();
                if (ep instanceof TextShape) {
                    TextShape textShape = (TextShape) ep;
                    ArrayList paragraphs = textShape.getParagraphs();
                    // The converted text is linked as the shape's parent only when it holds at
                    // least one paragraph; empty text bodies are dropped.
                    if (paragraphs != null && paragraphs.size() > 0){
                        presetShape.setParent(textShape);
                    }
                }
            }
        }
        return (presetShape);
    }

    /**
     * cNvPr and cNvSpPr are read from the shape field, not from the parameter, so this needs a
     * reader built with a CTShape.
     */
    protected void addNonVisualProps(CTApplicationNonVisualDrawingProps nvdp,
                      PresetShape shape) {
        NonVisualPropsReader nvpReader = new NonVisualPropsReader(nvdp);
        CharFormat charFormat = (CharFormat) nvpReader.getContent();
        shape.setProperties(charFormat);
        // Visibility is taken from the autoFit value of the converted non-visual properties.
        shape.setVisible(charFormat.getAutoFit());

        CTNonVisualDrawingProps nonVisProps = this.shape.getNvSpPr().getCNvPr();
        NonVisualDrawingPropsConverter npr = new NonVisualDrawingPropsConverter(nonVisProps);
        HyperlinkContainer trigger = (HyperlinkContainer) npr.getContent();
        shape.setBinding(trigger);

        CTNonVisualDrawingShapeProps sp = this.shape.getNvSpPr().getCNvSpPr();
        // Shapes built by getContent() are always absolute here, so they are always marked placeholder;
        // the text box flag only applies when absolute is false.
        if(shape.isAbsolute()) {
            shape.setPlaceholder(true);
        } else {
            shape.setPlaceholder(sp.getTxBox());
        }
    }

    /**
     * The style is converted and set even when getStyle returns null; whatever ShapeStyleConverter
     * returns for that case is stored.
     */
    protected final void addStyle(CTShapeStyle cshapeStyle, PresetShape shape) {
        ShapeStyleConverter ssc = new ShapeStyleConverter(cshapeStyle);
        ShapeStyle shapeStyle = (ShapeStyle) ssc.getContent();
        shape.setShapeStyle(shapeStyle);
    }
}
