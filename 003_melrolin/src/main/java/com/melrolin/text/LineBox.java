package com.melrolin.text;

/**
 * The vertical measures of a line of text as the layout builds it: height, baseline (from the
 * top), descent and leading.
 */
class LineBox {
	float height;
	/**
	 * Plain fields with no checks; they stay 0 until the layout sets them.
	 */
	float baseline;
	float descent;
	float leading;
}
