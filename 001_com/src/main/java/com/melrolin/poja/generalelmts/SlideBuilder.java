package com.melrolin.poja.generalelmts;

import java.awt.Color;

/**
 * The 4.0 name of PresentationView (what the read .pptx model renders into), implemented by
 * com.melrolin.poja.PresentationExporterV4. Its own members are PresentationView's under their 4.0 names, with
 * the same parameter types (addFilledShape = addShapeElement, addGraphic = addRichTextElement; the 5.0
 * exporter's addAnimation takes the SlideOptions that Animatable extends).
 */
public interface SlideBuilder extends PresentationView {
    /**
     * Parameter types must match PresentationView.addShapeElement exactly, since this is the same
     * member under its 4.0 name.
     */
    void addFilledShape(long requestId, long px, long py,
                        com.melrolin.slides.SlideGeometry PresentationElement,
                        boolean animating, int animVersion, float[] animMatrix, int animType,
                        Color animLevel, float animTypeSet, boolean shapeSet, Color gradient,
                        com.melrolin.slides.FillPaint track, float fillDirection,
                        com.melrolin.slides.TextStyle fillStartPositions,
                        com.melrolin.slides.TextStyle fillEndPositions);

    void addGraphic(long sheetId, com.melrolin.poja.RichTextSource presentation, int start, int end,
                    com.melrolin.slides.TextStyle fillAndLineStartPositions,
                    com.melrolin.slides.TextStyle fillEndPositions);

    void addAnimation(com.melrolin.slides.Animatable animation);

    com.melrolin.ui.ErrorListener getPanel();
}
