/*
 * Builds a Document script from a presentation and serializes it to a file, starting from either
 * the parsed PptFileContainer or the generalelmts Presentation model. Each slide that is included
 * becomes either a new section or a subsection of the current section, depending on a per-slide
 * flag. Its notes are split on carriage returns into raw text lines. Both paths add a title, an
 * optional file stamp, the slide content and a trailing empty text element, and then hand the
 * document to ScriptSerializer. File-not-found and I/O exceptions are caught and ignored, so
 * callers get no error signal.
 */
package com.melrolin.poja.script;

import com.melrolin.common.FileUtils;
import com.melrolin.oncue.script.Document;
import com.melrolin.oncue.script.ElementNode;
import com.melrolin.oncue.script.ScriptSerializer;
import com.melrolin.oncue.script.Section;
import com.melrolin.poja.SlideV4;
import com.melrolin.poja.PptFileContainer;
import com.melrolin.poja.NotesContainerV4;
import com.melrolin.poja.generalelmts.Presentation;
import com.melrolin.poja.generalelmts.AnimatedSlide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Builds a Document script from a presentation and serializes it to a file.
 */
public class ScriptExporter {
    
    public static final void exportOutline(PptFileContainer root,
        File scriptFile,
        boolean compact,
        File ppt) {
        try {
            // The output file is opened before the document is built, so an unopenable path leaves
            // the method quietly with nothing written.
            FileOutputStream fos = new FileOutputStream(scriptFile);
            Document doc = new Document();
            // append replaces a null or empty base name with "New Presentation".
            doc.addTitle(append(root.getFileBaseName()));
            // The file stamp is added only when a source file is given.
            if (ppt != null) doc.addStamp(FileUtils.describeFile(ppt));
            add(root, doc, compact);
            doc.addTextElement("");
            ScriptSerializer.getInstance().write(doc, fos);
            fos.close();
        }
        catch (FileNotFoundException fnfe) {
        }
        catch (IOException io) {
        }
    }
    
    /**
     * Walks the container's children in order and keeps only SlideV4 entries that are neither
     * hidden nor top-level. sec carries over between iterations, so each subsection attaches to
     * the most recently created section.
     */
    private static Document add(PptFileContainer r, Document doc, boolean
        compact) {
        Section sec = null;
        boolean isFirst = true;
        
        for (Enumeration e = r.children(); e.hasMoreElements();) {
            Object child = e.nextElement();
            
            if (child instanceof SlideV4 && ! ((SlideV4) child).isEntryHidden()) {
                SlideV4 item = (SlideV4) child;
                if (!item.isTopLevel()) {
                    
                    String title = item.getTitleLine();
                    int nid = item.getSlideId();
                    
                    // A blank title falls back to the slide index plus one; for example, index 2
                    // gives "Slide 3".
                    if (title == null || title.length() == 0) title =
                        "Slide " + ((item.getIndex()) + 1);
                    
                    NotesContainerV4 b = item.getNotesContainer();
                    // A slide without a notes container has null notes and gets only its heading.
                    String text = (b == null) ? null : b.getText();
                    
                    Enumeration notes =
                        (text == null) ? null : children(text).elements();
                    
                    // we should establish a hierarchy of sections, subsections,
                    // and elements.
                    if (sec == null || item.isAutoAdvance()) {
                        // A new section starts for the first included slide and for every slide
                        // whose isAutoAdvance is true; any other slide becomes a subsection.
                        sec = doc.addSection(title);
                        sec.addTextElement("");
                        sec.addSlideId(Integer.toString(nid));
                        // force video of doc to empty
                        if (isFirst) {
                            // isFirst limits the empty video entry to the first section created.
                            sec.addVideo("");
                            isFirst = false;
                        }
                    }
                    else {
                        sec.addSubsection(title).addTextElement("");
                        // The slide id is added to the section, not the subsection, so a section
                        // gathers the ids of all the slides under it.
                        sec.addSlideId(Integer.toString(nid));
                    }
                    
                    if (notes != null) {
                        ElementNode para = sec;
                        // The first note line is added raw to the section itself; each later line
                        // starts a new paragraph.
                        if (notes.hasMoreElements()) para.addRaw((String)
                            notes.nextElement());
                        
                        while (notes.hasMoreElements()) {
                            para = sec.addParagraph();
                            
                            // In compact mode, each new paragraph gets an empty text element
                            // before its raw text.
                            if (compact) para.addTextElement("");
                            
                            para.addRaw((String) notes.nextElement());
                        }
                    }
                }
            }
        }
        return doc;
    }
    
