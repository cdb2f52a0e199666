package com.melrolin.poja.generalelmts;

import java.awt.Color;

/**
 * What the 4.0 .pptx model renders into (its elements' process(SlideBuilder)); implemented by
 * com.melrolin.poja.PptFileContainer2. Only the members the model calls, in the implementer's form.
 */
public interface SlideBuilder {
    void addFilledShape(long requestId, long px, long py,
                        com.melrolin.slides.SlideElement3 PresentationElement,
                        boolean animating, int animVersion, float[] animMatrix, int animType,
                        Color animLevel, float animTypeSet, boolean shapeSet, Color gradient,
                        com.melrolin.slides.FillPaintElement track, float fillDirection,
                        com.melrolin.slides.PositionSet fillStartPositions,
                        com.melrolin.slides.PositionSet fillEndPositions);

    void addGraphic(long sheetId, com.melrolin.poja.RichTextLayout presentation, int start, int end,
                    com.melrolin.slides.PositionSet fillAndLineStartPositions,
                    com.melrolin.slides.PositionSet fillEndPositions);

    void addAnimation(com.melrolin.slides.Animatable animation);

    com.melrolin.ui.ErrorListener getPanel();
}
