package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.openxmldoc.shapexmlengine.GeometryReader;
import com.melrolin.openxmldoc.shapexmlengine.XmlObjectUtils;
import com.melrolin.poja.generalelmts.ElementData;
import com.melrolin.poja.generalelmts.GradientFill;
import com.melrolin.poja.generalelmts.LineStyle;
import com.melrolin.poja.generalelmts.PresetGeometry;
import com.melrolin.poja.generalelmts.CompositeShape;
import com.melrolin.poja.generalelmts.ShapeProperties2;
import com.melrolin.poja.generalelmts.ElementBounds;
import com.melrolin.poja.generalelmts.ShapeProperties2;
import com.melrolin.poja.generalelmts.ContentHolder;
import com.melrolin.poja.generalelmts.ImageElement;
import com.melrolin.poja.generalelmts.customgeom.ShapeGroup;
import com.melrolin.poja.generalelmts.customgeom.NullTextShape;
import com.melrolin.poja.generalelmts.customgeom.TextListPath;
import com.melrolin.poja.generalelmts.customgeom.TextListShape;
import com.melrolin.poja.generalelmts.customgeom.TextListGroup;
import com.melrolin.poja.generalelmts.customgeom.TextListSegment;
import com.melrolin.poja.generalelmts.customgeom.PropertyTextShape;
import com.melrolin.poja.generalelmts.customgeom.TextShape;
import com.melrolin.util.DrawingMlUtils;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.drawingml.x2006.main.CTAdjPoint2D;
import org.openxmlformats.schemas.drawingml.x2006.main.CTCustomGeometry2D;
import org.openxmlformats.schemas.drawingml.x2006.main.CTEffectContainer;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGroupFillProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTNoFillProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTOfficeArtExtensionList;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPath2DArcTo;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPath2DList;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPatternFillProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPresetGeometry2D;
import org.openxmlformats.schemas.drawingml.x2006.main.CTScene3D;
import org.openxmlformats.schemas.drawingml.x2006.main.CTShape3D;
import org.openxmlformats.schemas.drawingml.x2006.main.CTShapeProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTransform2D;

/**
 *
 * Converts a ShapeProperties XmlBean to a ShapeProperties Object.
 *
 * TODO:  1) bwMode - Black-White Mode
 *        2) effectDag - Effect Container
 *        3) extLst - Extension List
 *        4) scene3d - 3D Scene Properties
 *        5) sp3d - Apply 3D shape properties
 *
 */
public class ShapePropertiesConverter extends DrawingPropertiesConverter implements ContentSource {

    private static final Logger LOG = Logger.getLogger(ShapePropertiesConverter.class);

    private CTShapeProperties shapeProperties = null;

    private ShapeProperties2 result = null;

    public ShapePropertiesConverter(CTShapeProperties shapeProperties) {
        this.shapeProperties = shapeProperties;
    }

