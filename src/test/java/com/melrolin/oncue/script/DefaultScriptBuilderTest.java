package com.melrolin.oncue.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DefaultScriptBuilderTest {

    /**
     * Covers title, bare-valued ! tags, slide and subsection tags, paragraphs, url, video, and
     * ^-escaped angle brackets in text.
     */
    static final String SCRIPT = "<title=\"Demo deck\"><!stamp=2026>\n"
            + "<s=\"Slide 1\"><!slideid=256><ss=\"Part A\"><p>Hello   world,\n"
            + "<!a note here><url=\"http://127.0.0.1/x\">More ^<text^>.\n"
            + "<ss=\"Part B\"><p><video=\"clip.mov\">Closing words.";

    @TempDir
    Path dir;

    static String write(ScriptDocument doc) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DefaultScriptBuilder.getInstance().write(doc, out);
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    void mainReadsAScriptAndWritesItBackWithAllItsTags() throws Exception {
        Path file = dir.resolve("deck.txt");
        Files.writeString(file, SCRIPT);
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            DefaultScriptBuilder.main(new String[] { file.toString() });
        } finally {
            System.setOut(old);
        }
        String text = out.toString(StandardCharsets.UTF_8);
        assertTrue(text.contains("number of top-level elements: 3"), text);
        // Writing normalises: bare values gain quotes (stamp=2026 becomes "2026"), a ! text gains
        // a space after the !, runs of spaces fold to one, and ^<text^> comes back as ^<text>.
        for (String tag : new String[] { "<title=\"Demo deck\">", "<!stamp=\"2026\">", "<s=\"Slide 1\">",
                "<!slideid=\"256\">", "<ss=\"Part A\">", "<! a note here>", "<url=\"http://127.0.0.1/x\">",
                "<video=\"clip.mov\">", "Hello world,", "More ^<text>." }) {
            assertTrue(text.contains(tag), tag + " missing in\n" + text);
        }
    }

    @Test
    void writtenScriptReadsBackToTheSameScript() {
        DefaultScriptBuilder b = DefaultScriptBuilder.getInstance();
        String once = write(b.read(new ByteArrayInputStream(SCRIPT.getBytes(StandardCharsets.UTF_8))));
        String twice = write(b.read(new ByteArrayInputStream(once.getBytes(StandardCharsets.UTF_8))));
        // After one write the text is normalised, so a second read and write must give it back
        // unchanged.
        assertEquals(once, twice);
    }

    @Test
    void anUnknownTagKeepsItsValueWhenWritten() {
        ScriptDocument doc = DefaultScriptBuilder.getInstance().read(new ByteArrayInputStream(
                "<s=\"Slide 1\"><ss=\"Part A\"><p><lang=\"fr\">Bonjour.".getBytes(StandardCharsets.UTF_8)));
        // lang is not one of the tags above; its value must still come through the writer.
        assertTrue(write(doc).contains("<lang=\"fr\">"), write(doc));
    }
}
