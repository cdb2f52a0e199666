/*
 * Holds two independently growing string lists, items and tags, exposed through TextElement. The
 * heading, title, summary and note accessors keep no state: reads give "" and writes are
 * discarded.
 */
package com.melrolin.poja.generalelmts.customgeom;

import com.melrolin.poja.generalelmts.PresentationElement;
import java.util.ArrayList;

public class ItemListShape extends PresentationElement implements TextElement {
        /**
         * Created on first use by the matching add method, null before that.
         */
        private ArrayList items = null;
        private ArrayList tags = null;

        /**
         * Returns the entry added at this zero-based position. It needs a prior addItem, and an
         * out-of-range index throws IndexOutOfBoundsException.
         */
        public final String getItem(final int index) {
                return (String) this.items.get(index);
        }

        public final void addItem(final String item) {
                if (this.items == null) {
                        this.items = new ArrayList();
                }
                this.items.add(item);
        }

        /**
         * Looks only at tags, which are not paired with items, so their counts can differ.
         */
        public final String getTag(final int index) {
                return (String) this.tags.get(index);
        }

        /**
         * Appends every value as given, including repeats and null.
         */
        public final void addTag(final String item) {
                if (this.tags == null) {
                        this.tags = new ArrayList();
                }
                this.tags.add(item);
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
