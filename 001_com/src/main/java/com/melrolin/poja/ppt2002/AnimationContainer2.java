package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.SlideV4;
import com.melrolin.poja.RecordNode;
import com.melrolin.poja.ParentRecord;
import com.melrolin.poja.RecordHeader;

/**
 * Container of the PowerPoint 2002 animation records (record 61764 and the containers below it):
 * each child is built by <code>createChild</code> for its record type; types it does not know are
 * read as plain records that skip their data.
 */
public class AnimationContainer2 extends ParentRecord {

        /** The slide timeline, when this is the timing root. */
        private AnimationGroupList timeline;

        /**
         * As the factory's record 61764 at the top of a slide's PowerPoint 10 tag data (the timing
         * root), each child node (61764) is a sequence of the slide timeline, which is registered on
         * the slide under SlideV4.ANIMATION_INFO_KEY (what ShapeGroupV4 writes from); other
         * children are read as plain records.
         *
         * @return the record for a child type and its header instance (css), or null when this
         *         container does not know the type.
         */
        public RecordNode createChild(final int id, final int css) {
                // Only the root container, whose parent is not an AnimationContainer2, turns 61764
                // into a sequence; a nested one returns null and reads it as a plain record.
                if (id == 61764 && !(this.parentRecord() instanceof AnimationContainer2)) {
                        // The timeline is created and registered on the slide only once; later
                        // 61764 children become sequences of the same list.
                        if (this.timeline == null) {
                                this.timeline = new AnimationGroupList();
                                this.putInAncestor(SlideV4.class, SlideV4.ANIMATION_INFO_KEY, this.timeline);
                        }
                        return new ShapeTreeContainer(this.timeline);
                }
                return null;
        }

        /**
         * Reads one child: the header, then the body of the record that createChild gives.
         */
        public RecordNode readChild(final ChainedInputStream data, final ParentRecord parent, final ParentRecord container) {
                final long offset = DataReader.readLongRaw(data);
                final RecordHeader head = new RecordHeader(data);
                RecordNode child = this.createChild(head.getType(), head.getInstance());
                // A null from createChild means an unknown type, and create builds a plain record
                // from the header and data.
                if (child == null) {
                        child = create(head, data);
                        child.initialize(head, parent, container, offset);
                } else {
                        child.initialize(head, parent, container, offset);
                        child.skipRecordSafely(data);
                }
                // This runs after initialize, so the stored start position is the offset read
                // before the header.
                child.setStartPosition(offset);
                return child;
        }

        @Override
        public int readBody(final ChainedInputStream data) {
                final int total = this.header.getLength();
                int offset;
                int childLength;
                // Each step advances by the child's length plus its 8-byte header: with a total of
                // 40 and two children of 12, offset goes 0, 20, 40. A child whose length overruns
                // the total ends the loop past it.
                for (offset = 0; offset < total; offset += childLength + 8) {
                        final RecordNode child = this.readChild(data, this, this.getRootRecord());
                        this.addChild(child);
                        childLength = child.getLength();
                }
                // This adds the container's own 8-byte header, so 40 bytes of children return 48.
                return offset + 8;
        }
}
