/*
 * Leaf tag holding comment text, written back as "<! text>".
 */
package com.melrolin.oncue.script;

public class CommentTag extends ScriptTag {

    CommentTag(String s) {
    	super(s);
    }

}
