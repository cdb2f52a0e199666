package com.melrolin.poja.generalelmts.anim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrolin.misc.FilmWriter;
import com.melrolin.poja.PresentationConverter;
import com.melrolin.poja.PresentationItem;
import com.melrolin.poja.ProductInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job: the 4.0 converter (PresentationConverter) reads the PowerPoint 2002 timing of a .ppt into
 * its effects (AnimationEffect2) and the film writer plays them. anim.ppt: one rectangle, four
 * click effects (fade in, spin, wipe-down exit, motion path to the right).
 */
class Ppt2002FilmTest {

    @Test
    void theCustomAnimationOfAPptIsPlayedInTheFilm(@TempDir Path dir) throws Exception {
        Path ppt = dir.resolve("anim.ppt");
        try (InputStream in = getClass().getResourceAsStream("/ppt2002/anim.ppt")) {
            Files.copy(in, ppt);
        }
        PresentationItem item = new PresentationItem(ppt.toString());
        item.setAttribute(116, Integer.valueOf(0));
        item.setAttribute(129, Integer.valueOf(0));
        item.setAttribute(133, Boolean.FALSE);
        item.setAttribute(134, Boolean.FALSE);
        item.setAttribute(106, Boolean.FALSE); // animations wait for their clicks
        PresentationConverter converter = new PresentationConverter();
        converter.convert(item, ProductInfo.getFullVersion(), "t", "", "", false);
        ByteArrayOutputStream imp = new ByteArrayOutputStream();
        converter.writeTo(imp);

        FilmWriter film = new FilmWriter();
        assertTrue(film.load(new ByteArrayInputStream(imp.toByteArray())));
        film.selectTrack(1);
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            film.dumpFilm();
        } finally {
            System.setOut(old);
        }
        String dump = out.toString();
        // the rectangle is hidden in the first frame of the slide ...
        int start = dump.indexOf("Frame 2");
        Matcher hidden = Pattern.compile("Alpha (\\d+) 0\\s").matcher(dump.substring(0, start));
        assertTrue(hidden.find(), dump);
        String steps = dump.substring(start), shape = hidden.group(1);
        // ... and, one click step each, fades in, spins, is wiped out and moves
        assertTrue(steps.contains("1-4S:") && steps.contains("Alpha " + shape + " 255")
                && steps.contains("Rotate " + shape + " degrees 348") && steps.contains("WipeIn " + shape)
                && steps.contains("MoveTo " + shape + " 425 284"), dump);
        // each of the four click steps waits for its click, and so does the slide's end
        assertEquals(5, steps.split("WaitForever").length - 1, dump);
    }
}
