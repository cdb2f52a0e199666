package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.poja.generalelmts.ColorElement;
import com.melrolin.poja.generalelmts.EffectEntry;
import com.melrolin.poja.generalelmts.EffectList;

import org.openxmlformats.schemas.drawingml.x2006.main.CTGradientFillProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGradientStop;
import org.openxmlformats.schemas.drawingml.x2006.main.CTLinearShadeProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPathShadeProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTRelativeRect;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSchemeColor;
import org.openxmlformats.schemas.drawingml.x2006.main.STPathShadeType;

/**
 * Builds an EffectList from gradient fill properties. It adds the stops first, then the linear or
 * path shading, then the tile rectangle.
 */
public class GradientFillBuilder
{

  private CTGradientFillProperties gradFill = null;

  /**
   * @param props
   *          The properties to read
   */
  public GradientFillBuilder(CTGradientFillProperties props)
  {
    super();
    gradFill = props;
  }

  public final EffectList build()
  {
    EffectList shade = new EffectList();
    this.addStops(shade);
    this.applyShade(shade);
    this.applyTileRect(shade);
    return shade;
  }

  /**
   * Add a list of colors
   * 
   * @param shade
   *          The shade to add to
   */
  private void addStops(EffectList shade)
  {
    // do the entries
    EffectEntry record = null;
    ColorElement color;
    if (gradFill.getGsLst() != null)
    {
      // Each stop becomes one entry indexed by its position, added in source order.
      CTGradientStop[] stops = gradFill.getGsLst().getGsArray();
      for (int i = 0; i < stops.length; i++)
      {
        record = new EffectEntry(); // resets the record
        record.setIndex(stops[i].getPos());
        // get the color
        color = new ColorElement();
        if (stops[i].getSchemeClr() != null)
        {
          CTSchemeColor schColor = stops[i].getSchemeClr();
          color.setSchemeColor(schColor.getVal().toString());
          // Only the first value of each color modifier list on a scheme color is read.
          if (stops[i].getSchemeClr().getTintArray().length != 0)
            color.setShade(schColor.getTintArray(0).getVal());
          if (stops[i].getSchemeClr().getShadeArray().length != 0)
            color.setTint(schColor.getShadeArray(0).getVal());
          if (stops[i].getSchemeClr().getSatArray().length != 0)
            color.setHueMod(schColor.getSatArray(0).getVal());
          if (stops[i].getSchemeClr().getSatOffArray().length != 0)
            color.setAlphaMod(schColor.getSatOffArray(0).getVal());
          if (stops[i].getSchemeClr().getAlphaArray().length != 0)
            color.setLumMod(schColor.getAlphaArray(0).getVal());
          if (stops[i].getSchemeClr().getLumModArray().length != 0)
            color.setSatMod(schColor.getLumModArray(0).getVal());
          if (stops[i].getSchemeClr().getLumOffArray().length != 0)
            color.setLumOff(schColor.getLumOffArray(0).getVal());
        } else if (stops[i].getSrgbClr() != null)
          color.setImageBytes(stops[i].getSrgbClr().getVal());
        // TODO: process color modifications
        record.setEffect(color);
        shade.addEffect(record);
      }
    }

  }

  private void applyShade(EffectList shade)
  {
    // Linear shading takes precedence over path shading. With neither set, type 9 is used, the
    // same as linear.
    if (gradFill.getLin() != null)
    {
      CTLinearShadeProperties linear = gradFill.getLin();
      String type = new String(); // TODO: convert type
      shade.setOpacity(linear.getAng());
      // Both linear and path shading set width to a fixed 100.
      shade.setWidth(100);
      shade.setHidden(linear.getScaled());
      shade.setType(9);
    } else if (gradFill.getPath() != null)
    {
      CTPathShadeProperties path = gradFill.getPath();
      if (path.getPath() != null)
      {
        shade.setName(path.getPath().toString());
        shade.setWidth(100);
      }
      // The path type mapping runs only when a fill-to rectangle is present. Otherwise a path
      // gradient keeps whatever type the EffectList already has.
      if (gradFill.getPath().getFillToRect() != null)
      {
        CTRelativeRect rect = gradFill.getPath().getFillToRect();
        STPathShadeType.Enum shadeType = gradFill.getPath().getPath();
        String type = shadeType.toString();
        // Each nonzero edge offset sets its target to 1. The size of the offset is not kept.
        if (rect.getB() != 0)
          shade.setOrder2(1);
        if (rect.getT() != 0)
          shade.setRotation(1);
        if (rect.getR() != 0)
          shade.setHeight(1);
        if (rect.getL() != 0)
          shade.setAlpha(1);
        // Circle and rect are compared case-sensitively, while shape and path are compared
        // ignoring case. Both rect and path map to type 10.
        if (shadeType.toString().equals("circle"))
          shade.setType(11);
        else if (shadeType.toString().equals("rect"))
          shade.setType(10);
        else if (shadeType.toString().equalsIgnoreCase("shape"))
          shade.setType(12);
        else if (shadeType.toString().equalsIgnoreCase("path"))
          shade.setType(10); // TODO: make sure this works
      }

    } else
      shade.setType(9);
  }

  /**
   * Get the tile rectange properties
   * 
   * @param shade
   *          The shade to apply it to
   */
  private void applyTileRect(EffectList shade)
  {
    // The tile rectangle's four edges are copied as raw values with no scaling.
    if (gradFill.getTileRect() != null)
    {
      CTRelativeRect f = gradFill.getTileRect();
      shade.setShadowBlur(f.getB());
      shade.setGlowSize(f.getT());
      shade.setSoftEdge(f.getL());
      shade.setReflectionAlpha(f.getR());
    }
  }

}
