/*
 * Leaf tag for "title" elements, written as "<title="value">".
 */
package com.melrolin.oncue.script;

public class TitleTag extends ScriptTag {

    TitleTag(String value) {
        super(value);
    }

}
