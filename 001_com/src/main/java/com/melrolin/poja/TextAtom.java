package com.melrolin.poja;

public class TextAtom extends AbstractHeaderSizeReader{

    @Override
    public final String getLabel(){
        // Empty when the next slide has no title record.
        String title = "";
        TitleAtom title1 = 
            ((PptFileContainer)getRootRecord()).getNextSlide().getTitleRecord();
        if (title1 != null) {
            title = title1.getText();
        }
        return title;
    }
}
