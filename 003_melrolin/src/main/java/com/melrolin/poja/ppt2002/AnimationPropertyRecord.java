/*
 * Leaf record that keeps the first five bytes of its body as unsigned values from 0 to 255 and
 * skips the rest, so getProperty can look them up by index 0 to 4.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.ShapeLeaf;

public class AnimationPropertyRecord extends ShapeLeaf {

    private int values[];

    public AnimationPropertyRecord() {
        values = new int[5];
    }

    public final int readBody(ChainedInputStream source) {
        int length = getLength();
        values[0] = DataReader.readUnsignedByte(source);
        values[1] = DataReader.readUnsignedByte(source);
        values[2] = DataReader.readUnsignedByte(source);
        values[3] = DataReader.readUnsignedByte(source);
        values[4] = DataReader.readUnsignedByte(source);

        // Five bytes are consumed even when the length is below five, and a length of 8 reads five
        // values and then skips three more.
        if (length > 5) {
            for (int i = 5; i < length; i++)
                DataReader.readUnsignedByte(source);

        }
        return length + 8;
    }

    public final int getProperty(int propertyNumber) {
        if (propertyNumber > 4 || propertyNumber < 0)
            System.out.println("PPTAnimationProperty--->getProperty---> value must between 0-4");
        return values[propertyNumber];
    }
}
