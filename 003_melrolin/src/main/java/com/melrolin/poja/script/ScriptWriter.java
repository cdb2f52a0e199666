/*
 * Builds a script document from a presentation's slides and notes and writes it to a file through
 * DefaultScriptBuilder. Each overload fills a ScriptDocument with a title, an optional stamp read
 * from a file, an entry per kept slide and a closing text tag. Slides are grouped: a new section
 * starts at the first kept slide and at each hidden slide (or debug-layout slide), and other
 * slides become subsections of the current section. Notes lines become text and paragraphs of that
 * section.
 */
package com.melrolin.poja.script;

import com.melrolin.common.ButtonSizes;
import com.melrolin.oncue.StatusListener;
import com.melrolin.oncue.script.DefaultScriptBuilder;
import com.melrolin.oncue.script.ScriptBlock;
import com.melrolin.oncue.script.ScriptDocument;
import com.melrolin.oncue.script.SectionNode;
import com.melrolin.poja.DocumentContainer;
import com.melrolin.poja.Slide;
import com.melrolin.poja.NotesContainer;
import com.melrolin.poja.generalelmts.AnimatedSlide;
import com.melrolin.poja.generalelmts.Presentation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ScriptWriter
{

    public ScriptWriter()
    {
    }

    /**
     * IO failures are logged and not thrown to the caller.
     */
    public static final void writeScript(DocumentContainer presentationtoimpbridge, File file, boolean tagParagraphs, boolean includeNotes, File stampFile, StatusListener statuslistener)
    {
        try
        {
            FileOutputStream fileoutputstream = new FileOutputStream(file);
            ScriptDocument scriptdocument = new ScriptDocument();
            scriptdocument.addTitle(presentationTitle(presentationtoimpbridge.getFileBaseName()));
            if(stampFile != null)
                scriptdocument.addStamp(ButtonSizes.readFile(stampFile));
            addSlides(presentationtoimpbridge, scriptdocument, tagParagraphs, includeNotes, statuslistener);
            // A final empty text tag is added to the document after all the slides.
            scriptdocument.addTextTag("");
            DefaultScriptBuilder.getInstance().write(scriptdocument, fileoutputstream);
            fileoutputstream.close();
        }
        catch(FileNotFoundException filenotfoundexception)
        {
            logger.error("FileNotFound exception while generating script file.", filenotfoundexception);
        }
        catch(IOException e) { logger.error("IO exception while generating script file.", e); }
    }

    private static ScriptDocument addSlides(DocumentContainer presentationtoimpbridge, ScriptDocument scriptdocument, boolean tagParagraphs, boolean includeNotes, StatusListener statuslistener)
    {
        SectionNode scriptsectionnode = null;
        boolean firstSection = true;
        int j = 0;
        for(Enumeration enumeration = presentationtoimpbridge.children(); enumeration.hasMoreElements();)
        {
            Object element = enumeration.nextElement();
            if(element instanceof Slide)
            {
                Slide slide = (Slide)element;
                // The listener returning true means the slide is left out. Here it gets
                // getSlideIndex() directly, while addPresentationSlides passes i + 1.
                boolean skipped = statuslistener != null && statuslistener.accept(slide.getSlideIndex());
                if(!slide.isMaster() && !skipped)
                {
                    String s = slide.getTitle();
                    int i = slide.getSlideRefId();
                    // Untitled slides are named from getSlideIndex() + 1, so the number follows
                    // the document position even when earlier slides were skipped.
                    if(s == null || s.length() == 0)
                        s = (new StringBuilder("Slide ")).append(slide.getSlideIndex() + 1).toString();
                    NotesContainer textbulletlist = slide.getNotesContainer();
                    // Notes are read only when includeNotes is set; otherwise no text nodes are
                    // added for the slide.
                    String notes = includeNotes && textbulletlist != null ? textbulletlist.getTitle() : null;
                    Enumeration lines = null;
                    if(notes != null)
                        lines = splitLines(notes).elements();
                    // A section begins at the first kept slide and at every hidden slide. For
                    // example, kept slides A, B (hidden) and C give sections A and B, with C a
                    // subsection of B.
                    if(scriptsectionnode == null || slide.isHiddenSlide())
                    {
                        scriptsectionnode = scriptdocument.addSection(s);
                        scriptsectionnode.addTextTag("");
                        // Reference ids of subsection slides are also added to the section node,
                        // so a section lists the ids of every slide in its group.
                        scriptsectionnode.addSlideId(Integer.toString(i));
                        if(firstSection)
                        {
                            // Only the first section created gets a video entry.
                            scriptsectionnode.addVideo("");
                            firstSection = false;
                        }
                    } else
                    {
                        scriptsectionnode.addSubsection(s).addTextTag("");
                        scriptsectionnode.addSlideId(Integer.toString(i));
                    }
                    if(lines != null)
                    {
                        // Notes always go to the current section, even for a slide that became a
                        // subsection. The first line is a text node on the section itself, and
                        // each further line opens a new paragraph, tagged when tagParagraphs is
                        // set, which then receives the text. For example, lines a, b, c give the
                        // section "a", then paragraphs "b" and "c".
                        ScriptBlock scriptblock = scriptsectionnode;
                        if(lines.hasMoreElements())
                        {
                            scriptblock.addTextNode((String)lines.nextElement());
                        }
                        for(; lines.hasMoreElements(); scriptblock.addTextNode((String)lines.nextElement()))
                        {
                            scriptblock = scriptsectionnode.addParagraph();
                            if(tagParagraphs)
                                scriptblock.addTextTag("");
                        }

                    }
                }
            }
        }

        return scriptdocument;
    }

    private static String presentationTitle(String s)
    {
        if(s == null || s.length() == 0)
            s = "New Presentation";
        return s;
    }

    /**
     * Splits the same way as the notes export: pieces between \r characters, with empty ones
     * dropped, e.g. "a\r\rb" gives ["a", "b"].
     */
    private static Vector splitLines(String s)
    {
        Vector vector = new Vector();
        for(int i = s.indexOf('\r'); i > -1; i = s.indexOf('\r'))
        {
            if(i > 0)
                vector.add(s.substring(0, i));
            s = s.substring(i + 1);
        }

        if(s.length() > 0)
            vector.add(s);
        return vector;
    }

    public static final void main(String args[])
    {
    }

    /**
     * Works like the DocumentContainer overload, but the title comes from getTitleText and the
     * slides are added by addPresentationSlides.
     */
    public static final void writeScript(Presentation presentation, File file, boolean tagParagraphs, boolean includeNotes, File stampFile, StatusListener statuslistener)
    {
        try
        {
            FileOutputStream fileoutputstream = new FileOutputStream(file);
            ScriptDocument scriptdocument = new ScriptDocument();
            scriptdocument.addTitle(presentation.getTitleText());
            if(stampFile != null)
                scriptdocument.addStamp(ButtonSizes.readFile(stampFile));
            addPresentationSlides(presentation, scriptdocument, tagParagraphs, includeNotes, statuslistener);
            scriptdocument.addTextTag("");
            DefaultScriptBuilder.getInstance().write(scriptdocument, fileoutputstream);
            fileoutputstream.close();
        }
        catch(FileNotFoundException filenotfoundexception)
        {
            logger.error("FileNotFound exception while generating script file.", filenotfoundexception);
        }
        catch(IOException e) { logger.error("IO exception while generating script file.", e); }
    }

    private static ScriptDocument addPresentationSlides(Presentation presentation, ScriptDocument scriptdocument, boolean tagParagraphs, boolean includeNotes, StatusListener statuslistener)
    {
        SectionNode scriptsectionnode = null;
        boolean firstSection = true;
        int count = presentation.getSlideCount();
        int k = 0;
        int j = 0;
        // Every index from 0 to count - 1 is fetched. k counts only kept slides, so default titles
        // number kept slides, e.g. skipping slide 2 of 3 names the third one "Slide 2".
        for(int i = 0; i < count; i++)
        {
            AnimatedSlide animatedslide = presentation.getSlide(i);
            // The listener is asked about the slide's own one-based number, as LaoBuilder asks it.
            boolean skipped = statuslistener != null && statuslistener.accept(i + 1);
            if(!skipped)
            {
                k++;
                String s = animatedslide.getTitle();
                // The slide id written for this input is the slide's rank.
                int rank = animatedslide.getRank();
                if(s == null || s.length() == 0)
                    s = (new StringBuilder("Slide ")).append(k).toString();
                // getNotes is called only when includeNotes is set, and a null result adds no
                // text.
                String notes = includeNotes ? animatedslide.getNotes() : null;
                Enumeration lines = null;
                if(notes != null)
                    lines = splitLines(notes).elements();
                // Here a debug layout, not a hidden flag, starts a new section.
                if(scriptsectionnode == null || animatedslide.getLayoutSlide().isDebug())
                {
                    scriptsectionnode = scriptdocument.addSection(s);
                    scriptsectionnode.addTextTag("");
                    scriptsectionnode.addSlideId(Integer.toString(rank));
                    if(firstSection)
                    {
                        scriptsectionnode.addVideo("");
                        firstSection = false;
                    }
                } else
                {
                    scriptsectionnode.addSubsection(s).addTextTag("");
                    scriptsectionnode.addSlideId(Integer.toString(rank));
                }
                if(lines != null)
                {
                    ScriptBlock scriptblock = scriptsectionnode;
                    if(lines.hasMoreElements())
                    {
                        scriptblock.addTextNode((String)lines.nextElement());
                    }
                    for(; lines.hasMoreElements(); scriptblock.addTextNode((String)lines.nextElement()))
                    {
                        scriptblock = scriptsectionnode.addParagraph();
                        if(tagParagraphs)
                            scriptblock.addTextTag("");
                    }

                }
            }
        }

        return scriptdocument;
    }

    private static final Logger logger = Logger.getLogger(ScriptWriter.class);

}
