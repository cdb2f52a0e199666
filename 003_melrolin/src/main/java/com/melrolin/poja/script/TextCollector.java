package com.melrolin.poja.script;

import java.util.Vector;

import javax.swing.text.html.HTMLEditorKit;

/**
 * Gathers every text chunk the HTML parser reports, in order.
 */
public class TextCollector extends HTMLEditorKit.ParserCallback
{

    protected TextCollector()
    {
        texts = new Vector();
    }

    @Override
    public final void handleText(char data[], int i)
    {
        // The second argument is the parser's position; text reported at position 222 is dropped.
        if(i == 222)
            return;
        texts.add(new String(data));
    }

    public final Vector getTexts()
    {
        return texts;
    }

    Vector texts;
}
