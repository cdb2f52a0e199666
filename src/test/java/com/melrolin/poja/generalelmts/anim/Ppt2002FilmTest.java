package com.melrolin.poja.generalelmts.anim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrolin.poja.ConversionSettings;
import com.melrolin.poja.PresentationFilmTest;
import com.melrolin.poja.PresentationProcessor;
import com.melrolin.poja.PresentationConverter;
import com.melrolin.poja.PresentationItem;
import com.melrolin.poja.ProductInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The 4.0 converter (PresentationConverter) reads the PowerPoint 2002 timing of a .ppt into
 * its effects (AnimationEffect2), the 5.0 writing step (PresentationProcessor) into its own
 * (AnimEffect), and the film writer plays them. anim.ppt: one rectangle, four
 * click effects (fade in, spin, wipe-down exit, motion path to the right).
 */
class Ppt2002FilmTest {

    @Test
    void theCustomAnimationOfAPptIsPlayedInTheFilm(@TempDir Path dir) throws Exception {
        checkSteps(PresentationFilmTest.dump(film4(anim(dir))));
    }

    /** The 4.0 film of a .ppt, written beside it as anim4.imp. */
    private static File film4(Path ppt) throws Exception {
        PresentationItem item = new PresentationItem(ppt.toString());
        item.setAttribute(116, Integer.valueOf(0));
        item.setAttribute(129, Integer.valueOf(0));
        item.setAttribute(133, Boolean.FALSE);
        item.setAttribute(134, Boolean.FALSE);
        item.setAttribute(106, Boolean.FALSE); // animations wait for their clicks
        PresentationConverter converter = new PresentationConverter();
        converter.convert(item, ProductInfo.getFullVersion(), "t", "", "", false);
        File imp = ppt.resolveSibling("anim4.imp").toFile();
        try (FileOutputStream out = new FileOutputStream(imp)) {
            converter.writeTo(out);
        }
        return imp;
    }

    @Test
    void theCustomAnimationOfAPptIsPlayedInThe5Film(@TempDir Path dir) throws Exception {
        checkSteps(PresentationFilmTest.dump(film5(anim(dir))));
    }

    /** The 5.0 film of a .ppt, written beside it as anim5.imp. */
    private static File film5(Path ppt) throws Exception {
        ConversionSettings settings = new ConversionSettings(ppt.toString());
        settings.setSetting(133, Boolean.FALSE);
        settings.setSetting(134, Boolean.FALSE);
        settings.setSetting(106, Boolean.FALSE);
        File imp = ppt.resolveSibling("anim5.imp").toFile();
        new PresentationProcessor().convert(settings, imp, "", "", "", "", true, true);
        return imp;
    }

    /** anim.ppt with its fade-in on the title's paragraph (characters 0 to 14 of shape 3073): the title is hidden until its click, then fades in. */
    @Test
    void aFadeInOnTheTitleParagraphHidesItUntilItsClick(@TempDir Path dir) throws Exception {
        Path ppt = anim(dir);
        byte[] b = Files.readAllBytes(ppt);
        // the fade-in's two visual shape atoms (type 11003, 20 bytes) come first: type 2 (text range), shape 3073, 0 .. 14
        for (int i = 0, n = 0; n < 2; i++) {
            if (b[i] == 0 && b[i + 1] == 0 && (b[i + 2] & 0xff) == 0xFB && b[i + 3] == 0x2A && b[i + 4] == 20 && b[i + 5] == 0) {
                java.nio.ByteBuffer.wrap(b, i + 8, 20).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(2).putInt(1).putInt(3073).putInt(0).putInt(14);
                n++;
            }
        }
        Files.write(ppt, b);
        for (File imp : new File[] {film4(ppt), film5(ppt)}) {
            String dump = PresentationFilmTest.dump(imp);
            Matcher fade = Pattern.compile("Alpha (\\d+) 36\\s").matcher(dump.substring(dump.indexOf("1-1S:"), dump.indexOf("1-1E:")));
            assertTrue(fade.find(), dump);
            assertTrue(Pattern.compile("Alpha " + fade.group(1) + " 0\\s").matcher(dump.substring(0, dump.indexOf("Frame 2"))).find(), dump);
        }
    }

    private Path anim(Path dir) throws Exception {
        Path ppt = dir.resolve("anim.ppt");
        try (InputStream in = getClass().getResourceAsStream("/ppt2002/anim.ppt")) {
            Files.copy(in, ppt);
        }
        return ppt;
    }

    private static void checkSteps(String dump) {
        // the rectangle is hidden in the first frame of the slide ...
        int start = dump.indexOf("Frame 2");
        Matcher hidden = Pattern.compile("Alpha (\\d+) 0\\s").matcher(dump.substring(0, start));
        assertTrue(hidden.find(), dump);
        String steps = dump.substring(start), shape = hidden.group(1);
        // ... and, one click step each, fades in, spins, is wiped out and moves
        assertTrue(steps.contains("1-4S:") && steps.contains("Alpha " + shape + " 255")
                && steps.contains("Rotate " + shape + " degrees 348") && steps.contains("WipeIn " + shape)
                && steps.contains("MoveTo " + shape + " 425 284"), dump);
        // the exit (the third click step) hides the rectangle once it is wiped out
        String exit = steps.substring(steps.indexOf("1-3S:"), steps.indexOf("1-4S:"));
        assertTrue(exit.indexOf("Alpha " + shape + " 0") > exit.indexOf("WipeIn " + shape), dump);
        // each of the four click steps waits for its click, and so does the slide's end
        assertEquals(5, steps.split("WaitForever").length - 1, dump);
    }

