package com.melrolin.poja.generalelmts;

import com.melrolin.poja.PptFileContainer2;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Picture shape that may carry an embedded element, a sound, a movie and hyperlinks, and keeps its
 * own copy of the bounds for the margin accessors.
 */
public class Picture extends Shape2 implements AnimationControl
{
  private static final Logger LOG = Logger.getLogger(Picture.class);
  private SlideElement element;
  private AudioElement audio = null;
  private MovieElement movie = null;
  private Hyperlink hyperlink;
  private Hyperlink oleLink;
  private boolean visible;
  private ShapeBounds bounds;

  /**
   * Order matters: the hyperlink must be captured before the audio step, because the audio step
   * binds the stored links to the measured sound shape id.
   */
  @Override
  public final void process(SlideBuilder display)
  {
    Presentation presService = (Presentation) findAncestorOfType(Presentation.class);

    // Snapshot the style so the margin getters read these bounds; a later setter on the style
    // object is seen only if getStyle returns a shared instance.
    bounds = getStyle();

    TreeNode2 parent = getParent();
    if (parent != null)
    {
      if (parent instanceof GroupElement)
      {
        GroupElement group = (GroupElement) parent;
        // Only a GroupElement parent rewrites layout; any other parent leaves the style untouched.
        group.applyLayout(this, getStyle());
      }
    }
    if (element != null)
    {
      element.process(display);
    }

    // Hyperlinks
    Hyperlink tmp1 = getInteraction().getHyperlink();
    if (tmp1 != null)
    {
      tmp1.process(display);
      // The interaction hyperlink replaces any link given through setLinks, but only when it is
      // non-null.
      hyperlink = tmp1;
    }

    // Audio
    if (audio != null)
    {
      audio.process(display);
      if (presService != null)
      {
        // Register the audio before looking up its index, since indexOf reads the render context
        // this call fills.
        presService.getRenderContext().addImage_(getId(), audio);

        int soundId = presService.getRenderContext().indexOf(audio.getSoundId());
        // The cast assumes the builder is always a PptFileContainer2; any other SlideBuilder
        // throws ClassCastException here.
        int shapeId = ((PptFileContainer2) display).measureImage(soundId);

        if (hyperlink != null)
        {
          hyperlink.setShapeId_(shapeId);
          hyperlink.setEnabled(true);
        }
        if (oleLink != null)
        {
          oleLink.setShapeId_(shapeId);
          oleLink.setEnabled(true);
        }
      }
    }
    // A new MovieElement is built on every call, so calling process twice replaces the earlier
    // movie.
    if (getProperties().getKerned())
    {
      movie = new MovieElement();
      movie.setParent(this);
      movie.process(display);
    }

  }

  /**
   * The value must be non-null; the parent link is set right after assignment.
   */
  public final void setElement(SlideElement value)
  {
    element = value;
    element.setParent(this);
  }

  @Override
  public final SlideElement getElement()
  {
    return element;
  }

  /**
   * Only the first matching case applies: a sound range wins over a linked sound, which wins over
   * an embedded one. If none match, any earlier audio is kept.
   */
  public final void setCharFormat(CharFormat value)
  {
    //If there is a link to an embedded or linked element
    if (value.hasSoundRange())
    {
      audio = new AudioElement();
      audio.setParent(this);
      // setLongOption is called twice, so the start offset written here is overwritten by the
      // length below.
      audio.setLongOption(value.getStartOffset());

      audio.setFlagValue(value.getDepth());

      audio.setTimeValue(value.getEndOffset());
      audio.setLongOption(value.getLength());
    }
    else if (value.hasLinkedSound())
    {
      audio = new AudioElement();
      audio.setParent(this);
      audio.setLinkedSource(value.getFontName());
    }
    else if (value.hasEmbeddedSound())
    {
      audio = new AudioElement();
      audio.setParent(this);
      audio.setEmbeddedSource(value.getFormat());
    }
  }

  /**
   * Does nothing when data is null or the style has no bounds; an unsupported image is only
   * logged.
   */
  public final void renderImage(SlideBuilder display, byte[] data, SlideElement parent, byte type)
  {
    //We can now attempt to display the embedded picture
    if (data != null)
    {
      Presentation presService = (Presentation) findAncestorOfType(Presentation.class);
      ShapeBounds position = getStyle();
      if (position != null)
      {
        // presService is not checked for null here, unlike in process, so this needs a
        // Presentation ancestor.
        presService.buildPicture(position, parent, type);
        try
        {
          ((PptFileContainer2) display).addSlideShape(getId(), position, parent, hyperlink, oleLink);
        }
        catch (InterruptedException ie)
        {
          ie.printStackTrace();
        }
        catch (com.melrolin.slides.UnsupportedImageException imgEx)
        {
          LOG.warn("Unsupported Image type.");
        }
      }
    }
  }

