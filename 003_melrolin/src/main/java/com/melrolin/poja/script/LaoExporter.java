/*
 * Writes a presentation's LAO XML file. Either source is turned into an Lao element by the
 * inherited buildLao, wrapped in a new LaoDocument and saved to the given path. Both overloads
 * look for notes in a "notes" folder beside the output file.
 */
package com.melrolin.poja.script;

import com.melrolin.oncue.StatusListener;
import com.melrolin.poja.DocumentContainer;
import com.melrolin.poja.generalelmts.Presentation;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.sans.schemas.ondemand.objective.LaoDocument;

public class LaoExporter extends LaoBuilder
{

    public LaoExporter()
    {
    }

    public static final void saveLao(DocumentContainer presentationtoimpbridge, File file, int i, int j, StatusListener statuslistener)
    {
        // The notes folder comes from the output's parent, e.g. out/course.xml gives out/notes.
        // For a bare file name getParent is null, and File(null, "notes") is simply "notes".
        File notesDir = new File(file.getParent(), "notes");
        LaoDocument laodocument = org.sans.schemas.ondemand.objective.LaoDocument.Factory.newInstance();
        laodocument.setLao(buildLao(presentationtoimpbridge, notesDir, i, j, statuslistener));
        try
        {
            // A save failure is logged and printed but not rethrown, so the caller is not told
            // whether the file was written.
            laodocument.save(file);
        }
        catch(IOException ioexception)
        {
            logger.error("IOException when generating LAO xml file", ioexception);
            ioexception.printStackTrace();
        }
    }

    public static final void saveLao(Presentation presentation, File file, int i, int j, StatusListener statuslistener)
    {
        File notesDir = new File(file.getParent(), "notes");
        LaoDocument laodocument = org.sans.schemas.ondemand.objective.LaoDocument.Factory.newInstance();
        laodocument.setLao(buildLao(presentation, notesDir, i, j, statuslistener));
        try
        {
            laodocument.save(file);
        }
        catch(IOException ioexception)
        {
            logger.error("IOException when generating LAO xml file", ioexception);
            ioexception.printStackTrace();
        }
    }

    private static final Logger logger = Logger.getLogger(LaoExporter.class);

}
