package com.melrolin.common;

import java.awt.FontMetrics;
import java.text.FieldPosition;
import java.text.Format;

/** Utilities for dealing with fields in Formatted objects.  */
public class FormatFieldUtil {
	/** Convenience method for Format Field Sorting. Sorts the field indices by the
	 * position at which each field begins in the formatted string. */
	public static final void sortIndices(Format f, Object args, int[] fieldIndices) {
		// Sorts fieldIndices in place by the position each field starts at in the formatted
		// string. For example, fields starting at 7, 0 and 3 come out in the order 0, 3, 7.
		int len = fieldIndices.length;
		int[] fieldStarts = new int[len];
		for (int i=0; i<len; i++) {
			fieldStarts[i] = fieldPosition(f, args, fieldIndices[i]).getBeginIndex();
		}
		sortPairs(fieldIndices, fieldStarts);
	}

	/** Performs a hit-test on a string, identifying which field the mouse coordinate was over.
	 * Returns the appropriate field index. The font used is provided in fm, it should be the
	 * same as the font used in the Format object when it is formatted. */
	public static final int hitTest(FontMetrics fm, int x, Format f, Object args, int[] fieldIndices) {
		// Format the string
		String s = f.format(args);
		
		// Find the matching field
		int len = fieldIndices.length;
		// Bounds are inclusive, so a pixel on the boundary between two fields goes to the field
		// listed first.
		for (int i=0; i<len; i++) {
			// Determine the field position
			FieldPosition fp = fieldPosition(f, args, fieldIndices[i]);
			
			// Measure string up to the beginning of the field
			int begin = fm.stringWidth(s.substring(0, fp.getBeginIndex()));
			
			// Measure string to the end of the field
			int end = fm.stringWidth(s.substring(0, fp.getEndIndex()));
			
			// If the mouse coordinate is over the field
			if ((x >= begin) && (x <= end)) {
				return fieldIndices[i];
			}
		}
		// Falls back to the first index when x hits no field, so fieldIndices must not be empty.
		return fieldIndices[0];
	}

	/** Convenience method to get a FieldPosition object for a Format field. */
	public static final FieldPosition fieldPosition(Format f, Object args, int field) {
		// Formats the whole string just to fill fp. A field absent from the output keeps begin and
		// end at 0.
		FieldPosition fp = new FieldPosition(field);
		f.format(args, new StringBuffer(), fp);
		return fp;
	}

	/* sort helper */
	private static void sortPairs(int fieldIndices[], int fieldStarts[]) {
		// sort fieldStarts (the sort key) along with fieldIndices
		quickSort(fieldIndices, fieldStarts, 0, fieldIndices.length-1); 
	}

	/* sort helper */
	private static void quickSort(int vfieldIndices[], int key[], int lo, int hi) {
		// Partitions on key around the middle value and swaps both arrays together so each index
		// stays paired with its start. Equal keys may end up in any order.
		if (lo >= hi) return;

		int mid, ikey, l = lo, h = hi;
		mid = (lo+hi)/2;
		ikey = key[mid];

		do {
			while (ikey > key[l]) l++;
			while (ikey < key[h]) h--;
			if (l <= h) {
				int temp = key[l];
				int arg = vfieldIndices[l];
				key[l] = key[h];
				vfieldIndices[l] = vfieldIndices[h];
				l++;
				key[h] = temp;
				vfieldIndices[h] = arg;
				h--;
			}
		} while (l <= h);

		quickSort(vfieldIndices, key, lo, h);
		quickSort(vfieldIndices, key, l, hi);
	}

	public static final void main(String[] args) {
		int[] vfieldIndices = {2, 8, 12, 6, 10, 4};
		int[] key = {1, 4, 6, 3, 5, 2};
		// Passes key as the first argument, so key is what gets reordered and printed.
		sortPairs(key, vfieldIndices);
		
		for (int i=0; i<key.length; i++) {
			System.out.print(key[i] + "; ");
		}
	}
}