    private static String append(String inString) {
        if (inString == null || inString.length() == 0)
            inString = "New Presentation";
        return inString;
    }
    
    /**
     * Splits the text on carriage return (0x0d) and drops empty pieces, so "a\r\rb\r" gives [a, b]
     * and an empty string gives an empty list.
     */
    private static Vector children(String text) {
        Vector list = new Vector();
        for (int i = text.indexOf(0x0d); i > -1; i = text.indexOf(0x0d)) {
            if (i > 0) list.add(text.substring(0, i));
            text = text.substring (i + 1);
        }
        if (text.length() > 0) list.add(text);
        return list;
    }
    
    /**
     * Running this class directly does nothing.
     */
    public static final void main(String[] args) {
    }
    
    /**
     * Writes the script for a presentation structured in the
     * {@link com.melrolin.poja.generalelmts} tree.
     */
    public static final void exportPresentation(Presentation appress,
        File scriptFile,
        boolean compact,
        File ppt) {
        try {
            FileOutputStream fos = new FileOutputStream(scriptFile);
            Document doc = new Document();
            // Here the title is used as given, without the "New Presentation" fallback.
            doc.addTitle(appress.getTitleText());
            if (ppt != null) doc.addStamp(FileUtils.describeFile(ppt));
            // close builds the slide content into doc; it does not close the output stream.
            close(appress, doc, compact);
            doc.addTextElement("");
            ScriptSerializer.getInstance().write(doc, fos);
            fos.close();
        }
        catch (FileNotFoundException fnfe) {
        }
        catch (IOException io) {
        }
    }
    
    /**
     * Visits slides by index from 0 to getSlideCount() minus one. Null entries are skipped and do
     * not advance the visible slide number.
     */
    private static Document close(Presentation r, Document doc, boolean
        compact) {
        Section sec = null;
        boolean isFirst = true;
        
        int size = r.getSlideCount();
        int lastVisibleSlideNumber = 0;
        for (int i = 0; i < size; i++) {
            AnimatedSlide item = r.getSlide(i);
            // Master and layout slides are not in the slide list (getSlide).
            if (item != null) {
                
                if (item != null) {
                    lastVisibleSlideNumber++;
                    String title = item.getTitle();
                    // Here the slide rank, not a record slide id, is written as the slide id.
                    int nid = item.getRank();
                    
                    // The fallback number counts only non-null slides; with null at index 0, the
                    // slide at index 1 becomes "Slide 1".
                    if (title == null || title.length() == 0)
                        title = "Slide " + (lastVisibleSlideNumber);
                    
                    String text = item.getNotes();
                    
                    Enumeration notes =
                        (text == null) ? null : children(text).elements();
                    
                    
                    // we should establish a hierarchy of sections, subsections,
                    // and elements.
                    if (sec == null || item.getLayoutSlide().isDebug()) {
                        // A new section starts for the first slide and whenever the layout slide's
                        // isDebug returns true; any other slide becomes a subsection.
                        sec = doc.addSection(title);
                        sec.addTextElement("");
                        sec.addSlideId(Integer.toString(nid));
                        // force video of doc to empty
                        if (isFirst) {
                            sec.addVideo("");
                            isFirst = false;
                        }
                    }
                    else {
                        sec.addSubsection(title).addTextElement("");
                        sec.addSlideId(Integer.toString(nid));
                    }
                    
                    if (notes != null) {
                        ElementNode para = sec;
                        if (notes.hasMoreElements()) para.addRaw((String)
                            notes.nextElement());
                        
                        while (notes.hasMoreElements()) {
                            para = sec.addParagraph();
                            
                            // As in the container path, compact mode puts an empty text element
                            // before each later note line.
                            if (compact) para.addTextElement("");
                            
                            para.addRaw((String) notes.nextElement());
                        }
                    }
                }
            }
        }
        return doc;
    }
}
