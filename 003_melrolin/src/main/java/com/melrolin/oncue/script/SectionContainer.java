package com.melrolin.oncue.script;

/**
 * SectionContainer.java
 * 
 * Parent class for containers holding linked sections.
 */
public class SectionContainer extends ScriptBlock {

    SectionContainer() {
        super();
    }

    SectionContainer(String value) {
        super(value);
    }

    /**
     * Stores this node in the container's list of child nodes. If the new node
     * is a section, it is linked to the last section of this container.
     */
    @Override
    public final synchronized void addNode(ScriptNode node) {

        // The last section is captured before adding, so the new node does not find itself.
        SectionNode prevSection = findLastTopSection();

        // add node to the child list
        super.addNode(node);

        if (node instanceof SectionNode) {
            // need to link new node properly to the last top section
            SectionNode section = (SectionNode) node;
            linkSections(prevSection, section);
        }
    }

    @Override
    public final synchronized SectionNode addSection(String value) {
        // super.addSection calls addNode, which already links the section; this second link is
        // idempotent.
        SectionNode prevSection = findLastTopSection();
        SectionNode section = super.addSection(value);
        if (section != null) {
            linkSections(prevSection, section);
        }
        return section;
    }

    /**
     * Finds the last section among this container's children, if it has no
     * next section.
     */
    private final synchronized SectionNode findLastTopSection() {
        SectionNode last = null;
        ScriptNode node = null;
        // Only the last SectionNode child is considered; if it already has a next, null is
        // returned.
        for (int i = size() - 1; i >= 0; i--) {
            node = this.getChild(i);
            if (!(node instanceof SectionNode)) {
                continue;
            }
            SectionNode section = (SectionNode) node;
            if (section.getNext() == null) {
                last = section;
            }
            break;
        }
        return last;
    }

    /**
     * Relinks top-level sections into a doubly-linked list for their 'previous'
     * and 'next' sibling pointers.
     */
    private synchronized void linkSections(SectionNode prevSection,
            SectionNode newSection) {
        if (prevSection != null) {
            prevSection.setNext(newSection); // forward link: prev->new
        }
        if (newSection != null) {
            newSection.setPrevious(prevSection); // backward link: new->prev
        }
    }

}
