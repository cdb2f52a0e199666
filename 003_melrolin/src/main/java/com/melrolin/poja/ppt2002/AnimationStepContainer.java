/*
 * Ordered list of animation effects for one step, printed as a numbered report in which each entry
 * is rendered through AnimEffect's toString; AnimationContainerGroup embeds this report in its
 * own.
 */
package com.melrolin.poja.ppt2002;

import java.util.ArrayList;

import com.melrolin.poja.generalelmts.anim.AnimEffect;

public class AnimationStepContainer {

    protected ArrayList animations;

    public AnimationStepContainer() {
        this.animations = new ArrayList();
    }

    public final void addAnimation(Object animation) {
        this.animations.add(animation);
    }

    public final ArrayList getAnimations() {
        return this.animations;
    }

    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        int size = this.animations.size();
        buffer.append("The number of animation in this container is: ".concat(String.valueOf(size) + "\n"));
        for (int i = 0; i < size; i++) {
            buffer.append("=======Animation ".concat(String.valueOf(i + 1) + "=======\n"));
            // Every element must be an AnimEffect, because addAnimation accepts any Object and
            // this cast throws ClassCastException on anything else.
            buffer.append((AnimEffect) this.animations.get(i));
            buffer.append("=======End of Animation ".concat(String.valueOf(i + 1) + "=======\n"));
        }
        return buffer.toString();
    }

}
