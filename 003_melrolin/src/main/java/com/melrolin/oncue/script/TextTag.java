/*
 * Leaf tag for "t" elements, whose value is written unquoted.
 */
package com.melrolin.oncue.script;

public class TextTag extends ScriptTag {
    TextTag(String s) {
        super(s);
    }
}
