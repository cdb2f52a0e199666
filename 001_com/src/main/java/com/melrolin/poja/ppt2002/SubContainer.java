package com.melrolin.poja.ppt2002;

import com.melrolin.poja.ParentRecord;

/**
 * A grouping record with no behaviour of its own beyond ParentRecord.
 */
public class SubContainer extends ParentRecord {
        public SubContainer() {
        }
}
