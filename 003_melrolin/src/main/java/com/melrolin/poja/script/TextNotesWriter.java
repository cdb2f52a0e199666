/*
 * Writes notes as plain text: the title, numbered slide titles and non-empty paragraphs, each
 * followed by a blank line, then an end marker on close.
 */
package com.melrolin.poja.script;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class TextNotesWriter
    implements NotesWriter
{

    public TextNotesWriter(File file)
    {
        writer = null;
        slideNumber = 0;
        try
        {
            // If the file cannot be opened, the error is printed and writer stays null.
            writer = new PrintWriter(new FileOutputStream(file));
        }
        catch(FileNotFoundException e)
        {
            System.out.println("Exception while creating file output stream in ImTextNotesHandler");
            e.printStackTrace();
        }
    }

    @Override
    public final void close()
    {
        writer.println("End of presentation");
        writer.close();
    }

    @Override
    public final void writeParagraph(String s)
    {
        if(!s.equals(""))
        {
            writer.println(s);
            writer.println();
        }
    }

    @Override
    public final void writeSlideTitle(String s, int i, int j)
    {
        // Slide numbers count calls from 1 and ignore both int arguments, e.g. the third call
        // prints "3. " followed by the title.
        writer.println((new StringBuilder(String.valueOf(++slideNumber))).append(". ").append(s).toString());
        writer.println();
    }

    @Override
    public final void writeTitle(String s)
    {
        writer.println(s);
        writer.println();
    }

    private PrintWriter writer;
    private int slideNumber;
}
