/*
 * Decodes an interactive-info record body of a sound reference, an external hyperlink id and eight
 * single bytes, three of them packed into reserved. When the action is 4 it fetches the hyperlink
 * text from the DocumentContainer and sorts it into a target kind. It also registers itself with
 * its InteractiveInfoContainer parent and, outside a text box, with the nearest ShapeContainer.
 * The getters expose the decoded values through TextStyle and Colored, while resolveTarget,
 * setActionTarget, setCurrentIndex and setColor fill in values known only after reading.
 */
package com.melrolin.poja;

import com.melrolin.slides.Colored;
import com.melrolin.slides.TextStyle;
import com.melrolin.misc.ChainedInputStream;
import com.melrolin.util.MiscUtils;
import java.awt.Color;
import java.net.MalformedURLException;
import java.net.URL;

public class InteractiveInfoAtom extends ShapeLeaf implements TextStyle, Colored {
    private int soundRef;
    private int exHyperlinkId;
    private int action;
    private int oleVerb;
    private int jump;
    private int flags;
    private int hyperlinkType;
    private int reserved;
    /**
     * 0 until resolveHyperlink sets 1 for a slide index, 2 for a presentation file or 3 for any
     * other local target.
     */
    private int hyperlinkTo = 0;
    private String hyperlink = null;
    /**
     * Supplies the text range reported by getWeight and getAlpha; null until setActionTarget.
     */
    private TextInteractiveInfoAtom actionTarget = null;
    private Color color = null;
    /**
     * -1 unless readBody finds a positive soundRef or resolveTarget finds a content object.
     */
    private int hyperlinkRefId = -1;
    /**
     * Only resolveTarget writes this; isAppend tests it.
     */
    private int resolvedTarget = -1;
    private int currentIndex = -1;

    @Override
    public final int readBody(ChainedInputStream in) {
        // Kept so the seek at the end lands exactly at the record end whatever was read in
        // between.
        long start = DataReader.readLongValue(in);
        int size = getLength();
        // The counted reads advance this node as they go; 16 bytes are read in all, two ints and
        // eight single bytes.
        soundRef = DataReader.readIntCounted(in, this);

        if (soundRef > 0) {
            // A positive sound reference is mapped to an embedded-object id at once; zero or
            // negative leaves -1.
            hyperlinkRefId = ((DocumentContainer) getPresentation()).getEmbeddedObjects().findIdByRef(soundRef);
        }

        exHyperlinkId = DataReader.readIntCounted(in, this);
        action = DataReader.readByteCounted(in, this);
        oleVerb = DataReader.readByteCounted(in, this);
        jump = DataReader.readByteCounted(in, this);
        flags = DataReader.readByteCounted(in, this);
        hyperlinkType = DataReader.readByteCounted(in, this);
        // Each of the three bytes is cast to byte, so a value of 0x80 or more is sign-extended
        // before the shift and OR; the first goes to bits 16 to 23.
        reserved = ((byte) DataReader.readByteCounted(in, this) << 16) |
            ((byte) DataReader.readByteCounted(in, this) << 8) |
                (byte) DataReader.readByteCounted(in, this);

        // Action 4 is the only case that reads hyperlink text, matching getText.
        if (action == 4) {
            ParentRecord presentation = getPresentation();
            if (presentation != null && presentation instanceof DocumentContainer) {
                hyperlink = ((DocumentContainer) presentation).getHyperlink(exHyperlinkId);
                resolveHyperlink();
            }
        }

        ParentRecord interactive = getParent();
        boolean isFirstChild = false;
        if (interactive instanceof InteractiveInfoContainer) {
            // True only when the container held no info before, so the first atom read becomes the
            // fill picture and any later one the line picture.
            isFirstChild = ((InteractiveInfoContainer)interactive).getInteractiveInfo() == null;
            ((InteractiveInfoContainer)interactive).setInteractiveInfo(this);
        }

        // outside a text box, register with the nearest shape container
        if (findParent(TextBox.class) == null) {
            ParentRecord container = interactive;

            // Walks up until a ShapeContainer or the root; with no shape container there is no
            // registration.
            while (!(container instanceof ShapeContainer) && container != null) {
                container = container.getParent();
            }

            if (container != null) {
                if (isFirstChild) {
                    ((ShapeContainer) container).setFillPicture(this);
                } else {
                    ((ShapeContainer) container).setLinePicture(this);
                }
            }
        }

        // Seeking to start + size makes the stream position independent of how many body bytes
        // were consumed above.
        DataReader.seek(in, start + size);
        syncIfResized(in);

        return getRecordSize() + 8;
    }

