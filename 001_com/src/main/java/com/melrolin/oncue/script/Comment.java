package com.melrolin.oncue.script;

/**
 * A comment, written as <! ...>.
 */
public class Comment
   extends TextNode
{

	/**
	 * Holds the text of a <! ...> tag, flattened to one line.
	 */
	Comment(String text)
	{
		super();
		setText(text);
	}
	
}
