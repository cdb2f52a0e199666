/*
 * Leaf tag for "!extra" elements, written back as "<!extra="value">".
 */
package com.melrolin.oncue.script;

public class ExtraTag extends ScriptTag {

    ExtraTag(String s) {
        super(s);
    }

}
