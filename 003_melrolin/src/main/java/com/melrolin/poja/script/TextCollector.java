/*
 * Gathers, in order, the text chunks a Swing HTML parser reports, each copied from the whole data
 * array passed in.
 */
package com.melrolin.poja.script;

import java.util.Vector;

import javax.swing.text.html.HTMLEditorKit;

public class TextCollector extends HTMLEditorKit.ParserCallback
{

    protected TextCollector()
    {
        texts = new Vector();
    }

    @Override
    public final void handleText(char data[], int i)
    {
        texts.add(new String(data));
    }

    public final Vector getTexts()
    {
        return texts;
    }

    Vector texts;
}
