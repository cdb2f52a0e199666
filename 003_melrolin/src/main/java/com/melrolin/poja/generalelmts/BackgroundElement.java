/*
 * Fills a slide background. render asks computeColor for a solid colour, builds an optional paint
 * with createPaint, and adds one picture element sized from the page. computeColor has side
 * effects that the paint depends on: when index is above 1000, it pulls the matching solid,
 * gradient or picture fill from the slide's theme and sets gradient, blipFill or fillType. It must
 * therefore run before createPaint, as render does. The class also serves as FormatSource and
 * TextStyled, answering with its fill holder, picture data, gradient and fill type.
 */
package com.melrolin.poja.generalelmts;

import java.awt.Color;
import java.util.Random;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class BackgroundElement extends PresentationElement implements FormatSource, TextStyled {
    private static final Logger logger = Logger.getLogger(BackgroundElement.class);
    private static final ResourceBundle resources = ResourceBundle.getBundle("com.melrolin.poja.PojaResource");
    private String blueName = "";
    private long bundleId = -1;
    private long greenId = -1;
    private int logIndex = -1;
    private int redIndex = -1;
    private String stringValue = "";
    private String nextName = "";
    private ContentHolder fillProperties = null;
    private GradientFill gradient = null;
    private String schemeName = "";
    private int fillType = -1;
    /**
     * Values above 1000 select theme fill style number index minus 1001; any other value leaves
     * the fill exactly as it was set directly.
     */
    private long index = -1;
    private ElementData blipFill = null;

    @Override
    public final void render(PresentationView wi) {
        Color fillColor = computeColor();

        // The fixed seed gives seed the same value on every render, so addPictureElement always
        // receives the same first argument.
        Random rand = new Random(15649834);
        int seed = rand.nextInt();
        int xpos = 0;
        int ypos = 0;
        Presentation presentation = (Presentation) findAncestorOfType(Presentation.class);
        long width = presentation.getPageWidth();
        long height = presentation.getPageHeight();


        com.melrolin.slides.FillPaint paint = createPaint(wi);
        // Tint 13 (shade to title) and tint 12 (path) are reported to the view as errors, but the
        // picture element is still added with whatever paint createPaint built. This branch
        // requires an AnimatedSlide ancestor.
        if (gradient != null && (gradient.getTint() == 13
                || gradient.getTint() == 12)) {
            int slideId = ((AnimatedSlide) findAncestorOfType(AnimatedSlide.class)).getId();
            switch (gradient.getTint()) {
                case 13: {
                    logger.warn("Gradients of type 'Shade to Title' are not supported.");
                    Exception exception = new Exception("Gradients of type 'Shade To Title' are not supported.");
                    wi.reportError(slideId, exception, resources.getString("SHADETOTITLE_GRADIENT"), 1);
                    break;
                }
                case 12: {
                    String msg = "Gradients of type 'Path' are not supported.";
                    logger.warn(msg);
                    Exception exception = new Exception(msg);
                    wi.reportError(slideId, exception, resources.getString("PATH_GRADIENT"), 1);
                    break;
                }
                default: {
                    // do nothing
                }
            }
        }
        // Width and height are passed as eight times the presentation's page size, and the colour
        // is passed as separate red, green and blue values.
        wi.addPictureElement(seed, xpos, ypos, 8 * width, 8 * height, fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), true, paint);
    }

    public final Color computeColor() {
        ContentHolder saveFill = null;
        if (index > 1000) {
            Slide slide = (Slide) findAncestorOfType(Slide.class);
            Presentation presentation = (Presentation) findAncestorOfType(Presentation.class);
            FillProperties fillStyles = presentation.getTheme(slide.getSequenceIndex()).getFillProperties();
            // Example: with fill styles [solidFill, gradFill, solidFill] and index 1003,
            // bgNameIndex is 2, a solidFill. The loop counts solid fills up to position 2 and
            // reaches 2, so it uses getPath(1), the theme's second solid fill. The typed lists are
            // indexed by position among fills of the same kind.
            int bgNameIndex = (int) index - 1001;
            String fill = fillStyles.getString(bgNameIndex);
            if (fill.equalsIgnoreCase("solidFill")) {
                // The holder and its ColorChoice are created on demand so that the resolved colour
                // has somewhere to be stored.
                if (fillProperties == null) {
                    fillProperties = new ContentHolder();
                    fillProperties.setParent(this);
                    ColorChoice colorChoice = new ColorChoice();
                    colorChoice.setParent(this);
                    fillProperties.setContent(colorChoice);
                } else if (this.fillProperties.getContent() == null) {
                    ColorChoice colorChoice = new ColorChoice();
                    colorChoice.setParent(this);
                    fillProperties.setContent(colorChoice);
                }
                int index = 0;
                for (int i = 0; i < fillStyles.size(); i++) {
                    if (fillStyles.getString(i).equalsIgnoreCase("solidFill")) {
                        index++;
                        if (bgNameIndex == i) {
                            saveFill = fillStyles.getPath(index - 1);
                            break;
                        }
                    }
                }
                fillProperties.getContent().setBlueModulation(saveFill.getContent().getBlueModulation());

                // The theme entry is shared. Its scheme name and green modulation are saved, then
                // overridden with this background's values for the colour lookup ("phClr" takes
                // schemeName), and restored once the colour has been copied.
                String savedSchemeName = saveFill.getContent().getSchemeName();
                int savedModulation = saveFill.getContent().getGreenModulation();
                // a placeholder color takes this background's scheme name
                if (saveFill.getContent().getSchemeName().equalsIgnoreCase("phClr"))
                    saveFill.getContent().setSchemeName(schemeName);
                if (fillProperties.getContent().getGreenModulation() != -1)
                    saveFill.getContent().setGreenModulation(fillProperties.getContent().getGreenModulation());

                ThemeColors themeColors = null;
                // When the slide has no shape style, setColorRef receives null.
                if (slide.getShapeStyle() != null)
                    themeColors = slide.getShapeStyle();
                saveFill.getContent().setColorRef(themeColors);
                fillProperties.getContent().setColor(saveFill.getContent().getColor());
                saveFill.getContent().setSchemeName(savedSchemeName);
                saveFill.getContent().setGreenModulation(savedModulation);
                Color color = fillProperties.getContent().getColor();
            } else if (fill.equalsIgnoreCase("gradFill")) {
                int index = 0;
                for (int i = 0; i < fillStyles.size(); i++) {
                    if (fillStyles.getString(i).equalsIgnoreCase("gradFill")) {
                        index++;
                        if (bgNameIndex == i) {
                            gradient = fillStyles.getTextAt(index - 1);
                            break;
                        }
                    }
                }
                // For gradients, fillType becomes the gradient's tint, which createPaint then
                // switches on.
                fillType = gradient.getTint();
            } else if (fill.equalsIgnoreCase("blipFill")) {
                int index = 0;
                for (int i = 0; i < fillStyles.size(); i++) {
                    if (fillStyles.getString(i).equalsIgnoreCase("blipFill")) {
                        index++;
                        if (bgNameIndex == i) {
                            blipFill = fillStyles.getFillAt(index - 1);
                            break;
                        }
                    }
                }
                // Picture fills use fillType 0, which createPaint routes to
                // PictureElement.buildImage.
                fillType = 0;
            }
        }
        Color returnC;
        // White is returned whenever the holder, its content or its colour is missing.
        if (fillProperties != null)
            if (fillProperties.getContent() != null)
                if (fillProperties.getContent().getColor() != null)
                    returnC = fillProperties.getContent().getColor();
                else
                    returnC = Color.white;
            else
                returnC = Color.white;
        else
            returnC = Color.white;

        return returnC;
    }

    private com.melrolin.slides.FillPaint createPaint(PresentationView wi) {
        com.melrolin.slides.FillPaint paint = null;
        // fillType -1 or 1 yields no paint. Types 0 and 2 build a picture from blipFill. Every
        // other value, including tints 6 and 7, builds a gradient paint from gradient, using this
        // background's scheme name and the enclosing Slide.
        if (fillType != -1) {
            switch (fillType) {
                case 0:
                case 2:
                    paint = PictureElement.buildImage(wi, this.getElementData(), this);
                    break;
                case 1:
                    break;
                case 6:
                case 7:
                    paint = GradientFill.toFill(gradient, getSchemeName(), ((Slide) findAncestorOfType(Slide.class)));
                    break;
                default:

                    paint = GradientFill.toFill(gradient, getSchemeName(), ((Slide) findAncestorOfType(Slide.class)));
            }
        }
        return paint;
    }

    @Override
    public final GradientFill getGradientFill() {
        return gradient;
    }

    /**
     * Also makes this element the gradient's parent, so a null argument throws
     * NullPointerException.
     */
    public final void setGradient(GradientFill gradient) {
        this.gradient = gradient;
        this.gradient.setParent(this);
    }

    public final String getSchemeName() {
        return schemeName;
    }

    public final void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    @Override
    public final int getShapeCode() {
        return fillType;
    }

    public final void setFillType(int fillType) {
        this.fillType = fillType;
    }

    public final void setIndex(long index) {
        this.index = index;
    }

    @Override
    public final ElementData getElementData() {
        return blipFill;
    }

    /**
     * Switching to a picture fill also sets fillType to 0 and parents the data; a null argument
     * throws NullPointerException.
     */
    public final void setBlipFill(ElementData blipFill) {
        fillType = 0;
        blipFill.setParent(this);
        this.blipFill = blipFill;
    }

    /**
     * Parents the holder to this element, so a null argument throws NullPointerException.
     */
    public final void setFillProperties(ContentHolder fillProperties) {
        this.fillProperties = fillProperties;
        this.fillProperties.setParent(this);
    }

    @Override
    public final ContentHolder getContentHolder() {
        return fillProperties;
    }

    @Override
    public final boolean isLocked() {
        return false;
    }

    @Override
    public final boolean isHidden() {
        return false;
    }

    // TextStyled (the 4.0 fill source PresetShape reads a slide background through): FormatSource's members.
    public final ContentHolder getFill() { return getContentHolder(); }
    public final ElementData getLine() { return getElementData(); }
    public final GradientFill getTextFill() { return getGradientFill(); }
    public final boolean isEmphasized() { return isLocked(); }
    public final int getRotation() { return getShapeCode(); }
}
