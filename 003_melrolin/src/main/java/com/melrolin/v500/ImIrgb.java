/*
 * Renders into a row-major int array of ARGB pixels: image copies and scaled, bilinear,
 * alpha-weighted blits, solid and blended rectangles, thin antialiased lines, thick lines built
 * from dots, and ellipses and paths filled through a shared edge buffer. Filling has two phases.
 * First, the path and curve walkers XOR edge bits into the static stencil, using 1/32768-pixel
 * fixed point. Then applyStencil turns those bits into coverage by even-odd parity, paints the
 * pixels and zeroes each non-zero byte it reads. A non-zero static strokeMode makes the same
 * walkers draw outlines in penColor instead of marking edges, so callers set it before walking a
 * path and reset it to 0 afterwards.
 */
package com.melrolin.v500;

/**
 * Raster of 32-bit ARGB pixels with antialiased path filling, stroking and image blitting.
 */
public class ImIrgb extends ImRect {
	/**
	 * Number of pixels, width times height, as set by the sized constructor.
	 */
	int pixelCount;
	/**
	 * Pixels row by row; the pixel at (x, y) is at y * width + x, with alpha in the top byte.
	 */
	public int[] pixels;

	public int width, height;
	/**
	 * Global opacity from 0 to 256. Paths and lines scale by it unless it is 256; rectangles and
	 * blits also treat 255 as opaque in places.
	 */
	int alpha = 256;

	/**
	 * Colour of outlines while strokeMode is non-zero; the path and ellipse routines set it before
	 * walking.
	 */
	int penColor;
	int spare;

	/**
	 * When set, blits of this image go through the blending path. As a fill texture, its texels
	 * with alpha 128 or less are replaced by the fill colour.
	 */
	boolean colorKey;
	ImIrgb mask;

	// Edge buffer with four sub-rows per pixel row and one bit per 1/8 pixel column
	static byte[] stencil;
	/**
	 * Length of stencil; the buffer is only reallocated when a raster needs more.
	 */
	static int stencilSize;
	/**
	 * Lazily built table mapping one stencil byte to its coverage; see applyStencil.
	 */
	static int[] parityTable;
	/**
	 * Maps destination pixels to texture pixels in sampleWrapped; it must be set before drawing
	 * with a texture.
	 */
	static ImTrans transform;
	// 0 while filling; otherwise the stroke thickness used for outlines
	static int strokeMode;

	/**
	 * Interpolates each channel from 'from' toward 'to' by fraction / 32768, so 0 keeps 'from' and
	 * 32768 gives 'to'. A colour with zero alpha counts as black, so its hidden RGB is never
	 * pulled in. Example: 0xFF000000 to 0xFFFFFFFF at 16384 gives 0 + (255 * 16384 >> 15) = 127 in
	 * each colour channel.
	 */
	private final int blendColors(int from, int to, int fraction) {
		int fromAlpha = from >> 24 & 255;
		int fromRed;
		int fromGreen;
		int fromBlue;
		if(fromAlpha == 0) {
			fromRed = fromGreen = fromBlue = 0;
		} else {
			fromRed = from >> 16 & 255;
			fromGreen = from >> 8 & 255;
			fromBlue = from & 255;
		}

		int toAlpha = to >> 24 & 255;
		int toRed;
		int toGreen;
		int toBlue;
		if(toAlpha == 0) {
			toRed = toGreen = toBlue = 0;
		} else {
			toRed = to >> 16 & 255;
			toGreen = to >> 8 & 255;
			toBlue = to & 255;
		}

		if(fromAlpha != toAlpha) {
			fromAlpha += (toAlpha - fromAlpha) * fraction >> 15;
		}

		return fromAlpha << 24 | (fromRed + ((toRed - fromRed) * fraction >> 15)) << 16 | (fromGreen + ((toGreen - fromGreen) * fraction >> 15)) << 8 | fromBlue + ((toBlue - fromBlue) * fraction >> 15);
	}

	/**
	 * Copies a copyHeight by copyWidth block row by row, stepping each offset by its own raster's
	 * width. No bounds or clip checks are made here.
	 */
	private final void copyRegion(ImIrgb source, int sourceX, int sourceY, int copyWidth, int copyHeight, int destX, int destY) {
		int[] sourcePixels = source.pixels;
		int[] destPixels = this.pixels;
		int sourceStride = source.width;
		int destStride = this.width;
		int sourceOffset = sourceY * sourceStride + sourceX;
		int destOffset = destY * destStride + destX;

		while(copyHeight-- > 0) {
			System.arraycopy(sourcePixels, sourceOffset, destPixels, destOffset, copyWidth);
			sourceOffset += sourceStride;
			destOffset += destStride;
		}

	}

	/**
	 * Takes the plain row copy only for an opaque raster and an image without colour key. It
	 * copies the clip rectangle, reading the image at the clip position minus (x, y).
	 */
	final void drawImage(ImIrgb image, int x, int y) {
		if(image.colorKey || this.alpha != 256) {
			this.drawScaledBlend(image, x, y, 32768, 32768);
		} else {
			int left = clipLeft;
			int top = clipTop;
			this.copyRegion(image, left - x, top - y, clipRight - left, clipBottom - top, left, top);
		}

	}

