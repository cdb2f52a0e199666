package com.melrolin.poja.ppt2002;

import com.melrolin.poja.RecordNode;
import com.melrolin.poja.generalelmts.anim.AnimEffect;

/**
 * An animate behaviour (record 61739): its behaviour part, its value list and its "from" (values 1
 * and 2) and "to" (value 3) texts, which become the start and end values of the animator.
 */
public class PropertyBehaviorContainer extends AnimationContainer2 implements CaptionSink {
    TransitionAnimator context;
    BehaviorContainer behavior;
    RotationTextRecord firstModifier;
    RotationTextRecord secondModifier;
    MathExpressionRecord values;
    protected AnimEffect animation;

    public PropertyBehaviorContainer(AnimEffect effect, TransitionAnimator context) {
        this.animation = effect;
        this.context = context;
    }

    @Override
    public final RecordNode createChild(int type, int version) {
        switch (type) {
            case 61738:
                behavior = new BehaviorContainer(animation, context);
                return behavior;
            case 61759:
                values = new MathExpressionRecord(context);
                return values;
            case 61762:
                // Versions 1 and 2 share one slot, so the later record becomes the start value.
                if (version == 1 || version == 2) {
                    firstModifier = new RotationTextRecord(this, context);
                    return firstModifier;
                } else if (version == 3) {
                    secondModifier = new RotationTextRecord(this, context);
                    return secondModifier;
                }
                // Other versions of the text record are not read here.
                return null;
            default:
                return null;
        }
    }

    /** The argument is not used: the texts of the modifiers read so far are passed on. */
    @Override
    public final void setText(String text) {
        // Each call sends whatever modifiers exist at that moment. Before value 3 arrives, only
        // the start value is passed.
        if (firstModifier != null) {
            context.setStartValue(firstModifier.getText());
        }
        if (secondModifier != null) {
            context.setEndValue(secondModifier.getText());
        }
    }

    @Override
    public final void setHint(String hint) {
    }
}
