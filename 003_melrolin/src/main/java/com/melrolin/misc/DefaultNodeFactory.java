/*
 * Builds TextSlideRenderer nodes on one shared SlideWriter and themes each one by giving it the
 * theme's colour model as its palette.
 */
package com.melrolin.misc;

import com.melrolin.slides.TextSlideRenderer;
import com.melrolin.slides.ThemeProperties;
import com.melrolin.text.ImageLayoutBase;
import com.melrolin.text.StyledTextDocument;

class DefaultNodeFactory implements NodeFactory {
    
    final SlideWriter context;
    
    DefaultNodeFactory(SlideWriter context) {
        this.context = context;
    }

    @Override
    public final ImageLayoutBase createNode(StyledTextDocument document) 
    {
        TextSlideRenderer r = new TextSlideRenderer(document, context);
        return r;
    }

    /**
     * Because of the cast, only nodes made by createNode may be passed; any other type throws
     * ClassCastException.
     */
    @Override
    public final void applyEvent(ImageLayoutBase node, ThemeProperties themeProperties) 
    {
        ((TextSlideRenderer)node).setPalette(themeProperties.getColorModel());
    }
}