	/**
	 * Steps are source pixels per destination pixel in 1/32768 units: a 100-wide image drawn 200
	 * wide gives (100 << 15) / 200 = 16384, half a source pixel per column. Equal sizes fall back
	 * to drawImage.
	 */
	final void drawImageScaled(ImIrgb image, int x, int y, int drawWidth, int drawHeight) {
		int stepX = image.width;
		int stepY = image.height;
		if(stepX == drawWidth && stepY == drawHeight) {
			this.drawImage(image, x, y);
		} else {
			stepX = (stepX << 15) / drawWidth;
			stepY = (stepY << 15) / drawHeight;
			this.drawScaledBlend(image, x, y, stepX, stepY);
		}

	}

	/**
	 * Walks every clip pixel and maps it back to source coordinates u and v in 1/32768 units,
	 * starting from the offset between the clip corner and (x, y). Scaled blits sample bilinearly;
	 * each pixel is then faded by alpha and composited by its own alpha. An opaque, unkeyed,
	 * unscaled blit is a nearest-pixel copy.
	 */
	private final void drawScaledBlend(ImIrgb image, int x, int y, int stepX, int stepY) {
		int[] dest = this.pixels;
		int[] source = image.pixels;
		int stride = this.width;
		int sourceWidth = image.width;
		int sourceHeight = image.height;
		int left = clipLeft;
		int top = clipTop;
		int right = clipRight;
		int bottom = clipBottom;
		int rowOffset = top * this.width;
		int startU = (left - x) * stepX;
		int v = (top - y) * stepY;
		int weight = this.alpha;
		// 32768 means one source pixel per destination pixel.
		boolean scaled = !(stepX == 32768 && stepY == 32768);
		boolean blend = !(weight >= 255 && !image.colorKey && !scaled);

		for(int row = top; row < bottom; ++row) {
			// The fraction between this source row and the next drives the vertical interpolation.
			int fractionV = v & 32767;
			int sourceRow = v >> 15;
			int sourceOffset = sourceRow * sourceWidth;
			// sourceRow now names the row below, used to test whether a lower neighbour exists.
			sourceRow++;
			int u = startU;

			if(blend) {
				for(int column = left; column < right; ++column) {
					int pixel;
					if(scaled) {
						int sourceColumn = u >> 15;
						int fractionU = u & 32767;
						int index = sourceOffset + sourceColumn;
						pixel = source[index];
						// Bilinear interpolation with the right and lower neighbours
						if(++sourceColumn < sourceWidth) {
							int next = source[index + 1];
							if(pixel != next) {
								pixel = blendColors(pixel, next, fractionU);
							}
						}

						// On the last source row there is no row below, so only the horizontal
						// blend is kept.
						if(sourceRow < sourceHeight) {
							int belowIndex = index + sourceWidth;
							int below = source[belowIndex];
							if(sourceColumn < sourceWidth) {
								int belowNext = source[belowIndex + 1];
								if(below != belowNext) {
									below = blendColors(below, belowNext, fractionU);
								}
							}

							pixel = blendColors(pixel, below, fractionV);
						}
					} else {
						pixel = source[sourceOffset + (u >> 15)];
					}

					int pixelAlpha = pixel >> 24 & 255;
					// Fully transparent pixels leave the destination untouched.
					if(pixelAlpha != 0) {
						// Fading toward zero with weight << 7 maps weight 128 to fraction 16384,
						// halving each channel; the alpha is scaled the same way.
						if(weight < 255) {
							pixel = blendColors(0, pixel, weight << 7);
							pixelAlpha = pixelAlpha * weight >> 8;
						}

						if(pixelAlpha >= 255) {
							dest[rowOffset + column] = pixel;
						} else {
							int index = rowOffset + column;
							int old = dest[index];
							// Each channel is pixel * a / 256 plus old * (256 - a) / 256, masked
							// so that no channel spills into its neighbour.
							int inverse = 256 - pixelAlpha;
							dest[index] = ((pixel & 16711680) * pixelAlpha >> 8 & 16711680) + ((pixel & 65280) * pixelAlpha >> 8 & 65280)
									+ ((pixel & 255) * pixelAlpha >> 8) + ((old & 16711680) * inverse >> 8 & 16711680)
									+ ((old & 65280) * inverse >> 8 & 65280) + ((old & 255) * inverse >> 8);
						}
					}

					u += stepX;
				}
			} else {
				// Nearest-pixel copy by the integer part of u.
				for(int column = left; column < right; ++column) {
					dest[rowOffset + column] = source[sourceOffset + (u >> 15)];
					u += stepX;
				}
			}

			v += stepY;
			rowOffset += stride;
		}

	}

	/**
	 * Clips the rectangle, then does one of three things. It samples a texture through transform,
	 * or blends color at the raster's alpha when that is below 255, or writes color solid. Nothing
	 * is drawn when the clipped area is empty.
	 */
	final void paintRect(int x, int y, int w, int h, int color, ImIrgb texture) {
		int right = x + w;
		int bottom = y + h;
		if(x < clipLeft) {
			x = clipLeft;
		}

		if(y < clipTop) {
			y = clipTop;
		}

		if(right > clipRight) {
			right = clipRight;
		}

		if(bottom > clipBottom) {
			bottom = clipBottom;
		}

		if(x < right && y < bottom) {
			if(texture != null) {
				int rowOffset = y * this.width;

				for(int row = y; row < bottom; ++row) {
					for(int column = x; column < right; ++column) {
						this.pixels[rowOffset + column] = texture.sampleWrapped(column, row);
					}

					rowOffset += this.width;
				}
			} else if(this.alpha < 255) {
				int stride = this.width;
				int offset = y * stride + x;
				int count = right - x;
				int rows = bottom - y;

				while(rows-- > 0) {
					this.blendRun(offset, count, color);
					offset += stride;
				}
			} else {
				this.fillSolidRect(x, y, right - x, bottom - y, color);
			}

		}
	}

