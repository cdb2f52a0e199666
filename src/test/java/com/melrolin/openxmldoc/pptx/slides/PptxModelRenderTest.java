package com.melrolin.openxmldoc.pptx.slides;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrolin.openxmldoc.PackageSource;
import com.melrolin.poja.PresentationFilmTest;
import com.melrolin.poja.RichTextSource;
import com.melrolin.poja.generalelmts.PresentationView;
import com.melrolin.poja.generalelmts.Presentation;
import com.melrolin.poja.generalelmts.PresetShape;
import com.melrolin.poja.generalelmts.Slide;
import com.melrolin.poja.generalelmts.ThemeColors;
import com.melrolin.slides.SlideGeometry;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openxmlformats.schemas.drawingml.x2006.main.CTColorMapping;
import org.openxmlformats.schemas.drawingml.x2006.main.STColorSchemeIndex;

/**
 * The 4.0 model that the v4 .pptx reader (PresentationReader.build) builds for the slide master of
 * pptx001/reader.pptx (Office theme), rendered into a PresentationView that records the rich texts
 * (reading itself: PresentationReaderTest).
 */
class PptxModelRenderTest {

    private static Presentation read() throws Exception {
        File file = new File(PptxModelRenderTest.class.getResource("/pptx001/reader.pptx").toURI());
        return (Presentation) new PresentationReader(new PackageSource(file)).build();
    }

    private final List<RichTextSource> texts = new ArrayList<>();
    private final List<SlideGeometry> shapes = new ArrayList<>();

    /** A view that records the rich texts and shapes rendered into it. */
    private PresentationView view() {
        // Only boolean and int methods are answered: a PresentationView method returning another
        // primitive would get null and throw on unboxing.
        return (PresentationView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {PresentationView.class}, (proxy, method, args) -> {
                    // The rich text is the second argument of addRichTextElement and the geometry
                    // the fourth of addShapeElement; lists fill in render order.
                    if (method.getName().equals("addRichTextElement")) texts.add((RichTextSource) args[1]);
                    if (method.getName().equals("addShapeElement")) shapes.add((SlideGeometry) args[3]);
                    Class r = method.getReturnType();
                    return r == boolean.class ? Boolean.TRUE : r == int.class ? (Object) 0 : null;
                });
    }

    @Test
    void masterShapesRenderWithTheMasterTextStyles() throws Exception {
        Presentation pres = read();
        Slide master = pres.getSlide(0).getLayoutSlide().getSlideMaster();
        PresentationView view = view();
        for (Object shape : master.getShapeTree().asList()) {
            ((PresetShape) shape).render(true, view);
        }
        // A text's name is its text with a CR after each paragraph.
        assertEquals("Click to edit Master title style\r", texts.get(0).getName());
        // title style 44 pt, body levels 32, 28, 24, 20, 20 pt (the run's font size is its spacing field)
        assertEquals(44, texts.get(0).getMargins()[0]);
        int[] levels = texts.get(1).getMargins();
        assertEquals(32, levels[0]);
        assertEquals(20, levels[4]);
        // the title keeps its place under the top-level shape tree (eighths of a point; size in points)
        SlideGeometry title = shapes.get(0);
        // 288 / 8 = 36 pt from the left, 168 / 8 = 21 pt from the top.
        assertEquals(288, title.getLeftOffset());
        assertEquals(168, title.getTopOffset());
        assertEquals(648, title.getWidthUnits());
        assertEquals(90, title.getHeightUnits());
        // the slide's own title (a ShapeUtil rectangle at 54,168 pt) keeps its text on the page
        pres.render(view);
        assertEquals(436f, texts.stream().filter(t -> t.getName().startsWith("Reader test")).findFirst().get().getX());
        // its bodyPr has no anchor: the master title's anchor="ctr" (1) comes through the layout's ctrTitle
        assertEquals(1, texts.stream().filter(t -> t.getName().startsWith("Reader test")).findFirst().get().getRotation());
        // slide 2's title has no xfrm: it takes the master title's place (36 pt) and the text engine gets
        // its letters at 44 pt, from the paragraph's left edge
        RichTextSource title2 = texts.stream().filter(t -> t.getName().startsWith("Shapes")).findFirst().get();
        StyledDocument doc = title2.getFont(1f);
        assertEquals(List.of(292f, 44, 0f), List.of(title2.getX(),
                StyleConstants.getFontSize(doc.getCharacterElement(0).getAttributes()),
                StyleConstants.getLeftIndent(doc.getParagraphElement(0).getAttributes())));
    }

    /**
     * A content placeholder (a ph with idx 1 and no type) on a layout without one, and without an xfrm
     * of its own, takes the place of the master's body placeholder (type "body", idx 1).
     */
    @Test
    void aContentPlaceholderTakesThePlaceOfTheMastersBody(@TempDir Path dir) throws Exception {
        File pptx = dir.resolve("body.pptx").toFile();
        // Slide 2's shape tree gains a content placeholder: a ph with idx 1 and no type, and an
        // empty spPr, so no xfrm of its own.
        PresentationFilmTest.readerDeck(pptx, (name, part) -> !name.equals("ppt/slides/slide2.xml") ? part
                : part.replace("</p:spTree>", "<p:sp><p:nvSpPr><p:cNvPr id=\"9\" name=\"Content Placeholder 8\"/><p:cNvSpPr/>"
                        + "<p:nvPr><p:ph idx=\"1\"/></p:nvPr></p:nvSpPr><p:spPr/><p:txBody><a:bodyPr/><a:lstStyle/><a:p><a:r>"
                        + "<a:rPr lang=\"en-US\"/><a:t>Body text</a:t></a:r></a:p></p:txBody></p:sp></p:spTree>")).close();
        ((Presentation) new PresentationReader(new PackageSource(pptx)).build()).render(view());
        RichTextSource body = texts.stream().filter(t -> t.getName().startsWith("Body text")).findFirst().get();
        // the text at the master body's place (36, 126 pt, 648 pt wide), in eighths of a point (once at 0, 0 and 0 wide)
        assertEquals(List.of(292f, 1012f, 5176f), List.of(body.getX(), body.getY(), body.getWidth()));
    }

    @Test
    void colourMapSlotsPairByMeaning() {
        // Each slot is mapped to its own scheme colour: bg1 to lt1, tx1 to dk1, the accents and
        // links to themselves.
        CTColorMapping map = CTColorMapping.Factory.newInstance();
        map.setBg1(STColorSchemeIndex.LT_1);
        map.setTx1(STColorSchemeIndex.DK_1);
        map.setBg2(STColorSchemeIndex.LT_2);
        map.setTx2(STColorSchemeIndex.DK_2);
        map.setAccent1(STColorSchemeIndex.ACCENT_1);
        map.setAccent2(STColorSchemeIndex.ACCENT_2);
        map.setAccent3(STColorSchemeIndex.ACCENT_3);
        map.setAccent4(STColorSchemeIndex.ACCENT_4);
        map.setAccent5(STColorSchemeIndex.ACCENT_5);
        map.setAccent6(STColorSchemeIndex.ACCENT_6);
        map.setHlink(STColorSchemeIndex.HLINK);
        map.setFolHlink(STColorSchemeIndex.FOL_HLINK);
        ThemeColors colors = (ThemeColors) new ColorSchemeBuilder(map).getContent();
        // DrawingMlUtils.resolveSchemeColor reads tx1 from the dark 1 slot, bg1 from light 1
        assertEquals("dk1", colors.getDark1());
        assertEquals("lt1", colors.getLight1());
        assertEquals("accent1", colors.getAccent1());
    }
}
