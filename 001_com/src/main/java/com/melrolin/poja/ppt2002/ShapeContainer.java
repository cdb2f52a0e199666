/*
 * At construction this container adds its own AnimationStepContainer to the given group, so the
 * group holds the step list before any children are parsed. Children of type 61764 become
 * ShapeAnimationNodes that share that step list and the file's root container.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.poja.PptFileContainer;
import com.melrolin.poja.RecordNode;

public class ShapeContainer extends AnimationContainer2 {
        private AnimationStepContainer commandList = new AnimationStepContainer();

        public ShapeContainer(final AnimationContainerGroup timing) {
                super();
                timing.addContainer(this.commandList);
        }

        @Override
        public final RecordNode createChild(final int id, final int css) {
                switch (id) {
                case 61733:
                        return new RunContainer();
                case 61735:
                        return new PlaceholderAtom();
                case 61757:
                        return new SubContainer();
                case 61764:
                        // The cast requires the root record to be a PptFileContainer. Any other
                        // root throws ClassCastException.
                        return new ShapeAnimationNode(this.commandList, (PptFileContainer) this.getRootRecord());
                default:
                        return null;
                }
        }

        /**
         * Overridden with an empty body, so writing this container emits nothing.
         */
        @Override
        public final void write() {
        }
}
