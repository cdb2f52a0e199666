/*
 * Converts a PresentationML shape into a SlideShape. getContent marks the shape and fills its
 * properties through ShapePropertiesBuilder. applyNonVisualProps and applyStyle then add media,
 * hyperlink and style data, and a text body is attached last. Both helpers read the shape field,
 * so they depend on a shape having been given to the constructor. The no-argument constructor
 * yields an empty SlideShape.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ShapeProperties;
import com.melrolin.poja.generalelmts.HyperlinkContainer;
import com.melrolin.poja.generalelmts.SlideShape;
import com.melrolin.poja.generalelmts.ShapeProperties2;
import com.melrolin.poja.generalelmts.TextBody;
import com.melrolin.poja.generalelmts.ShapeStyle;
import com.melrolin.poja.generalelmts.Renderable;

import java.util.ArrayList;

import org.openxmlformats.schemas.drawingml.x2006.main.CTNonVisualDrawingProps;
import org.openxmlformats.schemas.drawingml.x2006.main.CTNonVisualDrawingShapeProps;
import org.openxmlformats.schemas.drawingml.x2006.main.CTShapeStyle;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextBody;
import org.openxmlformats.schemas.presentationml.x2006.main.CTApplicationNonVisualDrawingProps;
import org.openxmlformats.schemas.presentationml.x2006.main.CTShape;

public class ShapeBuilder implements ContentSource {

    private CTShape shape = null;

    public ShapeBuilder(CTShape shape) {
        this.shape = shape;
    }

    /**
     * Leaves shape null, so getContent skips every step and returns a bare SlideShape.
     */
    public ShapeBuilder() {
    }

    @Override
    public Renderable getContent() {
        SlideShape slideShape = new SlideShape();
        if (shape != null) {

            // Set before applyNonVisualProps runs, so on this path that method always takes its
            // first branch and sets the alternate flag to true.
            slideShape.setPlaceholder2(true);

            // ShapePropertiesBuilder.getContent always returns a ShapeProperties2, so this cast
            // holds even when spPr is absent and the builder hands back an empty one.
            ShapeProperties2 shapeProperties = (ShapeProperties2) new ShapePropertiesBuilder(shape.getSpPr()).getContent();
            slideShape.setShapeProperties(shapeProperties);
            CTApplicationNonVisualDrawingProps drawingProperties = shape.getNvSpPr().getNvPr();
            applyNonVisualProps(drawingProperties, slideShape);

            // Runs after applyNonVisualProps; both pass their result to setProperties on the same
            // SlideShape, with the style passed second.
            applyStyle(shape.getStyle(), slideShape);
            if (shape.getUseBgFill()) {
                slideShape.setDebugMode(true);
            }

            if (shape.getTxBody() != null) {
                CTTextBody txBody = shape.getTxBody();
                TextBodyBuilder textBodyBuilder = new TextBodyBuilder(txBody);
                Renderable body = (Renderable) textBodyBuilder.getContent();
                // The instanceof test also rejects a null body, so only a TextBody gets its
                // paragraph list checked.
                if ((body != null) && (body instanceof TextBody)) {
                    TextBody textBody = (TextBody) body;
                    ArrayList paraList = textBody.getParagraphs();
                    // Only text bodies with paragraphs are kept:
                    if ((paraList != null) && (paraList.size() > 0)) {
                        slideShape.setTextBody(textBody);
                    }
                }
            }
        }

        return slideShape;
    }

    protected void applyNonVisualProps(CTApplicationNonVisualDrawingProps drawingProps, SlideShape slideShape) {
        MediaShapeBuilder mediaBuilder = new MediaShapeBuilder(drawingProps);
        ShapeProperties properties = (ShapeProperties) mediaBuilder.getContent();
        slideShape.setProperties(properties);

        CTNonVisualDrawingProps cNvDrawingProperties = shape.getNvSpPr().getCNvPr();
        NonVisualDrawingPropsConverter nameDrawingPropsConverter = new NonVisualDrawingPropsConverter(cNvDrawingProperties);
        HyperlinkContainer hyperlinkContainer = (HyperlinkContainer) nameDrawingPropsConverter.getContent();
        slideShape.setBinding(hyperlinkContainer);

        // The txBox flag is only consulted when the shape has not already been marked with
        // setPlaceholder2(true).
        CTNonVisualDrawingShapeProps mCNonVisualDrawingShapeProperties = shape.getNvSpPr().getCNvSpPr();
        if (slideShape.isPlaceholder2()) {
            slideShape.setAlternate(true);
        } else {
            slideShape.setAlternate(mCNonVisualDrawingShapeProperties.getTxBox());
        }
    }

    protected final void applyStyle(CTShapeStyle style, SlideShape slideShape) {
        ShapeStyleConverter converter = new ShapeStyleConverter(style);
        ShapeStyle shapeStyle = (ShapeStyle) converter.getContent();
        slideShape.setProperties(shapeStyle);
    }
}
