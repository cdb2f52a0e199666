package com.melrolin.poja.ppt2002;

/**
 * Receives the text values read by the animation records below a container (the command or
 * property text and its hint).
 */
public interface CaptionSink {

        /**
         * Takes the command or property text.
         */
        void setText(String text);

        /**
         * Takes the hint that goes with that text.
         */
        void setHint(String hint);
}