    // classifies the hyperlink as presentation file, slide or other target
    private void resolveHyperlink() {
        // Skips null, empty text and anything java.net.URL accepts, so web links keep hyperlinkTo
        // at 0 and their text unchanged.
        if (hyperlink != null && (!hyperlink.equals("") &&
            !isUrl(hyperlink))) {

            int index;
            String lower = hyperlink.toLowerCase();
            // .ppt is matched anywhere, case-insensitively; everything from it onward is dropped
            // before changeFileSuffix is applied.
            if ((index = lower.indexOf(".ppt")) > -1) {
                hyperlink = MiscUtils.changeFileSuffix(hyperlink.substring(0, index), "");
                hyperlinkTo = 2;

            } else if (lower.endsWith(".imp")) {
                hyperlinkTo = 2;

            } else if ((index = hyperlink.indexOf(",")) > -1) {
                // Text before the first comma is taken as a slide id: with 256,... and slide index
                // 2 found, hyperlink becomes 2 and the mode 1; an unknown id clears the hyperlink;
                // a container that is not a DocumentContainer leaves everything unchanged.
                try {
                    String idText = hyperlink.substring(0, index);
                    if (container instanceof DocumentContainer && idText.length() > 0) {
                        int id = Integer.parseInt(idText);
                        int slideIndex = ((DocumentContainer) container).getSlideIndex(id);
                        if (slideIndex > -1) {
                            hyperlink = Integer.toString(slideIndex);
                            hyperlinkTo = 1;
                        } else {
                            hyperlink = null;
                        }
                    }
                } catch (NumberFormatException e) {
                    // A non-numeric prefix makes this a plain target. Reaching here needs a
                    // non-empty prefix and a comma, so charAt(1) is always in range.
                    hyperlinkTo = 3;
                    // for strings such as c:\\MyFile.txt
                    if (Character.isLetter(lower.charAt(0)) && new Character(lower.charAt(1)).charValue() == ':') {
                        hyperlink = hyperlink.substring(2);
                    }
                }
            } else {
                hyperlinkTo = 3;
                // The length guard protects charAt(1); a drive-letter prefix is cut, so
                // c:\\notes.txt becomes \\notes.txt.
                if (lower.length() > 1 && Character.isLetter(lower.charAt(0)) && new Character(lower.charAt(1)).charValue() == ':') {
                    hyperlink = hyperlink.substring(2);
                }
            }
        }
    }

    /**
     * True when the URL constructor accepts the text, which requires a protocol the runtime has a
     * handler for.
     */
    private boolean isUrl(String text) {
        boolean valid = true;

        try {
            new URL(text);
        } catch (MalformedURLException e) {
            valid = false;
        }

        return valid;
    }

    @Override
    public final void reset() {
        // Dumps the decoded fields to standard output; no field is cleared.
        System.out.println(" ");
        System.out.println("Interactive Info Atom");
        System.out.println();
        System.out.println("m_soundRef = " + soundRef);
        System.out.println("m_exHyperLinkId = " + exHyperlinkId);
        System.out.println("m_action = " + action);
        System.out.println("m_oleVerb = " + oleVerb);
        System.out.println("m_jump = " + jump);
        System.out.println("m_flags = " + flags);
        System.out.println("m_hyperlinkType = " + hyperlinkType);
        System.out.println("m_reserved = " + reserved);
        System.out.println("m_hyperlink = " + hyperlink);
        System.out.println("m_hyperlinkTo = " + hyperlinkTo);
    }

    @Override
    public final int getType() { return action; }

    @Override
    public final int getSubtype() {
        // The jump byte counts only for action 3; any other action gives 0.
        int subtype = 0;
        if (action == 3) {
            subtype = jump;
        }
        return subtype;
    }

    @Override
    public final String getText() {
        String text = null;
        // Hyperlink text only for action 4; null otherwise or when resolveHyperlink cleared it.
        if (action == 4) {
            text = hyperlink;
        }
        return text;
    }

    @Override
    public final int getMode() { return hyperlinkTo; }

    final void setActionTarget(TextInteractiveInfoAtom value) { actionTarget = value; }

    @Override
    public final int getWeight() { return actionTarget != null ? actionTarget.getBegin() : -1; }
    @Override
    public final int getAlpha() { return actionTarget != null ? actionTarget.getEnd() : -1; }
    public final void setColor(Color value) { color = value; }
    @Override
    public final Color getColor() { return color; }
    @Override
    public final boolean isRepeat() { return DataReader.testBit(flags, 1); }
    public final int getSoundRef() { return soundRef; }

    public final int getHyperlinkRefId() {
        return hyperlinkRefId;
    }

    @Override
    public final int getCount() { return currentIndex; }

    @Override
    public final boolean isAppend() {
        // True only with no positive sound reference and a positive id found by resolveTarget.
        return (soundRef <= 0 && resolvedTarget > 0);
    }

    @Override
    public final boolean isEnabled() {
        // Enabled when any of hyperlink text, a jump, a sound or the bit-1 flag is present.
        return (getText() != null || getSubtype() != 0 || getSoundRef() > 0 || isRepeat());
    }

    public final void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /**
     * Looks ref up in the presentation's progress listener; only a ContentObjectBase changes the
     * ids, and then both resolvedTarget and hyperlinkRefId take the table result, even -1.
     */
    public final void resolveTarget(int ref) {
        ParentRecord parent = getPresentation();
        if (parent instanceof DocumentContainer) {
            DocumentContainer presentation = (DocumentContainer) parent;
            ObjectListContainer listener = presentation.getProgressListener();
            if (null != listener) {
                RecordNode element = listener.getElement(ref);

                int id = -1;
                if (element instanceof ContentObjectBase) {
                    EmbeddedObjectTable table = presentation.getEmbeddedObjects();
                    if (element instanceof ProcessedStreamSource) {
                        // A ProcessedStreamSource is matched by its own sound id through the
                        // unsaved lookup rather than by ref.
                        id = table.findIdByRefUnsaved(((ProcessedStreamSource) element).getSoundInfo().getSoundId());
                    } else {
                        id = table.findIdByRef(ref);
                    }
                    resolvedTarget = id;
                    hyperlinkRefId = id;
                }
            }
        }
    }
}
