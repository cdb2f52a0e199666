package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

import java.util.Enumeration;

/**
 * The notes of a slide (record 1008) in the tree that PptFileContainer reads: once its children
 * are read, the notes atom names the slide, whose SlideV4 then holds this record
 * (SlideV4.getNotesContainer); getText gives the text of the first visible shape of its drawing.
 */
public class NotesContainerV4 extends ParentRecord {

    /**
     * Stays 0 when no slide atom is among the children, and applyTitle then tags the text as slide
     * 0.
     */
    private int slideIndex = 0;

    @Override
    public final int readBody(ChainedInputStream in) {
        int result = super.readBody(in);
        // The notes atom is a child, so the slide is looked up only after the children are read.
        attachToSlide();
        return result;
    }

    private void attachToSlide() {
        for (Enumeration e = children(); e.hasMoreElements();) {
            RecordNode node = (RecordNode) e.nextElement();
            if (node instanceof SlideAtom) {
                PptFileContainer root = (PptFileContainer) getRootRecord();
                // The index is kept even when findGroup finds no slide. The notes are then
                // attached to nothing, but applyTitle still tags the text with this index.
                slideIndex = root.indexOfSlideId(((SlideAtom) node).getSlideId());
                SlideV4 slide = root.findGroup(slideIndex);
                if (slide != null) {
                    slide.setNotesContainer(this);
                }
                // Only the first slide atom is used.
                break;
            }
        }
    }

    /**
     * The notes page is not drawn into the film: writing does nothing for this record (as 003
     * NotesContainer); its text goes out through applyTitle.
     */
    @Override
    public final void write() {
    }

    /**
     * @return the text of the first visible shape in the drawing of these notes, or null.
     */
    public final String getText() {
        String s = null;
        ParentRecord group = findShapeGroup();
        if (group != null) {
            // The loop stops at the first non-null name. A qualifying shape whose name is null
            // does not end the search.
            for (Enumeration e = group.children(); s == null && e.hasMoreElements();) {
                RecordNode node = (RecordNode) e.nextElement();
                if (node instanceof PptShape) {
                    PptShape shape = (PptShape) node;
                    // A shape qualifies when it has no flags atom at all, or when isModeNotOne is
                    // true.
                    if (shape.flagsAtom == null || shape.isModeNotOne()) {
                        s = shape.getTimelineName();
                    }
                }
            }
        }
        return s;
    }

    /**
     * Hands the notes text to the writer of the presentation, marked with the slide number.
     */
    public final void applyTitle() {
        String text = getText();
        // The "<i4bN>" prefix has the form that PresentationExporterV4.parseEntryIndex reads when
        // it orders entries.
        if (text != null) {
            ((PptFileContainer) getRootRecord()).getWriter().addEntry(slideIndex,
                    "<i4b" + slideIndex + ">" + text + "\r\n");
        }
    }

    /**
     * The group below the drawing (1036) and its drawing container (61442), or null when one of
     * them is missing.
     */
    private ParentRecord findShapeGroup() {
        ParentRecord group = null;
        RecordNode drawing = findChild(DrawingRecordV4.class);
        if (drawing instanceof ParentRecord) {
            RecordNode content = ((ParentRecord) drawing).findChild(DrawingContainer.class);
            if (content instanceof ParentRecord) {
                RecordNode shapes = ((ParentRecord) content).findChild(ShapeGroupV4.class);
                if (shapes instanceof ParentRecord) {
                    group = (ParentRecord) shapes;
                }
            }
        }
        return group;
    }
}
