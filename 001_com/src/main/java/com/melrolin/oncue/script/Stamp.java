package com.melrolin.oncue.script;

/**
 * Stamp, written as <!stamp=...>.
 */
public class Stamp extends TextNode {
	/**
	 * Written with a quoted value and read back as token code 9.
	 */
	Stamp(String label)
	{
		super();
		setText(label);
	}
}
