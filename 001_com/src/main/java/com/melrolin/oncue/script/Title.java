package com.melrolin.oncue.script;

/**
 * A title, written as <title=...>.
 */
public class Title
	extends TextNode
{
	/**
	 * @param text the title
	 */
	Title(String text)
	{
		// Written with a quoted value and read back as token code 5.
		super();
		setText(text);
	}
}
