/*
 * Child factory for a slide-level container. Each recognised type id yields a new node, with the
 * shared AnimationEffect2 handed to the option, action and property nodes. Unknown ids yield null.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.poja.ParentRecord;
import com.melrolin.poja.RecordNode;
import com.melrolin.poja.generalelmts.anim.AnimationEffect2;

public class SlideContainer extends AnimationContainer2 {
        protected AnimationEffect2 animation;

        public SlideContainer(final AnimationEffect2 effect) {
                super();
                this.animation = effect;
        }

        @Override
        public final RecordNode createChild(final int id, final int css) {
                switch (id) {
                case 61733:
                        return new ParentRecord();
                case 61735:
                        return new PlaceholderAtom();
                case 61745:
                        // The null handler makes ShapeOptionsContainer apply a "hidden" text
                        // directly to the effect as hide-after-animation.
                        return new ShapeOptionsContainer(this.animation, null);
                case 61746:
                        return new ActionFactory(this.animation);
                case 61756:
                        return new AnimationPropertyGroup(this.animation);
                case 61757:
                        return new SubContainer();
                default:
                        return null;
                }
        }
}
