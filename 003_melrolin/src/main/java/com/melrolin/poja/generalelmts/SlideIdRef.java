/*
 * Slide options that report the stored Integer as the indent and a fixed bottom margin of 1000,
 * keeping a reference to the owning slide.
 */
package com.melrolin.poja.generalelmts;

import com.melrolin.slides.EmptySlideOptions;

class SlideIdRef extends EmptySlideOptions {
    final Integer id;
    final AnimatedSlide owner;

    SlideIdRef(AnimatedSlide slide, Integer id) {
        this.owner = slide;
        this.id = id;
    }

    @Override
    public final int getIndent() {
        return this.id.intValue();
    }

    @Override
    public final int getMarginBottom() {
        return 1000;
    }
}
