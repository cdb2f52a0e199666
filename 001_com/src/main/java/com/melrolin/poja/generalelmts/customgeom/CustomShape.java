/*
 * Holds a shape's x and y position, a name that starts as "", a visibility flag that starts true,
 * and an ordered list of TextElement parts. The part list is created only by the first addPart
 * call. Before that call, getPart returns null and getPartCount has no list to measure.
 */
package com.melrolin.poja.generalelmts.customgeom;

import com.melrolin.poja.generalelmts.PresentationElement;
import java.util.ArrayList;

public class CustomShape extends PresentationElement {
        private float x;
        private float y;
        /**
         * Stays null until addPart runs. Parts keep the order in which they were added.
         */
        private ArrayList parts = null;
        private String name = "";
        private boolean visible = true;

        public final float getX() {
                return this.x;
        }

        public final void setX(final float x) {
                this.x = x;
        }

        public final float getY() {
                return this.y;
        }

        public final void setY(final float y) {
                this.y = y;
        }

        public final boolean isVisible() {
                return this.visible;
        }

        public final void setVisible(final boolean visible) {
                this.visible = visible;
        }

        public final String getName() {
                return this.name;
        }

        public final void setName(final String name) {
                this.name = name;
        }

        /**
         * Returns null only while no part has been added. After that, an index outside 0 to count
         * minus 1 makes ArrayList.get throw IndexOutOfBoundsException.
         */
        public final TextElement getPart(final int index) {
                TextElement e = null;
                if (this.parts != null) {
                        e = (TextElement) this.parts.get(index);
                }

                return e;
        }

        public final void addPart(final TextElement item) {
                if (this.parts == null) {
                        this.parts = new ArrayList();
                }
                this.parts.add(item);
        }

        /**
         * Requires at least one earlier addPart, because the list does not exist before then.
         */
        public final int getPartCount() {
                return this.parts.size();
        }
}
