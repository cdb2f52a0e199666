/*
 * Extends Swing's styled document so that text and styles pass through CharMapper before storage.
 * Inserted strings have carriage returns turned into line feeds, and characters are remapped for
 * mapped font families. For local font families the concrete Font is stored under the FONT key.
 * Content lives in a GapTextContent so setCharacterAttributes can rewrite mapped characters in
 * place. The static toAttributedString walks character elements run by run to build an
 * AttributedString with font, foreground, underline, justification and scaled inline images;
 * getAttributedText applies it to one element's range.
 */
package com.melrolin.text;

import com.melrolin.util.MiscUtils;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Paint;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 *  Enhances Character mapping behaviors.
 *  
 */
public class StyledTextDocument extends DefaultStyledDocument {
    // Carriage returns are replaced by line feeds
    private static final String CHAR_REPLACEMENT[] = {
        "\r"
    };
    /**
     * Keeps the StyleContext that was also handed to the superclass.
     */
    private StyleContext styleContext;
    /**
     * This class never reads the map itself; the accessors store and return it unchanged, and it
     * is null until setForegroundMap runs.
     */
    private HashMap foregroundMap = null;

    public StyledTextDocument() {
        // Pairs the document with FontStyleContext, so a stored FONT attribute takes part in font
        // resolution.
        this(new FontStyleContext());
    }

    public StyledTextDocument(StyleContext styles) {
        // Content starts with a 4096-character gap. It must be a GapTextContent because
        // setCharacterAttributes casts getContent() to that type.
        super(new GapTextContent(4096), styles);
        styleContext = styles;
    }

    public final HashMap getForegroundMap() {
        return foregroundMap;
    }

    public final void setForegroundMap(HashMap map) {
        foregroundMap = map;
    }

    /**
     * Bold gives Font.BOLD and italic ORs in Font.ITALIC, so bold italic yields BOLD|ITALIC and
     * neither yields PLAIN.
     */
    public final static int getFontStyle(final AttributeSet a) {
        int style = Font.PLAIN;

        if (StyleConstants.isBold(a)) {
            style = Font.BOLD;
        }

        if (StyleConstants.isItalic(a)) {
            style |= Font.ITALIC;
        }

        return style;
    }

    @Override
    public final void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
        // Line breaks are normalised before any mapping, so the mapping never sees a carriage
        // return.
        String s = normalizeLineBreaks(str);

        // Literal Font-Family;
        String fontFamily = StyleConstants.getFontFamily(attr);

        // For a mapped family, the characters are translated before they reach the content, so the
        // document stores the mapped text.
        if (CharMapper.isMappedFont(fontFamily)) {
            s = CharMapper.mapChars(s, fontFamily);
        }

        if (CharMapper.isLocalFont(fontFamily)) {
            // The caller's set is copied, so the caller's attributes are never altered. The cast
            // to MutableAttributeSet below relies on this copy.
            attr = new SimpleAttributeSet(attr);
            int style = getFontStyle(attr);
            float size = StyleConstants.getFontSize(attr);

            // The local font takes the bold/italic style and point size of the incoming
            // attributes; for example, bold 18pt gives the local font at bold 18.
            TextAttributes.setFont((MutableAttributeSet) attr, CharMapper.getLocalFont(fontFamily).deriveFont(style, size));
        }

