/*
 * Exports speaker notes through any NotesWriter as a title, a heading per slide and one paragraph
 * per notes line. Two inputs are handled: a parsed DocumentContainer, whose children are walked
 * for slides, and a Presentation, whose slide list is iterated. The command-line entry opens a
 * PowerPoint compound file, finds its "PowerPoint Document" stream, reads it into a
 * DocumentContainer and passes it to exportSlides with an HTML or text writer. Each export writes
 * the title first, then the slides in order, and closes the writer last.
 */
package com.melrolin.poja.script;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.misc.CompoundFileReader;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.PresentationProcessor;
import com.melrolin.poja.DocumentContainer;
import com.melrolin.poja.RecordHeader;
import com.melrolin.poja.Slide;
import com.melrolin.poja.NotesContainer;
import com.melrolin.poja.generalelmts.AnimatedSlide;
import com.melrolin.poja.generalelmts.Presentation;
import com.melrolin.text.CharMapper;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class NotesExporter
{

    public NotesExporter()
    {
    }

    /**
     * Any exception, from the writer or while walking the slides, ends the export without a
     * report, and close is then not called.
     */
    public static final void exportSlides(DocumentContainer presentationtoimpbridge, NotesWriter noteswriter)
    {
        try
        {
            noteswriter.writeTitle(CharMapper.escape(presentationTitle(presentationtoimpbridge.getFileBaseName())));
            writeSlides(presentationtoimpbridge, noteswriter);
            noteswriter.close();
        }
        catch(Exception e) { }
    }

    private static void writeSlides(DocumentContainer presentationtoimpbridge, NotesWriter noteswriter)
    {
        Enumeration enumeration = presentationtoimpbridge.children();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            Object element = enumeration.nextElement();
            // Slides for which isTimingEnabled is true are left out entirely, as are master slides
            // just below.
            if((element instanceof Slide) && !((Slide)element).isTimingEnabled())
            {
                Slide slide = (Slide)element;
                if(!slide.isMaster())
                {
                    String s = slide.getTitle();
                    int j = slide.getSlideRefId();
                    // An untitled slide is named from its index plus one, e.g. index 4 gives
                    // "Slide 5".
                    if(s == null || s.length() == 0)
                        s = (new StringBuilder("Slide ")).append(slide.getSlideIndex() + 1).toString();
                    NotesContainer textbulletlist = slide.getNotesContainer();
                    // The notes text comes from the NotesContainer's getTitle. With no container
                    // or a null text, the heading is written with no paragraphs.
                    String notes = textbulletlist != null ? textbulletlist.getTitle() : null;
                    Enumeration lines = null;
                    if(notes != null)
                        lines = splitLines(notes).elements();
                    // Hidden slides pass 0 as the writer's second argument and the others pass 1;
                    // the third argument is the slide reference id.
                    if(slide.isHiddenSlide())
                        noteswriter.writeSlideTitle(CharMapper.escape(s), 0, j);
                    else
                        noteswriter.writeSlideTitle(CharMapper.escape(s), 1, j);
                    if(lines != null)
                    {
                        // The first line and the loop together write each split line once, in
                        // order; splitLines has already dropped empty lines.
                        if(lines.hasMoreElements())
                            noteswriter.writeParagraph(CharMapper.escape((String)lines.nextElement()));
                        for(; lines.hasMoreElements(); noteswriter.writeParagraph(CharMapper.escape((String)lines.nextElement())));
                    }
                }
            }
        } while(true);
    }

    /**
     * Unlike exportSlides, exceptions here propagate, and the writer is closed only when the loop
     * finishes. Null entries in the slide list are skipped and use no number.
     */
    public static final void exportPresentation(Presentation presentation, NotesWriter noteswriter)
    {
        Iterator iterator = presentation.getSlides().iterator();
        // j is passed as the slide id and k numbers default titles. Both advance once per non-null
        // slide, so they stay equal.
        int j = 0;
        int k = 0;
        noteswriter.writeTitle(CharMapper.escape(presentation.getTitleText()));
        do
        {
            if(!iterator.hasNext())
                break;
            AnimatedSlide animatedslide = (AnimatedSlide)iterator.next();
            String s = animatedslide == null ? null : animatedslide.getNotes();
            if(animatedslide != null)
            {
                k++;
                String title = animatedslide.getTitle();
                // Only an empty title is replaced, e.g. the third non-null slide becomes "Slide
                // 3".
                if("".equals(title))
                    title = (new StringBuilder("Slide ")).append(k).toString();
                // Slides whose layout slide reports isDebug are written with 0 as the second
                // argument, the rest with 1.
                if(animatedslide.getLayoutSlide().isDebug())
                {
                    j++;
                    noteswriter.writeSlideTitle(CharMapper.escape(title), 0, j);
                } else
                {
                    j++;
                    noteswriter.writeSlideTitle(CharMapper.escape(title), 1, j);
                }
                if(s != null)
                {
                    // Write one paragraph per carriage-return separated line
                    while(s.indexOf('\r') != -1)
                    {
                        // A leading \r is dropped without writing, so runs of \r make no empty
                        // paragraphs. For example, "a\r\rb\r" writes "a", then the trailing \r is
                        // cut and "b" is written after the loop.
                        if(s.indexOf('\r') == 0)
                        {
                            s = s.substring(1, s.length());
                            continue;
                        }
                        if(s.indexOf('\r') == 0 && s.length() == 1)
                        {
                            s = "";
                            continue;
                        }
                        if(s.indexOf('\r') == s.length() - 1)
                        {
                            s = s.substring(0, s.length() - 1);
                            continue;
                        }
                        noteswriter.writeParagraph(CharMapper.escape(s.substring(0, s.indexOf('\r'))));
                        s = s.substring(s.indexOf('\r') + 1);
                    }

                    // The remainder after the last \r is always written, even when empty, e.g.
                    // notes "\r" reach writeParagraph as "".
                    noteswriter.writeParagraph(CharMapper.escape(s));
                }
            }
        } while(true);
        noteswriter.close();
    }

    private static String presentationTitle(String s)
    {
        if(s == null || s.length() == 0)
            s = "New Presentation";
        return s;
    }

    /**
     * Splits on \r and drops empty pieces, e.g. "a\r\rb\r" gives ["a", "b"] and "\r" gives an
     * empty vector. \n is not a break, so "a\r\nb" gives "a" and "\nb".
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
        run(args);
    }

    /**
     * Expects exactly two arguments: the .ppt path, then "h" for HTML or anything else for text.
     * The output goes beside the input as base-notes.html or base-notes.txt.
     */
    private static void run(String args[])
    {
        Object source = null;
        Object target = null;
        String defaultType = "t";
        Object container = null;
        Object stream = null;
        if(args.length == 2)
        {
            String outputType = args[1];
            String fileName = args[0];
            String baseName;
            // Only a trailing ".ppt" is removed, matched case-insensitively, e.g. "Deck.PPT" gives
            // base "Deck", while "deck.pptx" stays whole and gives "deck.pptx-notes.txt".
            if(fileName.toLowerCase().endsWith(".ppt"))
                baseName = new String(fileName.substring(0, fileName.length() - 4));
            else
                baseName = new String(fileName);
            String outputName;
            if(outputType.equals("h"))
                outputName = baseName + "-notes.html";
            else
                outputName = baseName + "-notes.txt";
            File file = new File(outputName);
            ChainedInputStream chainedinputstream = null;
            try
            {
                CompoundFileReader compoundfilereader = null;
                try
                {
                    // A file that cannot be opened as a compound file leaves the reader null, and
                    // the program then exits with no output and no message.
                    compoundfilereader = new CompoundFileReader(fileName);
                }
                catch(IOException e) { }
                if(compoundfilereader != null)
                {
                    String streamName = "PowerPoint Document";
                    compoundfilereader.rewind();
                    int entry;
                    // Directory entries are scanned from the start until nextEntry returns 0, and
                    // the first entry with the stream name is opened.
                    do
                    {
                        if((entry = compoundfilereader.nextEntry()) == 0)
                            break;
                        if(streamName.equals(compoundfilereader.readName()))
                        {
                            chainedinputstream = compoundfilereader.openEntry(entry);
                            break;
                        }
                    } while(true);
                    // The stream is processed only if its first record header has type 1000.
                    // Otherwise nothing is exported, but the reader is still closed.
                    if(chainedinputstream != null && (new RecordHeader(chainedinputstream)).getType() == 1000)
                    {
                        // The stream is rewound after the header peek and again just before read,
                        // so reading always starts at offset 0.
                        DataReader.seek(chainedinputstream, 0L);
                        DocumentContainer presentationtoimpbridge = new DocumentContainer(new PresentationProcessor(), compoundfilereader, baseName);
                        DataReader.seek(chainedinputstream, 0L);
                        try
                        {
                            // A read failure is printed, but the export still runs on whatever the
                            // container collected.
                            presentationtoimpbridge.read(chainedinputstream);
                        }
                        catch(Exception exception)
                        {
                            System.out.println((new StringBuilder("An exception occured while filling the file container: ")).append(exception.getMessage()).toString());
                        }
                        if(outputType.equals("h"))
                        {
                            System.out.println("Exporting HTML notes");
                            exportSlides(presentationtoimpbridge, new HtmlNotesWriter(file));
                        } else
                        {
                            System.out.println("Exporting text notes");
                            exportSlides(presentationtoimpbridge, new TextNotesWriter(file));
                        }
                        System.out.println("Done generating script file");
                    }
                    compoundfilereader.close();
                }
            }
            catch(IOException ioexception)
            {
                System.out.println((new StringBuilder("Some file io exception in ImNotesParser.main(): ")).append(ioexception.getMessage()).toString());
            }
            // The process exits with status 0 whenever this point is reached, including after an
            // IOException.
            System.exit(0);
        } else
        {
            System.out.println("Specify a PowerPoint file name and an output type (t = text, h = html)");
            System.out.println("Example: 'NotesParser foo.ppt t'");
        }
    }
}
