/*
 * Turns a hyperlink's action URL and relationship target into the action type, jump subtype, link
 * kind and resolved target that its TextStyle getters report. setActionUrl, setTarget and
 * setSoundPath must be called before render. render does all the resolving by looking the target
 * up in the enclosing Slide and, for a sound, registering an AudioElement with the enclosing
 * Presentation. copyFrom duplicates both inputs and computed results, so a copy answers the
 * getters without rendering again.
 */
package com.melrolin.poja.generalelmts;

import com.melrolin.poja.PresentationExporter;

import java.net.URLDecoder;

public class Hyperlink extends PresentationElement implements com.melrolin.slides.TextStyle {

    private String actionUrl;
    private boolean ignoreCase;
    private String target;
    private int actionType;
    private int jumpType;
    private String resolvedTarget;
    private int linkKind;
    private int slideIndex;
    private boolean shown;
    private boolean hovered;
    private int resolvedSlide;
    private boolean applied;
    private boolean pressed;
    private String soundPath;

    /**
     * Strings start empty so render's startsWith and equalsIgnoreCase checks never meet null;
     * resolvedSlide -1 means no sound stream was added.
     */
    public Hyperlink() {
        actionUrl = "";
        ignoreCase = true;
        target = "";
        resolvedTarget = "";
        shown = false;
        hovered = false;
        resolvedSlide = -1;
        applied = false;
        pressed = false;
        soundPath = "";
    }

    @Override
    public void render(PresentationView view) {
        // Stays true in every branch except the last one, where there is neither a known action
        // prefix nor a target.
        applied = true;
        if (actionUrl.startsWith("ppaction://hlinkshowjump?jump=")) {
            actionType = 3;
            String sValue = actionUrl.substring(30);
            if (sValue.equalsIgnoreCase("previousslide")) {
                jumpType = 2;
            } else if (sValue.equalsIgnoreCase("nextslide")) {
                jumpType = 1;
            } else if (sValue.equalsIgnoreCase("firstslide")) {
                jumpType = 3;
            } else if (sValue.equalsIgnoreCase("lastslide")) {
                jumpType = 4;
            } else if (sValue.equalsIgnoreCase("endshow")) {
                jumpType = 6;
            } else if (sValue.equalsIgnoreCase("lastslideviewed")) {
                jumpType = 5;
            } else {
                jumpType = 0;
            }
        } else if (actionUrl.startsWith("ppaction://hlinksldjump")) {
            actionType = 4;
            linkKind = 1;
            // For a relationship value such as slide3.xml, indexOf(".xml") is 6 and substring(5,
            // 6) leaves 3; a value without .xml, or one too short for these bounds, throws.
            String sValue = ((Slide) findAncestorOfType(Slide.class)).getProperty(target);
            resolvedTarget = sValue.substring(5, sValue.indexOf(".xml"));
        } else if (actionUrl.startsWith("ppaction://hlinkpres")) {
            actionType = 4;
            linkKind = 2;
            // The linked presentation's name has %20 turned into spaces and .pptx removed before
            // it goes through MiscUtils.sanitizeFileName.
            String sValue = ((Slide) findAncestorOfType(Slide.class)).getProperty(target);
            sValue = sValue.replaceAll("%20", " ");
            sValue = sValue.replaceAll(".pptx", "");
            resolvedTarget = com.melrolin.util.MiscUtils.sanitizeFileName(sValue);
        } else if (actionUrl.startsWith("ppaction://hlinkfile")) {
            actionType = 4;
            linkKind = 3;
            String sValue = ((Slide) findAncestorOfType(Slide.class)).getProperty(target);
            // Only this branch tolerates a missing relationship value; resolvedTarget may then be
            // null.
            if (sValue != null) {
                sValue = sValue.replaceAll("%20", " ");
            }

            resolvedTarget = sValue;
        } else if (actionUrl.startsWith("ppaction://noaction")) {
            actionType = 0;
        } else if (!target.equalsIgnoreCase("")) {
            actionType = 4;
            linkKind = 0;
            resolvedTarget = ((Slide) findAncestorOfType(Slide.class)).getProperty(target);
        } else {
            actionType = 0;
            applied = false;
        }

        // Also runs on the initial empty string or on a value left from an earlier render;
        // URLDecoder turns %xx sequences and + into characters using the platform default charset.
        if (resolvedTarget != null) {
            String s = URLDecoder.decode(resolvedTarget);
            if (s != null) {
                resolvedTarget = s;
            }
        }
        // With a sound, an AudioElement is registered under the id of the enclosing SlideElement
        // and the view's stream number is kept in resolvedSlide; without a Presentation ancestor
        // nothing is registered.
        if (!soundPath.equalsIgnoreCase("")) {
            Presentation presentation = (Presentation) findAncestorOfType(Presentation.class);
            SlideElement element = (SlideElement) findAncestorOfType(SlideElement.class);
            AudioElement movie = new AudioElement();
            movie.setEmbeddedId(soundPath);
            movie.setParent(this);
            if (presentation != null) {
                presentation.getDefaultStyles().register(element.getId(), movie);
                int slideIndex = presentation.getDefaultStyles().findId(element.getId());
                resolvedSlide = view.addStreamItem(slideIndex);
                this.slideIndex = slideIndex;
                applied = true;
            }
        }

    }

    public final void setActionUrl(String _actionUrl) {
        actionUrl = _actionUrl;
    }

    public final void setTarget(String _target) {
        target = _target;
    }

    @Override
    public int getType() {
        return actionType;
    }

    /**
     * The jump subtype is reported only for action type 3; every other type reports 0.
     */
    @Override
    public int getSubtype() {
        int n = 0;
        if (actionType == 3) {
            n = jumpType;
        }
        return n;
    }

    @Override
    public String getText() {
        return resolvedTarget;
    }

    @Override
    public int getMode() {
        return linkKind;
    }

    @Override
    public boolean isRepeat() {
        return shown;
    }

    @Override
    public boolean isAppend() {
        return hovered;
    }

    public final void setHovered(boolean b) {
        this.hovered = b;
    }

    @Override
    public int getCount() {
        return resolvedSlide;
    }

    @Override
    public boolean isEnabled() {
        return applied;
    }

    @Override
    public void reset() {
    }

    public final void setSoundPath(String _soundPath) {
        soundPath = _soundPath;
    }

    public final void setPressed(boolean _pressed) {
        pressed = _pressed;
    }

    /**
     * Copies computed results as well as inputs, so the target needs no render to answer the
     * getters.
     */
    public final void copyFrom(Hyperlink source) {
        this.actionUrl = source.actionUrl;
        this.ignoreCase = source.ignoreCase;
        this.target = source.target;
        this.actionType = source.actionType;
        this.jumpType = source.jumpType;
        this.resolvedTarget = source.resolvedTarget;
        this.linkKind = source.linkKind;
        this.slideIndex = source.slideIndex;
        this.shown = source.shown;
        this.hovered = source.hovered;
        this.resolvedSlide = source.resolvedSlide;
        this.applied = source.applied;
        this.pressed = source.pressed;
        this.soundPath = source.soundPath;
    }

    public final void setResolvedSlide(int resolvedSlideIndex) {
        resolvedSlide = resolvedSlideIndex;
    }

    public final void setApplied(boolean b) {
        this.applied = b;
    }

    public final void setActionType(int _actionType) {
        this.actionType = _actionType;
    }
}
