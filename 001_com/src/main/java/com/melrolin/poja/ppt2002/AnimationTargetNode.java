package com.melrolin.poja.ppt2002;

import com.melrolin.poja.RecordNode;
import com.melrolin.poja.generalelmts.anim.AnimationEffect2;

/**
 * The property list of a behaviour node (record 61757): its behaviour part names the animated
 * property; the other records are read as plain records. 001 form of 003 StringPropertyContainer.
 */
public class AnimationTargetNode extends AnimationContainer2 {
        protected AnimationEffect2 animation;
        AnimationEffectHandler context;

        public AnimationTargetNode(final AnimationEffect2 effect, final AnimationEffectHandler context) {
                super();
                this.animation = effect;
                this.context = context;
        }

        @Override
        public final RecordNode createChild(final int id, final int css) {
                // Only record 61738 gets a node, and it shares this node's effect and handler.
                // Every other id gets null.
                switch (id) {
                case 61738:
                        return new AnimationContainer(this.animation, this.context);
                default:
                        return null;
                }
        }
}