    /** A click fade-in with a start delay of 500 ms: the ellipse (centred at 475, 225) fades in at its own place. */
    @Test
    void aDelayedEffectPlacesItsShapeWhenItStarts(@TempDir Path dir) throws Exception {
        File pptx = dir.resolve("delay.pptx").toFile();
        PresentationFilmTest.readerDeck(pptx, (name, part) -> !name.equals("ppt/slides/slide2.xml") ? part
                : part.replace("</p:sld>", "<p:timing><p:tnLst><p:par><p:cTn id='1' dur='indefinite' restart='never' nodeType='tmRoot'><p:childT"
						+ "nLst><p:seq concurrent='1' nextAc='seek'><p:cTn id='2' dur='indefinite' nodeType='mainSeq'><p:childT"
						+ "nLst><p:par><p:cTn id='3' fill='hold'><p:stCondLst><p:cond delay='indefinite'/></p:stCondLst><p:chil"
						+ "dTnLst><p:par><p:cTn id='4' fill='hold'><p:stCondLst><p:cond delay='0'/></p:stCondLst><p:childTnLst>"
						+ "<p:par><p:cTn id='5' presetID='10' presetClass='entr' presetSubtype='0' fill='hold' nodeType='clickE"
						+ "ffect'><p:stCondLst><p:cond delay='500'/></p:stCondLst><p:childTnLst><p:set><p:cBhvr><p:cTn id='6' d"
						+ "ur='1' fill='hold'><p:stCondLst><p:cond delay='0'/></p:stCondLst></p:cTn><p:tgtEl><p:spTgt spid='4'/"
						+ "></p:tgtEl><p:attrNameLst><p:attrName>style.visibility</p:attrName></p:attrNameLst></p:cBhvr><p:to><"
						+ "p:strVal val='visible'/></p:to></p:set><p:animEffect transition='in' filter='fade'><p:cBhvr><p:cTn i"
						+ "d='7' dur='500'/><p:tgtEl><p:spTgt spid='4'/></p:tgtEl></p:cBhvr></p:animEffect></p:childTnLst></p:c"
						+ "Tn></p:par></p:childTnLst></p:cTn></p:par></p:childTnLst></p:cTn></p:par></p:childTnLst></p:cTn><p:p"
						+ "revCondLst><p:cond evt='onPrev' delay='0'><p:tgtEl><p:sldTgt/></p:tgtEl></p:cond></p:prevCondLst><p:"
						+ "nextCondLst><p:cond evt='onNext' delay='0'><p:tgtEl><p:sldTgt/></p:tgtEl></p:cond></p:nextCondLst></"
						+ "p:seq></p:childTnLst></p:cTn></p:par></p:tnLst></p:timing>" + "</p:sld>")).close();
        ConversionSettings settings = new ConversionSettings(pptx.getPath());
        settings.setSetting(133, Boolean.FALSE);
        settings.setSetting(134, Boolean.FALSE);
        File imp = dir.resolve("delay.imp").toFile();
        new PresentationProcessor().convert(settings, imp, "", "", "", "", true, true);
        String dump = PresentationFilmTest.dump(imp);
        Matcher group = Pattern.compile("MoveTo (\\d+) 475 225").matcher(dump);
        assertTrue(group.find(), dump);
        // an entrance: the ellipse is hidden from the slide's first frame until its effect starts
        assertTrue(Pattern.compile("Alpha " + group.group(1) + " 0\\s").matcher(dump.substring(0, dump.indexOf("2-1S:"))).find(), dump);
        // once the delay (Wait 8) is over the effect places the group again
        assertTrue(dump.substring(dump.indexOf("2-1S:")).contains("MoveTo " + group.group(1) + " 475 225"), dump);
        // only the ellipse fades in: the title (34) and the box (44) are no target of the effect
        assertFalse(dump.substring(dump.indexOf("2-1S:")).contains("Alpha 44 ") || dump.substring(dump.indexOf("2-1S:")).contains("Alpha 34 "), dump);
    }

    /** The rotation atom holds the upper halves of float angles: 360 (0x43B4) as reference, 270 (0x4387) as end. */
    @Test
    void aSpinOf270DegreesIsReadAs270() {
        assertEquals(270f, new com.melrolin.poja.ppt2002.AnimationRotationAtom(null, null).computeRotation(0x43B4, 0x4387, 0), 0f);
        assertEquals(270f, new com.melrolin.poja.ppt2002.RotationRecord(null, null).computeRotation(0x43B4, 0x4387, 0), 0f);
    }
}
