/*
 * Builds a ShapeProperties2 from a DrawingML shape-properties element. getContent creates a new
 * result on each call and reads transform, fills, effects, line, preset and custom geometry in a
 * fixed order. Each sub-result goes to a setter only when it is non-null, and the fill, effect and
 * line conversions come from PropertyConverter. Custom geometry is read path by path, through
 * GeometryReader and XML parsing of each path's DOM node. A null element gives an empty
 * ShapeProperties2.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.openxmldoc.shapexmlengine.GeometryReader;
import com.melrolin.openxmldoc.shapexmlengine.XmlObjectUtils;
import com.melrolin.poja.generalelmts.ImageElement;
import com.melrolin.poja.generalelmts.ContentHolder;
import com.melrolin.poja.generalelmts.PresetGeometry;
import com.melrolin.poja.generalelmts.ShapeProperties2;
import com.melrolin.poja.generalelmts.CompositeShape;
import com.melrolin.poja.generalelmts.ElementBounds;
import com.melrolin.poja.generalelmts.ElementData;
import com.melrolin.poja.generalelmts.GradientFill;
import com.melrolin.poja.generalelmts.LineStyle;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.customgeom.NullTextShape;
import com.melrolin.poja.generalelmts.customgeom.PropertyTextShape;
import com.melrolin.poja.generalelmts.customgeom.TextListGroup;
import com.melrolin.poja.generalelmts.customgeom.TextListPath;
import com.melrolin.poja.generalelmts.customgeom.TextListSegment;
import com.melrolin.poja.generalelmts.customgeom.TextListShape;
import com.melrolin.poja.generalelmts.customgeom.TextShape;
import com.melrolin.util.DrawingMlUtils;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.drawingml.x2006.main.CTAdjPoint2D;
import org.openxmlformats.schemas.drawingml.x2006.main.CTCustomGeometry2D;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPath2DArcTo;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPath2DList;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPresetGeometry2D;
import org.openxmlformats.schemas.drawingml.x2006.main.CTShapeProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTransform2D;

public class ShapePropertiesBuilder extends PropertyConverter implements ContentSource {

	/** Logger for this class. */
	private final static Logger logger = Logger.getLogger(ShapePropertiesBuilder.class);
	/**
	 * The element read by every helper; the helpers rely on getContent having checked it for null.
	 */
	private CTShapeProperties shapeProperties = null;
	/**
	 * Replaced on each getContent call and returned from it, so a later call does not change an
	 * earlier result.
	 */
	private ShapeProperties2 properties = null;

	public ShapePropertiesBuilder(CTShapeProperties shapeProperties) {
		this.shapeProperties = shapeProperties;
	}

	@Override
	public final TreeNode getContent() {

		properties = new ShapeProperties2();

		if (shapeProperties != null) {

			ElementBounds bounds = this.buildBounds();
			if (bounds != null) {
				this.properties.setFill(bounds);
			}
			ElementData elementData = this.convertBlipFill(shapeProperties
					.getBlipFill());
			if (elementData != null) {
				this.properties.setElementData(elementData);
			}
			CompositeShape composite = this.buildCustomGeometry();
			if (composite != null) {
				this.properties.setEffects(composite);
			}
			// setBodyProps may be called up to four times in this method, in this order: effect
			// list, effect DAG, 3D scene, 3D shape. The last three each pass a new empty
			// ImageElement.
			ImageElement element = this.convertEffectList(shapeProperties.getEffectLst());
			if (element != null) {
				this.properties.setBodyProps(element);
			}
			if (shapeProperties.getEffectDag() != null) {
				this.properties.setBodyProps(new ImageElement());
			}

			if (shapeProperties.getExtLst() != null) {
				// TODO: determine what to do with the extension List
			}

			GradientFill fillElement = this.convertGradientFill(shapeProperties
					.getGradFill());
			if (fillElement != null) {
				this.properties.setTextProps(fillElement);
				this.properties.setShapeCode(fillElement.getTint());
			}
			if (shapeProperties.getGrpFill() != null) {
				this.properties.setHidden(true);
			}
			LineStyle lineStyle = this.convertLine(shapeProperties.getLn());
			if (lineStyle != null) {
				this.properties.setOutline(lineStyle);
			}
			// A noFill element is not converted; it only sets the flag through setLocked(true).
			if (shapeProperties.getNoFill() != null) {
				this.properties.setLocked(true);
			}
			if (shapeProperties.getPattFill() != null) {
				// TODO: patterned fill
			}

			PresetGeometry presetGeom = this.buildPresetGeometry();
			if (presetGeom != null) {
				this.properties.setPresetGeometry(presetGeom);
				this.properties.setType(presetGeom.getPresetName());
			}
			if (shapeProperties.getScene3D() != null) {
				// TODO: Implement 3D-scene
				this.properties.setBodyProps(new ImageElement());
			}
			ContentHolder solidFillElement = this.convertSolidFill(shapeProperties
					.getSolidFill());
			if (solidFillElement != null) {
				this.properties.setContentHolder(solidFillElement);
			}
			if (shapeProperties.getSp3D() != null) {
				// TODO: Implement 3D-shape
				this.properties.setBodyProps(new ImageElement());
			}
		}

		return properties;
	}

	/**
	 * Returns null when no prstGeom child is present; otherwise it wraps the raw preset element
	 * unchanged.
	 */
	private PresetGeometry buildPresetGeometry() {
		PresetGeometry presetGeometry = null;
		CTPresetGeometry2D preset = this.shapeProperties.getPrstGeom();
		if (preset != null) {
			presetGeometry = new PresetGeometry(preset);
		}
		return presetGeometry;
	}

	private CompositeShape buildCustomGeometry() {
		// Read the custom geometry: adjust values, guides, text rectangle
		// and paths:
		CompositeShape shape = null;
		CTCustomGeometry2D customGeom = shapeProperties.getCustGeom();
		if (customGeom != null) {
			shape = new CompositeShape();
			// All three readers write into the same CompositeShape that the path loop below fills.
			GeometryReader.readAdjustValues(customGeom.getAvLst(), shape);
			GeometryReader.readGuides(customGeom.getGdLst(), shape);
			GeometryReader.readTextRect(customGeom.getRect(), shape);

			// Read the paths defining geometry:
			CTPath2DList pathList = customGeom.getPathLst();
			// Each path is parsed on its own. An XmlException drops only that path, because
			// addPath is reached only after all its commands were read.
			for (int i = 0; i < pathList.sizeOfPathArray(); i++) {
				XmlObject pathObject = XmlObject.Factory.newInstance();
				try {
					// The path's DOM node is re-parsed as a standalone XmlObject and its first
					// child is taken; that child's own children are the drawing commands walked
					// below.
					pathObject = XmlObject.Factory.parse(pathList.getPathArray(i).getDomNode());
					pathObject = XmlObjectUtils.getChildren(pathObject)[0];

					com.melrolin.poja.generalelmts.customgeom.ShapeGroup shapes = new com.melrolin.poja.generalelmts.customgeom.ShapeGroup();
					// The path's fill mode enum and stroke flag are copied onto the group before
					// its commands are read.
					shapes.setLabel(pathList.getPathArray(i).getFill().toString());
					shapes.setVisible(pathList.getPathArray(i).getStroke());
					// Path width and height are converted with emuToPoints before being stored as
					// scale values.
					float width = (float) pathList.getPathArray(i).getW();
					float height = (float) pathList.getPathArray(i).getH();

					shapes.setScaleY(DrawingMlUtils.emuToPoints(width));
					shapes.setScaleX(DrawingMlUtils.emuToPoints(height));

					// Look into the XML and read the shape commands from the
					// path:
					XmlObject[] domMoveto = XmlObjectUtils.getChildren(pathObject);
					for (int j = 0; j < domMoveto.length; j++) {
						TextShape shapeObj = null;
						XmlObject domMovetoItem = domMoveto[j];
						// Commands are matched by local name without regard to case, so the
						// namespace prefix plays no part.
						String localName = XmlObjectUtils.getLocalName(domMovetoItem);
						if (localName.equalsIgnoreCase("moveTo")) {
							// The point is the command's first child element. Its x and y are
							// adjustable coordinates, either a number or a guide name, so they are
							// kept as strings, e.g. x="w" or x="21600".
							CTAdjPoint2D startPoint = CTAdjPoint2D.Factory.parse(XmlObjectUtils.getChildren(domMovetoItem)[0].xmlText());
							TextShape location = new TextListGroup();
							location.addLine(startPoint.getX().toString());
							location.addNote(startPoint.getY().toString());
							shapeObj = location;
						} else if (localName.equalsIgnoreCase("lnTo")) {
							CTAdjPoint2D startPoint = CTAdjPoint2D.Factory.parse(XmlObjectUtils.getChildren(domMovetoItem)[0].xmlText());
							TextShape location = new TextListShape();
							location.addLine(startPoint.getX().toString());
							location.addNote(startPoint.getY().toString());
							shapeObj = location;
						} else if (localName.equalsIgnoreCase("arcTo")) {
							// An arcTo carries its radii and angles as attributes, so the element
							// itself is parsed rather than a child.
							CTPath2DArcTo arcPoint = CTPath2DArcTo.Factory.parse(domMovetoItem.xmlText());
							TextShape arc = new PropertyTextShape();
							arc.setHeader(arcPoint.getHR().toString());
							arc.setFooter(arcPoint.getStAng().toString());
							arc.setCaption(arcPoint.getSwAng().toString());
							arc.setDescription(arcPoint.getWR().toString());
							shapeObj = arc;
						} else if (localName.equalsIgnoreCase("quadBezTo")) {
							CTAdjPoint2D startPoint = CTAdjPoint2D.Factory.parse(XmlObjectUtils.getChildren(domMovetoItem)[0].xmlText());
							// A quadratic curve stores its two points as alternating line and note
							// entries, x first.
							CTAdjPoint2D endPoint = CTAdjPoint2D.Factory.parse(XmlObjectUtils.getChildren(domMovetoItem)[1].xmlText());
							TextShape curve = new TextListSegment();
							curve.addLine(startPoint.getX().toString());
							curve.addNote(startPoint.getY().toString());
							curve.addLine(endPoint.getX().toString());
							curve.addNote(endPoint.getY().toString());
							shapeObj = curve;
						} else if (localName.equalsIgnoreCase("cubicBezTo")) {
							// Cubic curves read three child points, recorded in the same x-then-y
							// pattern.
							CTAdjPoint2D startPoint = CTAdjPoint2D.Factory
									.parse(XmlObjectUtils.getChildren(domMovetoItem)[0]
											.xmlText());
							CTAdjPoint2D point1 = CTAdjPoint2D.Factory
									.parse(XmlObjectUtils.getChildren(domMovetoItem)[1]
											.xmlText());
							CTAdjPoint2D point2 = CTAdjPoint2D.Factory
									.parse(XmlObjectUtils.getChildren(domMovetoItem)[2]
											.xmlText());
							TextShape curve = new TextListPath();
							curve.addLine(startPoint.getX().toString());
							curve.addNote(startPoint.getY().toString());
							curve.addLine(point1.getX().toString());
							curve.addNote(point1.getY().toString());
							curve.addLine(point2.getX().toString());
							curve.addNote(point2.getY().toString());
							shapeObj = curve;
						} else if (localName.equalsIgnoreCase("close")) {
							// close has no attributes or children, so nothing is read from it.
							TextShape curve = new NullTextShape();
							shapeObj = curve;
						}
						// Each recognised command adds exactly one TextShape to the path's group,
						// in document order.
						shapes.addShape(shapeObj);
					}

					shape.addPath(shapes);
				} catch (XmlException e) {
					logger.error("XmlException reading Shape Properties.", e);
				}
			}
		}
		return shape;
	}

	/**
	 * Returns null unless an xfrm element is set; Transform2DConverter turns it into the bounds
	 * that getContent passes to setFill.
	 */
	private ElementBounds buildBounds() {
		ElementBounds bounds = null;
		if (this.shapeProperties.isSetXfrm()) {
			CTTransform2D trans = shapeProperties.getXfrm();
			Transform2DConverter transformBuilder = new Transform2DConverter(trans);
			bounds = transformBuilder.toTransform();
		}
		return bounds;
	}
}
