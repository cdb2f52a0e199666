/*
 * Keeps parallel lists describing a set of fills: each entry's type name, the fill data, outlines
 * and colors. Added fills, outlines and colors are reparented to the collection. getFillIndex
 * turns a position in the type list into a position among fills of that same type, and caches that
 * mapping until another type is added. Each list is created on its first add, so readers such as
 * size or getFill need at least one add of their kind beforehand.
 */
package com.melrolin.poja.generalelmts;

import java.util.ArrayList;
import java.util.HashMap;

public class FillCollection extends PresentationElement implements Cloneable {
	private ArrayList outlines = null;
	private ArrayList colors = null;
	private ArrayList fills = null;
	private ArrayList fillTypes = null;
	private HashMap fillIndexes = null;
	
	// maps a 1-based position in the fill type list to the index among fills of the same type
	public final int getFillIndex(int index) {
		// The map is rebuilt only when null. For example, types solidFill, gradFill, solidFill map
		// positions 1, 2, 3 to 0, 0, 1. Names are matched ignoring case, and other type names or
		// position 0 get no mapping.
		if (fillIndexes == null) {
			int solidFills = 0;
			int gradFills = 0;
			int blipFills = 0;
			
			fillIndexes = new HashMap();
			
			for (int i = 0; i < fillTypes.size(); i++) {
				String ft = (String) fillTypes.get(i);
				if (ft.equalsIgnoreCase("solidFill")) {
					fillIndexes.put(i + 1, solidFills);
					solidFills++;
				} else if (ft.equalsIgnoreCase("gradFill")) {
					fillIndexes.put(i + 1, gradFills);
					gradFills++;
				} else if (ft.equalsIgnoreCase("blipFill")) {
					fillIndexes.put(i + 1, blipFills);
					blipFills++;
				}
			}
		}

		Integer fillIndex = (Integer) fillIndexes.get(index);
		return fillIndex.intValue();
	}
	
	public final ElementData getFill(int index) {
		return (ElementData) fills.get(index);
	}

	public final void addFill(ElementData e) {
		if (fills == null) {
			fills = new ArrayList();
		}
		e.setParent(this);
		fills.add(e);
	}	
	
	public final GradientFill getOutline(int index) {
		return (GradientFill) outlines.get(index);
	}

	public final void addOutline(GradientFill e) {
		if (outlines == null) {
			outlines = new ArrayList();
		}
		e.setParent(this);
		outlines.add(e);
	}

	public final String getFillType(int index) {
		return (String) fillTypes.get(index);
	}

	public final void addFillType(String s) {
		if (fillTypes == null) {
			fillTypes = new ArrayList();
		}
		fillTypes.add(s);
		// Drops the cached position map so the next getFillIndex sees the new type.
		fillIndexes = null;
	}

	
	public final int size() {
		return fillTypes.size();
	}

	public final ContentHolder getColor(int index) {
		return (ContentHolder) colors.get(index);
	}
	
	public final void addColor(ContentHolder c) {
		if (colors == null) {
			colors = new ArrayList();
		}
		c.setParent(this);
		colors.add(c);
	}
	@Override
	public final Object clone() {
		try {
			FillCollection newFC = (FillCollection) super.clone();
			if (outlines != null) {
				ArrayList newOutlines = new ArrayList();
				for (int i = 0; i < outlines.size(); i++) {
					newOutlines.add((GradientFill) ((GradientFill) outlines.get(i)).clone());
				}
				newFC.outlines = newOutlines;
			}
			if (colors != null) {
				ArrayList newColors = new ArrayList();
				for (int i = 0; i < colors.size(); i++) {
					newColors.add((ContentHolder) ((ContentHolder) colors.get(i)).clone());
				}
				newFC.colors = newColors;
			}
			if (fills != null) {
				// ArrayList.clone copies fills and type names into new lists whose elements are
				// shared, whereas outlines and colors above get a clone per element.
				ArrayList newFills = (ArrayList)fills.clone();
				newFC.fills = newFills;
			}
			if (fillTypes != null) {
				ArrayList newFillTypes = (ArrayList)fillTypes.clone();
				newFC.fillTypes = newFillTypes;
			}

			return newFC;
		} catch (CloneNotSupportedException e) {
			throw new Error("This should not occur since we implement Cloneable");
		}
	}
}
