package com.melrolin.poja.generalelmts.anim;

/**
 * Adds nothing to AnimationBase.
 */
public class EmptyAnimation extends AnimationBase {
}
