/*
 * Applies a recorded world transform matrix either to the state's open path or to the graphics
 * context. Advanced graphics mode skips it, and the state must be a PathContext.
 */
package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

class WorldTransform extends DrawOp {

	private AffineTransform affine;

	private int graphicsMode;

	private float m11, m12, m21, m22, dx, dy;

	private int advancedMode = 0x0001;

	public WorldTransform(float m11, float m12, float m21, float m22,
			float dx, float dy, int graphicsMode) {
		this.m11 = m11;
		this.m12 = m12;
		this.m21 = m21;
		this.m22 = m22;
		this.dx = dx;
		this.dy = dy;
		this.graphicsMode = graphicsMode;
	}

	@Override
	public final void draw(Graphics2D g2d, GdiState gdiState) {
		// The offsets are truncated to int and then converted to device coordinates, while the
		// four matrix entries are used as stored.
		affine = new AffineTransform(m11, m12, m21, m22, gdiState
				.toDeviceX(new Float(dx).intValue()), gdiState
				.toDeviceY(new Float(dy).intValue()));

		GeneralPath pathShape = ((PathContext) gdiState).getPath();

		// The transform is not applied in advanced graphics mode.
		if (graphicsMode == advancedMode) {
			return;
		}
		// With no open path the graphics context is transformed; otherwise only the path's points
		// change.
		if (pathShape == null) {
			g2d.transform(affine);
		} else
			pathShape.transform(affine);
	}
}
