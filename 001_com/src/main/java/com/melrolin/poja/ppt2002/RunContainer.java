/*
 * Container whose only known child is type 61736, built as a VisibilityAtom and kept in
 * durationAtom. Every other id yields null.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.poja.RecordNode;

public class RunContainer extends AnimationContainer2 {
        private VisibilityAtom durationAtom;

        @Override
        public final RecordNode createChild(final int id, final int css) {
                switch (id) {
                case 61736:
                        // A later 61736 child replaces the stored atom.
                        return this.durationAtom = new VisibilityAtom();
                default:
                        return null;
                }
        }
}
