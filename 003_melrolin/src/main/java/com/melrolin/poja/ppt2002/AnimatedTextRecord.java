/*
 * Animation container that keeps one text child record (type 61762) and passes the text it reads
 * on to a BehaviorContainer. While reading, the child calls setText on this object as its sink.
 * readBody then takes the text straight from the child, hands it to the target and clears the
 * child's buffer.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.RecordNode;

public class AnimatedTextRecord extends AnimationContainer2 implements CaptionSink {

    protected RotationTextRecord textRecord;
    protected String text;
    BehaviorContainer target;

    public AnimatedTextRecord(BehaviorContainer behaviorcontainer) {
        textRecord = null;
        target = behaviorcontainer;
    }

    public final RecordNode createChild(int recordType, int childType) {
        switch (recordType) {
            case 61762:
                textRecord = new RotationTextRecord(this, childType);
                return textRecord;
        }
        // Other record types get no child object.
        return null;
    }

    @Override
	public final void dump() {
        System.out.println(text);
    }

    @Override
	public final void setText(String name) {
        text = name;
    }

    public final int readBody(ChainedInputStream di) {
        int bytesRead = super.readBody(di);
        text = textRecord.getText();
        target.setValue(text);
        textRecord.clearText();
        return bytesRead;
    }

    @Override
	public final void setHint(String string) {

    }
}
