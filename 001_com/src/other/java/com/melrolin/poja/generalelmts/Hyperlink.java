/*
 * Turns a hyperlink's action string and relation key into the values that a presentation exporter
 * reads through the HyperlinkAction getters. Setters store the raw action, relation key and
 * tooltip while the element is built. Then process picks an action type by prefix, resolves the
 * target through the enclosing Slide's properties, and may register the tooltip as a relation of
 * the enclosing shape. The action, target and enabled getters are meaningful only after process
 * has run or copyFrom has copied them.
 */
package com.melrolin.poja.generalelmts;

import com.melrolin.poja.PresentationExporterV4;
import com.melrolin.slides.HyperlinkAction;
import com.melrolin.util.GeneralUtils;

/**
 * Hyperlink that resolves its action string into an action type, jump type and target when it is
 * processed.
 */
public class Hyperlink extends SlideElement2 implements HyperlinkAction {
    private String action;
    private boolean indexFlag;
    private String rawTarget;
    /**
     * Set by process: 3 for a show jump, 4 for slide, presentation, file or plain targets, and 0
     * for no action or no target.
     */
    private int actionType;
    private int jumpType;
    private String targetPath;
    /**
     * Set to 1 for a slide jump, 2 for a presentation, 3 for a file and 0 for a plain target, but
     * only on the type-4 branches. Other branches leave the earlier value.
     */
    private int targetKind;
    private boolean external;
    private int relationId;
    private boolean oleLink;
    /**
     * Stays -1 until the tooltip branch stores the exporter's measurement of the relation index.
     */
    private int shapeId;
    private boolean enabled;
    private boolean flagS;
    private String tooltip;
    
    public Hyperlink() {
        this.action = "";
        this.indexFlag = true;
        this.rawTarget = "";
        this.targetPath = "";
        this.external = false;
        this.oleLink = false;
        this.shapeId = -1;
        this.enabled = false;
        this.flagS = false;
        this.tooltip = "";
    }
    
    @Override
    public void process(final SlideBuilder slideBuilder) {
        // The link starts enabled. Only the final else clears the flag, and the tooltip block can
        // set it again.
        this.enabled = true;
        if (this.action.startsWith("ppaction://hlinkshowjump?jump=")) {
            this.actionType = 3;
            final String substring = this.action.substring("ppaction://hlinkshowjump?jump=".length());
            // Jump names are compared ignoring case, and an unknown name gives jump type 0.
            if (substring.equalsIgnoreCase("previousslide")) {
                this.jumpType = 2;
            }
            else if (substring.equalsIgnoreCase("nextslide")) {
                this.jumpType = 1;
            }
            else if (substring.equalsIgnoreCase("firstslide")) {
                this.jumpType = 3;
            }
            else if (substring.equalsIgnoreCase("lastslide")) {
                this.jumpType = 4;
            }
            else if (substring.equalsIgnoreCase("endshow")) {
                this.jumpType = 6;
            }
            else if (substring.equalsIgnoreCase("lastslideviewed")) {
                this.jumpType = 5;
            }
            else {
                this.jumpType = 0;
            }
        }
        else if (this.action.startsWith("ppaction://hlinksldjump")) {
            this.actionType = 4;
            this.targetKind = 1;
            // rawTarget is the key passed to the Slide's getProperty, and the value returned is
            // the relation target path.
            final String property = ((Slide)this.findAncestor(Slide.class)).getProperty(this.rawTarget);
            // Expects the relation target to contain ".xml" with the slide name starting at index
            // 5. Otherwise substring throws.
            this.targetPath = property.substring(5, property.indexOf(".xml"));
        }
        else if (this.action.startsWith("ppaction://hlinkpres")) {
            this.actionType = 4;
            this.targetKind = 2;
            // The relation target has %20 replaced by spaces and .pptx removed before sanitizing,
            // so "My%20Deck.pptx" becomes "My Deck" before sanitizeFileName runs.
            this.targetPath = GeneralUtils.sanitizeFileName(((Slide)this.findAncestor(Slide.class)).getProperty(this.rawTarget).replaceAll("%20", " ").replaceAll(".pptx", ""));
        }
        else if (this.action.startsWith("ppaction://hlinkfile")) {
            this.actionType = 4;
            this.targetKind = 3;
            this.targetPath = GeneralUtils.sanitizeFileName(((Slide)this.findAncestor(Slide.class)).getProperty(this.rawTarget).replaceAll("%20", " "));
        }
        else if (this.action.startsWith("ppaction://noaction")) {
            this.actionType = 0;
        }
        else if (!this.rawTarget.equalsIgnoreCase("")) {
            this.actionType = 4;
            this.targetKind = 0;
            this.targetPath = ((Slide)this.findAncestor(Slide.class)).getProperty(this.rawTarget);
        }
        else {
            // With no known prefix and no relation key, the link has no action and is disabled.
            this.actionType = 0;
            this.enabled = false;
        }
        // A non-empty tooltip is attached as an embedded audio relation of the enclosing shape.
        // This re-enables the link only when a Presentation ancestor exists.
        if (!this.tooltip.equalsIgnoreCase("")) {
            final Presentation presentation = (Presentation)this.findAncestor(Presentation.class);
            final PresetShape presetShape = (PresetShape)this.findAncestor(PresetShape.class);
            // The audio element is built and linked back to this hyperlink in every case, but it
            // is registered only when a Presentation ancestor exists.
            final AudioElement audioElement = new AudioElement();
            audioElement.setEmbeddedSource(this.tooltip);
            audioElement.setHyperlink(this);
            if (presentation != null) {
                // The relation is stored first, so that the lookup on the next line returns the
                // index of this shape's relation.
                presentation.getRenderContext().putRelation(presetShape.getId(), audioElement);
                final int relationIndex = presentation.getRenderContext().findRelationIndex(presetShape.getId());
                this.shapeId = ((PresentationExporterV4)slideBuilder).measureImage(relationIndex);
                this.relationId = relationIndex;
                this.enabled = true;
            }
        }
    }
    