  /**
   * Builds a picture fill for a node. A PresetShape uses its own style; any other node uses
   * slide-sized bounds. Image bytes are cached by index in the presentation map.
   */
  public static final com.melrolin.slides.FillPaintElement createFillElement(SlideBuilder display, SlideElement parent, TreeNode2 node)
  {
    com.melrolin.slides.FillPaintElement retValue = null;
    byte type = 0;
    Class[] slideClasses =
            {
                    SlideElement2.class, ColorScheme.class
            };
    byte[] buffer = null;
    ShapeBounds position = null;
    Presentation presService = (Presentation) node.findAncestor(Presentation.class);
    TreeNode slideNode = parent.findAncestorOfTypes(slideClasses);

    if (node instanceof PresetShape)
    {
      PresetShape group = (PresetShape) node;
      position = group.getStyle();
    }
    else
    {
      position = new ShapeBounds();
      // Slide width goes into the top margin and height into the bottom margin, matching how
      // ShapeBounds is read elsewhere in this code.
      position.setTopMargin(presService.getSlideWidth());
      position.setBottomMargin(presService.getSlideHeight());
    }

    HashMap bytes = presService.getImageBytes();

    if (parent.getGeometry().getPictureId() != null)
    {
      String id = "";
      if (slideNode instanceof SlideElement2)
      {
        id = ((SlideElement2) slideNode).getProperty(parent.getGeometry().getPictureId());
      }
      else if (slideNode instanceof ColorScheme)
      {
        id = ((ColorScheme) slideNode).getProperty(parent.getGeometry().getPictureId());
      }
      // The picture id is looked up only on a Slide or ColorScheme ancestor; otherwise the empty
      // string is passed on, not null.
      if (id != null)
      {
        parent.setIndex(PictureElement.parseImageIndex(id));
        type = PictureElement.getImageType(id);

        buffer = (byte[]) presService.getImageBytes().get(parent.getIndex());
        if (buffer == null)
        {
          try
          {
            buffer = presService.readBytes(id);
            // Cache on a miss so later fills with the same index skip the read; a failed read
            // leaves buffer null and the map unchanged.
            bytes.put(parent.getIndex(), buffer);
          }
          catch (Exception err)
          {
            err.printStackTrace();
          }
        }
        if (buffer != null)
        {
          ByteArrayInputStream in = new ByteArrayInputStream(buffer);
          int len = buffer.length;
        }
      }

    }

    if (buffer != null)
    {
      presService.buildPicture(position, parent, type);
    }

    //Pull the matching parameters from the element
    int encoding = parent.getIndex();
    String family = "";
    byte kind = type;
    int flags = 0;
    int gindex = 0;
    int color = 0;
    java.awt.Color dc = Color.WHITE;
    java.awt.Color dcy = Color.WHITE;
    boolean style = false;
    // The return value is ignored, so family stays empty in the element built below.
    presService.findFont(encoding, family);

    retValue = new com.melrolin.slides.PictureFillElement(display, encoding, family, kind, flags, gindex, color, dc, dcy, style);

    return retValue;
  }

  /**
   * Either link may be null; process later binds non-null ones to the sound shape.
   */
  public final void setLinks(Hyperlink shape, Hyperlink graphic)
  {
    hyperlink = shape;
    oleLink = graphic;
  }

  /**
   * The four margin getters return 0 until process or a setter has created bounds.
   */
  public final long getBottomMargin()
  {
    long result = 0;

    if (bounds != null)
    {
      result = bounds.getBottomMargin();
    }

    return result;
  }

  public final long getTopMargin()
  {
    long result = 0;

    if (bounds != null)
    {
      result = bounds.getTopMargin();
    }

    return result;
  }

  public final long getLeftMargin()
  {
    long result = 0;

    if (bounds != null)
    {
      result = bounds.getLeftMargin();
    }

    return result;
  }

  public final long getRightMargin()
  {
    long result = 0;

    if (bounds != null)
    {
      result = bounds.getRightMargin();
    }

    return result;
  }

  public final void setAlpha(double alpha)
  {
  }

  public final void setCrop(float left, float top, float right, float bottom)
  {
  }

  public final void setFlip(boolean vertical, boolean horizontal)
  {
  }

  /**
   * Margins are divided by 8 before subtracting, in long arithmetic. For example, a left margin of
   * 20 gives 2, not 2.5. The top value uses the right margin.
   */
  public final void setFlipCrop(boolean vertical, boolean horizontal, float cropLeft, float cropTop)
  {
    applyFlipCrop(
            vertical,
            horizontal,
            cropLeft - getLeftMargin() / 8,
            cropTop - getRightMargin() / 8);
  }

  public final void applyFlipCrop(boolean vertical, boolean horizontal, float left, float top)
  {
  }

  public final void setRotation(double angle, float centerX, float centerY)
  {

  }

  public final void setScale(float scaleX, float scaleY)
  {
  }

  public final void setVisible2(boolean value)
  {
    this.visible = value;
  }


  public final void setLeftMargin(long d)
  {
    if (bounds == null)
    {
      bounds = new ShapeBounds();
    }
    bounds.setLeftMargin(d);
  }

  /**
   * setEnd, setDelay and setRepeat write the right, top and bottom margins, creating bounds on
   * first use.
   */
  public final void setEnd(long d)
  {
    if (bounds == null)
    {
      bounds = new ShapeBounds();
    }
    bounds.setRightMargin(d);
  }

  public final void setDelay(long d)
  {
    if (bounds == null)
    {
      bounds = new ShapeBounds();
    }
    bounds.setTopMargin(d);
  }

  public final void setRepeat(long d)
  {
    if (bounds == null)
    {
      bounds = new ShapeBounds();
    }
    bounds.setBottomMargin(d);
  }
}
