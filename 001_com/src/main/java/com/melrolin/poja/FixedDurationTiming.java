package com.melrolin.poja;

import com.melrolin.slides.Timing;

/**
 * A timing with a fixed duration.
 *
 */
class FixedDurationTiming extends Timing {

  final Integer duration;
  final AnimatedGroup owner;

  FixedDurationTiming(AnimatedGroup owner,Integer duration) {
    this.owner=owner;
    this.duration=duration;
  }

  @Override
  public final int getDuration() {
    // Unboxing a null duration throws NullPointerException.
    return(duration);
  }

  @Override
  public final int getTimeUnit() {
    // Durations are counted in units of 1/1000.
    return(1000);
  }

}
