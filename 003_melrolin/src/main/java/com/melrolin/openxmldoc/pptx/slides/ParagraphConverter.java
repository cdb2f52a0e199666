package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ElementGroup;
import com.melrolin.poja.generalelmts.Renderable;
import com.melrolin.poja.generalelmts.TextProperties;
import com.melrolin.poja.generalelmts.RunProperties;
import com.melrolin.poja.generalelmts.TextRun;
import com.melrolin.poja.generalelmts.TreeNode;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.drawingml.x2006.main.CTRegularTextRun;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextCharacterProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextField;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextParagraph;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextParagraphProperties;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents the paragraph of text in slides and pages of open xml document.
 */
public class ParagraphConverter {

    /**
     * The paragraph is never copied; edits to it after construction show up in later getContent
     * calls.
     */
    private CTTextParagraph paragraph = null;

    protected ParagraphConverter(CTTextParagraph pr) {
        paragraph = pr;
    }

    /**
     * get the content of the paragraph.
     * @return the content of the paragraph.
     */
    // Not a ContentSource: getContent throws XmlException, which ContentSource.getContent does not.
    public final Renderable getContent() throws XmlException {
        ElementGroup group = new ElementGroup();

        // Paragraph properties are emitted first, so the group always starts with the
        // TextProperties when pPr exists and has no such entry otherwise.
        if (paragraph.getPPr() != null) {
            TextProperties tPr = new TextProperties();
            CTTextParagraphProperties ppr = paragraph.getPPr();
            TreeNode pps = new ParagraphPropsConverter(ppr).getContent();
            // If the properties converter returns another node type, a fresh empty TextProperties
            // is used instead, so the group still gets one.
            if (pps instanceof TextProperties) {
                tPr = (TextProperties) pps;
            }
            if (ppr.isSetDefRPr()) {
                CTTextCharacterProperties rpr = ppr.getDefRPr();
                TreeNode rps = new TextRunProps(rpr).getContent();
                RunProperties p = null;
                // Default run properties only apply when they convert to RunProperties; any
                // other result leaves the defaults flag false.
                if (rps instanceof RunProperties) {
                    p = (RunProperties) rps;
                    tPr.setShapeProperties(p);
                    tPr.setDefaultRunPropertiesSet(true);
                }
            }
            group.setLayout(tPr);
        }
        // Children are walked in document order so runs, fields and breaks keep their order in the
        // group.
        Node rootNode = paragraph.getDomNode();
        NodeList nodes = rootNode.getChildNodes();
        int i = 0;
        TextRun run = null;
        while (i < nodes.getLength()) {
            Node child = nodes.item(i);
            // Every child is reparsed, including whitespace and break nodes; an XmlException here
            // aborts the whole paragraph.
            XmlObject node = XmlObject.Factory.parse(child);
            String innerXML = node.xmlText();
            // The match uses the qualified name, so only children written with the "a" prefix are
            // recognised.
            String nodeName = child.getNodeName();
            Renderable content = null;
            if (nodeName.equalsIgnoreCase("a:r")) {
                content = createRun(innerXML);
                if (content instanceof TextRun) {
                    run = (TextRun) content;
                    group.addRun(run);
                }
            } else if (nodeName.equalsIgnoreCase("a:fld")) {
                content = createField(innerXML);
                if (content instanceof TextRun) {
                    run = (TextRun) content;
                    group.addRun(run);
                }
            }
            // a line break belongs to the run before it
            if (nodeName.equalsIgnoreCase("a:br") && run != null) {
                run.appendLineBreak();
            }
            ++i;
        }
        return group;
    }

    /**
     * create the text run in the paragraph.
     * @param xml Text run the xml string.
     * @return the text run object.
     */
    private Renderable createRun(String xml) throws XmlException {
        // The outer element name is swapped so the run's contents parse as a bare fragment for the
        // run type's factory.
        String str = "xml-fragment";
        xml = replaceFirstAndLast(xml, "a:r", str);
        // A malformed fragment throws XmlException to the caller.
        CTRegularTextRun run = CTRegularTextRun.Factory.parse(xml);
        TextRunConverter cnv = new TextRunConverter(run);
        Renderable content = cnv.getContent();
        return content;
    }

