package com.melrolin.slides;

import java.awt.Color;
import java.awt.Image;

/**
 * This class is a container for the various characteristics of
 * a run of bullet characters. It provides methods for generating labels based on
 * a position for numeric bullets, and equality and hashing methods.
 */
public class Bullet
{
	/**
	 * Token characters lie in the private use area so they never clash with ordinary label text;
	 * buildLabel replaces each with a form of the position.
	 */
	public static final Character PAGE_NUMBER_TOKEN = new Character('\ue025');
	public static final Character FIRST_LETTER_TOKEN = new Character('\ue061');
	public static final Character SECOND_LETTER_TOKEN = new Character('\ue041');
	public static final Character UPPER_NUMERAL_TOKEN = new Character('\ue069');
	public static final Character LOWER_NUMERAL_TOKEN = new Character('\ue049');

	/**
	 * Kind 0 is a single character bullet, 1 a pattern list and 2 an image bullet; isText and
	 * isImage test these values.
	 */
	private int kind = 0;
	private String text = null;
	private int indent = 0;
	private Color color = null; // text color
	private int maxIndex = 0;
	private int count = 0;
	private String pattern;
	private boolean complete = false;
	private boolean enabled = false;
	private int startIndex = 1;
	private Image[] images = null;
	private int[] indices = null;
	private int spacing = 0;

	private SlideHandle handle = null;


	/**
	 * Construct a bullet with a single character bullet symbol.
	 *
	 * @param bulletChar character used for bullet
	 * @param bulletFormat format string of the bullet
	 * @param indent current indent level
	 * @param r red component of the bullet color
	 * @param g green component of the bullet color
	 * @param b blue component of the bullet color
	 * @param isEnabled true if this bullet is enabled
	 */
	public Bullet(int bulletChar, String bulletFormat, int indent, int r, int g, int b, boolean isEnabled) {
		this.kind = 0;
		this.text = bulletFormat;
		this.indent = indent;
		this.color = new Color(r , g, b);
		// For kind 0 the bullet character is kept in count, and labelFor returns it cast to a
		// char.
		this.count = bulletChar;
		this.maxIndex = GlyphMapper.getMaxValue(bulletFormat, bulletChar);
		this.enabled = isEnabled;
		// The run is complete once the character equals the maximum index the format allows.
		if(count == maxIndex)
			complete = true;
	}

	/**
	 * Construct a bullet representation for a list.  The labels of a list bullet
	 * are generated from a pattern and the position of the item.
	 *
	 * @param fmt the pattern used to generate labels
	 * @param startIndex the position of the first item
	 * @param indent the indentation level
	 * @param r red component of the bullet color
	 * @param g green component of the bullet color
	 * @param b blue component of the bullet color
	 * @param isEnabled true if this bullet is enabled
	 */
	public Bullet(String fmt, int startIndex, String unicodeTable, int indent, int r, int g, int b, boolean isEnabled) {
		this.kind = 1;
		this.startIndex = startIndex;
		this.text = unicodeTable;
		this.indent = indent;
		this.color = new Color(r, g, b);
		this.pattern = fmt;
		this.enabled = isEnabled;
	}

	public Bullet(Image[] images, int[] durations, int sharpness, String pathData, int indent) {
		this.kind = 2;
		this.images = images;
		this.indices = durations;
		this.spacing = sharpness;
		this.text = pathData;
		this.indent = indent;
		// Image bullets fall back to character 55 when labelFor is used on them.
		this.count = 55;
		this.enabled = true;
	}