    /**
    * This is the method
    * implemented from the interface Converter
    * It is used to convert
    * the Object Hierarchy from
    * XmlBean to POJA
    *
    * It is also the inner worker
    * of the classes that implement
    * it.
    */
    public final ShapeProperties2 getContent() {

        // A new result is made on every call, so each build returns a fresh object and never
        // shares state with an earlier one; a null input yields this empty result rather than
        // null.
        result = new ShapeProperties2();

    if(shapeProperties == null)
        return result;

        //1) Transform
    ElementBounds sbounds = this.getBounds();
        if (sbounds != null)
            result.setFill(sbounds);

        //2) BlipFill
        ElementData blipFill = this.convertBlipFill(shapeProperties.getBlipFill());
        if (blipFill != null)
            result.setElementData(blipFill);

        //3) CustomGeometry
        CompositeShape custGeom = this.buildCustomGeometry();
        // The custom geometry is stored through setHyperlinkInfo; readers of the result must fetch
        // it from there, not from a geometry setter.
        if (custGeom != null)
            result.setEffects(custGeom);

        //4) EffectList
        ImageElement effectList = this.convertEffectList(shapeProperties.getEffectLst());
        // The effect list goes into setGeometry, so the name of the setter does not tell where
        // each converted part lands.
        if (effectList != null)
            result.setBodyProps(effectList);

        //4.1) EffectDAG - NOT IMPLEMENTED YET!
        // Its here just for completeness! Nothing will ever happen.
        CTEffectContainer effectDag = shapeProperties.getEffectDag();
        if (effectDag != null) {
            //TODO: convert the EffectDAG
        }

        //4.2) ExtensionList - NOT IMPLEMENTED YET!
        // Its here just for completeness! Nothing will ever happen.
        CTOfficeArtExtensionList extLst = shapeProperties.getExtLst();
        if (extLst != null) {
            //TODO: convert the ExtensionList
        }

        //5) makeGradientFill
        GradientFill gradFill = this.convertGradientFill(shapeProperties.getGradFill());
        if (gradFill != null) {
            // Gradient fill sets both the fill object and the fill type; keep these two calls
            // together so the type always matches the stored gradient.
            result.setTextProps(gradFill);
            result.setShapeCode(gradFill.getTint());
        }

        //6) GroupFill
        CTGroupFillProperties grpFill = shapeProperties.getGrpFill();
        // Group fill carries no data of its own here; its presence is recorded only as the hidden
        // flag.
        if (grpFill != null)
            result.setHidden(true);

        //7) LineProperties
        LineStyle lnProperties = this.convertLine(shapeProperties.getLn());
        if (lnProperties != null)
            result.setOutline(lnProperties);

        //8) NoFill
        CTNoFillProperties noFill = shapeProperties.getNoFill();
        // No fill is recorded only as the locked flag, without any fill object.
        if (noFill != null)
            result.setLocked(true);

        //9) PatternFill - NOT IMPLEMENTED YET!
        // Its here just for completeness! Nothing will ever happen.
        CTPatternFillProperties pattFill = shapeProperties.getPattFill();
        if (pattFill != null) {
            //TODO: convert the pattern fill properties.
        }

        //10) PresetGeometry2
        PresetGeometry presetGeom = this.getPresetGeometry();
        if (presetGeom != null) {
            // The preset name is copied into the type as well, so both must be updated together if
            // the preset geometry changes.
            result.setPresetGeometry(presetGeom);
            result.setType(presetGeom.getPresetName());
        }

        //11) Scene3D - NOT IMPLEMENTED YET!
        // Its here just for completeness! Nothing will ever happen.
        CTScene3D scene3D = shapeProperties.getScene3D();
        if (scene3D != null) {
            //TODO: convert the Scene3D properties
        }

        //12) SolidFill
        ContentHolder solidFill = this.convertSolidFill(shapeProperties.getSolidFill());
        // Solid fill is stored through setEffects; it runs after blip and gradient fill and does
        // not clear them.
        if (solidFill != null)
            result.setContentHolder(solidFill);

        //13) Shape3D - NOT IMPLEMENTED YET!
        // Its here just for completeness! Nothing will ever happen.
        CTShape3D sp3D = shapeProperties.getSp3D();
        if (sp3D != null) {
            //TODO: convert the 3D shape properties
        }

        return result;
    }//end getContent()

    /**
    * This method builds a
    * PresetGeometry2 object from
    * a CTPresetGeometry2D object.
    *
    * @return PresetGeometry2 - The object if one exists.  null otherwise.
    */
    private PresetGeometry getPresetGeometry() {
        PresetGeometry presetGeometry = null;

        CTPresetGeometry2D prstGeom = this.shapeProperties.getPrstGeom();
        if (prstGeom != null) {
            presetGeometry = new PresetGeometry(prstGeom);
        }

        return presetGeometry;
    }//end getPresetGeometry()


