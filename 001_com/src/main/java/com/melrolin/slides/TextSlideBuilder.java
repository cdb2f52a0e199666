package com.melrolin.slides;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import com.melrolin.animation.AnimationState;
import com.melrolin.misc.SlideWriter;
import com.melrolin.text.AttributeKey;
import com.melrolin.text.CachedFont;
import com.melrolin.text.CharClassifier;
import com.melrolin.text.ElementStrings;
import com.melrolin.text.FloatRect;
import com.melrolin.text.FontBounds;
import com.melrolin.text.ImageTextBase;
import com.melrolin.text.StyledTextLayout;
import com.melrolin.text.TextSpan;

// TextSlideBuilder - Generates glyph elements from an
// underlying styled text source.


public class TextSlideBuilder
extends ImageTextBase
{
	private static final double RIGHT_ANGLE = Math.toRadians(90.0d);
	private SlideWriter context = null;

	// true if the whitespace at offs is only followed by whitespace up to a line break
	// or the end of the text, or if the next glyph lies on another line
	private boolean isLineEnd(String textValue, int offs, int queryStart) {
		if (CharClassifier.isWhitespace(textValue.charAt(offs))) {

			// scan for sentinel line terminator
			int  j = offs;
			char ch = 0;
			// Stops at the first non-whitespace or line break character.
			while ((j < textValue.length()) && (CharClassifier.isWhitespace(ch = textValue.charAt(j))) && !CharClassifier.isLineBreak(ch)) {
				j++;
			}

			// end of paragraph
			if ((j == textValue.length()) || (CharClassifier.isLineBreak(ch))) {
				return true;
			}

			// check if following glyph is on same line
			Point2D startBottom = builder.locate(offs + queryStart);
			Point2D endBottom = builder.locate(j + queryStart);
			// A wrapped next glyph lands at a different y, which ends the line here.
			if (startBottom.getY() != endBottom.getY()) {
				return true;
			}

		}
		return false;
	}

	public TextSlideBuilder(ElementStrings elem, SlideWriter context) {
		super(elem);
		this.context = context;
	}

	public final LayoutResult layout(TextSpan range) {
		createBuilder(context);
		return layoutSegment(range);
	}

	private String cacheKey(int glyphID, Image layer, Font font, Dimension dim, double angle) {
		StringBuffer buff = new StringBuffer();

		// Negative angles are shifted into 0..359 so equal rotations share a cache key.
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

	private GlyphElement buildImageElement(int glyphHashKey, Image[] prg, Font decode, float x, float y, double glyphAngle, int[] animationState) {

		GlyphElement bullet = null;

		final Dimension outputSize = computeSize(prg[0], decode);
		final String keyString = cacheKey(glyphHashKey, prg[0], decode, outputSize, glyphAngle);
		// The key holds glyph id, size and angle, so the same image at another size or angle
		// renders again.
		SlideHandle glyphHandle = context.getFilter(keyString);

		// there is a cache miss
		if (glyphHandle == null) {

			// single image element
			if (prg.length == 1) {
				final ImageData glyphImage = renderImage(prg[0], decode, x, y, glyphAngle);
				if (glyphImage != null) {
					final ImageCommand imgCmd = new ImageCommand(glyphImage);
					glyphHandle = context.getAbs().addTrack(imgCmd);
				}
			}
			// animation sequence
			else {
				final ImageData[] animData = new ImageData[prg.length];
				for (int i = 0; i < prg.length; i++) {
					animData[i] = renderImage(prg[i], decode, x, y, glyphAngle);
				}
				final SequenceTrack st = new SequenceTrack(animData, animationState);
				glyphHandle = context.getAbs().addTrack(st);
			}
			// A failed render is not cached, so the next lookup tries again.
			if (glyphHandle!=null) {
				context.putFilter(keyString, glyphHandle);
			}
		}


		// assemble an image glyph element
		if (glyphHandle != null) {
			Point2D off = computeOffset(outputSize, glyphAngle);
			bullet = makeColoredGlyph(glyphHandle, x - off.getX(), y - off.getY(),
				outputSize.getWidth(), outputSize.getHeight(), 0f, 1f, null);
		}
		return bullet;
	}

	protected final LayoutResult layoutSegment(TextSpan range) {


		BaselineLine fz = new BaselineLine(context);

		try {
			// Any exception below ends layout quietly, keeping only the elements built so far.
			String entireLine = source.getText(range.getStart(), range.getEnd() - range.getStart());

			// build elements -- one per character
			for (int i = range.getStart(); i < range.getEnd(); i++) {

				String glyphDescriptor = source.getText(i, 1);
				if ((glyphDescriptor == null) || (
						StyledTextLayout.isSpecialChar(glyphDescriptor.charAt(0)))) continue;

				final AttributeSet atSet = source.getCharacterElement(i).getAttributes();
				String fontFamily = null;
				int fontSize = 0;
				int fontStyle = 0;
				if (AttributeKey.getFont(atSet) != null) {
					Font thisFont = AttributeKey.getFont(atSet);
					fontFamily = thisFont.getFamily();
					fontSize = thisFont.getSize();
					fontStyle = thisFont.getStyle();
				}
				else {
					fontFamily = StyleConstants.getFontFamily(atSet);
					fontSize = StyleConstants.getFontSize(atSet);
					fontStyle = ElementStrings.getFontStyle(atSet);
				}
				SlideHandle cStr = null;
				SlideHandle cUl = null;


				float xOffset = 0;
				float yOffset = 0;
				double advance = 0;
				double layerWidth = 0;
				double layerHeight = 0;
				double advAngle = 0;
				double bboxAngle = 0;

				final double rawAdvance = getRatio();
				Point2D ewod = builder.locate(i);
				xOffset = (float)ewod.getX();
				yOffset = (float)ewod.getY();

				advAngle = rawAdvance;

				if (hasImageAttribute(atSet)) {

					Image[] dynamicImagePRG = getImages(atSet);

					int dynamicKey = getIntegerAttribute(atSet);		   // key of the cached image glyph
					int[] animationParameters = getIntArrayAttribute(atSet);

					GlyphElement runSrcImg = buildImageElement(dynamicKey,
						dynamicImagePRG, builder.fontAt(i), xOffset, yOffset, rawAdvance, animationParameters);

					fz.addElement(runSrcImg);
				}
				else {	// text element

					final boolean isUnderlined = StyleConstants.isUnderline(atSet);
					final boolean frontDropItem = AttributeKey.isFrontDrop(atSet);
					final boolean backDropItem = AttributeKey.isBackDrop(atSet);

					double aFactor = 1.0d;
					if (!CharClassifier.isWhitespace(glyphDescriptor.charAt(0))) {

						bboxAngle = rawAdvance;
						advance = builder.getCharAdvance(i);
						// correction for wrapped (rotated) text
						if (getWrap()) {

							if ( ((fontStyle & Font.ITALIC) == Font.ITALIC) && !CharClassifier.isUpright(glyphDescriptor.charAt(0))) {
								// Bit 0x10000 marks italic glyphs set sideways in wrapped text.
								fontStyle |= 0x10000;
							}
							// rotated glyphs are shifted back by their advance along the text direction
							if (!CharClassifier.isUpright(glyphDescriptor.charAt(0))) {
								bboxAngle -= RIGHT_ANGLE;

								yOffset -= (advance * Math.sin(rawAdvance));
								xOffset -= (advance * Math.cos(rawAdvance));
							}

						}

						// unscaled output renders at most 32 points; the rest is done by aFactor
						final int targetSize = context.isScaled() ? fontSize : Math.min(fontSize, 32);
						// Example: unscaled 48 point text renders at 32 points with aFactor 1.5.
						final int renderSize = context.isScaled() ? context.scaleIntX(targetSize) : targetSize;

						float topOffset = (float)FontBounds.getGlyphTop(CachedFont.getStyledFont(fontFamily, fontStyle, renderSize),
							glyphDescriptor);
						cStr = context.getGlyph(fontFamily, fontStyle, renderSize, glyphDescriptor, topOffset);

						aFactor = (double)fontSize / (double)targetSize;

						layerWidth = cStr.getOffset();
						layerHeight = cStr.getLength();
						if (context.isScaled()) {
							layerWidth /= context.getScaleX();
							layerHeight /= context.getScaleY();
						}
					}

					// fix up orientation for wrapping text
					if (getWrap()) {
						advAngle -= RIGHT_ANGLE;
					}


					int ulRightRel = 0;
					int ulBottomRel = 0;
					float ulXOffset = 0;
					float ulYOffset = 0;

					// no underline for whitespace at the end of a line
					boolean lulu = isUnderlined;
					if (lulu) {
						// The offset is relative to the line text, while lookups use absolute
						// positions.
						lulu = !isLineEnd(entireLine, i - range.getStart(), range.getStart());
					}

					if (lulu) {
						// ulXOffset and ulYOffset are the offset from the glyph position
						// to the upper left corner of the underline.

						final FloatRect jizzface = builder.getGlyphBox(i, advAngle, (float)advance);


						ulXOffset = jizzface.getLeft();
						ulYOffset = jizzface.getTop();

						// A zero width or height underline box produces no underline.
						if ((jizzface.getRight() == 0) || (jizzface.getBottom() == 0)) {
							cUl = null;
						}
						else {
							cUl = context.getRectangle(new Rectangle(1000, 1000), true);
							if (getWrap()) {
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

					if (frontDropItem) {
						shadowOffset = AttributeKey.getFrontDropOffset(atSet);

						shadowColor = AttributeKey.getFrontDropColor(atSet);

						if ((shadowOffset != null) && (shadowColor != null)) {
							final float xOff = (float)shadowOffset.getX();
							final float yOff = (float)shadowOffset.getY();

							if (!CharClassifier.isWhitespace(glyphDescriptor.charAt(0))) {
								fz.addElement(makeColoredGlyph(cStr, xOffset + xOff, yOffset + yOff, layerWidth, layerHeight,
									bboxAngle, aFactor, shadowColor));
							}

							if (lulu) {
								if (cUl != null) {
									fz.addElement(makeColoredGlyph(cUl, xOffset + ulXOffset + xOff, yOffset + ulYOffset + yOff,
										ulRightRel, ulBottomRel, advAngle, 1.0d, shadowColor));
								}
							}

						}
					}
					else if (backDropItem) {
						// front
						shadowOffset = AttributeKey.getBackDropFrontOffset(atSet);
						shadowColor = AttributeKey.getBackDropFrontColor(atSet);
						if ((shadowOffset != null) && (shadowColor != null)) {
							final float xOff = (float)shadowOffset.getX();
							final float yOff = (float)shadowOffset.getY();

							if (!CharClassifier.isWhitespace(glyphDescriptor.charAt(0))) {
								fz.addElement(makeColoredGlyph(cStr, xOffset + xOff, yOffset + yOff, layerWidth, layerHeight,
									bboxAngle, aFactor, shadowColor));
							}

							if (lulu) {
								if (cUl != null) {
									fz.addElement(makeColoredGlyph(cUl, xOffset + ulXOffset + xOff, yOffset + ulYOffset + yOff,
										ulRightRel, ulBottomRel, advAngle, 1.0d, shadowColor));
								}
							}
						}

						// back
						shadowOffset = AttributeKey.getBackDropBackOffset(atSet);
						shadowColor = AttributeKey.getBackDropBackColor(atSet);
						if ((shadowOffset != null) && (shadowColor != null)) {
							final float xOff = (float)shadowOffset.getX();
							final float yOff = (float)shadowOffset.getY();

							if (!CharClassifier.isWhitespace(glyphDescriptor.charAt(0))) {
								fz.addElement(makeColoredGlyph(cStr, xOffset + xOff, yOffset + yOff, layerWidth, layerHeight,
									bboxAngle, aFactor, shadowColor));
							}

							if (lulu) {
								if (cUl != null) {
									fz.addElement(makeColoredGlyph(cUl, xOffset + ulXOffset + xOff, yOffset + ulYOffset + yOff,
										ulRightRel, ulBottomRel, advAngle, 1.0d, shadowColor));
								}
							}
						}
					}

					// now main layer

					java.awt.Color layerColor = null;
					// Backdrop text draws its main layer in the background colour.
					if (backDropItem) {
						layerColor = StyleConstants.getBackground(atSet);
					}
					else {
						layerColor = StyleConstants.getForeground(atSet);
					}

					ShadowStyle shadowTTemplate = AttributeKey.getShadowStyle(atSet);

					if (!CharClassifier.isWhitespace(glyphDescriptor.charAt(0))) {
						GlyphElement r = makeGlyph(cStr, xOffset, yOffset,
							layerWidth, layerHeight, bboxAngle, aFactor, layerColor, shadowTTemplate);

						if (r != null) {
							fz.addElement(r);
							// keep a common baseline only while all glyphs share the same y
							if (fz.useBaseline) {
								double bb = r.getState().getLocation().getY();
								// The first glyph sets the baseline; any later mismatch turns it
								// off for the whole line.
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
							fz.addElement(makeGlyph(cUl, xOffset + ulXOffset, yOffset + ulYOffset,
								ulRightRel, ulBottomRel, advAngle, 1.0d, layerColor, shadowTTemplate));
						}
					}

				}

			}
		}
		catch (Exception ble) {
			//no-op
		}


		if (fz.getElementCount() > 0) {
			return fz;
		}
		else {
			// no glyph got built
			return null;
		}

	}


	private GlyphElement makeGlyph(SlideHandle h, double xOffset, double yOffset,
		double layerWidth, double layerHeight, double advAngle, double aspectRatio, Color layerColor, ShadowStyle shadowTemplate) {
		GlyphElement ret = null;
		// Zero sized layers, such as whitespace with no glyph, give null.
		if ( (layerWidth <= 0) || (layerHeight <= 0) ) {
			return null;
		}

		final AnimationState zounds = AnimationState.ofRect(getOffsetX() + xOffset, getOffsetY() + yOffset, layerWidth, layerHeight);

		zounds.setFillColor(layerColor);
		if (advAngle != 0f) {
			zounds.setRotation(Math.toDegrees(advAngle));
		}

		if (aspectRatio != 1d) {
			zounds.setSpeed(aspectRatio);
		}

		ret = new GlyphElement(h, zounds);

		if (shadowTemplate != null) {
			ret.setShadow(shadowTemplate,
				null);
		}
		return ret;
	}

	private GlyphElement makeColoredGlyph(SlideHandle h, double xOffset, double yOffset,
		double layerWidth, double layerHeight, double advAngle, double aspectRatio, Color layerColor) {
		return makeGlyph(h, xOffset, yOffset, layerWidth, layerHeight, advAngle, aspectRatio, layerColor, null);
	}



}
