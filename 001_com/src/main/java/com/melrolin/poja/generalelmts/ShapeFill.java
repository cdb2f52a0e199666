/*
 * Renders a shape fill as a single page-sized picture element. resolveColor picks the solid
 * colour, createFill builds a picture or gradient paint according to fillType, and render hands
 * both to the view with the page size scaled by 8. When fillOffset is above 1000, resolveColor
 * first reads the slide's theme fill list. According to the kind of the selected entry, it fills
 * the template colour, loads effectList and fillType from a gradient, or loads blip and sets
 * fillType to 0. Because createFill reads that state, render calls resolveColor before it; the
 * setters change the same fields.
 */
package com.melrolin.poja.generalelmts;

import com.melrolin.slides.FillPaint;

import java.awt.Color;
import java.util.Random;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class ShapeFill extends AbstractShapeV4
{
  private static final Logger LOG = Logger.getLogger(ShapeFill.class);

  private static final ResourceBundle resources = ResourceBundle.getBundle("com.melrolin.poja.PojaResource");

  private String blueName = "";
  private long bundleValue = -1;
  private long greenValue = -1;
  private int logValue = -1;
  private int redValue = -1;
  private String stringValue = "";
  private String nextText = "";
  private ContentHolder template = null;
  private GradientFill effectList = null;
  /**
   * Stands in for a "phClr" scheme name while a theme solid fill is resolved, and is passed to
   * GradientFill.toFill.
   */
  private String schemeColorName = "";
  /**
   * -1 builds no paint. 0 and 2 build a picture from blip, 1 builds none, and every other value
   * builds a gradient from effectList.
   */
  private int fillType = -1;
  private long fillOffset = -1;
  private ElementData blip = null;

  @Override
  public final void render(PresentationView display)
  {
    Color color = resolveColor();
    // With a fixed seed, nextInt returns the same value on every call, so every ShapeFill renders
    // under the same element name.
    int ename = (new Random(15649834L)).nextInt();
    int rx = 0, ry = 0;
    Presentation ppService = (Presentation) findAncestorOfType(Presentation.class);

    long rwidth = ppService.getPageWidth();
    long rheight = ppService.getPageHeight();

    // Runs after resolveColor, so a gradient or blip taken from the theme is already in place.
    FillPaint style = createFill(display);

    if (effectList != null && effectList.getType() == 13)
    {
      // Requires a Slide ancestor; for example, a slide id of 100003 is reported as 3.
      int sid = ((Slide) findAncestorOfType(Slide.class)).getId() - 100000;
      LOG.warn("Gradients of type 'Shade to Title' are not supported.123");
      Exception x = new Exception("Gradients of type 'Shade To Title' are not supported.");
      display.reportError(sid, x, resources.getString("SHADETOTITLE_GRADIENT"), 1);
    }

    // Sizes are passed in eighths: a page 720 wide gives 5760.
    display.addPictureElement(ename, rx, ry, rwidth * 8, rheight * 8, color.getRed(), color.getGreen(), color.getBlue(), true, style);
  }

  public final Color resolveColor()
  {
    FillProperties collection;
    Color ret = null;

    // Offsets from 1001 upward index the theme fill list from 0; for example, offset 1003 selects
    // entry 2.
    if (fillOffset > 1000)
    {
      Slide slideElement = (Slide) findAncestorOfType(Slide.class);
      Presentation pres = (Presentation) findAncestorOfType(Presentation.class);
      collection = pres.getTheme(slideElement.getSequenceIndex()).getFillProperties();
      int szThis = (int) fillOffset - 1001;
      String type = collection.getString(szThis);

      if (type.equalsIgnoreCase("solidFill"))
      {
        // Makes sure template has ColorChoice content to receive the colour, creating the holder,
        // or only its content, when missing.
        if (template == null)
        {
          template = new ContentHolder();
          template.setParent(this);
          ColorChoice colTemplate = new ColorChoice();
          colTemplate.setParent(this);
          template.setContent(colTemplate);
        }
        else
        {
          if (template.getContent() == null)
          {
            ColorChoice colTemplate = new ColorChoice();
            colTemplate.setParent(this);
            template.setContent(colTemplate);
          }
        }
        ContentHolder clone = null;
        int cnt = 0;
        // Turns the position in the mixed fill list into a position among solid fills only. With
        // kinds [gradFill, solidFill, solidFill] and szThis 2, cnt reaches 2, so getPath(1) is
        // used. The gradient and blip loops below count the same way.
        for (int w = 0; w < collection.size(); w++)
        {
          String wtype = collection.getString(w);
          if (wtype.equalsIgnoreCase("solidFill"))
          {
            cnt++;
            if (szThis == w)
            {
              clone = collection.getPath(cnt - 1);
              break;
            }
          }
        }

        template.getContent().setTint(clone.getContent().getTint());
        String savedSchemeName = clone.getContent().getSchemeName();
        int savedModulation = clone.getContent().getRedModulation();
        if (clone.getContent().getSchemeName().equalsIgnoreCase("phClr"))
        {
          // A "phClr" placeholder is replaced by this fill's scheme colour name while its colour
          // is taken; the shared scheme entry is restored below.
          clone.getContent().setSchemeName(schemeColorName);
        }

        // A red modulation set on this fill (any value other than -1) replaces the theme entry's
        // while its colour is computed.
        if (template.getContent().getRedModulation() != -1)
        {
          clone.getContent().setRedModulation(template.getContent().getRedModulation());
        }
        // Uses the slide's shape style, falling back to the parent slide's.
        ThemeColors scheme = null;
        if (slideElement.getShapeStyle() != null)
        {
          scheme = slideElement.getShapeStyle();
        }
        else
        {
          scheme = slideElement.getParentSlide().getShapeStyle();
        }
        clone.getContent().setColorRef(scheme);
        template.getContent().setColor(clone.getContent().getColor());
        // Puts back the saved name and modulation, so the shared theme entry is unchanged for
        // later shapes.
        clone.getContent().setSchemeName(savedSchemeName);
        clone.getContent().setRedModulation(savedModulation);
        Color CloneColor = template.getContent().getColor();
      }
      else if (type.equalsIgnoreCase("gradFill"))
      {
        int cnt = 0;
        for (int e = 0; e < collection.size(); e++)
        {
          String etype = collection.getString(e);
          if (etype.equalsIgnoreCase("gradFill"))
          {
            cnt++;
            if (szThis == e)
            {
              effectList = collection.getTextAt(cnt - 1);
              break;
            }
          }
        }
        // The gradient's own type becomes fillType, which selects createFill's branch.
        fillType = effectList.getType();
      }
      else if (type.equalsIgnoreCase("blipFill"))
      {
        int cnt = 0;
        for (int b = 0; b < collection.size(); b++)
        {
          String btype = collection.getString(b);
          if (btype.equalsIgnoreCase("blipFill"))
          {
            cnt++;
            if (szThis == b)
            {
              blip = collection.getFillAt(cnt - 1);
              break;
            }
          }
        }
        // Zero makes createFill build a picture from the blip just found.
        fillType = 0;
      }
    }

    // White is returned unless template and its content both exist and hold a colour.
    if (template != null)
    {
      if (template.getContent() != null)
      {
        if (template.getContent().getColor() != null)
        {
          ret = template.getContent().getColor();
        }
        else
        {
          ret = Color.WHITE;
        }
      }
      else
      {
        ret = Color.WHITE;
      }
    }
    else
    {
      ret = Color.WHITE;
    }
    return ret;
  }

  /**
   * Create a fill from the parameters.
   */
  private FillPaint createFill(PresentationView display)
  {
    FillPaint retValue = null;

    // Type 1 yields null. 6, 7 and any unlisted type build a gradient from effectList using the
    // scheme colour name and the Slide ancestor.
    if (fillType != -1)
    {
      switch (fillType)
      {
        case 0:
        case 2:
          retValue = PictureElement.buildImage(display, getLine(), this);
          break;
        case 1:
          break;
        case 6:
        case 7:
        default:
          retValue = GradientFill.toFill(effectList, getSchemeColorName(), (Slide) findAncestorOfType(Slide.class));
      }
    }
    return retValue;
  }

  /**
   * Returns the effect list.
   * @return GradientFill
   */
  @Override
  public final GradientFill getTextFill()
  {
    return effectList;
  }

  public final void setEffectList(GradientFill value)
  {
    effectList = value;
    effectList.setParent(this);
  }

  public final String getSchemeColorName()
  {
    return schemeColorName;
  }

  public final void setSchemeColorName(String sscheme)
  {
    schemeColorName = sscheme;
  }

  /**
   * Returns the type.
   * @return int
   */
  @Override
  public final int getRotation()
  {
    return fillType;
  }

  /**
   * Sets the type.
   * @param type The type to set
   */
  public final void setFillType(int type)
  {
    this.fillType = type;
  }

  /**
   * Sets the offset.
   * @param offset The offset to set
   */
  public final void setFillOffset(long offset)
  {
    this.fillOffset = offset;
  }

  /**
   * Returns the blip.
   * @return ElementData
   */
  @Override
  public final ElementData getLine()
  {
    return blip;
  }

  public final void setBlip(ElementData value)
  {
    // Setting a blip directly selects createFill's picture branch.
    fillType = 0;
    value.setParent(this);
    blip = value;
  }

  public final void setTemplate(ContentHolder template)
  {
    // template must be non-null, because setParent is called on it.
    this.template = template;
    this.template.setParent(this);
  }

  /**
   * @return Returns the template.
   */
  @Override
  public final ContentHolder getFill()
  {
    return this.template;
  }
}
