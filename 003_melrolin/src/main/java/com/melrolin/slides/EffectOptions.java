package com.melrolin.slides;

import com.melrolin.animation.Animation;
import com.melrolin.animation.Effect;

import java.awt.geom.Dimension2D;
import java.util.ArrayList;

/**
 * The options of one animation effect as AnimatedElement plays them: the 5.0 AnimEffect and the
 * 4.0 AnimationEffect2 (PowerPoint 2002 timing of a .ppt).
 */
public interface EffectOptions extends SlideOptions {
    int getMark();
    boolean needsPause();
    Effect createEffect(Animation animation, Dimension2D size);
    /**
     * A raw ArrayList whose element type is not fixed here, so callers cast each entry.
     */
    ArrayList getExtras();
}
