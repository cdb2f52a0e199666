/*
 * Settings read per track by SlideElement2 to choose link and draw records.
 */
package com.melrolin.slides;

public interface TextStyle {
    int getType();
    int getSubtype();
    String getText();
    int getMode();
    boolean isRepeat();
    boolean isAppend();
    int getCount();
    boolean isEnabled();
    void reset();
}
