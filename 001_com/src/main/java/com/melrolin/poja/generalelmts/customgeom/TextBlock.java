/*
 * Stores four single strings, heading, title, summary and note, each starting as "" and replaced
 * whole by its setter. The list side of TextElement does nothing here: getItem and getTag return
 * "" for any index, and added items or tags are dropped.
 */
package com.melrolin.poja.generalelmts.customgeom;

import com.melrolin.poja.generalelmts.PresentationElement;

public class TextBlock extends PresentationElement implements TextElement {
        /**
         * Starting at "" means a getter returns null only after null was passed to its setter.
         */
        private String heading = "";
        private String title = "";
        private String summary = "";
        private String note = "";

        /**
         * No list is kept, so every index, including a negative one, gives "" without throwing.
         */
        public final String getItem(final int index) {
                return "";
        }

        public final void addItem(final String item) {
        }

        public final String getTag(final int index) {
                return "";
        }

        public final void addTag(final String item) {
        }

        public final String getTitle() {
                return this.title;
        }

        /**
         * Overwrites rather than appends, so only the last title set is kept.
         */
        public final void setTitle(final String title) {
                this.title = title;
        }

        public final String getSummary() {
                return this.summary;
        }

        public final void setSummary(final String summary) {
                this.summary = summary;
        }

        public final String getNote() {
                return this.note;
        }

        public final void setNote(final String note) {
                this.note = note;
        }

        public final String getHeading() {
                return this.heading;
        }

        public final void setHeading(final String heading) {
                this.heading = heading;
        }
}
