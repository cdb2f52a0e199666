package com.melrolin.text;

import com.melrolin.common.PlatformUtil;
import com.melrolin.slides.GlyphMapper;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * A Font that can fake bold and italic styles with outlines and shears, and
 * that maps characters to glyph codes for fonts that need it.
 */
public class FallbackFont extends Font
{
	private static final ResourceBundle bundle = ResourceBundle.getBundle("com.melrolin.poja.PojaResource");
	private static final Logger logger = Logger.getLogger(FallbackFont.class);
	public static File missingFontDir = null;

	private boolean useFallback = false;
	private static boolean macOs = PlatformUtil.isMacOs();

	private static final String javaVersion = System.getProperty("java.version");
	private static final String vmVersion = System.getProperty("java.vm.version");
	/**
	 * Plain string comparison, so "1.10" would sort below "1.4"; it is only a rough check for old
	 * version strings.
	 */
	private static final boolean olderThanJava14 = javaVersion.compareTo("1.4") < 0;

	private static String boldSuffix = " Bold";
	private static String italicSuffix = " Italic";
	/**
	 * Read once when the class loads, so fonts installed later are never matched.
	 */
	private static String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
	/**
	 * Names are added once each, compared ignoring case; drainMissingFonts empties the list.
	 */
	private static Vector missingFonts = new Vector();

	private boolean outlined = false;
	private boolean sheared = false;

	// This table stores the resolved fonts so we can reuse them.
	private final static Hashtable cache = new Hashtable();

	/**
	 * Example: "Arial", Font.BOLD, 12 gives "Arial-1-12".
	 */
	private static String cacheKey(String name, int style, int size) {
		return name + "-" + style + "-" + size;
	}

