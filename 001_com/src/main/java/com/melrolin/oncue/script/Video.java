package com.melrolin.oncue.script;

/**
 * Video, written as <video=...>.
 */
public class Video extends TextNode {
	/**
	 * Written with a quoted value and read back as token code 3.
	 */
	Video(String url)
	{
		super();
		setText(url);
	}
}
