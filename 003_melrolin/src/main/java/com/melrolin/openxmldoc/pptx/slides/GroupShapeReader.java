/*
 * Builds a GroupElement tree from a PresentationML group shape. getContent first records the cNvPr
 * id of each DOM child of the group, in document order, in childIndexes. It then converts each
 * kind of child separately: nested groups recursively, pictures, shapes, connectors and graphic
 * frames, plus shapes and frames taken from the first Choice of each mc:AlternateContent.
 * appendChildren puts each converted element into the slot whose position matches its id, so the
 * output follows the XML order rather than the order of the kinds. Exceptions during building are
 * printed, and the partly filled group is still returned.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.openxmldoc.pptx.PresentationPackage;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.DelegatingElement;
import com.melrolin.poja.generalelmts.ElementCursor;
import com.melrolin.poja.generalelmts.GroupElement;
import com.melrolin.poja.generalelmts.PresentationElement;
import com.melrolin.poja.generalelmts.SlideShape;
import com.melrolin.poja.generalelmts.TreeElement;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.util.MiscUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.presentationml.x2006.main.CTConnector;
import org.openxmlformats.schemas.presentationml.x2006.main.CTGraphicalObjectFrame;
import org.openxmlformats.schemas.presentationml.x2006.main.CTGroupShape;
import org.openxmlformats.schemas.presentationml.x2006.main.CTPicture;
import org.openxmlformats.schemas.presentationml.x2006.main.CTShape;
import org.openxmlformats.schemas.presentationml.x2006.main.impl.CTShapeImpl;
import org.w3c.dom.NodeList;

public class GroupShapeReader {
	private CTGroupShape groupShape = null;
	private PresentationPackage presentationPackage = null;
    /**
     * Not used here except to be passed unchanged, together with presentationPackage, to nested
     * group readers.
     */
    private String partPath = null;
	/**
	 * Holds the shape id of each DOM child in document order and is rebuilt by each getContent
	 * call. Children with no cNvPr keep 0. findChildIndex reads this array, so it must be filled
	 * before appendChildren runs.
	 */
	private int childIndexes[];

	public GroupShapeReader(CTGroupShape groupShape, PresentationPackage pkg, String partPath) {
		this.groupShape = groupShape;
		this.presentationPackage = pkg;
        this.partPath = partPath;
	}

	// Not a ContentSource: getContent throws XmlException, which ContentSource.getContent does not.
	public final TreeNode getContent() throws XmlException {
		GroupElement gp = new GroupElement();
		gp.setElementId((int) groupShape.getNvGrpSpPr().getCNvPr().getId());
		// GroupPropertiesReader.getContent always returns an ElementCursor, so this cast holds.
		ElementCursor prp = (ElementCursor) new GroupPropertiesReader(groupShape.getGrpSpPr()).getContent();
		gp.setIterator(prp);
		// get children orders

		NodeList grpKids = groupShape.getDomNode().getChildNodes();
		// There is one slot per DOM child, including non-shape children such as the group's own
		// nvGrpSpPr and grpSpPr.
		childIndexes = new int[grpKids.getLength()];
		gp.allocSlots(grpKids.getLength());

		for (int i = 0; i < grpKids.getLength(); i++) {
			XmlObject xo = XmlObject.Factory.parse(grpKids.item(i));

			String xml = xo.xmlText();
			// The id is read from the child's text as whatever lies between "cNvPr id=" and the
			// first "name=". For example, text containing cNvPr id="5" name="Box" gives "5" in
			// quotes, which becomes 5 once the quotes are removed. This requires the id attribute
			// to be written before name. For a nested group, the first cNvPr in its text is its
			// own.
			int idsPosition = xml.indexOf("cNvPr id=");
			int namePosition = xml.indexOf("name=");
			if (idsPosition >= 0) {
				String id = xml.substring(idsPosition + "cNvPr id=".length(), namePosition).trim();
				// A non-numeric id throws NumberFormatException out of getContent, because this
				// loop runs outside the try below.
				int shapeId = Integer.parseInt(MiscUtils.removeChar(id, '\"'));
				childIndexes[i] = shapeId;
			}
		}

		// Any exception from building or placing stops the remaining kinds and is only printed.
		// The slots filled so far stay in the returned group.
		try {
			// build the children of each kind
			List groups = buildGroups();
			List pictures = buildPictures();
			List shapes = buildShapes();
			List connectors = buildConnectors();
			List frames = buildFrames();
			List alterShapes = buildAlternateShapes();
			List grapFrames = buildAlternateFrames();
			// append elements to group element

			appendChildren(gp, groups);

			appendChildren(gp, shapes);
			appendChildren(gp, pictures);
			if (connectors != null) {
				appendChildren(gp, connectors);
			}

			if (frames != null) {
				appendChildren(gp, frames);
			}

			if (alterShapes != null) {
				appendChildren(gp, alterShapes);
			}
			if (grapFrames != null) {
				appendChildren(gp, grapFrames);
			}
			// configure tree properties
			gp.flushSlots();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return gp;
	}

	/**
	 * For each mc:AlternateContent directly under the group, takes its first mc:Choice and the
	 * first p:sp anywhere beneath it. The shape is converted with ShapeBuilder and marked
	 * alternate. The arrays are indexed per AlternateContent, so entries without a Choice or
	 * without an sp stay null and are skipped. Returns null when there are no AlternateContent
	 * children.
	 */
	private List buildAlternateShapes() {
		XmlObject alternateContents[] = getAlternateContents();
		if (alternateContents != null && alternateContents.length > 0) {
			XmlObject choices[] = new XmlObject[alternateContents.length];
			for (int i = 0; i < alternateContents.length; i++) {
				XmlObject[] cc = alternateContents[i].selectChildren("http://schemas.openxmlformats.org/markup-compatibility/2006",
						"Choice");
				if (cc != null && cc.length > 0) {
					choices[i] = cc[0];
				}
			}
			CTShapeImpl sps[] = new CTShapeImpl[choices.length];
			for (int i = 0; i < choices.length; i++) {
				if (choices[i] == null) {
					continue;
				}
				XmlObject[] qc = choices[i]
						.selectPath("declare namespace p='http://schemas.openxmlformats.org/presentationml/2006/main' .//p:sp");
				if (qc != null && qc.length > 0) {
					CTShape sp = null;
					try {
						// The shape is re-parsed from its text as a standalone CTShape. If parsing
						// fails, the exception is printed and the entry stays null, so it is
						// skipped below.
						sp = CTShape.Factory.parse(qc[0].toString());
					} catch (XmlException e) {
						e.printStackTrace();
					}
					sps[i] = (CTShapeImpl) sp;
				}
			}
			// build shapes
			List lst = new ArrayList();
			for (int i = 0; i < sps.length; i++) {
				if (sps[i] != null) {
					ShapeBuilder sbuilder = new ShapeBuilder(sps[i]);
					TreeNode source = null;
					try {
						source = (TreeNode) sbuilder.getContent();
					} catch (Exception e) {
						e.printStackTrace();
					}
					((SlideShape) source).setAlternate(true);
					lst.add((SlideShape) source);
				}
			}
			return lst;
		}
		return null;
	}

	/**
	 * Mirrors buildAlternateShapes but picks the first p:graphicFrame under each first Choice. The
	 * frame is converted with GraphicFrameConverter, and the result is marked with
	 * setPlaceholder(true) instead of setAlternate.
	 */
	private List buildAlternateFrames() {
		XmlObject alternateContents[] = getAlternateContents();
		if (alternateContents != null && alternateContents.length > 0) {
			XmlObject choices[] = new XmlObject[alternateContents.length];
			for (int i = 0; i < alternateContents.length; i++) {
				XmlObject[] cc = alternateContents[i].selectChildren("http://schemas.openxmlformats.org/markup-compatibility/2006",
						"Choice");
				if (cc != null && cc.length > 0) {
					choices[i] = cc[0];
				}
			}
			CTGraphicalObjectFrame sps[] = new CTGraphicalObjectFrame[choices.length];
			for (int i = 0; i < choices.length; i++) {
				if (choices[i] == null) {
					continue;
				}
				XmlObject[] qc = choices[i].selectPath(
						"declare namespace p='http://schemas.openxmlformats.org/presentationml/2006/main' .//p:graphicFrame ");
				if (qc != null && qc.length > 0) {
					CTGraphicalObjectFrame sp = null;
					try {
						sp = CTGraphicalObjectFrame.Factory.parse(qc[0].toString());
					} catch (XmlException e) {
						e.printStackTrace();
					}
					sps[i] = sp;
				}
			}
			// build frames
			List lst = new ArrayList();
			for (int i = 0; i < sps.length; i++) {
				if (sps[i] != null) {
					GraphicFrameConverter sbuilder = new GraphicFrameConverter(sps[i]);
					TreeNode source = null;
					try {
						source = (TreeNode) sbuilder.getContent();
					} catch (Exception e) {
						e.printStackTrace();
					}
					((DelegatingElement) source).setPlaceholder(true);
					lst.add((DelegatingElement) source);
				}
			}
			return lst;
		}
		return null;
	}

	/**
	 * Each nested group is read by a new GroupShapeReader that builds its own childIndexes, so
	 * slot positions are local to each group level. An XmlException from a nested group propagates
	 * to the caller.
	 */
	private List buildGroups() throws XmlException {
		List groups = groupShape.getGrpSpList();
		if (groups != null) {
			int sz = groups.size();
			ArrayList lst = new ArrayList();
			for (int i = 0; i < sz; i++) {
				TreeNode source = new GroupShapeReader((CTGroupShape) groups.get(i), presentationPackage,
						partPath).getContent();
				lst.add((TreeElement) source);
			}
			return lst;
		}
		return null;
	}

	/**
	 * A null list gives null. A group with no pictures gives an empty list. The same holds for the
	 * shape, connector and frame builders below.
	 */
	private List buildPictures() {
		List pictures = groupShape.getPicList();
		if (pictures != null) {

			int sz = pictures.size();
			ArrayList lst = new ArrayList();
			for (int i = 0; i < sz; i++) {
				CTPicture picture = (CTPicture) pictures.get(i);
				PictureConverter pbuilder = new PictureConverter(picture);
				TreeElement tele = (TreeElement) pbuilder.getContent();
				lst.add(tele);
			}
			return lst;
		}
		return null;
	}

	private List buildShapes() {
		List shapes = groupShape.getSpList();
		if (shapes != null) {
			int sz = shapes.size();
			ArrayList lst = new ArrayList();
			for (int i = 0; i < sz; i++) {
				ShapeBuilder sbuilder = new ShapeBuilder((CTShape) shapes.get(i));
				TreeNode node = (TreeNode) sbuilder.getContent();
				lst.add(node);
			}
			return lst;
		}
		return null;
	}

	private List buildConnectors() {
		List shapes = groupShape.getCxnSpList();
		if (shapes != null) {
			int sz = shapes.size();
			ArrayList lst = new ArrayList();
			for (int i = 0; i < sz; i++) {
				ConnectorBuilder sbuilder = new ConnectorBuilder((CTConnector) shapes.get(i));
				TreeElement tele = (TreeElement) sbuilder.getContent();
				lst.add(tele);
			}
			return lst;
		}
		return null;
	}

	private List buildFrames() {
		List shapes = groupShape.getGraphicFrameList();
		if (shapes != null) {
			int sz = shapes.size();
			ArrayList lst = new ArrayList();
			for (int i = 0; i < sz; i++) {
				GraphicFrameConverter sbuilder = new GraphicFrameConverter((CTGraphicalObjectFrame) shapes.get(i));
				TreeElement tele = (TreeElement) sbuilder.getContent();
				lst.add(tele);
			}
			return lst;
		}
		return null;
	}

	/**
	 * Returns only mc:AlternateContent elements that are direct children of the group. Both
	 * alternate builders call it separately.
	 */
	public final XmlObject[] getAlternateContents() {
		return groupShape.selectChildren("http://schemas.openxmlformats.org/markup-compatibility/2006", "AlternateContent");
	}


	/**
	 * Sets each node's parent to the group before placing it, then uses the node's id to choose
	 * its slot. Two elements with the same id, or with ids not found, are given the same slot.
	 */
	private void appendChildren(GroupElement gp, List items) {
		if (items != null && gp != null) {
			for (Iterator it = items.iterator(); it.hasNext();) {
				TreeNode node = (TreeNode) it.next();
				node.setParent(gp);
				PresentationElement el = (PresentationElement) node;
				int id = el.getId();
				int order = findChildIndex(id);
				gp.setSlot(order, el);
			}
		}
	}

	/**
	 * Linear search that returns the position of the first matching id, or 0 when none matches.
	 * For example, with childIndexes {0, 0, 4, 7}, id 7 gives 3 and id 9 gives 0.
	 */
	private int findChildIndex(int elId) {
		int pos = 0;
		for (int i = 0; i < childIndexes.length; i++) {
			if (childIndexes[i] == elId) {
				pos = i;
				break;
			}
		}
		return pos;
	}
}
