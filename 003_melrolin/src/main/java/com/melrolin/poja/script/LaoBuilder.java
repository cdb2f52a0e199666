package com.melrolin.poja.script;

import com.melrolin.oncue.StatusListener;
import com.melrolin.poja.DocumentContainer;
import com.melrolin.poja.Slide;
import com.melrolin.poja.NotesContainer;
import com.melrolin.poja.generalelmts.AnimatedSlide;
import com.melrolin.poja.generalelmts.Presentation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;

import org.apache.log4j.Logger;
import org.sans.schemas.ondemand.objective.LaoDocument;

/**
 * Builds the LAO element of a presentation: its title and one entry per slide in the range
 * firstSlide..lastSlide (one-based; -1 leaves that end open) that the listener does not skip,
 * with the slide's notes written to a text file in the notes folder.
 */
public class LaoBuilder
{

    public LaoBuilder()
    {
    }

    protected static final LaoDocument.Lao buildLao(DocumentContainer presentationtoimpbridge, File notesDir, int firstSlide, int lastSlide, StatusListener statuslistener)
    {
        LaoDocument.Lao lao = LaoDocument.Lao.Factory.newInstance();
        String title = presentationtoimpbridge.getFileBaseName();
        // A missing or empty base name gives the default title.
        lao.setTitle(title == null || title.length() == 0 ? "New Presentation" : title);
        // Counts only non-master slides, so the number is the one-based position among those
        // slides and can differ from the slide index.
        int number = 0;
        for(Enumeration enumeration = presentationtoimpbridge.children(); enumeration.hasMoreElements();)
        {
            Object element = enumeration.nextElement();
            if(!(element instanceof Slide) || ((Slide)element).isMaster())
                continue;
            Slide slide = (Slide)element;
            number++;
            // This overload passes the slide's own index to the listener, while the other passes
            // the one-based number. A true answer skips the slide.
            if(!inRange(number, firstSlide, lastSlide) || statuslistener != null && statuslistener.accept(slide.getSlideIndex()))
                continue;
            String s = slide.getTitle();
            if(s == null || s.length() == 0)
                s = (new StringBuilder("Slide ")).append(slide.getSlideIndex() + 1).toString();
            NotesContainer textbulletlist = slide.getNotesContainer();
            String notes = textbulletlist != null ? textbulletlist.getTitle() : null;
            addSlide(lao, notesDir, number, slide.getSlideRefId(), s, slide.isHiddenSlide(), notes);
        }

        return lao;
    }

    protected static final LaoDocument.Lao buildLao(Presentation presentation, File notesDir, int firstSlide, int lastSlide, StatusListener statuslistener)
    {
        LaoDocument.Lao lao = LaoDocument.Lao.Factory.newInstance();
        // The title is taken as it is here, with no default for an empty one.
        lao.setTitle(presentation.getTitleText());
        int count = presentation.getSlideCount();
        for(int i = 0; i < count; i++)
        {
            AnimatedSlide animatedslide = presentation.getSlide(i);
            int number = i + 1;
            // Null slides are skipped but still counted, so each number stays the slide's position
            // in the presentation.
            if(animatedslide == null || !inRange(number, firstSlide, lastSlide) || statuslistener != null && statuslistener.accept(number))
                continue;
            String s = animatedslide.getTitle();
            if(s == null || s.length() == 0)
                s = (new StringBuilder("Slide ")).append(number).toString();
            // The .pptx reader leaves hidden slides out (unless they are to be included), and the model
            // keeps no hidden mark.
            addSlide(lao, notesDir, number, animatedslide.getRank(), s, false, animatedslide.getNotes());
        }

        return lao;
    }

    private static boolean inRange(int number, int firstSlide, int lastSlide)
    {
        // A bound below 1 leaves that end open. For example, firstSlide 0 and lastSlide 3 keep
        // slides 1 to 3, and -1 and -1 keep all.
        return (firstSlide < 1 || number >= firstSlide) && (lastSlide < 1 || number <= lastSlide);
    }

    private static void addSlide(LaoDocument.Lao lao, File notesDir, int number, int id, String title, boolean hidden, String notes)
    {
        LaoDocument.Lao.Slide slide = lao.addNewSlide();
        slide.setNumber(number);
        slide.setId(id);
        slide.setTitle(title);
        slide.setHidden(hidden);
        // Null or blank notes write no file, and the slide gets no notes reference.
        if(notes == null || notes.trim().length() == 0)
            return;
        // Notes lines are separated by carriage returns, as in ScriptWriter and NotesExporter.
        String name = (new StringBuilder("slide")).append(number).append(".txt").toString();
        // The folder is only created once some slide has notes to write.
        notesDir.mkdirs();
        try
        {
            Writer writer = new OutputStreamWriter(new FileOutputStream(new File(notesDir, name)), "UTF-8");
            // Carriage returns become the platform line separator, and the file is written as
            // UTF-8.
            writer.write(notes.replace("\r", System.getProperty("line.separator")));
            writer.close();
            // The reference is only set after the write succeeds. It is the folder name plus the
            // file name, e.g. notes/slide3.txt.
            slide.setNotes((new StringBuilder(notesDir.getName())).append('/').append(name).toString());
        }
        catch(FileNotFoundException filenotfoundexception)
        {
            // On failure the slide stays in the LAO without a notes reference, and building goes
            // on.
            logger.error("FileNotFound exception while writing LAO notes file.", filenotfoundexception);
        }
        catch(IOException ioexception)
        {
            logger.error("IOException while writing LAO notes file.", ioexception);
        }
    }

    private static final Logger logger = Logger.getLogger(LaoBuilder.class);

}
