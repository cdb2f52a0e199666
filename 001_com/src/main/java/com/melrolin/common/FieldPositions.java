/*
 * Maps a Format's field ids to spans of its formatted text and, with FontMetrics, to pixel spans,
 * so a click x-coordinate picks a field. Both public routines rely on fieldPositionAt, which
 * formats into a discarded buffer only to fill a FieldPosition.
 */
package com.melrolin.common;

import java.awt.FontMetrics;
import java.text.FieldPosition;
import java.text.Format;

public class FieldPositions {
	
	public static final void collectBeginIndices(Format format, Object number, int[] fieldIndices) {

		int len = fieldIndices.length;
		
		int[] beginIndices = new int[len];
		
		for (int i = 0; i < len; i++) {
		
			// A field missing from the output keeps begin index 0 and so sorts first.
			beginIndices[i] = fieldPositionAt(format, number, fieldIndices[i]).getBeginIndex();
			
		}
		
		// Reorders the caller's array in place into left-to-right text order.
		sort(fieldIndices, beginIndices);
		
	}
	
	public static final int indexAtPosition(FontMetrics fm, int pixel, Format format, Object number, int[] fieldIndices) {
		
		String text = format.format(number);
		
		int len = fieldIndices.length;
		
		for (int i = 0; i < len; i++) {
			
			FieldPosition fp;
			
			fp = fieldPositionAt(format, number, fieldIndices[i]);
			
			int beginPixel = fm.stringWidth(text.substring(0, fp.getBeginIndex()));
			
			int endPixel = fm.stringWidth(text.substring(0, fp.getEndIndex()));
			
			// Both ends are inclusive, so a pixel on a shared boundary goes to the earlier array
			// entry.
			if (pixel >= beginPixel && pixel <= endPixel) return fieldIndices[i];
		
		}
		
		// Pixels outside every span fall back to the first id; an empty array throws here.
		return fieldIndices[0];
			
	}
	
	public static final FieldPosition fieldPositionAt(Format format, Object number, int index) {
		
		FieldPosition fp = new FieldPosition(index);
		
		format.format(number, new StringBuffer(), fp);
		
		return fp;
			
	}
	
	private static void sort(int[] fieldIndices, int[] beginIndices) {
		
		//orders both arrays by the begin indices
		quickSort(fieldIndices, beginIndices, 0, fieldIndices.length-1);
	
	}
	
	private static void quickSort(int[] fi, int[] bi, int lo0, int hi0) {
		
		if (lo0 >= hi0) {
			return;
		}
		//we store these values equal to the bottom and top indices so we can recurse on them when we're done
		int lo = lo0;
		int hi = hi0;
		
		//let's get a pivot
		int mid = (lo0 + hi0) / 2;
		int pivot = bi[mid];
		
		while (true) {
			
			while (pivot > bi[lo]) {
				lo++;
			}
			
			while (pivot < bi[hi]) {
				hi--;
			}
			
			// Each swap on the begin indices is mirrored in fi so the pairs stay together.
			if (lo <= hi) {
				int hold = bi[lo];
				int idx = fi[lo];
				bi[lo] = bi[hi];
				fi[lo] = fi[hi];
				lo++;
				bi[hi] = hold;
				fi[hi] = idx;
				hi--;
			}
			
			if (lo > hi) break;
		
		}
		
		quickSort(fi, bi, lo0, hi);
		quickSort(fi, bi, lo, hi0);
		
	}
	
	/**
	 * Sorts a sample pair of arrays and prints the result.
	 */
	public final static void main(String [] args) {
		
		int [] fieldIdx = {2, 8, 12, 6, 10, 4};
		int [] beginIdx = {1, 4, 6, 3, 5, 2};
		
		// Pairs are ordered by the second argument, fieldIdx, so the begin values print as 1; 2;
		// 3; 4; 5; 6;.
		sort(beginIdx, fieldIdx);
		
		for (int i = 0; i < beginIdx.length; i++) {
			System.out.print(beginIdx[i] + "; ");
		}
		
	}

}
