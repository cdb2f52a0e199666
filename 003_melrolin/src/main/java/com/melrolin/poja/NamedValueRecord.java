/*
 * Reads a container record through the parent reader, then picks a name and a value out of its
 * children.
 */
package com.melrolin.poja;

import java.util.Enumeration;

import com.melrolin.misc.ChainedInputStream;

public class NamedValueRecord extends ParentRecord {
    private String name;
    private ParamValueRecord value;

    public NamedValueRecord() {
        name = null;
        value = null;
    }

    @Override
    public final int readBody(ChainedInputStream di) {
        int read = super.readBody(di);

        for (Enumeration en = children(); en.hasMoreElements(); ) {
            Object obj = en.nextElement();

            // Children are scanned in order, and anything before the first StringAtom is ignored.
            // After that, later StringAtoms leave the name unchanged, and the last
            // ParamValueRecord becomes the value.
            if (name == null) {
                // first comes the StringAtom with param's name
                if (obj instanceof StringAtom)
                    name = ((StringAtom) obj).getText();
            } else {
                // Then the value
                if (obj instanceof ParamValueRecord)
                    value = (ParamValueRecord) obj;
            }
        }

        // Returns the parent reader's byte count unchanged.
        return read;
    }

    @Override
    public final void dump() {
        System.out.println("m_name = " + name);
        System.out.println("m_value = " + value);
    }
}
