/*
 * Leaf record that binds an AnimEffect to a shape. It reads the source type, the shape id, and an
 * end index and offset from a 20-byte block. When the enclosing Slide has EffectSettings for that
 * shape, it copies them onto the effect.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.EffectSettings;
import com.melrolin.poja.ParentRecord;
import com.melrolin.poja.ShapeLeaf;
import com.melrolin.poja.Slide;
import com.melrolin.poja.generalelmts.anim.AnimEffect;

public class ShapeRecord extends ShapeLeaf {

	private int shapeId;
	protected AnimEffect effect;
	private Slide slide;

	public ShapeRecord(AnimEffect effect) {

		this.effect = effect;
	}

	public final int readBody(ChainedInputStream source) {
		// The slide is found through the record's ancestors, so this record must be read inside a
		// Slide subtree.
		ParentRecord parent = findAncestor(Slide.class);
		if (parent instanceof Slide)
			slide = (Slide) parent;
		int length = getLength();
		effect.setSourceType(DataReader.readIntLe(source));
		DataReader.readIntLe(source);
		shapeId = DataReader.readIntLe(source);
		effect.setShapeId(shapeId);
		// the target id is what the slide's ShapeGroup matches against its shapes
		effect.setTargetId(shapeId);
		EffectSettings settings = slide.getStyle(new Integer(shapeId));
		if (settings != null) {
			effect.setSettings(settings);
		}

		int val4 = DataReader.readIntLe(source);
		int val5 = DataReader.readIntLe(source);
		effect.setEndIndex(val4);
		effect.setEndOffset(val5);
		return length + 8;
	}

	public final void dump() {
		System.out.println((new StringBuilder("m_shapeID= ")).append(shapeId)
				.toString());
	}

}
