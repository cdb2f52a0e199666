/*
 * An ExtendedRecord subtype that relies entirely on its base.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.poja.ExtendedRecord;

public class RunAtom extends ExtendedRecord {
        public RunAtom() {
        }
}
