/*
 * Carries a click hyperlink and a hover hyperlink along with a label, tooltip, timestamp and
 * visibility flag for an element.
 */
package com.melrolin.poja.generalelmts;

public class HyperlinkContainer extends TreeElement {

    private long timestamp;
    private String label;
    private boolean visible;
    private String tooltip;
    private Hyperlink clickLink = null;
    private Hyperlink hoverLink = null;

    public final void setTimestamp(long d) {
        timestamp = d;
    }

    public final void setLabel(String id) {
        label = id;
    }

    public final void setVisible(boolean flag) {
        visible = flag;
    }

    public final void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final Hyperlink getClickLink() {
        return clickLink;
    }

    /**
     * The link must be non-null; making this container its parent lets the link's ancestor
     * searches, such as the Slide lookup in Hyperlink.render, walk up through it.
     */
    public final void setClickLink(Hyperlink _clickLink) {
        clickLink = _clickLink;
        clickLink.setParent(this);
    }

    public final Hyperlink getHoverLink() {
        return hoverLink;
    }

    /**
     * Same rule as setClickLink.
     */
    public final void setHoverLink(Hyperlink _hoverLink) {
        hoverLink = _hoverLink;
        hoverLink.setParent(this);
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final String getTooltip() {
        return tooltip;
    }

    public final String getLabel() {
        return label;
    }

}
