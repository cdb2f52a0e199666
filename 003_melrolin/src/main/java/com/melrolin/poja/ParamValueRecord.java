package com.melrolin.poja;

/**
 * The value of a named binary tag (record type 5003), the data blob that follows the tag name
 * in a NamedValueRecord. Its body is skipped.
 */
public class ParamValueRecord extends ShapeLeaf {

    @Override
    public final void dump() {
        System.out.println("binary tag value, " + getLength() + " bytes");
    }
}
