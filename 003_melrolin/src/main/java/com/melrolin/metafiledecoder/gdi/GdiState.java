package com.melrolin.metafiledecoder.gdi;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.util.Stack;

/**
 * The state of a GDI device context while a metafile is replayed: the object table, the selected
 * pen, brush and font, colors and modes, the clip, the current position and the mapping of
 * logical coordinates (window origin and extent) onto the image (device origin and extent).
 */
public class GdiState {

	/** The object table (in an EMF path context slot 0 holds the stock object). */
	protected DrawStyle[] objects;

	/** Device extent: the size of the image the logical window is drawn into. */
	protected Dimension viewport = new Dimension(1, 1);

	/** Device origin. */
	protected Point viewportOrigin = new Point(0, 0);

	/** Logical extent: the part of the logical plane mapped onto the device extent. */
	protected Dimension window = new Dimension(1, 1);

	/** Logical origin. */
	protected Point windowOrigin = new Point(0, 0);

	/** The device extent a record asked for, kept for reference (the picture fills the image). */
	protected Dimension requestedViewport;

	private PenRecord pen;
	private DrawStyle brush;
	private TextFont font;
	private Color backgroundColor = Color.white;
	private Color textColor = Color.black;
	private int bkMode = 2; // OPAQUE
	private int textAlign = 0;
	private int rop2 = 13; // R2_COPYPEN
	private int rasterOp = 13;
	private int polyFillMode = 1; // ALTERNATE
	private int mapMode = 1; // MM_TEXT
	private Shape clip;
	private Point position = new Point(0, 0);
	private Stack stateStack = new Stack();

	/**
	 * @param size the number of slots of the object table
	 */
	public GdiState(int size) {
		// The table has at least one slot, so doubling in storeObject always makes room.
		objects = new DrawStyle[Math.max(size, 1)];
	}

	public final int getObjectTableSize() {
		return objects.length;
	}

	/** Grows the object table to hold at least size objects. */
	public final void setObjectTableSize(int size) {
		if (size > objects.length) {
			DrawStyle[] grown = new DrawStyle[size];
			System.arraycopy(objects, 0, grown, 0, objects.length);
			objects = grown;
		}
	}

	/** Stores an object in the first empty slot, as a Windows metafile numbers them, and returns the slot. */
	public int storeObject(DrawStyle gdiobj) {
		int i = 0;
		// The lowest free slot is taken, so a slot freed by deleteObject is reused before the
		// table grows.
		while (i < objects.length && objects[i] != null) {
			i++;
		}
		if (i >= objects.length) {
			// When the table is full, doubling makes room for the next slot. For example, 4 filled
			// slots grow to 8 and the object goes into slot 4.
			setObjectTableSize(objects.length * 2);
		}
		objects[i] = gdiobj;
		return i;
	}

	public void deleteObject(int i) {
		// Indices outside the table are ignored.
		if (i >= 0 && i < objects.length) {
			objects[i] = null;
		}
	}

	/** Applies the object in slot i to the graphics; an empty slot changes nothing. */
	public final void selectObject(int i, Graphics2D g) {
		if (i >= 0 && i < objects.length && objects[i] != null) {
			objects[i].apply(g, this);
		}
	}

	// mapping

	public final int mapX(int x) {
		// Logical to device: with window origin 100, window width 200, device width 400 and device
		// origin 0, x = 150 maps to 100. A negative extent mirrors the axis.
		return (int) Math.round((double) (x - windowOrigin.x) * viewport.width / window.width) + viewportOrigin.x;
	}

	public final int mapY(int y) {
		return (int) Math.round((double) (y - windowOrigin.y) * viewport.height / window.height) + viewportOrigin.y;
	}

	public final int toDeviceX(int x) {
		return mapX(x);
	}

	public final int toDeviceY(int y) {
		return mapY(y);
	}

	/** Scales a horizontal logical length to device units. */
	public final int scaleWidth(int w) {
		// Lengths, unlike points, ignore both origins, but the sign of the extents still carries
		// over.
		return (int) Math.round((double) w * viewport.width / window.width);
	}

