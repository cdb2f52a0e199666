/*
 * Parses the record body into a list of BulletRecord entries. It then stores each bullet's type,
 * picture, number prefix and number start as properties keyed by slide and entry index. The slide
 * comes from the PersistKeys last-read slide id property when it is set, and from the nearest
 * Slide ancestor otherwise. dump prints the parsed entries, so readBody must run before it.
 */
package com.melrolin.poja;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.melrolin.misc.ChainedInputStream;

public class RecordListAtom extends ShapeLeaf {

    /**
     * Extracted list of child fields
     */
    private List entries = null;

    /**
     * Read in the body of this bullet record
     * @param dis the input stream
     * @return the body length plus 8
     */
    @Override
    public final int readBody(ChainedInputStream dis) {
        int recLen = header.getLength();
        entries = new ArrayList(2);

        int dataAccum = 0;
        // Each entry takes at least 12 bytes: 2 skipped bytes, the 2-byte mode, any optional
        // shorts and 8 trailing skipped bytes. dataAccum counts all of these, and the loop stops
        // once it reaches the header length.
        while (dataAccum < recLen) {
            List fields = new ArrayList(4);

            DataReader.skipBytes(dis, 2);

            dataAccum += 2;

            // The low byte of mode picks the bullet type and the high byte selects which extra
            // shorts follow. Masking with 65280 keeps the shifted result in 0 to 255 even when the
            // signed short is negative.
            int mode = DataReader.readSignedShort(dis);
            int bulletType = mode & 255;
            int attrBitfield = (mode & 65280) >> 8;

            dataAccum += 2;

            fields.add(new Integer(mode));

            // Example: mode 0x0280 gives bullet type 128 and attribute 2, so the entry holds mode
            // plus two shorts and uses 2 + 2 + 2 + 2 + 8 = 16 bytes.
            switch (bulletType) {
                case 128:
                    fields.add(new Integer(DataReader.readSignedShort(dis)));
                    dataAccum += 2;
                    break;
                default:
                    break;
            }

            switch (attrBitfield) {
                case 1:
                    fields.add(new Integer(DataReader.readSignedShort(dis)));
                    fields.add(new Integer(DataReader.readSignedShort(dis)));
                    dataAccum += 4;
                    break;
                case 2:
                    fields.add(new Integer(DataReader.readSignedShort(dis)));
                    dataAccum += 2;
                    break;
                case 3:
                    fields.add(new Integer(DataReader.readSignedShort(dis)));
                    fields.add(new Integer(DataReader.readSignedShort(dis)));
                    fields.add(new Integer(DataReader.readSignedShort(dis)));
                    dataAccum += 6;
                    break;
                default:
                    break;
            }

            DataReader.skipBytes(dis, 8);
            dataAccum += 8;
            entries.add(new BulletRecord(fields));
        }

        Integer lastReadSlideId = (Integer) getProperty(PersistKeys.lastReadSlideIdKey);
        String lastReadIndex = (String) getProperty(PersistKeys.lastReadIndexKey);

        for(int i = 0; i < entries.size(); i++) {
            BulletRecord rec = (BulletRecord) entries.get(i);
            Integer index = new Integer(i);

            // With a last-read slide id, each value is stored twice: once under slide and index,
            // and once under slide, last-read index and index.
            if (lastReadSlideId != null) {
                setProperty(new Object[]{ShapeContainer.BULLET_TYPE, lastReadSlideId, index}, new Integer(rec.getType()));
                setProperty(new Object[]{ShapeContainer.PICTURE_BULLET_REFERENCE, lastReadSlideId, index}, new Integer(rec.getPicture()));
                setProperty(new Object[]{ShapeContainer.NUMBER_BULLET_STYLE, lastReadSlideId, index}, rec.getNumberPrefix());
                setProperty(new Object[]{ShapeContainer.NUMBER_BULLET_START, lastReadSlideId, index}, new Integer(rec.getNumberStart()));
                setProperty(new Object[]{ShapeContainer.BULLET_TYPE, lastReadSlideId, lastReadIndex, index}, new Integer(rec.getType()));
                setProperty(new Object[]{ShapeContainer.PICTURE_BULLET_REFERENCE, lastReadSlideId, lastReadIndex, index}, new Integer(rec.getPicture()));
                setProperty(new Object[]{ShapeContainer.NUMBER_BULLET_STYLE, lastReadSlideId, lastReadIndex, index}, rec.getNumberPrefix());
                setProperty(new Object[]{ShapeContainer.NUMBER_BULLET_START, lastReadSlideId, lastReadIndex, index}, new Integer(rec.getNumberStart()));
            } else {
                // Without that id, the slide id is the enclosing Slide's ref id and the properties
                // are set for ShapeContainer.class. If there is no Slide ancestor, nothing is
                // stored for the entry.
                Slide slide = (Slide)findAncestor(Slide.class);

                if(slide != null) {
                    Integer slideId = new Integer(slide.getSlideRefId());
                    setProperty(ShapeContainer.class, new Object[]{ShapeContainer.BULLET_TYPE, slideId, index}, new Integer(rec.getType()));
                    setProperty(ShapeContainer.class, new Object[]{ShapeContainer.PICTURE_BULLET_REFERENCE, slideId, index}, new Integer(rec.getPicture()));
                    setProperty(ShapeContainer.class, new Object[]{ShapeContainer.NUMBER_BULLET_STYLE, slideId, index}, rec.getNumberPrefix());
                    setProperty(ShapeContainer.class, new Object[]{ShapeContainer.NUMBER_BULLET_START, slideId, index}, new Integer(rec.getNumberStart()));
                }
            }
        }

        // The result is the header length plus the 8 header bytes, whatever value dataAccum
        // reached.
        return recLen + 8;
    }

    /**
     * Report data to standard output
     */
    @Override
    public final void dump() {
        super.dump();
        System.out.println(("") + "\n" + entries.size() + " Records:");

        // The loop's update step prints an empty line after each entry's dump.
        for (Iterator e = entries.iterator(); e.hasNext(); System.out.println()) {
            ((BulletRecord) e.next()).dump();
        }
    }
}