    /**
     * create the field in a given paragraph.
     * @param xml the Text field xml string.
     * @return Text run with field set in it.
     */
    private TextRun createField(String xml) throws XmlException {
        // Same renaming as for runs, so the field's contents parse as a fragment.
        String str = "xml-fragment";
        xml = replaceFirstAndLast(xml, "a:fld", str);
        CTTextField fld = CTTextField.Factory.parse(xml);
        TextRun run = new TextRun();
        // A field with no type attribute is treated as an empty type and matches no branch below.
        String type = fld.getType() == null ? "" : fld.getType();
        // Slide numbers and datetimeFigureOut keep the text stored in the file; the datetime1 to
        // datetime13 types are formatted from the current clock in the default locale and time
        // zone.
        if (type.equalsIgnoreCase("slidenum")) {
            String text = fld.getT();
            run.setText(text);
        } else if (type.equalsIgnoreCase("datetime1")) {
            Date date = new Date();
            String pattern = "M/d/yyyy";
            // For example, the fifth of March yields "3/5/2025" with this pattern.
            String text = new SimpleDateFormat(pattern).format(date);
            run.setText(text);
        } else if (type.equalsIgnoreCase("datetime2")) {
            Date date = new Date();
            String pattern = "EEEE, MMMM d, yyyy";
            String text = new SimpleDateFormat(pattern).format(date);
            run.setText(text);
        } else if (type.equalsIgnoreCase("datetime3")) {
            Date date = new Date();
            String pattern = "d MMMM yyyy";
            String text = new SimpleDateFormat(pattern).format(date);
            run.setText(text);
        } else if (type.equalsIgnoreCase("datetime4")) {
            Date date = new Date();
            String pattern = "MMMM d, yyyy";
            String text = new SimpleDateFormat(pattern).format(date);
            run.setText(text);
        } else if (type.equalsIgnoreCase("datetime5")) {
            Date date = new Date();
            // For example, the fifth of March yields "5-Mar-25" with this pattern.
            String pattern = "d-MMM-yy";
            String text = new SimpleDateFormat(pattern).format(date);
            run.setText(text);
        } else if (type.equalsIgnoreCase("datetime6")) {
            Date date = new Date();
            String pattern = "MMMM yy";
            String text = new SimpleDateFormat(pattern).format(date);
            run.setText(text);
        } else if (type.equalsIgnoreCase("datetime7")) {
            Date date = new Date();
            String pattern = "MMM-yy";
            String text = new SimpleDateFormat(pattern).format(date);
            run.setText(text);
        } else if (type.equalsIgnoreCase("datetime8")) {
            Date date = new Date();
            String pattern = "M/d/yyyy h:mm a";
            String text = new SimpleDateFormat(pattern).format(date);
            run.setText(text);
        } else if (type.equalsIgnoreCase("datetime9")) {
            Date date = new Date();
            String pattern = "M/d/yyyy h:mm:ss a";
            String text = new SimpleDateFormat(pattern).format(date);
            run.setText(text);
        } else if (type.equalsIgnoreCase("datetime10")) {
            Date date = new Date();
            String pattern = "H:mm";
            String text = new SimpleDateFormat(pattern).format(date);
            run.setText(text);
        } else if (type.equalsIgnoreCase("datetime11")) {
            Date date = new Date();
            String pattern = "H:mm:ss";
            String text = new SimpleDateFormat(pattern).format(date);
            run.setText(text);
        } else if (type.equalsIgnoreCase("datetime12")) {
            Date date = new Date();
            String pattern = "h:mm a";
            String text = new SimpleDateFormat(pattern).format(date);
            run.setText(text);
        } else if (type.equalsIgnoreCase("datetime13")) {
            Date date = new Date();
            String pattern = "h:mm:ss a";
            String text = new SimpleDateFormat(pattern).format(date);
            run.setText(text);
        } else if (type.equalsIgnoreCase("datetimeFigureOut")) {
            String text = fld.getT();
            run.setText(text);
        }
        if (fld.isSetRPr()) {
            CTTextCharacterProperties rpr = fld.getRPr();
            TreeNode rps = new TextRunProps(rpr).getContent();
            if (rps instanceof RunProperties) {
                RunProperties p = (RunProperties) rps;
                // Unlike regular runs, a field with no usable properties keeps whatever TextRun
                // sets by default rather than RunProperties.createDefault().
                run.setProperties(p);
            }
        }
        return run;
    }

    /**
     * Replace the first and the last occurrence of a string in str
     * with the given value string.
     * @param str The string to search for the pattern.
     * @param find The string to find in the str.
     * @param replace The replace is a string to replace found words in str.
     * @return the string with the replacements done.
     */
    private String replaceFirstAndLast(String str, String find, String replace) {
        int i = str.indexOf(find);
        if (i != -1) {
            int len = find.length();
            str = str.substring(0, i) + replace + str.substring(i + len);
        }
        // The last index is searched after the first replacement, so the positions reflect the
        // already shortened or lengthened string.
        i = str.lastIndexOf(find);
        if (i != -1) {
            int len = find.length();
            str = str.substring(0, i) + replace + str.substring(i + len);
        }
        return str;
    }
}