	private String buildLabel(int position) {
		if((getKind() == 1) && ((pattern != null))) {
			// Each token character in the pattern is replaced by the position
			// as a number, as repeated letters or as a roman numeral.

			Math.max(position, 1);
			// Letter labels cycle through 26 letters and grow by one repeat per cycle: position 28
			// gives letter 2 repeated twice.
			final int pairPos = ((position - 1) % 26) + 1;
			final int pairCount = ((position - 1) / 26) + 1;
			// The buffer is reused for the lower case pass after setLength(0).
			final StringBuffer pseudoString = new StringBuffer(pairCount);

			String result = com.melrolin.util.GeneralUtils.replaceAll(pattern, PAGE_NUMBER_TOKEN.toString(),
				Integer.toString(position));

			char alphaPair = com.melrolin.util.GeneralUtils.toAlphabetLetter(pairPos, true);
			for (int i=0; i<pairCount; i++) {
			  pseudoString.append(alphaPair);
			}
			result = com.melrolin.util.GeneralUtils.replaceAll(
				result, FIRST_LETTER_TOKEN.toString(), pseudoString.toString());

			pseudoString.setLength(0);
			alphaPair = com.melrolin.util.GeneralUtils.toAlphabetLetter(pairPos, false);
			for (int i=0; i<pairCount; i++) {
			  pseudoString.append(alphaPair);
			}
			result = com.melrolin.util.GeneralUtils.replaceAll(
				result, SECOND_LETTER_TOKEN.toString(), pseudoString.toString());

			result = com.melrolin.util.GeneralUtils.replaceAll(result, UPPER_NUMERAL_TOKEN .toString(),
				com.melrolin.util.GeneralUtils.toRomanNumeral(position, true));

			result = com.melrolin.util.GeneralUtils.replaceAll(result, LOWER_NUMERAL_TOKEN.toString(),
				com.melrolin.util.GeneralUtils.toRomanNumeral(position, false));

			return result;
		}
		return "";
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final String getText() {
		return text;
	}

	public final int getIndent() {
		return indent;
	}

	public final Color getColor() {
		return color;
	}

	public final int getCount() {
		return count;
	}

	public final Image[] getImages() {
		return images;
	}
	public final int[] getIndices() {
		return indices;
	}

	public final int getSpacing() {
		return spacing;
	}

	/**
	 * Return the label for a bullet at position <tt>i</tt> within this bullet
	 * run.
	 *
	 * @param i the position of this bullet within the bullet run
	 * @return a string that is the label for this bullet.
	 */
	public final String labelFor(int i) {
		if (isText()) {
			if ((pattern != null) && (pattern.length() > 0)) {
				// Positions are offset by startIndex, so item 0 of a run starting at 1 is labelled
				// as position 1.
				return buildLabel(i + startIndex);
			}
		}
		// Text bullets with an empty or null pattern also fall through to the count character.
		return new Character((char)getCount()).toString();
	}

	public final int getKind() {
		return kind;
	}

	public final boolean isImage() {
		return kind == 2;
	}

	public final boolean isText() {
		return kind == 1;
	}

	/**
	 * This method compares two slide bullets for equality.
	 *
	 * @param o the bullet object to compare this object to.
	 * @return true if o represents an equivalent bullet to this one.
	 */
	public final boolean equals(Object o) {
		if (!(o instanceof Bullet)) {
			return false;
		}
		Bullet x = (Bullet)o;
		// Images and indices are compared by reference, not by content; indent takes no part in
		// equality.
		return ((kind == x.kind) &&
				( (((text == null) && (x.text == null)) || ((text != null) && (text.equals(x.text))) ) &&
						( ((color == null) && (x.color == null)) || ((color != null) && (color.equals(x.color))) ) &&
						(maxIndex == x.maxIndex) && (count == x.count) &&
						( ((pattern == null) && (x.pattern == null)) || ((pattern != null) && (pattern.equals(x.pattern))) ) &&
						(complete == x.complete) && (enabled == x.enabled) && (startIndex == x.startIndex) &&
						(handle == x.handle) && (images == x.images) &&
						(indices == x.indices) && (spacing == x.spacing) ) );

	}

	/**
	 * Return a hash for this Bullet object.
	 *
	 * @return a hash code value for this object.
	 */
	public final int hashCode() {
		// Every field hashed here is also compared in equals, so equal bullets hash alike.
		return kind ^ (maxIndex << 10) ^ (count << 18) ^
				(startIndex << 26) ^ (  new Boolean(complete).hashCode() ^
						new Boolean(enabled).hashCode() << 21 ) ^
						(color != null ? (color.hashCode() << 8) : 0);
	}

}
