/*
 * Reads a signed little-endian short id from the body and gives its decimal text to the attribute
 * node as the attribute name. For example, a stored -1 becomes "-1".
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.ExtendedRecord;
import com.melrolin.poja.DataReader;

public class IdTextRecord extends ExtendedRecord {
        AnimationAttributeNode attributeNode;
        protected int id;

        public IdTextRecord(final AnimationAttributeNode node) {
                super();
                this.attributeNode = node;
        }

        @Override
        public final int readBody(final ChainedInputStream file) {
                int b = 0;
                b += this.header.getLength();
                this.id = DataReader.readShortLe(file);
                this.attributeNode.setAttributeName(this.id + "");
                // Reports the header length plus 8 as the amount read, the same rule the sibling
                // records use, although only 2 bytes are read here.
                b += 8;
                return b;
        }
}
