package com.melrolin.oncue.script;

/**
 * Url, written as <url=...>.
 */
public class Url extends TextNode {
	/**
	 * Written with a quoted value and read back as token code 4.
	 */
	Url(String link)
	{
		super();
		setText(link);
	}
}
