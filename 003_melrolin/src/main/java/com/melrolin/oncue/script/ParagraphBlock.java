package com.melrolin.oncue.script;

/**
 * ParagraphBlock.java
 * 
 * Defines a paragraph container tag block.
 */
public class ParagraphBlock extends ScriptBlock {

    ParagraphBlock() {
        // Paragraphs have an empty value, and formatTag writes them as "<p>".
        super("");
    }

}
