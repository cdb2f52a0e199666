/*
 * Receives exported notes: a title, slide titles with their paragraphs, then close.
 */
package com.melrolin.poja.script;

public interface NotesWriter
{

    public abstract void close();

    public abstract void writeParagraph(String s);

    public abstract void writeSlideTitle(String s, int i, int j);

    public abstract void writeTitle(String s);
}
