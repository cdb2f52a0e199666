package com.melrolin.poja.ppt2002;

import com.melrolin.poja.RecordNode;
import com.melrolin.poja.ParentRecord;
import com.melrolin.poja.PptFileContainer;
import com.melrolin.poja.generalelmts.anim.AnimationEffect2;

/**
 * The effects that start together in a click step (record 61764 below a ShapeContainer): each
 * child node (61764) is one effect, a new effect of the presentation added to the step's list and
 * filled by its delay (61733), its preset properties (61757), its by-word/by-letter settings
 * (61760) and one effect handler per behaviour node (61764, numbered from 1 in reading order).
 */
public class ShapeAnimationNode extends AnimationContainer2 {
        private AnimationStepContainer commandList;
        private PptFileContainer presentation;
        protected AnimationEffect2 animation;
        /**
         * This count is per effect node, so handler numbers restart at 1 for each effect.
         */
        private int handlerCount = 0;

        public ShapeAnimationNode(final AnimationStepContainer commandList, final PptFileContainer presentation) {
                super();
                this.commandList = commandList;
                this.presentation = presentation;
        }

        /**
         * One effect node of the group.
         */
        private ShapeAnimationNode(final AnimationEffect2 effect) {
                super();
                this.animation = effect;
        }

        @Override
        public final RecordNode createChild(final int id, final int css) {
                // The group node has no effect of its own. Only its 61764 children are read, each
                // one a new effect, and other ids get null.
                if (this.animation == null) {
                        if (id != 61764) {
                                return null;
                        }
                        final AnimationEffect2 effect = new AnimationEffect2(this.presentation);
                        // The effect joins the step's list before its records are read, so the
                        // list order follows the order of the 61764 nodes.
                        this.commandList.addAnimation(effect);
                        return new ShapeAnimationNode(effect);
                }
                switch (id) {
                case 61733:
                        return new ValueContainer(this.animation);
                case 61735:
                        return new PlaceholderAtom();
                case 61757:
                        return new TextStyleContainer(this.animation);
                case 61760:
                        return new TransitionRecord(this.animation);
                // This is the same id as an effect at group level, but below an effect it is a
                // behaviour node.
                case 61764:
                        return new AnimationEffectHandler(this.animation, ++this.handlerCount);
                // The ParentRecord is not given the effect.
                case 61765:
                        return new ParentRecord();
                default:
                        return null;
                }
        }
}
