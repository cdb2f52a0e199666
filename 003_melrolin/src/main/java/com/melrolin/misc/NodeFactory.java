/*
 * Contract for creating a layout node for a styled document and later applying theme properties to
 * it.
 */
package com.melrolin.misc;

import com.melrolin.slides.ThemeProperties;
import com.melrolin.text.ImageLayoutBase;
import com.melrolin.text.StyledTextDocument;

interface NodeFactory
{
    ImageLayoutBase createNode(StyledTextDocument document);

    void applyEvent(ImageLayoutBase node, ThemeProperties themeProperties);
}