	/**
	 * Expects a rectangle already inside the raster; it writes the first row and then copies it
	 * down.
	 */
	final void fillSolidRect(int x, int y, int w, int h, int color) {
		int[] dest = this.pixels;
		int stride = this.width;
		int offset = y * stride + x;

		for(int i = 0; i < w; ++i) {
			dest[offset + i] = color;
		}

		// Replicate the first row into the remaining rows
		for(int rowOffset = offset; --h > 0; System.arraycopy(dest, offset, dest, rowOffset, w)) {
			rowOffset += stride;
		}

	}

	/**
	 * Blends color over count pixels from offset, with weight alpha / 256. The colour channels are
	 * pre-multiplied once. Per pixel, red sits in the top byte, green in the third and blue in the
	 * low two, so one shift by 8 brings all three back. Example at weight 128: blue 200 over blue
	 * 100 gives (25600 + 12800) >> 8 = 150.
	 */
	private final void blendRun(int offset, int count, int color) {
		int weight = this.alpha;
		int red = (color & 16711680) * weight;
		int green = (color & 65280) * weight;
		int blue = (color & 255) * weight;
		int inverse = 256 - weight;
		int[] dest = this.pixels;

		while(count-- > 0) {
			int old = dest[offset];
			int blended = (red + (old & 16711680) * inverse & -16777216 | green + (old & 65280) * inverse & 16711680 | blue + (old & 255) * inverse) >> 8;
			dest[offset++] = blended;

			// Following pixels of the same color get the same result
			for(; count != 0 && dest[offset] == old; --count) {
				dest[offset++] = blended;
			}
		}

	}

	/**
	 * Draws a one-pixel border inside the w by h box. The full top and bottom rows go first, then
	 * the left and right columns between them, so no corner is drawn twice; fillRect clips each
	 * side.
	 */
	final void frameRect(int x, int y, int w, int h, int color) {
		int right = x + w - 1;
		int bottom = y + h - 1;
		this.fillRect(x, y, w, 1, color);
		this.fillRect(x, bottom, w, 1, color);
		++y;
		--bottom;
		this.fillRect(x, y, 1, bottom - y + 1, color);
		this.fillRect(right, y, 1, bottom - y + 1, color);
	}

	final void fillRect(int x, int y, int w, int h, int color) {
		this.paintRect(x, y, w, h, color, (ImIrgb)null);
	}

	/**
	 * Inverts the box border on pixels whose coordinate has the bit of value 4 set. This gives
	 * dashes four pixels on and four off along each edge; right and bottom become inclusive after
	 * the decrement. Drawing it again restores the pixels.
	 */
	final void drawGridPoints(int left, int top, int right, int bottom) {
		--right;
		--bottom;

		int i;
		for(i = left; i <= right; ++i) {
			if((i & 4) != 0) {
				this.invertPixel(i, top);
				this.invertPixel(i, bottom);
			}
		}

		for(i = top; i <= bottom; ++i) {
			if((i & 4) != 0) {
				this.invertPixel(left, i);
				this.invertPixel(right, i);
			}
		}

	}

	/**
	 * XOR with 0xFFFFFF flips the RGB channels and keeps alpha, so two calls cancel.
	 */
	private final void invertPixel(int x, int y) {
		if(x >= clipLeft && x < clipRight && y >= clipTop && y < clipBottom) {
			int index = y * this.width + x;
			this.pixels[index] ^= 16777215;
		}

	}

	/**
	 * Here (x, y) is the centre; w and h are full sizes, halved into radii by shifting 14 instead
	 * of 15.
	 */
	private final void drawEllipse(int x, int y, int w, int h, int color, boolean filled) {
		this.drawEllipseOutline(x << 15, y << 15, w << 14, h << 14, color, filled, (ImIrgb)null);
	}

	/**
	 * Here (x, y) is the top-left corner, so the centre is moved half the size in: for w = 10 the
	 * radius is 5 pixels and the centre is x + 5.
	 */
	final void oval(int x, int y, int w, int h, int color, boolean filled, ImIrgb texture) {
		x <<= 15;
		y <<= 15;
		w <<= 14;
		h <<= 14;
		this.drawEllipseOutline(x + w, y + h, w, h, color, filled, texture);
	}

	/**
	 * Builds the ellipse from two cubic curves, left to right across the top and across the
	 * bottom. A filled ellipse marks edges and then paints them; an outline draws the same curves
	 * as one-pixel lines in color. strokeMode is 0 when this returns, whatever it was before, so
	 * callers in stroke mode must restore it.
	 */
	private final void drawEllipseOutline(int centerX, int centerY, int radiusX, int radiusY, int color, boolean filled, ImIrgb texture) {
		this.ensureStencil();
		int left = centerX - radiusX;
		int right = centerX + radiusX;
		// Control points at 4/3 of the radius approximate each half with one cubic curve
		int control = radiusY + radiusY / 3;
		int top = centerY - control;
		int bottom = centerY + control;
		if(filled) {
			strokeMode = 0;
		} else {
			this.penColor = color;
			strokeMode = 1;
		}

		this.drawCubicCurve(left, centerY, left, top, right, top, right, centerY);
		this.drawCubicCurve(left, centerY, left, bottom, right, bottom, right, centerY);
		if(filled) {
			this.applyStencil(color, texture, (int[])null);
		} else {
			strokeMode = 0;
		}

	}

