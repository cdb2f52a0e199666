// Stand-in for JACOB (com.jacob.com), the Java-COM bridge: PowerPoint over COM is not here. This is
// the COM side the converter talks to: a small PowerPoint object model (Application, Presentations,
// Presentation, Slides, Slide, Shapes, Shape, TextFrame, TextRange, ShapeRange ...) whose answers are
// read from the opened file: slides, their ids and hidden flags, shapes with id, name, bounds and
// text (.pptx through its XML parts, .ppt through its record stream), the document title. Pictures
// it cannot render are exported as blank placeholders (transparent PNGs of the asked size, with the
// filled marker shapes drawn).
package com.jacob.com;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hpsf.PropertySetFactory;
import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.util.LittleEndian;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class PowerPointModel {
    private PowerPointModel() {
    }

    static ComObject create(String progId) {
        if ("PowerPoint.Application".equalsIgnoreCase(progId)) return new App();
        return null;
    }

    // ---------------------------------------------------------------- object model

    static final class App extends ComObject {
        final PresentationsObj presentations = new PresentationsObj(this);
        boolean visible;

        Object get(String n) {
            if (n.equals("Presentations")) return presentations;
            if (n.equals("Name")) return "PowerPoint (stand-in)";
            if (n.equals("Version")) return "12.0";
            if (n.equals("Build")) return "0";
            if (n.equals("ProductCode")) return "{00000000-0000-0000-0000-000000000000}";
            if (n.equals("Visible")) return Boolean.valueOf(visible);
            return super.get(n);
        }

        void put(String n, Object v) {
            if (n.equals("Visible")) visible = intArg(v) != 0;
            else super.put(n, v);
        }

        Object call(String n, Object[] a) {
            if (n.equals("Quit")) {
                presentations.open.clear();
                return null;
            }
            return super.call(n, a);
        }
    }

    static final class PresentationsObj extends ComObject {
        final App app;
        final List<Pres> open = new ArrayList<Pres>();

        PresentationsObj(App app) {
            this.app = app;
        }

        Object get(String n) {
            if (n.equals("Count")) return Integer.valueOf(open.size());
            return super.get(n);
        }

        Object call(String n, Object[] a) {
            if (n.equals("Open") && a.length > 0) {
                File f = new File(String.valueOf(a[0]));
                if (!f.isFile()) throw new ComFailException("PowerPoint could not open the file: " + f);
                Pres p;
                try {
                    p = read(f);
                } catch (Exception e) {
                    throw new ComFailException("PowerPoint could not read the file: " + f + " (" + e + ")");
                }
                p.owner = this;
                open.add(p);
                return p;
            }
            if (n.equals("Item") && a.length == 1) {
                int i = intArg(a[0]);
                if (i < 1 || i > open.size()) throw new ComFailException("Index out of bounds: " + i);
                return open.get(i - 1);
            }
            return super.call(n, a);
        }
    }

    static final class Pres extends ComObject {
        PresentationsObj owner;
        String fullName;
        String title = "";
        float slideWidth = 720, slideHeight = 540;
        final List<SlideObj> slides = new ArrayList<SlideObj>();
        final ShapesObj masterShapes = new ShapesObj(this);
        final ShapesObj titleMasterShapes = new ShapesObj(this);

        Object get(String n) {
            if (n.equals("Slides")) return new SlidesObj(this);
            if (n.equals("SlideMaster")) return new MasterObj(masterShapes);
            if (n.equals("TitleMaster")) return new MasterObj(titleMasterShapes);
            if (n.equals("FullName")) return fullName;
            if (n.equals("Name")) return new File(fullName).getName();
            if (n.equals("BuiltInDocumentProperties")) return new DocProps(this);
            return super.get(n);
        }

        Object call(String n, Object[] a) {
            if (n.equals("Close")) {
                if (owner != null) owner.open.remove(this);
                return null;
            }
            if (n.equals("Convert")) return null;
            return super.call(n, a);
        }

        void renumber() {
            for (int i = 0; i < slides.size(); i++) slides.get(i).number = i + 1;
        }
    }

    static final class DocProps extends ComObject {
        final Pres pres;

        DocProps(Pres pres) {
            this.pres = pres;
        }

        Object call(String n, Object[] a) {
            if (n.equals("Item") && a.length == 1) {
                if ("Title".equals(a[0])) return pres.title;
                throw new ComFailException("Invalid property: " + a[0]);
            }
            return super.call(n, a);
        }
    }

    static final class SlidesObj extends ComObject {
        final Pres pres;

        SlidesObj(Pres pres) {
            this.pres = pres;
        }

        Object get(String n) {
            if (n.equals("Count")) return Integer.valueOf(pres.slides.size());
            return super.get(n);
        }

        Object call(String n, Object[] a) {
            if (n.equals("Item") && a.length == 1) {
                int i = intArg(a[0]);
                if (i < 1 || i > pres.slides.size()) throw new ComFailException("Slides.Item: index out of bounds " + i);
                return pres.slides.get(i - 1);
            }
            if (n.equals("FindBySlideID") && a.length == 1) {
                int id = intArg(a[0]);
                for (SlideObj s : pres.slides) if (s.id == id) return s;
                throw new ComFailException("Slides.FindBySlideID: no slide " + id);
            }
            return super.call(n, a);
        }
    }

    static final class MasterObj extends ComObject {
        final ShapesObj shapes;

        MasterObj(ShapesObj shapes) {
            this.shapes = shapes;
        }

        Object get(String n) {
            if (n.equals("Shapes")) return shapes;
            if (n.equals("SlideMaster")) return this;
            return super.get(n);
        }

        Object call(String n, Object[] a) {
            if (n.equals("MoveTo")) return null;
            return super.call(n, a);
        }
    }

    static final class SlideObj extends ComObject {
        final Pres pres;
        int id;
        int number;
        boolean hidden;
        final ShapesObj shapes;
        final MasterObj layout;

        SlideObj(Pres pres) {
            this.pres = pres;
            this.shapes = new ShapesObj(pres);
            this.layout = new MasterObj(new ShapesObj(pres));
        }

        Object get(String n) {
            if (n.equals("Shapes")) return shapes;
            if (n.equals("SlideID")) return Integer.valueOf(id);
            if (n.equals("SlideNumber") || n.equals("SlideIndex")) return Integer.valueOf(number);
            if (n.equals("SlideShowTransition")) return new TransitionObj(this);
            if (n.equals("Design")) return new MasterObj(pres.masterShapes);
            if (n.equals("CustomLayout")) return layout;
            return super.get(n);
        }

        Object call(String n, Object[] a) {
            if (n.equals("MoveTo") && a.length == 1) {
                int to = intArg(a[0]);
                pres.slides.remove(this);
                pres.slides.add(Math.max(0, Math.min(pres.slides.size(), to - 1)), this);
                pres.renumber();
                return null;
            }
            return super.call(n, a);
        }
    }

    static final class TransitionObj extends ComObject {
        final SlideObj slide;

        TransitionObj(SlideObj slide) {
            this.slide = slide;
        }

        Object get(String n) {
            if (n.equals("Hidden")) return Integer.valueOf(slide.hidden ? -1 : 0);
            return super.get(n);
        }

        void put(String n, Object v) {
            if (n.equals("Hidden")) slide.hidden = intArg(v) != 0;
            else super.put(n, v);
        }
    }

    static final class ShapesObj extends ComObject {
        final Pres pres;
        final List<ShapeObj> list = new ArrayList<ShapeObj>();
        int nextId = 1000;

        ShapesObj(Pres pres) {
            this.pres = pres;
        }

        Object get(String n) {
            if (n.equals("Count")) return Integer.valueOf(list.size());
            return super.get(n);
        }

        ShapeObj find(Object key) {
            if (key instanceof String) {
                for (ShapeObj s : list) if (key.equals(s.name)) return s;
                throw new ComFailException("Shapes: no shape named " + key);
            }
            int i = intArg(key);
            if (i < 1 || i > list.size()) throw new ComFailException("Shapes.Item: index out of bounds " + i);
            return list.get(i - 1);
        }

        Object call(String n, Object[] a) {
            if (n.equals("Item") && a.length == 1) return find(a[0]);
            if (n.equals("AddShape") && a.length == 5) {
                ShapeObj s = new ShapeObj(this);
                s.id = nextId++;
                s.name = "AutoShape " + s.id;
                s.left = floatArg(a[1]);
                s.top = floatArg(a[2]);
                s.width = floatArg(a[3]);
                s.height = floatArg(a[4]);
                s.autoShape = true;
                list.add(s);
                return s;
            }
            if (n.equals("Range") && a.length == 1) {
                RangeObj r = new RangeObj(this);
                Object k = a[0];
                if (k instanceof SafeArray) {
                    for (String name : ((SafeArray) k).toStringArray()) r.shapes.add(find(name));
                } else {
                    r.shapes.add(find(k));
                }
                return r;
            }
            return super.call(n, a);
        }
    }

    static final class ShapeObj extends ComObject {
        final ShapesObj owner;
        int id;
        String name = "";
        float left, top, width, height;
        String text;               // null: no text frame
        boolean autoShape;
        boolean fillVisible = true;
        boolean lineVisible = true;
        int fillRgb = 0xFFFFFF;

        ShapeObj(ShapesObj owner) {
            this.owner = owner;
        }

        Object get(String n) {
            if (n.equals("Id")) return Integer.valueOf(id);
            if (n.equals("Name")) return name;
            if (n.equals("Left")) return Float.valueOf(left);
            if (n.equals("Top")) return Float.valueOf(top);
            if (n.equals("Width")) return Float.valueOf(width);
            if (n.equals("Height")) return Float.valueOf(height);
            if (n.equals("HasTextFrame")) return Integer.valueOf(text != null || autoShape ? -1 : 0);
            if (n.equals("TextFrame")) return new TextFrameObj(this);
            if (n.equals("Fill")) return new FillObj(this);
            if (n.equals("Line")) return new LineObj(this);
            return super.get(n);
        }

        void put(String n, Object v) {
            if (n.equals("Name")) name = String.valueOf(v);
            else if (n.equals("Left")) left = floatArg(v);
            else if (n.equals("Top")) top = floatArg(v);
            else if (n.equals("Width")) width = floatArg(v);
            else if (n.equals("Height")) height = floatArg(v);
            else super.put(n, v);
        }

        Object call(String n, Object[] a) {
            if (n.equals("Delete")) {
                owner.list.remove(this);
                return null;
            }
            return super.call(n, a);
        }
    }

    static final class FillObj extends ComObject {
        final ShapeObj shape;

        FillObj(ShapeObj shape) {
            this.shape = shape;
        }

        Object get(String n) {
            if (n.equals("ForeColor")) return new ColorObj(shape);
            if (n.equals("Visible")) return Integer.valueOf(shape.fillVisible ? -1 : 0);
            return super.get(n);
        }

        void put(String n, Object v) {
            if (n.equals("Visible")) shape.fillVisible = intArg(v) != 0;
            else super.put(n, v);
        }

        Object call(String n, Object[] a) {
            if (n.equals("Solid") || n.equals("Background")) return null;
            return super.call(n, a);
        }
    }

    static final class ColorObj extends ComObject {
        final ShapeObj shape;

        ColorObj(ShapeObj shape) {
            this.shape = shape;
        }

        Object get(String n) {
            if (n.equals("RGB")) return Integer.valueOf(shape.fillRgb);
            return super.get(n);
        }

        void put(String n, Object v) {
            if (n.equals("RGB")) shape.fillRgb = intArg(v);
            else super.put(n, v);
        }
    }

    static final class LineObj extends ComObject {
        final ShapeObj shape;

        LineObj(ShapeObj shape) {
            this.shape = shape;
        }

        Object get(String n) {
            if (n.equals("Visible")) return Integer.valueOf(shape.lineVisible ? -1 : 0);
            return super.get(n);
        }

        void put(String n, Object v) {
            if (n.equals("Visible")) shape.lineVisible = intArg(v) != 0;
            else super.put(n, v);
        }
    }

    static final class TextFrameObj extends ComObject {
        final ShapeObj shape;

        TextFrameObj(ShapeObj shape) {
            this.shape = shape;
        }

        Object get(String n) {
            String t = shape.text == null ? "" : shape.text;
            if (n.equals("HasText")) return Integer.valueOf(t.length() > 0 ? -1 : 0);
            if (n.equals("TextRange")) return new TextRangeObj(t);
            return super.get(n);
        }
    }

    /**
     * Text with paragraphs ended by CR; each paragraph keeps its CR (the last has none). Without a
     * layout engine a paragraph is one line.
     */
    static final class TextRangeObj extends ComObject {
        final String text;

        TextRangeObj(String text) {
            this.text = text;
        }

        List<String> paragraphs() {
            List<String> p = new ArrayList<String>();
            int start = 0;
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == '\r') {
                    p.add(text.substring(start, i + 1));
                    start = i + 1;
                }
            }
            if (start < text.length() || p.isEmpty()) p.add(text.substring(start));
            return p;
        }

        Object get(String n) {
            if (n.equals("Text")) return text;
            if (n.equals("Length")) return Integer.valueOf(text.length());
            return super.get(n);
        }

        Object call(String n, Object[] a) {
            if ((n.equals("Paragraphs") || n.equals("Lines")) && a.length == 2) {
                List<String> p = paragraphs();
                int start = intArg(a[0]), count = intArg(a[1]);
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < start + count && i >= 1 && i <= p.size(); i++) sb.append(p.get(i - 1));
                return new TextRangeObj(sb.toString());
            }
            return super.call(n, a);
        }
    }

    static final class RangeObj extends ComObject {
        final ShapesObj owner;
        final List<ShapeObj> shapes = new ArrayList<ShapeObj>();

        RangeObj(ShapesObj owner) {
            this.owner = owner;
        }

        /**
         * Export(path, filter, width, height, mode): a PNG of the range's bounds, at the scale where
         * the slide is width x height pixels. Shapes are not rendered (blank placeholder), except
         * filled marker shapes (added autoshapes), drawn in their fill colour.
         */
        Object call(String n, Object[] a) {
            if (n.equals("Export") && a.length >= 1) {
                Pres p = owner.pres;
                float sx = a.length > 2 && intArg(a[2]) > 0 ? intArg(a[2]) / p.slideWidth : 96f / 72f;
                float sy = a.length > 3 && intArg(a[3]) > 0 ? intArg(a[3]) / p.slideHeight : 96f / 72f;
                float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
                for (ShapeObj s : shapes) {
                    x0 = Math.min(x0, s.left);
                    y0 = Math.min(y0, s.top);
                    x1 = Math.max(x1, s.left + s.width);
                    y1 = Math.max(y1, s.top + s.height);
                }
                if (shapes.isEmpty()) {
                    x0 = y0 = 0;
                    x1 = p.slideWidth;
                    y1 = p.slideHeight;
                }
                int w = Math.max(1, Math.round((x1 - x0) * sx)), h = Math.max(1, Math.round((y1 - y0) * sy));
                BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = img.createGraphics();
                for (ShapeObj s : shapes) {
                    if (s.autoShape && s.fillVisible) {
                        int rgb = s.fillRgb; // COM colours are BGR
                        g.setColor(new Color(rgb & 0xFF, (rgb >> 8) & 0xFF, (rgb >> 16) & 0xFF));
                        g.fillRect(Math.round((s.left - x0) * sx), Math.round((s.top - y0) * sy),
                                Math.max(1, Math.round(s.width * sx)), Math.max(1, Math.round(s.height * sy)));
                    }
                }
                g.dispose();
                try {
                    File out = new File(String.valueOf(a[0]));
                    if (out.getParentFile() != null) out.getParentFile().mkdirs();
                    ImageIO.write(img, "png", out);
                } catch (IOException e) {
                    throw new ComFailException("Export failed: " + e.getMessage());
                }
                return null;
            }
            return super.call(n, a);
        }

        Object get(String n) {
            if (n.equals("Count")) return Integer.valueOf(shapes.size());
            return super.get(n);
        }
    }

    // ---------------------------------------------------------------- reading the file

    static Pres read(File f) throws Exception {
        Pres p = new Pres();
        p.fullName = f.getAbsolutePath();
        String name = f.getName().toLowerCase();
        if (name.endsWith(".pptx") || name.endsWith(".ppsx") || name.endsWith(".pptm") || name.endsWith(".potx")) {
            readPptx(f, p);
        } else {
            readPpt(f, p);
        }
        p.renumber();
        return p;
    }

    private static Document xml(ZipFile z, String path) throws Exception {
        ZipEntry e = z.getEntry(path);
        if (e == null) return null;
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        try (InputStream in = z.getInputStream(e)) {
            return f.newDocumentBuilder().parse(in);
        }
    }

    private static List<Element> children(Node n, String localName) {
        List<Element> out = new ArrayList<Element>();
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element && (localName == null || localName.equals(c.getLocalName()))) out.add((Element) c);
        }
        return out;
    }

    private static Element first(Node n, String localName) {
        NodeList l = ((n instanceof Document) ? (Document) n : null) != null
                ? ((Document) n).getElementsByTagNameNS("*", localName)
                : ((Element) n).getElementsByTagNameNS("*", localName);
        return l.getLength() == 0 ? null : (Element) l.item(0);
    }

    private static Map<String, String> rels(ZipFile z, String relsPath) throws Exception {
        Map<String, String> m = new HashMap<String, String>();
        Document d = xml(z, relsPath);
        if (d == null) return m;
        NodeList l = d.getElementsByTagNameNS("*", "Relationship");
        for (int i = 0; i < l.getLength(); i++) {
            Element e = (Element) l.item(i);
            m.put(e.getAttribute("Id"), e.getAttribute("Target"));
        }
        return m;
    }

    private static float emu(String v) {
        return v == null || v.length() == 0 ? 0 : Long.parseLong(v) / 12700f;
    }

    private static void readPptx(File f, Pres p) throws Exception {
        try (ZipFile z = new ZipFile(f)) {
            Document pres = xml(z, "ppt/presentation.xml");
            if (pres == null) throw new IOException("no ppt/presentation.xml");
            Element sz = first(pres, "sldSz");
            if (sz != null) {
                p.slideWidth = emu(sz.getAttribute("cx"));
                p.slideHeight = emu(sz.getAttribute("cy"));
            }
            Document core = xml(z, "docProps/core.xml");
            if (core != null && first(core, "title") != null) p.title = first(core, "title").getTextContent();
            Map<String, String> r = rels(z, "ppt/_rels/presentation.xml.rels");
            NodeList ids = pres.getElementsByTagNameNS("*", "sldId");
            for (int i = 0; i < ids.getLength(); i++) {
                Element e = (Element) ids.item(i);
                SlideObj s = new SlideObj(p);
                s.id = Integer.parseInt(e.getAttribute("id"));
                String target = r.get(e.getAttributeNS("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id"));
                if (target != null) {
                    String path = target.startsWith("/") ? target.substring(1) : "ppt/" + target;
                    Document sd = xml(z, path);
                    if (sd != null) {
                        s.hidden = "0".equals(sd.getDocumentElement().getAttribute("show"));
                        Element tree = first(sd, "spTree");
                        if (tree != null) readPptxShapes(tree, s.shapes);
                    }
                }
                p.slides.add(s);
            }
        }
    }

    private static void readPptxShapes(Element tree, ShapesObj shapes) {
        for (Element e : children(tree, null)) {
            String ln = e.getLocalName();
            if (!(ln.equals("sp") || ln.equals("pic") || ln.equals("grpSp") || ln.equals("graphicFrame") || ln.equals("cxnSp"))) continue;
            Element nv = first(e, "cNvPr");
            if (nv == null) continue;
            ShapeObj s = new ShapeObj(shapes);
            s.id = Integer.parseInt(nv.getAttribute("id"));
            s.name = nv.getAttribute("name");
            Element off = first(e, "off"), ext = first(e, "ext");
            if (off != null) {
                s.left = emu(off.getAttribute("x"));
                s.top = emu(off.getAttribute("y"));
            }
            if (ext != null) {
                s.width = emu(ext.getAttribute("cx"));
                s.height = emu(ext.getAttribute("cy"));
            }
            if (ln.equals("sp")) {
                Element body = first(e, "txBody");
                StringBuilder sb = new StringBuilder();
                if (body != null) {
                    List<Element> ps = children(body, "p");
                    for (int i = 0; i < ps.size(); i++) {
                        if (i > 0) sb.append('\r');
                        NodeList ts = ps.get(i).getElementsByTagNameNS("*", "t");
                        for (int j = 0; j < ts.getLength(); j++) sb.append(ts.item(j).getTextContent());
                    }
                }
                s.text = sb.toString();
            }
            shapes.list.add(s);
            shapes.nextId = Math.max(shapes.nextId, s.id + 1);
        }
    }

    // .ppt: records of the "PowerPoint Document" stream
    private static final int RT_DOCUMENT_ATOM = 1001, RT_SLIDE = 1006, RT_SLIDE_LIST_WITH_TEXT = 4080,
            RT_SLIDE_PERSIST_ATOM = 1011, RT_TEXT_CHARS = 4000, RT_TEXT_BYTES = 4008, RT_SS_SLIDE_INFO = 1017,
            RT_OUTLINE_TEXT_REF = 3998, SP_CONTAINER = 0xF004, FSP = 0xF00A, CLIENT_ANCHOR = 0xF010,
            CHILD_ANCHOR = 0xF00F, CLIENT_TEXTBOX = 0xF00D, OPT = 0xF00B;

    private static void readPpt(File f, Pres p) throws Exception {
        byte[] doc;
        try (InputStream in = new FileInputStream(f)) {
            POIFSFileSystem fs = new POIFSFileSystem(in);
            try (InputStream d = fs.createDocumentInputStream("PowerPoint Document")) {
                doc = d.readAllBytes();
            }
            try (InputStream si = fs.createDocumentInputStream("\u0005SummaryInformation")) {
                SummaryInformation info = (SummaryInformation) PropertySetFactory.create(si);
                if (info.getTitle() != null) p.title = info.getTitle();
            } catch (Exception e) {
                // no summary: no title
            }
        }
        List<Integer> slideIds = new ArrayList<Integer>();
        List<List<String>> slideTexts = new ArrayList<List<String>>();
        List<SlideObj> slides = new ArrayList<SlideObj>();
        walk(doc, 0, doc.length, p, null, null, slideIds, slideTexts, slides, 0);
        for (int i = 0; i < slides.size(); i++) {
            SlideObj s = slides.get(i);
            s.id = i < slideIds.size() ? slideIds.get(i) : 256 + i;
            List<String> texts = i < slideTexts.size() ? slideTexts.get(i) : null;
            for (ShapeObj sh : s.shapes.list) {
                if (sh.text != null && sh.text.startsWith("\u0000ref:")) {
                    int k = Integer.parseInt(sh.text.substring(5));
                    sh.text = texts != null && k < texts.size() ? texts.get(k) : "";
                }
            }
            p.slides.add(s);
        }
    }

    private static void walk(byte[] b, int from, int to, Pres p, SlideObj slide, ShapeObj shape,
                             List<Integer> ids, List<List<String>> texts, List<SlideObj> slides, int slwtInstance) {
        int pos = from;
        while (pos + 8 <= to) {
            int verInst = LittleEndian.getUShort(b, pos);
            int type = LittleEndian.getUShort(b, pos + 2);
            int len = (int) LittleEndian.getUInt(b, pos + 4);
            int body = pos + 8;
            int end = (int) Math.min((long) body + len, to);
            boolean container = (verInst & 0xF) == 0xF;
            int instance = verInst >> 4;
            if (type == RT_DOCUMENT_ATOM && end - body >= 8) {
                p.slideWidth = LittleEndian.getInt(b, body) / 8f;
                p.slideHeight = LittleEndian.getInt(b, body + 4) / 8f;
            } else if (type == RT_SLIDE && container) {
                SlideObj s = new SlideObj(p);
                slides.add(s);
                walk(b, body, end, p, s, null, ids, texts, slides, 0);
            } else if (type == RT_SLIDE_LIST_WITH_TEXT && container) {
                walk(b, body, end, p, null, null, ids, texts, slides, instance == 0 ? 1 : 2);
            } else if (type == RT_SLIDE_PERSIST_ATOM && slwtInstance == 1 && end - body >= 16) {
                ids.add(LittleEndian.getInt(b, body + 12));
                texts.add(new ArrayList<String>());
            } else if ((type == RT_TEXT_CHARS || type == RT_TEXT_BYTES) && (slwtInstance == 1 || shape != null)) {
                String t = type == RT_TEXT_CHARS
                        ? new String(b, body, end - body, java.nio.charset.StandardCharsets.UTF_16LE)
                        : new String(b, body, end - body, java.nio.charset.StandardCharsets.ISO_8859_1);
                if (shape != null) shape.text = t;
                else if (!texts.isEmpty()) texts.get(texts.size() - 1).add(t);
            } else if (type == RT_OUTLINE_TEXT_REF && shape != null && end - body >= 4) {
                shape.text = "\u0000ref:" + LittleEndian.getInt(b, body);
            } else if (type == RT_SS_SLIDE_INFO && slide != null && end - body >= 16) {
                slide.hidden = (LittleEndian.getUShort(b, body + 10) & 0x0004) != 0;
            } else if (type == SP_CONTAINER && container && slide != null) {
                ShapeObj s = new ShapeObj(slide.shapes);
                walk(b, body, end, p, slide, s, ids, texts, slides, slwtInstance);
                if (s.id != 0 && !(s.width == 0 && s.height == 0 && s.text == null)) {
                    if (s.name.length() == 0) s.name = "Shape " + s.id;
                    slide.shapes.list.add(s);
                    slide.shapes.nextId = Math.max(slide.shapes.nextId, s.id + 1);
                }
            } else if (type == FSP && shape != null && end - body >= 4) {
                shape.id = LittleEndian.getInt(b, body);
            } else if (type == CLIENT_ANCHOR && shape != null && end - body >= 8) {
                // top, left, right, bottom in master units (576 per inch)
                shape.top = LittleEndian.getShort(b, body) / 8f;
                shape.left = LittleEndian.getShort(b, body + 2) / 8f;
                shape.width = LittleEndian.getShort(b, body + 4) / 8f - shape.left;
                shape.height = LittleEndian.getShort(b, body + 6) / 8f - shape.top;
            } else if (type == CHILD_ANCHOR && shape != null && end - body >= 16) {
                shape.left = LittleEndian.getInt(b, body) / 8f;
                shape.top = LittleEndian.getInt(b, body + 4) / 8f;
                shape.width = LittleEndian.getInt(b, body + 8) / 8f - shape.left;
                shape.height = LittleEndian.getInt(b, body + 12) / 8f - shape.top;
            } else if (type == CLIENT_TEXTBOX && shape != null) {
                if (shape.text == null) shape.text = "";
                walk(b, body, end, p, slide, shape, ids, texts, slides, slwtInstance);
            } else if (container) {
                walk(b, body, end, p, slide, shape, ids, texts, slides, slwtInstance);
            }
            pos = body + len;
        }
    }
}
