package com.melrolin.popn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The PowerPoint helper over JACOB, here answered by the COM stand-in from the file itself
 * (pptx/sample.pptx: two slides, a title and a box with text on each).
 */
class PowerPointExporterTest {

    @TempDir
    Path tmp;

    @Test
    void countsSlidesCollectsTextLinesAndExportsShapeImages() throws Exception {
        File pptx = new File(getClass().getResource("/pptx/sample.pptx").toURI());
        PowerPointExporter exporter = new PowerPointExporter(pptx, tmp.toString());
        try {
            assertEquals(2, exporter.doGetSlideCountCommand());
            assertEquals(2, exporter.countVisibleSlides(1, 2));

            HashMap lines = exporter.doExportLineInfoCommand(null);
            HashMap second = (HashMap) lines.get("257");
            // shapes are keyed by id and by name; paragraph indexes start at 1
            assertEquals(Arrays.asList("Slide two\r"), ((HashMap) second.get("Title 2")).get("1")); // with its paragraph mark
            assertEquals(Arrays.asList("Second line"), ((HashMap) second.get("Title 2")).get("2"));
            assertEquals(Arrays.asList("More text"), ((HashMap) second.get("Green box")).get("1"));

            assertTrue(exporter.doExportSlideShapeCommand(256, 42, 960, 720));
            BufferedImage a = ImageIO.read(tmp.resolve("slide256_42_a.png").toFile());
            BufferedImage b = ImageIO.read(tmp.resolve("slide256_42_b.png").toFile());
            assertEquals(a.getWidth(), b.getWidth());
            assertEquals(a.getHeight(), b.getHeight());
            // image A has the two filled corner markers, image B none
            assertTrue((a.getRGB(0, 0) >>> 24) != 0);
            assertTrue((a.getRGB(a.getWidth() - 1, a.getHeight() - 1) >>> 24) != 0);
            assertEquals(0, b.getRGB(0, 0) >>> 24);
            assertFalse(exporter.doExportSlideShapeCommand(256, 999, 960, 720));
        } finally {
            exporter.close();
        }
    }
}