	/**
	 * Sizes the shared stencil to four sub-rows per pixel row, with one byte per pixel column
	 * each. It only grows, so a smaller raster reuses a larger buffer, using its own width as
	 * stride.
	 */
	private final void ensureStencil() {
		int size = this.width * this.height * 4;
		if(stencilSize < size) {
			if(stencil != null) {
				stencil = null;
			}

			stencil = new byte[size];
			stencilSize = size;
		}

	}

	/**
	 * Maps (x, y) through transform, then wraps the result into the image by repeatedly adding or
	 * subtracting width and height, so the texture tiles in every direction. A point far outside
	 * costs one loop pass per tile crossed.
	 */
	private final int sampleWrapped(int x, int y) {
		int sourceX = transform.toSourceX(x, y);
		int sourceY = transform.toSourceY(x, y);
		int w = this.width;

		while(sourceX < 0) {
			sourceX += w;
		}

		while(sourceX >= w) {
			sourceX -= w;
		}

		int h = this.height;

		while(sourceY < 0) {
			sourceY += h;
		}

		while(sourceY >= h) {
			sourceY -= h;
		}

		return this.pixels[sourceY * w + sourceX];
	}

	/**
	 * Reads a path record from position 12 and fills it, strokes it or both. A non-zero
	 * strokeWidth argument only signals that the record holds stroke data; the record then gives
	 * the real width (word), stroke colour (int), close flag and fill flag (bytes). A texture
	 * forces a fill. The stroke pass rereads the path from pathStart with strokeMode set, so the
	 * walkers draw lines instead of marking edges.
	 */
	final void renderRecord(ImRecord record, int boundsX, int boundsY, int boundsWidth, int boundsHeight, int fillColor, boolean filled, int strokeWidth, boolean relative, ImTrans trans, ImIrgb texture, int[] colorTable) {
		boolean closePath = true;
		int strokeColor = fillColor;
		record.seek(12);
		if(strokeWidth != 0) {
			strokeWidth = record.readWord();
			strokeColor = record.readInt();
			closePath = record.readByte() == 1;
			filled = record.readByte() == 1;
		}

		int pathStart = record.getPosition();
		if(texture != null) {
			filled = true;
		}

		this.ensureStencil();
		if(filled) {
			this.drawPath(record, closePath, relative, trans);
			this.applyStencil(fillColor, texture, colorTable);
		}

		// The stroke is skipped only when a filled path would get a width-1 outline in its own
		// fill colour.
		if(strokeWidth != 0 && (!filled || strokeWidth != 1 || strokeColor != fillColor)) {
			record.seek(pathStart);
			strokeMode = strokeWidth;
			this.penColor = strokeColor;
			this.drawPath(record, closePath, relative, trans);
			strokeMode = 0;
		}

	}

