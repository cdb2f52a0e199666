package com.melrolin.openxmldoc.pptx.slides;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrolin.openxmldoc.PackageSource;
import com.melrolin.poja.RichTextSource;
import com.melrolin.poja.generalelmts.PresentationView;
import com.melrolin.poja.generalelmts.Presentation;
import com.melrolin.poja.generalelmts.PresetShape;
import com.melrolin.poja.generalelmts.SlideElement2;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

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

    @Test
    void masterShapesRenderWithTheMasterTextStyles() throws Exception {
        Presentation pres = read();
        SlideElement2 master = pres.getSlide(0).getAnimation2().getShapeGroup();
        List<RichTextSource> texts = new ArrayList<>();
        PresentationView view = (PresentationView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {PresentationView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addRichTextElement")) texts.add((RichTextSource) args[1]);
                    Class r = method.getReturnType();
                    return r == boolean.class ? Boolean.TRUE : r == int.class ? (Object) 0 : null;
                });
        for (Object shape : master.getShapeTree().asList()) {
            ((PresetShape) shape).render(true, view);
        }
        assertEquals("Click to edit Master title style\r", texts.get(0).getName());
        // title style 44 pt, body levels 32, 28, 24, 20, 20 pt (the run's font size is its spacing field)
        assertEquals(44, texts.get(0).getMargins()[0]);
        int[] levels = texts.get(1).getMargins();
        assertEquals(32, levels[0]);
        assertEquals(20, levels[4]);
    }
}
