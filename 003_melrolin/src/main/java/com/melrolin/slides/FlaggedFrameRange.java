/*
 * Mutable holder for a start and end frame plus loop, reverse and active flags.
 */
package com.melrolin.slides;

class FlaggedFrameRange {
    public int startFrame;
    public int endFrame;

    boolean loop;
    boolean reverse;
    boolean active;
}
