/*
 * Builds TextRunProperties from DrawingML text character properties. Each optional attribute or
 * child is checked and, when present, copied through a setter. Solid fill goes through
 * SolidColorFillBuilder, and blip, gradient, line and effect lists go through the inherited
 * converter methods. A click hyperlink goes through HyperlinkConverter. The steps run in a fixed
 * order, and that order matters where two sources write the same property.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ContentHolder;
import com.melrolin.poja.generalelmts.GradientFill;
import com.melrolin.poja.generalelmts.TypefaceName;
import com.melrolin.poja.generalelmts.LineStyle;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.ElementData;
import com.melrolin.poja.generalelmts.ImageElement;
import com.melrolin.poja.generalelmts.TextRunProperties;
import com.melrolin.poja.generalelmts.ColoredElement;
import com.melrolin.poja.generalelmts.Hyperlink;
import com.melrolin.util.DrawingMlUtils;

import org.openxmlformats.schemas.drawingml.x2006.main.CTHyperlink;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSolidColorFillProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextCharacterProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.STTextCapsType;

public class TextCharacterPropsBuilder extends DrawingPropertiesConverter
    implements ContentSource
{

  /**
   * The source to read properties from
   */
  private CTTextCharacterProperties charProps = null;

  /**
   * The creator
   * 
   * @param props
   *          The source to read
   */
  public TextCharacterPropsBuilder(CTTextCharacterProperties props)
  {
    super();
    charProps = props;
  }

  /**
   * @see ContentSource#getContent()
   */
  @Override
  public final ParentAware getContent()
  {
    ElementData fill = null;
    GradientFill shade = null;
    Hyperlink hl = null;
    ImageElement prop = null;
    LineStyle pp = null;
    // make the properties
    TextRunProperties tp = new TextRunProperties();
    // sz is stored in hundredths of a point and is converted with DrawingMlUtils.hundredthsToUnits
    // before being stored through setSpacing.
    if (charProps.isSetSz())
      tp.setSpacing(Integer.valueOf(DrawingMlUtils.hundredthsToUnits(charProps.getSz())));
    CTSolidColorFillProperties solidFill = charProps.getSolidFill();
    if (solidFill != null)
    {
      SolidColorFillBuilder builder = new SolidColorFillBuilder(solidFill);
      Object out = builder.getContent();
      // A result that is not a ContentHolder is dropped, leaving the color unset.
      if (out instanceof ContentHolder)
      {
        ContentHolder ce = (ContentHolder)out;
        tp.setColor( ce );
      }
    }
    if (charProps.isSetSpc()) // character spacing
      tp.setSize( Integer.valueOf(charProps.getSpc()) );
    // This typeface value can be replaced further down when a gradient fill is present.
    if (charProps.getStrike() != null)
      tp.setTypeface(charProps.getStrike().toString());
    if (charProps.isSetB())
      tp.setBold(Boolean.valueOf(charProps.getB()) );
    if (charProps.isSetI())
      tp.setItalic(Boolean.valueOf(charProps.getI()));
    if (charProps.getLatin() != null)
      tp.setFont( new TypefaceName(charProps.getLatin().getTypeface()) );
    if (charProps.getCs() != null)
      ;
    if (charProps.getU() != null)
      tp.setHyperlink(charProps.getU().toString());
    // The caps enum is turned into an index by DrawingMlUtils.capsTypeIndex and stored as the
    // underline type.
    STTextCapsType.Enum cap = charProps.getCap();
    if (cap != null)
      tp.setUnderlineType(DrawingMlUtils.capsTypeIndex(cap));
    // This is read without an isSet check, so an absent attribute gives the getter's default
    // value.
    if (charProps.getNormalizeH())
      tp.setUnderline(Boolean.valueOf(true));
    // check for each potential fill Object
    fill = convertBlipFill(charProps.getBlipFill());
    // The blip converter's result is stored only when it is non-null, so an absent blip fill
    // leaves the fill unset.
    if (fill != null)
      tp.setFill(fill);

    if (charProps.getEffectDag() != null)
      ;

    // check for extensions
    if (charProps.getExtLst() != null)
      ;

    shade = convertGradientFill(charProps.getGradFill());
    if (shade != null)
    {
      tp.setOutline(shade);
      // This runs after the strike mapping, so when a gradient fill is present its tint, as a
      // string, overwrites the typeface set from strike.
      tp.setTypeface(String.valueOf(shade.getTint())); // the typeface is based on the
      // shade
    }
    // Group fill and no fill are presence checks only: the first enables the properties, the
    // second locks them.
    if (charProps.getGrpFill() != null)
      tp.setEnabled(true);
    pp = convertLine(charProps.getLn());
    if (pp != null)
      tp.setGlow(pp);
    if (charProps.getNoFill() != null)
      tp.setLocked(true);
    if (charProps.getPattFill() != null)
      ;

    prop = convertEffectList(charProps.getEffectLst());
    if (prop != null)
      tp.setShadow(prop);

    CTHyperlink hlClick = charProps.getHlinkClick();
    if (hlClick != null)
    {
      HyperlinkConverter helper = new HyperlinkConverter(hlClick);
      // The cast assumes HyperlinkConverter always returns a Hyperlink, and the result is wrapped
      // before it is stored.
      hl = (Hyperlink)helper.getContent();
      // The hyperlink is stored wrapped in a ColoredElement through setHighlight.
      tp.setHighlight( new ColoredElement(hl) );
    }

    return tp;
  }

}
