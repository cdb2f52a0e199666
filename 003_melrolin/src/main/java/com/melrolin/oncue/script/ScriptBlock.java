package com.melrolin.oncue.script;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * ScriptBlock.java
 * 
 * Abstract base class for container tags in an OnCue QED script tree.
 * Container tags define a block element that holds a collection of child tags.
 */
public abstract class ScriptBlock extends ScriptTag implements Cloneable {

    // Logging
    static final Logger log = Logger.getLogger(ScriptBlock.class);

    // list of child nodes
    private List children = new ArrayList();

    /**
     * Children are kept in insertion order; addNode sets each child's parent to this block.
     */
    ScriptBlock() {
    }

    ScriptBlock(String value) {
        super(value);
    }

    // Methods for adding child nodes below this container tag

    public final void addComment(String value) {
        if (value != null) {
            addNode(new CommentTag(value));
        }
    }

    /**
     * Adds and attaches a child node to this container's list of nodes.
     */
    public synchronized void addNode(ScriptNode node) {
        if (node != null) {
            // The child is appended before its parent is set.
            children.add(node);
            node.setParent(this);
        }
    }

    /**
     * Adds a paragraph container under this section.
     */
    public final ParagraphBlock addParagraph() {
        ParagraphBlock paragraph = null;
        paragraph = new ParagraphBlock();
        addNode(paragraph);
        return paragraph;
    }

    /**
     * Adds a document section under this container.
     */
    public SectionNode addSection(String value) {
        SectionNode section = null;
        if (value != null) {
            section = new SectionNode(value);
            addNode(section);
        }
        return section;
    }

    public final void addSlideId(String value) {
        if (value != null) {
            addNode(new SlideIdTag(value));
        }
    }

    public final void addFrame(String value) {
        if (value != null) {
            addNode(new FrameTag(value));
        }
    }

    public final void addTextNode(String s) {
        if (s != null) {
            addNode(new TextNode(s));
        }
    }

    public final void addTextTag(String s) {
        if (s != null) {
            addNode(new TextTag(s));
        }
    }

    public final void addStamp(String value) {
        if (value != null) {
            addNode(new StampTag(value));
        }
    }

    public final void addTitle(String value) {
        if (value != null) {
            addNode(new TitleTag(value));
        }
    }

    public final void addUrl(String value) {
        if (value != null) {
            addNode(new UrlTag(value));
        }
    }

    public final void addExtra(String value) {
        if (value != null) {
            addNode(new ExtraTag(value));
        }
    }

    public final void addAttribute(String name, String value) {
        if (value != null) {
            addNode(new AttributeTag(name, value));
        }
    }

    public final void addVideo(String value) {
        if (value != null) {
            addNode(new VideoTag(value));
        }
    }

    /**
     * This takes no value, so it always adds a node.
     */
    public final void addAudioOnly() {
        addNode(new AudioOnlyTag());
    }

    public final int size() {
        return children.size();
    }

    public final ScriptNode getChild(int index) {
        // An out-of-range index yields null instead of throwing.
        return (index >= 0 && index < size()) ? (ScriptNode) children.get(index) : null;
    }

    @Override
    final boolean isContainer() {
        return true;
    }

    @Override
    public synchronized ScriptBlock clone() throws CloneNotSupportedException {
        ScriptBlock block = (ScriptBlock) super.clone();
        // A fresh list stops the clone from sharing children with the original.
        block.children = new ArrayList();

        // clone each child node - adding to this block
        for (int i = 0, n = children.size(); i < n; i++) {
            // Each child is cloned and reparented, which makes the copy deep for the tree.
            ScriptNode node = (ScriptNode) ((ScriptNode) children.get(i)).clone();
            node.setParent(block);
            block.children.add(node);
        }

        return block;
    }

}
