/*
 * Turns a group's DrawingML shape properties into a fresh ElementCursor. getContent reads the
 * transform through readBounds and GroupTransformConverter, then hands blip fill, effect list,
 * gradient and solid fill to the inherited converters and stores whatever they return. Group fill
 * and no fill are recorded as boolean flags. The wrapped properties are fixed at construction,
 * while the cursor field is rebuilt on every call.
 */
package com.melrolin.openxmldoc.pptx.slides;

import org.openxmlformats.schemas.drawingml.x2006.main.CTGroupShapeProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGroupTransform2D;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.GradientFill;
import com.melrolin.poja.generalelmts.ImageElement;
import com.melrolin.poja.generalelmts.TimeWindow;
import com.melrolin.poja.generalelmts.ElementCursor;
import com.melrolin.poja.generalelmts.ElementData;
import com.melrolin.poja.generalelmts.ContentHolder;

/**
 * Reads a group's shape properties into an ElementCursor, covering bounds, blip, effect list,
 * gradient, group fill, no fill and solid fill.
 */
public class GroupPropsParser extends DrawingPropertiesConverter implements ContentSource {
    private CTGroupShapeProperties grpSpPr;
    /**
     * Holds the cursor built by the latest getContent call; it is replaced, not reused, each time.
     */
    private ElementCursor context;

    public GroupPropsParser(CTGroupShapeProperties props) {
        this.grpSpPr = null;
        this.context = null;
        this.grpSpPr = props;
    }

    /**
     * Always returns a new ElementCursor, left empty when the group has no grpSpPr, so callers may
     * cast it without a null check.
     */
    public final ElementCursor getContent() {
        this.context = new ElementCursor();
        if(this.grpSpPr != null) {
            TimeWindow ret = readBounds();
            if(ret != null) {
                this.context.setWindow(ret);
            }

            // Each converter result is applied only when non-null, so an absent fill or effect
            // leaves that cursor property at its default.
            ElementData prop = convertBlipFill(this.grpSpPr.getBlipFill());
            if(prop != null) {
                this.context.setElementData(prop);
            }

            ImageElement prop1 = convertEffectList(this.grpSpPr.getEffectLst());
            if(prop1 != null) {
                this.context.setBodyProps(prop1);
            }

            if(this.grpSpPr.getEffectDag() != null) {
            }

            if(this.grpSpPr.getExtLst() != null) {
            }

            // One gradient result feeds two setters: the fill itself goes to the text props and
            // its tint to the shape code.
            GradientFill list = convertGradientFill(this.grpSpPr.getGradFill());
            if(list != null) {
                this.context.setTextProps(list);
                this.context.setShapeCode(list.getTint());
            }

            // Presence alone matters here: a grpFill element marks the cursor hidden and a noFill
            // element marks it locked; their contents are not read.
            if(this.grpSpPr.getGrpFill() != null) {
                this.context.setHidden(true);
            }

            if(this.grpSpPr.getNoFill() != null) {
                this.context.setLocked(true);
            }

            if(this.grpSpPr.getPattFill() != null) {
            }

            if(this.grpSpPr.getScene3D() != null) {
            }

            ContentHolder prop2 = convertSolidFill(this.grpSpPr.getSolidFill());
            if(prop2 != null) {
                this.context.setContentHolder(prop2);
            }
        }
        return this.context;
    }

    /**
     * Returns null when xfrm is not set, which makes getContent skip setWindow.
     */
    private TimeWindow readBounds() {
        TimeWindow ret = null;
        if(grpSpPr.isSetXfrm()) {
            CTGroupTransform2D xfrm = grpSpPr.getXfrm();
            GroupTransformConverter t2 = new GroupTransformConverter(xfrm);
            ret = t2.toGroupTransform();
        }
        return ret;
    }
}
