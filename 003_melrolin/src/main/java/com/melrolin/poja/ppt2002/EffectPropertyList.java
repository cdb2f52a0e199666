package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.RecordNode;
import com.melrolin.poja.generalelmts.anim.AnimEffect;

import java.util.Enumeration;

/**
 * The preset properties of an effect (record 61757 below an effect node; 5.0 form of the 001
 * TextStyleContainer): each value (61762) is read by its property number (the header instance):
 * 9 the effect method, 10 the direction and sub-direction, 11 the effect style (1 entrance,
 * 2 exit, 3 emphasis, 4 path), 20 the trigger (1 click, 2 with previous, 3 after previous).
 */
public class EffectPropertyList extends AnimationContainer2 {
    protected AnimEffect animation;

    public EffectPropertyList(AnimEffect effect) {
        this.animation = effect;
    }

    @Override
    public final RecordNode createChild(int type, int version) {
        switch (type) {
            case 61762:
                return new AnimationPropertyRecord();
            default:
                return null;
        }
    }

    @Override
    public final int readBody(ChainedInputStream in) {
        // The children are parsed first, so the values are applied only after the whole list is
        // read.
        int read = super.readBody(in);
        for (Enumeration en = children(); en.hasMoreElements();) {
            Object child = en.nextElement();
            // Children of other types are skipped.
            if (!(child instanceof AnimationPropertyRecord)) {
                continue;
            }
            AnimationPropertyRecord value = (AnimationPropertyRecord) child;
            // The property number is the header instance. When a number repeats, the last record
            // wins.
            switch (value.getInstance()) {
                case 9:
                    animation.setEffectMethod(value.getProperty(1));
                    break;
                case 10:
                    animation.setDirection(value.getProperty(1));
                    // The direction record carries two values: 1 is the direction and 2 is the
                    // sub-direction.
                    animation.setDirectionSub(value.getProperty(2));
                    break;
                case 11:
                    animation.setEffectStyle(value.getProperty(1));
                    break;
                case 20:
                    animation.setTrigger(value.getProperty(1));
                    break;
                // Other property numbers are ignored.
                default:
            }
        }
        return read;
    }
}
