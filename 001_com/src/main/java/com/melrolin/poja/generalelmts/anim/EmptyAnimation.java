package com.melrolin.poja.generalelmts.anim;

/**
 * Adds nothing to AnimationGroup (the 4.0 AnimationBase: the effect container).
 */
public class EmptyAnimation extends AnimationGroup {
}