        super.insertString(offset, s, attr);
    }

    /**
     * Returns null for null. Otherwise each entry of CHAR_REPLACEMENT is replaced by a line feed
     * through MiscUtils.replaceString.
     */
    private static String normalizeLineBreaks(String str) {
        if (str == null) {
            return null;
        }

        String s = str;

        for (int i = 0; i < CHAR_REPLACEMENT.length; i++) {
            s = MiscUtils.replaceString(s, CHAR_REPLACEMENT[i], "\n");
        }

        return s;
    }

    @Override
    public final void setCharacterAttributes(int offset, int length, AttributeSet s, boolean replace) {
        // The family comes from the new attributes, not from the text already at offset.
        String fontFamily = StyleConstants.getFontFamily(s);

        if (CharMapper.isMappedFont(fontFamily)) {
            // Replace String

            try {
                // The mapped characters overwrite the same range directly in the content store,
                // and exactly length characters are written, so element offsets stay valid.
                String str = CharMapper.mapChars(getText(offset, length), fontFamily);
                ((GapTextContent) (getContent())).replaceRange(offset, length, str.toCharArray(), length);
            } catch (BadLocationException e) {
            }
        }

        // Local Font
        if (CharMapper.isLocalFont(fontFamily)) {
            // Input Attribute
            AttributeSet a = getCharacterElement(offset).getAttributes();

            // New Display Attributes
            s = new SimpleAttributeSet(s);

            // Without a size in the new set, style and size come from the character already at
            // offset. For example, existing bold 18pt text gets the local font at bold 18. With a
            // size given, both come from the new set alone.
            if (s.getAttribute(StyleConstants.FontSize) == null) {
                int style = getFontStyle(a);
                float size = StyleConstants.getFontSize(a);

                TextAttributes.setFont((MutableAttributeSet) s, CharMapper.getLocalFont(fontFamily).deriveFont(style, size));
            } else {
                int style = getFontStyle(s);
                float size = StyleConstants.getFontSize(s);

                // When a size is given, the local font is derived with the given style and size.
                Font font = CharMapper.getLocalFont(fontFamily).deriveFont(style, size);
                TextAttributes.setFont((MutableAttributeSet) s, font);
            }
        }

        // The possibly augmented set goes to the standard implementation with the caller's replace
        // flag.
        super.setCharacterAttributes(offset, length, s, replace);
    }

    /**
     * Converts the text of an element of a styled document to attributed text.
     * A limited number of attributes are translated.  Images are translated to
     * a special attribute class.
     */
    public final static AttributedString getAttributedText(final Element before) {
        Document doc = before.getDocument();

        // Only styled documents have character elements with style attributes, so any other
        // document is rejected with IllegalArgumentException.
        if (!(doc instanceof StyledDocument)) {
            throw new IllegalArgumentException("Element not from StyledDocument");
        }

        // Covers the element's whole range, from its start offset to its end offset.
        return toAttributedString((StyledDocument) doc, before.getStartOffset(), before.getEndOffset());
    }

    public final static AttributedString toAttributedString(final StyledDocument doc, int start,
        int end) {
        // sets up the attributed string, then fills in font info etc
        // run by run for runs that have the same attributes

        AttributedString text;

        try {
            // An invalid range makes the method return null instead of throwing, so callers must
            // handle null.
            int len = end - start;
            String str = doc.getText(start, len);
            text = new AttributedString(str);
        } catch (BadLocationException e) {
            return null;
        }

        // The loop steps one character element at a time rather than one character at a time.
        for (int i = start; i < end; i++) {
            Element element = doc.getCharacterElement(i);
            AttributeSet attributes = element.getAttributes();
            // Jumps to the element's last index so that i++ lands on the next element. For
            // example, an element spanning 4..10 seen at i = 4 sets i to 9, and the loop moves to
            // 10.
            i = element.getEndOffset() - 1;
            // Runs are clipped to the requested range and made relative to start. An element
            // spanning 5..20 read for the range 10..30 gives the run 0..10.
            int runStart = Math.max(element.getStartOffset(), start) - start;
            int runEnd = Math.min(element.getEndOffset(), end) - start;

            float fontSize;

            // A stored FONT wins; otherwise a font is built from family, size and style. fontSize
            // is kept in either case for image scaling.
            if (TextAttributes.getFont(attributes) != null) {
                // Attribute ranges are clipped to the requested range and made relative to start.
                text.addAttribute(TextAttribute.FONT, TextAttributes.getFont(attributes),
                    runStart, runEnd);
                fontSize = TextAttributes.getFont(attributes).getSize2D();
            } else {
                String fontFamily = StyleConstants.getFontFamily(attributes);
                fontSize = StyleConstants.getFontSize(attributes);
                int fontStyle = Font.PLAIN;

                if (StyleConstants.isItalic(attributes)) {
                    fontStyle = Font.ITALIC;
                }

                if (StyleConstants.isBold(attributes)) {
                    fontStyle |= Font.BOLD;
                }

                // The size is rounded to a whole point for the fallback font, so 10.6 becomes 11.
                // fontSize keeps the float value.
                FallbackFont font = FallbackFont.resolve(fontFamily, fontStyle, Math.round(fontSize));
                text.addAttribute(TextAttribute.FONT, font, runStart,
                    runEnd);
            }

            // color
            Paint p = StyleConstants.getForeground(attributes);

            // The foreground is added for every run, including runs that use the default colour.
            text.addAttribute(TextAttribute.FOREGROUND, p, runStart,
                runEnd);

            // underline
            if (StyleConstants.isUnderline(attributes)) {
                text.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON,
                    runStart, runEnd);
            }

            // justification
            if (StyleConstants.getAlignment(attributes) == StyleConstants.ALIGN_JUSTIFIED) {
                // Called without a range, so one justified run marks the whole string as fully
                // justified.
                text.addAttribute(TextAttribute.JUSTIFICATION, TextAttribute.JUSTIFICATION_FULL);
            }

            // images
            if (StyleConstants.getIcon(attributes) != null) {
                Image img = ((ImageIcon) StyleConstants.getIcon(attributes)).getImage();
                int height = img.getHeight(null);
                int width = img.getWidth(null);
                // Images are scaled to three quarters of the font size in height. A 16pt run with
                // a 64-pixel-high, 100-pixel-wide icon gives a factor of 0.1875 and an 18x12
                // image.
                double scaleFactor = 0.75 * fontSize / height;
                Image newImage = img.getScaledInstance((int) (scaleFactor * width),
                    (int) (scaleFactor * height), Image.SCALE_DEFAULT);

                // Waits at most 5000 ms for the scaled image to load. An interruption is ignored
                // and processing continues.
                MediaTracker mt = new MediaTracker(new Canvas());
                mt.addImage(newImage, 0);

                try {
                    mt.waitForAll(5000);
                } catch (InterruptedException e) {
                }

                ImageAttribute a = new ImageAttribute(newImage, -1, 0.0F, newImage.getHeight(null));

                // TextAttribute.CHAR_REPLACEMENT makes the run display as this graphic instead of
                // its characters.
                text.addAttribute(TextAttribute.CHAR_REPLACEMENT, a, runStart,
                    runEnd);
            }
        }

        return text;
    }
}
