package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.PictureRef;

import org.openxmlformats.schemas.drawingml.x2006.main.CTBlip;

/**
 * Copies a blip's embed and link references and selected effects into a PictureRef.
 */
public class BlipBuilder implements ContentSource
{
  /** The blip to process */
  private CTBlip blip = null;

  /**
   * @param source The blip to handle
   */
  public BlipBuilder(CTBlip source)
  {
    super();
    blip = source;
  }

  /** @see ContentSource#getContent() */
  public final ParentAware getContent()
  {
    PictureRef pic = new PictureRef();
    pic.setRelationshipId(blip.getEmbed());
    pic.setExternalPath(blip.getLink());
    // Only the first luminance entry is read, and any further entries are ignored.
    if (blip.getLumArray().length != 0)
    { // luminance changes
      pic.setImageIndex(blip.getLumArray(0).getBright());
      pic.setMultiplier(blip.getLumArray(0).getContrast());
    }
    if (blip.getGraysclArray().length != 0) // gray version
      pic.setTransparency(4);
    // This check runs after the grayscale one, so a 50000 threshold replaces quality 4 with 6. Any
    // other threshold leaves the earlier value.
    if (blip.getBiLevelArray().length != 0)
      if (blip.getBiLevelArray(0).getThresh() == 50000)
        // bi-level at a 50% threshold
        pic.setTransparency(6);
    return pic;
  }

}
