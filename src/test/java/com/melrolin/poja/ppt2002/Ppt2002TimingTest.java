package com.melrolin.poja.ppt2002;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.misc.CompoundFileReader;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.GroupTag;
import com.melrolin.poja.Node2;
import com.melrolin.poja.ParentRecord;
import com.melrolin.poja.PptFileContainer;
import com.melrolin.poja.PresentationConverter;
import com.melrolin.poja.generalelmts.anim.AnimationEffect2;
import com.melrolin.poja.generalelmts.anim.AnimationStep;
import com.melrolin.poja.generalelmts.anim.PathAnimation;
import com.melrolin.poja.generalelmts.anim.VisibilityStep;
import com.melrolin.poja.generalelmts.anim.WipeAnimation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The PowerPoint 2002 animation records of a slide (the timing root in its "___PPT10" binary tag)
 * read into the slide timeline that AnimatedGroup writes from. anim.ppt: one rectangle, four click
 * effects (fade entrance, spin emphasis, wipe-down exit, motion path to the right).
 */
class Ppt2002TimingTest {

    private static byte[] document;

    /** Offsets of the 61764 records directly inside a 5003 record (the timing roots). */
    private static List<Integer> timingRoots(ChainedInputStream in) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) bytes.write(b);
        document = bytes.toByteArray();
        List<Integer> roots = new ArrayList<>();
        walk(0, document.length, false, roots);
        return roots;
    }

    private static int u16(int o) { return (document[o] & 0xff) | ((document[o + 1] & 0xff) << 8); }

    private static void walk(int off, int end, boolean inTagData, List<Integer> roots) {
        while (off + 8 <= end) {
            int type = u16(off + 2);
            int len = u16(off + 4) | (u16(off + 6) << 16);
            if (inTagData && type == 61764) roots.add(off);
            else if ((u16(off) & 0xf) == 0xf || type == 5003) walk(off + 8, off + 8 + len, type == 5003, roots);
            off += 8 + len;
        }
    }

    private static ChainedInputStream document(CompoundFileReader file) throws Exception {
        file.rewind();
        for (int i = file.nextEntry(); i != 0; i = file.nextEntry())
            if ("PowerPoint Document".equals(file.readName())) return file.openEntry(i);
        return null;
    }

    private static String path() throws Exception {
        return new File(Ppt2002TimingTest.class.getResource("/ppt2002/anim.ppt").toURI()).getPath();
    }

    @Test
    void slideTimelineOfAPresentation() throws Exception {
        // read as NotesParser and PresentationConverter.loadPpt read a .ppt
        CompoundFileReader file = new CompoundFileReader(path());
        ChainedInputStream in = document(file);
        PptFileContainer presentation = new PptFileContainer(new PresentationConverter(), file, "anim");
        DataReader.seek(in, 0);
        presentation.skipRecordSafely(in);
        GroupTag slide = null;
        for (java.util.Enumeration e = presentation.children(); e.hasMoreElements();) {
            Object child = e.nextElement();
            if (child instanceof GroupTag && !((GroupTag) child).isTopLevel()) {
                assertNull(slide, "one slide");
                slide = (GroupTag) child;
            }
        }
        assertNotNull(slide);

        AnimationGroupList timeline = (AnimationGroupList) slide.lookup(GroupTag.ANIMATION_INFO_KEY);
        assertNotNull(timeline);
        assertEquals(1, timeline.getGroups().size());
        List steps = ((AnimationContainerGroup) timeline.getGroups().get(0)).getContainers();
        assertEquals(4, steps.size());
        AnimationEffect2[] fx = new AnimationEffect2[4];
        for (int i = 0; i < 4; i++) {
            List effects = ((AnimationStepContainer) steps.get(i)).getAnimations();
            assertEquals(1, effects.size());
            fx[i] = (AnimationEffect2) effects.get(0);
            // node type 1 (click effect) from the preset properties
            assertEquals(1, fx[i].getStartProperty());
        }
        // preset id and class (raw instances 144/176 of the property list): entrance 10 (fade),
        // emphasis 8 (spin), exit 22 (wipe), motion path
        assertEquals(39, fx[0].getAnimationType());
        assertEquals(38, fx[1].getAnimationType());
        assertEquals(2, fx[2].getAnimationType());
        assertEquals(500, fx[3].getAnimationType());
        // the longest start + duration of the behaviours
        assertEquals(500, fx[0].getSpeed());
        assertEquals(2000, fx[1].getSpeed());
        assertEquals(2000, fx[3].getSpeed());

        // fade in: a fading visibility step over the 0.5 s of the transition filter
        assertTrue(hasStep(fx[0], VisibilityStep.class, 1, 500));
        // spin: one path step over 2 s
        assertEquals(1, fx[1].getKeyFrames().size());
        assertTrue(hasStep(fx[1], PathAnimation.class, 0, 2000));
        // the exit wipe ("wipe(down)" filter): a wipe step over its 0.5 s
        assertTrue(hasStep(fx[2], WipeAnimation.class, 0, 500));
        // motion path: the path text of the behaviour becomes the effect's path script
        assertEquals("M 0 0 L 0.25 0", fx[3].getPathScript());
    }

    @Test
    void withoutASlideNoTimelineIsKept() throws Exception {
        CompoundFileReader file = new CompoundFileReader(path());
        List<Integer> roots = timingRoots(document(file));
        ChainedInputStream in = document(file);
        ParentRecord parent = new ParentRecord();
        DataReader.seek(in, roots.get(0));
        Node2 root = Node2.read(in, parent, new PptFileContainer((Map) null));
        assertTrue(root instanceof AnimationContainer2);
        assertNull(parent.lookup(GroupTag.ANIMATION_INFO_KEY));
    }

    private static boolean hasStep(AnimationEffect2 effect, Class type, int start, int length) {
        for (Object o : effect.getKeyFrames()) {
            AnimationStep step = (AnimationStep) o;
            if (type.isInstance(step) && step.getStartIndex() == start && step.getEndIndex() == length) return true;
        }
        return false;
    }
}
