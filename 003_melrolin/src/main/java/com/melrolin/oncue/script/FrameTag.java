/*
 * Leaf tag for "!frame" elements, written back as "<!frame="value">".
 */
package com.melrolin.oncue.script;

public class FrameTag extends ScriptTag {

    FrameTag(String s) {
        super(s);
    }

}
