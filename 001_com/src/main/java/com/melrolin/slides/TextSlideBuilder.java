/*
 * Turns a range of styled text into a BaselineLine of positioned slide shapes, one or more per
 * character. getSlide first runs the inherited build with the slide writer, then buildSlide walks
 * the range. Characters with a graphic attribute go through buildImageElement, which caches
 * rasterized images or animation sequences under a key from cacheKey. Other characters get a label
 * from the writer, plus optional underline, shadow or emboss copies. makeGlyph places each holder
 * using the layout offsets, rotation, scale and color, and the renderer supplies character
 * positions, widths, fonts and decoration rectangles.
 */
package com.melrolin.slides;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import com.melrolin.animation.ShapeStyle;
import com.melrolin.misc.SlideWriter;
import com.melrolin.text.CharClass;
import com.melrolin.text.FallbackFont;
import com.melrolin.text.FloatRect;
import com.melrolin.text.GlyphMetrics;
import com.melrolin.text.ImageLayoutBase;
import com.melrolin.text.StyledTextDocument;
import com.melrolin.text.TextAttributes;
import com.melrolin.text.TextRange;

// TextSlideBuilder - Generates glyph elements from an
// underlying styled text source.


public class TextSlideBuilder
extends ImageLayoutBase
{
	/**
	 * A quarter turn in radians, subtracted from angles when isFlagged() is true.
	 */
	private static final double RIGHT_ANGLE = Math.toRadians(90.0d);
	/**
	 * The slide writer used for labels, shape graphics and the named-graphic cache. It is distinct
	 * from the inherited context field that buildSlide reads text from through super.
	 */
	private SlideWriter context = null;

	// true if the whitespace at offs is only followed by whitespace up to a line break
	// or the end of the text, or if the next glyph lies on another line
	private boolean isLineEnd(String textValue, int offs, int queryStart) {
		// offs indexes textValue, and queryStart turns it back into a document position for the
		// renderer. A non-whitespace character is never a line end.
		if (CharClass.isWhitespace(textValue.charAt(offs))) {

			// scan for sentinel line terminator
			int  j = offs;
			char ch = 0;
			// Advances j over whitespace that is not a line break; ch keeps the last character
			// read.
			while ((j < textValue.length()) && (CharClass.isWhitespace(ch = textValue.charAt(j))) && !CharClass.isLineBreak(ch)) {
				j++;
			}

			// end of paragraph
			if ((j == textValue.length()) || (CharClass.isLineBreak(ch))) {
				return true;
			}

			// check if following glyph is on same line
			Point2D startBottom = renderer.getCharLocation(offs + queryStart);
			Point2D endBottom = renderer.getCharLocation(j + queryStart);
			// A different y for the whitespace and the next non-whitespace glyph means they lie on
			// different lines.
			if (startBottom.getY() != endBottom.getY()) {
				return true;
			}

		}
		return false;
	}

	public TextSlideBuilder(StyledTextDocument elem, SlideWriter context) {
		super(elem);
		this.context = context;
	}

	/**
	 * Calls build with the writer before buildSlide, so every call repeats the inherited build
	 * step.
	 */
	public final SlideTarget getSlide(TextRange range) {
		build(context);
		return buildSlide(range);
	}

	private String cacheKey(int glyphID, Image layer, Font font, Dimension dim, double angle) {
		StringBuffer buff = new StringBuffer();

		// The key joins glyph id, scaled width, scaled height and angle in whole degrees with
		// dashes. Negative angles get 360 added, so id 7, size 12x16 and angle -π/2 give
		// "7-12-16-270".
		int angle_deg = (int)Math.round(Math.toDegrees(angle));
		if (angle_deg < 0)
			angle_deg += 360;
		buff.append(glyphID);
		buff.append("-");
		buff.append(dim.width);
		buff.append("-");
		buff.append(dim.height);
		buff.append("-");
		buff.append(angle_deg);
		return buff.toString();
	}

	// builds an image or image sequence glyph, reusing cached handles by key

	private SlideShape buildImageElement(int glyphHashKey, Image[] prg, Font decode, float x, float y, double glyphAngle, int[] animationState) {

		SlideShape bullet = null;

		// Size and key come from the first image only, so every frame of a sequence shares them.
		final Dimension outputSize = scaledSize(prg[0], decode);
		final String keyString = cacheKey(glyphHashKey, prg[0], decode, outputSize, glyphAngle);
		// A hit reuses the holder already registered under this key and skips rasterization.
		SlideHolder glyphHandle = context.getNamedGraphic(keyString);

		// there is a cache miss
		if (glyphHandle == null) {

			// single image element
			if (prg.length == 1) {
				// A null raster leaves the handle null, so nothing is cached and no shape is
				// built.
				final ImageBounds glyphImage = rasterize(prg[0], decode, x, y, glyphAngle);
				if (glyphImage != null) {
					final ClipSlide imgCmd = new ClipSlide(glyphImage);
					glyphHandle = context.getShapeCache().getOrCreate(imgCmd);
				}
			}
			// animation sequence
			else {
				// Every frame is rasterized at the same position and angle, and the delays go with
				// the frames into the AnimationSequence.
				final ImageBounds[] animData = new ImageBounds[prg.length];
				for (int i = 0; i < prg.length; i++) {
					animData[i] = rasterize(prg[i], decode, x, y, glyphAngle);
				}
				final AnimationSequence st = new AnimationSequence(animData, animationState);
				glyphHandle = context.getShapeCache().getOrCreate(st);
			}
			// Only a non-null handle is stored under the key.
			if (glyphHandle!=null) {
				context.putNamedGraphic(keyString, glyphHandle);
			}
		}


		// assemble an image glyph element
		if (glyphHandle != null) {
			// The shape is placed with rotation 0, scale 1 and a null color, so glyphAngle reaches
			// only rasterize and rotatedOffset.
			Point2D off = rotatedOffset(outputSize, glyphAngle);
			bullet = makeColoredGlyph(glyphHandle, x - off.getX(), y - off.getY(),
				outputSize.getWidth(), outputSize.getHeight(), 0f, 1f, null);
		}
		return bullet;
	}

	protected final SlideTarget buildSlide(TextRange range) {


		// fz collects every shape built for the range, and its baseline fields are updated as main
		// glyphs are added.
		BaselineLine fz = new BaselineLine(context);

		// Any exception ends the walk, and the shapes added before it are still returned.
		try {
			// entireLine holds the whole range so that isLineEnd can scan ahead of the current
			// character.
			String entireLine = super.context.getText(range.getStart(), range.getEnd() - range.getStart());

			// build elements -- one per character
			for (int i = range.getStart(); i < range.getEnd(); i++) {

				String glyphDescriptor = super.context.getText(i, 1);
				// Line breaks produce no shape, and a null one-character string is skipped too.
				if ((glyphDescriptor == null) || (
						CharClass.isLineBreak(glyphDescriptor.charAt(0)))) continue;

				final AttributeSet atSet = super.context.getCharacterElement(i).getAttributes();
				String fontFamily = null;
				int fontSize = 0;
				int fontStyle = 0;
				// A font attribute, when present, gives family, size and style; otherwise they
				// come from the standard style attributes.
				if (TextAttributes.getFont(atSet) != null) {
					Font thisFont = TextAttributes.getFont(atSet);
					fontFamily = thisFont.getFamily();
					fontSize = thisFont.getSize();
					fontStyle = thisFont.getStyle();
				}
				else {
					fontFamily = StyleConstants.getFontFamily(atSet);
					fontSize = StyleConstants.getFontSize(atSet);
					fontStyle = StyledTextDocument.getFontStyle(atSet);
				}
				SlideHolder cStr = null;
				SlideHolder cUl = null;


				float xOffset = 0;
				float yOffset = 0;
				double advance = 0;
				double layerWidth = 0;
				double layerHeight = 0;
				double advAngle = 0;
				double bboxAngle = 0;

				// The layout angle serves as the advance direction and, unless the isFlagged
				// correction applies, as the glyph rotation.
				final double rawAdvance = getAngle();
				Point2D ewod = renderer.getCharLocation(i);
				xOffset = (float)ewod.getX();
				yOffset = (float)ewod.getY();

				advAngle = rawAdvance;

				// Characters carrying a graphic become image elements keyed by their animated
				// image id and positioned at the renderer's character location.
				if (hasGraphic(atSet)) {

					Image[] dynamicImagePRG = images(atSet);

					int dynamicKey = animatedImageId(atSet);		   // key of the cached image glyph
					int[] animationParameters = animatedDelays(atSet);

					SlideShape runSrcImg = buildImageElement(dynamicKey,
						dynamicImagePRG, renderer.getFontAt(i), xOffset, yOffset, rawAdvance, animationParameters);

					fz.addChild(runSrcImg);
				}
				else {	// text element

					// Underline, shadow and emboss flags decide which extra copies surround the
					// main layer.
					final boolean isUnderlined = StyleConstants.isUnderline(atSet);
					final boolean frontDropItem = TextAttributes.isShadow(atSet);
					final boolean backDropItem = TextAttributes.isEmboss(atSet);

					double aFactor = 1.0d;
					// Whitespace gets no label, so cStr stays null and the width and height stay
					// zero; only its underline can produce a shape.
					if (!CharClass.isWhitespace(glyphDescriptor.charAt(0))) {

						bboxAngle = rawAdvance;
						advance = renderer.getCharWidth(i);
						// correction for wrapped (rotated) text
						if (isFlagged()) {

							// In flagged layout, italic glyphs that are not sideways get bit
							// 0x10000 added to the style used for both the font lookup and the
							// label.
							if ( ((fontStyle & Font.ITALIC) == Font.ITALIC) && !CharClass.isSideways(glyphDescriptor.charAt(0))) {
								fontStyle |= 0x10000;
							}
							// rotated glyphs are shifted back by their advance along the text direction
							if (!CharClass.isSideways(glyphDescriptor.charAt(0))) {
								// For example, with an advance of 10, a rawAdvance of 0 moves x
								// back by 10, and a rawAdvance of π/2 moves y back by 10 instead.
								bboxAngle -= RIGHT_ANGLE;

								yOffset -= (advance * Math.sin(rawAdvance));
								xOffset -= (advance * Math.cos(rawAdvance));
							}

						}

						// unscaled output renders at most 32 points; the rest is done by aFactor
						final int targetSize = context.isScaled() ? fontSize : Math.min(fontSize, 32);
						// renderSize is converted to output units only when the writer is scaled.
						final int renderSize = context.isScaled() ? context.scaleXInt(targetSize) : targetSize;

						// The glyph top is measured with the same family, style and renderSize as
						// the label.
						float topOffset = (float)GlyphMetrics.getGlyphTop(FallbackFont.resolve(fontFamily, fontStyle, renderSize),
							glyphDescriptor);
						cStr = context.addLabel(fontFamily, fontStyle, renderSize, glyphDescriptor, topOffset);

						// aFactor restores the requested size: 48 points unscaled gives targetSize
						// 32 and aFactor 1.5, while any scaled size gives 1.
						aFactor = (double)fontSize / (double)targetSize;

						// The label holder's count and duration serve as its width and height, and
						// they are divided by the writer's scale factors when scaling is on.
						layerWidth = cStr.getCount();
						layerHeight = cStr.getDuration();
						if (context.isScaled()) {
							layerWidth /= context.getScaleX();
							layerHeight /= context.getScaleY();
						}
					}

					// fix up orientation for wrapping text
					if (isFlagged()) {
						// This also applies to whitespace, so its underline follows the same
						// rotated direction.
						advAngle -= RIGHT_ANGLE;
					}


					int ulRightRel = 0;
					int ulBottomRel = 0;
					float ulXOffset = 0;
					float ulYOffset = 0;

					// no underline for whitespace at the end of a line
					boolean lulu = isUnderlined;
					if (lulu) {
						// i - range.getStart() indexes entireLine, and range.getStart() maps that
						// index back to document positions.
						lulu = !isLineEnd(entireLine, i - range.getStart(), range.getStart());
					}

					if (lulu) {
						// ulXOffset and ulYOffset are the offset from the glyph position
						// to the upper left corner of the underline.

						final FloatRect jizzface = renderer.getDecorationAt(i, advAngle, (float)advance);


						// The decoration rectangle's left and top give the underline's offset, and
						// right and bottom give its size; a zero in either dimension means no
						// underline.
						ulXOffset = jizzface.getLeft();
						ulYOffset = jizzface.getTop();

						if ((jizzface.getRight() == 0) || (jizzface.getBottom() == 0)) {
							cUl = null;
						}
						else {
							// Every underline uses the same 1000 by 1000 rectangle graphic, sized
							// later by makeGlyph.
							cUl = context.addShapeGraphic(new Rectangle(1000, 1000), true);
							if (isFlagged()) {
								// Rounding depends on orientation: for right 12.3 and bottom 1.4,
								// flagged gives 12 by 2 and unflagged gives 13 by 1, and both are
								// at least 1.
								ulRightRel = (int)Math.max(1, Math.floor(jizzface.getRight()));
								ulBottomRel = (int)Math.max(1, Math.round(jizzface.getBottom() + 0.5));
							}
							else {
								ulRightRel = (int)Math.max(1, Math.round(jizzface.getRight() + 0.5));
								ulBottomRel = (int)Math.max(1, Math.floor(jizzface.getBottom()));
							}
						}
					}

					// drop shadows: glyph and underline copies offset and colored per shadow
					Point2D shadowOffset = null;
					Color shadowColor = null;

					// Shadow takes precedence, so emboss copies are made only when no shadow
					// attribute is set; all copies are added before the main layer.
					if (frontDropItem) {
						shadowOffset = TextAttributes.getShadowOffset(atSet);

						shadowColor = TextAttributes.getShadowColor(atSet);

						// A copy needs both an offset and a color; without them no copy is made,
						// but the main layer still is.
						if ((shadowOffset != null) && (shadowColor != null)) {
							final float xOff = (float)shadowOffset.getX();
							final float yOff = (float)shadowOffset.getY();

							if (!CharClass.isWhitespace(glyphDescriptor.charAt(0))) {
								fz.addChild(makeColoredGlyph(cStr, xOffset + xOff, yOffset + yOff, layerWidth, layerHeight,
									bboxAngle, aFactor, shadowColor));
							}

							if (lulu) {
								if (cUl != null) {
									fz.addChild(makeColoredGlyph(cUl, xOffset + ulXOffset + xOff, yOffset + ulYOffset + yOff,
										ulRightRel, ulBottomRel, advAngle, 1.0d, shadowColor));
								}
							}

						}
					}
					else if (backDropItem) {
						// front
						shadowOffset = TextAttributes.getEmbossOffsetA(atSet);
						// The first emboss copy uses offset and color A.
						shadowColor = TextAttributes.getEmbossColorA(atSet);
						if ((shadowOffset != null) && (shadowColor != null)) {
							final float xOff = (float)shadowOffset.getX();
							final float yOff = (float)shadowOffset.getY();

							if (!CharClass.isWhitespace(glyphDescriptor.charAt(0))) {
								fz.addChild(makeColoredGlyph(cStr, xOffset + xOff, yOffset + yOff, layerWidth, layerHeight,
									bboxAngle, aFactor, shadowColor));
							}

							if (lulu) {
								if (cUl != null) {
									fz.addChild(makeColoredGlyph(cUl, xOffset + ulXOffset + xOff, yOffset + ulYOffset + yOff,
										ulRightRel, ulBottomRel, advAngle, 1.0d, shadowColor));
								}
							}
						}

						// back
						shadowOffset = TextAttributes.getEmbossOffsetB(atSet);
						// The second emboss copy uses offset and color B and is added after the
						// first.
						shadowColor = TextAttributes.getEmbossColorB(atSet);
						if ((shadowOffset != null) && (shadowColor != null)) {
							final float xOff = (float)shadowOffset.getX();
							final float yOff = (float)shadowOffset.getY();

							if (!CharClass.isWhitespace(glyphDescriptor.charAt(0))) {
								fz.addChild(makeColoredGlyph(cStr, xOffset + xOff, yOffset + yOff, layerWidth, layerHeight,
									bboxAngle, aFactor, shadowColor));
							}

							if (lulu) {
								if (cUl != null) {
									fz.addChild(makeColoredGlyph(cUl, xOffset + ulXOffset + xOff, yOffset + ulYOffset + yOff,
										ulRightRel, ulBottomRel, advAngle, 1.0d, shadowColor));
								}
							}
						}
					}

					// now main layer

					java.awt.Color layerColor = null;
					// Embossed text draws its main layer in the background color, and other text
					// uses the foreground color.
					if (backDropItem) {
						layerColor = StyleConstants.getBackground(atSet);
					}
					else {
						layerColor = StyleConstants.getForeground(atSet);
					}

					// The shape action template is attached only to the main glyph and its
					// underline, never to shadow or emboss copies.
					TextStyle shadowTTemplate = TextAttributes.getShapeAction(atSet);

					if (!CharClass.isWhitespace(glyphDescriptor.charAt(0))) {
						SlideShape r = makeGlyph(cStr, xOffset, yOffset,
							layerWidth, layerHeight, bboxAngle, aFactor, layerColor, shadowTTemplate);

						if (r != null) {
							fz.addChild(r);
							// keep a common baseline only while all glyphs share the same y
							if (fz.useBaseline) {
								// Only main text glyphs count toward the baseline: y values 100,
								// 100 and 100 keep baseline 100, and a later 104 clears it and
								// stops further checks.
								double bb = r.getAnimation().getPosition().getY();
								if (fz.baseline == null) {
									fz.baseline = new Double(bb);
								}
								else if (fz.baseline.doubleValue() != bb) {
									fz.baseline = null;
									fz.useBaseline = false;
								}
							}
						}

					}
					if (lulu) {
						if (cUl != null) {
							// Underlines do not take part in the baseline check.
							fz.addChild(makeGlyph(cUl, xOffset + ulXOffset, yOffset + ulYOffset,
								ulRightRel, ulBottomRel, advAngle, 1.0d, layerColor, shadowTTemplate));
						}
					}

				}

			}
		}
		catch (Exception ble) {
			//no-op
		}


		// A range that yields no shapes, such as one made only of line breaks, returns null.
		if (fz.childCount() > 0) {
			return fz;
		}
		else {
			// no glyph got built
			return null;
		}

	}


	private SlideShape makeGlyph(SlideHolder h, double xOffset, double yOffset,
		double layerWidth, double layerHeight, double advAngle, double aspectRatio, Color layerColor, TextStyle shadowTemplate) {
		SlideShape ret = null;
		// Zero-size layers, as with whitespace that has no label, produce no shape.
		if ( (layerWidth <= 0) || (layerHeight <= 0) ) {
			return null;
		}

		// Bounds are shifted by the inherited getOffsetX and getOffsetY before the style is built.
		final ShapeStyle zounds = ShapeStyle.ofBounds(getOffsetX() + xOffset, getOffsetY() + yOffset, layerWidth, layerHeight);

		zounds.setPenColour(layerColor);
		// Rotation and scale are set only when they differ from 0 and 1.
		if (advAngle != 0f) {
			zounds.setRotation(Math.toDegrees(advAngle));
		}

		if (aspectRatio != 1d) {
			zounds.setScale(aspectRatio);
		}

		ret = new SlideShape(h, zounds);

		if (shadowTemplate != null) {
			ret.setInfo(shadowTemplate,
				null);
		}
		return ret;
	}

	private SlideShape makeColoredGlyph(SlideHolder h, double xOffset, double yOffset,
		double layerWidth, double layerHeight, double advAngle, double aspectRatio, Color layerColor) {
		// Shadow, emboss and image shapes go through here, so they never carry a template.
		return makeGlyph(h, xOffset, yOffset, layerWidth, layerHeight, advAngle, aspectRatio, layerColor, null);
	}



}
