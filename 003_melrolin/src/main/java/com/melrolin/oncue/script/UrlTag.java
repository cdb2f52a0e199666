/*
 * Leaf tag for "url" elements, written as "<url="value">".
 */
package com.melrolin.oncue.script;

public class UrlTag extends ScriptTag {

    UrlTag(String value) {
        super(value);
    }

}
