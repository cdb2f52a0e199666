package com.melrolin.poja;

import java.util.Date;
import java.util.Locale;

/**
 * The generic date field of a text box (record type 4088): the position in the text where the
 * date goes. The text is the user date of the slide's headers and footers when one is set,
 * else today's date.
 */
public class GenericDateField extends AbstractPositionRecord {

    @Override
    public final String getFieldText() {
        HeadersFootersContainer header = null;
        // Any other owner, or no next slide, leaves header null, and the field falls back to
        // today's date.
        if (getOwner() instanceof DocumentContainer) {
            Slide slide = ((DocumentContainer) getOwner()).getNextSlide();
            header = slide != null ? slide.findAnimationContainer() : null;
        }
        // A hidden header gives an empty string, which is returned as it is.
        String date = header != null ? header.getDateText() : null;
        return date != null ? date : DateFormats.formatDate(new Date(), 0, Locale.getDefault());
    }
}