	/**
	 * Get a new or cached fallback font for the given parameters
	 */
	public final static FallbackFont resolve(String name, int style, int size)
	{
		// Both lookup and store use this key, so two calls with the same name, style and size
		// share one instance.
		String key = cacheKey(name, style, size);
		if (cache.containsKey(key))
			return (FallbackFont)cache.get(key);

		FallbackFont realistic;
        boolean realBold = false;
        boolean realItalic = false;

		boolean resolved = false;

		// On Mac with a Java older than 1.4, look for a real bold/italic family
		// before faking the style.
		if (macOs && olderThanJava14)
		{
			// Fonts that need character mapping, and plain requests, skip the styled family search
			// below.
			if (CharMapper.needsMapping(name) || style == Font.PLAIN)
			{
				if (CharMapper.needsMapping(name))
				{
					realBold = (style & Font.BOLD) != 0;
					realItalic = (style & Font.ITALIC) != 0;

					if ((style & Font.BOLD) != 0)
						realBold = true;

					if ((style & Font.ITALIC) != 0)
						realItalic = true;
				}
			}
			else
			{
				realBold = (style & Font.BOLD) != 0;
				realItalic = (style & Font.ITALIC) != 0;

				String fakeName = name;

				if (realBold)
					fakeName = withBold(fakeName);

				if (realItalic)
					fakeName = withItalicSuffix(fakeName);

				// Looks for an installed family such as "Times Bold Italic"; the found family
				// keeps the requested style with no faking.
				for (int i = 0; i < families.length; i++)
				{
					if (fakeName.equalsIgnoreCase(families[i]))
					{
						realistic = new FallbackFont(families[i], style, size, false, false);

						if (realistic != null)
						{
							cache.put(key, realistic);
							return realistic;
						}
					}
				}

				// Reset so that the next name carries only the bold suffix.
				fakeName = name;
				// no bold italic family: try the bold family with a sheared italic
				if (realBold && realItalic)
				{
					fakeName = withBold(fakeName);

					for (int i = 0; i < families.length; i++)
					{
						if (fakeName.equalsIgnoreCase(families[i]))
						{
							realistic = new FallbackFont(families[i], style, size, false, true);

							if (realistic != null)
							{
								cache.put(key, realistic);
								return realistic;
							}
						}
					}
				}

				// Reset again so that the next name carries only the italic suffix.
				fakeName = name;

				// then the italic family with an outlined bold
				if (realBold && realItalic)
				{
					fakeName = withItalicSuffix(fakeName);

					for (int i = 0; i < families.length; i++)
					{
						if (fakeName.equalsIgnoreCase(families[i]))
						{
							realistic = new FallbackFont(families[i], style, size, true, false);

							if (realistic != null)
							{
								cache.put(key, realistic);
								return realistic;
							}
						}
					}
				}
			}
		}

		// match the name against the installed families, ignoring case
		for (int i = 0; i < families.length; i++)
		{
			if (name.equalsIgnoreCase(families[i]))
			{
				// Adopts the installed spelling of the family name.
				name = families[i];
				resolved = true;
				break;
			}
		}

		// Monotype Sorts is always accepted.
		if (name.equalsIgnoreCase("monotype sorts"))
		{
			// Cached even when no installed family matches.
			realistic = new FallbackFont("Monotype Sorts", style, size, realBold, realItalic);
			resolved = true;
			cache.put(key, realistic);
		}

		// create the fallback.
		if (!resolved) {

			// Logs and records each missing name only once, however many times it is asked for.
			boolean known = false;
			for (Iterator i = missingFonts.iterator(); i.hasNext();) {
				String s = (String) i.next();
				if (s.equalsIgnoreCase(name))
					known = true;
			}

			if (!known) {
				logger.debug("Font missing: " + name);
				if (missingFontDir != null) {
					// Creates an empty marker file whose name records the missing font.
					File ff = new File(missingFontDir, "FontMissing-" + name);
					try {
						ff.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				missingFonts.add(name);
			}

			// Symbol-like names fall back to Wingdings and all others to Arial; these fallbacks
			// are never cached, so each call builds a new one.
			if (name.toLowerCase().indexOf("wingding") != -1 || name.toLowerCase().indexOf("webding") != -1 || name.toLowerCase().indexOf("symbol") != -1)
				realistic = new FallbackFont("Wingdings", style, size, realBold, realItalic);
			else
				realistic = new FallbackFont("Arial", style, size, realBold, realItalic);
		} else {
			realistic = new FallbackFont(name, style, size, realBold, realItalic);
			cache.put(key, realistic);
		}

		return realistic;
	}

	/**
	 * Pull out the missing fonts and clear the list.
	 * A debugging tool.
	 * 
	 * @return Vector
	 */
	public final static Object drainMissingFonts() {
		Vector missing = (Vector)missingFonts.clone();
		missingFonts.clear();
		return missing;
	}

	/**
	 * Returns the name with Bold in it
	 */
	private static String withBold(String s)
	{
		// Puts " Bold" before any " Italic", so "Times Italic" becomes "Times Bold Italic".
		if (s.indexOf(boldSuffix) == -1)
		{
			int i;

			if ((i = s.indexOf(italicSuffix)) != -1)
				return s.substring(0, i) + boldSuffix + s.substring(i, s.length());

			return s + boldSuffix;
		}

		return s;
	}

	/**
	 * Returns the name with Italic in it
	 */
	private static String withItalicSuffix(String s)
	{
		if (s.indexOf(italicSuffix) == -1)
			return s + italicSuffix;
		return s;
	}

	/**
	 * Creates the font with optional faked outline and shear.
	 */
	protected FallbackFont(String name, int style, int size, boolean outline, boolean shear)
	{
		super(name, style, size);
		// Reads the family of the font that super has just built, so it must stay after the super
		// call.
		this.useFallback = needsFallback();
		this.outlined = outline;
		this.sheared = shear;
	}

	/**
	 * Creates the font from attributes.
	 */
	protected FallbackFont(Map attributes)
	{
		super(attributes);
		// Fonts built from attributes keep outlined and sheared false, so their derived fonts lose
		// any faked style.
		this.useFallback = needsFallback();
	}

	/**
	 * Will this font need to be faked
	 */
	private boolean needsFallback()
	{
		return CharMapper.needsMapping(getFamily());
	}

	/**
	 * Returns a new and improved FallbackFont derived from this one.  The reason for this is to
	 * support fonts that are bolded faked with affine transformations and outlines.
	 */
	@Override
	public final Font deriveFont(int style, float size)
	{
		if (useFallback)
		{
			// For mapped fonts the attributes are copied and edited, so the result stays a
			// FallbackFont with glyph mapping.
			Hashtable attrs = sizeAttributes(size, super.getAttributes());
		  	attrs = styleAttributes(style, attrs);
			FallbackFont checked = new FallbackFont(attrs);
			return checked;
		}
		else
		{
			// If we aren't dealing in symbol font, then resolve
			// should give us back a new cached instance
			if (this.style != style) {
				// The font is resolved at whole points, then derived to the exact requested size.
				FallbackFont scaled = FallbackFont.resolve(getFamily(), style, (int)size);
				return scaled.deriveFont(size);
			} else {
				return super.deriveFont(style, size);
			}
		}
	}

	/**
	 * Returns a new and improved FallbackFont derived from this one.  The reason for this is to
	 * support fonts that are bolded faked with affine transformations and outlines.
	 */
	@Override
	public final Font deriveFont(int style, AffineTransform trans)
	{
		if (useFallback) {
			Hashtable attrs = transformAttributes(trans, super.getAttributes());
			attrs = styleAttributes(style, attrs);
			FallbackFont checked = new FallbackFont(attrs);
			return checked;
		} else {
			// If we aren't dealing in symbol font, then resolve
			// should give us back a new cached instance
			if (this.style != style) {
				FallbackFont scaled = FallbackFont.resolve(getFamily(), style, getSize());
				// The resolved font is returned with the requested transform applied.
				return scaled.deriveFont(trans);
			} else {
				return super.deriveFont(style, trans);
			}
		}
	}

	/**
	 * Returns a new and improved FallbackFont derived from this one.  The reason for this is to
	 * support fonts that are bolded faked with affine transformations and outlines.
	 */
	@Override
	public final Font deriveFont(float size)
	{
		if (useFallback)
		{
			Hashtable attrs = sizeAttributes(size, super.getAttributes());
			FallbackFont checked = new FallbackFont(attrs);
			return checked;
		}
		else
			return super.deriveFont(size);
	}

	/**
	 * Returns a new and improved FallbackFont derived from this one.  The reason for this is to
	 * support fonts that are bolded faked with affine transformations and outlines.
	 */
	@Override
	public final Font deriveFont(AffineTransform trans)
	{
		if (useFallback)
		{
			Hashtable attrs = transformAttributes(trans, super.getAttributes());
			FallbackFont checked = new FallbackFont(attrs);
			return checked;
		}
		else
			return super.deriveFont(trans);
	}

	/**
	 * Returns a new and improved FallbackFont derived from this one.  The reason for this is to
	 * support fonts that are bolded faked with affine transformations and outlines.
	 */
	@Override
	public final Font deriveFont(int style)
	{
		if (useFallback) {
			Hashtable attrs = styleAttributes(style, super.getAttributes());
			FallbackFont checked = new FallbackFont(attrs);
			return checked;
		} else {
			// If we aren't dealing in symbol font, then resolve
			// should give us back a new cached instance
			if (this.style != style)
				return FallbackFont.resolve(getFamily(), style, getSize());
			else
				return super.deriveFont(style);
		}
	}

	/**
	 * Returns a new and improved FallbackFont derived from this one.  The reason for this is to
	 * support fonts that are bolded faked with affine transformations and outlines.
	 */
	@Override
	public final Font deriveFont(Map attribs)
	{
		if (useFallback)
		{
			// Copies only the attributes this font lists as available and leaves out entries whose
			// value is null.
			Hashtable attrs = copyAttributes(getAttributes());
			AttributedCharacterIterator.Attribute[] ta = getAvailableAttributes();

			for (int i = 0; i < ta.length; i++)
			{
				Object o;
				if ((o = attribs.get(ta[i])) != null)
					attrs.put(ta[i], o);
			}

			FallbackFont checked = new FallbackFont(attrs);
			return checked;
		}
		else
			return super.deriveFont(attribs);
	}

	/**
	 * Maps a character to its glyph code in this font.  Private use
	 * characters (0xF000 and up) are reduced to their low byte first.
	 */
	private int glyphIndex(char ch)
	{
		// Example: U+F041 is reduced to 0x41 before mapping.
		int i = (int) ch;

		if (i >= 0xF000)
			i &= 0xFF;

		return GlyphMapper.mapGlyph(getFamily(), i);
	}

	/**
	 * Answer whether or not the desired character can be displayed with this font.
	 */
	@Override
	public final boolean canDisplay(char ch)
	{
		if (useFallback)
			return glyphIndex(ch) != 0;
		else
			return super.canDisplay(ch);
	}

	/**
	 * Create a font glyph vector for the desired string in the desired context.
	 */
	@Override
	public final GlyphVector createGlyphVector(FontRenderContext ctx, String s)
	{
		if (useFallback)
		{
			int[] indices = new int[s.length()];
			for (int i = 0; i < indices.length; i++)
				indices[i] = glyphIndex(s.charAt(i));

            return createGlyphVector(ctx, indices);
		}
		else
			return super.createGlyphVector(ctx, s);
	}

	/**
	 * Create a font glyph vector for the desired character array in the desired context.
	 */
	@Override
	public final GlyphVector createGlyphVector(FontRenderContext ctx, char[] caz)
	{
		if (useFallback)
		{
			int[] indices = new int[caz.length];
			for (int i = 0; i < indices.length; i++)
				indices[i] = glyphIndex(caz[i]);

			return createGlyphVector(ctx, indices);
		}
		else
			return super.createGlyphVector(ctx, caz);
	}

	/**
	 * Create a font glyph vector for the desired CharacterIterator in the desired context.
	 */
	@Override
	public final GlyphVector createGlyphVector(FontRenderContext ctx, CharacterIterator ci)
	{
		if (useFallback)
		{
			// Sized from the iterator range; stops early if DONE comes first, leaving 0 in the
			// remaining slots.
			int[] indices = new int[ci.getEndIndex() - ci.getBeginIndex()];

			char ch = ci.first();
			for (int i = 0; i < indices.length && ch != CharacterIterator.DONE; ch = ci.next(), i++)
				indices[i] = glyphIndex(ch);

			return createGlyphVector(ctx, indices);
		}
		else
			return super.createGlyphVector(ctx, ci);
	}

	/**
	 * Answer the baseline for a single glyph.
	 */
	@Override
	public final byte getBaselineFor(char c)
	{
		if (useFallback)
			return 0;
		else
			return super.getBaselineFor(c);
	}

	/**
	 * Answer the bounds for the desired string.
	 */
	@Override
	public final Rectangle2D getStringBounds(char[] caz, int beg, int end, FontRenderContext ctx)
	{
		if (useFallback)
		{
			// end is exclusive, so the copy holds end - beg chars.
			char[] chars = new char[end - beg];
			for (int i = 0; i < chars.length; i++)
				chars[i] = caz[beg + i];

			return createGlyphVector(ctx, chars).getLogicalBounds();
		}
		else
			return super.getStringBounds(caz, beg, end, ctx);
	}

	/**
	 * Copies an attribute map into a new Hashtable, leaving out entries whose value is null (a
	 * Font's map holds a null transform), which a Hashtable cannot hold.
	 */
	private static Hashtable copyAttributes(Map attributes)
	{
		Hashtable ht = new Hashtable();
		for (Iterator i = attributes.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry e = (Map.Entry) i.next();
			if (e.getValue() != null)
				ht.put(e.getKey(), e.getValue());
		}
		return ht;
	}

	private static Hashtable transformAttributes(AffineTransform trans, Map attributes)
	{
		Hashtable ht = null;

		// Copies any attribute map into a new Hashtable; returns null only for a null map.
		if (attributes != null)
		{
			ht = copyAttributes(attributes);
			ht.put(TextAttribute.TRANSFORM, new TransformAttribute(trans));
		} 

		return ht;
	}

	private static Hashtable styleAttributes(int style, Map attributes)
	{
		Hashtable ht = null;

		if (attributes != null)
		{
			ht = copyAttributes(attributes);

			// Each style bit either sets its attribute or removes it, so a style without BOLD
			// clears any earlier weight.
			if ((style & Font.BOLD) != 0)
				ht.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
			else
				ht.remove(TextAttribute.WEIGHT);

			if ((style & Font.ITALIC) != 0)
				ht.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
			else
				ht.remove(TextAttribute.POSTURE);
		} 

		return ht;
	}

	private static Hashtable sizeAttributes(float size, Map attributes) {

		Hashtable ht = null;

		if (attributes != null)
		{
			ht = copyAttributes(attributes);
			ht.put(TextAttribute.SIZE, new Float(size));
		} 

		return ht;
	}

	/**
	 * Applies the faked styles to a glyph shape: the outline flag thickens it
	 * with a stroke (bold), the shear flag slants it (italic).
	 */
	public final Shape outline(final Shape shape, int size) {
		// The shape is returned unchanged when neither flag is set.
		Shape convertedShape = shape;
		if (outlined || sheared) {
			AffineTransform transform = new AffineTransform();
			if (outlined) {
				float laserPrinterStrokeWidth = strokeWidth(size);
				Shape outline = new BasicStroke(laserPrinterStrokeWidth).createStrokedShape(shape);

				// Unites the glyph with its stroked outline to thicken it by about half the stroke
				// width on each side.
				Area a = new Area(shape);
				a.add(new Area(outline));
				convertedShape = a;
			}
			if (sheared) {
				// Always starts at 0, so POSTURE_OBLIQUE (0.20) is used and negated to -0.20.
				double shearAmount = 0.0;
				if (shearAmount == 0.0) {
					shearAmount = TextAttribute.POSTURE_OBLIQUE.doubleValue();
				}
				if (shearAmount > 0.0) {
					shearAmount = -shearAmount;	// Shear direction corrected
				}

				transform.setToShear(shearAmount, 0.0);				
			}
			// A shape that is neither GeneralPath nor Area is returned without the shear.
			if (convertedShape instanceof GeneralPath)
				((GeneralPath) convertedShape).transform(transform);
			else if (convertedShape instanceof Area)
				((Area) convertedShape).transform(transform);
		}

		return convertedShape;
	}

	private static float strokeWidth(int size) {
		// Example: size 12 gives 0.0095*12 + 0.35 = 0.464.
		return (float) (0.0095 * size + 0.35);
	}
}
