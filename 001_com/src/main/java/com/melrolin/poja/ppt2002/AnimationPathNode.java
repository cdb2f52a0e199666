package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.RecordNode;
import com.melrolin.poja.ShapeLeaf;
import com.melrolin.poja.generalelmts.anim.AnimationEffect2;

/**
 * The motion behaviour (record 61742): its path text (61762) becomes the path script of the
 * effect and is handed to the handler. 001 form of 003 PathAnimationRecord.
 */
public class AnimationPathNode extends AnimationContainer2 {
        protected AnimationEffect2 animation;
        protected PathDataAtom path;
        AnimationEffectHandler context;

        public AnimationPathNode(final AnimationEffect2 effect, final AnimationEffectHandler context) {
                super();
                this.animation = effect;
                this.context = context;
        }

        @Override
        public final RecordNode createChild(final int id, final int css) {
                switch (id) {
                case 61751:
                        // Read as a plain leaf; its data is not used here.
                        return new ShapeLeaf();
                case 61738:
                        return new AnimationContainer(this.animation);
                case 61762:
                        // A later path record replaces an earlier one, so the last one read is
                        // handed on.
                        return this.path = new PathDataAtom(this.animation);
                default:
                        return null;
                }
        }

        public final String getPathInfo() {
                // Returns a fixed message instead of null when no path record was read.
                return this.path == null ? "No path available." : this.path.getPath();
        }

        @Override
        public final int readBody(final ChainedInputStream file) {
                final int b = super.readBody(file);
                // This runs after all children are read, so the handler gets the path only once
                // its record is complete; with no path record it is not called.
                if (this.path != null) {
                        this.context.setUnused(this.path.getPath());
                }
                return b;
        }
}
