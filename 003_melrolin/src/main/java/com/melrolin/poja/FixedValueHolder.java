/*
 * Supplies option values fixed at construction: getIndent returns the stored Integer, which must
 * not be null, and getMarginBottom always returns 1000.
 */
package com.melrolin.poja;

import com.melrolin.slides.EmptySlideOptions;

class FixedValueHolder extends EmptySlideOptions {
    final Integer value;
    final ShapeGroup owner;

    FixedValueHolder(ShapeGroup owner, Integer value) {
        super();
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final int getIndent() {
        return value.intValue();
    }

    @Override
    public final int getMarginBottom() {
        return 1000;
    }
}
