package com.melrolin.poja.txtout;

import com.melrolin.slides.BulletStyle;
import com.melrolin.util.GeneralUtils;

/**
 * An item in our outline viewer.
 *
 */
public class OutlineTextFormatter implements Orderable {
  /**
   * Holds the text after quote, dash and bullet formatting; setText never stores the raw input.
   */
  private String text;

  private ListPosition position;

  /**
   * Never read or written by the shown code.
   */
  private int lineIndex = -1;

  private int[] indentLevels;

  private BulletStyle[] bulletStyles;

  /**
   * Unicode characters that in many (most?) fonts look like a
   * hyphen.  Here we translate those to '-'.
   */
  private static final char[] DASH_CHARS = {8208, 8209, 8210, 8211, 8212,
      8213, 8226};

  /**
   * When true, each carriage-return-ended paragraph gets a "- " after any bullet.
   */
  private boolean prefixLines;

  public final String getText() {
    return text;
  }

  public final void setText(String p) {
    // Formatting happens once here; a later change of indent levels, bullet styles or prefixLines
    // does not reformat text already set.
    this.text = formatText(p);
  }

  public final String toString() {
    return this.text;
  }

  public final void setPosition(ListPosition value) {
    this.position = value;
  }

  /**
   * Orders items by level, then by index; items without a position
   * come first.
   */
  public final int compareTo(Object o) {
    // Throws ClassCastException for any other type; a null argument throws NullPointerException.
    OutlineTextFormatter nv = (OutlineTextFormatter)o;

    // Two unpositioned items compare as equal.
    if (this.position == null) {
      return (nv.position == null) ? 0 : -1;
    } else if (nv.position == null) {
      return 1;
    } else if (this.position.getLevel() < nv.position.getLevel()) {
      return -1;
    } else if (this.position.getLevel() > nv.position.getLevel()) {
      return 1;
    } else if (this.position.getLevel() == nv.position.getLevel()) {
      if (this.position.getIndex() > nv.position.getIndex()) {
        return 1;
      } else if (this.position.getIndex() < nv.position.getIndex()) {
        return -1;
      } else {
        return 0;
      }
    } else {
      return 0;
    }
  }

  /**
   * Make a string that won't include those special characters.
   */
  private static String replaceDashes(String in) {
    /* Take out the special dashes.
     */
    for (int i = 0; i < DASH_CHARS.length; i++) {
      in = in.replace(DASH_CHARS[i], '-');
    }

    /* Replace the singular special ellipsis.
     */
    return GeneralUtils.replaceAll(in, "\u2026", "...");
  }

  /**
   * Inserts bullets and line prefixes into our output text.
   */
  private final String layoutLines(String in) {
    // Splits on '\r' only; each paragraph is copied with its '\r' kept, so "a\rb" yields "a\r"
    // then a trailing "b".
    StringBuffer traceOut = new StringBuffer();
    int li = in.indexOf('\r');
    int paragraph = 0;

    while (li > -1) {
      // An empty paragraph (a '\r' at the start) adds nothing, but still advances the paragraph
      // index so bullets stay aligned with indentLevels.
      if (li > 0) {
        /* Append a bullet.  The amount of indentation and the
         * style come from the indent levels and bullet styles
         * of this paragraph.
         */
        if (this.indentLevels != null) {
          appendBullet(traceOut, this.indentLevels, this.bulletStyles, paragraph);
        }

        if (this.prefixLines) {
          traceOut.append("- ");
        }

        traceOut.append(in.substring(0, li + 1));
      }

      in = in.substring(li + 1);
      li = in.indexOf('\r');
      // Paragraph index into indentLevels and bulletStyles; both arrays need an entry for every
      // paragraph, including empty ones, or appendBullet throws ArrayIndexOutOfBoundsException.
      paragraph++;
    }

    //If there are characters left over...
    if (in.length() > 0) {
      // The text after the last '\r' is a paragraph of its own and gets a bullet too, at the next
      // index.
      if (this.indentLevels != null) {
        appendBullet(traceOut, this.indentLevels, this.bulletStyles, paragraph);
      } else if (this.prefixLines) {
        traceOut.append("- ");
      }

      traceOut.append(in);
    }

    return traceOut.toString();
  }

  /**
   * Normalizes quotes and dashes, then inserts a bullet
   * to indicate the level of each line.
   */
  private final String formatText(String in) {
    // Quotes are replaced first; then the dash and ellipsis characters; bullets
    // are added last so their own "-", "*" and "~" are left untouched.
    return layoutLines(replaceDashes(replaceQuotes(in)));
  }

  /**
   * Appends the correct indent level marker
   * for the paragraph at index <code>i</code>.
   */
  private final void appendBullet(
    StringBuffer traceOut,
    int[] indent,
    BulletStyle[] bulletStyles,
    int i) {
    // Called only when indent levels are set; a null bulletStyles array throws here, while a null
    // entry only adds the indentation.
    String bullet;
    int ia = indent[i];
    String defaultBullet = "-";
    BulletStyle style;

    /* Indent by three spaces per level.
     */
    for (int j = 0; j < ia; j++) {
      traceOut.append("   ");
    }

    // Indent 2, for example, adds six spaces before the bullet.
    style = bulletStyles[i];

    if (style != null) {
      switch (style.getKind()) {
        case 0:
          // Kind 0 cycles "-", "*", "~" by level, so level 4 gives "*"; levels above 5 fall back
          // to "-".
          switch (ia) {
            case 0:
              bullet = "-";

              break;

            case 1:
              bullet = "*";

              break;

            case 2:
              bullet = "~";

              break;

            case 3:
              bullet = "-";

              break;

            case 4:
              bullet = "*";

              break;

            case 5:
              bullet = "~";

              break;

            default:
              bullet = defaultBullet;
          }

          break;

        case 2:
          bullet = "*";

          break;

        case 1:
          // The label is asked for with the paragraph index, not the level.
          bullet = style.getLabel(i);

          break;

        default:
          bullet = "-";
      }

      traceOut.append(bullet + " ");
    }
  }

  private static String replaceQuotes(String in) {
    int sq = 39;
    int dq = 34;
    // Works on the characters of the string, so the result does not depend on the platform
    // default encoding.
    char[] inb = in.toCharArray();
    char char0;

    for (int i = 0; i < inb.length; i++) {
      char0 = inb[i];

      // Curly double quotes, and their single byte codes 0x93 and 0x94, become '"' (34).
      if ((char0 == '\u201C') || (char0 == '\u201D') || (char0 == 0x93) || (char0 == 0x94)) {
        /*
         *  Right double tick and left double tick
         */
        inb[i] = (char)dq;
      }

      // Curly single quotes, and their single byte codes 0x91 and 0x92, become '\'' (39).
      if ((char0 == '\u2019') || (char0 == '\u2018') || (char0 == 0x92) || (char0 == 0x91)) {
        inb[i] = (char)sq;
      }
    }

    return new String(inb);
  }

  public final void setIndentLevels(int[] v) {
    indentLevels = v;
  }

  /**
   * Should we prepend a dash to each line of
   * text in this report?
   */
  public final void setPrefixLines(boolean v) {
    this.prefixLines = v;
  }

  public final void setBulletStyles(BulletStyle[] v) {
    bulletStyles = v;
  }
}