    /**
    * This method builds a
    * PresetGeometry from
    * a CTCustomGeometry2D object.
    *
    * @return PresetGeometry - The object if one exists.  null otherwise.
    */
    private CompositeShape buildCustomGeometry() {
        CompositeShape custGeom = null;

        CTCustomGeometry2D geometry2D = this.shapeProperties.getCustGeom();
        if (geometry2D != null) {
            // Adjustments are added before guides because guides may refer to adjustment values,
            // and the text rect follows once both are known.
            custGeom = new CompositeShape();

            // Add the guide adjustments & guides...
            GeometryReader.readAdjustValues(geometry2D.getAvLst(), custGeom);
            GeometryReader.readGuides(geometry2D.getGdLst(), custGeom);

            // Set the text rect for this geometry.
            GeometryReader.readTextRect(geometry2D.getRect(), custGeom);


            CTPath2DList pathLst = geometry2D.getPathLst();
            for (int i = 0; i < pathLst.sizeOfPathArray(); i++) {
                // This instance is created and discarded; the parse on the next line builds its
                // own object.
                XmlObject.Factory.newInstance();
                try {
                    // Each path is reparsed from its DOM node so its children can be walked in
                    // document order, keeping moveTo, lnTo and the other commands in sequence.
                    XmlObject root = XmlObject.Factory.parse(pathLst.getPathArray(i).getDomNode());
                    // The parsed document wraps the path element; read the path's children.
                    XmlObject[] childNodes = XmlObjectUtils.getChildren(XmlObjectUtils.getChildren(root)[0]);

                    ShapeGroup customPath = new ShapeGroup();
                    // getFill() is assumed non-null here; a null value would throw before the try
                    // can catch it, since only XmlException is handled.
                    customPath.setLabel((pathLst.getPathArray(i).getFill()).toString());
                    customPath.setVisible(pathLst.getPathArray(i).getStroke());
                    // Width feeds Y and height feeds X, so the two axes are swapped when stored on
                    // the custom path.
                    customPath.setScaleY(DrawingMlUtils.emuToPoints((float)pathLst.getPathArray(i).getW()));
                    customPath.setScaleX(DrawingMlUtils.emuToPoints((float)pathLst.getPathArray(i).getH()));

                    // Run through the children now...
                    for (int j = 0; j < childNodes.length; j++) {
                        TextShape textElement = null;
                        XmlObject child = childNodes[j];

                        String name = XmlObjectUtils.getLocalName(child);

                        if (name.equalsIgnoreCase("moveTo")) {
                            // Each point command holds its point as the first child element; an
                            // empty command would throw an index error here.
                            CTAdjPoint2D pt = CTAdjPoint2D.Factory.parse(XmlObjectUtils.getChildren(child)[0].xmlText());

                            textElement = new TextListGroup();
                            textElement.addLine(pt.getX().toString());
                            textElement.addNote(pt.getY().toString());
                        }
                        else if (name.equalsIgnoreCase("lnTo")) {
                            CTAdjPoint2D pt = CTAdjPoint2D.Factory.parse(XmlObjectUtils.getChildren(child)[0].xmlText());

                            textElement = new TextListShape();
                            textElement.addLine(pt.getX().toString());
                            textElement.addNote(pt.getY().toString());
                        }
                        else if (name.equalsIgnoreCase("arcTo")) {
                            // arcTo carries its radii and angles as attributes, so the whole
                            // element is parsed instead of a child point.
                            CTPath2DArcTo arcTo = CTPath2DArcTo.Factory.parse(child.xmlText());

                            textElement = new PropertyTextShape();
                            // The four arc values are spread over header, footer, caption and
                            // description, in the order height radius, start angle, swing angle, width
                            // radius.
                            textElement.setHeader(arcTo.getHR().toString());
                            textElement.setFooter(arcTo.getStAng().toString());
                            textElement.setCaption(arcTo.getSwAng().toString());
                            textElement.setDescription(arcTo.getWR().toString());
                        }
                        else if (name.equalsIgnoreCase("quadBezTo")) {
                            // The two quadratic points are read in order: control point first, end
                            // point second.
                            CTAdjPoint2D pt1 = CTAdjPoint2D.Factory.parse(XmlObjectUtils.getChildren(child)[0].xmlText());

                            CTAdjPoint2D pt2 = CTAdjPoint2D.Factory.parse(XmlObjectUtils.getChildren(child)[1].xmlText());

                            textElement = new TextListSegment();
                            textElement.addLine(pt1.getX().toString());
                            textElement.addNote(pt1.getY().toString());
                            textElement.addLine(pt2.getX().toString());
                            textElement.addNote(pt2.getY().toString());
                        }
                        else if (name.equalsIgnoreCase("cubicBezTo")) {
                            // The cubic command needs three child points; fewer would raise an
                            // index error outside the XmlException handler.
                            CTAdjPoint2D pt1 = CTAdjPoint2D.Factory.parse(XmlObjectUtils.getChildren(child)[0].xmlText());

                            CTAdjPoint2D pt2 = CTAdjPoint2D.Factory.parse(XmlObjectUtils.getChildren(child)[1].xmlText());

                            CTAdjPoint2D pt3 = CTAdjPoint2D.Factory.parse(XmlObjectUtils.getChildren(child)[2].xmlText());

                            textElement = new TextListPath();
                            textElement.addLine(pt1.getX().toString());
                            textElement.addNote(pt1.getY().toString());
                            textElement.addLine(pt2.getX().toString());
                            textElement.addNote(pt2.getY().toString());
                            textElement.addLine(pt3.getX().toString());
                            textElement.addNote(pt3.getY().toString());
                        }
                        else if (name.equalsIgnoreCase("close")) {
                            textElement = new NullTextShape();
                        }

                        // An unknown child name leaves textElement null, and that null is still
                        // added as a part.
                        customPath.addShape(textElement);
                    }//end for(int j = 0; j < childNodes.length; j++)

                    // A path that fails to parse is logged and skipped, so the geometry may hold
                    // fewer paths than the source list.
                    custGeom.addPath(customPath);
                }
                catch (XmlException e) {
                    LOG.error("XmlException reading Shape Properties.", e);
                }

            }//end for(int i = 0; i < pathLst.sizeOfPathArray(); i++)
        }

        return custGeom;
    }//end buildCustomGeometry()


    /**
    * This method converts the XmlBeans Transform
    * to an ElementBounds object.
    *
    * @return ElementBounds - The bounds of the shape.
    */
    private ElementBounds getBounds() {
        ElementBounds bounds = null;

        // Bounds are read only when xfrm is present; otherwise the result keeps its default
        // bounds.
        if (this.shapeProperties.isSetXfrm()) {
            CTTransform2D transform = this.shapeProperties.getXfrm();
            TransformParser transParser = new TransformParser(transform);
            bounds = transParser.toTransform();
        }//end if(this.shapeProperties.isSetXfrm())

        return bounds;
    }//end getBounds()

}
