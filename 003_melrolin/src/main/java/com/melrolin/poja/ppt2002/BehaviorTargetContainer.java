package com.melrolin.poja.ppt2002;

import com.melrolin.poja.RecordNode;
import com.melrolin.poja.generalelmts.anim.AnimEffect;

/**
 * The target of a behaviour (record 61756; 5.0 form of the 001 AnimationPropertyGroup): its
 * visual shape atom (11003, ShapeRecord) names the shape and the text range that the effect
 * animates; the other records are read as plain records.
 */
public class BehaviorTargetContainer extends AnimationContainer2 {
    protected AnimEffect animation;

    public BehaviorTargetContainer(AnimEffect effect) {
        this.animation = effect;
    }

    @Override
    public final RecordNode createChild(int type, int version) {
        switch (type) {
            case 11003:
                return new ShapeRecord(animation);
            default:
                return null;
        }
    }
}