	/**
	 * Converts the stencil into coverage row by row. For each pixel column it reads the four
	 * sub-row bytes, each worth up to 64, so a pixel totals 0 to 256. insideMask holds one parity
	 * bit per sub-row, carried across columns, telling whether the path is inside at the column's
	 * left edge. Each non-zero byte is zeroed after use, so the stencil is clear for the next
	 * path.
	 */
	private final void applyStencil(int color, ImIrgb texture, int[] colorTable) {
		int left = clipLeft;
		int top = clipTop;
		int right = clipRight;
		int bottom = clipBottom;
		int stride = this.width;
		int weight = this.alpha;
		// Texels rejected by the colour key fall back to the fill colour without its alpha byte.
		int fallbackColor = color & 16777215;
		int red = color >> 16 & 255;
		int green = color >> 8 & 255;
		int blue = color & 255;
		boolean keyed = false;
		if(texture != null) {
			keyed = texture.colorKey;
		}

		int[] table = parityTable;
		if(table == null) {
			// Coverage of one sub-row byte in 1/64 units; negative when the winding flips inside
			table = new int[256];
			parityTable = table;

			// Example for bits 0b100: the inside flag turns on at bit 2 and stays on, so columns 2
			// to 7 are covered. That is 8 from the loop plus 5 * 8 after it, 48 of 64, stored as
			// -48 because parity ends flipped.
			for(int bits = 1; bits < 256; ++bits) {
				int coverage = 0;
				boolean inside = false;
				int remaining = bits;
				int count = 8;
				while(remaining != 0) {
					if((remaining & 1) != 0) {
						inside = !inside;
					}

					if(inside) {
						coverage += 8;
					}

					remaining >>= 1;
					count--;
				}

				if(inside) {
					if(count != 0) {
						coverage += count * 8;
					}

					coverage = -coverage;
				}

				table[bits] = coverage;
			}
		}

		byte[] edges = stencil;
		int[] dest = this.pixels;
		int rowOffset = top * stride;

		for(int y = top; y < bottom; ++y) {
			int insideMask = 0;

			for(int x = left; x < right; ++x) {
				// Sub-row s of pixel row y is at (4 * y + s) * stride + x, the layout that
				// xorStencilLine writes.
				int edgeIndex = (rowOffset << 2) + x;
				int coverage = 0;
				int bit = 1;

				for(int subRow = 0; subRow < 4; ++subRow) {
					byte edgeBits = edges[edgeIndex];
					// With no edge in this sub-row, the whole 64 counts only if the path is
					// already inside.
					if(edgeBits == 0) {
						if((insideMask & bit) != 0) {
							coverage += 64;
						}
					} else {
						int partial = table[edgeBits & 255];
						boolean wasInside = (insideMask & bit) != 0;
						if(partial < 0) {
							partial = -partial;
							insideMask ^= bit;
						}

						// The table assumes the sub-row starts outside. When it starts inside,
						// covered and uncovered parts swap, so coverage is 64 minus the table
						// value.
						if(wasInside) {
							partial = 64 - partial;
						}

						coverage += partial;
						edges[edgeIndex] = 0;
					}

					edgeIndex += stride;
					bit <<= 1;
				}

				if(coverage != 0) {
					if(texture != null) {
						color = texture.sampleWrapped(x, y);
						if(keyed && (color >> 24 & 255) <= 128) {
							color = fallbackColor;
						}

						red = color >> 16 & 255;
						green = color >> 8 & 255;
						blue = color & 255;
					}

					// Opacity scales coverage; full coverage becomes the alpha itself.
					if(weight != 256) {
						if(coverage >= 255) {
							coverage = weight;
						} else {
							coverage = coverage * weight >> 8;
						}
					}

					// Coverage of 255 or 256 writes the colour with its alpha; partial coverage
					// blends only RGB.
					if(coverage >= 255) {
						dest[rowOffset + x] = color;
					} else {
						int index = rowOffset + x;
						int old = dest[index];
						int oldRed = old >> 16 & 255;
						int newRed = oldRed + ((red - oldRed) * coverage >> 8);
						int oldGreen = old >> 8 & 255;
						int newGreen = oldGreen + ((green - oldGreen) * coverage >> 8);
						int oldBlue = old & 255;
						dest[index] = newRed << 16 | newGreen << 8 | oldBlue + ((blue - oldBlue) * coverage >> 8);
					}
				}
			}

			rowOffset += stride;
		}

	}

	/**
	 * Records an edge for even-odd filling, or draws it as a line when strokeMode is non-zero.
	 * Coordinates are in 1/32768 pixel: y >> 13 is the sub-row, and x >> 12 & 7 is the eighth of a
	 * pixel in column x >> 15. Each crossed sub-row, top included and bottom excluded, gets one
	 * bit toggled, so a shared endpoint counts once and identical edges cancel.
	 */
	private final void xorStencilLine(int x0, int y0, int x1, int y1) {
		if(strokeMode != 0) {
			this.drawThickLine(x0, y0, x1, y1, this.penColor, strokeMode);
			return;
		}

		int row0 = y0 >> 13;
		int row1 = y1 >> 13;
		int rows = row1 - row0;
		// A segment within one sub-row crosses no sample row and adds nothing to the fill.
		if(rows == 0) {
			return;
		}

		// Orders the ends top to bottom so the walk goes down.
		if(rows < 0) {
			rows = -rows;
			int swap = x0;
			x0 = x1;
			x1 = swap;
			swap = row0;
			row0 = row1;
			row1 = swap;
		}

		// Clip bounds in sub-rows, four per pixel row.
		int minRow = clipTop << 2;
		int maxRow = clipBottom << 2;
		if(row0 < maxRow && row1 > minRow) {
			// x advance per sub-row; the integer division truncates toward zero.
			int step = x1 - x0;
			if(step != 0) {
				step /= rows;
			}

			// Moves the start along the line to the first clipped sub-row.
			if(row0 < minRow) {
				x0 += (minRow - row0) * step;
				row0 = minRow;
			}

			if(row1 > maxRow) {
				x1 -= (row1 - maxRow) * step;
				row1 = maxRow;
			}

			byte[] edges = stencil;
			int stride = this.width;
			int offset = row0 * stride;
			if(step == 0) {
				int column = x0 >> 15;
				int edgeBit;
				// Edges left of the clip go onto bit 0 of the first clip column so the inside
				// parity still flips there. Edges right of the clip are dropped, because
				// applyStencil stops at clipRight.
				if(column < clipLeft) {
					column = clipLeft;
					edgeBit = 1;
				} else {
					edgeBit = 1 << (x0 >> 12 & 7);
				}

				if(column < clipRight) {
					int index = offset + column;

					for(; row0 < row1; ++row0) {
						edges[index] ^= edgeBit;
						index += stride;
					}
				}
			} else {
				while(row0 < row1) {
					int column = x0 >> 15;
					if(column < clipLeft) {
						edges[offset + clipLeft] ^= 1;
					} else if(column < clipRight) {
						edges[offset + column] ^= 1 << (x0 >> 12 & 7);
					}

					x0 += step;
					++row0;
					offset += stride;
				}
			}
		}
	}

