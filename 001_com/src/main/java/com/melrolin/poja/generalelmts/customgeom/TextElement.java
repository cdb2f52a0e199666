/*
 * Text contract shared by the shape part classes. It offers indexed item and tag lists with add
 * and get, plus four single string properties with get and set. Each implementer chooses which of
 * these it stores.
 */
package com.melrolin.poja.generalelmts.customgeom;

public interface TextElement {
        public String getItem(final int index);

        public void addItem(final String item);

        public String getTag(final int index);

        public void addTag(final String tag);

        public String getTitle();

        public void setTitle(final String title);

        public String getSummary();

        public void setSummary(final String summary);

        public String getNote();

        public void setNote(final String note);

        public String getHeading();

        public void setHeading(final String heading);
}
