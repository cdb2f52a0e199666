package com.melrolin.oncue.script;

// Ancillary tag objects
/**
 * TextNode.java
 * 
 * Text values (those solely enclosed by tags and without a name) are abstracted
 * as text nodes.
 */
class TextNode extends ScriptNode {

    private String text = "";

    TextNode(String s) {
        super();
        text = s;
    }

    final String getText() {
        return this.text;
    }

}