	/**
	 * Walks the shorts of a path record and turns each segment into xorStencilLine or curve calls,
	 * in device coordinates from trans. In absolute mode the command stays 63, so every pair of
	 * shorts is a point joined to the one before. In relative mode, values are offsets from the
	 * pen (pathX, pathY), and marker shorts 60 to 63 switch the command, which lasts until the
	 * next marker.
	 */
	private final void drawPath(ImRecord record, boolean closePath, boolean relative, ImTrans trans) {
		boolean first = true;
		int startX = 0;
		int startY = 0;
		int lastX = 0;
		int lastY = 0;
		int pathX = 0;
		int pathY = 0;
		// 63 is the line command and also the fallback state.
		int command = 63;
		// Rejection bounds in fixed point. There is no left bound, because edges left of the clip
		// still flip parity at its left column.
		int maxX = clipRight + 1 << 15;
		int minY = clipTop << 15;
		int maxY = clipBottom + 1 << 15;

		while(!record.atEnd()) {
			int value = record.readShort();
			if(relative) {
				// 61 starts a new sub-path, 63 a line, 62 a quadratic and 60 a cubic curve
				if(value == 61) {
					if(record.atEnd()) {
						break;
					}

					// command falls back to 63 below, so the next pair is read as a line point and
					// becomes the new sub-path start.
					command = 61;
					// Closes the finished sub-path back to its start before the next one begins.
					if(closePath) {
						this.xorStencilLine(lastX, lastY, startX, startY);
					}

					first = true;
				} else if(value != 63 && value != 62 && value != 60) {
					// A plain value continues the current command as an x offset.
					value += pathX;
				} else {
					command = value;
					value = record.readShort() + pathX;
				}
			}

			if(command == 63) {
				int valueY = record.readShort();
				if(relative) {
					valueY += pathY;
					pathX = value;
					pathY = valueY;
				}

				int pointX = trans.toDeviceX(value, valueY);
				int pointY = trans.toDeviceY(value, valueY);
				if(first) {
					first = false;
					startX = pointX;
					startY = pointY;
				} else if((lastX < maxX || pointX < maxX) && (lastY >= minY || pointY >= minY) && (lastY < maxY || pointY < maxY)) {
					this.xorStencilLine(lastX, lastY, pointX, pointY);
				}

				lastX = pointX;
				lastY = pointY;
				continue;
			}

			if(command != 62 && command != 60) {
				command = 63;
				continue;
			}

			// Curve data is chained offsets: the control point is relative to the pen, then each
			// next point to the previous one.
			int controlX = value;
			int controlY = pathY + record.readShort();
			int deviceControlX = trans.toDeviceX(controlX, controlY);
			int deviceControlY = trans.toDeviceY(controlX, controlY);
			pathX = controlX + record.readShort();
			pathY = controlY + record.readShort();
			int endX = trans.toDeviceX(pathX, pathY);
			int endY = trans.toDeviceY(pathX, pathY);
			// For a cubic, the point just read is the second control point, and two more shorts
			// give the end.
			if(command == 60) {
				int secondControlX = endX;
				int secondControlY = endY;
				pathX += record.readShort();
				pathY += record.readShort();
				endX = trans.toDeviceX(pathX, pathY);
				endY = trans.toDeviceY(pathX, pathY);
				if((lastX < maxX || deviceControlX < maxX || endX < maxX) && (lastY >= minY || deviceControlY >= minY || endY >= minY)
						&& (lastY < maxY || deviceControlY < maxY || endY < maxY)) {
					this.drawCubicCurve(lastX, lastY, deviceControlX, deviceControlY, secondControlX, secondControlY, endX, endY);
				}
			} else if((lastX < maxX || deviceControlX < maxX || endX < maxX) && (lastY >= minY || deviceControlY >= minY || endY >= minY)
					&& (lastY < maxY || deviceControlY < maxY || endY < maxY)) {
				this.drawQuadCurve(lastX, lastY, deviceControlX, deviceControlY, endX, endY);
			}

			lastX = endX;
			lastY = endY;
		}

		if(closePath) {
			this.xorStencilLine(lastX, lastY, startX, startY);
		}
	}

	/**
	 * Flattens a quadratic curve by halving it until its endpoints are at most one sub-row apart.
	 * In stroke mode such a piece is drawn straight. When filling, a piece that crosses one
	 * sub-row boundary toggles one bit at its upper endpoint, as xorStencilLine would for that
	 * chord.
	 */
	private final void drawQuadCurve(int x0, int y0, int x1, int y1, int x2, int y2) {
		int rows = (y2 >> 13) - (y0 >> 13);
		if(rows >= -1 && rows <= 1) {
			if(strokeMode != 0) {
				this.xorStencilLine(x0, y0, x2, y2);
			} else if(rows != 0) {
				// rows == 1 means the start is the upper end, so the start becomes the marked
				// point.
				if(rows == 1) {
					x2 = x0;
					y2 = y0;
				}

				int pixelRow = y2 >> 15;
				if(pixelRow >= clipTop && pixelRow < clipBottom) {
					int column = x2 >> 15;
					if(column < clipLeft) {
						// Same left-of-clip rule as xorStencilLine: the bit goes to bit 0 of the
						// first clip column.
						stencil[(y2 >> 13) * this.width + clipLeft] ^= 1;
					} else if(column < clipRight) {
						stencil[(y2 >> 13) * this.width + column] ^= 1 << (x2 >> 12 & 7);
					}
				}
			}
		} else {
			// Split the curve in half until it spans at most one sub-row
			int x01 = x0 + x1 >> 1;
			int y01 = y0 + y1 >> 1;
			int x12 = x1 + x2 >> 1;
			int y12 = y1 + y2 >> 1;
			int middleX = x01 + x12 >> 1;
			int middleY = y01 + y12 >> 1;
			this.drawQuadCurve(x0, y0, x01, y01, middleX, middleY);
			this.drawQuadCurve(middleX, middleY, x12, y12, x2, y2);
		}

	}

