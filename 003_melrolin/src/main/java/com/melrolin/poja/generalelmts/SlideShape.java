/*
 * Turns one slide shape and its optional text into drawing calls on a PresentationView. render
 * goes through renderAll into renderGuarded, which checks visibility and traps errors, and then
 * into renderContent. renderContent first renders the text body. Word-art rectangles and
 * placeholders then try renderInto; every other case builds a geometry object, styles it, adds any
 * shadow, and hands it to the view. The rich text layout is cached on the first pass and reused
 * after that. isPlaceholder also sets the placeholder flag as it runs, and createRenderer builds a
 * fresh shape from theme styles that shares this shape's text body and source.
 */
package com.melrolin.poja.generalelmts;

import com.melrolin.openxmldoc.shapexmlengine.PresetShapeEngine;
import com.melrolin.poja.ConversionOptions;
import com.melrolin.poja.PresentationExporter;
import com.melrolin.poja.RichTextSource;
import com.melrolin.poja.shape.AbstractShape;
import com.melrolin.poja.shape.ShapeData;
import com.melrolin.poja.shape.ShapeUtil;
import com.melrolin.poja.shape.TextShape;
import com.melrolin.slides.FillPaint;
import com.melrolin.slides.SlideGeometry;
import com.melrolin.slides.SlideOptions;
import com.melrolin.slides.TextStyle;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class SlideShape extends SlideElement implements TextContainer {

	/**
	 * Text body owned by this shape; setTextBody and clone make this shape its parent, but a
	 * renderer from createRenderer holds the same instance.
	 */
	private TextBody textBody = null;
	private boolean placeholder = false;
	/**
	 * Stays true in the code shown; renderGuarded draws nothing while it is false.
	 */
	private boolean rendered = true;
	private boolean debugMode;
	/**
	 * When true, createRenderer merges the theme's secondary styles instead of the primary ones.
	 */
	private boolean alternate;
	private ShapeStyle shapeStyle;
	private TextStyle textStyle = null;
	/**
	 * Reference to the shape hyperlink.
	 */
	private TextStyle hyperlink = null;
	/**
	 * Corresponding RichTextSource for the text on the shape
	 */
	private RichTextSource richText;
	
	/**
	 * Localized messages; the PATH_GRADIENT entry is the text reported when createFill meets
	 * gradient type 12.
	 */
	private final static ResourceBundle resourceBundle = ResourceBundle.getBundle("com.melrolin.poja.PojaResource");
	private final static Logger logger = Logger.getLogger(SlideShape.class);

	/**
	 * Starts every shape with empty properties and an empty style, so createGeometry returns a
	 * style unless setProperties replaces it.
	 */
	public SlideShape() {
		setShapeProperties(new ShapeProperties2());
		setProperties(new ShapeStyle());
	}

	/**
	 * Defines the text body for this shape
	 * 
	 * @param tb
	 *            TextBody
	 */
	public final void setTextBody(TextBody tb) {
		// tb must not be null, because setParent is called on it; its parent link moves to this
		// shape even if another shape also holds it.
		textBody = tb;
		tb.setParent(this);
	}

	/**
	 * Returns this shape's text body
	 * 
	 * @return TextBody
	 */
	@Override
	public final TextBody getTextBody() {
		return textBody;
	}

	public final void setPlaceholder2(boolean bol) {
		placeholder = bol;
	}

	/**
	 * Returns the debug mode for this shape
	 * 
	 * @return boolean
	 */
	public final boolean getDebugMode() {
		return debugMode;
	}

	/**
	 * Sets the debug mode for this shape.
	 * 
	 * @param value
	 *            boolean
	 */
	public final void setDebugMode(boolean value) {
		debugMode = value;
	}

	/** What this shape was read from; handed on to the renderers made by createRenderer. */
	private Object source;

	public final Object getSource() {
		return source;
	}

	public final void setSource(Object source) {
		this.source = source;
	}

	/**
	 * Returns the text style's guides, or null when no text style is set; buildPaths and
	 * getTextRect receive this value as is, including null.
	 */
	public final ArrayList getPaths() {
		ArrayList paths = null;

		if (getTextStyle() != null) {
			paths = getTextStyle().getGuides();
		}

		return paths;
	}

	/**
	 * Picks the fill from the source's shape code: an image, nothing, or a gradient named after
	 * this shape's scheme fill. The result is null when no fill applies.
	 */
	public final com.melrolin.slides.FillPaint createFill(FormatSource formatSource,final PresentationView presentationView) {
		FillPaint fill = null;
		String name = getFillName();
		Slide slide = (Slide) findAncestorOfType(Slide.class);
		// A code of -1 means no fill is built, and null is returned.
		if (formatSource.getShapeCode() != -1) {
			switch (formatSource.getShapeCode()) {
			case 0:
			case 2:
				// Codes 0 and 2 build an image fill from the source's element data.
				fill = PictureElement.buildImage(presentationView, formatSource.getElementData(), this);
				break;
			// Code 1 deliberately leaves the fill null.
			case 1:
				break;
			case 6:
			case 7:
			// Every other code, including 6 and 7, falls through to a gradient.
			default:
				fill = GradientFill.toFill(formatSource.getGradientFill(), name,slide );
				// Gradient type 12 still returns the fill built above, but is also logged and
				// reported to the view as a path gradient.
				if(formatSource.getGradientFill().getType()==12){
					// The reported id is the slide id less 100000; for example, slide id 100007
					// reports 7.
					int shapeId = slide.getId() - 100000;
					logger.warn("Gradients of type \"Path\" are not supported.");
					Exception exception = new Exception("Gradients of type \"Path\" are not supported.");
					presentationView.reportError(shapeId, exception, resourceBundle.getString("PATH_GRADIENT"), 1);
				}
				break;
			}
		}
		return fill;
	}

	/**
	 * Renders this shape.
	 */
	@Override
	public final void render(final PresentationView presentationView) {
		// Renders with transitionFlag false, so shouldRender decides; a checked
		// InterruptedException or IOException that escapes is only printed.
		try {
			// the rendering code may throw these checked exceptions without declaring them
			if (false) {
				throw (InterruptedException) null;
			}
			if (false) {
				throw (IOException) null;
			}
			Slide slide = (Slide) findAncestorOfType(Slide.class);
			
			renderAll(false, presentationView);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Renders the shape and its text.
	 */
	public final void renderAll(boolean transitionFlag, final PresentationView presentationView) {
		// Draws both the shape and its text, with offsets of -1 and no borders.
		renderGuarded(true, true, -1, -1, transitionFlag, null, presentationView);

	}

	/**
	 * Wraps renderContent so that ordinary failures are logged, while InterruptedException and
	 * other throwables still reach the caller undeclared.
	 */
	private void renderGuarded(boolean shape, boolean textContent,int offsetX, int offsetY, boolean transitionFlag,
			SlideOptions[] frcs, PresentationView presentationView) {
		try {
			Slide slide = (Slide) findAncestorOfType(Slide.class);
			HyperlinkContainer container = getBinding();
			// A missing binding counts as not visible.
			boolean visible = (container == null ) ? false		: container.isVisible();

			// Drawing happens only when the binding is absent or reports not visible;
			// transitionFlag then forces it, and otherwise shouldRender decides.
			if (rendered && !visible) {
				if (transitionFlag || shouldRender()) {
					try {
						// the rendering code may throw this checked exception without declaring it
						if (false) {
							throw (InterruptedException) null;
						}
						// InterruptedException is passed up; any other Exception is logged at
						// debug level and swallowed, which leaves this shape undrawn without an
						// error reaching the caller.
						renderContent(shape, textContent, offsetX, offsetY, frcs, presentationView);
					} catch (InterruptedException e) {
						throw e;
					} catch (Exception e) {
						logger.debug("Error rendering a shape");
						logger.debug(e.getMessage(), e);
					}
				}
			}
		} catch (Throwable undeclared) {
			// Catches whatever escaped, including the rethrown InterruptedException and Errors,
			// and rethrows it unchanged, since this method declares no checked exceptions.
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Does the actual drawing. frcs are borders used only when the rich text is already cached,
	 * and offsetX/offsetY go to addRichTextElement.
	 */
	private void renderContent(boolean shape, boolean textContent, int offsetX,
			int offsetY, SlideOptions[] frcs, PresentationView presentationView) {
		boolean autoSize = false;
		boolean isLocalAlpah = true;
		ImageElement shadType = null;
		Slide slide= (Slide) findAncestorOfType(Slide.class);
		SlideGeometry vgeElement = null;
		AbstractShape shape2D = null;
		CompositeShape cpsShape = null;

		if (textBody != null) {
			// A renderer made by createRenderer may have taken this text body through setTextBody,
			// so the parent is pointed back here before the body renders.
			textBody.setParent(this);
			textBody.render(presentationView);
		}

		// True only for a word-art text body on a shape of type "rect".
		boolean rectBundleMode = isRectBundle();

		boolean popnRbWoordArt = false;
		// Because of short-circuiting, isPlaceholder runs only for shapes that are not word-art
		// rectangles, and it may set the placeholder flag as a side effect.
		if (rectBundleMode || isPlaceholder()) {
			popnRbWoordArt = true;
		}

		ElementBounds prect = getFill();
		// A group parent receives the bounds through mapBounds before anything else uses them.
		if( getParent()!=null && getParent() instanceof GroupElement){
			((GroupElement)getParent()).mapBounds(prect);
		}

		FillStyle fillStyle = ShapeUtil.createFillStyle(this, presentationView, rectBundleMode);
		// apply hyper link
		if (getBinding() != null) {
			Hyperlink clickLink = getBinding().getClickLink();
			if (clickLink != null) {
				clickLink.render(presentationView);
				hyperlink = clickLink;
			}

		}

		StrokeStyle line_format = ShapeUtil.createStrokeStyle(this);
		CompositeShape gStrok = getFillStyle();
		TextBody _textBody = getTextBody();
		boolean tmFgeShape = false;
		//
		if (shape) {
			do {
				// Missing bounds are replaced by a default ElementBounds and mapped through the
				// group parent in the same way.
				if (prect == null) {
					prect = new ElementBounds();
					if( getParent()!=null && getParent() instanceof GroupElement){
						((GroupElement)getParent()).mapBounds(prect);
					}

				}
				//
				if (rectBundleMode && textBody != null) {
					ConversionOptions textBodyProperties = textBody.toTextBodyProperties();
					if (!popnRbWoordArt) {
						prect.setXEighths(prect.getXEighths() / 8);
						prect.setYEighths(prect.getYEighths() / 8);

						shape2D = ShapeUtil.createShape(_textBody.getVerticalAlign(),
								prect.getXEighths(), prect.getYEighths(), prect.getWidthPoints(), prect.getHeightPoints(),
								null, line_format);
						boolean superMargin = false;
						if(textBody.getVerticalAlign()!=0x88){
							superMargin = true;
						}
						if (textBodyProperties != null) {
							((TextShape)shape2D).layoutText(textBodyProperties, true, superMargin);
						}
						shadType = textBody.getFirstBodyProperties();
						vgeElement =  shape2D;
					} 
				} else {
					// Non-word-art shapes take their shadow settings from getImageElement and
					// choose geometry in order: custom paths, then the preset engine, then
					// ShapeUtil.
					shadType = getImageElement();
					// Custom geometry is used when the fill-style composite has a first path.
					if (gStrok != null && gStrok.getPath(0) != null) {
						cpsShape = gStrok;

						if (tmFgeShape) {
							cpsShape.setLockedFill(true);
						} else {
							cpsShape.setLockedFill(false);
						}

						// Stroking is allowed only if the line style from getGeometry is enabled.
						if ((getGeometry(this)).isEnabled()) {
							cpsShape.setStrokeAllowed(true);
						} else {
							cpsShape.setStrokeAllowed(false);
						}

						cpsShape.setSize(prect);
						cpsShape.setStyle(line_format);
						
						cpsShape.buildPaths(getPaths());

						vgeElement = cpsShape;

					} else if (ShapeUtil.toShapeType(getShapeType()) == -1) {

						// A result of -1 means ShapeUtil has no built-in type for this name, so
						// the preset engine builds the shape from its type name.
						cpsShape = PresetShapeEngine.forType(getShapeType()).createShape();
						//
						cpsShape.setSize(prect);
						cpsShape.setStyle(line_format);

						cpsShape.setType(getShapeType());

						// connectors take their fill from the line
						if (getShapeType().toLowerCase().contains("connector") && !getShapeType().toLowerCase().contains("flowchart")) {
							fillStyle.setColor(line_format.getColor());
							fillStyle.setAlpha(line_format.getAlpha());
							fillStyle.setGradient(null);
						}
						cpsShape.buildPaths(getPaths());

						vgeElement = cpsShape;

					} else {

						// ShapeUtil gets the offsets divided by 8 (XEighths 800 becomes 100),
						// while the custom and preset shapes get the undivided bounds through
						// setSize.
						shape2D = ShapeUtil.createShape(ShapeUtil.toShapeType(getShapeType()),
								prect.getXEighths() / 8, prect.getYEighths() / 8, prect.getWidthPoints(),
								prect.getHeightPoints(), null, line_format);

						vgeElement = shape2D;
					}
				}

				//
				if (!rectBundleMode && vgeElement != null) {
					vgeElement.setFormat(fillStyle);
					vgeElement.setStyle(line_format);

				}

				// The alpha flag passed to addTextElement starts true, takes the fill style's
				// enabled state, and can be forced back to true by the shadow step below.
				if (fillStyle != null) {
					isLocalAlpah = fillStyle.isEnabled();
				}

				// apply shadow
				if (line_format.getShadowOffsetX() != 0
						|| line_format.getOriginX() != 0) {

					// A nonzero stroke shadow offset or origin replaces the fill color and alpha
					// with the stroke's, except on arcs, and a nonzero stroke alpha forces the
					// alpha flag on.
					if (!this.getShapeType().equalsIgnoreCase("arc")) {
						fillStyle.setColor(line_format.getColor());
						fillStyle.setAlpha(line_format.getAlpha());

						if (line_format.getAlpha() != 0) {
							isLocalAlpah = true;
						}
					}
				}
				// Word-art rectangles and placeholders try renderInto when the exporter reports
				// ready. On success the method returns, so neither the legacy shape nor the
				// rich-text step runs.
				if (popnRbWoordArt  && PresentationExporter.isPowerPointReady()) {

					int drawMode = 0;
					boolean popnRBCompleted = false;
					if (drawMode == 0) {
						popnRBCompleted = renderInto(presentationView, prect,
								hyperlink, textStyle);
					}
					if (popnRBCompleted) {
						return;
					} else {
						logger.debug("Popn failed, fall back to legacy codes.");
					}
				} else {
					if( popnRbWoordArt ){
						logger.debug("Popn not used , fall back to legacy codes.");
					}
					
				}

				// fall back to drawing the shape
				if (vgeElement != null) {
					logger.debug("================Render shape with legacy codes." + getId());
					// A group parent adjusts the geometry against the bounds before it is drawn.
					if( getParent()!=null && getParent() instanceof GroupElement){
						((GroupElement)getParent()).adjustShape(vgeElement, prect);
					}
					// ShapeData geometries also get their stroke drawn through renderLegacyShape,
					// using the stroke color and alpha and the fill alpha.
					if (vgeElement instanceof ShapeData) {
						renderLegacyShape((ShapeData) vgeElement,
								presentationView, line_format.getColor(),
								line_format.getAlpha(), fillStyle.getAlpha());
					}

					// Bounds keep rotation in degrees; the geometry takes radians.
					vgeElement.setRotation(Math.toRadians(prect.getRotation()));
					vgeElement.setFlips(prect.isSizeFixed(), prect.isPositionFixed());

					if (shadType != null && textBody != null) {
						String type = shadType.getType();
						// Only "outer" shadows are applied. They always apply to ordinary shapes,
						// and to word-art rectangles that have a vertical alignment set or have
						// neither a vertical alignment nor a body inset; the remaining word-art
						// case only logs a warning.
						if (type.equalsIgnoreCase("outer")
								&& ((rectBundleMode && (textBody
									.isVerticalAlignSet() 
									// word art render
									|| (!textBody.isVerticalAlignSet() && !textBody.hasBodyInset()))) || !rectBundleMode)) { 
							// apply shape shadow
							applyShadow(vgeElement, shadType,
									rectBundleMode);
							vgeElement.setSelected(true);

						} else if (rectBundleMode && !textBody.isVerticalAlignSet() && textBody.hasBodyInset()) {
							// word art without vert and inset and has
							// shadow , skip and log
							logger.warn("Word art shadow not supported.");

						}
					}

					presentationView.addTextElement(getId(), vgeElement,
							autoSize, isLocalAlpah, hyperlink,
							textStyle);

				}
			} while (false);
		}

		// The text is placed only when requested, and never for word-art rectangles.
		if (textContent && textBody != null && !rectBundleMode)
		{
			// The first pass builds and caches the layout. Later passes only set the borders and
			// re-add the cached object, so a later change to the bounds does not reach the text.
			if (richText == null) {
				richText = textBody.getRichText();
				// Text that is empty or only whitespace is not added.
				if( richText!=null && !richText.getName().trim().equals("")){
					double xx = 0, yy = 0, w = 0, h = 0, xx2, yy2;
					// Custom and preset text rectangles are relative, so the bounds offsets
					// divided by 8 are added; for example, r.x 10 with XEighths 800 gives xx 110
					// and xx2 880.
					if (cpsShape != null) {
						Rectangle2D r = cpsShape.getTextRect(getPaths());
						xx = r.getX() + prect.getXEighths() / 8;
						yy = r.getY() + prect.getYEighths() / 8;
						w = r.getWidth();
						h = r.getHeight();

					} else if (shape2D != null) {
						// The ratio rectangle from ShapeUtil is used as it is.
						Rectangle2D r = shape2D.getRatioRect();
						xx = r.getX();
						yy = r.getY();
						w = r.getWidth();
						h = r.getHeight();

					}
					// If neither geometry exists, position and size stay 0.
					xx2 = xx * 8;
					yy2 = yy * 8;

					//Get rotation
					double rotation = Math.toRadians(prect.getRotation());

					boolean wrapWord = true;
					
					// words are not wrapped when the line width is 0 and the shape has effects
					long lineWidth = line_format.getWidth();
					// A zero-width line on a shape with effects turns word wrapping off.
					if( lineWidth==0 && hasEffects()){
						wrapWord = false;
					}
					richText.setWrapText(wrapWord);

					richText.setScale(rotation);

					// These two setters receive the centre of the text box scaled by 8; with xx
					// 110 and w 200, that is 880 + 800 = 1680.
					richText.setOpacity((float) (xx2 + w * 8 / 2));
					richText.setSpread((float) (yy2 + h * 8 / 2));

					richText.setWidth((float) w * 8);
					richText.setHeight((float) h * 8);

					richText.setOriginX((float) xx * 8);
					richText.setOriginY((float) yy * 8);
					
					// Fixed tab stop of 720 (8 × 90).
					int tabStop = 8*  90;
					richText.setTabStop(tabStop);
					
					// These four values are read, scaled by 8, and stored as the left, top, right
					// and bottom margins.
					float left = richText.getLineHeight() * 8;
					float top = richText.getBaseline() * 8;
					float right = richText.getLetterSpacing() * 8;
					float bottom = richText.getTracking() * 8;
					
					richText.setLeftMargin(left);
					richText.setTopMargin(top);
					richText.setRightMargin(right);
					richText.setBottomMargin(bottom);
					
					textBody.fillLayoutSpacing(richText);

					// find shape id
					int shapeId = 0;
					
					if(slide instanceof SlideMaster){
						shapeId = ((SlideMaster)slide).getId();
					}else if(slide instanceof AnimatedSlide){
						shapeId = ((AnimatedSlide)slide).getRank();
					}
					//Initialize formats
					HashMap formats = presentationView.buildLookup(shapeId, getId(), richText.getName(), (slide instanceof SlideMaster));
					// A null lookup leaves the text's styles unchanged.
					if(formats!=null){
						richText.setStyles(formats);
					}
					presentationView.addRichTextElement(getId(), richText, offsetX, offsetY, null, null);

				}
			} else {
				if (!richText.getName().trim().equals("")) {
					// On the cached path the borders come from frcs, which is null when called
					// from renderAll.
					richText.setBorders(frcs);
					presentationView.addRichTextElement(getId(), richText, offsetX, offsetY, null, null);
				}
			}
		}

	}

	/**
	 * Marks this shape as a placeholder when its text body or its fill style calls for it.
	 * 
	 * @return boolean
	 */
	@Override
	protected final boolean isPlaceholder() {
		// The text-driven check marks the shape as a placeholder when the body has an inset, all
		// caps, enabled first body properties, or wrapping. It is skipped when the slide's
		// animation list contains this shape's id.
		Slide se = (Slide) findAncestorOfType(Slide.class);
		AnimatedSlide vs = null; 
		if(se instanceof AnimatedSlide){
			vs = (AnimatedSlide) se;
		}
		boolean developerSetAnimated = false;
		if (textBody != null) {
			if (vs != null && vs.getAnimationList().contains(getId())) {
				developerSetAnimated = true;
			}
			boolean hasBodyInset = textBody.hasBodyInset();
			boolean isAllCapsFromXML = textBody.isAllCaps();
			boolean isVertAlignTop = false;
			if (textBody.getFirstBodyProperties() != null) {
				isVertAlignTop = textBody.getFirstBodyProperties().isEnabled();
			}
			
			if (hasBodyInset || isAllCapsFromXML ||	isVertAlignTop ||(textBody.isWrap()) ) {
				if (!developerSetAnimated) {
					setPlaceholder(true);
				}
			}
		}
		Slide sEad = (Slide) findAncestorOfType(Slide.class);
		Theme slideProperties = sEad.findLayoutStyle();
		int fillType=0;
		ShapeStyle geom = createGeometry();
		if (geom != null && geom.getFill()!=null) {
			// The fill reference picks a theme list and an index: 3 uses fill properties at index
			// 2, 1002 uses outline properties at index 1, and 0 or exactly 1000 selects nothing.
			fillType = geom.getFill().getLineWidth();
		}

		FillProperties fillFormat = null;
		//Figure out the match fill properties
		if (fillType > 0 && fillType < 1000) {
			fillFormat = (FillProperties) slideProperties.getFillProperties().clone();
		} else if (fillType > 1000) {
			fillFormat = (FillProperties) slideProperties.getOutlineProperties().clone();
			fillType -= 1000;
		}
			
		if(fillFormat!=null){
			// A "gradFill" entry at that index marks the shape as a placeholder.
			if(fillFormat.getString(fillType-1).equalsIgnoreCase("gradFill")){
				setPlaceholder(true);
			}
			
		}

		// The answer comes from the superclass, so a flag set earlier stays true.
		return super.isPlaceholder();
	}

	private void renderLegacyShape(ShapeData vgeElement,
			PresentationView presentationView, Color linecolor, float alpha,float fillAlpha) {
		// Reads the compound, join, cap, miter, end styles and width from getLineStyle, draws the
		// stroke, then applies rotation and flips from the bounds before adding the shape element.
		ElementBounds bounds = getFill();
		AbstractShape roundedRectangle  = (AbstractShape)vgeElement;

		boolean leftRgt = false ;
		LineStyle lineStyle = getLineStyle();
		int type = lineStyle.getCompound();
		int align = lineStyle.getJoin();
		int endCap = lineStyle.getCap();
		int miterLimit = lineStyle.getMiterLimit();
		int beginStyle = lineStyle.getTailEnd();
		int endStyle = lineStyle.getHeadEnd();
		int wigthOfLine = (int)lineStyle.getLineWidth();
		
		// A width of -1 is replaced with 20 before drawing.
		if(wigthOfLine == -1) wigthOfLine = 20;

		vgeElement.drawPart(type, align, endCap, miterLimit,beginStyle, endStyle, wigthOfLine,
				lineStyle.buildDashArray(lineStyle), lineStyle.isSolidFill(lineStyle));
		roundedRectangle.setRotation(Math.toRadians(bounds.getRotation()));
		roundedRectangle.setFlips(bounds.isSizeFixed(), bounds.isPositionFixed());

		if( getParent()!=null ){
		}

		presentationView.addShapeElement(getId(), roundedRectangle.getLeftOffset(), roundedRectangle.getTopOffset(), roundedRectangle, leftRgt, wigthOfLine,
				null,  0, linecolor, alpha,true, linecolor, null,fillAlpha, null, null);
	}

	/**
	 * Returns true if this shape has text.
	 */
	@Override
	public final boolean isEmpty() {
		TextBody textBody2 = getTextBody();
		// Despite its name, this returns true when the text body has text; an empty string or a
		// single line break counts as no text, while " " counts as text.
		if( textBody2 !=null && textBody2.getRichText()!=null && textBody2.getRichText().getName()!=null ){
			String text = textBody2.getRichText().getName();
			if (text.equals("\r") || text.equals("\n") || text.equals("\r\n") || text.equals("")) {
				return false;
			} else {
				return true;
			}
		}
		return false;

	}

	/**
	 * Returns id of this shape.
	 * 
	 * @return int
	 */
	@Override
	public final int getId() {
		return super.getId();
	}

	@Override
	public final void copyFrom(PresentationElement parent) {
		// parent must be a SlideShape or the cast fails; null does nothing.
		SlideShape ss;
		if( parent!=null ){
			ss = (SlideShape)parent;	
			super.copyFrom(parent);
			
			//Applying TextBody
			TextBody other = ss.getTextBody();
			// The text body inherits only when both shapes have one, and the style merges only
			// when both have a style.
			if( getTextBody()!=null  && other!=null ){
				getTextBody().inheritFrom(other);
			}
			
			//Applying ShapeStyle
			if( ss.createGeometry()!=null ){
				//Merge fill properties
				ShapeStyle shapeStyleParent = ss.createGeometry();
				if( shapeStyle!=null){
					shapeStyle.mergeFrom(shapeStyleParent);
				}
			}
		}
		
	}
	
	
	public final void setAlternate(boolean alternate){
		this.alternate = alternate;
	}
	
	public final boolean getAlternate(){
		return this.alternate;
	}
	
	/**
	 * ps must not be null, because it becomes this shape's child through setParent.
	 */
	public final void setProperties(ShapeStyle ps){
		this.shapeStyle = ps;
		this.shapeStyle.setParent(this);
	}
	
	@Override
	public final ShapeStyle createGeometry(){
		return this.shapeStyle;
	}
	
	public final String getFillName(){
		String name = null;
		if( createGeometry()!=null && createGeometry().getFill()!=null ){
			// The scheme name of the main fill properties, or null when there is no style or no
			// fill.
			name = createGeometry().getFill().getPropertiesMain().getSchemeName();
		}
		return name;
	}
	
	private boolean isRectBundle() {
		boolean result = false;
		if( textBody!=null && textBody.isWordArt() && getShapeType().equalsIgnoreCase("rect") ){
			result =true;
		}
		return result;
	}

	/**
	 * Word-art rectangles use the text body's outline and other shapes their own line style. A
	 * missing style becomes a new LineStyle only when a shape style exists, so the result can be
	 * null.
	 */
	public final static LineStyle getGeometry(SlideShape ss){
		LineStyle style = null;
		if( ss.isRectBundle() ){
			style =ss.getTextBody().getOutline() ;
		} else{
			style = ss.getLineStyle();
		}

		if( ss.createGeometry()!=null && style == null ){
			style = new LineStyle();
		}
		return style;
	}

	@Override
	public final RichTextSource getLayout() {
		return richText;
	}

	@Override
	public final SlideElement createRenderer(Theme ps) {
		// Builds a new shape whose properties and style start empty and are filled by merging the
		// chosen theme style group; nothing is merged when that group is null.
		SlideShape renderer = new SlideShape();
		// Apply fill properties defined in shape style.
		if (!alternate) {
			if (ps.getPrimaryStyles() != null) {
				ShapeProperties2 parentFill = ps.getPrimaryStyles().getProperties();
				ShapeProperties2 shapeFill = renderer.getShapeProperties();
				shapeFill.mergeFrom(parentFill);

				if (ps.getPrimaryStyles().getSizeInfo() != null && renderer.createGeometry() != null) {
					ShapeStyle shapeStyleParent = ps.getPrimaryStyles().getSizeInfo();
					renderer.createGeometry().mergeFrom(shapeStyleParent);
				}
			}
		} else {
			if (ps.getSecondaryStyles() != null) {
				ShapeProperties2 parentFill = ps.getSecondaryStyles().getProperties();
				ShapeProperties2 shapeFill = renderer.getShapeProperties();
				shapeFill.mergeFrom(parentFill);

				if (ps.getSecondaryStyles().getSizeInfo() != null && renderer.createGeometry() != null) {
					ShapeStyle shapeStyleParent = ps.getSecondaryStyles().getSizeInfo();
					renderer.createGeometry().mergeFrom(shapeStyleParent);
				}
			}

		}

		// The text body is shared, not copied, and setTextBody re-parents it to the renderer,
		// which is why renderContent resets the parent.
		if (getTextBody() != null)
			renderer.setTextBody(getTextBody());

		// Parent, source and binding are passed by reference.
		renderer.setParent(getParent());
		renderer.setSource(getSource());
		renderer.setBinding(getBinding());
		return renderer;
	}

	@Override
	public final String toString(){
		String result = "Shape Id: " + getId() + " ------ Text: " + 
			(textBody != null ? textBody  : "No TextBody");
		return result;
	}

	@Override
	public final SlideShape clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly; the inherited fill, the text body, the cached rich
		// text and the shape style are then replaced by their own clones.
		SlideShape c = (SlideShape) super.clone();

		// copy shape properties
		c.fill = (ShapeProperties2) fill.clone();

		//Clone text body
		if( textBody!=null ){
			TextBody clonedTextBody = (TextBody)textBody.clone();
			c.textBody = clonedTextBody;
			// Cloned children point back at the clone, not the original.
			clonedTextBody.setParent(c);
		}
		//Clone RichTextSource
		if( richText!=null ){
			c.richText = (RichTextSource)richText.clone();
		}
		//Clone shape style
		if( shapeStyle!=null ){
			ShapeStyle clonedShapeStyle = shapeStyle.clone();
			c.shapeStyle = clonedShapeStyle;
			clonedShapeStyle.setParent(c);
		}

		return c;
	}

	/**
	 * Builds a shadow transform from shadTyp and sets it on the shape as its layout. getWidth is
	 * used as the angle in degrees and getHeight as the distance.
	 */
	private void applyShadow(SlideGeometry shape, ImageElement shadTyp, boolean rbOrTmVGE ) {
		ElementBounds bounds = getFill();

		com.melrolin.poja.shape.ShapeStyle style = new com.melrolin.poja.shape.ShapeStyle();
		style.setMode(0);
		style.setRotation(0.0);
		style.setSkew(0.0);

		if( shadTyp.getShapeFill()!=null ){
			style.setFillColor(shadTyp.getShapeFill().getColor());
			style.setAltColor(shadTyp.getShapeFill().getColor());
		}

		// For example, a crop top of 50000 gives intensity 0.5.
		style.setIntensity(shadTyp.getCropTop()/100000.0);

		// Example: angle 90 and distance 4 give offsetX ≈ 0 and offsetY 4 × 12700 = 50800.
		double offsetX = Math.cos(Math.toRadians(shadTyp.getWidth())) * shadTyp.getHeight() * 12700.0;
		double offsetY = Math.sin(Math.toRadians(shadTyp.getWidth())) * shadTyp.getHeight() * 12700.0;

		// getText picks the anchor. Most branches add the bounds size times |scale − 1| to the
		// offsets, where scale is topInset or bottomInset over 100000; for "ctr" with width 100
		// and topInset 50000, that is 50 × 0.5 × 12700 = 317500.
		if( shadTyp.getText().equalsIgnoreCase("ctr")){ //centered
			// With word art and a bottom inset of exactly 30000, the size term is subtracted and
			// the shape's own offsets, divided by 22.5 and 16.8, are added.
			if( rbOrTmVGE && shadTyp.getBottomInset()==30000 ){
				style.setMarginLeft(offsetX - bounds.getWidthPoints() / 2L * Math.abs(shadTyp.getTopInset() / 100000.0F - 1.0F) * 12700.0F + shape.getLeftOffset() * 12700L / 22.5);
				style.setMarginTop(offsetY - bounds.getHeightPoints() / 2L * Math.abs(shadTyp.getBottomInset() / 100000.0F - 1.0F) * 12700.0F + shape.getTopOffset() * 12700L / 16.8);
			} else{
				style.setMarginLeft(offsetX + bounds.getWidthPoints() / 2L * Math.abs(shadTyp.getTopInset() / 100000.0F - 1.0F) * 12700.0F);
				style.setMarginTop(offsetY + bounds.getHeightPoints() / 2L * Math.abs(shadTyp.getBottomInset() / 100000.0F - 1.0F) * 12700.0F);
			}
		} else if( shadTyp.getText().equalsIgnoreCase("b")){
			if( shadTyp.getTopInset() < 100000.0F && shadTyp.getBottomInset() < 100000.0F
				|| rbOrTmVGE){
				style.setMarginLeft(offsetX + bounds.getWidthPoints() / 2L * Math.abs(shadTyp.getTopInset() / 100000.0F - 1.0F) * 12700.0F);
				style.setMarginTop(offsetY + bounds.getHeightPoints() * Math.abs(Math.abs(shadTyp.getBottomInset()) / 100000.0F - 1.0F) * 12700.0F);
			} else{
				style.setMarginLeft(offsetX + bounds.getWidthPoints() / 2L * Math.abs(shadTyp.getTopInset() / 100000.0F - 1.0F) * 12700.0F);
				style.setMarginTop(offsetY);
			}			
		} else if( shadTyp.getText().equalsIgnoreCase("bl")){
			// With word art and a bottom inset of exactly -30000, only the top margin adds the
			// shape's top offset.
			if( rbOrTmVGE &&  shadTyp.getBottomInset()==-30000  ){
				style.setMarginLeft(offsetX);
				style.setMarginTop(offsetY + shape.getTopOffset() * 12700L / 16.8);
			} else if( shadTyp.getTopInset() < 100000.0F && shadTyp.getBottomInset() < 100000.0F ){
				style.setMarginLeft(offsetX);
				style.setMarginTop(offsetY);
			} else if( shadTyp.getTopInset() > 100000.0F && shadTyp.getBottomInset() > 100000.0F ){
				style.setMarginLeft(offsetX);
				style.setMarginTop(offsetY);
			} else{
				style.setMarginLeft(offsetX + bounds.getWidthPoints() * Math.abs(shadTyp.getTopInset() / 100000.0F - 1.0F) * 12700.0F);
				style.setMarginTop(offsetY);
			}

		} else if( shadTyp.getText().equalsIgnoreCase("br")){
			if( shadTyp.getTopInset() < 100000.0F && shadTyp.getBottomInset() < 100000.0F ){
				style.setMarginLeft(offsetX + bounds.getWidthPoints() * Math.abs(shadTyp.getTopInset() / 100000.0F - 1.0F) * 12700.0F);
				style.setMarginTop(offsetY);
			} else if( shadTyp.getTopInset() > 100000.0F && shadTyp.getBottomInset() > 100000.0F ){
				style.setMarginLeft(offsetX - bounds.getWidthPoints() * 12700L);
				style.setMarginTop(offsetY);
			} else{
				style.setMarginLeft(offsetX);
				style.setMarginTop(offsetY);
			}
		} else if( shadTyp.getText().equalsIgnoreCase("l")){
			if( shadTyp.getTopInset() < 100000.0F && shadTyp.getBottomInset() < 100000.0F ){
				style.setMarginLeft(offsetX);
				style.setMarginTop(offsetY + bounds.getHeightPoints() / 2L * Math.abs(shadTyp.getBottomInset() / 100000.0F - 1.0F) * 12700.0F);
			} else{
				style.setMarginLeft(offsetX + bounds.getWidthPoints() * Math.abs(shadTyp.getTopInset() / 100000.0F - 1.0F) * 12700.0F);
				style.setMarginTop(offsetY + bounds.getHeightPoints() / 2L * Math.abs(shadTyp.getBottomInset() / 100000.0F - 1.0F) * 12700.0F);
			}
		} else if( shadTyp.getText().equalsIgnoreCase("r")){
			if( shadTyp.getTopInset() < 100000.0F && shadTyp.getBottomInset() < 100000.0F ){
				style.setMarginLeft(offsetX + bounds.getWidthPoints() * Math.abs(shadTyp.getTopInset() / 100000.0F - 1.0F) * 12700.0F);
				style.setMarginTop(offsetY + bounds.getHeightPoints() / 2L * Math.abs(shadTyp.getBottomInset() / 100000.0F - 1.0F) * 12700.0F);
			} else{
				style.setMarginLeft(offsetX);
				style.setMarginTop(offsetY + bounds.getHeightPoints() / 2L * Math.abs(shadTyp.getBottomInset() / 100000.0F - 1.0F) * 12700.0F);
			}
		} else if( shadTyp.getText().equalsIgnoreCase("t")){
			if( shadTyp.getTopInset() < 100000.0F && shadTyp.getBottomInset() < 100000.0F ){
				style.setMarginLeft(offsetX + bounds.getWidthPoints() / 2L * Math.abs(shadTyp.getTopInset() / 100000.0F - 1.0F) * 12700.0F);
				style.setMarginTop(offsetY);
			} else{
				style.setMarginLeft(offsetX + bounds.getWidthPoints() / 2L * Math.abs(shadTyp.getTopInset() / 100000.0F - 1.0F) * 12700.0F);
				style.setMarginTop(offsetY + bounds.getHeightPoints() * Math.abs(shadTyp.getBottomInset() / 100000.0F - 1.0F) * 12700.0F);
			}			
		} else if( shadTyp.getText().equalsIgnoreCase("tl")){
			if( shadTyp.getTopInset() < 100000.0F && shadTyp.getBottomInset() < 100000.0F ){
				style.setMarginLeft(offsetX);
				style.setMarginTop(offsetY);
			} else{
				style.setMarginLeft(offsetX + bounds.getWidthPoints() * Math.abs(shadTyp.getTopInset() / 100000.0F - 1.0F) * 12700.0F);
				style.setMarginTop(offsetY + bounds.getHeightPoints() * Math.abs(shadTyp.getBottomInset() / 100000.0F - 1.0F) * 12700.0F);
			}

		} else if( shadTyp.getText().equalsIgnoreCase("tr")){
			if( shadTyp.getTopInset() < 100000.0F && shadTyp.getBottomInset() < 100000.0F ){
				style.setMarginLeft(offsetX + bounds.getWidthPoints() * Math.abs(shadTyp.getTopInset() / 100000.0F - 1.0F) * 12700.0F);
				style.setMarginTop(offsetY);
			} else{
				style.setMarginLeft(offsetX);
				style.setMarginTop(offsetY + bounds.getHeightPoints() * Math.abs(shadTyp.getBottomInset() / 100000.0F - 1.0F) * 12700.0F);
			}

		}		

		// An anchor not listed above leaves the left and top margins at the style's defaults;
		// right and bottom are always zero.
		style.setMarginRight(0.0);
		style.setMarginBottom(0.0);

		//extract scaleX/ScaleY from topInset/bottomInset
		double scaleX = shadTyp.getTopInset()/100000.0f;
		double scaleY = shadTyp.getBottomInset()/100000.0f;

		style.setScaleX(65536 * scaleX);
		//extract shear
		double xInradian = Math.toRadians(shadTyp.getRightInset()/60000.0f);
		double yInradian = Math.toRadians(shadTyp.getLeftInset()/60000.0f);
		style.setShearY(65536 * xInradian);
		style.setShearX(65536 * yInradian);
		style.setScaleY(65536 * scaleY);

		style.setAngle(256.0);
		style.setFlipped(false);
		shape.setLayout(style);

	}

	/**
	 * Rethrows the given throwable without the compiler requiring it to be declared.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Java infers T as RuntimeException at the call site, and the RuntimeException return type
		// lets callers write throw sneakyThrow(...), which ends their control flow.
		throw (T) thrown;
	}
}
