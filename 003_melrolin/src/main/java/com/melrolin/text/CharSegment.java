/*
 * A TextRange spanning exactly one character, from docPos up to docPos + 1.
 */
package com.melrolin.text;

import javax.swing.text.Document;

public class CharSegment extends TextRange
{
	public CharSegment( Document d, int docPos )
	{
		super( d, docPos, docPos + 1 );
	}
}
