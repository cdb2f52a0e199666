/*
 * Child factory that maps three type ids to nodes: 61738 to an AnimationContainer sharing the
 * effect, 61755 to an AnimationContainerData, and 61762 to a PathDataAtom. Other ids yield null.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.poja.ParentRecord;
import com.melrolin.poja.RecordNode;
import com.melrolin.poja.generalelmts.anim.AnimationEffect2;

public class TimingContainer extends AnimationContainer2 {
        AnimationEffect2 animation;
        private AnimationContainerData timingNode = null;
        private PathDataAtom motionNode = null;
        private ParentRecord soundNode = null;

        public TimingContainer(final AnimationEffect2 effect) {
                super();
                this.animation = effect;
        }

        @Override
        public final RecordNode createChild(final int id, final int css) {
                switch (id) {
                case 61738:
                        // Uses the constructor without a handler, so applyText on this child does
                        // nothing.
                        return new AnimationContainer(this.animation);
                case 61755:
                        return new AnimationContainerData();
                case 61762:
                        return new PathDataAtom();
                default:
                        return null;
                }
        }
}
