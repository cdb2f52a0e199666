/*
 * Converts a DrawingML fill style list into a FillProperties value by the same steps as the
 * background converter. Child node local names come first, then solid fills through addPath,
 * gradient fills through addText and picture fills through addFill, each kind in its own pass.
 * Unlike that converter, every conversion result is added as returned, with no null filter.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ContentHolder;
import com.melrolin.poja.generalelmts.ElementData;
import com.melrolin.poja.generalelmts.FillProperties;
import com.melrolin.poja.generalelmts.GradientFill;
import com.melrolin.poja.generalelmts.Renderable;

import org.openxmlformats.schemas.drawingml.x2006.main.CTBlipFillProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTFillStyleList;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGradientFillProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSolidColorFillProperties;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * this class converts the different styles of fill.
 */
public class FillStyleListConverter
        extends PropertyConverter
        implements ContentSource {

    /**
     * Set by the constructor; getContent dereferences it, so it must be non-null before that call.
     */
    private CTFillStyleList fillStyleList = null;

    public FillStyleListConverter(CTFillStyleList ls) {
        this.fillStyleList = ls;
    }

    /**
     * this method is to returns the fill style list.
     * @return the fill style in renderable format.
     */
    @Override
    public final Renderable getContent() {
        FillProperties styles = new FillProperties();
        ElementData element = null;
        Object mo = null;
        Object paragraphProps = null;
        Object results = null;

        // Names are recorded for every child node, including non-element nodes, whose local name
        // is null.
        NodeList nodes = fillStyleList.getDomNode().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            String name = node.getLocalName();
            styles.addString(name);
        }

        // The array length is fetched again on each iteration and each element is read with the
        // indexed getter, so an empty list simply skips the loop.
        for (int i = 0; i < fillStyleList.getSolidFillArray().length; i++) {
            CTSolidColorFillProperties fillProperties
                        = fillStyleList.getSolidFillArray(i);
            ContentHolder mov = convertSolidFill(fillProperties);
            styles.addPath(mov);
        }

        for (int i = 0; i < fillStyleList.getGradFillArray().length; i++) {
            CTGradientFillProperties txt = fillStyleList.getGradFillArray(i);
            GradientFill gd = convertGradientFill(txt);
            styles.addText(gd);
        }
        for (int i = 0; i < fillStyleList.getBlipFillArray().length; i++) {
            CTBlipFillProperties fill = fillStyleList.getBlipFillArray(i);
            element = convertBlipFill(fill);
            styles.addFill(element);
        }
        return styles;
    }

}
