/*
 * Computes a final AWT color from one of three sources, then applies percentage modifiers to it.
 * The sources are a fixed color, a named scheme color resolved through the nearest slide or theme,
 * or raw bytes. Modifier fields count in thousandths of a percent, so 100000 means 100%, and -1
 * leaves a modifier out. Setters only store values and all work happens lazily in getColor. For
 * scheme colors getColor reads the tree through findAncestor, so the element must be attached to
 * its slide or theme first.
 */
package com.melrolin.poja.generalelmts;

import java.awt.Color;

import com.melrolin.util.DrawingMlUtils;
import com.melrolin.util.GeneralUtils;

public class ColorElement extends TreeNode2 implements Cloneable {
	private Color color = null;
	private String schemeColor = "";
	/**
	 * Defaults to 100000, which getColor treats as no luminance scaling.
	 */
	private int lumMod = 100000;
	private int tint = -1;
	private int shade = -1;
	private int satMod = -1;
	private int satOff = -1;
	private int lumOff = -1;
	private int hueMod = -1;
	private int alphaMod = -1;
	private byte[] imageBytes = null;
	private ThemeColors scheme = null;
	private Theme context;
	
	/**
	 * A non-empty schemeColor wins over imageBytes, and both win over the fixed color; if nothing
	 * is set and color is null, the result is null and no modifier runs.
	 */
	public final Color getColor() {
		Color ourColor = color;
		
		if (!schemeColor.equalsIgnoreCase("")) {
			// The nearest Slide or Theme ancestor decides where the scheme color is looked up.
			PresentationElement te = (PresentationElement) findAncestor(new Class[] {Slide.class, Theme.class});
			Theme context = null;
			ThemeColors scheme = null;
			
			// Inside a theme, the scheme given through setScheme is used.
			if (te instanceof Theme) {
				context = (Theme) te;
				scheme = this.scheme;
			} else {
				if (te instanceof Slide) {
					Slide slide = (Slide) te;
					// On a slide, the layout style found from the slide is the context, and the
					// slide's own shape style is the scheme when it has one.
					context = slide.findLayoutStyle();
					if (slide.getShapeStyle() != null) {
						scheme = slide.getShapeStyle();
					} else {
						// fall back to the master, then the layout
						Presentation pres = (Presentation)findAncestor(Presentation.class);
						Object shape = null;
						
						// Without a slide master the parent slide is used instead, and whichever
						// object is chosen is cast to Slide to read its shape style.
						shape = slide.getSlideMaster();
						if( shape == null )
							shape = slide.getParentSlide();
						
						scheme = ((Slide)shape).getShapeStyle();
					}
				}
			}
			
			ourColor = DrawingMlUtils.resolveSchemeColor(schemeColor, context, scheme, "");
		} else if (imageBytes != null) {
			ourColor = GeneralUtils.colorFromBytes(imageBytes);
		}
		
		// Modifiers run in fixed order tint, shade, saturation, luminance modulation, luminance offset, hue, alpha; each
		// works on the result of the one before, so reordering changes the color.
		if (ourColor != null) {
			if (tint != -1) {
				// Each modifier turns its stored value into a fraction before applying it to the
				// current RGB triple; e.g. tint 40000 becomes 0.4.
				double value = (((float) tint)/100000.0f);
				
				int vals[] = DrawingMlUtils.tint(
						new int[] {ourColor.getRed(), ourColor.getGreen(), ourColor.getBlue()}, value);
				ourColor = new Color(vals[0], vals[1], vals[2]);
			}
			
			if (shade != -1) {
				double value = (((float) shade)/100000.0f);
				
				int vals[] = DrawingMlUtils.shade(
						new int[] {ourColor.getRed(), ourColor.getGreen(), ourColor.getBlue()}, value);
				ourColor = new Color(vals[0], vals[1], vals[2]);
			}
			
			if (satOff != -1) {
				double value = (((float) satOff)/100000.0f);
				
				int vals[] = DrawingMlUtils.offsetSaturation(
						new int[] {ourColor.getRed(), ourColor.getGreen(), ourColor.getBlue()}, value);
				ourColor = new Color(vals[0], vals[1], vals[2]);
			}
			
			if (satMod != -1) {
				double value = (((float) satMod)/100000.0f);
				
				int vals[] = DrawingMlUtils.scaleSaturation(
						new int[] {ourColor.getRed(), ourColor.getGreen(), ourColor.getBlue()}, value);
				ourColor = new Color(vals[0], vals[1], vals[2]);
			}
			
			// lumMod is skipped at 100000 as well as at -1, because scaling by 1.0 leaves the
			// color unchanged; e.g. 75000 scales luminance by 0.75.
			if (lumMod != -1 && lumMod != 100000) {
				double value = (((float) lumMod)/100000.0f);
				
				int vals[] = DrawingMlUtils.scaleLuminance(
						new int[] {ourColor.getRed(), ourColor.getGreen(), ourColor.getBlue()}, value);
				ourColor = new Color(vals[0], vals[1], vals[2]);
			}
			
			if (lumOff != -1) {
				double value = (((float) lumOff)/100000.0f);
				
				int vals[] = DrawingMlUtils.offsetLuminance(
						new int[] {ourColor.getRed(), ourColor.getGreen(), ourColor.getBlue()}, value);
				ourColor = new Color(vals[0], vals[1], vals[2]);
			}
			
			if (hueMod != -1) {
				double value = (((float) hueMod)/100000.0f);
				
				int vals[] = DrawingMlUtils.scaleHue(
						new int[] {ourColor.getRed(), ourColor.getGreen(), ourColor.getBlue()}, value);
				ourColor = new Color(vals[0], vals[1], vals[2]);
			}
			
			if (alphaMod != -1) {
				double value = (((float) alphaMod)/100000.0f);
				
				int vals[] = DrawingMlUtils.scaleAlpha(
						new int[] {ourColor.getRed(), ourColor.getGreen(), ourColor.getBlue()}, value);
				ourColor = new Color(vals[0], vals[1], vals[2]);
			}
		}
		
		return ourColor;
	}
	
	public final void setColor(Color clr) {
		this.color = clr;
	}

	public final void setHueMod(int i) {
		hueMod = i;
	}

	public final int getTint() {
		return tint;
	}
	public final void setTint(int tint) {
		this.tint = tint;
	}
	public final int getShade() {
		return shade;
	}
	public final void setShade(int shade) {
		this.shade = shade;
	}
	public final String getSchemeColor() {
		return schemeColor;
	}
	public final void setSchemeColor(String schemeColor) {
		this.schemeColor = schemeColor;
	}

	public final void setImageBytes(byte[] bytes) {
		this.imageBytes = bytes;
	}

	public final void setSatMod(int i) {
		this.satMod = i;
	}

	public final void setSatOff(int i) {
		this.satOff = i;
	}

	public final void setLumOff(int i) {
		this.lumOff = i;
	}

	public final void setAlphaMod(int i) {
		this.alphaMod = i;
	}

	public final int getLumMod() {
		return lumMod;
	}
	
	public final void setLumMod(int lumMod) {
		this.lumMod = lumMod;
	}
	
	public final void setScheme(ThemeColors scheme) {
		this.scheme = scheme;
	}
	
	public final void setContext(Theme context) {
		this.context = context;
	}
	/**
	 * Callers need no try block: the checked exception cannot arise for a Cloneable class, so it
	 * is turned into an Error.
	 */
	@Override
	public final Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error("This should not occur since we implement Cloneable");
		}
	}

}
