/*
 * Converts a DrawingML background fill style list into one FillProperties value. getContent first
 * passes the local name of every child DOM node, in document order, to addString. It then converts
 * solid, gradient and picture fills through the inherited PropertyConverter methods and adds them
 * by kind: solid results through addPath, gradient results through addText and picture results
 * through addFill. Each kind is handled in its own pass, so fills end up grouped by kind rather
 * than in source order, and conversions that return null are dropped.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ContentHolder;
import com.melrolin.poja.generalelmts.ElementData;
import com.melrolin.poja.generalelmts.FillProperties;
import com.melrolin.poja.generalelmts.GradientFill;
import com.melrolin.poja.generalelmts.Renderable;

import org.openxmlformats.schemas.drawingml.x2006.main.CTBackgroundFillStyleList;
import org.openxmlformats.schemas.drawingml.x2006.main.CTBlipFillProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGradientFillProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSolidColorFillProperties;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * this class converts the group of background fill styles.
 */
public class BackgroundFillConverter
        extends PropertyConverter
        implements ContentSource {

    /**
     * The wrapped list, set once by the constructor and read again on every getContent call.
     */
    private CTBackgroundFillStyleList fillStyleList = null;

    public BackgroundFillConverter(CTBackgroundFillStyleList ls) {
        this.fillStyleList = ls;
    }

    /**
     * get the content of fill style.
     * @return the fill style in renderable interface.
     */
    @Override
    public final Renderable getContent() {
        FillProperties styles = new FillProperties();
        ElementData element = null;

        // For children that are not elements, such as whitespace text, DOM getLocalName returns
        // null, and that null is passed on as well.
        NodeList nodes = fillStyleList.getDomNode().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            String name = node.getLocalName();
            styles.addString(name);
        }

        if (fillStyleList.getSolidFillArray().length != 0) {
            CTSolidColorFillProperties[] solidFills
                = fillStyleList.getSolidFillArray();
            for (int i = 0; i < fillStyleList.getSolidFillArray().length; i++) {
                CTSolidColorFillProperties fillProperties = solidFills[i];
                ContentHolder mov = convertSolidFill(fillProperties);
                // A null conversion result is skipped, so the output may hold fewer fills than the
                // source list.
                if (mov != null) {
                    styles.addPath(mov);
                }
            }
        }

        if (fillStyleList.getGradFillArray().length != 0) {
            CTGradientFillProperties[] gradFills = fillStyleList
                        .getGradFillArray();
            for (int i = 0; i < fillStyleList.getGradFillArray().length; i++) {
                CTGradientFillProperties txt = gradFills[i];
                GradientFill gd = convertGradientFill(txt);
                if (gd != null) {
                    styles.addText(gd);
                }

            }
        }

        if (fillStyleList.getBlipFillArray().length != 0) {
            CTBlipFillProperties[] blipFills = fillStyleList.getBlipFillArray();
            for (int i = 0; i < fillStyleList.getBlipFillArray().length; i++) {
                CTBlipFillProperties fill = blipFills[i];
                element = convertBlipFill(fill);
                if (element != null) {
                    styles.addFill(element);
                }

            }
        }
        return styles;
    }
}
