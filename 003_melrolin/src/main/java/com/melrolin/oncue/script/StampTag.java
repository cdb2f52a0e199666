/*
 * Leaf tag for "!stamp" elements, written as "<!stamp="value">".
 */
package com.melrolin.oncue.script;

public class StampTag extends ScriptTag {

    StampTag(String s) {
        super(s);
    }

}