	/** Scales a vertical logical length to device units. */
	public final int scaleHeight(int h) {
		return (int) Math.round((double) h * viewport.height / window.height);
	}

	/** Scales a logical length (pen width, font height) to device units. */
	public final int toLength(int length) {
		// Absolute values keep pen widths and font heights positive when an axis is mirrored. Only
		// the vertical ratio is used.
		return (int) Math.round((double) length * Math.abs(viewport.height) / Math.abs(window.height));
	}

	/** Sets the device origin. */
	public final void setViewportOrigin(int x, int y) {
		viewportOrigin = new Point(x, y);
	}

	/** Moves the device origin by the given offset. */
	public final void offsetViewportOrigin(int dx, int dy) {
		viewportOrigin = new Point(viewportOrigin.x + dx, viewportOrigin.y + dy);
	}

	/** Sets the device extent, the size of the image drawn into. */
	public final void setDeviceExtent(int w, int h) {
		// Zero extents become 1, so mapX, mapY and the scale methods never divide by zero.
		viewport = new Dimension(nonZero(w), nonZero(h));
	}

	/** Sets the logical extent mapped onto the image. */
	public final void setLogicalExtent(int w, int h) {
		window = new Dimension(nonZero(w), nonZero(h));
	}

	/** Sets the logical origin. */
	public final void setWindowSize(int x, int y) {
		windowOrigin = new Point(x, y);
	}

	/** Sets the logical origin (SetWindowOrg). */
	public final void setWindowOrigin(int x, int y) {
		windowOrigin = new Point(x, y);
	}

	/** Sets the logical extent (SetWindowExt). */
	public final void setWindowExt(int w, int h) {
		setLogicalExtent(w, h);
	}

	/** Moves the logical origin by the given offset (OffsetWindowOrg). */
	public final void offsetWindowOrigin(int dx, int dy) {
		windowOrigin = new Point(windowOrigin.x + dx, windowOrigin.y + dy);
	}

	/** Records the device extent a record asks for (SetViewportExt); the picture keeps filling the image. */
	public final void setViewportExt(int w, int h) {
		// The extent is only recorded; viewport, and so the mapping, is not changed.
		requestedViewport = new Dimension(w, h);
	}

	/** Scales the logical extent (ScaleWindowExt). */
	public final void scaleWindowExt(int xNum, int xDenom, int yNum, int yDenom) {
		if (xDenom != 0 && yDenom != 0) {
			// Integer division truncates: a width of 1000 scaled by 1/3 becomes 333, and a result
			// of 0 becomes 1.
			setLogicalExtent(window.width * xNum / xDenom, window.height * yNum / yDenom);
		}
	}

	/** Scales the requested device extent (ScaleViewportExt); the picture keeps filling the image. */
	public final void scaleViewportExt(int xNum, int xDenom, int yNum, int yDenom) {
		if (requestedViewport != null && xDenom != 0 && yDenom != 0) {
			requestedViewport = new Dimension(requestedViewport.width * xNum / xDenom,
					requestedViewport.height * yNum / yDenom);
		}
	}

	public final void setMappingMode(int mode) {
		mapMode = mode;
	}

	public final int getMappingMode() {
		return mapMode;
	}

	private static int nonZero(int v) {
		// Negative extents keep their sign, since they mirror the axis.
		return v == 0 ? 1 : v;
	}

	// position

	public final void moveTo(int x, int y) {
		position = new Point(x, y);
	}

	public final Point getPosition() {
		return position;
	}

	public Point getCurrentPosition() {
		return position;
	}

	// selected objects, colors and modes

	public final PenRecord getPen() {
		return pen;
	}

	public final void setPen(PenRecord pen) {
		this.pen = pen;
	}

	public final DrawStyle getDrawStyle() {
		return brush;
	}

	public final void setDrawStyle(DrawStyle brush) {
		this.brush = brush;
	}

