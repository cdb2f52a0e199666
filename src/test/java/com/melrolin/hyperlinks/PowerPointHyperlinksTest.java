package com.melrolin.hyperlinks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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

    /** The hyperlinks dialog's save: the link's "open" flag written into a copy reads back. */
    @Test
    void readsBackTheOpenFlagsItSaved(@TempDir File dir) throws Exception {
        String url = "http://127.0.0.1/page.html";
        PowerPointHyperlinks links = new PowerPointHyperlinks(new File(getClass().getResource("/v4/links.ppt").toURI()).getPath());
        Hashtable targets = new Hashtable();
        targets.put(url, Boolean.FALSE);
        links.setNewWindowTargets(targets);
        File copy = new File(dir, "links_url.ppt");
        links.save(copy.getPath());
        links.close();
        assertEquals(targets, new PowerPointHyperlinks(copy.getPath()).getNewWindowTargets());
    }
}
