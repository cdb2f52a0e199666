package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.poja.generalelmts.ColorChoice;
import com.melrolin.poja.generalelmts.GradientStop;
import com.melrolin.poja.generalelmts.GradientFill;

import org.openxmlformats.schemas.drawingml.x2006.main.CTGradientFillProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGradientStop;
import org.openxmlformats.schemas.drawingml.x2006.main.CTLinearShadeProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPathShadeProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTRelativeRect;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSchemeColor;
import org.openxmlformats.schemas.drawingml.x2006.main.STPathShadeType;

/**
 * Builds a GradientFill from gradient fill properties. It adds the stops first, then the linear or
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

  public final GradientFill getContent()
  {
    GradientFill shade = new GradientFill();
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
  private void addStops(GradientFill shade)
  {
    // do the entries
    GradientStop record = null;
    ColorChoice color;
    if (gradFill.getGsLst() != null)
    {
      // Each stop becomes one entry indexed by its position, added in source order.
      CTGradientStop[] stops = gradFill.getGsLst().getGsArray();
      for (int i = 0; i < stops.length; i++)
      {
        record = new GradientStop(); // resets the record
        record.setPosition(stops[i].getPos());
        // get the color
        color = new ColorChoice();
        if (stops[i].getSchemeClr() != null)
        {
          CTSchemeColor schColor = stops[i].getSchemeClr();
          color.setSchemeName(schColor.getVal().toString());
          // Only the first value of each color modifier list on a scheme color is read.
          if (stops[i].getSchemeClr().getTintArray().length != 0)
            color.setRedModulation(schColor.getTintArray(0).getVal());
          if (stops[i].getSchemeClr().getShadeArray().length != 0)
            color.setGreenModulation(schColor.getShadeArray(0).getVal());
          if (stops[i].getSchemeClr().getSatArray().length != 0)
            color.setLumMod(schColor.getSatArray(0).getVal());
          if (stops[i].getSchemeClr().getSatOffArray().length != 0)
            color.setLumOff(schColor.getSatOffArray(0).getVal());
          if (stops[i].getSchemeClr().getAlphaArray().length != 0)
            color.setBlueModulation(schColor.getAlphaArray(0).getVal());
          if (stops[i].getSchemeClr().getLumModArray().length != 0)
            color.setTint(schColor.getLumModArray(0).getVal());
          if (stops[i].getSchemeClr().getLumOffArray().length != 0)
            color.setShade(schColor.getLumOffArray(0).getVal());
        } else if (stops[i].getSrgbClr() != null)
          color.setPictureData(stops[i].getSrgbClr().getVal());
        // TODO: process color modifications
        record.setColor(color);
        shade.addStop(record);
      }
    }

  }

  private void applyShade(GradientFill shade)
  {
    // Linear shading takes precedence over path shading. With neither set, type 9 is used, the
    // same as linear.
    if (gradFill.getLin() != null)
    {
      CTLinearShadeProperties linear = gradFill.getLin();
      String type = new String(); // TODO: convert type
      shade.setType(linear.getAng());
      // Both linear and path shading set width to a fixed 100.
      shade.setFlipX(100);
      shade.setRotWithShape(linear.getScaled());
      shade.setTint(9);
    } else if (gradFill.getPath() != null)
    {
      CTPathShadeProperties path = gradFill.getPath();
      if (path.getPath() != null)
      {
        shade.setSchemeColor(path.getPath().toString());
        shade.setFlipX(100);
      }
      // The path type mapping runs only when a fill-to rectangle is present. Otherwise a path
      // gradient keeps whatever type the GradientFill already has.
      if (gradFill.getPath().getFillToRect() != null)
      {
        CTRelativeRect rect = gradFill.getPath().getFillToRect();
        STPathShadeType.Enum shadeType = gradFill.getPath().getPath();
        String type = shadeType == null ? "" : shadeType.toString();
        // Each nonzero edge offset sets its target to 1. The size of the offset is not kept.
        if (rect.getB() != 0)
          shade.setFlipY(1);
        if (rect.getT() != 0)
          shade.setTileFlag(1);
        if (rect.getR() != 0)
          shade.setAlpha(1);
        if (rect.getL() != 0)
          shade.setAngle(1);
        // Circle and rect are compared case-sensitively, while shape and path are compared
        // ignoring case. Both rect and path map to type 10.
        if (type.equals("circle"))
          shade.setTint(11);
        else if (type.equals("rect"))
          shade.setTint(10);
        else if (type.equalsIgnoreCase("shape"))
          shade.setTint(12);
        else if (type.equalsIgnoreCase("path"))
          shade.setTint(10); // TODO: make sure this works
      }

    } else
      shade.setTint(9);
  }

  /**
   * Get the tile rectange properties
   * 
   * @param shade
   *          The shade to apply it to
   */
  private void applyTileRect(GradientFill shade)
  {
    // The tile rectangle's four edges are copied as raw values with no scaling.
    if (gradFill.getTileRect() != null)
    {
      CTRelativeRect f = gradFill.getTileRect();
      shade.setPrstIndex(f.getB());
      shade.setLumOff(f.getT());
      shade.setLumMod(f.getL());
      shade.setShade(f.getR());
    }
  }

}
