/*
 * Labels the field with the date text from the next slide's headers-and-footers container, or an
 * empty string when none is found.
 */
package com.melrolin.poja;

public class GenericDateFieldV4 extends AbstractHeaderSizeReader{

    @Override
    public final String getLabel(){
        String title = "";
        HeadersFootersContainer title1 = 
            ((PptFileContainer)getRootRecord()).getNextSlide().findFileLoader();
        if (title1 != null) {
            title = title1.getDateText();
        }
        return title;
    }
}