	public final TextFont getFont() {
		if (font == null) {
			// The default font is created on first use, so callers never get null.
			font = new TextFont(12, 0, 400, false, false, false, (byte) 0, "Arial");
		}
		return font;
	}

	public final void setFont(TextFont font) {
		this.font = font;
	}

	public final Color getBackgroundColor() {
		return backgroundColor;
	}

	public final void setBackgroundColor(Color c) {
		backgroundColor = c;
	}

	public final Color getTextColor() {
		return textColor;
	}

	public final void setTextColor(Color c) {
		textColor = c;
	}

	/** The foreground of monochrome pattern bitmaps: the text color. */
	public final Color getForegroundColor() {
		return textColor;
	}

	public final int getBkMode() {
		return bkMode;
	}

	public final int getBackgroundMode() {
		return bkMode;
	}

	public final void setBkMode(int mode) {
		bkMode = mode;
	}

	public final int getTextAlign() {
		return textAlign;
	}

	/** Sets the text alignment (SetTextAlign). */
	public final void setTextAlign(int align) {
		textAlign = align;
	}

	public final int getRop2() {
		return rop2;
	}

	public final void setRop2(int rop2) {
		this.rop2 = rop2;
	}

	public final int getRasterOp() {
		return rasterOp;
	}

	public final void setRasterOp(int rop) {
		// Setting the raster operation also overwrites rop2.
		rasterOp = rop;
		rop2 = rop;
	}

	public final int getPolyFillMode() {
		return polyFillMode;
	}

	/** Sets the polygon fill mode (SetPolyFillMode). */
	public final void setIntValue(int mode) {
		polyFillMode = mode;
	}

	public final Shape getClip() {
		return clip;
	}

	public final void setClip(Shape clip) {
		this.clip = clip;
	}

	public final void setClipShape(Shape clip) {
		this.clip = clip;
	}

	// saved states

	public final Stack getStateStack() {
		return stateStack;
	}

	/** Pushes a copy of this state. */
	public void saveState() {
		// The copy's own stack is empty, so copyFrom hands it this stack and both share one stack.
		GdiState state = new GdiState(getObjectTableSize());
		stateStack.push(state);
		state.copyFrom(this);
	}

	/** Restores the last saved state (-1), or the state at the given index, dropping it and later ones. */
	public void restoreState(int iState) {
		if (stateStack.isEmpty()) {
			return;
		}
		GdiState g;
		// A negative or out-of-range index pops just the top state.
		if (iState < 0 || iState >= stateStack.size()) {
			g = (GdiState) stateStack.pop();
		} else {
			g = (GdiState) stateStack.elementAt(iState);
			// This removes the chosen state and every state above it. With three saved and iState
			// 1, only state 0 remains.
			for (int i = stateStack.size() - 1; i >= iState; i--) {
				stateStack.removeElementAt(i);
			}
		}
		copyFrom(g);
	}

	/** Copies the attributes of another state; the object table and the saved states stay shared. */
	public void copyFrom(GdiState s) {
		// The table is shared, not copied, so objects stored or deleted after a save stay that way
		// after the restore.
		objects = s.objects;
		// Geometry and position are copied, so later changes to them do not alter the saved state.
		viewport = new Dimension(s.viewport);
		viewportOrigin = new Point(s.viewportOrigin);
		window = new Dimension(s.window);
		windowOrigin = new Point(s.windowOrigin);
		requestedViewport = s.requestedViewport;
		pen = s.pen;
		brush = s.brush;
		font = s.font;
		backgroundColor = s.backgroundColor;
		textColor = s.textColor;
		bkMode = s.bkMode;
		textAlign = s.textAlign;
		rop2 = s.rop2;
		rasterOp = s.rasterOp;
		polyFillMode = s.polyFillMode;
		mapMode = s.mapMode;
		clip = s.clip;
		position = new Point(s.position);
		// An empty stack takes over the other state's stack; a non-empty one is kept.
		if (s.stateStack != stateStack && stateStack.isEmpty()) {
			stateStack = s.stateStack;
		}
	}
}