	/**
	 * Works like drawQuadCurve, but a piece counts as flat only when its end and both control
	 * points lie within one sub-row of its start.
	 */
	private final void drawCubicCurve(int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3) {
		int row0 = y0 >> 13;
		int row3 = y3 >> 13;
		int span = row3 - row0;
		if(span >= -1 && span <= 1) {
			span = (y1 >> 13) - row0;
		}

		if(span >= -1 && span <= 1) {
			span = (y2 >> 13) - row0;
		}

		if(span >= -1 && span <= 1) {
			if(strokeMode != 0) {
				this.xorStencilLine(x0, y0, x3, y3);
			} else if(row0 != row3) {
				// Marks the upper end, as xorStencilLine does.
				if(row0 > row3) {
					row0 = row3;
					x0 = x3;
				}

				int pixelRow = row0 >> 2;
				if(pixelRow >= clipTop && pixelRow < clipBottom) {
					int column = x0 >> 15;
					if(column < clipLeft) {
						stencil[row0 * this.width + clipLeft] ^= 1;
					} else if(column < clipRight) {
						stencil[row0 * this.width + column] ^= 1 << (x0 >> 12 & 7);
					}
				}
			}
		} else {
			// Split the curve in half until it spans at most one sub-row
			int x12 = x1 + x2 >> 1;
			int y12 = y1 + y2 >> 1;
			int x01 = x0 + x1 >> 1;
			int y01 = y0 + y1 >> 1;
			int x23 = x2 + x3 >> 1;
			int y23 = y2 + y3 >> 1;
			int x012 = x01 + x12 >> 1;
			int y012 = y01 + y12 >> 1;
			int x123 = x12 + x23 >> 1;
			int y123 = y12 + y23 >> 1;
			int middleX = x012 + x123 >> 1;
			int middleY = y012 + y123 >> 1;
			this.drawCubicCurve(x0, y0, x01, y01, x012, y012, middleX, middleY);
			this.drawCubicCurve(middleX, middleY, x123, y123, x23, y23, x3, y3);
		}

	}

	/**
	 * Draws one step of a thin antialiased line. coverage1 and coverage2 are in 1/32768 and become
	 * weights out of 256, scaled by alpha: y fraction 8192 gives coverages 24576 and 8192, weights
	 * 192 and 64. Coordinates come in walking axes and are swapped back for y-major lines; each
	 * pixel is clipped separately.
	 */
	private final void plotPixelPair(int x, int y, int color, int coverage1, int coverage2, boolean xMajor) {
		int weight1 = coverage1 >> 7;
		if(weight1 > 256) {
			weight1 = 256;
		}

		int weight2 = coverage2 >> 7;
		if(weight2 > 256) {
			weight2 = 256;
		}

		if(this.alpha != 256) {
			weight1 = weight1 * this.alpha >> 8;
			weight2 = weight2 * this.alpha >> 8;
		}

		if(!xMajor) {
			int swap = x;
			x = y;
			y = swap;
		}

		int[] dest = this.pixels;
		int offset = y * this.width + x;
		// A fully covered first pixel is written without blending, and the second pixel is not
		// drawn.
		if(weight1 == 256) {
			if(x >= clipLeft && x < clipRight && y >= clipTop && y < clipBottom) {
				dest[offset] = color;
			}
		} else {
			if(weight1 != 0 && x >= clipLeft && x < clipRight && y >= clipTop && y < clipBottom) {
				int inverse = 256 - weight1;
				int old = dest[offset];
				dest[offset] = ((color & 16711680) * weight1 + (old & 16711680) * inverse & -16777216
						| (color & 65280) * weight1 + (old & 65280) * inverse & 16711680 | (color & 255) * weight1 + (old & 255) * inverse) >> 8;
			}

			if(weight2 != 0) {
				// The second pixel lies across the minor axis
				if(xMajor) {
					y++;
					offset += this.width;
				} else {
					x++;
					offset++;
				}

				if(x >= clipLeft && x < clipRight && y >= clipTop && y < clipBottom) {
					int inverse = 256 - weight2;
					int old = dest[offset];
					dest[offset] = ((color & 16711680) * weight2 + (old & 16711680) * inverse & -16777216
							| (color & 65280) * weight2 + (old & 65280) * inverse & 16711680 | (color & 255) * weight2 + (old & 255) * inverse) >> 8;
				}
			}
		}
	}

	/**
	 * Integer endpoints become 1/32768 fixed point and are drawn one pixel thick.
	 */
	final void drawLine(int x1, int y1, int x2, int y2, int color) {
		this.drawThickLine(x1 << 15, y1 << 15, x2 << 15, y2 << 15, color, 1);
	}

