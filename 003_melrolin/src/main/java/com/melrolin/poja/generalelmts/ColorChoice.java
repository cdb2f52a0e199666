/*
 * Holds one color choice from a presentation's drawing markup and computes its final
 * java.awt.Color on demand. getColor takes its base color from the explicit color, or else from a
 * scheme name resolved against the nearest Theme or Slide ancestor, or else from raw picture
 * bytes. It then runs up to six percentage adjustments through DrawingMlUtils in a fixed order.
 * Setters only store values, so they may be called in any order, but the element must already sit
 * in the tree before a scheme name can resolve.
 */
package com.melrolin.poja.generalelmts;

import java.awt.Color;

import com.melrolin.util.DrawingMlUtils;
import com.melrolin.util.MiscUtils;

public class ColorChoice extends TreeElement
    implements Cloneable
{

    /**
     * An explicit color wins over schemeName and pictureData, but the adjustments in getColor
     * still apply to it.
     */
    private Color color;
    private String schemeName;
    /**
     * Adjustment fields hold values in 1/100000 units, and -1 means the step is skipped.
     */
    private int blueModulation;
    private int greenModulation;
    private int redModulation;
    private int tint;
    private int shade;
    private int lumMod;
    private int lumOff;
    private byte pictureData[];
    /**
     * Read only when the nearest Slide or Theme ancestor is a Theme.
     */
    private ThemeColors colorRef;
    private Theme colorContext;

    /**
     * Builds a new Color on every call and never writes back to the fields, so the stored base
     * color stays unadjusted.
     */
    public final Color getColor()
    {
        Color color = this.color;
        // A non-empty scheme name is tried before pictureData, so the picture bytes are read only
        // when color is null and schemeName is empty.
        if(color == null && !schemeName.equalsIgnoreCase("")){
        	TreeNode anc = findAncestorOfTypes(new Class[] {
                Slide.class, Theme.class
            });
            
        	Theme layoutStyle = null;
        	ThemeColors ref = null;

        	// Under a Theme the color reference set through setColorRef is used. Under a
        	// Slide the element's own shape style is used instead, and it stays null when
        	// the element has none.
        	if (anc instanceof Theme)
            {
                layoutStyle = (Theme) anc;
                ref = colorRef;
            } else
            if (anc instanceof Slide)
            {
                Slide elem = (Slide) anc;
                layoutStyle = elem.findLayoutStyle();
                if (elem.getShapeStyle() != null)
                    ref = elem.getShapeStyle();
            }
            // If neither a Slide nor a Theme is found above this element, both the style and the
            // reference reach resolveSchemeColor as null.
            color = DrawingMlUtils.resolveSchemeColor(schemeName, layoutStyle, ref, "");
        } else if(color == null && pictureData != null){        	
        	color = MiscUtils.bytesToColor(pictureData);
        } 
        // With no base color the method returns null and skips every adjustment.
        if(color != null){
        	// The steps run in a fixed order, each on the previous result: greenModulation shades,
        	// redModulation tints, tint scales luminance, shade offsets luminance, lumMod scales
        	// saturation and lumOff offsets saturation. Reordering them changes the output.
        	if (greenModulation != -1)
	        {
	            // For example, a stored value of 25000 becomes 0.25; the division is done in float
	            // and then widened to double.
	            double perc = (float)greenModulation / 100000F;
	            int rgb[] = {
	                color.getRed(), color.getGreen(), color.getBlue()
	            };
	            int newRgb[] = DrawingMlUtils.shade(rgb, perc);
	            color = new Color(newRgb[0], newRgb[1], newRgb[2]);
	        }
	        if (redModulation != -1)
	        {
	            double perc = (float)redModulation / 100000F;
	            int rgb[] = {
	                color.getRed(), color.getGreen(), color.getBlue()
	            };
	            int newRgb[] = DrawingMlUtils.tint(rgb, perc);
	            color = new Color(newRgb[0], newRgb[1], newRgb[2]);
	        }
	        if (tint != -1)
	        {
	            double perc = (float)tint / 100000F;
	            int rgb[] = {
	                color.getRed(), color.getGreen(), color.getBlue()
	            };
	            int newRgb[] = DrawingMlUtils.scaleLuminance(rgb, perc);
	            color = new Color(newRgb[0], newRgb[1], newRgb[2]);
	        }
	        if (shade != -1)
	        {
	            double perc = (float)shade / 100000F;
	            int rgb[] = {
	                color.getRed(), color.getGreen(), color.getBlue()
	            };
	            int newRgb[] = DrawingMlUtils.offsetLuminance(rgb, perc);
	            color = new Color(newRgb[0], newRgb[1], newRgb[2]);
	        }
	        if (lumMod != -1)
	        {
	            double perc = (float)lumMod / 100000F;
	            int rgb[] = {
	                color.getRed(), color.getGreen(), color.getBlue()
	            };
	            int newRgb[] = DrawingMlUtils.scaleSaturation(rgb, perc);
	            color = new Color(newRgb[0], newRgb[1], newRgb[2]);
	        }
	        if (lumOff != -1)
	        {
	            double perc = (float)lumOff / 100000F;
	            int rgb[] = {
	                color.getRed(), color.getGreen(), color.getBlue()
	            };
	            int newRgb[] = DrawingMlUtils.offsetSaturation(rgb, perc);
	            color = new Color(newRgb[0], newRgb[1], newRgb[2]);
	        }
        }
        return color;
    }

    public final void setColor(Color color)
    {
        this.color = color;
    }

    public final void setLumMod(int lumMod)
    {
        this.lumMod = lumMod;
    }

    public final int getGreenModulation()
    {
        return greenModulation;
    }

    public final void setGreenModulation(int greenModulation)
    {
        this.greenModulation = greenModulation;
    }

    public final int getRedModulation()
    {
        return redModulation;
    }

    public final void setRedModulation(int redModulation)
    {
        this.redModulation = redModulation;
    }

    public final String getSchemeName()
    {
        return schemeName;
    }

    public final void setSchemeName(String schemeName)
    {
        this.schemeName = schemeName;
    }

    public final void setPictureData(byte pictureData[])
    {
        this.pictureData = pictureData;
    }

    public final int getTint()
    {
        return tint;
    }

    public final void setTint(int tint)
    {
        this.tint = tint;
    }

    public final void setShade(int shade)
    {
        this.shade = shade;
    }

    public final void setLumOff(int lumOff)
    {
        this.lumOff = lumOff;
    }

    public final int getBlueModulation()
    {
        return blueModulation;
    }

    public final void setBlueModulation(int blueModulation)
    {
        this.blueModulation = blueModulation;
    }

    public final void setColorRef(ThemeColors colorRef)
    {
        this.colorRef = colorRef;
    }

    public final void setColorContext(Theme colorContext)
    {
        this.colorContext = colorContext;
    }

    /**
     * CloneNotSupportedException is wrapped in an Error, so callers need no checked catch.
     */
    public final Object clone()
    {
        try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error("This should not occur since we implement Cloneable");
		}
    }

    public ColorChoice()
    {
        color = null;
        schemeName = "";
        // blueModulation alone starts at 0x186a0, which is 100000, instead of the -1 used by the
        // other adjustments.
        blueModulation = 0x186a0;
        greenModulation = -1;
        redModulation = -1;
        tint = -1;
        shade = -1;
        lumMod = -1;
        lumOff = -1;
        pictureData = null;
        colorRef = null;
    }
}
