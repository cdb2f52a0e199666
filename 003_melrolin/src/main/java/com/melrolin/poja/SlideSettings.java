/*
 * Holds settings tied to a PresentationExporter, starting not visible, with r, g and b at 255,
 * index -1, w 720 and h 540.
 */
package com.melrolin.poja;

class SlideSettings {
    final PresentationExporter owner;
    
    boolean visible;
    int r, g, b;
    int index;
    int w, h;

    SlideSettings(PresentationExporter thisArg) {
        owner = thisArg;
        visible = false;
        r = g = b = 255;
        index = -1;
        w = 720;
        h = 540;
    }
}
