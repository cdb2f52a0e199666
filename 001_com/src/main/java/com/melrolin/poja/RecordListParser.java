/*
 * Parses a record body as a run of variable-length numbering entries, each wrapped in a
 * NumberingFormat. Each entry's type, level, number format and start are then published under key
 * paths built from a slide id and the entry's index. The slide and shape ids come from lookup
 * under PersistKeys. Without a slide id, the values go through the nearest SlideV4 ancestor to a
 * PptShape instead.
 */
package com.melrolin.poja;

import java.util.ArrayList;
import java.util.List;

public class RecordListParser extends ExtendedRecord {
    /**
     * Records list.
     */
    private List records = null;

    /**
     * Parses the body of the Record List.
     * 
     * @param in The input stream.
     * @return The number of bytes read.
     */
    @Override
    public final int readBody(com.melrolin.misc.ChainedInputStream in) {
        // Each entry is 2 skipped bytes, a little-endian 16-bit header, optional shorts and 8
        // trailing skipped bytes, and count sums these against the declared size. For example,
        // header 0x0280 gives an entry of 2+2+2+2+8 = 16 bytes.
        int size = this.header.getLength();
        this.records = new ArrayList<>(2);
        int count = 0;
        while (count < size) {
            List items = new ArrayList<>(4);
            DataReader.skipBytes(in, 2L);
            count += 2;
            int header = DataReader.readShortLe(in);
            count += 2;
            // The low byte decides whether one extra short follows (only for 0x80), and the high
            // byte picks how many more; 0x0280 yields 0x80 and 2.
            int indentLevel = header & 0xff;
            int numberFormat = (header & 0xff00) >> 8;
            // The raw header goes first, so NumberingFormat receives the items in read order.
            items.add(new Integer(header));
            switch (indentLevel) {
            case 0x80:
                items.add(new Integer(DataReader.readShortLe(in)));
                count += 2;
                break;

            default:
                break;
            }
            // Value 1 reads two shorts, 2 reads one and 3 reads three; any other value reads none.
            switch (numberFormat) {
            case 1:
                items.add(new Integer(DataReader.readShortLe(in)));
                items.add(new Integer(DataReader.readShortLe(in)));
                count += 4;
                break;

            case 2:
                items.add(new Integer(DataReader.readShortLe(in)));
                count += 2;
                break;

            case 3:
                items.add(new Integer(DataReader.readShortLe(in)));
                items.add(new Integer(DataReader.readShortLe(in)));
                items.add(new Integer(DataReader.readShortLe(in)));
                count += 6;
                break;

            default:
                break;
            }
            DataReader.skipBytes(in, 8L);
            count += 8;
            this.records.add(new NumberingFormat(items));
        }
        // Inside a slide the values are stored twice, keyed by slide and level and by slide, shape
        // and level; otherwise they go to the nearest SlideV4 ancestor's PptShape by its id.
        Integer slideId = (Integer) lookup(PersistKeys.lastReadSlideIdKey);
        String shapeId = (String) lookup(PersistKeys.lastReadIndexKey);
        for (int i = 0; i < this.records.size(); i++) {
            NumberingFormat nf = (NumberingFormat) this.records.get(i);
            // The entry's position in the list serves as its level, so the first entry is level 0.
            Integer level = new Integer(i);
            if (slideId != null) {
                putPathInContainer(
                        new Object[]{
                                PptShape.BULLET_TYPE_KEY,
                                slideId,
                                level
                        },
                        new Integer(nf.getType()));

                putPathInContainer(
                        new Object[]{
                                PptShape.PICTURE_BULLET_REF_KEY,
                                slideId,
                                level
                        },
                        new Integer(nf.getLevel()));

                putPathInContainer(
                        new Object[]{
                                PptShape.NUMBER_BULLET_STYLE_KEY,
                                slideId,
                                level
                        },
                        nf.getNumberFormat());

                putPathInContainer(
                        new Object[]{
                                PptShape.NUMBER_BULLET_START_KEY,
                                slideId,
                                level
                        },
                        new Integer(nf.getStart()));

                putPathInContainer(
                        new Object[]{
                                PptShape.BULLET_TYPE_KEY,
                                slideId,
                                shapeId, level
                        },
                        new Integer(nf.getType()));

                putPathInContainer(
                        new Object[]{
                                PptShape.PICTURE_BULLET_REF_KEY,
                                slideId,
                                shapeId, level
                        },
                        new Integer(nf.getLevel()));

                putPathInContainer(
                        new Object[]{
                                PptShape.NUMBER_BULLET_STYLE_KEY,
                                slideId,
                                shapeId, level
                        },
                        nf.getNumberFormat());

                putPathInContainer(
                        new Object[]{
                                PptShape.NUMBER_BULLET_START_KEY,
                                slideId,
                                shapeId, level
                        },
                        new Integer(nf.getStart()));

            }
            else {
                // When findAncestor returns null, nothing is stored for that entry.
                SlideV4 ancestor = (SlideV4) findAncestor(SlideV4.class);

                if (ancestor != null) {
                    // The ancestor's slide id takes the slide id's place as the second element of
                    // each key path.
                    Integer id = new Integer(ancestor.getSlideId());
                    // Dispatch to the PPT shape containing these values if such a
                    // container exists for the ancestor ID value.
                    putInAncestor(
                            PptShape.class,
                            new Object[]{
                                    PptShape.BULLET_TYPE_KEY,
                                    id,
                                    level
                            },
                            new Integer(nf.getType()));

                    putInAncestor(
                            PptShape.class,
                            new Object[]{
                                    PptShape.PICTURE_BULLET_REF_KEY,
                                    id,
                                    level
                            },
                            new Integer(nf.getLevel()));

                    putInAncestor(
                            PptShape.class,
                            new Object[]{
                                    PptShape.NUMBER_BULLET_STYLE_KEY,
                                    id,
                                    level
                            },
                            nf.getNumberFormat());

                    putInAncestor(
                            PptShape.class,
                            new Object[]{
                                    PptShape.NUMBER_BULLET_START_KEY,
                                    id,
                                    level
                            },
                            new Integer(nf.getStart()));
                }
            }
        }
        // Returns the declared size plus the 8-byte header rather than count, so a size of 32
        // reports 40.
        return size + 8;
    }
}
