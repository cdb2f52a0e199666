package com.melrolin.poja;

/**
 * The slide number field (record type 4056): the position in the text where the number of the
 * slide being written goes.
 */
public class SlideNumberField extends AbstractPositionRecord {

    public final int getIndex() {
        return getPosition();
    }

    @Override
    public final String getFieldText() {
        Slide slide = getOwner() instanceof DocumentContainer ? ((DocumentContainer) getOwner()).getNextSlide() : null;
        // Slide indexes count from 0, so the first slide shows "1"; with no owning document or no
        // next slide the field text is empty.
        return slide == null ? "" : Integer.toString(slide.getSlideIndex() + 1);
    }
}
