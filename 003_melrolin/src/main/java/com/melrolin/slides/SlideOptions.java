/*
 * Contract for margin, spacing, indent, tab stop, text flag and effect values, plus
 * applyProperties taking a raw HashMap. EmptySlideOptions answers it with constants.
 */
package com.melrolin.slides;

import java.util.HashMap;

public interface SlideOptions {
    int getMarginLeft();
    int getDelay();
    int getMarginRight();
    int getMarginBottom();
    int getLineSpacing();
    int getIndent();
    int getTabStop();
    boolean isBulleted();
    boolean isUnderlined();
    boolean isItalic();
    boolean isBold();
    boolean isShadowed();
    int getEffectKind();
    int getMaxHeight();
    int getDuration();
    int getTrigger();
    int getEffectCategory();
    void applyProperties(final HashMap styleSet);
    boolean isWrapped();
    boolean isHidden();
}