    /**
     * Stores the string that process matches against the action prefixes.
     */
    public final void setAddress(final String action) {
        this.action = action;
    }
    
    public final void setSlideRef(final String rawTarget) {
        this.rawTarget = rawTarget;
    }
    
    public int getActionType() {
        return this.actionType;
    }
    
    public final void setActionType(final int actionType) {
        this.actionType = actionType;
    }
    
    /**
     * The jump type is reported only for type-3 actions and is 0 otherwise.
     */
    public int getJumpType() {
        int jumpType = 0;
        if (this.actionType == 3) {
            jumpType = this.jumpType;
        }
        return jumpType;
    }
    
    public String getTargetPath() {
        return this.targetPath;
    }
    
    public int getTargetKind() {
        return this.targetKind;
    }
    
    public boolean isExternal() {
        return this.external;
    }
    
    public boolean isOleLink() {
        return this.oleLink;
    }
    
    public int getShapeId() {
        return this.shapeId;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public final void setTooltip(final String tooltip) {
        this.tooltip = tooltip;
    }
    
    public final void setFlagS(final boolean flagS) {
        this.flagS = flagS;
    }
    
    /**
     * Copies every field, including enabled, shapeId and relationId, so the copy carries the
     * source's processed state without running process again.
     */
    public final void copyFrom(final Hyperlink hyperlink) {
        this.action = hyperlink.action;
        this.indexFlag = hyperlink.indexFlag;
        this.rawTarget = hyperlink.rawTarget;
        this.actionType = hyperlink.actionType;
        this.jumpType = hyperlink.jumpType;
        this.targetPath = hyperlink.targetPath;
        this.targetKind = hyperlink.targetKind;
        this.external = hyperlink.external;
        this.relationId = hyperlink.relationId;
        this.oleLink = hyperlink.oleLink;
        this.shapeId = hyperlink.shapeId;
        this.enabled = hyperlink.enabled;
        this.flagS = hyperlink.flagS;
        this.tooltip = hyperlink.tooltip;
    }
    
    public final void setShapeId(final int shapeId) {
        this.shapeId = shapeId;
    }
    
    /**
     * Lets callers override the enabled flag that process computed.
     */
    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
}
