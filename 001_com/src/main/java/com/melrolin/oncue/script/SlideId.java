package com.melrolin.oncue.script;

/**
 * Slide identifier, written as <!slideid=...>.
 */
public class SlideId extends TextNode
{
	/**
	 * Written with a quoted value and read back as token code 10.
	 */
	SlideId(String ref)
	{
		super();
		setText(ref);
	}
}
