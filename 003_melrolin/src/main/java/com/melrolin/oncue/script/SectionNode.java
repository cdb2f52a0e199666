package com.melrolin.oncue.script;

/**
 * SectionNode.java
 * 
 * Defines a document section or subsection.
 */
public class SectionNode extends SectionContainer {

    /**
     * Always 1 or 2, as enforced by setLevel.
     */
    private int level;
    private SectionNode previous = null;
    private SectionNode next = null;

    /**
     * Defaults to a top-level section.
     */
    SectionNode(String value) {
        this(value, 1);
    }

    SectionNode(String value, int section) {
        super(value);
        setLevel(section);
    }

    // Attributes

    /**
     * Returns the section level of this section - 1 for a section or 2 for a
     * subsection. Correspends to tag forms &lt;s&gt; &lt;ss&gt; in the tagged
     * QED script scheme.
     */
    public final int getLevel() {
        return this.level;
    }

    public final synchronized void setLevel(int level) {
        if (level == 1 || level == 2) {
            this.level = level;
        } else {
            // Any other level is rejected, so a node can never hold an invalid level.
            throw new java.lang.IllegalArgumentException(
                    "Section level must be of type SECTION or SUBSECTION");
        }
    }

    // Operations

    /**
     * Adds a subsection block under this section.
     */
    public final SectionNode addSubsection(String value) {
        SectionNode subsection = null;
        if (value != null) {
            subsection = new SectionNode(value, 2);
            addNode(subsection);
        }
        return subsection;
    }

    public final void setPrevious(SectionNode section) {
        previous = section;
    }

    /**
     * Returns the next section, or null.
     */
    public final SectionNode getNext() {
        return this.next;
    }

    /**
     * Links this section to the next section.
     */
    public final void setNext(SectionNode section) {
        this.next = section;
        // Links both directions so traversal stays consistent.
        if (section != null) {
            section.setPrevious(this);
        }
    }

    @Override
    public final String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("Section: ").append(getValue()).append(", ");
        buf.append("Level: ").append(getLevel());
        return buf.toString();
    }

}
