/*
 * Leaf tag for "!slideid" elements, written as "<!slideid="value">".
 */
package com.melrolin.oncue.script;

public class SlideIdTag extends ScriptTag {

    SlideIdTag(String s) {
        super(s);
    }

}
