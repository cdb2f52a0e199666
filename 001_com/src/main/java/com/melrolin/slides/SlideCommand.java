package com.melrolin.slides;

import com.melrolin.animation.FrameState;
import com.melrolin.util.MiscUtils;

import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Track of an encoded picture held as bytes; equal bytes make equal tracks. Placed at the frame's
 * location, scaled to its size and cropped to its clip (003 twin: SlideElement).
 */
public abstract class SlideCommand extends EntryTrack {
	byte[] data = null;

	SlideCommand(ImageBounds image) {
		this(image.getData());
	}

	SlideCommand(byte[] data) {
		this.data = data;
	}

	/**
	 * Without bytes the identity hash is used, so a track without data equals only itself by hash.
	 */
	public final int hashCode() {
		return data != null ? MiscUtils.xorChecksum(data) : identityHash();
	}

	public final boolean sameAs(TrackBase obj) {
		// The classes must match exactly, so two subclasses holding the same bytes never count as
		// the same; two tracks without bytes do.
		return obj != null && obj.getClass() == getClass() && Arrays.equals(data, ((SlideCommand) obj).data);
	}

	public final void applyItem(Track zz, FrameState f) {
		Dimension2D scale = f.getSize();
		Point2D location = f.getLocation();
		// At exactly unit size the shorter box op is written, with no size or clip.
		if (scale.getWidth() == 1.0 && scale.getHeight() == 1.0) {
			getContext().writeBoxOp(zz.getIndex(), getIndex(),
					(int) Math.round(location.getX()), (int) Math.round(location.getY()));
		} else {
			Rectangle2D clip = f.getClipBounds();
			// A frame without a clip sends an empty clip of 0, 0, 0, 0.
			if (clip == null) clip = new Rectangle();
			getContext().writeOp24(zz.getIndex(), getIndex(),
					(int) Math.round(location.getX()), (int) Math.round(location.getY()),
					(int) Math.round(scale.getWidth()), (int) Math.round(scale.getHeight()),
					(int) Math.round(clip.getX()), (int) Math.round(clip.getY()),
					(int) Math.round(clip.getWidth()), (int) Math.round(clip.getHeight()));
		}
		// A rotation is written only when present and non-zero.
		if (f.getRotation() != null && f.getRotation().doubleValue() != 0) {
			getContext().writeRotation(zz.getIndex(), (int) Math.round(f.getRotation().doubleValue()));
		}
	}

	/** The encoded bytes as a stream. */
	final InputStream getChunkData() {
		return new ByteArrayInputStream(data);
	}

	final int getChunkSize() {
		// A track without bytes reports size 0.
		return data != null ? data.length : 0;
	}
}
