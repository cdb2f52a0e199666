package com.melrolin.oncue.script;

// Ancillary tag objects
/**
 * TextNode.java
 * 
 * Text values (those solely enclosed by tags and without a name) are abstracted
 * as text nodes.
 * (Merged with the version 4 TextNode: it is a Node of the version 4 script tree, whose text
 * nodes set their text through setText, which turns line breaks into spaces.)
 */
class TextNode extends Node {

    private String text = "";

    TextNode() {
    }

    TextNode(String s) {
        super();
        text = s;
    }

    public final String getText() {
        return this.text;
    }

    @Override
    final boolean isText() {
        return true;
    }

    private static String flatten(String contributor) {
        return contributor.replace('\r', ' ').replace('\n', ' ')
                .replace('\u000b', ' ');
    }

    public final void setText(String newText) {
        this.text = flatten(newText);
    }

}
