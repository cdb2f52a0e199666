/*
 * Builds child records for an animation action container, choosing each by record type, and turns
 * caption text it receives into the stop-sound flag of the AnimEffect it was given.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.poja.RecordNode;
import com.melrolin.poja.generalelmts.anim.AnimEffect;

public class ActionRecordHandler extends AnimationContainer2
    implements CaptionSink
{
    public ActionRecordHandler(AnimEffect animeffect)
    {
        effect = animeffect;
    }

    @Override
    public final RecordNode createChild(int i, int j)
    {
        // Unknown types yield null. The third type is given this handler itself.
        switch(i)
        {
        default:
            return null;

        case 61738: 
            return new VisibilityBase();

        case 61755: 
            return new AnimationContainerData();

        case 61762: 
            return new RotationTextRecord(this);
        }
    }

    @Override
    public final void setText(String s)
    {
        // Only the exact, case-sensitive text "onstopaudio" sets the flag; any other text clears
        // it.
        effect.setStopSound(s.equals("onstopaudio"));
    }

    @Override
    public final void setHint(String s)
    {
    }

    protected AnimEffect effect;
}
