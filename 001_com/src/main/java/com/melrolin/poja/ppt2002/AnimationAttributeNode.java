package com.melrolin.poja.ppt2002;

import com.melrolin.poja.RecordNode;

/**
 * The value list of an animate behaviour (record 61759): every value (61762) goes into the
 * handler's property map under the time read just before it (61763, IdTextRecord); an angle hint
 * goes into the handler's style map under the same time. 001 form of 003 MathExpressionRecord.
 */
public class AnimationAttributeNode extends AnimationContainer2 implements CaptionSink {
        AnimationEffectHandler context;
        RotationTextRecord valueRecord;
        IdTextRecord timeRecord;
        private String attributeName;
        /**
         * Instance of the child created last, whatever its type; setText tests it.
         */
        int css;

        public AnimationAttributeNode(final AnimationEffectHandler context) {
                super();
                this.context = context;
        }

        @Override
        public final RecordNode createChild(final int id, final int css) {
                // Every child overwrites this, the time record included, so a value is tested
                // against the latest child header's instance.
                this.css = css;
                switch (id) {
                case 61762:
                        return this.valueRecord = new RotationTextRecord(this, css);
                case 61763:
                        return this.timeRecord = new IdTextRecord(this);
                default:
                        return null;
                }
        }

        /**
         * Key for the values and hints that follow; it stays until the next time record sets a new
         * one.
         */
        public final void setAttributeName(final String name) {
                this.attributeName = name;
        }

        /**
         * The time must have been read first: the handler's maps take no null key.
         */
        public final void setText(final String text) {
                this.context.getPropertyMap().put(this.attributeName, text);
                // A value of instance 1 marks the effect as stepped.
                if (this.css == 1 && text != null) {
                        this.context.setStepped(true);
                }
        }

        /**
         * Uses the same key as setText, so a value and its hint read under one time share the key
         * across the two maps.
         */
        public final void setHint(final String hint) {
                this.context.getStyleMap().put(this.attributeName, hint);
        }
}
