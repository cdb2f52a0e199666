/*
 * Slide whose text is the run text of its shapes described as "body", in any letter case,
 * concatenated on the first getText call and cached.
 */
package com.melrolin.poja.generalelmts;

import java.util.ArrayList;
import java.util.Iterator;

public class BodyTextSlide extends Slide {
    private String text = null;
    private int level;

    public final String getText() {
        // The cached text is never rebuilt, so later changes to the shape tree are not reflected.
        if (text == null) {
            text = "";
            Iterator it = getShapeTree().iterator();
            while (it.hasNext()) {
                PresentationElement o = (PresentationElement) it.next();
                if (o instanceof SlideShape) {
                    ShapeProperties properties = ((SlideShape) o).getProperties();
                    if (properties.getDescription() != null) {
                        if (properties.getDescription().toLowerCase().equals("body")) {
                            TextBody body = ((SlideShape) o).getTextBody();
                            if (body != null) {
                                for (ElementGroup paragraph : (ArrayList<ElementGroup>) body.getParagraphs()) {
                                    Iterator iter2 = paragraph.getRuns().iterator();
                                    while (iter2.hasNext()) {
                                        TextRun run = (TextRun) iter2.next();
                                        text += run.getText();
                                    }
                                    // A '\r' follows a paragraph only once text is non-empty, so
                                    // leading empty paragraphs vanish. Paragraphs "", "A", "", "B"
                                    // give "A\r\rB\r".
                                    if (!text.equals(""))
                                        text += '\r';
                                }
                            }
                        }
                    }
                }
            }
        }
        return text;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int value) {
        level = value;
    }

    /**
     * Reports no content, and writeTo below renders nothing.
     */
    @Override
    public final boolean hasContent() {
        return false;
    }

    @Override
    public final void writeTo(PresentationView wi) {
    }

    @Override
    public final PresentationElement resolveParent(PresentationElement altParent) {
        return null;
    }
}
