/*
 * Implements SlideOptions with constant answers, so the object carries no state. It serves
 * wherever an options object is required but no margins, spacing, text flags or effect timing
 * apply.
 */
package com.melrolin.slides;

import java.util.HashMap;

/**
 * Options with every value zero or false, except an effect kind of 1000.
 */
public class EmptySlideOptions implements SlideOptions {
    @Override
    public int getMarginLeft() {
        return 0;
    }

    @Override
    public int getDelay() {
        return 0;
    }

    @Override
    public int getMarginRight() {
        return 0;
    }

    @Override
    public int getMarginBottom() {
        return 0;
    }

    @Override
    public int getLineSpacing() {
        return 0;
    }

    @Override
    public int getIndent() {
        return 0;
    }

    @Override
    public int getTabStop() {
        return 0;
    }

    @Override
    public boolean isBulleted() {
        return false;
    }

    @Override
    public boolean isUnderlined() {
        return false;
    }

    @Override
    public boolean isItalic() {
        return false;
    }

    @Override
    public boolean isBold() {
        return false;
    }

    @Override
    public boolean isShadowed() {
        return false;
    }

    @Override
    public int getEffectKind() {
        return 1000;
    }

    @Override
    public int getMaxHeight() {
        return 0;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getTrigger() {
        return 0;
    }

    @Override
    public int getEffectCategory() {
        return 0;
    }

    /**
     * The map is ignored, so the values returned by the getters stay the same after any call.
     */
    @Override
    public void applyProperties(final HashMap properties) {
    }

    @Override
    public boolean isWrapped() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
    }
}
