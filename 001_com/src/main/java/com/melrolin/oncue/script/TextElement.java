package com.melrolin.oncue.script;

/**
 * A text element, written as <t=...> without quotes.
 */
public class TextElement
   extends TextNode
{
	TextElement(String text)
	{
		// Written without quotes around its value and read back as token code 7.
		super();
		setText(text);
	}
}
