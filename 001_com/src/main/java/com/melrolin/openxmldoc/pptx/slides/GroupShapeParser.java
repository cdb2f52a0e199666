/*
 * Builds a GroupElement from a PresentationML group shape, recursing into nested groups and
 * converting its pictures, shapes, connectors and graphic frames with their own converters. read
 * first scans every DOM child of the group and records, by position, the cNvPr id found in its XML
 * text. Each built child is then placed in the slot whose recorded id matches its own, so slot
 * order follows the children's order in the document rather than the order of the build calls. The
 * childIds array is shared state: read writes it and addElements consults it through
 * indexOfChildId, so it must be filled before any element is added.
 */
package com.melrolin.openxmldoc.pptx.slides;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.drawingml.x2006.main.CTNonVisualDrawingProps;
import org.openxmlformats.schemas.presentationml.x2006.main.CTConnector;
import org.openxmlformats.schemas.presentationml.x2006.main.CTGraphicalObjectFrame;
import org.openxmlformats.schemas.presentationml.x2006.main.CTGroupShape;
import org.openxmlformats.schemas.presentationml.x2006.main.CTPicture;
import org.openxmlformats.schemas.presentationml.x2006.main.CTShape;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.melrolin.openxmldoc.pptx.PptxPackage;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.GroupElement;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.PresentationElement;
import com.melrolin.util.GeneralUtils;

public class GroupShapeParser {
    private CTGroupShape groupShape;

    public GroupShapeParser(CTGroupShape groupShape, PptxPackage pptxPackage, String name) {
        this.groupShape = null;
        this.groupShape = groupShape;
        this.pptxPackage = pptxPackage;
        this.name = name;
    }

    public final ParentAware read() throws XmlException {
        GroupElement group = new GroupElement();
        CTNonVisualDrawingProps nvPr = groupShape.getNvGrpSpPr().getCNvPr();
        // The cNvPr id is a long in the schema and is cast to int here.
        int groupId = (int)nvPr.getId();
        group.setElementId(groupId);
        GroupPropsParser reader = new GroupPropsParser(groupShape.getGrpSpPr());
        group.setIterator(reader.getContent());
        // All DOM children are counted, so the id array and the slots also cover non-drawing
        // children such as the group's own nvGrpSpPr; positions where no cNvPr id is found keep
        // the default 0.
        NodeList elements = groupShape.getDomNode().getChildNodes();
        childIds = new int[elements.getLength()];
        group.allocSlots(elements.getLength());

        // Record the cNvPr id of each child node so children keep their document order
        for(int i = 0; i < elements.getLength(); ++i) {
            Node node = elements.item(i);
            XmlObject contentObj = XmlObject.Factory.parse(node);
            String currContent = contentObj.xmlText();
            // The id is cut from the child's serialized text between the first "cNvPr id=" and the
            // first "name=", skipping the nine characters of the marker. For text containing cNvPr
            // id="4" name="Box" the slice is "4" plus a space, which trim and removeChar turn into
            // 4 before parseInt. This relies on a name attribute following the id.
            int cnvPrIndex = currContent.indexOf("cNvPr id=");
            int nameIndex = currContent.indexOf("name=");
            if(cnvPrIndex >= 0) {
                String idValue = currContent.substring(cnvPrIndex + 9, nameIndex).trim();
                idValue = GeneralUtils.removeChar(idValue, '"');
                int currId = Integer.parseInt(idValue);
                childIds[i] = currId;
            }
        }

        // Children are built by kind first and added in a different order, which does not matter
        // because each lands in its id's slot. Any exception thrown while building or adding is
        // printed and swallowed, flushSlots is then skipped, and the partly filled group is still
        // returned.
        try {
            TreeNode[] children = this.buildGroups();
            TreeNode[] pictures = this.buildPictures();
            TreeNode[] shapes = this.buildShapes();
            TreeNode[] connectors = this.buildConnectors();
            TreeNode[] frames = this.buildGraphicFrames();
            this.addElements(group, children);
            this.addElements(group, shapes);
            this.addElements(group, pictures);
            this.addElements(group, connectors);
            this.addElements(group, frames);
            group.flushSlots();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return group;
    }

    private TreeNode[] buildGroups() throws XmlException {
        CTGroupShape[] groups = this.groupShape.getGrpSpArray();
        int length = groups.length;
        TreeNode[] children = new TreeNode[length];
        for(int i = 0; i < length; ++i) {
            // Nested groups reuse this package and name and run the same id scan on their own
            // children.
            GroupShapeParser groupParser = new GroupShapeParser(groups[i], pptxPackage, name);
            ParentAware childGroup = groupParser.read();
            children[i] = (TreeNode)childGroup;
        }
        return children;
    }

    private TreeNode[] buildPictures() {
        CTPicture[] pictures = this.groupShape.getPicArray();
        int length = pictures.length;
        TreeNode[] children = new TreeNode[length];

        for(int i = 0; i < length; ++i) {
            PictureConverter currPicture = new PictureConverter(pictures[i]);
            children[i] = (TreeNode)currPicture.getContent();
        }

        return children;
    }

    private TreeNode[] buildShapes() {
        CTShape[] shapes = this.groupShape.getSpArray();
        int length = shapes.length;
        TreeNode[] children = new TreeNode[length];

        for(int i = 0; i < length; ++i) {
            ShapeReader croc = new ShapeReader(shapes[i]);
            children[i] = (TreeNode)croc.getContent();
        }

        return children;
    }

    private TreeNode[] buildConnectors() {
        CTConnector[] connectors = this.groupShape.getCxnSpArray();
        int length = connectors.length;
        TreeNode[] children = new TreeNode[length];
        for(int i = 0; i < length; ++i) {
            ConnectorParser conParser = new ConnectorParser(connectors[i]);
            ParentAware child = conParser.getContent();
            children[i] = (TreeNode)child;
        }
        return children;
    }

    private TreeNode[] buildGraphicFrames() {
        CTGraphicalObjectFrame[] frames = this.groupShape.getGraphicFrameArray();
        int length = frames.length;
        TreeNode[] children = new TreeNode[length];

        for(int i = 0; i < length; ++i) {
            GraphicFrameConverter currFrame = new GraphicFrameConverter(frames[i]);
            children[i] = (TreeNode)currFrame.getContent();
        }

        return children;
    }

    private void addElements(GroupElement group, TreeNode[] elements) {
        if(elements != null && group != null) {
            TreeNode[] items = elements;
            int count = elements.length;
            for(int j = 0; j < count; ++j) {
                TreeNode child = items[j];
                child.setParent(group);
                PresentationElement child2 = (PresentationElement)child;
                // The cast assumes every built child is also a Slide, otherwise a
                // ClassCastException reaches the catch in read.
                int index = this.indexOfChildId(child2.getId());
                group.setSlot(index, child2);
            }
        }
    }

    /**
     * Returns the first position whose recorded id matches, so duplicate ids resolve to the
     * earliest position; an id that matches nothing also yields 0, the same slot as a match at
     * position 0.
     */
    private int indexOfChildId(int id) {
        int ret = 0;
        for(int i = 0; i < childIds.length; ++i) {
            if(childIds[i] == id) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * name and pptxPackage are only passed on to nested group parsers.
     */
    private String name;
    private PptxPackage pptxPackage;
    /**
     * Written once per read call; its length equals the number of DOM children and thus the number
     * of slots.
     */
    private int[] childIds;
}
