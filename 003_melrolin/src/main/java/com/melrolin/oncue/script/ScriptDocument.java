package com.melrolin.oncue.script;

import com.melrolin.oncue.event.ScriptEventListener;

import java.util.ArrayList;

/**
 * ScriptDocument.java
 * 
 * Root node for a script tag tree. Contains a tree of abstract ScriptNodes.
 * A script document consists of an abstract tree made of SECTION, SUBSECTION,
 * and PARAGRAPH blocks. The document itself is an implicit container for
 * SECTION blocks, and each SECTION block is an implicit container for
 * SUBSECTION blocks.
 */
public class ScriptDocument extends SectionContainer implements ScriptEventListener {

    // read-only null node singleton
    private static final ScriptNode nullNode = null;

    /**
     * Shared across all documents.
     */
    private static ArrayList registry = new ArrayList();

    /**
     * The document is the root container for level-1 sections.
     */
    public ScriptDocument() {
        // construct empty root document supporting two levels of sectioning
        super();
    }

    @Override
    public final ScriptBlock clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
