package com.melrolin.poja.generalelmts;

import com.melrolin.misc.SlideWriter;
import com.melrolin.oncue.StatusListener;
import com.melrolin.poja.ConversionSettings;
import com.melrolin.poja.Messages;
import com.melrolin.poja.RichTextSource;
import com.melrolin.poja.generalelmts.slidetransitions.Transition;
import com.melrolin.slides.ElementProperties;
import com.melrolin.slides.FillPaint;
import com.melrolin.slides.SlideGeometry;
import com.melrolin.slides.TextStyle;
import com.melrolin.ui.EncoderListener;

import java.awt.Color;
import java.awt.Image;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Main Element renderer interface.
 */
public interface PresentationView extends Marker {
    /**
     * Interface fields are static and final, so the message is looked up once, when the interface
     * is initialized.
     */
    String noSlidesMessage = Messages.getString("NO_SLIDES_MESSAGE");

    /**
     * Adds a Slide.
     *
     * @param slide slide to be added
     */
    void addSlide(AnimatedSlide slide);

    /**
     * Adds a transitional slide.
     *
     * @param isTimed       true if this transitional effect is timed.
     * @param isAuto        true if this tansitional effect supports automatic timing.
     * @param isForward     true if the effect is forward
     * @param duration      duration of the transitional effect
     * @param transitionVal type of transitional effect to be used
     * @param seq           array of sequence numbers
     * @param isPerElement  true if the transtion is per element.
     * @param direction     direction of transition effect to be used
     * @return true if the transition was successfully added, false otherwise.
     */
    boolean addTransitionSlide(boolean isTimed, boolean isAuto, boolean isForward, int duration,
        Transition transitionVal, int seq[], boolean isPerElement, int direction);

    /**
     * Adds a shape element.
     *
     * @param x1           bounds of the shape
     * @param y1           bounds of the shape
     * @param x2           bounds of the shape
     * @param se           The slide element to be added.
     * @param fillShapes   true if the shapes are to be filled.
     * @param strokeW      outline width of the element
     * @param strokePat    stoke pattern of the outline of the element
     * @param strokePatLen stroke pattern length
     * @param strokeC      stroke color of the element
     * @param alpha        opacity of the element
     * @param doit         true if shape information is available
     * @param c            color of the shape
     * @param paint        paint used for filling the shape
     * @param textAlpha    opacity of the text
     * @param tsStart      the text style at the beginning
     * @param tsEnd        the text style at the end
     */
    void addShapeElement(long x1, long y1, long x2, SlideGeometry se, boolean fillShapes, int strokeW, float strokePat[],
        int strokePatLen, Color strokeC, float alpha, boolean doit, Color c, FillPaint paint,
        float textAlpha, TextStyle tsStart, TextStyle tsEnd);

    /**
     * Adds a text element.
     *
     * @param x1         bounds of the shape
     * @param re         the slide element
     * @param fillShapes true if the shapes are to be filled.
     * @param antiAlias  true if the characters are to be "anti-aliased".
     * @param tsStart    the text style at the beginning
     * @param tsEnd      the text style at the end
     */
    void addTextElement(long x1, SlideGeometry re, boolean fillShapes, boolean antiAlias, TextStyle tsStart, TextStyle tsEnd);

    /**
     * Adds a hyperlink element.
     *
     * @param x1   bounds of the shape
     * @param y1   bounds of the shape
     * @param x2   bounds of the shape
     * @param y2   bounds of the shape
     * @param u    the link
     * @param h    the action to be performed
     * @param ts2  the text style at the beginning
     * @param ts   the text style at the end
     * @param slot the slot number available
     * @return true if the hyperlink is successfully added.
     */
    boolean addHyperlinkElement(int x1, int y1, int x2, int y2, int u, int h, TextStyle ts2, TextStyle ts, int slot);

    /**
     * Adds a picture element.
     *
     * @param x1      bounds
     * @param y1      bounds
     * @param x2      bounds
     * @param x3      bounds
     * @param y3      bounds
     * @param y2      bounds
     * @param w       width of the picture
     * @param ectx11  imageId of the picture
     * @param alpha   opacity of the picture
     * @param fBitmap paint of the picture
     */
    void addPictureElement(int x1, int y1, int x2, long x3, long y3, int y2,
        int w, int ectx11, boolean alpha, FillPaint fBitmap);

    /**
     * Adds a rich text element.
     *
     * @param x11 bounds
     * @param rts rich text source
     * @param x   rich text bounds
     * @param y   rich text bounds
     * @param ts2 the text style at the beginning
     * @param ts  the text style at the end
     */
    void addRichTextElement(long x11, RichTextSource rts, int x, int y, TextStyle ts2, TextStyle ts);

    /**
     * Adds the given image.
     *
     * @param idx the slot number
     * @param img picture to be added
     */
    void addImage(int idx, ImageShape img);

    /**
     * Selects the slide.
     *
     * @param idx slide number
     */
    void selectSlide(int idx);

    /**
     * Clears the view
     */
    void clear();

    /**
     * Writes contents to the given output
     *
     * @param fout   output stream.
     * @param format format of the file to be saved
     */
    void writeTo(OutputStream fout, String format);

    /**
     * gets the SlideCount
     *
     * @return the number of slides
     */
    int getSlideCount();

    /**
     * Sets the element filter
     */
    void setFilter(ElementFilter filter);

    /**
     * Gets the encoder listener.
     */
    EncoderListener getListener();

    /**
     * Checks if the view is ready
     */
    boolean isReady();

    /**
     * Renders the Element in an image format.
     */
    Image renderImage(com.melrolin.poja.BaseElement element, boolean ownImage);

    /**
     * Returns the slide writer
     */
    SlideWriter getWriter();

    /**
     * Sets the Status Listener.
     */
    void addStatusListener(final StatusListener listem);

    /**
     * Returns true if there is a slide with the given index.
     */
    boolean hasSlide(int i);

    /**
     * Builds the lookup table
     */
    HashMap buildLookup(int rep, int maxRow, String sequence, boolean resizeAllImages);

    /**
     * Sets the conversion options.
     *
     * @param sz {@link com.melrolin.ui.ConversionSettings} to be used for conversion
     */
    void setConversionSettings(com.melrolin.ui.ConversionSettings sz);

    /**
     * Reports the error
     *
     * @param i  error type
     * @param e  exception
     * @param sz the location of failure
     */
    void reportError(int i, Exception e, String sz);
    void reportError(int i, Exception e, String sz, int errorClass);
    void setSlideRange(int currentIndex, int slideCount);

    /**
     * Sets the lookup map
     */
    void setLookupMap(HashMap lookupMap);

    /**
     * Called after the slides have been added.
     */
    void finish();

    void applySettings(ConversionSettings settings, boolean legacy);

    void applySettings(ConversionSettings settings);

    /** Opens a group (GroupElement.render): both converters' views keep one. */
    void beginGroup(int groupId);

    void endGroup();

    /** Imports the sound stream of the given id and returns its sample id (links and effects play it). */
    int addStreamItem(int streamId);

    /** Adds the sound stream of the given id as a slide sound (a transition's sound). */
    void beginSlideItem(int streamId);

    /** Places a picture element (PictureElement) with its click and hover links. */
    void addPictureRef(int uniqueId, ElementBounds cell, ElementData shape, TextStyle tickX, TextStyle tickY)
        throws com.melrolin.slides.SlideException;
}
