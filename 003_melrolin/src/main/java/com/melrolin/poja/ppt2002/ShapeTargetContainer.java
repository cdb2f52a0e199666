package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.RecordNode;
import com.melrolin.poja.generalelmts.anim.AnimEffect;

/**
 * A colour, rotation, scale, set or command behaviour (records 61740, 61743..61746): its behaviour
 * part, its colour, its rotation (61752) or scale (61753), and the value it sets ("hidden",
 * "playFrom..." ...), which go to the animator.
 */
public class ShapeTargetContainer extends AnimationContainer2 implements CaptionSink {
    BehaviorContainer behavior;
    protected AnimEffect animation;
    RotationTextRecord textRecord;
    TransitionAnimator context;
    String text;

    public ShapeTargetContainer(AnimEffect effect, TransitionAnimator context) {
        this.animation = effect;
        // The context may be null. Then no animator is told anything, and a "hidden" value marks
        // the effect itself instead.
        if (context != null) {
            (this.context = context).setReversed(true);
        }
    }

    @Override
    public final RecordNode createChild(int type, int version) {
        switch (type) {
            case 61738:
                behavior = new BehaviorContainer(animation, context);
                return behavior;
            case 61749:
                return new ColorRecord(animation);
            case 61752:
                return new RotationRecord(animation, context);
            case 61753:
                return new ScaleRecord(animation, context);
            case 61762:
                // This record gets this container as its sink, so the text it reads comes back
                // through setText.
                textRecord = new RotationTextRecord(this, context);
                return textRecord;
            default:
                return null;
        }
    }

    @Override
    public final void setText(String text) {
        this.text = text;
        if (context != null) {
            context.setValue(text);
            // A null text never turns sound on, because startsWith is only tried after the null
            // check.
            if (text != null && text.startsWith("playFrom")) {
                animation.setSoundAsAnimation(true);
            }
            context.setExtraValue(text);
            // Any value other than "hidden", including null, clears the animator's hidden flag.
            context.setHidden("hidden".equals(text));
        } else if ("hidden".equals(text)) {
            animation.setHideAfter(true);
        }
    }

    @Override
    public final void setHint(String hint) {
    }

    @Override
    public final int readBody(ChainedInputStream in) {
        int read = super.readBody(in);
        // Reversed and the value are applied again after all children are read, so the text is the
        // last value the animator holds.
        if (context != null && text != null) {
            context.setReversed(true);
            context.setValue(text);
        }
        return read;
    }
}
