/*
 * Option set that reports a wrapped Integer as its indent and a fixed 1000 as its bottom margin,
 * keeping the AnimationBuilder it was made for.
 */
package com.melrolin.poja.generalelmts;

class IntegerValueView extends com.melrolin.slides.EmptySlideOptions {

    final Integer intValue;

    final AnimationBuilder owner;

    IntegerValueView(AnimationBuilder animation, Integer integer) {
        super();
        owner = animation;
        intValue = integer;
    }

    @Override
    public final int getIndent() {
        return intValue.intValue();
    }

    @Override
    public final int getMarginBottom() {
        return 1000;
    }

}
