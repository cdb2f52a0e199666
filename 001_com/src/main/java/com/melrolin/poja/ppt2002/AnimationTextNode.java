package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.RecordNode;

/**
 * The attribute name list of a behaviour (record 61758): the name of the animated property
 * ("ppt_x", "style.rotation" ...) goes to the behaviour container. 001 form of 003
 * AnimatedTextRecord.
 */
public class AnimationTextNode extends AnimationContainer2 implements CaptionSink {
        protected RotationTextRecord textRecord;
        protected String text;
        AnimationContainer target;

        public AnimationTextNode(final AnimationContainer target) {
                super();
                this.target = target;
        }

        @Override
        public final RecordNode createChild(final int id, final int css) {
                switch (id) {
                case 61762:
                        // A later name replaces the earlier one.
                        return this.textRecord = new RotationTextRecord(this, css);
                default:
                        return null;
                }
        }

        public final void setText(final String name) {
                this.text = name;
        }

        /**
         * The hint is dropped, so only the name reaches the target.
         */
        public final void setHint(final String hint) {
        }

        @Override
        public final int readBody(final ChainedInputStream file) {
                // Children are read first, so textRecord holds the last 61762 name read. Without
                // one, text stays as setText left it and the target is not told.
                final int b = super.readBody(file);
                if (this.textRecord != null) {
                        this.text = this.textRecord.getText();
                        this.target.applyText(this.text);
                }
                return b;
        }
}
