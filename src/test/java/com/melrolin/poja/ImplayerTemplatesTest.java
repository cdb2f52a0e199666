package com.melrolin.poja;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.melrolin.poja.template.VideoFormat;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;

/**
 * The HTML5 output step of MelrolinForPowerPoint.translate: implayer/implayer.zip is unpacked
 * with Unzipper (all of it, or only templates and images for local-file output) and its
 * freemarker templates are filled with the variables that the converter puts in the map.
 */
class ImplayerTemplatesTest {

    /**
     * The packaged zip is copied to a file in the temp directory, because Unzipper works on a
     * File.
     */
    private static File copyZip(File dir) throws Exception {
        File zip = new File(dir, "implayer.zip");
        try (InputStream in = ImplayerTemplatesTest.class.getResourceAsStream("/implayer/implayer.zip")) {
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return zip;
    }

    private static String fill(Configuration cfg, String name, HashMap<String, Object> map) throws Exception {
        Template t = cfg.getTemplate(name);
        StringWriter out = new StringWriter();
        // FreeMarker fails on a variable missing from the map by default, so the map must hold
        // every key the template reads.
        t.process(map, out);
        return out.toString();
    }

    @Test
    void templatesTakeTheConverterVariables(@TempDir File dir) throws Exception {
        File player = new File(dir, "implayer");
        player.mkdir();
        Unzipper.unzip(copyZip(dir), player);
        assertTrue(new File(player, "index.gif").isFile());
        assertTrue(new File(player, "index.png").isFile());

        Configuration cfg = new Configuration();
        cfg.setDirectoryForTemplateLoading(new File(player, "templates"));
        cfg.setObjectWrapper(new DefaultObjectWrapper());
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("imPlayerFolder", "implayer/");
        map.put("imPlayerLocalFolder", "implayer/");
        map.put("imTitle", "Quarterly Deck");
        map.put("imContentFolderName", "imcontent-42");
        // The quoted and unquoted forms list the same controls; index.nocache.js splits the
        // unquoted one.
        map.put("imShowControls", "\"pause\",\"mode\"");
        map.put("imShowControlsNoQuotes", "pause,mode");

        String index = fill(cfg, "index.html.ftl", map);
        assertTrue(index.contains("<title>Quarterly Deck</title>"));
        assertTrue(index.contains("imcontent-42"));
        assertTrue(index.contains("index.nocache.js"));
        assertTrue(fill(cfg, "index.nocache.js.ftl", map).contains("\"pause,mode\".split"));
        assertTrue(fill(cfg, "ieLocalFileFlashPreview.html.ftl", map).contains("index.html"));

        // with media files the converter adds the video keys and writes extras.html
        map.put("videoNameList", new String[][] { { "clip.m4v", "clip.ogv" } });
        map.put("pptName", "deck.pptx");
        map.put("videoFormatList", VideoFormat.VIDEO_FORMATS);
        map.put("outputFolderName", "deck");
        String extras = fill(cfg, "extras.html.ftl", map);
        assertTrue(extras.contains("imcontent-42/clip.ogv"));
        assertTrue(extras.contains("M4V, OGV"));
    }

    @Test
    void localFileOutputKeepsTheTemplates(@TempDir File dir) throws Exception {
        File player = new File(dir, "implayer");
        player.mkdir();
        // Only entries under the given names are unpacked, so index.gif at the top of the zip is
        // not.
        Unzipper.unzipFiltered(copyZip(dir), new String[] { "implayerLocalFile.swf", "templates", "images" }, player);
        assertTrue(new File(player, "templates/index.html.ftl").isFile());
        assertTrue(new File(player, "images").isDirectory());
        assertTrue(!new File(player, "index.gif").exists());
    }
}