	/**
	 * Draws in 1/32768 fixed point. The line is turned so its major axis acts as x, running in
	 * increasing x. It is clipped to the clip box widened by the thickness, then walked one column
	 * at a time, adding slope to the minor axis. Thickness 1 uses plotPixelPair; thicker lines
	 * stamp a filled circle of diameter thickness + 1 at each column.
	 */
	private final void drawThickLine(int x1, int y1, int x2, int y2, int color, int thickness) {
		int minX = clipLeft - thickness << 15;
		int minY = clipTop - thickness << 15;
		int maxX = clipRight + thickness + 1 << 15;
		int maxY = clipBottom + thickness + 1 << 15;
		int dx = x2 - x1;
		int dy = y2 - y1;
		boolean xMajor = (dx < 0 ? -dx : dx) >= (dy < 0 ? -dy : dy);
		// Walk along the major axis as if it were x
		if(!xMajor) {
			int swap = dx;
			dx = dy;
			dy = swap;
			swap = x1;
			x1 = y1;
			y1 = swap;
			swap = x2;
			x2 = y2;
			y2 = swap;
		}

		if(dx < 0) {
			int swap = x1;
			x1 = x2;
			x2 = swap;
			swap = y1;
			y1 = y2;
			y2 = swap;
		}

		// Slope is the minor-axis change per major pixel in 1/32768; a zero-length line gets
		// 32768.
		int slope;
		if(dx == 0) {
			slope = 32768;
		} else {
			slope = (dy << 15) / dx;
		}

		// dx still has its original sign here. So lines given in decreasing major-axis order are
		// shifted one pixel along the major axis and one slope step along the minor.
		if(dx < 0 && thickness <= 1) {
			x1 += 32768;
			y1 += slope;
			x2 += 32768;
		}

		// The clip bounds follow the same axis swap.
		if(!xMajor) {
			int swap = minX;
			minX = minY;
			minY = swap;
			swap = maxX;
			maxX = maxY;
			maxY = swap;
		}

		if(x1 < minX) {
			if(x2 < minX) {
				return;
			}

			y1 += ImBase.multiplyFixed(minX - x1, slope);
			x1 = minX;
		} else if(x1 > maxX) {
			return;
		}

		if(x2 > maxX) {
			y2 -= ImBase.multiplyFixed(x2 - maxX, slope);
			x2 = maxX;
		}

		// Clipping on the minor axis needs the ends in increasing minor order; the original order
		// is restored afterwards.
		boolean descending = y1 > y2;
		if(descending) {
			int swap = x1;
			x1 = x2;
			x2 = swap;
			swap = y1;
			y1 = y2;
			y2 = swap;
		}

		if(y1 < minY) {
			if(y2 < minY) {
				return;
			}

			if(dy != 0) {
				x1 += (minY - y1) * dx / dy;
			}

			y1 = minY;
		} else if(y1 > maxY) {
			return;
		}

		if(y2 > maxY) {
			if(dy != 0) {
				x2 -= (y2 - maxY) * dx / dy;
			}

			y2 = maxY;
		}

		if(y1 > y2) {
			return;
		}

		if(descending) {
			int swap = x1;
			x1 = x2;
			x2 = swap;
			swap = y1;
			y1 = y2;
			y2 = swap;
		}

		if(x1 > x2) {
			return;
		}

		int column = x1 >> 15;
		if(thickness > 1) {
			// Thick lines are a run of filled dots
			int lastColumn = x2 >> 15;
			int diameter = thickness + 1;
			int savedMode = strokeMode;
			while(column <= lastColumn) {
				int row = y1 >> 15;
				if(xMajor) {
					this.drawEllipse(column, row, diameter, diameter, color, true);
				} else {
					this.drawEllipse(row, column, diameter, diameter, color, true);
				}

				column++;
				y1 += slope;
			}

			// Filling a dot resets the stroke mode
			strokeMode = savedMode;
		} else {
			int y = y1;
			// A start inside a column gets only its remaining share of that column.
			int startFraction = x1 & 32767;
			if(startFraction != 0) {
				int share = 32768 - startFraction;
				int yFraction = y & 32767;
				this.plotPixelPair(column, y >> 15, color, ImBase.multiplyFixed(32768 - yFraction, share), ImBase.multiplyFixed(yFraction, share), xMajor);
				column++;
				y += ImBase.multiplyFixed(slope, share);
			}

			int endFraction = x2 & 32767;
			int endColumn = x2 >> 15;
			while(column < endColumn) {
				int yFraction = y & 32767;
				// Splits full intensity between the pixel holding y and the next one across, by
				// the fractional part of y.
				this.plotPixelPair(column, y >> 15, color, 32768 - yFraction, yFraction, xMajor);
				column++;
				y += slope;
			}

			// A fractional end gets the covered part of its last column.
			if(endFraction != 0) {
				int yFraction = y & 32767;
				this.plotPixelPair(column, y >> 15, color, ImBase.multiplyFixed(32768 - yFraction, endFraction), ImBase.multiplyFixed(yFraction, endFraction), xMajor);
			}
		}
	}

	/**
	 * Does nothing when pixels is already null.
	 */
	final void clearMask() {
		if(this.pixels != null) {
			this.pixels = null;
			this.mask = null;
		}

	}

	public ImIrgb() {
	}

	/**
	 * Allocates a zeroed width by height raster, so every pixel starts as transparent black, and
	 * sets the clip's right and bottom to the raster size.
	 */
	public ImIrgb(int width, int height) {
		this.width = width;
		this.height = height;
		clipRight = width;
		clipBottom = height;
		this.pixelCount = width * height;
		this.pixels = new int[this.pixelCount];
	}
}
