/*
 * Cleans a block of text as it is set, turning curly quotes, dashes and ellipses into plain
 * characters and prefixing each line with indentation and a mark. Blocks are ordered by list
 * position through compareTo. setLevels, setStyles and setBulleted must come before setText,
 * because formatting happens only there.
 */
package com.melrolin.poja.txtout;

import com.melrolin.slides.BulletStyle;
import com.melrolin.util.MiscUtils;

public class BulletText implements Orderable {

    /**
     * Holds the already formatted text that getText and toString return.
     */
    private String text;

    private ListPosition position;

    private int index = -1;

    /**
     * Per-line indent levels, indexed by line number; when set, styles must be set too, and both
     * need an entry for every line, including dropped empty ones.
     */
    private int[] levels;

    private BulletStyle[] styles;

    /**
     * Each of these becomes '-' in normalizeDashes.
     */
    private static final char[] DASHES = {
        // dash
        '\u2010',
        // non-breaking hyphen
        '\u2011',
        // figure dash
        '\u2012',
        // en-dash
        '\u2013',
        // em-dash
        '\u2014',
        // horizontal bar
        '\u2015',
        // bullet
        '\u2022', };

    /**
     * Adds "- " before lines; inside the loop it follows any level prefix, but the last line gets
     * it only when levels is null.
     */
    private boolean bulleted;

    public final String getText() {
        return this.text;
    }

    /**
     * Formats at once, so later setter calls leave this text as it is; a null argument fails in
     * normalizeQuotes.
     */
    public final void setText(String aText) {
        this.text = formatText(aText);
    }

    @Override
    public final String toString() {
        return this.text;
    }

    public final void setPosition(ListPosition aPosition) {
        position = aPosition;
    }

    @Override
    public final int compareTo(Object aOther) {
        BulletText other = (BulletText)aOther;

        // A null position sorts first; two null positions compare as equal.
        if (position == null) return (other.position == null) ? 0 : -1;
        if (other.position == null) return 1;

        // Level decides first, then index: level 0 index 5 sorts before level 1 index 0.
        int retval;
        if (position.getLevel() < other.position.getLevel()) retval = -1;else if (position.getLevel() > other.position.getLevel()) retval = 1;else if (position.getLevel() == other.position.getLevel()) {
        if (position.getIndex() > other.position.getIndex()) retval = 1;else if (position.getIndex() < other.position.getIndex()) retval = -1;else retval = 0;
        } else retval = 0;
        return retval;
    }

    private static String normalizeDashes(String aString) {
        for (int i = 0; i < DASHES.length; i ++)aString = aString.replace(DASHES[i], '-');
        aString = MiscUtils.replaceString(aString, "\u2026", "...");
        return aString;
    }

    /**
     * Prefix each line of the text.
     */
    private final String layoutLines(String aString) {

        // Only '\r' splits lines, and each line keeps its '\r'. An empty line is dropped, but k
        // still counts it, so "a\r\rb" prefixes "a" with entry 0 and "b" with entry 2.
        StringBuffer out = new StringBuffer();
        int pos = aString.indexOf('\r');
        int k = 0;

        while (pos > -1) {
            if (pos > 0) {
                if (this.levels != null) {
                    appendPrefix(out, levels, styles, k);
                }
                if (bulleted) out.append("- ");
                out.append(aString.substring(0, (pos + 1)));
            }
            aString = aString.substring(pos + 1);
            pos = aString.indexOf('\r');
            k ++;
        }

        if (aString.length() > 0) {
            // With no levels, the last line gets "- " when the text is bulleted, as the other
            // lines do.
            if (this.levels != null) appendPrefix(out, this.levels, this.styles, k);else if (bulleted) out.append("- ");
            out.append(aString);
        }
        return out.toString();
    }

    private final String formatText(String aText) {
        // Quotes are handled first, while the text still holds the original characters.
        aText = normalizeQuotes(aText);
        aText = normalizeDashes(aText);
        // Prefixes are added last, so labels from the styles are not rewritten by the quote and
        // dash steps.
        aText = layoutLines(aText);
        return aText;
    }

    /**
     * Indents three spaces per level, then adds a mark and a space only when the line's style is
     * not null.
     */
    private final void appendPrefix(StringBuffer aPrefix, int[] aLevels,
            BulletStyle[] aStyles, int aIndex) {

        int level = aLevels[aIndex];
        for (int j = 0; j < level; j ++)aPrefix.append("   ");

        String prefix = "-";

        BulletStyle style = aStyles[aIndex];
        if (style != null) {
            // Kind 0 cycles the mark with the level, so level 4 gets twelve spaces then "* "; kind
            // 1 asks the style for a label for this line number; other kinds use a fixed mark.
            switch (style.getKind()) {

            case 0:
                switch (level) {
                case 0:
                    // fall through
                    
                case 3:
                    prefix = "-";
                    break;

                case 1:
                    // fall through
                    
                case 4:
                    prefix = "*";
                    break;

                case 2:
                    // fall through
                    
                case 5:
                    prefix = "~";
                    break;

                default:
                    prefix = "-";
                    break;

                }

                break;

            case 1:
                prefix = style.getLabel(aIndex);
                break;

            case 2:
                prefix = "*";
                break;

            default:
                prefix = "-";
                break;
            }

            aPrefix.append(prefix + " ");
        }

    }

    private static String normalizeQuotes(String aString) {

        // Works on the characters of the string, so the result does not depend on the platform
        // default charset.
        char[] chars = aString.toCharArray();

        for (int i = 0; i < chars.length; i ++) {
            char val = chars[i];
            // curly double quotes, and their single byte codes
            if (val == '\u201C' || val == '\u201D' || val == '\u0093' || val == '\u0094') chars[i] = '\"';
            // curly single quotes, and their single byte codes
            if (val == '\u2019' || val == '\u2018' || val == '\u0092' || val == '\u0091') chars[i] = '\'';
        }

        return new String(chars);
    }

    /**
     * The array is kept, not copied, so changing it afterwards affects only a later setText.
     */
    public final void setLevels(int[] aLevels) {
        levels = aLevels;
    }

    public final void setBulleted(boolean aBullet) {
        this.bulleted = aBullet;
    }

    public final void setStyles(BulletStyle[] aStyles) {
        this.styles = aStyles;
    }
}
