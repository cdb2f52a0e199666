/*
 * Renders a picture shape. The render method takes its bounds from getStyle(), lets a GroupElement
 * parent map and transform them, and renders the element data. It then keeps the binding's click
 * link and renders any audio that setCharFormat created, registering that audio with the
 * presentation's default styles and pointing both links at the id the exporter returns.
 * createFillElement is a static helper: it finds the picture bytes through a relationship id on a
 * Slide or Theme ancestor, caches them in the presentation's media map, and wraps them in an
 * InterpolatedImage. The crop getters read back the bounds that render or the four setters at the
 * end of the class store.
 */
package com.melrolin.poja.generalelmts;

import com.melrolin.poja.PresentationExporterV4;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class Picture extends AbstractShapeV4 implements GeometryWriter
{
  private static final Logger LOG = Logger.getLogger(Picture.class);
  private ElementData element;
  private AudioElement audio = null;
  private ImageShape movie = null;
  /**
   * Set by setLinks, and replaced during render by the binding's click link whenever that link is
   * non-null.
   */
  private Hyperlink hyperlink;
  private Hyperlink oleLink;
  private boolean noChangeAspect;
  /**
   * Holds the bounds that render took from getStyle(), or bounds created lazily by setLeftMargin,
   * setEnd, setDelay or setRepeat; while it is null every crop getter returns 0.
   */
  private ElementBounds bounds;

  @Override
  public final void render(PresentationView display)
  {
    // May be null; only the audio step checks it before use.
    Presentation presService = (Presentation) findAncestorOfType(Presentation.class);

    // Reassigns bounds on every call, so after render the crop getters report the values of the
    // object getStyle() returned.
    bounds = getStyle();

    TreeNode parent = getParent();
    if (parent != null)
    {
      if (parent instanceof GroupElement)
      {
        GroupElement group = (GroupElement) parent;
        // Mapping runs before the transform, and both act on the same bounds object, so
        // applyTransform sees bounds that are already mapped.
        group.mapBounds(bounds);
        group.applyTransform(this, bounds);
      }
    }
    if (element != null)
    {
      element.render(display);
    }

    // Hyperlinks
    Hyperlink tmp1 = getBinding().getClickLink();
    // A null click link leaves the hyperlink given to setLinks in place, and that link is the one
    // updated below.
    if (tmp1 != null)
    {
      tmp1.render(display);
      hyperlink = tmp1;
    }

    // Audio
    if (audio != null)
    {
      audio.render(display);
      if (presService != null)
      {
        // Registers the audio under this shape's id, then looks up the sound's id in the same
        // default styles; the exporter turns that id into the shape id the links receive.
        presService.getDefaultStyles().register(getId(), audio);

        int soundId = presService.getDefaultStyles().findId(audio.getSoundId());
        // The cast assumes the builder is always a PresentationExporterV4; any other SlideBuilder
        // throws ClassCastException here.
        int shapeId = ((PresentationExporterV4) display).measureImage(soundId);

        // Both links get the same shape id and are marked applied. This happens only when audio
        // exists and a Presentation ancestor was found.
        if (hyperlink != null)
        {
          hyperlink.setResolvedSlide(shapeId);
          hyperlink.setApplied(true);
        }
        if (oleLink != null)
        {
          oleLink.setResolvedSlide(shapeId);
          oleLink.setApplied(true);
        }
      }
    }
    // A new ImageShape (the movie) is built on every call, so calling process twice replaces the earlier
    // movie.
    if (getProperties().getKerned())
    {
      movie = new ImageShape();
      movie.setParent(this);
      movie.render(display);
    }

  }

  /**
   * value must be non-null, because setParent is called on it.
   */
  public final void setElement(ElementData value)
  {
    element = value;
    element.setParent(this);
  }

  @Override
  public final ElementData getLine()
  {
    return element;
  }

  /**
   * The first of underline, strike and small caps that is set picks the kind of audio, and each
   * branch replaces audio with a new element. For example, with both underline and strike set,
   * only the duration and offset branch runs. With none of the three set, any earlier audio is
   * kept.
   */
  public final void setCharFormat(CharFormat value)
  {
    //If there is a link to an embedded or linked element
    if (value.getUnderline())
    {
      audio = new AudioElement();
      audio.setParent(this);
      // Duration and its unit, then offset and its unit.
      audio.setDuration(value.getStartOffset());

      audio.setUnit(value.getDepth());

      audio.setOffset(value.getEndOffset());
      audio.setOffsetUnit(value.getLength());
    }
    else if (value.getStrike())
    {
      audio = new AudioElement();
      audio.setParent(this);
      audio.setSourcePath(value.getFontName());
    }
    else if (value.getSmallCaps())
    {
      audio = new AudioElement();
      audio.setParent(this);
      audio.setEmbeddedId(value.getFormat());
    }
  }

  /**
   * Does nothing when data is null or getStyle() returns null; data is only checked for presence
   * and is not passed on. A SlideException from the exporter is logged as a warning and not
   * rethrown.
   */
  public final void renderImage(PresentationView display, byte[] data, ElementData parent, byte type)
  {
    //We can now attempt to display the embedded picture
    if (data != null)
    {
      Presentation presService = (Presentation) findAncestorOfType(Presentation.class);
      ElementBounds position = getStyle();
      if (position != null)
      {
        presService.createRenderable(position, parent, type);
        try
        {
          ((PresentationExporterV4) display).addSlideShape(getId(), position, parent, hyperlink, oleLink);
        }
        catch (com.melrolin.slides.SlideException imgEx)
        {
          LOG.warn("Unsupported Image type.");
        }
      }
    }
  }

  /**
   * Builds the fill paint for parent's picture. node supplies the bounds and the Presentation;
   * parent supplies the relationship id and the Slide or Theme ancestor that resolves it.
   */
  public static final com.melrolin.slides.FillPaint createFillElement(PresentationView display, ElementData parent, TreeElement node)
  {
    com.melrolin.slides.FillPaint retValue = null;
    byte type = 0;
    Class[] slideClasses =
            {
                    Slide.class, Theme.class
            };
    byte[] buffer = null;
    ElementBounds position = null;
    ByteArrayInputStream in = null;
    int len = 0;
    Presentation presService = (Presentation) node.findAncestorOfType(Presentation.class);
    TreeNode slideNode = parent.findAncestorOfTypes(slideClasses);

    // A PresetShape uses its own style bounds; any other node gets bounds the size of the whole
    // page.
    if (node instanceof PresetShape)
    {
      PresetShape group = (PresetShape) node;
      position = group.getStyle();
    }
    else
    {
      position = new ElementBounds();
      // Slide width and height become the bounds' width and height in points.
      position.setWidthPoints(presService.getPageWidth());
      position.setHeightPoints(presService.getPageHeight());
    }

    HashMap bytes = presService.getMediaMap();

    // Without a relationship id, buffer stays null and type stays 0, so the image is built with a
    // null stream and length 0.
    if (parent.getPicture().getRelationshipId() != null)
    {
      String id = "";
      if (slideNode instanceof Slide)
      {
        id = ((Slide) slideNode).getProperty(parent.getPicture().getRelationshipId());
      }
      else if (slideNode instanceof Theme)
      {
        id = ((Theme) slideNode).getAttribute(parent.getPicture().getRelationshipId());
      }
      // The picture id is looked up only on a Slide or theme ancestor; otherwise the empty
      // string is passed on, not null.
      if (id != null)
      {
        // The resolved id yields both the index, which is stored on parent and used as the media
        // map key and the encoding, and the image type.
        parent.setIndex(PictureRef.parseImageIndex(id));
        type = PictureRef.getImageType(id);

        buffer = (byte[]) presService.getMediaMap().get(parent.getIndex());
        // On a miss the part is read by id and put into the map held in bytes, so a later picture
        // with the same index reuses it. A read failure is printed and leaves buffer null.
        if (buffer == null)
        {
          try
          {
            buffer = presService.readPartBytes(id);
            bytes.put(parent.getIndex(), buffer);
          }
          catch (Exception err)
          {
            err.printStackTrace();
          }
        }
        if (buffer != null)
        {
          in = new ByteArrayInputStream(buffer);
          len = buffer.length;
        }
      }

    }

    // A renderable is created only when picture bytes were found.
    if (buffer != null)
    {
      presService.createRenderable(position, parent, type);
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
    // family stays empty in the element built below.
    com.melrolin.poja.BaseElement part = presService.getCachedPart(encoding, family);

    retValue = new com.melrolin.slides.InterpolatedImage(display, encoding, family, kind, flags, gindex, color, dc, dcy, style, parent, part, in, len);

    return retValue;
  }

  /**
   * hyperlink may still be replaced by the click link during render; oleLink is kept as given.
   */
  public final void setLinks(Hyperlink shape, Hyperlink graphic)
  {
    hyperlink = shape;
    oleLink = graphic;
  }

  /**
   * Together the crop getters map bounds as follows: bottom is height points, right is width
   * points, left is x eighths and top is y eighths.
   */
  public final long getCropBottom()
  {
    long result = 0;

    if (bounds != null)
    {
      result = bounds.getHeightPoints();
    }

    return result;
  }

  public final long getCropRight()
  {
    long result = 0;

    if (bounds != null)
    {
      result = bounds.getWidthPoints();
    }

    return result;
  }

  public final long getCropLeft()
  {
    long result = 0;

    if (bounds != null)
    {
      result = bounds.getXEighths();
    }

    return result;
  }

  public final long getCropTop()
  {
    long result = 0;

    if (bounds != null)
    {
      result = bounds.getYEighths();
    }

    return result;
  }

  public final void setRotation(double alpha)
  {
  }

  public final void setCrop(float left, float top, float right, float bottom)
  {
  }

  public final void setFlips(boolean vertical, boolean horizontal)
  {
  }

  /**
   * Offsets are divided by 8 before subtracting, in long arithmetic. For example, a left offset of
   * 20 gives 2, not 2.5.
   */
  public final void setFlipsAndCrop(boolean vertical, boolean horizontal, float cropLeft, float cropTop)
  {
    // For example, cropLeft 5.0 with x eighths of 16 passes a left value of 5.0 - 2 = 3.0.
    applyFlipCrop(
            vertical,
            horizontal,
            cropLeft - getCropLeft() / 8,
            cropTop - getCropTop() / 8);
  }

  public final void applyFlipCrop(boolean vertical, boolean horizontal, float left, float top)
  {
  }

  public final void setRotationAround(double angle, float centerX, float centerY)
  {

  }

  public final void setScale(float scaleX, float scaleY)
  {
  }

  public final void setNoChangeAspect(boolean value)
  {
    this.noChangeAspect = value;
  }


  /**
   * Each of these four setters creates bounds if it is missing and writes one field: setLeftMargin
   * writes x eighths, setEnd y eighths, setDelay width points and setRepeat height points. The
   * next render replaces bounds with getStyle()'s result.
   */
  public final void setLeftMargin(long d)
  {
    if (bounds == null)
    {
      bounds = new ElementBounds();
    }
    bounds.setXEighths(d);
  }

  public final void setEnd(long d)
  {
    if (bounds == null)
    {
      bounds = new ElementBounds();
    }
    bounds.setYEighths(d);
  }

  public final void setDelay(long d)
  {
    if (bounds == null)
    {
      bounds = new ElementBounds();
    }
    bounds.setWidthPoints(d);
  }

  public final void setRepeat(long d)
  {
    if (bounds == null)
    {
      bounds = new ElementBounds();
    }
    bounds.setHeightPoints(d);
  }
}
