package com.melrolin.openxmldoc.pptx.slides;

import org.openxmlformats.schemas.drawingml.x2006.main.CTGroupShapeProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGroupTransform2D;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.GradientFill;
import com.melrolin.poja.generalelmts.EffectProperties;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.ShapeBounds2;
import com.melrolin.poja.generalelmts.ShapeContext;
import com.melrolin.poja.generalelmts.SlideElement;
import com.melrolin.poja.generalelmts.TextProperties;

/**
 * Reads a group's shape properties into a ShapeContext, covering bounds, blip, effect list,
 * gradient, group fill, no fill and solid fill.
 */
public class GroupPropsParser extends DrawingPropertiesConverter implements ContentSource {
    private CTGroupShapeProperties grpSpPr;
    private ShapeContext context;

    public GroupPropsParser(CTGroupShapeProperties props) {
        this.grpSpPr = null;
        this.context = null;
        this.grpSpPr = props;
    }

    /**
     * Always returns a new ShapeContext, left empty when the group has no grpSpPr, so callers may
     * cast it without a null check.
     */
    public final ParentAware read() {
        this.context = new ShapeContext();
        if(this.grpSpPr != null) {
            ShapeBounds2 ret = readBounds();
            if(ret != null) {
                this.context.setBounds(ret);
            }

            TextProperties prop = convertBlipFill(this.grpSpPr.getBlipFill());
            if(prop != null) {
                this.context.addBlip(prop);
            }

            EffectProperties prop1 = convertEffectList(this.grpSpPr.getEffectLst());
            if(prop1 != null) {
                this.context.addEffectList(prop1);
            }

            if(this.grpSpPr.getEffectDag() != null) {
            }

            if(this.grpSpPr.getExtLst() != null) {
            }

            GradientFill list = convertGradientFill(this.grpSpPr.getGradFill());
            if(list != null) {
                // The gradient type is copied separately so the context carries it alongside the
                // gradient list.
                this.context.addGradient(list);
                this.context.setGradientType(list.getType());
            }

            if(this.grpSpPr.getGrpFill() != null) {
                this.context.setGroupFill(true);
            }

            if(this.grpSpPr.getNoFill() != null) {
                this.context.setNoFill(true);
            }

            if(this.grpSpPr.getPattFill() != null) {
            }

            if(this.grpSpPr.getScene3D() != null) {
            }

            SlideElement prop2 = convertSolidFill(this.grpSpPr.getSolidFill());
            if(prop2 != null) {
                this.context.addSolid(prop2);
            }
        }
        return this.context;
    }

    /**
     * Returns null when xfrm is not set, so the context keeps no bounds instead of zero-sized
     * ones.
     */
    private ShapeBounds2 readBounds() {
        ShapeBounds2 ret = null;
        if(grpSpPr.isSetXfrm()) {
            CTGroupTransform2D xfrm = grpSpPr.getXfrm();
            Transform2DParser t2 = new Transform2DParser(xfrm);
            ret = t2.read();
        }
        return ret;
    }
}
