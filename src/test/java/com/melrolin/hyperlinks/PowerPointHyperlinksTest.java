package com.melrolin.hyperlinks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * hyperlink.ppt: a slide with a link to http://127.0.0.1/docs/ saved as .ppt by LibreOffice,
 * cut down to its document summary (where the links are listed).
 */
class PowerPointHyperlinksTest {

    @Test
    void readsTheHyperlinkTargetsOfThePresentation() throws Exception {
        File ppt = new File(getClass().getResource("/v5core/hyperlink.ppt").toURI());
        PowerPointHyperlinks links = new PowerPointHyperlinks(ppt.getPath());
        assertEquals(Arrays.asList("http://127.0.0.1/docs/"), links.getHyperlinkTargets());
        assertNull(links.getNewWindowTargets());
    }
}
