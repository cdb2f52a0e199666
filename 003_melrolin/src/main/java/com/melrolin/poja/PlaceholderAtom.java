package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

/**
 * The placeholder atom of a shape (record type 3011): position, placeholder type and size. It
 * marks the shape that holds it as a placeholder of that type.
 */
public class PlaceholderAtom extends ShapeLeaf {
    private int position;
    private int type;
    private int size;

    @Override
    public final int readBody(ChainedInputStream in) {
        long start = DataReader.readLongValue(in);
        // Body layout: a 4-byte position, then one byte each for type and size; the seek below
        // skips any bytes after them.
        position = DataReader.readIntLe(in);
        type = DataReader.readUnsignedByte(in);
        size = DataReader.readUnsignedByte(in);
        DataReader.seek(in, start + getLength());
        // A ShapeContainer ancestor takes precedence; a PptShape ancestor is used only when there
        // is none, and only beneath a SlideV4.
        ParentRecord shape = findAncestor(ShapeContainer.class);
        if (shape instanceof ShapeContainer) {
            ((ShapeContainer) shape).markPlaceholder();
            ((ShapeContainer) shape).setPlaceholder(this);
        } else if ((shape = findAncestor(PptShape.class)) instanceof PptShape
                && findAncestor(SlideV4.class) != null) {
            // the 001 reader's shape on a slide or master: linked to the master shape of the same
            // placeholder type
            ((PptShape) shape).markInheritsFromMaster();
            ((PptShape) shape).setContext(this);
        }
        // The extra 8 counts the position prefix.
        return getLength() + 8;
    }

    public final int getType() {
        return type;
    }

    /**
     * Returns the same field as getType.
     */
    public final int getPlaceholderType() {
        return type;
    }

    public final int getPosition() {
        return position;
    }

    public final int getSize() {
        return size;
    }
}
