/*
 * Builds the text of the slide shapes whose character-format charset is "body" in any letter case,
 * appending every run of each paragraph in order. The result is computed on the first call and
 * cached.
 */
package com.melrolin.poja.generalelmts;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Collects the text of the body shapes of a slide,
 * ending each non-empty run of text with a carriage return.
 */

public class TextBody extends Slide
{
  private String text = null;

  public final String getText()

  {
    // After the first call, changes to the shapes no longer affect the cached result.
    if (text == null)
    {
      text = "";
      Iterator iter = getShapeTree().iterator();
      while (iter.hasNext())
      {
        SlideElement2 shape = (SlideElement2) iter.next();
        if (shape instanceof PresetShape)
        {
          CharFormat chars = ((PresetShape) shape).getProperties();
          String charset = chars.getCharset();
          if (charset != null)
          {
            charset = charset.toLowerCase();
            if (charset.equals("body"))
            {
              TextShape body = ((PresetShape) shape).getTextShape();
              if (body != null)
              {
                ArrayList paragraphs = (ArrayList) body.getParagraphs();
                Iterator pIter = paragraphs.iterator();
                while (pIter.hasNext())
                {
                  TextParagraph p = (TextParagraph) pIter.next();
                  Iterator runIter = p.getRuns().iterator();
                  while (runIter.hasNext())
                  {
                    TextRun r = (TextRun) runIter.next();
                    text += r.getText();
                  }
                  // This tests the whole accumulated text, not the paragraph. Paragraphs before
                  // the first text add nothing, while every later one, even an empty one, adds
                  // "\r". For example, paragraphs "", "A", "" give "A\r\r".
                  if (!text.equals(""))
                  {
                    text += "\r";
                  }
                }
              }
            }
          }
        }
      }
    }
    return text;
  }

}
