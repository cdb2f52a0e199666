package com.melrolin.oncue.script;

/**
 * VideoTag.java
 *
 * Tag holding a video reference.
 */
public class VideoTag extends ScriptTag {

    /**
     * Video reference, written as "video".
     */
    VideoTag(String value) {
        super(value);
    }

}
