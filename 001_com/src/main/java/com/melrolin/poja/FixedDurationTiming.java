/*
 * Animatable options object that reports the duration given at construction through getIndent and
 * a constant 1000 through getMarginBottom, and keeps a reference to its owning shape group.
 */
package com.melrolin.poja;

import com.melrolin.slides.Animatable;
import com.melrolin.slides.EmptySlideOptions;

/**
 * A timing with a fixed duration.
 *
 */
class FixedDurationTiming extends EmptySlideOptions implements Animatable {

  final Integer duration;
  final ShapeGroupV4 owner;

  FixedDurationTiming(ShapeGroupV4 owner,Integer duration) {
    this.owner=owner;
    this.duration=duration;
  }

  @Override
  public final int getIndent() {
    return(duration);
  }

  @Override
  public final int getMarginBottom() {
    return(1000);
  }

}
