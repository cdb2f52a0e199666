/*
 * A TextElement that stores nothing. Every getter returns the empty string and every setter or add
 * method discards its argument, so callers can hold a non-null element with no content.
 */
package com.melrolin.poja.generalelmts.customgeom;

import com.melrolin.poja.generalelmts.PresentationElement;

public class EmptyTextElement extends PresentationElement implements TextElement {
        /**
         * The index is ignored, so any value, including a negative one, returns "" and never
         * throws.
         */
        public final String getItem(final int index) {
                return "";
        }

        /**
         * The item is dropped, so a later getItem still returns "".
         */
        public final void addItem(final String item) {
        }

        public final String getTag(final int index) {
                return "";
        }

        public final void addTag(final String item) {
        }

        public final String getTitle() {
                return "";
        }

        public final void setTitle(final String title) {
        }

        public final String getSummary() {
                return "";
        }

        public final void setSummary(final String summary) {
        }

        public final String getNote() {
                return "";
        }

        public final void setNote(final String note) {
        }

        public final String getHeading() {
                return "";
        }

        public final void setHeading(final String heading) {
        }
}
