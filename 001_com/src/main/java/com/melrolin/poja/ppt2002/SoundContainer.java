package com.melrolin.poja.ppt2002;

import com.melrolin.poja.GroupRecord;

/**
 * A grouping record with no behaviour of its own beyond GroupRecord.
 */
public class SoundContainer extends GroupRecord {
        public SoundContainer() {
        }
}
